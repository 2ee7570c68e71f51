/*
 * Holds one supply record. The loading side has single values, while unload addresses, unload
 * values and the lons and lats coordinates arrive as string lists.
 */
package brarivio.future.cn.brarivio.ui.order.domain;

import java.util.List;

public class SupplyData {
    public String good_status ;
    public String create_time ;
    public String loading_address ;
    public List<String> unload_address ;
    public String loading ;
    public List<String> unload ;
    public String mileage ;
    public String use_time ;
    public String remark ;
    public String pass_time ;
    public String good_num ;
    public String type ;
    public String lon ;
    public String lat ;
    public List<String> lons ;
    public List<String> lats ;
}
