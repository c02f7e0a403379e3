/*
 * Shows a ShareDialog, maps each of its buttons to a UMSocialService platform and posts the
 * ShareInfo there. share builds a fresh dialog on each call, so the Sina button state and the
 * callbacks never carry over. post reports the outcome only through the optional ShareAction. The
 * singleton holds no state.
 */
package com.mitenia.util;

import android.app.Activity;
import android.view.View;

import com.talrilia.fangmengbao.R;
import com.mitenia.domain.ShareInfo;
import com.mitenia.widgets.CustomDialog;
import com.mitenia.widgets.ShareDialog;
import com.umeng.socialize.UMSocialService;

/**
 * 分享：弹出 ShareDialog 选择平台，再通过友盟分享。
 */
public class UMShareUtil {

    /**
     * 分享成功后回调
     */
    public interface ShareAction {
        public void onSuccess();
    }

    private static final UMShareUtil instance = new UMShareUtil();

    public static UMShareUtil getInstance() {
        return instance;
    }

    /**
     * action 可为空。ShareDialog 没有邮件选项，showEmail 无需处理；showSina 为 false 时隐藏新浪按钮。
     */
    public void share(Activity activity, final ShareInfo info, final ShareAction action) {
        ShareDialog dialog = new ShareDialog(activity) {
            @Override
            protected void postOnShow(CustomDialog dialog) {
                // The parent set-up runs first, then the Sina button is hidden when the ShareInfo
                // disallows it.
                super.postOnShow(dialog);
                if (!info.isShowSina()) {
                    dialog.getWindow().findViewById(R.id.sinaBtn).setVisibility(View.GONE);
                }
            }
        };
        // Each Action method picks one platform and hands the same info and callback to post.
        dialog.setAction(new ShareDialog.Action() {

            @Override
            public void showWx() {
                post(UMSocialService.Platform.WEIXIN, info, action);
            }

            @Override
            public void showWxb() {
                post(UMSocialService.Platform.WEIXIN_CIRCLE, info, action);
            }

            @Override
            public void showSm() {
                post(UMSocialService.Platform.SMS, info, action);
            }

            @Override
            public void showSinaWeibo() {
                post(UMSocialService.Platform.SINA, info, action);
            }
        });
        dialog.showDialog();
    }

    private void post(UMSocialService.Platform platform, ShareInfo info, final ShareAction action) {
        // Title, content, link, remote image and local image all come straight from ShareInfo.
        UMSocialService.getInstance().postShare(platform, info.getTitle(), info.getContent(),
                info.getUrl(), info.getImageUrl(), info.getLocalImage(),
                new UMSocialService.PostListener() {

                    @Override
                    public void onComplete(UMSocialService.Platform platform, boolean success) {
                        AppLog.debug("share " + platform + " success:" + success);
                        // Failures are only logged; onSuccess fires only on success with a
                        // non-null action.
                        if (success && action != null) {
                            action.onSuccess();
                        }
                    }
                });
    }
}
