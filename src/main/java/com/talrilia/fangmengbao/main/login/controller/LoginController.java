/*
 * Runs the login request for an activity. It shows a progress dialog and calls UserApiInvoker. On
 * success it parses the user from the response, stores the user and token in the Session, and then
 * notifies the Action if one is still attached. destroy clears the context and the action.
 */
package com.talrilia.fangmengbao.main.login.controller;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.ProgressDialogUtil;

public class LoginController {

	private Action action;
	
	private Activity context;
	
	public LoginController(Activity context,Action action){
		this.action = action;
		this.context = context;
		
	}
	
	public void destroy(){
		context = null;
		action = null;
	}
	
	
	public void login(String loginName,String password){
		
		final ProgressDialog dialog = ProgressDialogUtil.show(context,false);
		
		// The callback receives context as it is at this call, so a later destroy does not change
		// it.
		UserApiInvoker.getInstance().login(loginName, password, new BaseApiCallback(context) {

			@Override
			public void onComplete(int statusCode) {

				// The isShowing check keeps onComplete from dismissing a dialog that is already
				// gone.
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			}

			@Override
			public void onSucceed(int statusCode, ApiResponse apiResponse) {

				User user = User.formJson(apiResponse.getBizData());
				String token = user.getToken();
				
				Session.getInstance().login(user, token);
				
				// action is null after destroy, so a late answer skips the callback.
				if(action != null){
					action.success(user,token);
				}
				
			}
		});
	}
	
	
	public interface Action{
		public void success(User user, String token);
	}
	
}
