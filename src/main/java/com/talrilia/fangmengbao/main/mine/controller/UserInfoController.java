/*
 * Fills a profile screen's avatar, name, login phone and verification views from the session's
 * current user. It paints first from the cached session copy; when the device is online it also
 * fetches the profile, saves it to the session and paints again. It listens on the application's
 * KVO bus for two events: a user-info event repaints from the session, and an avatar event brings
 * a remote URL and a local file path, using the local file first and downloading the remote one if
 * that fails. The HandlerView holder must be filled before updateView runs, and destroy
 * unregisters both observers and drops every reference.
 */
package com.talrilia.fangmengbao.main.mine.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.api.UserApiInvoker;
import com.talrilia.fangmengbao.enums.AuthStatus;
import com.mitenia.api.ApiResponse;
import com.mitenia.common.BaseApiCallback;
import com.mitenia.framework.IDLApplication;
import com.mitenia.framework.KVO;
import com.mitenia.image.LoadIconTask;
import com.mitenia.session.Session;
import com.mitenia.session.User;
import com.mitenia.util.DeviceUtil;
import com.mitenia.util.FileUtil;
import com.mitenia.util.StringUtil;

import junit.framework.Assert;

/**
 * 个人信息
 */
public class UserInfoController implements KVO.Observer {

    /**
     * Set to null by destroy; onEvent and the profile callback test it, so events and responses
     * that arrive after destroy do nothing.
     */
    private Activity context;
    private HandlerView handlerView;
    /**
     * Decodes the local avatar file when an avatar update event arrives.
     */
    private FileUtil fileUtil;

    public UserInfoController(Activity context, HandlerView handlerView) {
        this.context = context;
        this.handlerView = handlerView;
        this.fileUtil = new FileUtil(context);

        // Each registration here has a matching removeObserver in destroy, so destroy must be
        // called to stop these events reaching the controller.
        IDLApplication.getInstance().getKvo().registerObserver("UserInfoUpdateEvents", this);
        IDLApplication.getInstance().getKvo().registerObserver("UserAvartaUpdateEvents", this);
    }

    /**
     * 初始化界面
     */
    public void updateView() {
        // The local pass shows cached data at once; the online pass paints again only after the
        // server answers.
        loalUpdateView();
        onlineUpdateView();
    }


