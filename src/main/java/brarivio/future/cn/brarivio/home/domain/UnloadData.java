/*
 * One unloading point of a cargo detail, with place, address, contact phone and string coordinates
 * that are parsed on read.
 */
package brarivio.future.cn.brarivio.home.domain;

import java.io.Serializable;

/**
 * 卸货地Bean
 *
 */
public class UnloadData implements Serializable{
    private String unload;//	卸货地
    private String unload_address;//	卸货地址
    private String lat;//	纬度
    private String lon;//	经度
    private String take_mobile;//联系电话

    public String getUnload() {
        return unload;
    }

    public void setUnload(String unload) {
        this.unload = unload;
    }

    public String getUnload_address() {
        return unload_address;
    }

    public void setUnload_address(String unload_address) {
        this.unload_address = unload_address;
    }

    public double getLat() {
        double l = 0;
        try{
            l = Double.valueOf(lat);
        }catch (Exception e){}
        // An unparsable, null or zero latitude becomes 30.26, the same fallback the other source
        // beans use.
        if(l == 0) l = 30.26;
        return l;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public double getLon() {
        double l = 0;
        try{
            l = Double.valueOf(lon);
        }catch (Exception e){}
        // Longitude falls back to 120.19 under the same rule, so a point missing both coordinates
        // resolves to (30.26, 120.19).
        if(l == 0) l = 120.19;
        return l;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getTake_mobile() {
        return take_mobile;
    }

    public void setTake_mobile(String take_mobile) {
        this.take_mobile = take_mobile;
    }
}
