package com.umeng.socialize.media;

/**
 * Stand-in for the Umeng SDK: what the share contents of every platform hold (title, text, link
 * and image), given to UMSocialService.setShareMedia.
 */
public abstract class BaseShareContent {

    private String title;

    private String shareContent;

    private String targetUrl;

    private UMImage shareImage;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    /** The link the share opens. */
    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    public void setShareImage(UMImage shareImage) {
        this.shareImage = shareImage;
    }
}
