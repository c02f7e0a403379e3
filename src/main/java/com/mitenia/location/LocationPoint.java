/*
 * Mutable holder for one location result: coordinates, city, province and street address, filled
 * by setters.
 */
package com.mitenia.location;

/**
 * 定位结果
 */
public class LocationPoint {
    /**
     * Primitive doubles: an unset point reads 0.0, 0.0 rather than null.
     */
    private double latitude;
    private double longitude;
    private String city;
    private String address;
    private String province;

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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    @Override
    public String toString() {
        // Lists all five fields, including address and province, which have no getters here.
        return "LocationPoint{latitude=" + latitude + ", longitude=" + longitude + ", city=" + city
                + ", address=" + address + ", province=" + province + "}";
    }
}
