/*
 * Sends a password reset request for a login name and new password through
 * UserApiInvoker.forgetPwd, showing a progress dialog while it runs and reporting success to the
 * owner through Action. Calling destroy drops the activity and action references, so a reply that
 * arrives afterwards skips the success notification.
 */
package com.talrilia.fangmengbao.main.password.controller;

import android.app.ProgressDialog;

import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.util.ProgressDialogUtil;

public class ResetLoginPasswordController {

    private Action action;
    private android.app.Activity context;

    public interface Action {
        void success();
    }

    public ResetLoginPasswordController(android.app.Activity context, Action action) {
        this.action = action;
        this.context = context;
    }

    public void destroy() {
        context = null;
        action = null;
    }

    public void resetLoginPassword(String loginName, String password) {
        final ProgressDialog dialog = ProgressDialogUtil.show(context, false);
        UserApiInvoker.getInstance().forgetPwd(loginName, password, new BaseApiCallback(context) {
            @Override public void onSucceed(int statusCode, ApiResponse apiResponse) {
                if (action != null) action.success();
            }
            @Override public void onComplete(int statusCode) {
                // Only this callback closes the dialog, and the isShowing check skips a dialog
                // that is no longer visible.
                if (dialog.isShowing()) dialog.dismiss();
            }
        });
    }

}
