/*
 * Holds one vehicle's details as public string fields with no logic; Serializable, so it can be
 * put into an Intent extra or Bundle.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

import java.io.Serializable;

public class CarDetailData implements Serializable{
    public String type;
    public String license;
    public String load;
    public String create_time;
    public String pass_time;
    public String reject_time;
    public String car_status;
    public String reason;
    public String car_name;
    public String car_mobile;

    public String drive_img;
    public String run_img;

}
