/*
 * First screen of a verification-code flow: it checks the entered phone number, asks
 * VerifyCodeController to send a code, and on sendSuccess opens step 2 with the number and the
 * returned verifyId. It observes the "RestPasswordSuccess" event from preOnCreate until onDestroy
 * and finishes itself when that event fires, so it closes together with the later steps.
 */
package com.talrilia.fangmengbao.main.password;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.common.controller.VerifyCodeController;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

/**
 * 
 * 找回登录密码 第一页-手机号输入页
 * 
 */
public class ResetLoginPasswordStep1Activity extends IDLActivity implements View.OnClickListener, VerifyCodeController.Action,KVO.Observer{

	EditText phoneNo;
	VerifyCodeController controller;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.reset_login_password_step1;
	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		phoneNo = (EditText) findViewById(R.id.phoneNo);
		// The activity is both context and Action callback, so the controller's sendSuccess and
		// verifySuccess come back here.
		controller = new VerifyCodeController(this,this);
	}
	@Override
	protected void preOnCreate() {
		// The event name must match the one step 3 fires, and onDestroy removes this same
		// registration.
		IDLApplication.getInstance().getKvo().registerObserver("RestPasswordSuccess",  this);
	}
	
	@Override
	protected String getActivityName() {
		return "找回登录密码第一步";
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.destory();
		controller = null;
		IDLApplication.getInstance().getKvo().removeObserver("RestPasswordSuccess",this);
		AppLog.debug("destroy ResetLoginPasswordStep1Activity");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.nextBtn:
			doNext();
			break;
		}
	}

	void doNext(){
		String mobile = phoneNo.getText().toString();
		// The empty check comes before the format check. Each failure shows a toast and returns
		// before anything is sent.
		if(StringUtil.isEmpty(mobile)){
			 Toast.makeText(this, getString(R.string.reg_phoneNoBlankMessage), Toast.LENGTH_LONG).show();
			 return;
		}
		if(!StringUtil.isMobile(mobile)){
			 Toast.makeText(this, getString(R.string.phoneNoErrorMessage), Toast.LENGTH_LONG).show();
			 return;
		}
		// The same "2" is passed again when step 2 resends a code.
		controller.send(mobile, "2");
	}

	@Override
	public void sendSuccess(String mobileNo,String verifyId) {
		Bundle bundle = new Bundle();
		// The keys "mobileNo" and "verifyId" are the ones step 2 reads from its extras.
		bundle.putString("mobileNo", mobileNo);
		bundle.putString("verifyId", verifyId);
		gotoActivity(ResetLoginPasswordStep2Activity.class, bundle);
	}

	@Override
	public void verifySuccess(String mobileNo) {
	}

	@Override
	public void onEvent(String eventName, Object... params) {
		if("RestPasswordSuccess".equals(eventName)){
			// Skips finishing when the activity is already finishing.
			if(!isFinishing()){
				finish();
			}
		}
	}

}
