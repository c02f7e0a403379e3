/*
 * First step of setting the withdrawal password. The user re-enters the login password, and the
 * server checks it before WalletSetPwdSecondActivity opens. Tapping next runs verifyLoginPwd, and
 * only a successful response moves on to the second step.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

public class WalletSetPwdFirstActivity extends IDLActivity implements
		OnClickListener {
	TextView loginPwdTxt;

	@Override
	protected int getLayoutResId() {
		return R.layout.wallet_setpwd_first;
	}

	@Override
	protected void postOnCreate() {
		View back = findViewById(R.id.backBtn);
		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		loginPwdTxt = (TextView) findViewById(R.id.loginPwdTxt);

		findViewById(R.id.nextBtn).setOnClickListener(this);
	}

	@Override
	protected void preOnCreate() {
		hideTitlebar();
	}

	@Override
	protected String getActivityName() {
		return "设置提现密码";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextBtn:
			verifyLoginPwd();
			break;
		default:
			break;
		}
	}

	/**
	 * An empty field is rejected locally with a toast and no request is sent. On a successful
	 * response the next step starts and this screen finishes, so back from the second step does
	 * not return here. A non-success response leaves the user on this screen. onComplete dismisses
	 * the dialog on the UI thread whatever the outcome.
	 */
	void verifyLoginPwd() {
		hideSoftKeyboard();

		final String loginPwd = loginPwdTxt.getText().toString();
		if (StringUtil.isEmpty(loginPwd)) {
			showToastText("请输入登陆密码");
		} else {
			final ProgressDialog progressDialog = ProgressDialogUtil.show(this,
					true);
			MyWalletApiInvoker.getInstance().verifyLoginPwd(loginPwd,
					new BaseApiCallback(this) {
						@Override
						public void onSucceed(int statusCode,
								ApiResponse apiResponse) {
							if (apiResponse.isSuccess()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										gotoActivity(WalletSetPwdSecondActivity.class);
										// Avoids finishing twice if the screen was already closed
										// while the request ran.
										if (!isFinishing()) {
											finish();
										}
									}
								});
							}
						}

						@Override
						public void onComplete(int statusCode) {
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									if (progressDialog.isShowing()) {
										progressDialog.dismiss();
									}
								}
							});
						}
					});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only touches that no child view consumed reach this method, so tapping blank space hides
		// the keyboard.
		hideSoftKeyboard();
		return super.onTouchEvent(event);
	}
}
