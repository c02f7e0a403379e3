// Stand-in for the Baidu location SDK (locSDK 3.x, not served by any registry): one location result.
// The stand-in client builds it from the system property "stub.location" =
// "city,province,latitude,longitude"; unset -> an error result (no fix).
package com.baidu.location;

public class BDLocation {
    /** 网络定位成功 */
    public static final int TypeNetWorkLocation = 161;
    /** 扫描整合定位依据失败（无定位依据） */
    public static final int TypeCriteriaException = 62;

    private int locType;
    private String city;
    private String province;
    private double latitude;
    private double longitude;
    private String addrStr;

    static BDLocation fromStubProperty() {
        BDLocation loc = new BDLocation();
        String value = System.getProperty("stub.location");
        if (value == null || value.length() == 0) {
            loc.locType = TypeCriteriaException;
            return loc;
        }
        // A value with fewer than four comma-separated fields, or a latitude or longitude that is
        // not a number, throws here instead of giving an error result.
        String[] parts = value.split(",");
        loc.locType = TypeNetWorkLocation;
        loc.city = parts[0].trim();
        loc.province = parts[1].trim();
        loc.latitude = Double.parseDouble(parts[2].trim());
        loc.longitude = Double.parseDouble(parts[3].trim());
        loc.addrStr = loc.province + loc.city;
        return loc;
    }

    public int getLocType() {
        return locType;
    }

    public String getCity() {
        return city;
    }

    public String getProvince() {
        return province;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    /** No POI search here: a result never carries POIs. */
    public boolean hasPoi() {
        return false;
    }

    public String getPoi() {
        return null;
    }
}
