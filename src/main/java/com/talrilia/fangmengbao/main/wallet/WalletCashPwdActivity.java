/*
 * Entry screen for the withdrawal password with two buttons, one to change the password and one to
 * recover a forgotten one. The activity is the click listener for both, and each button opens the
 * first screen of its flow.
 */
package com.talrilia.fangmengbao.main.wallet;

import android.view.View;

import com.talrilia.fangmengbao.R;
import com.mitenia.framework.IDLActivity;

public class WalletCashPwdActivity extends IDLActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_cashpwd;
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
        findViewById(R.id.modifyPwdBtn).setOnClickListener(this);
        findViewById(R.id.forgetPwdBtn).setOnClickListener(this);
    }

    @Override
    protected void preOnCreate() {
        hideTitlebar();
    }

    @Override
    protected String getActivityName() {
        return "设置提现密码";
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id. Any other view that uses this listener is ignored.
        switch (view.getId()){
            case R.id.modifyPwdBtn:
                gotoActivity(WalletModifyPwdFirstActivity.class);
                break;
            case R.id.forgetPwdBtn:
                gotoActivity(WalletForgetPwdFirstActivity.class);
                break;
            default:
                break;
        }
    }
}
