/*
 * Second step of the phone number change. It asks for the current login password and sends it to
 * the server for checking. On success it opens step 3 and stays open beneath it. Like step 1, it
 * watches "UserInfoUpdateEvents" between preOnCreate and onDestroy and finishes when that event
 * fires, so a completed change also closes this screen.
 */
package com.talrilia.fangmengbao.main.mine;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.EditText;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

public class ChangePhoneNoStep2 extends IDLActivity implements View.OnClickListener, KVO.Observer {

	
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_phoneno_step2;
	}

	EditText passwordTxt;
	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.nextBtn).setOnClickListener(this);
		
		passwordTxt = (EditText) findViewById(R.id.password);
		
	}

	@Override
	protected void preOnCreate() {
		IDLApplication.getInstance().getKvo().registerObserver("UserInfoUpdateEvents", this);
	}

	@Override
	protected String getActivityName() {
		return "更换手机号";
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.nextBtn:
			
			next();
			
			break;
		default:
			break;
		}
	}
	
	void next(){
		hideSoftKeyboard();
		final String password = passwordTxt.getText().toString();
		// Only an empty field is rejected here; any other text, even whitespace, goes to the
		// server.
		if(StringUtil.isEmpty(password)){
			showToastText("请输入登录密码");
			return;
		}
		
		// onComplete dismisses this dialog once the request ends.
		final ProgressDialog progressDialog = ProgressDialogUtil.show(this,true);
		
		UserApiInvoker.getInstance().verifyLoginPassword(password, new BaseApiCallback(ChangePhoneNoStep2.this) {
			
			@Override
			public void onSucceed(int statusCode, ApiResponse apiResponse) {
				// This activity does not finish here. It closes only when step 3 fires
				// UserInfoUpdateEvents.
				gotoActivity(ChangePhoneNoStep3.class);
			}
			
			@Override
			public void onComplete(int statusCode) {
				if(progressDialog.isShowing()){
					progressDialog.dismiss();
					
				}
				
			}
		});
	}

	@Override
	public void onEvent(String eventId, Object... data) {
		if("UserInfoUpdateEvents".equals(eventId)){
			if(!this.isFinishing())
			finish();
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		IDLApplication.getInstance().getKvo().removeObserver("UserInfoUpdateEvents", this);
	}
}
