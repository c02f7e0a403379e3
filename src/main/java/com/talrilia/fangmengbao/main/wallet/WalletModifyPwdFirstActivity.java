/*
 * First step of changing the withdrawal password: the user types the current six-digit password
 * through a WalletCashPasswordController, which is created in postOnCreate and released in
 * onDestroy. The save button calls operate. operate checks the length locally and then asks
 * MyWalletApiInvoker to verify the password with the server. On an accepted response the screen
 * opens WalletModifyPwdSecondActivity and finishes itself, so going back from the next step skips
 * this one; on failure the typed digits are cleared. The progress dialog shown for the request is
 * dismissed in onComplete on the UI thread.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.main.wallet.controller.WalletCashPasswordController;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

/**
 * 修改提现密码(第一步)
 */
public class WalletModifyPwdFirstActivity extends IDLActivity implements WalletCashPasswordController.Action {
	
	/**
	 * Owns the password entry views; it is set to null in onDestroy, which is why the failure
	 * callback checks it before use.
	 */
	WalletCashPasswordController controller;

	@Override
	protected String getActivityName() {
		return "修改提现密码";
	}

	@Override
	protected void preOnCreate() {
		this.hideTitlebar();
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.wallet_modifypwd_first;
	}

	@Override
	protected void postOnCreate() {
		
		View back = this.findViewById(R.id.backBtn);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The activity passes itself twice, the second time as the Action whose operate method it
		// implements.
		controller = new WalletCashPasswordController(this, this);
		controller.initView();
		
		this.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operate();
			}
		});
		((Button)this.findViewById(R.id.saveBtn)).setText("下一步");
		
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
		controller = null;
	}

	@Override
	public void operate(){
		String password = controller.getPassword();
		// Rejects null, empty or any length other than six, e.g. a five-digit entry shows the
		// toast and sends no request.
		if(StringUtil.isEmpty(password) || password.length() !=6){
			showToastText("请输入6位旧的提现密码");
		}else{
			
			final ProgressDialog progressDialog = ProgressDialogUtil.show(WalletModifyPwdFirstActivity.this, true);
			MyWalletApiInvoker.getInstance().verifyCashPwd(password, new BaseApiCallback(WalletModifyPwdFirstActivity.this){

				@Override
				public void onSucceed(int statusCode, ApiResponse apiResponse) {
					// Only an accepted response moves on; any other response leaves the user on
					// this step.
					if(apiResponse.isSuccess()){
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								hideSoftKeyboard();
								gotoActivity(WalletModifyPwdSecondActivity.class);
								// Avoids calling finish on an activity that is already closing.
								if(!isFinishing()){
									finish();
								}
							}
						});
					}
				}

				@Override
				public void onFail(int statusCode, Exception ex) {
					
					runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							// Clears the typed digits so the old password must be entered again,
							// unless the screen is gone. The base callback then handles the failure.
							if(controller != null){
								controller.clearView();
							}
						}
					});
					
					super.onFail(statusCode, ex);
				}

				@Override
				public void onComplete(int statusCode) {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(progressDialog.isShowing()){
								progressDialog.dismiss();
							}
						}
					});
				}
			});
		}
	}

}
