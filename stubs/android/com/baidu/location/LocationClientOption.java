/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): the
 * options LGpsHelper sets before LocationClient.start().
 */
package com.baidu.location;

public class LocationClientOption {
    /** Hight_Accuracy: GPS and network; Battery_Saving: network only; Device_Sensors: GPS only. */
    public enum LocationMode {
        Hight_Accuracy, Battery_Saving, Device_Sensors
    }

    LocationMode mode = LocationMode.Hight_Accuracy;
    boolean needAddress = false;
    String coorType = "gcj02";
    int scanSpan = 0;

    public void setLocationMode(LocationMode mode) {
        this.mode = mode;
    }

    public void setIsNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
    }

    /** "gcj02" or "bd09ll"; any other type (e.g. Mercator "bd09") leaves the device's WGS84 coordinates. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /** Below 1000 ms one fix is taken; otherwise a fix every scanSpan ms until stop(). */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
