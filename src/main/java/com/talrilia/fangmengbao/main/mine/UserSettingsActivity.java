/*
 * Acts as the account settings hub. UserInfoController fills the avatar, name, phone and
 * verification-status views, and AvatarHandler processes avatar image results. Taps route to the
 * name, phone, password and verification screens, or log out. The name and verification routes are
 * guarded by the cached auth status. Both helpers are created in postOnCreate and released in
 * onDestroy, so they live exactly as long as the screen.
 */
package com.talrilia.fangmengbao.main.mine;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.enums.AuthStatus;
import com.talrilia.fangmengbao.main.mine.controller.UserInfoController;
import com.talrilia.fangmengbao.main.mine.handler.AvatarHandler;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.AppLog;
import com.mitenia.widgets.ImageSelector;

public class UserSettingsActivity extends IDLActivity implements View.OnClickListener {

    /**
     * Non-null from postOnCreate until onDestroy, where it is destroyed and cleared; the same
     * holds for handler.
     */
    private UserInfoController controll;
    private AvatarHandler handler;

    @Override
    protected int getLayoutResId() {
        return R.layout.mine_user_settings;
    }

    @Override
    protected void postOnCreate() {
        findViewById(R.id.backBtn).setOnClickListener(this);

        ImageView avatarImg = (ImageView) findViewById(R.id.avatarImg);
        avatarImg.setOnClickListener(this);
        findViewById(R.id.nameBtn).setOnClickListener(this);
        findViewById(R.id.phoneNoBtn).setOnClickListener(this);
        findViewById(R.id.pwdBtn).setOnClickListener(this);
        findViewById(R.id.verifyBtn).setOnClickListener(this);
        findViewById(R.id.logoutBtn).setOnClickListener(this);

        TextView name = (TextView) findViewById(R.id.name);
        TextView phoneNo = (TextView) findViewById(R.id.phoneNo);
        TextView verifyStatus = (TextView) findViewById(R.id.verifyStatus);
        // 初始化控制类
        UserInfoController.HandlerView handlerView = new UserInfoController.HandlerView();
        handlerView.setVerifyStatusTxt(verifyStatus);
        handlerView.setAvatarImg(avatarImg);
        handlerView.setNameTxt(name);
        handlerView.setPhoneNoTxt(phoneNo);

        handler = new AvatarHandler(this);
        controll = new UserInfoController(this, handlerView);
        // 更新显示
        controll.updateView();
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected String getActivityName() {
        return null;
    }

    @Override
    protected void onDestroy() {
        // Both helpers are destroyed after the base teardown and then nulled.
        super.onDestroy();
        controll.destroy();
        controll = null;

        handler.destroy();
        handler = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.avatarImg:
                changeAvatar();
                break;
            case R.id.nameBtn:
                gotoName();
                break;
            case R.id.phoneNoBtn:
                gotoActivity(ChangePhoneNoStep1.class);
                break;
            case R.id.pwdBtn:
                gotoActivity(LoginPasswordActivity.class);
                break;
            case R.id.verifyBtn:
                gotoVerify();
                break;
            case R.id.logoutBtn:
                logout();
                break;
            default:
        }
    }

    /**
     * 修改头像
     */
    private void changeAvatar() {
        // 弹出选择对话框
        ImageSelector selector = new ImageSelector(this);
        // The selection result returns through onActivityResult, which passes it to AvatarHandler.
        selector.setAction(selector.createImageFileAction());
        selector.setTitle("选择头像图片...");
        selector.showDialog();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug("requestCode=" + requestCode + ",resultCode=" + resultCode);
        // Only request codes 1 to 3 are forwarded to the handler; any other result is ignored.
        if (1 <= requestCode && requestCode <= 3) {
            handler.resultHandler(requestCode, resultCode, data);
        }
    }

    /**
     * The session is cleared before "KVOLogout" is fired, so listeners already see the logged-out
     * state. The event value is RESULT_OK.
     */
    void logout() {
        Session.getInstance().logout();
        // 触发kvo事件，通知其他地方
        IDLApplication.getInstance().getKvo().fire("KVOLogout", RESULT_OK);
        // The isFinishing check keeps finish from being requested twice.
        if (!isFinishing()) {
            finish();
        }
    }

    /**
     * While verification is in progress (set by NameVerifyActivity.submitVerify) or has passed,
     * the name cannot be edited. Any other status, including reject, opens UserNameActivity.
     */
    void gotoName() {
        User user = Session.getInstance().getCurrentUser();
        AuthStatus auth = AuthStatus.getByCode(user.getAuthStatus());
        if (AuthStatus.ing.equals(auth)) {
            showToastText("您的认证请求正在处理，无法修改");
        } else if (AuthStatus.pass.equals(auth)) {
            showToastText("您已经通过认证，无法修改姓名");
        } else {
            gotoActivity(UserNameActivity.class);
        }
    }

    /**
     * Verification is blocked while a request is pending or after it has passed. Any other status,
     * including reject, opens NameVerifyActivity so the user can resubmit.
     */
    void gotoVerify() {
        User user = Session.getInstance().getCurrentUser();
        AuthStatus auth = AuthStatus.getByCode(user.getAuthStatus());
        if (AuthStatus.ing.equals(auth)) {
            showToastText("您的认证请求正在处理");
        } else if (AuthStatus.pass.equals(auth)) {
            showToastText("您已经通过认证");
        } else {
            gotoActivity(NameVerifyActivity.class);
        }
    }
}
