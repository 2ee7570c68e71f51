/*
 * Serializable record of a vehicle source with every field kept as a string and converted on read.
 * Coordinates become doubles with fixed fallbacks, "1" flags become booleans, and ownership is
 * decided by comparing the stored publisher id with the logged-in user id from MyApplication.
 * Several getter and setter names differ from the fields they touch, so pair accessors by field,
 * not by name.
 */
package brarivio.future.cn.brarivio.home.domain;

import android.text.TextUtils;

import java.io.Serializable;

import brarivio.future.cn.baselibgxh.base.MyApplication;

/**
 * 车源
 *
 */
public class CheyuanData implements Serializable {

    private String id;//	车源id
    private String avatar_url;//	头像
    /**
     * uid is written by setIsself and read only by getIsself, which compares it to the current
     * login id.
     */
    private String uid;//发布者的用户id，与当前用户id相同则为本人发布
    private String loading_time;//司机车辆预计装车时间
    private String car_id;//车辆id
    private String license;//车辆牌照
    private String car_name;//车辆类型
    private String source_status;//车辆状态
    private String time;//车源不可用时间
    private String reject_reason;//车源被拒绝的原因，没有的话就是未填写
    private String origin;//	起点
    private String destination;//	终点
    /**
     * empty holds the parking place and is exposed through getAddress and setAddress.
     */
    private String empty;//车辆停放地
    private String linkname;//	联系人
    private String lat;//	纬度
    private String lon;//	经度
    private String type;//	车辆类型
    private String load;//	载重
    private String status;//	车源发布状态
    private String is_plat;//是否是平台车，1是
    private String fast;//是否是急件车，1为急件
    private String hot_line;//热线电话


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg_path() {
        return avatar_url;
    }

    public void setImg_path(String img_path) {
        this.avatar_url = img_path;
    }

    public String getStartCity() {
        return origin;
    }

    /**
     * Strips everything up to and including the first 省, so "A省B市" becomes "B市"; a value ending in
     * 省 yields an empty string, and null or text without 省 is returned unchanged.
     */
    public String getShortStartCity() {
        try {
            if(origin != null && origin.contains("省")) return origin.substring(origin.indexOf("省")+1);
        }catch (Exception e){}
        return origin;
    }

    public void setStartCity(String startCity) {
        this.origin = startCity;
    }

    public String getEndCity() {
        return destination;
    }

    /**
     * Same trimming as getShortStartCity, applied to destination.
     */
    public String getShortEndCity() {
        try {
            if(destination != null && destination.contains("省")) return destination.substring(destination.indexOf("省")+1);
        }catch (Exception e){}
        return destination;
    }

    public void setEndCity(String endCity) {
        this.destination = endCity;
    }

    public String getAddress() {
        return empty;
    }

    public void setAddress(String address) {
        this.empty = address;
    }

    /**
     * Returns loading_time, not the time field; the unavailable time is read through
     * getUnableTime.
     */
    public String getTime() {
        return loading_time;
    }

    public void setTime(String time) {
        this.loading_time = time;
    }

    public String getCarnum() {
        return license;
    }

    public void setCarnum(String carnum) {
        this.license = carnum;
    }

    public String getName() {
        return linkname;
    }

    public void setName(String name) {
        this.linkname = name;
    }

    public double getLat() {
        double l = 0;
        try{
            l = Double.valueOf(lat);
        }catch (Exception e){}
        // A parse failure and a parsed zero both fall back to 30.26, so a stored "0" or "abc"
        // reads as 30.26.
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
        // Same rule as latitude, with fallback 120.19.
        if(l == 0) l = 120.19;
        return l;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getQuality() {
        return type;
    }

    public void setQuality(String quality) {
        this.type = quality;
    }

    public String getWeight() {
        return load;
    }

    public void setWeight(String weight) {
        this.load = weight;
    }


    public String getState() {
        return status;
    }

    public void setState(String state) {
        this.status = state;
    }

    public boolean getIsself() {
        // True only when the login id equals uid; a null uid gives false because equals is called
        // on the login id.
        return MyApplication.getInstance().getLoginUserId().equals(uid);
    }

    public void setIsself(String isself) {
        this.uid = isself;
    }

    public String getCar_name() {
        return car_name;
    }

    public void setCar_name(String car_name) {
        this.car_name = car_name;
    }

    public String getSource_status() {
        return source_status;
    }

    public void setSource_status(String source_status) {
        this.source_status = source_status;
    }

    public String getUnableTime() {
        return time;
    }

    public void setUnableTime(String unableTime) {
        this.time = unableTime;
    }

    public String getReject_reason() {
        // A null or empty reason becomes 未填写.
        return TextUtils.isEmpty(reject_reason) ? "未填写" : reject_reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reject_reason = reject_reason;
    }

    public String getCar_id() {
        return car_id;
    }

    public void setCar_id(String car_id) {
        this.car_id = car_id;
    }

    public String getLinkname() {
        // getLinkname and getName read the same linkname field; this one maps null to an empty
        // string, getName does not.
        return linkname == null ? "" : linkname;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public boolean getIs_plat() {
        // Only the exact string "1" counts as a platform vehicle; null, "0" or " 1" give false.
        return "1".equals(is_plat);
    }

    public void setIs_plat(String is_plat) {
        this.is_plat = is_plat;
    }

    public boolean getJiaji() {
        // Urgent flag read from fast, with the same "1" rule.
        return "1".equals(fast);
    }

    public void setJiaji(String jiaji) {
        this.fast = jiaji;
    }

    public String getHot_line() {
        return hot_line;
    }

    public void setHot_line(String hot_line) {
        this.hot_line = hot_line;
    }
}
