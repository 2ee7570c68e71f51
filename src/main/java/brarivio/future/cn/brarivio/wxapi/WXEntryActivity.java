/*
 * Adds no members; all behaviour comes from ShareSDK's WechatHandlerActivity superclass.
 */
package brarivio.future.cn.brarivio.wxapi;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {
}
