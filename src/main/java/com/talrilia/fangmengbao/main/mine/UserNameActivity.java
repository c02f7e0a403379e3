/*
 * Lets the user edit their name. The name is sent as a profile update, and the cached session user
 * is changed only after the server accepts it. It then fires "UserInfoUpdateEvents" so other
 * screens refresh, and closes. UserSettingsActivity opens it only when verification is neither in
 * progress nor passed.
 */
package com.talrilia.fangmengbao.main.mine;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.ProgressDialogUtil;
import com.mitenia.util.StringUtil;

public class UserNameActivity extends IDLActivity implements View.OnClickListener {
    TextView nameTxt;

    @Override
    protected int getLayoutResId() {
        return R.layout.mine_user_name;
    }

    @Override
    protected void postOnCreate() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.submitBtn).setOnClickListener(this);
        nameTxt = (TextView) findViewById(R.id.name);

        User user = Session.getInstance().getCurrentUser();
        String name = user.getName();
        if (!StringUtil.isEmpty(name)) {
            nameTxt.setText(name);
        }
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected String getActivityName() {
        return "设置姓名";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.submitBtn:
                save();
                break;
            default:
        }
    }

    /**
     * Input that StringUtil.isBlank rejects only shows a toast, and no request is made.
     */
    void save() {
        hideSoftKeyboard();
        final String name = nameTxt.getText().toString();
        if (StringUtil.isBlank(name)) {
            Toast.makeText(this, "请输入姓名后保存", Toast.LENGTH_LONG).show();
            return;
        }
        // A new User with only the name set is sent, rather than the cached session user.
        User user = new User();
        user.setName(name);
        final ProgressDialog dialog = ProgressDialogUtil.show(this, true);
        UserApiInvoker.getInstance().modifyUserProfile(user, new BaseApiCallback(this) {
            @Override
            public void onSucceed(int statusCode, ApiResponse apiResponse) {
                showToastText("设置成功");
                User user = Session.getInstance().getCurrentUser();
                user.setName(name);
                Session.getInstance().saveUser(user);

                // 触发KVO事件
                IDLApplication.getInstance().getKvo().fire("UserInfoUpdateEvents", user);

                // Skips finish when the activity is already finishing, for example if the user
                // left while the request was running.
                if (!isFinishing()) {
                    finish();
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
}
