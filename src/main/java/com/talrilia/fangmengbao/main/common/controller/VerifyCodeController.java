/*
 * Sends and checks SMS verification codes through the user API, showing a progress dialog during
 * each request and closing it in onComplete. Success is reported to the Action on the UI thread:
 * sendSuccess carries the verifyId returned by the server, and verifySuccess carries the mobile
 * number. destory clears the activity and the action, so callbacks that arrive later do nothing.
 * This is why the action is checked both before the runnable is posted and again inside it.
 */
package com.talrilia.fangmengbao.main.common.controller;

import android.app.Activity;
import android.app.ProgressDialog;

import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

import junit.framework.Assert;

public class VerifyCodeController {
    private Activity context;
    private Action action;

    public VerifyCodeController(Activity context, Action action) {
        this.context = context;
        this.action = action;
    }

    /**
     * Call this when the owning activity goes away; requests still in flight then skip their
     * Action calls.
     */
    public void destory() {
        context = null;
        action = null;
    }

    /**
     * 发送验证码
     * @param mobileNo
     * @param apiFlag
     */
    public void send(final String mobileNo, final String apiFlag){
        // junit's Assert throws AssertionFailedError on a blank number, before any dialog is shown
        // or request is sent.
        Assert.assertFalse(StringUtil.isBlank(mobileNo));

        final ProgressDialog dialog = ProgressDialogUtil.show(context, "正在发送验证码", false);
        UserApiInvoker.getInstance().getVerifyCode(mobileNo, apiFlag, new BaseApiCallback(context) {

            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                // The verifyId from the response's business data is passed on to sendSuccess;
                // verify later takes a verifyId with the code.
                final String verifyId = (String) apiResponse.getBizData("verifyId");

                if (action != null && context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // destory may also have run after this was posted.
                            if (action != null) {
                                action.sendSuccess(mobileNo, verifyId);
                            }
                        }
                    });
                }
            }

            @Override
            public void onComplete(int statusCode) {
                // The dialog is captured by the callback and is not cleared by destory, so it is
                // dismissed here even after destory.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }

        });
    }

    /**
     * 验证验证码
     * @param mobileNo
     * @param verifyId
     * @param verifyCode
     */
    public void verify(final String mobileNo, String verifyId, String verifyCode){
        // The same blank-number check as in send, made before any request is sent.
        Assert.assertFalse(StringUtil.isBlank(mobileNo));

        final ProgressDialog dialog = ProgressDialogUtil.show(context, false);
        UserApiInvoker.getInstance().verifyVerifyCode(mobileNo, verifyId, verifyCode, new BaseApiCallback(context) {

            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                // Only a successful call reaches the Action; this callback handles nothing else.
                if (action != null && context != null) {
                    context.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (action != null) {
                                action.verifySuccess(mobileNo);
                            }
                        }
                    });
                }
            }

            @Override
            public void onComplete(int statusCode) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
    }

    public interface Action{
        void sendSuccess(String mobileNo, String verifyId);
        void verifySuccess(String mobileNo);
    }
}
