/*
 * Plain holder for one vehicle entry: id, status, type, name, load and license, all strings.
 */
package brarivio.future.cn.brarivio.ui.mine.domain;

public class MyCarData {
    public String id;
    public String car_status;
    public String type;
    public String car_name;
    public String load;
    public String license;
}
