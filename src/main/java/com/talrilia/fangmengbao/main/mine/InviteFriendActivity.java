/*
 * Displays the invite screen: on create it fetches the QR code image from its configured URL into
 * the image view while a spinner shows, and the share button builds a share card from string
 * resources, the launcher icon and the configured invite link. Both URLs come from the
 * application's online parameters, so when they are missing the screen shows no code or refuses to
 * share.
 */
package com.talrilia.fangmengbao.main.mine;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talrilia.fangmengbao.R;
import com.talrilia.fangmengbao.enums.Param;
import com.mitenia.domain.ShareInfo;
import com.mitenia.framework.IDLActivity;
import com.mitenia.framework.IDLApplication;
import com.mitenia.image.LoadIconTask;
import com.mitenia.util.StringUtil;
import com.mitenia.util.UMShareUtil;

/**
 * 邀请好友: shows the app download QR code (online parameter appDownQrCodeUrl, an image URL) and
 * shares the invite link (online parameter inviteFriendUrl).
 */
public class InviteFriendActivity extends IDLActivity implements View.OnClickListener {

    @Override
    protected int getLayoutResId() {
        return R.layout.mine_invitefriend;
    }

    @Override
    protected void preOnCreate() {
    }

    @Override
    protected void postOnCreate() {
        findViewById(R.id.backBtn).setOnClickListener(this);
        findViewById(R.id.shareBtn).setOnClickListener(this);
        ImageView qrcodeImg = (ImageView) findViewById(R.id.qrcodeImg);
        ProgressBar loading = (ProgressBar) findViewById(R.id.loading);
        // Read once on create, so a parameter that arrives later is not shown until the screen is
        // opened again.
        String qrcodeUrl = IDLApplication.getInstance().getParam(Param.APPDOWNLOAD_QRCODE_URL.getCode());
        // Without a configured QR code image the box stays empty.
        if (StringUtil.isBlank(qrcodeUrl)) {
            loading.setVisibility(View.GONE);
        } else {
            loading.setVisibility(View.VISIBLE);
            LoadIconTask task = new LoadIconTask(this, qrcodeUrl, qrcodeImg, loading);
            task.execute(qrcodeUrl);
        }
    }

    @Override
    protected String getActivityName() {
        return "邀请好友";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backBtn:
                finish();
                break;
            case R.id.shareBtn:
                share();
                break;
            default:
                break;
        }
    }

    private void share() {
        // Read at each tap, so a parameter that arrives after create can still be used.
        String url = IDLApplication.getInstance().getParam(Param.INVITE_FRIEND.getCode());
        // No configured URL means nothing can be shared.
        if (StringUtil.isEmpty(url)) {
            showToastText("无分享链接暂不能分享");
            return;
        }
        // The app icon serves as the share image, so sharing needs no download.
        Bitmap localImage = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
        ShareInfo shareInfo = new ShareInfo(getString(R.string.invite_friend_title),
                getString(R.string.invite_friend_content), url, null, localImage);
        UMShareUtil.getInstance().share(this, shareInfo, null);
    }
}
