/*
 * Plain holder for one vehicle source record; every field is a string, with no logic or
 * validation.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class CarSourceData {

    public String id;
    public String car_name;
    public String loading_time;
    public String origin;
    public String destination;
    public String license;
    public String empty;
    public String status;
    public String source_status;
}
