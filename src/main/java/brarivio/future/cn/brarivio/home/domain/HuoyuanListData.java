/*
 * Serializable summary row for a cargo-source list, kept as strings and reshaped on read. Start
 * and end places can be trimmed after 省, missing weights and transportation default to "0", and
 * missing type and contact default to "". The isself, is_plat and fast fields become booleans that
 * are true only for "1".
 */
package brarivio.future.cn.brarivio.home.domain;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 货源信息
 *
 */
public class HuoyuanListData implements Serializable{
    private String id;//	货源id
    private String avatar_url;//	头像
    /**
     * loading and unload are reached through getStartCity and getEndCity and their short forms.
     */
    private String loading;//	起点
    private String unload;//	终点
    private String type;//商品类型
    private String weight;//重量
    private String use_time;//使用时长
    private String surplus_weight;//剩余重量
    private String isself;//是否是本人发布单源 1为本人
    private String linkname;//联系人
    private String state;//订单状态
    private String transportation;
    private String fast;//是否是急件货源，1为急件
    private String is_plat;//是否是平台货源，1是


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
        return loading;
    }

    /**
     * Drops the text up to and including the first 省, so "A省B市" gives "B市"; null or text without 省
     * comes back unchanged.
     */
    public String getShortStartCity() {
        try {
            if(loading != null && loading.contains("省")) return loading.substring(loading.indexOf("省")+1);
        }catch (Exception e){}
        return loading;
    }

    public void setStartCity(String startCity) {
        this.loading = startCity;
    }

    public String getEndCity() {
        return unload;
    }

    /**
     * Same trimming, applied to the unload end point.
     */
    public String getShortEndCity() {
        try {
            if(unload != null && unload.contains("省")) return unload.substring(unload.indexOf("省")+1);
        }catch (Exception e){}
        return unload;
    }

    public void setEndCity(String endCity) {
        this.unload = endCity;
    }

    public String getGoods_type() {
        return type == null ? "" : type;
    }

    public void setGoods_type(String goods_type) {
        this.type = goods_type;
    }

    public String getTotal_weight() {
        // A null or empty total weight reads as "0", so callers get a parsable value without a
        // null check.
        return TextUtils.isEmpty(weight) ? "0" : weight;

    }

    public void setTotal_weight(String total_weight) {
        this.weight = total_weight;
    }

    public String getRemain_weight() {
        // Same "0" default for the remaining weight; unlike HuoyuanDetailData, the value stays a
        // string.
        return TextUtils.isEmpty(surplus_weight) ? "0" : surplus_weight;
    }

    public void setRemain_weight(String remain_weight) {
        this.surplus_weight = remain_weight;
    }

    public String getTime() {
        return use_time;
    }

    public void setTime(String time) {
        this.use_time = time;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public boolean getIsself() {
        // Ownership here is the server's flag: only "1" gives true.
        return "1".equals(isself);
    }

    public void setIsself(String isself) {
        this.isself = isself;
    }

    public String getLinkname() {
        return linkname == null ? "" : linkname;
    }

    public void setLinkname(String linkname) {
        this.linkname = linkname;
    }

    public String getTransportation() {
        // Only null maps to "0"; an empty string is returned unchanged.
        return transportation == null ? "0" : transportation;
    }

    public void setTransportation(String transportation) {
        this.transportation = transportation;
    }

    public boolean getIs_plat() {
        return "1".equals(is_plat);
    }

    public void setIs_plat(String is_plat) {
        this.is_plat = is_plat;
    }

    /**
     * Urgent flag read from fast.
     */
    public boolean getJiaji() {
        return "1".equals(fast);
    }

    public void setJiaji(String jiaji) {
        this.fast = jiaji;
    }
}
