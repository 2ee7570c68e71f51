/*
 * Holds one vehicle's transport record as string fields, including driver contact and carriage
 * status.
 */
package brarivio.future.cn.brarivio.ui.order.domain;

public class YunShuData {
  public String id ;
  public String license ;
  public String car_id ;
  public String car_name ;
  public String car_mobile ;
  public String rough_weight ;
  public String avatar_url ;
  public String carriage ;
  public String carriage_status ;
}
