/*
 * Plain data holder for one share request. DLShare reads the content type, url, title, text and
 * image path, and the type decides which fields matter: 3 uses url and 2 uses imagePath.
 */
package com.nortator.games.sdk.share.core.bean;

/**
 * 分享内容; shareContentType: 2 = 图片, 3 = 网页
 */
public class ShareInfo {
    /**
     * Any value other than 2 or 3 makes DLShare report failure.
     */
    private int shareContentType;
    private String url;
    private String title;
    private String text;
    /**
     * 网页分享的配图地址(缩略图使用应用图标)
     */
    private String imageUrl;
    /**
     * Local file path, used as the image to share and, once decoded, as its thumbnail.
     */
    private String imagePath;

    public int getShareContentType() {
        return shareContentType;
    }

    public void setShareContentType(int shareContentType) {
        this.shareContentType = shareContentType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }
}