    // 在线获取用户信息
    private void onlineUpdateView() {
        // Offline, nothing is requested and the screen keeps the session's copy.
        if (DeviceUtil.isOnline()) {
            UserApiInvoker.getInstance().loadMyProfile(new BaseApiCallback(context) {
                @Override
                public void onSucceed(int statusCode, ApiResponse apiResponse) {
                    if (context != null) {
                        User user = User.formJson(apiResponse.getBizData());
                        // The session is updated before the repaint because loalUpdateView reads
                        // only the session, never this response.
                        Session.getInstance().saveUser(user);
                        // The callback is not assumed to run on the UI thread, so the repaint is
                        // posted to it.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loalUpdateView();
                            }
                        });
                    }
                }
            });
        }
    }


    // 本地更新用户信息
    private void loalUpdateView() {
        User user = Session.getInstance().getCurrentUser();
        // junit's assertNotNull throws AssertionFailedError when the session has no user, so every
        // repaint needs a logged-in session.
        Assert.assertNotNull(user);

        String avatar = user.getAvatar();
        String name = user.getName();
        String phoneNo = user.getLoginName();
        AuthStatus authStatus = AuthStatus.getByCode(user.getAuthStatus());

        // 昵称
        if (!StringUtil.isEmpty(name)) {
            handlerView.nameTxt.setText(name);
        } else {
            // Empty values clear the view rather than skipping it, so a previous value does not
            // stay on screen after a repaint.
            handlerView.nameTxt.setText("");
        }

        // 登陆手机号码
        if (!StringUtil.isEmpty(phoneNo)) {
            handlerView.phoneNoTxt.setText(phoneNo);
        } else {
            handlerView.phoneNoTxt.setText("");
        }

        // 认证状态
        if (authStatus != null) {
            handlerView.verifyStatusTxt.setText(authStatus.getDesc());
            // verifyImg is optional; screens that never set it only get the status text.
            if (handlerView.verifyImg != null){
                handlerView.verifyImg.setImageResource(authStatus.getMyResId());
            }
        }

        // 头像处理
        if (!StringUtil.isBlank(avatar)) {
            // LoadIconTask loads the icon into avatarImg asynchronously, taking the URL both in
            // its constructor and in execute.
            LoadIconTask task = new LoadIconTask(context, avatar, handlerView.avatarImg, null);
            task.execute(avatar);
        } else {
            // A blank avatar URL shows the default image, decoded into a bitmap of its own: the
            // resource's shared one must survive clearImageCache.
            handlerView.avatarImg.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_av_75));
        }
    }

    /**
     * 清除当前显示的缓存位图
     */
    private void clearImageCache() {
        // The view drops the drawable before its bitmap is recycled, so it never draws a recycled
        // bitmap; a bitmap that is already recycled is left alone.
        BitmapDrawable bd = (BitmapDrawable) handlerView.avatarImg.getDrawable();
        if (bd != null) {
            Bitmap bitmap = bd.getBitmap();
            handlerView.avatarImg.setImageDrawable(null);
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    // 释放资源
    public void destroy() {
        // Only onEvent and the profile callback check for a destroyed controller, through context,
        // so updateView must not be called after this.
        context = null;
        handlerView.avatarImg = null;
        handlerView.nameTxt = null;
        handlerView.phoneNoTxt = null;
        handlerView.verifyStatusTxt = null;
        handlerView = null;
        fileUtil = null;

        // The event names must match the constructor's registrations exactly, or the observer
        // stays registered.
        IDLApplication.getInstance().getKvo().removeObserver("UserInfoUpdateEvents", this);
        IDLApplication.getInstance().getKvo().removeObserver("UserAvartaUpdateEvents", this);
    }


    @Override
    public void onEvent(String event, Object... args) {
        if (context == null) {
            return;
        }

        if ("UserInfoUpdateEvents".equals(event)) {
            context.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loalUpdateView();
                }
            });
        } else if ("UserAvartaUpdateEvents".equals(event)) {
            // Arguments arrive in the order AvatarHandler fires them: index 0 is the remote URL
            // and index 1 is the local file path.
            final String localUrl = (String) args[1];
            final String remoteUrl = (String) args[0];
            // The file is decoded on the calling thread; only the view change goes to the UI
            // thread.
            final Bitmap bitmap = this.fileUtil.getBitmapByPath(localUrl);
            if (bitmap != null) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The previous avatar bitmap is freed before the new one is shown.
                        clearImageCache();
                        handlerView.avatarImg.setImageBitmap(bitmap);
                    }
                });
            } else {
                // When the local file cannot be decoded, the uploaded image is downloaded from its
                // remote URL instead.
                LoadIconTask task = new LoadIconTask(context, remoteUrl, handlerView.avatarImg, null);
                task.execute(remoteUrl);
            }

        }

    }


    /**
     * 需要处理的界面显示对象
     */
    public static class HandlerView {
        /**
         * These fields are package-private and the controller reads them directly. avatarImg,
         * nameTxt, phoneNoTxt and verifyStatusTxt must be set before updateView runs, while
         * verifyImg may stay null.
         */
        ImageView avatarImg;
        TextView nameTxt;
        TextView phoneNoTxt;
        TextView verifyStatusTxt;
        ImageView verifyImg;

        public void setAvatarImg(ImageView avatarImg) {
            this.avatarImg = avatarImg;
        }

        public void setNameTxt(TextView nameTxt) {
            this.nameTxt = nameTxt;
        }

        public void setPhoneNoTxt(TextView phoneNoTxt) {
            this.phoneNoTxt = phoneNoTxt;
        }

        public void setVerifyStatusTxt(TextView verifyStatusTxt) {
            this.verifyStatusTxt = verifyStatusTxt;
        }

        public void setVerifyImg(ImageView verifyImg) {
            this.verifyImg = verifyImg;
        }
    }


}
