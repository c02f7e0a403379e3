/*
 * Immutable description of one piece of shared content: title, text, link and an image given
 * either by address or as a Bitmap. Only the two channel flags can be changed after construction,
 * and both start as true.
 */
package com.mitenia.domain;

import android.graphics.Bitmap;

/**
 * 分享内容。imageUrl 与 localImage 可任一为空，content 也可为空。
 */
public class ShareInfo {

    private String title;
    private String content;
    private String url;
    private String imageUrl;
    private Bitmap localImage;

    // 是否显示新浪微博、邮件，默认显示
    private boolean showSina = true;
    /**
     * Can only be turned off through setShowEmail; like showSina it starts as true.
     */
    private boolean showEmail = true;

    /**
     * Stores the Bitmap reference as given, so the caller should not recycle it while this object
     * is still in use.
     */
    public ShareInfo(String title, String content, String url, String imageUrl, Bitmap localImage) {
        this.title = title;
        this.content = content;
        this.url = url;
        this.imageUrl = imageUrl;
        this.localImage = localImage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public Bitmap getLocalImage() {
        return localImage;
    }

    public boolean isShowSina() {
        return showSina;
    }

    public void setShowSina(boolean showSina) {
        this.showSina = showSina;
    }

    public void setShowEmail(boolean showEmail) {
        this.showEmail = showEmail;
    }
}
