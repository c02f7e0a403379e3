/*
 * Second step of resetting the withdrawal password: collects the new password through
 * WalletCashPasswordController, which owns the input views and calls operate back when its Action
 * fires, as the save button does too. operate accepts exactly six characters, passes them as the
 * "password" extra to the third step and finishes this screen; nothing is sent to the server here.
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
 * 提现密码--忘记密码
 */
public class WalletForgetPwdSecondActivity extends IDLActivity implements WalletCashPasswordController.Action {

    WalletCashPasswordController controller;

    @Override
    protected int getLayoutResId() {
        return R.layout.wallet_forgetpwd_second;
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
        // This screen is both the context and the Action; initView must run before getPassword is
        // used.
        controller = new WalletCashPasswordController(this, this);
        controller.initView();

        findViewById(R.id.saveBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                operate();
            }
        });

        ((Button)findViewById(R.id.saveBtn)).setText("下一步");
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
        // The controller is released after the activity's own teardown and cleared so it is not
        // used again.
        controller.destroy();
        controller = null;
    }

    @Override
    public void operate() {
        String password = controller.getPassword();
        // Only the length is checked: "12345" is rejected, "123456" passes.
        if (StringUtil.isEmpty(password)||password.length()!=6) {
            showToastText("请输入6位提现密码");
        } else {
            hideSoftKeyboard();
            Bundle bundle=new Bundle();
            // The third step reads this key to compare the second entry against it.
            bundle.putString("password",password);
            gotoActivity(WalletForgetPwdThirdActivity.class,bundle);
            if (!isFinishing()){
                finish();
            }
        }
    }
}
