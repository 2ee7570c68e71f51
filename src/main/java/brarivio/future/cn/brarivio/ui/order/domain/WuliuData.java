/*
 * Holds what WuLiuActivity shows: driver and vehicle header fields, plus dongtai entries of text,
 * time and image URLs.
 */
package brarivio.future.cn.brarivio.ui.order.domain;

import java.util.List;

public class WuliuData {
   public String car_name;
   public String car_mobile ;
   public String license;
   public String rough_weight;
   public String avatar_url ;
   public List<Bean> dongtai;

   public static class Bean{
      public String dynamic;
      public String create_time ;
      public List<String> img;
   }
}
