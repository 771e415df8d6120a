/*
 * Stand-in for the chat client's location helper (MyApplication.getBdLocationHelper(), a Baidu
 * location wrapper in the outside chat client, not served by any registry): the device's last
 * known position from Android's LocationManager, and its address from the Geocoder.
 */
package com.sk.weichat.helper;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class BdLocationHelper {
    private final Context mContext;

    public BdLocationHelper(Context context) {
        mContext = context;
    }

    private Location last() {
        try {
            LocationManager lm = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
            Location gps = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (Exception e) {
            return null; // no permission or no provider
        }
    }

    public double getLatitude() {
        Location l = last();
        return l == null ? 0 : l.getLatitude();
    }

    public double getLongitude() {
        Location l = last();
        return l == null ? 0 : l.getLongitude();
    }

    public String getAddress() {
        Location l = last();
        try {
            List<Address> list = l == null ? null : new Geocoder(mContext).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0).getAddressLine(0);
        } catch (Exception e) {
            return null;
        }
    }
}
