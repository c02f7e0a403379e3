/*
 * Shows the login form, checks the typed phone number and password on the device, and hands valid
 * input to a LoginController, which calls success once the server accepts the login. postOnCreate
 * wires the buttons, builds the controller and reads an optional "from" extra. success uses that
 * extra to open the screen the user came from, or else returns RESULT_OK to the caller. It then
 * fires two KVO events and closes the activity. onDestroy detaches the controller from this
 * activity.
 */
package com.talrilia.fangmengbao.main.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.customer.CustomerListActivity;
import com.talrilia.fangmengbao.main.customer.RecommendCustomerActivity;
import com.talrilia.fangmengbao.main.login.controller.LoginController;
import com.talrilia.fangmengbao.main.password.ResetLoginPasswordStep1Activity;
import com.talrilia.fangmengbao.main.register.RegisterStep1Activity;
import com.talrilia.fangmengbao.main.share.ShareListActivity;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.session.User;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

public class LoginActivity extends IDLActivity implements View.OnClickListener,LoginController.Action{

	@Override
	protected int getLayoutResId() {
		return R.layout.login_activity;
	}

	@Override
	protected void postOnCreate() {
		findViewById(R.id.backBtn).setOnClickListener(this);
		findViewById(R.id.registerBtn).setOnClickListener(this);
		findViewById(R.id.gotoForgetPassowrd).setOnClickListener(this);
		findViewById(R.id.loginBtn).setOnClickListener(this);
		
		// The controller keeps this activity as both its context and its callback until destroy
		// clears them.
		controller = new LoginController(this,this);
		
		loginNameTxt = (EditText)findViewById(R.id.loginName);
		passwordTxt = (EditText)findViewById(R.id.password);
		
		//from
		Bundle b = getIntent().getExtras();
		// getExtras returns null when the intent carries no extras; from then stays null and
		// success falls back to setResult.
		if (b!=null) {
			from = b.getString("from");
		}
		
	}

	@Override
	protected void preOnCreate() {

	}

	@Override
	protected String getActivityName() {
		return "登录页面";
	}

	LoginController controller;
	EditText loginNameTxt;
	EditText passwordTxt;
	String from;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A login answer arriving later then only updates the session.
		controller.destroy();
		AppLog.debug("destroy LoginActivity");
		
	}




	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBtn:
			finish();
			break;
		case R.id.registerBtn:
			registerEvent("register");
		
			gotoActivity(RegisterStep1Activity.class);
			break;
		case R.id.gotoForgetPassowrd:
			gotoActivity(ResetLoginPasswordStep1Activity.class);
			break;
		case R.id.loginBtn:
			
			registerEvent("login");
			
			doLogin();
			break;

		default:
			break;
		}
	}
	
	
	void doLogin(){
		String loginName = loginNameTxt.getText().toString();
		String password = passwordTxt.getText().toString();
		
		// The checks run in order: blank name, then a name that is not a mobile number, then an
		// empty password. The first failure shows a long toast and stops, so each tap shows at
		// most one message.
		if (StringUtil.isBlank(loginName)) {
			Toast.makeText(this, getString(R.string.login_loginNameBlankMessage), Toast.LENGTH_LONG).show();
			
			return;
		}
		
		
		if (!StringUtil.isMobile(loginName)) {
			Toast.makeText(this, getString(R.string.phoneNoErrorMessage), Toast.LENGTH_LONG).show();
			return;
		}
		
		
		
		if (StringUtil.isEmpty(password)) {
			Toast.makeText(this, getString(R.string.login_passwordBlankMessage), Toast.LENGTH_LONG).show();
			return;
		}
		
		
		controller.login(loginName, password);
	}
	
	
	@Override
	public void success(User user, String token) {
		// from is compared with fully qualified class names. A value that matches none of the
		// three opens no screen and also sets no result.
		if (!StringUtil.isEmpty(from)) {
			if (CustomerListActivity.class.getName().equals(from)) {
				gotoActivity(CustomerListActivity.class);
			}else if (RecommendCustomerActivity.class.getName().equals(from)) {
				gotoActivity(RecommendCustomerActivity.class);
			}else if (ShareListActivity.class.getName().equals(from)) {
				gotoActivity(ShareListActivity.class);
			}
			
		}else {
			setResult(RESULT_OK,new Intent());
		}
		// Both events fire on every successful login, whichever branch ran above.
		IDLApplication.getInstance().getKvo().fire("KVOLoginSuccess",RESULT_OK);
		IDLApplication.getInstance().getKvo().fire("KVOUMengPushBin");
		
		// The guard avoids calling finish on an activity that is already closing.
		if (!this.isFinishing()) {
			finish();
		}
		
		
		
	}

}
