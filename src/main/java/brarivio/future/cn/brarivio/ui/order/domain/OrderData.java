/*
 * Holds an order list response split into four Bean lists. Every Bean has the same fields: car_num
 * is an int and the rest are strings.
 */
package brarivio.future.cn.brarivio.ui.order.domain;

import java.util.List;

public class OrderData {
    public List<Bean> quanbu;
    public List<Bean> daizhuanghuo;
    public List<Bean> yunshuzhong;
    public List<Bean> jiesu;

    public static class Bean{
        public String good_num;
        public String loading_address;
        public String unload_address;
        public String loading;
        public String unload;
        public int car_num; // 车辆数量
        public String weight;
        public String type ;
        public String carriage_status ;
    }
}
