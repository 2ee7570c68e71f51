/*
 * Describes one unloading point of a goods listing: its place and address parts, its coordinates,
 * a contact phone, and two flags that mark whether it is the first row or the last row of the
 * list.
 */
package brarivio.future.cn.brarivio.release.domain;

/**
 * 发布货源的一个卸货点
 */
public class PackagePointData {
    private String city;//省市
    private String address;//地点
    private String detailAddress;//详细地址
    private double lat;
    private double lon;
    private String take_mobile;//联系电话
    private boolean firstOne;//是否第一行
    private boolean lastOne;//是否最后一行（带添加按钮）

    public PackagePointData() {
    }

    /**
     * Sets the address parts and both row flags; lat and lon stay 0 and take_mobile stays null
     * until their setters are called.
     */
    public PackagePointData(String city, String address, String detailAddress, boolean firstOne, boolean lastOne) {
        this.city = city;
        this.address = address;
        this.detailAddress = detailAddress;
        this.firstOne = firstOne;
        this.lastOne = lastOne;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getTake_mobile() {
        return take_mobile;
    }

    public void setTake_mobile(String take_mobile) {
        this.take_mobile = take_mobile;
    }

    public boolean isFirstOne() {
        return firstOne;
    }

    public boolean isLastOne() {
        return lastOne;
    }

    /**
     * Only lastOne has a setter, because firstOne is fixed at construction; this lets the last-row
     * flag (the row with the add button) move to a different point.
     */
    public void setLastOne(boolean lastOne) {
        this.lastOne = lastOne;
    }
}
