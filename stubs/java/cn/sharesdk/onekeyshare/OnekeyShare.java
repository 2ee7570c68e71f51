/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from its callers. QQ and WeChat
 * are not here, so sharing goes to Android's own share chooser (ACTION_SEND, text/plain).
 * One share with a preset platform.
 */
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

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
        String link = TextUtils.isEmpty(titleUrl) ? imageUrl : titleUrl;
        String body = text == null ? "" : text;
        if (!TextUtils.isEmpty(link)) {
            body = body.isEmpty() ? link : body + "\n" + link;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, title);
        send.putExtra(Intent.EXTRA_TEXT, body);
        Intent chooser = Intent.createChooser(send, "分享");
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
