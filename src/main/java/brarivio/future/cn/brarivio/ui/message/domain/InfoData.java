/*
 * Public string fields for one record; unlike InfoDetailData it carries an id.
 */
package brarivio.future.cn.brarivio.ui.message.domain;

public class InfoData {
    public String id; //id
    public String title; //资讯标题
    public String img; //首图
    public String create_time; //发布时间
    public String video;
}
