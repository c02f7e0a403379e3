// Stand-in for the Umeng social SDK, not served by any registry: "posts" a share to a platform,
// remembers the last share (for tests to read) and reports success to the listener at once.
package com.umeng.socialize;

import android.graphics.Bitmap;

public class UMSocialService {

    public enum Platform {
        WEIXIN, WEIXIN_CIRCLE, SMS, SINA
    }

    public interface PostListener {
        public void onComplete(Platform platform, boolean success);
    }

    /**
     * One posted share.
     */
    public static class Share {
        public final Platform platform;
        public final String title;
        public final String text;
        public final String url;
        public final String imageUrl;
        public final Bitmap image;

        Share(Platform platform, String title, String text, String url, String imageUrl, Bitmap image) {
            this.platform = platform;
            this.title = title;
            this.text = text;
            this.url = url;
            this.imageUrl = imageUrl;
            this.image = image;
        }
    }

    private static final UMSocialService instance = new UMSocialService();

    private volatile Share lastShare;

    public static UMSocialService getInstance() {
        return instance;
    }

    public void postShare(Platform platform, String title, String text, String url, String imageUrl,
                          Bitmap image, PostListener listener) {
        lastShare = new Share(platform, title, text, url, imageUrl, image);
        if (listener != null) {
            listener.onComplete(platform, true);
        }
    }

    public Share getLastShare() {
        return lastShare;
    }
}
