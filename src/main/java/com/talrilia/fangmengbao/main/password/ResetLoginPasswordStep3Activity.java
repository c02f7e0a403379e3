/*
 * Last screen of the flow: it checks that the new password and its confirmation are filled in and
 * equal, then asks ResetLoginPasswordController to set it for the number passed from step 2. On
 * success it fires "RestPasswordSuccess", which steps 1 and 2 observe to close themselves, and
 * then it finishes too.
 */
package com.talrilia.fangmengbao.main.password;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.password.controller.ResetLoginPasswordController;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

import junit.framework.Assert;

/**
 * 
 * 找回登录密码 第三页-新密码设置页
 * 
 */
public class ResetLoginPasswordStep3Activity extends IDLActivity implements View.OnClickListener, ResetLoginPasswordController.Action{

	EditText password;
	EditText confirmPassword;
	String mobileNo;
	ResetLoginPasswordController controller;

	@Override
	protected int getLayoutResId() {
		return R.layout.reset_login_password_step3;
	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		Bundle bundle = getIntent().getExtras(); 
		mobileNo = bundle.getString("mobileNo");
		
		// The number comes from step 2's bundle, and the controller call cannot be made without
		// it.
		Assert.assertNotNull(mobileNo);
		password = (EditText) findViewById(R.id.password);
		confirmPassword = (EditText) findViewById(R.id.confirmPassword);
		// The activity is the callback, so a successful reset arrives in success().
		controller = new ResetLoginPasswordController(this,this);
	}
	@Override
	protected void preOnCreate() {
	}
	
	@Override
	protected String getActivityName() {
		return "找回登录密码第三步";
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		controller.destroy();
		controller= null;
		AppLog.debug("destroy ResetLoginPasswordStep3Activity");
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.submitBtn:
			resetPassword();
			break;
		}
	}
	
	void resetPassword(){
		String p1 = password.getText().toString();
		String p2 = confirmPassword.getText().toString();
		// Checks run in order (password empty, confirmation empty, mismatch) and only the first
		// failure shows a toast; for example "abc" and "abd" pass both empty checks and stop at
		// the mismatch toast.
		if(StringUtil.isEmpty(p1)){
			 Toast.makeText(this, getString(R.string.reg_passwordBlankMessage), Toast.LENGTH_LONG).show();
			 return;
		}
		if(StringUtil.isEmpty(p2)){
			 Toast.makeText(this, getString(R.string.reg_confirmPasswordBlankMessage), Toast.LENGTH_LONG).show();
			 return;
		}
		if(!p1.equals(p2)){
			Toast.makeText(this,getString(R.string.reg_password_not_same_message), Toast.LENGTH_LONG).show();
			return;
		}
		// Only p1 is sent, since p2 was needed only for the equality check.
		controller.resetLoginPassword(mobileNo, p1);
	}


	@Override
	public void success() {
		// Fired before finishing so that steps 1 and 2, which observe this event, close themselves
		// and the whole flow ends together. The RESULT_OK argument is not read by those observers.
		IDLApplication.getInstance().getKvo().fire("RestPasswordSuccess", RESULT_OK);
		if(!isFinishing()){
			finish();
		}
	}

}
