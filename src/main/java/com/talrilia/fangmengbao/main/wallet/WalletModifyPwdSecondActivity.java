/*
 * Second step: collects the new six-digit withdrawal password with the same controller and hands
 * it to the third step without calling the server. operate checks the length, puts the value into
 * a Bundle under "password", opens WalletModifyPwdThirdActivity and finishes, so the confirm
 * screen returns past this one.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.wallet.controller.WalletCashPasswordController;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.StringUtil;

/**
 * 修改提现密码(第二步)
 */
public class WalletModifyPwdSecondActivity extends IDLActivity implements WalletCashPasswordController.Action{
	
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
		return R.layout.wallet_modifypwd_second;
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
		// Same local rule as the first step: null, empty or not exactly six characters is
		// rejected.
		if(StringUtil.isEmpty(password) || password.length() !=6){
			showToastText("请输入6位提现密码");
		}else{
			hideSoftKeyboard();
			Bundle bundle=new Bundle();
			// The key must match the one WalletModifyPwdThirdActivity reads from its intent
			// extras.
			bundle.putString("password", password);
			gotoActivity(WalletModifyPwdThirdActivity.class,bundle);
			if(!isFinishing()){
				finish();
			}
		}
	}

}
