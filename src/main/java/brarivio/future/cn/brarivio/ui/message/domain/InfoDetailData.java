/*
 * Public string fields for one record's detail; it has content but no id.
 */
package brarivio.future.cn.brarivio.ui.message.domain;

public class InfoDetailData {
    public String title; //资讯标题
    public String create_time; //发布时间
    public String content;
    public String img;
    public String video;
}
