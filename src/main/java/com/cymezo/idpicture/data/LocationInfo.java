/*
 * App-wide singleton for last known coordinates and province and city names; reset returns it to
 * zero coordinates and null names, which is also its starting state.
 */
package com.cymezo.idpicture.data;

public enum LocationInfo {

    INSTANCE;

    private double latitude = 0;
    private double longitude = 0;
    private String province = null;
    private String city = null;

    public void reset() {
        this.latitude = 0;
        this.longitude = 0;
        this.province = null;
        this.city = null;
    }

    /**
     * All four values must be set; zero is the unset marker, so a coordinate of exactly 0 also
     * makes this false.
     */
    public boolean isValid() {
        return this.latitude != 0
                && this.longitude != 0
                && this.province != null
                && this.city != null;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * Builds a multi-line dump with one field per line after a header line.
     */
    @Override
    public String toString() {
        String result = "\n位置信息如下：\n";
        result += "latitude:" + latitude + "\n";
        result += "longitude:" + longitude + "\n";
        result += "province:" + province + "\n";
        result += "city:" + city + "\n";
        return result;
    }

}
