/*
 * First step of resetting the withdrawal password: the user re-enters the login password, which is
 * checked by the server before the new password can be chosen. A non-empty entry is sent through
 * verifyLoginPwd with a progress dialog; only a response reporting success opens the second step,
 * and this screen then finishes so Back does not return to it. An empty entry only shows a toast
 * and sends nothing.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.MyWalletApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

/**
 * 提现密码--忘记密码
 */
public class WalletForgetPwdFirstActivity extends IDLActivity implements View.OnClickListener {

    TextView loginPwdTxt;

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_forgetpwd_first;
    }

    @Override
    protected void postOnCreate() {
        View back = findViewById(R.id.backBtn);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        loginPwdTxt=(TextView)findViewById(R.id.loginPwdTxt);
        findViewById(R.id.nextBtn).setOnClickListener(this);
    }

    @Override
    protected void preOnCreate() {
        hideTitlebar();
    }

    @Override
    protected String getActivityName() {
        return "忘记提现密码";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.nextBtn:
                verifyLoginPwd();
                break;
        }
    }


    void verifyLoginPwd() {
        // Hidden first so the keyboard does not cover the toast or the progress dialog.
        hideSoftKeyboard();
        String loginPwd = loginPwdTxt.getText().toString();
        // Empty input is rejected locally, without a request.
        if (StringUtil.isEmpty(loginPwd)) {
            showToastText("请输入登陆密码");
        } else {
            final ProgressDialog progressDialog = ProgressDialogUtil.show(this, true);
            MyWalletApiInvoker.getInstance().verifyLoginPwd(loginPwd, new BaseApiCallback(this) {
                @Override
                public void onComplete(int statusCode) {
                    // Dismissal is posted to the UI thread because the callback may run on another
                    // thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    });
                }

                @Override
                public void onSucceed(int statusCode, ApiResponse apiResponse) {
                    // A response that is not a success leaves the user on this screen to try
                    // again.
                    if (apiResponse.isSuccess()) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gotoActivity(WalletForgetPwdSecondActivity.class);
                                // Finishing after starting the next step removes this screen from
                                // the back stack; the check avoids finishing twice.
                                if (!isFinishing()) {
                                    finish();
                                }
                            }
                        });
                    }
                }
            });

        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touching outside the input fields closes the soft keyboard.
        hideSoftKeyboard();
        return super.onTouchEvent(event);
    }
}
