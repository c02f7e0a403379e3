/*
 * Changes the login password. save checks the three fields locally, in order, and only then sends
 * the old and new passwords to UserApiInvoker.modifyPassword, closing the screen on success.
 * onClick routes the back and submit buttons.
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
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

public class LoginPasswordActivity extends IDLActivity implements View.OnClickListener {
	
	private EditText oldPwdText;
	private EditText newPwdText;
	private EditText confirmPwdText;
	
	@Override
	protected int getLayoutResId() {
		return R.layout.mine_login_password;
	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.submitBtn).setOnClickListener(this);
		
		oldPwdText = (EditText) findViewById(R.id.oldPassword);
		newPwdText = (EditText) findViewById(R.id.newPassword);
		confirmPwdText = (EditText) findViewById(R.id.confirmPassword);
	}

	@Override
	protected void preOnCreate() {

	}

	@Override
	protected String getActivityName() {
		return "修改登录密码";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.submitBtn:
			save();
			break;
		}
	}
	
	void save() {
		final String oldpwd = oldPwdText.getText().toString();
		final String newpwd = newPwdText.getText().toString();
		String newpwd2 = confirmPwdText.getText().toString();
		// Hidden before any check, so the keyboard closes on every submit, valid or not.
		hideSoftKeyboard();
		// The checks stop at the first failure. Only emptiness and the match between the two new
		// values are checked, so "ab" and "ab" pass. The confirmation value is never sent.
		if (StringUtil.isEmpty(oldpwd)) {
			showToastText("请输入原有密码");
		} else if (StringUtil.isEmpty(newpwd)) {
			showToastText("请输入新密码");
		} else if (StringUtil.isEmpty(newpwd2)) {
			showToastText("请输入确认密码");
		} else if (!newpwd.equals(newpwd2)) {
			showToastText("两次输入的新密码不一致");
		} else {
			// Dismissed in onComplete. On failure the screen stays open with the fields still
			// filled.
			final ProgressDialog progressDialog = ProgressDialogUtil.show(this, true);
			UserApiInvoker.getInstance().modifyPassword(oldpwd, newpwd, new BaseApiCallback(this) {
				
				@Override
				public void onComplete(int statusCode) {
					if (progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
				}
				
				@Override
				public void onSucceed(int statusCode, ApiResponse apiResponse) {
					 if (!isFinishing()) {
						 finish();
					 }
				}
			});
		}
	}

}
