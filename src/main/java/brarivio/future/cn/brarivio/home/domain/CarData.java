/*
 * Holds one vehicle's id, a float load value, plate text, a string maximum load and a selection
 * flag; the plate and maximum-load getters return fallbacks instead of raw field values.
 */
package brarivio.future.cn.brarivio.home.domain;

import android.text.TextUtils;

/**
 * 车辆信息Bean
 *
 */
public class CarData{

    private String id;
    private float sel_num; //载重
    private String license;
    private String load;//最大载重

    private boolean isSel;


    /**
     * Parameter names differ from the fields: car_num is stored in license and limit_weight in
     * load.
     */
    public CarData(String id, float sel_num, String car_num, String limit_weight, boolean isSel) {
        this.id = id;
        this.sel_num = sel_num;
        this.license = car_num;
        this.load = limit_weight;
        this.isSel = isSel;
    }

    public CarData() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getSel_num() {
        return sel_num;
    }

    public void setSel_num(float sel_num) {
        this.sel_num = sel_num;
    }

    public String getCar_num() {
        // A null or empty plate yields the 暂无 placeholder rather than null.
        return TextUtils.isEmpty(license) ?  "暂无": license;
    }

    public void setCar_num(String car_num) {
        this.license = car_num;
    }

    public int getLimit_weight() {
        int w = 0;
        try{
            // Only whole-number text parses; "12.5", empty or null throws, the exception is
            // swallowed, and 0 is returned.
            w = Integer.valueOf(load);
        }catch (Exception e){}
        return w;
    }

    public void setLimit_weight(String limit_weight) {
        this.load = limit_weight;
    }

    public boolean isSel() {
        return isSel;
    }

    /**
     * Writes the flag that isSel reads; the constructor sets the same field.
     */
    public void setSel(boolean sel) {
        isSel = sel;
    }
}
