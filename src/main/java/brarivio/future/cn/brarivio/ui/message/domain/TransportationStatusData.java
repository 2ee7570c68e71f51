/*
 * Public string fields for one status record, with even good_num kept as text.
 */
package brarivio.future.cn.brarivio.ui.message.domain;

public class TransportationStatusData {
    public String create_time; //发布时间
    public String car_name;
    public String good_num;
    public String license;
    public String dynamic;
}
