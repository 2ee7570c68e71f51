/*
 * Stand-in for ShareSDK (cn.sharesdk): written for this project from its callers. QQ and WeChat
 * are not here, so sharing goes to Android's own share chooser (ACTION_SEND, text/plain).
 * The name of this share target.
 */
package cn.sharesdk.wechat.friends;

public class Wechat {
    public static final String NAME = "Wechat";
}
