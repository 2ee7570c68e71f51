/*
 * Plain holder for one order's full details with no logic or checks. Most fields are strings, but
 * unload_address and unload are lists of strings, so one record can carry several unloading
 * entries. loading_address stays a single string, as does every price, weight, contact and status
 * field.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

import java.util.List;

public class RushDetailData {
    public String transportation;
    public String mileage;
    public List<String> unload_address;

    public String car_mobile;
    public String weight;
    public String loading;

    public String remark;
    public String use_time;
    public String use_data;
    public String avatar_url;

    public String rough_weight;
    public String type;
    public String car_name;
    public String license;
    public List<String> unload;

    public String reason;
    public String yardman_mobile;
    public String good_num;
    public String good_price;
    public String create_time;
    public String indent_status;

    public String terrace_price;


    public String loading_address;
}
