/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from its callers. QQ and WeChat
 * are not here, so sharing goes to Android's own share chooser (ACTION_SEND, text/plain).
 * One share with a preset platform.
 */
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.text.TextUtils;

import cn.sharesdk.framework.Platform;

public class OnekeyShare {
    private String title;
    private String titleUrl;
    private String text;
    private String imageUrl;
    private String platform;

    public void setTitle(String title) {
        this.title = title;
    }

    /** The link the title points to. */
    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    /** The target (QQ.NAME, QZone.NAME); the chooser lets the user pick the app. */
    public void setPlatform(String platform) {
        this.platform = platform;
    }

    /**
     * Opens the share chooser with the title as subject and the text followed by the title url
     * (or the image url when there is none).
     */
    public void show(Context context) {
        Platform.startChooser(context, title, text, TextUtils.isEmpty(titleUrl) ? imageUrl : titleUrl);
    }
}
