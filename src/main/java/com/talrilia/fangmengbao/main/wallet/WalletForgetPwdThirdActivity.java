/*
 * Third step of resetting the withdrawal password: the user types the new password again, and it
 * is saved only if it matches the one carried over from the second step. The first entry arrives
 * as the "password" extra; operate checks the new entry for six characters, compares it with that
 * extra, and only then calls modifyCashPwd with a progress dialog. A response reporting success
 * closes the screen; a mismatch or bad length only shows a toast.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.app.ProgressDialog;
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
 * 提现密码--忘记密码
 */
public class WalletForgetPwdThirdActivity extends IDLActivity implements WalletCashPasswordController.Action {

    WalletCashPasswordController controller;
    /**
     * The new password entered in the second step; both entries must be equal before anything is
     * sent.
     */
    String passwordFirst;

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_forgetpwd_third;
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
        controller = new WalletCashPasswordController(this, this);
        controller.initView();
        // getExtras() returns null when there are no extras, so this step must be started with the
        // "password" extra, as the second step does.
        passwordFirst=getIntent().getExtras().getString("password");

        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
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
        return "忘记提现密码";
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
    public void operate() {
        String password = controller.getPassword();
        // Same rule as the second step, so a six-character first entry can only match a
        // six-character second entry.
        if (StringUtil.isEmpty(password)||password.length()!=6) {
            showToastText("请输入6位提现密码");
        } else {
            // Example: "123456" then "123465" fails here and no request is made; "123456" twice
            // goes on to the server.
            if (!passwordFirst.equals(password)){
                showToastText("两次新的密码不同，请检查");
            }else {
                final ProgressDialog progressDialog = ProgressDialogUtil.show(this, true);
                // The two entries are equal at this point, so sending the second is the same as
                // sending the first.
                MyWalletApiInvoker.getInstance().modifyCashPwd(password, new BaseApiCallback(this) {
                    @Override
                    public void onComplete(int statusCode) {
                        // Dismissal is posted to the UI thread because the callback may run on
                        // another thread.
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
                        // A response that is not a success keeps the screen open so the user can
                        // retry.
                        if (apiResponse.isSuccess()) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The keyboard is hidden before finishing so it does not stay
                                    // open over the previous screen.
                                    hideSoftKeyboard();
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
    }
}
