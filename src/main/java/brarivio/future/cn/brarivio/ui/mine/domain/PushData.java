/*
 * Plain holder for one order record, all strings with no logic; indent_status and good_num sit
 * beside the cargo, price and vehicle fields.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class PushData {

    public String id;
    public String type;
    public String weight;

    public String use_time;
    public String loading;
    public String unload;
    public String terrace_price;
    public String car_name;
    public String license;

    public String rough_weight;

    public String indent_status;

    public String good_num;
}
