/*
 * Second step of setting the withdrawal password. WalletCashPasswordController builds the input
 * and supplies the typed password, and this activity validates and saves it. operate is the Action
 * method the controller is handed, and the save button calls it too. On success the activity fires
 * "RefreshMyWallet", opens WalletCashPwdActivity and finishes.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.main.wallet.controller.WalletCashPasswordController;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

public class WalletSetPwdSecondActivity extends IDLActivity implements
		WalletCashPasswordController.Action {
	WalletCashPasswordController controller;

	@Override
	protected int getLayoutResId() {
		return R.layout.wallet_setpwd_second;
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

		// The controller is created once per activity and released in onDestroy.
		controller = new WalletCashPasswordController(this, this);
		controller.initView();

		findViewById(R.id.saveBtn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				operate();
			}
		});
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
	public boolean onTouchEvent(MotionEvent event) {
		hideSoftKeyboard();
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		controller.destroy();
		// Set to null after destroy so the activity keeps no reference to the released controller.
		controller = null;
	}

	@Override
	public void operate() {
		String password = controller.getPassword();

		// Exactly six characters are required. For example, "12345" or "1234567" shows the toast
		// and sends nothing.
		if (StringUtil.isEmpty(password) || password.length()!=6) {
			showToastText("请输入6位提现密码");
		} else {
			final ProgressDialog progressDialog = ProgressDialogUtil.show(this,
					true);
			MyWalletApiInvoker.getInstance().saveCashPwd(password,
					new BaseApiCallback(this) {
						@Override
						public void onSucceed(int statusCode,
								ApiResponse apiResponse) {
							if (apiResponse.isSuccess()) {
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										hideSoftKeyboard();
										// Fired after a successful save so that any observer of
										// "RefreshMyWallet" reloads.
										IDLApplication.getInstance().getKvo()
												.fire("RefreshMyWallet");
										// Opens the next screen and finishes this one, so back
										// does not return to password entry.
										gotoActivity(WalletCashPwdActivity.class);
										if (!isFinishing()) {
											finish();	
										}
									}
								});
							}
						}

						@Override
						public void onComplete(int statusCode) {
							// Runs after any outcome, so the dialog never stays open.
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
}
