/*
 * Final step: the user re-enters the new password, which must equal the value passed from the
 * second step before the change is sent to the server. postOnCreate reads that earlier value from
 * the intent extras under "password" into passwordFirst. operate checks the length, compares the
 * two entries and only then calls MyWalletApiInvoker.modifyCashPwd. An accepted response finishes
 * the screen, and the progress dialog is dismissed in onComplete on the UI thread.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.talrilia.fangmengbao.main.wallet.controller.WalletCashPasswordController;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

/**
 * 修改提现密码(第三步)
 */
public class WalletModifyPwdThirdActivity extends IDLActivity implements WalletCashPasswordController.Action{
	
	WalletCashPasswordController controller;
	
	/**
	 * New password typed in the second step, compared against the confirmation entry here.
	 */
	String passwordFirst;
	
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
		return R.layout.wallet_modifypwd_third;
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
		
		controller = new WalletCashPasswordController(this, this);
		controller.initView();
		Bundle bundle=getIntent().getExtras();
		// Read before the save button is wired, so operate always sees the value from the previous
		// step.
		passwordFirst = bundle.getString("password");
		
		this.findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				operate();
			}
		});
		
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
		if(StringUtil.isEmpty(password) || password.length() !=6){
			showToastText("请输入6位提现密码");
		}else{
			// Exact string comparison, e.g. "123456" against "123465" shows the mismatch toast and
			// sends nothing.
			if(!passwordFirst.equals(password)){
				showToastText("两次新的密码不同，请检查");
			}else{
				final ProgressDialog progressDialog = ProgressDialogUtil.show(WalletModifyPwdThirdActivity.this, true);
				MyWalletApiInvoker.getInstance().modifyCashPwd(password, new BaseApiCallback(WalletModifyPwdThirdActivity.this){
					@Override
					public void onSucceed(int statusCode, ApiResponse apiResponse) {
						// Only an accepted response closes the screen; otherwise it stays open for
						// another try.
						if(apiResponse.isSuccess()){
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									hideSoftKeyboard();
									if(!isFinishing()){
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

}
