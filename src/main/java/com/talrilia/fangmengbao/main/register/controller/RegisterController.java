/*
 * Submits a registration for a login name and password. On success it parses the returned business
 * data into a User, stores that user and its token in the Session, and then hands both to Action.
 * A progress dialog stays up for the duration of the request, and destroy clears the activity and
 * action so late replies do not call back.
 */
package com.talrilia.fangmengbao.main.register.controller;

import android.app.ProgressDialog;

import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.ProgressDialogUtil;

public class RegisterController {

    private Action action;
    private android.app.Activity context;

    public RegisterController(android.app.Activity context, Action action) {
        this.action = action;
        this.context = context;
    }

    public void destroy() {
        context = null;
        action = null;
    }

    public void submitRegister(String loginName, String password) {
        final ProgressDialog dialog = ProgressDialogUtil.show(context, false);

        UserApiInvoker.getInstance().register(loginName, password, new BaseApiCallback(context) {
            @Override public void onSucceed(int statusCode, ApiResponse apiResponse) {
                User user = User.formJson(apiResponse.getBizData());
                String token = user.getToken();
                // Login happens before the action is called, so the session is set even when the
                // owner has been destroyed and action is null.
                Session.getInstance().login(user, token);
                if (action != null) {
                    action.success(user, token);
                }
            }
            @Override public void onComplete(int statusCode) {
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
    }

    public interface Action {
        void success(User user, String token);
    }

}
