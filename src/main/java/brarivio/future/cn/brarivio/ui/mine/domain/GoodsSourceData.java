/*
 * Plain holder for a goods source record; every field is a String except surplus_weight, which is
 * declared Object so it can hold any value type.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class GoodsSourceData {

    public String type;
    public String weight;

    public String id;

    public String use_time;

    public String loading;

    public String unload;

    public Object surplus_weight;

    public String good_price;

    public String terrace_price;

    public String good_status;
}
