/*
 * Second screen of the flow: it takes the phone number and verifyId from step 1, checks the
 * entered code through VerifyCodeController, and on verifySuccess opens step 3 with the number. A
 * countdown on the resend button and a matching 100000 ms back lock start on entry and restart
 * after each successful resend, which also replaces verifyId. Like step 1, it observes
 * "RestPasswordSuccess" and finishes itself when that event fires.
 */
package com.talrilia.fangmengbao.main.password;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.common.controller.VerifyCodeController;
import com.talrilia.fangmengbao.main.common.controller.VerifyCodeTimer;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

import junit.framework.Assert;

/**
 * 
 * 找回登录密码 第二页-验证码编辑页
 * 
 */
public class ResetLoginPasswordStep2Activity extends IDLActivity implements View.OnClickListener, VerifyCodeController.Action,KVO.Observer{

	EditText vcNo;
	TextView vcBtn;
	String mobileNo;					
	/**
	 * Written on the java.util.Timer thread and read on the UI thread in onClick, hence volatile.
	 * While true, the back button only shows a toast.
	 */
	volatile boolean sendVC = false;
	Timer sendVCTimer;
	VerifyCodeController controller;
	VerifyCodeTimer timer;
	/**
	 * Updated on each successful resend so that verify uses the latest id.
	 */
	String verifyId;
	TextView tip;

	@Override
	protected int getLayoutResId() {
		return R.layout.reset_login_password_step2;
	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		vcBtn = (TextView) findViewById(R.id.vcBtn);
		vcBtn.setOnClickListener(this);
		vcNo = (EditText) findViewById(R.id.vcNo);
		
		Bundle bundle = getIntent().getExtras(); 
		mobileNo = bundle.getString("mobileNo");
		verifyId = bundle.getString("verifyId");
		// The screen cannot work without the number, so a missing extra fails the assertion at
		// once.
		Assert.assertNotNull(mobileNo);
		tip = (TextView)findViewById(R.id.tip);
		// Appends the number to the tip text already set in the layout.
		tip.setText(tip.getText().toString() + mobileNo);
		controller = new VerifyCodeController(this,this);
		// The 100000 ms passed here equals the delay in controlBack, so the countdown and the back
		// lock span the same time.
		timer = new VerifyCodeTimer(this, vcBtn, 100000L, 1000L);
		timer.start();
		// Step 1 has just sent a code, so the lock starts on entry as well.
		controlBack();
	}

	@Override
	protected void preOnCreate() {
		IDLApplication.getInstance().getKvo().registerObserver("RestPasswordSuccess",  this);
	}
	
	@Override
	protected String getActivityName() {
		return "找回登录密码第二步";
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		timer.destroy();
		timer= null;
		// Cancels the pending back-lock task of the latest timer.
		sendVCTimer.cancel();
		controller.destory();
		controller= null;
		IDLApplication.getInstance().getKvo().removeObserver("RestPasswordSuccess",this);
		AppLog.debug("destroy ResetLoginPasswordStep2Activity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			if(!sendVC){
				finish();
			}else{
				showToastText(getString(R.string.verifycode_sended));
			}
			break;
		case R.id.nextBtn:
			doNext();
			break;
		case R.id.vcBtn:
			sendVc();
			break;
		}
	}

	void sendVc(){
		controller.send(mobileNo, "2");
	}
	void doNext(){
		String vc = vcNo.getText().toString();
		// Only emptiness is checked here; whether the code is right is left to controller.verify.
		if(StringUtil.isEmpty(vc)){
			 Toast.makeText(this, getString(R.string.reg_verifyCodeBlankMessage), Toast.LENGTH_LONG).show();
			 return;
		}
		controller.verify(mobileNo, verifyId,vc);
	}

	@Override
	public void sendSuccess(String mobileNo,String verifyId) {
		// Restarts the back lock and the countdown, then stores the new verifyId for the next
		// verify call.
		controlBack();
		timer.start();
		this.verifyId = verifyId;
	}

	// blocks the back button until the verify code countdown has run out
	private void controlBack(){
		sendVC = true;
		// Every call starts a new java.util.Timer, whose task clears sendVC on that timer's own
		// thread after 100000 ms. onDestroy cancels the last one.
		sendVCTimer = new Timer();
		sendVCTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendVC = false;
			}
		}, 100000L);
		
	}
	
	@Override
	public void verifySuccess(String mobileNo) {
	    Bundle bundle = new Bundle();
	    // Only the number is forwarded; step 3 does not read a verifyId.
	    bundle.putString("mobileNo", mobileNo);
	    gotoActivity(ResetLoginPasswordStep3Activity.class, bundle);
	}
	
	@Override
	public void onEvent(String eventName, Object... params) {
		if("RestPasswordSuccess".equals(eventName)){
			if(!isFinishing()){
				finish();
			}
		}
	}
}
