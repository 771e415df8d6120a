/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): one fix, or
 * a failure (locType 62), as LocationClient builds it from Android's LocationManager.
 */
package com.baidu.location;

public class BDLocation {
    /** locType of a GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** locType when no provider can give a fix (location off or no permission). */
    public static final int TypeCriteriaException = 62;
    /** locType of a network (Wi-Fi / cell) fix. */
    public static final int TypeNetWorkLocation = 161;

    int locType;
    double latitude;
    double longitude;
    float radius;
    double altitude;
    float speed;
    float direction;
    int satelliteNumber;
    String time;
    String addrStr;
    String province;
    String city;
    String district;
    String street;
    String streetNumber;
    int operators;

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public double getAltitude() {
        return altitude;
    }

    public float getSpeed() {
        return speed;
    }

    public float getDirection() {
        return direction;
    }

    public int getSatelliteNumber() {
        return satelliteNumber;
    }

    public String getTime() {
        return time;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /** Baidu's city code table is not on the device; always null. */
    public String getCityCode() {
        return null;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNumber() {
        return streetNumber;
    }

    /** Indoor floor; Android's LocationManager has none, so null. */
    public String getFloor() {
        return null;
    }

    /** Carrier of the SIM: 0 unknown, 1 China Mobile, 2 China Unicom, 3 China Telecom. */
    public int getOperators() {
        return operators;
    }
}
