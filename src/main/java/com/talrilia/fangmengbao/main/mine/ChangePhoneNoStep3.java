/*
 * Final step of the phone number change. The user enters a new number and requests a verification
 * code, then types that code in. VerifyCodeController sends and checks the code and reports back
 * through sendSuccess and verifySuccess. After a successful check, modifyMobile changes the number
 * on the server. On success the session user's login name becomes the new number and is saved.
 * UserInfoUpdateEvents then closes steps 1 and 2, and this screen finishes. For 100 seconds after
 * a code is sent, the back button shows a toast instead of leaving.
 */
package com.talrilia.fangmengbao.main.mine;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.talrilia.fangmengbao.main.common.controller.VerifyCodeController;
import com.talrilia.fangmengbao.main.common.controller.VerifyCodeTimer;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

import java.util.Timer;
import java.util.TimerTask;

public class ChangePhoneNoStep3 extends IDLActivity implements View.OnClickListener, VerifyCodeController.Action {

	
	VerifyCodeController controller;
	EditText phoneNo;
	EditText vcNo;
	TextView vcBtn;
	VerifyCodeTimer timer;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_phoneno_step3;
	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		
		vcBtn = (TextView) findViewById(R.id.vcBtn);
		vcBtn.setOnClickListener(this);
		phoneNo = (EditText) findViewById(R.id.phoneNo);
		vcNo = (EditText) findViewById(R.id.vcNo);
		
		controller = new VerifyCodeController(this,this);
		// The 100000 ms span here equals the delay in sendSuccess, so the timer and the
		// back-button lock cover the same 100 seconds.
		timer = new VerifyCodeTimer(this,vcBtn, 100000L, 1000l);
		
	}

	@Override
	protected void preOnCreate() {
		
	}

	@Override
	protected String getActivityName() {
		return "更换手机号";
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// The timer and controller are created in postOnCreate and are released here, as is the
		// timer of the last sent code.
		timer.destroy();
		timer = null;
		if (sendVCTimer != null) {
			sendVCTimer.cancel();
		}
		
		controller.destory();
		controller = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			// sendVC is true from sendSuccess until its Timer task runs, so back is refused during
			// that window.
			if(sendVC){
				showToastText(getString(R.string.verifycode_sended));
			}else{
				finish();
			}
			break;
		case R.id.submitBtn:
			save();
			break;
		case R.id.vcBtn:
			sendVc();
			break;
		default:
			break;
		}
	}
	/**
	 * sendSuccess sets this field. It stays null until a code has been sent, and save passes it on
	 * as it is.
	 */
	String verifyId;
	void save(){
		hideSoftKeyboard();
		String mobile = phoneNo.getText().toString();
		if (StringUtil.isEmpty(mobile)) {
			Toast.makeText(this, getString(R.string.reg_phoneNoBlankMessage), Toast.LENGTH_LONG).show();
			return;
		}
		
		if (!StringUtil.isMobile(mobile)) {
			Toast.makeText(this, getString(R.string.phoneNoErrorMessage), Toast.LENGTH_LONG).show();
			return;
		}
		
		String vc = vcNo.getText().toString();
		if (StringUtil.isEmpty(vc)) {
			Toast.makeText(this, getString(R.string.reg_verifyCodeBlankMessage), Toast.LENGTH_LONG).show();
			return;
		}
		controller.verify(mobile, verifyId, vc);
	}
	
	void sendVc(){
		String mobile = phoneNo.getText().toString();
		if (StringUtil.isEmpty(mobile)) {
			Toast.makeText(this, getString(R.string.reg_phoneNoBlankMessage), Toast.LENGTH_LONG).show();
			return;
		}
		
		if (!StringUtil.isMobile(mobile)) {
			Toast.makeText(this, getString(R.string.phoneNoErrorMessage), Toast.LENGTH_LONG).show();
			return;
		}
		
		controller.send(mobile, "1");
	}
	
	
	/**
	 * volatile because the Timer task writes this flag on its own background thread, while onClick
	 * reads it on the UI thread.
	 */
	volatile boolean sendVC = false;
	Timer sendVCTimer;
	@Override
	public void sendSuccess(String mobileNo, String verifyId) {
		sendVC = true;
		sendVCTimer = new Timer();
		// After 100000 ms the task clears the flag, and back works again.
		sendVCTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				sendVC = false;
			}
		}, 100000L);
		
		timer.start();
		// This id is kept for save, which hands it to controller.verify together with the typed
		// code.
		this.verifyId = verifyId;
		findViewById(R.id.tip).setVisibility(View.VISIBLE);
	}

	@Override
	public void verifySuccess(final String mobileNo) {
		
		final ProgressDialog progressDialog = ProgressDialogUtil.show(this,true);
		
		// The request is sent with the login name from before the change and the new number.
		String loginName = Session.getInstance().getCurrentUser().getLoginName();
		UserApiInvoker.getInstance().modifyMobile(loginName,mobileNo, new BaseApiCallback(ChangePhoneNoStep3.this) {
			
			@Override
			public void onSucceed(int statusCode, ApiResponse apiResponse) {
				User user = Session.getInstance().getCurrentUser();
				// The local user changes only after the server accepts the new number. saveUser
				// then stores it, so later reads of the session see the new login name.
				user.setLoginName(mobileNo);
				Session.getInstance().saveUser(user);
				// The updated user goes along as event data. Steps 1 and 2 close on this event.
				IDLApplication.getInstance().getKvo().fire("UserInfoUpdateEvents",user);
				if(!ChangePhoneNoStep3.this.isFinishing())
				finish();
				
				
				
				
			}
			@Override
			public void onComplete(int statusCode) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
					
				}
				
			}
		});
		
	}
	
	
}
