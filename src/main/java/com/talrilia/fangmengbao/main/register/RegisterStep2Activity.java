/*
 * Second registration step: takes the phone number passed as loginName, checks that both password
 * fields are filled and equal, and submits them through RegisterController. By the time the
 * controller reports success the session already holds the new user, so the page opens
 * MainActivity and closes itself.
 */
package com.talrilia.fangmengbao.main.register;

import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.main.MainActivity;
import com.talrilia.fangmengbao.main.register.controller.RegisterController;
import com.mitenia.framework.IDLActivity;
import com.mitenia.session.User;
import com.mitenia.util.AppLog;
import com.mitenia.util.StringUtil;

import junit.framework.Assert;

public class RegisterStep2Activity extends IDLActivity implements View.OnClickListener, RegisterController.Action {

    String loginName;

    EditText password;
    EditText confirmPassword;
    RegisterController controller;

    @Override protected int getLayoutResId() {
        return R.layout.register_step2;
    }

    @Override protected void preOnCreate() {}

    @Override protected void postOnCreate() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        // The page must be started with a loginName extra: with no extras at all getExtras returns
        // null, and a missing key fails the assertion.
        loginName = getIntent().getExtras().getString("loginName");
        Assert.assertNotNull(loginName);

        password = (EditText)findViewById(R.id.password);
        confirmPassword = (EditText)findViewById(R.id.confirmPassword);
        findViewById(R.id.submitBtn).setOnClickListener(this);
        controller = new RegisterController(this, this);
    }

    @Override protected String getActivityName() {
        return "注册页面第二步";
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaching the controller makes a reply that arrives after the page closes skip success.
        controller.destroy();
        controller = null;
        AppLog.debug("destroy RegisterStep2Activity");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn: {
                finish();
                break;
            }
            case R.id.submitBtn: {
                register();
                break;
            }
        }
    }

    void register() {
        String p1 = password.getText().toString();
        String p2 = confirmPassword.getText().toString();
        // Checks run in order and stop at the first failure: blank password, then blank
        // confirmation, then mismatch, each with its own long toast.
        if (StringUtil.isEmpty(p1)) {
            Toast.makeText(this, getString(R.string.reg_passwordBlankMessage), Toast.LENGTH_LONG).show();
            return;
        } else if (StringUtil.isEmpty(p2)) {
            Toast.makeText(this, getString(R.string.reg_confirmPasswordBlankMessage), Toast.LENGTH_LONG).show();
            return;
        } else if (!p1.equals(p2)) {
            Toast.makeText(this, getString(R.string.reg_password_not_same_message), Toast.LENGTH_LONG).show();
            return;
        }
        // Only the first field is sent, since by this point it equals the confirmation.
        controller.submitRegister(loginName, p1);
    }

    @Override
    public void success(User user, String token) {
        gotoActivity(MainActivity.class);
        // The isFinishing check avoids finishing a page that is already closing.
        if (!isFinishing()) finish();
    }

}
