/*
 * Serializable detail of one cargo source, holding its text fields plus a list of UnloadData
 * unloading points. Values stay as strings and are interpreted on read: remaining weight is parsed
 * to a float, coordinates to doubles with fixed fallbacks, and a user_type of "1" marks the
 * current user's own order. Some accessors are renamed relative to their fields: good_price is the
 * unit price, remark the note and reason the reject reason.
 */
package brarivio.future.cn.brarivio.home.domain;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 货源信息
 *
 */
public class HuoyuanDetailData implements Serializable{
    private String loading;//	起点
    private String type;//商品类型
    private String weight;//重量
    private String loading_address;//装货地
    /**
     * Each UnloadData in the list carries its own coordinates and contact phone; the list is
     * stored and returned as given, with no default, so it may be null.
     */
    private List<UnloadData> xiehuo;//	卸货地
    private String use_time;//使用时长
    private String mileage;//里程
    private String account_type;//账户类型
    private String user_type;//订单类别 1为本人发布
    private String good_num;
    private String good_status;//订单状态
    private String reason;//拒绝原因
    private String typeid;
    private String remark;//备注
    private String cost;
    private String surplus_weight;//剩余重量
    /**
     * good_price is read and written through getUnit_price and setUnit_price.
     */
    private String good_price; //单价
    private String hot_line;//热线电话
    /**
     * indent_type is exposed only as raw text through getIndent_type; no boolean conversion is
     * applied to it.
     */
    private String indent_type;//加急指标，急件车辆
    private String lat;//	纬度
    private String lon;//	经度


    public List<UnloadData> getXiehuo() {
        return xiehuo;
    }

    public void setXiehuo(List<UnloadData> xiehuo) {
        this.xiehuo = xiehuo;
    }

    public String getUnit_price() {
        return good_price;
    }

    public void setUnit_price(String unit_price) {
        this.good_price = unit_price;
    }

    public boolean getIsself() {
        // Ownership comes from the server-supplied user_type, unlike CheyuanData, which compares a
        // user id.
        return "1".equals(user_type);
    }

    public void setIsself(String isself) {
        this.user_type = isself;
    }

    public String getGood_num() {
        return good_num;
    }

    public void setGood_num(String good_num) {
        this.good_num = good_num;
    }

    public String getLoading() {
        return loading;
    }

    public void setLoading(String loading) {
        this.loading = loading;
    }

    public String getLoading_address() {
        return loading_address;
    }

    public void setLoading_address(String loading_address) {
        this.loading_address = loading_address;
    }

    public String getMileage() {
        // A null or empty mileage reads as "0".
        return TextUtils.isEmpty(mileage) ? "0" : mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    public String getUse_time() {
        return use_time;
    }

    public void setUse_time(String use_time) {
        this.use_time = use_time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWeight() {
        return weight;
    }

    public void setWeight(String weight) {
        this.weight = weight;
    }

    public String getCost() {
        return cost;
    }

    public void setCost(String cost) {
        this.cost = cost;
    }

    public String getAccount_type() {
        return account_type;
    }

    public void setAccount_type(String account_type) {
        this.account_type = account_type;
    }

    public String getNote() {
        return remark;
    }

    public void setNote(String note) {
        this.remark = note;
    }

    public String getIndent_type() {
        return indent_type;
    }

    public void setIndent_type(String indent_type) {
        this.indent_type = indent_type;
    }

    public String getSurplus_weight() {
        return surplus_weight;
    }

    public void setSurplus_weight(String surplus_weight) {
        this.surplus_weight = surplus_weight;
    }

    /**
     * Float view of surplus_weight: "3.5" gives 3.5f, while null or unparsable text gives 0f;
     * getSurplus_weight returns the raw string.
     */
    public float getRemain_weight() {
        float w = 0f;
        try{
            w = Float.valueOf(surplus_weight);
        }catch (Exception e){}
        return w;
    }

    public String getGood_status() {
        return good_status;
    }

    public void setGood_status(String good_status) {
        this.good_status = good_status;
    }

    public String getReject_reason() {
        // Only null becomes 未填写; an empty string is returned as is, whereas CheyuanData also
        // replaces an empty one.
        return reason == null ? "未填写" : reason;
    }

    public void setReject_reason(String reject_reason) {
        this.reason = reject_reason;
    }

    public double getLat() {
        double l = 0;
        try{
            l = Double.valueOf(lat);
        }catch (Exception e){}
        // A zero or unparsable latitude falls back to 30.26, so a real 0 cannot be represented.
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
        // Longitude uses the same rule, with fallback 120.19.
        if(l == 0) l = 120.19;
        return l;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getTypeid() {
        return typeid;
    }

    public void setTypeid(String typeid) {
        this.typeid = typeid;
    }

    public String getHot_line() {
        return hot_line;
    }

    public void setHot_line(String hot_line) {
        this.hot_line = hot_line;
    }
}
