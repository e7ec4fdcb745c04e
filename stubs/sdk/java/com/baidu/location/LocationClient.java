/*
 * Stand-in for the Baidu location SDK's LocationClient, which no registry serves (the real one
 * needs liblocSDK*.so). There is no positioning here: start() reports, through the registered
 * listeners on the main looper, the fix that setTestLocation holds (Beijing unless a test or the
 * app's start sets another), again every scan span of at least 1000 ms until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class LocationClient {
    private static double latitude = 39.9042;
    private static double longitude = 116.4074;
    private static String province = "北京市";
    private static String city = "北京市";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location;
            synchronized (LocationClient.class) {
                location = option.needAddress
                        ? new BDLocation(latitude, longitude, province, city)
                        : new BDLocation(latitude, longitude, null, null);
            }
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    /** Sets the fix every client reports from now on. */
    public static synchronized void setTestLocation(double lat, double lng, String provinceName,
                                                    String cityName) {
        latitude = lat;
        longitude = lng;
        province = provinceName;
        city = cityName;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            mainHandler.post(report);
        }
    }

    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }
}
