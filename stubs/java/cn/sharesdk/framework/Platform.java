/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from its callers. QQ and WeChat
 * are not here, so sharing goes to Android's own share chooser (ACTION_SEND, text/plain).
 * A share target named by its NAME (Wechat.NAME, WechatMoments.NAME); the chooser lets the user
 * pick the app.
 */
package cn.sharesdk.framework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

public class Platform {

    public static class ShareParams {
        String title;
        String text;
        String url;
        String imageUrl;

        /** 2: an image (imageUrl), 4: a web page (url); the chooser shares either as text. */
        public void setShareType(int shareType) {
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }
    }

    private final Context context;

    Platform(Context context) {
        this.context = context;
    }

    /**
     * Opens the share chooser with the title as subject and the text followed by the link (the
     * url for a web page, else the image url).
     */
    public void share(ShareParams params) {
        startChooser(context, params.title, params.text, TextUtils.isEmpty(params.url) ? params.imageUrl : params.url);
    }

    /**
     * Android's share chooser around ACTION_SEND text/plain: the title as subject, the text
     * followed by the link as body. Also used by OnekeyShare.
     */
    public static void startChooser(Context context, String title, String text, String link) {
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
