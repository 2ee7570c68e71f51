/*
 * Holds one home carousel item: the image address to display and the page address opened on tap,
 * through plain getters and setters with no checks.
 */
package brarivio.future.cn.brarivio.person.domain;

/**
 * 首页轮播图
 */
public class Banner {
    private String img_url;//图片地址
    private String content;//点击后打开的网页地址

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
