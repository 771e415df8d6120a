/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served by any registry): takes its
 * fixes from Android's LocationManager (GPS and/or network provider by the option's mode),
 * converts them from WGS84 to the requested coordinate type, adds the Geocoder's address when asked,
 * and calls the registered listeners on the main thread. With no usable provider the listeners get
 * one BDLocation with locType 62.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The real Baidu SDK finds its position through its own location service. This stub uses only the
 * device's GPS and network providers, the platform Geocoder, and the WGS84-to-GCJ-02/BD-09 shift
 * in convert. When no provider can be requested, start() stops the client again, so isStarted()
 * returns false. The single locType 62 result is then posted to the main looper, so a listener
 * registered right after start() still receives it.
 */
public class LocationClient implements LocationListener {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void setLocOption(LocationClientOption option) {
        if (option != null) {
            this.option = option;
        }
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        List<String> providers = new ArrayList<String>();
        if (option.mode != LocationClientOption.LocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (option.mode != LocationClientOption.LocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        int requested = 0;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            for (String provider : providers) {
                if (lm != null && lm.isProviderEnabled(provider)) {
                    lm.requestLocationUpdates(provider, Math.max(option.scanSpan, 0), 0f, this, Looper.getMainLooper());
                    requested++;
                }
            }
        } catch (Exception e) {
            // no permission
        }
        if (requested == 0) {
            stop();
            final BDLocation failed = new BDLocation();
            failed.locType = BDLocation.TypeCriteriaException;
            handler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(failed);
                }
            });
        }
    }

    public void stop() {
        started = false;
        try {
            LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (lm != null) {
                lm.removeUpdates(this);
            }
        } catch (Exception e) {
            // no permission
        }
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    @Override
    public void onLocationChanged(Location fix) {
        if (!started) {
            return;
        }
        if (option.scanSpan < 1000) {
            stop();
        }
        BDLocation b = new BDLocation();
        b.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        double[] ll = convert(fix.getLatitude(), fix.getLongitude(), option.coorType);
        b.latitude = ll[0];
        b.longitude = ll[1];
        b.radius = fix.getAccuracy();
        b.altitude = fix.getAltitude();
        b.speed = fix.getSpeed() * 3.6f; // km/h
        b.direction = fix.getBearing();
        b.satelliteNumber = fix.getExtras() == null ? 0 : fix.getExtras().getInt("satellites", 0);
        b.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date(fix.getTime()));
        b.operators = operators();
        if (option.needAddress) {
            try {
                List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    Address a = list.get(0);
                    b.addrStr = a.getAddressLine(0);
                    b.province = a.getAdminArea();
                    b.city = a.getLocality();
                    b.district = a.getSubLocality();
                    b.street = a.getThoroughfare();
                    b.streetNumber = a.getSubThoroughfare();
                }
            } catch (Exception e) {
                // no geocoder service: the fix goes without an address
            }
        }
        deliver(b);
    }

    private int operators() {
        try {
            String op = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimOperator();
            if ("46000".equals(op) || "46002".equals(op) || "46007".equals(op)) {
                return 1;
            } else if ("46001".equals(op) || "46006".equals(op)) {
                return 2;
            } else if ("46003".equals(op) || "46005".equals(op) || "46011".equals(op)) {
                return 3;
            }
        } catch (Exception e) {
            // no telephony
        }
        return 0;
    }

    /** WGS84 -> GCJ-02 (inside China) -> BD-09 as the coordinate type asks. */
    static double[] convert(double lat, double lon, String coorType) {
        if (!"gcj02".equals(coorType) && !"bd09ll".equals(coorType)) {
            return new double[] { lat, lon };
        }
        if (lon > 73.66 && lon < 135.05 && lat > 3.86 && lat < 53.55) {
            double a = 6378245.0, ee = 0.00669342162296594323, x = lon - 105.0, y = lat - 35.0;
            double dLat = -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(y * Math.PI) + 40.0 * Math.sin(y / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (160.0 * Math.sin(y / 12.0 * Math.PI) + 320 * Math.sin(y * Math.PI / 30.0)) * 2.0 / 3.0;
            double dLon = 300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x))
                    + (20.0 * Math.sin(6.0 * x * Math.PI) + 20.0 * Math.sin(2.0 * x * Math.PI)) * 2.0 / 3.0
                    + (20.0 * Math.sin(x * Math.PI) + 40.0 * Math.sin(x / 3.0 * Math.PI)) * 2.0 / 3.0
                    + (150.0 * Math.sin(x / 12.0 * Math.PI) + 300.0 * Math.sin(x / 30.0 * Math.PI)) * 2.0 / 3.0;
            double rad = lat / 180.0 * Math.PI, magic = 1 - ee * Math.sin(rad) * Math.sin(rad), sq = Math.sqrt(magic);
            lat += (dLat * 180.0) / ((a * (1 - ee)) / (magic * sq) * Math.PI);
            lon += (dLon * 180.0) / (a / sq * Math.cos(rad) * Math.PI);
        }
        if ("bd09ll".equals(coorType)) {
            double xPi = Math.PI * 3000.0 / 180.0;
            double z = Math.sqrt(lon * lon + lat * lat) + 0.00002 * Math.sin(lat * xPi);
            double t = Math.atan2(lat, lon) + 0.000003 * Math.cos(lon * xPi);
            lon = z * Math.cos(t) + 0.0065;
            lat = z * Math.sin(t) + 0.006;
        }
        return new double[] { lat, lon };
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
