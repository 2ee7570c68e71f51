/*
 * Plain holder for share content: two titles, an image, app_onoff and separate ios and android
 * strings.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class ShareData {
    public String host_title;
    public String vice_title;
    public String ios;
    public String android;
    public String app_onoff;
    public String img;
}
