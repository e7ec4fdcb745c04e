/*
 * Wraps a location SDK client to get one valid fix and share it. The constructor registers the
 * inner listener and applies the options, and start begins fixes about once a second. Each fix is
 * copied into the LocationInfo.INSTANCE singleton. The first valid fix stops the client and calls
 * the callback, which must be set before then to be notified. getDistanceFromCurrent reads the
 * same singleton, so it works once any helper has stored a valid fix.
 */
package com.cymezo.idpicture.util;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.cymezo.idpicture.data.LocationInfo;

/**
 * 帮助用户获取当前位置数据。
 */
public class LocationHelper {
    //定位客户端
    public LocationClient locationClient = null;
    //定位监听
    public BDLocationListener locationListener = new LocationReceiver();
    //结束后回调
    private LocationCallback callback = null;

    public LocationHelper(Context ctx) {

        this.locationClient = new LocationClient(ctx);

        this.locationClient.registerLocationListener(locationListener);

        configureOptions();
    }

    public void start() {
        locationClient.start();
    }

    public void stop() {
        locationClient.stop();
    }

    /**
     * 设置回调。
     *
     * @param cl 定位完成后的回调
     * @return 当前对象
     */
    public LocationHelper setCallback(LocationCallback cl) {
        this.callback = cl;
        return this;
    }

    /*
     *配置定位选项。
     */
    private void configureOptions() {
        // 声明LocationClientOption对象
        LocationClientOption option = new LocationClientOption();
        // 设置定位模式，高精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // 设置是否需要地址信息
        option.setIsNeedAddress(true);
        // 设置是否打开gps进行定位
        option.setOpenGps(true);
        // 设置扫描间隔，单位是毫秒
        int span = 1000;
        // Asks for a new fix every 1000 ms until the receiver stops the client.
        option.setScanSpan(span);
        // 设置是否当GPS有效时按照1S/1次频率输出GPS结果
        option.setLocationNotify(true);
        //可选，设置是否需要地址描述
        option.setIsNeedLocationDescribe(true);
        //可选，提供POI信息
        option.setIsNeedLocationPoiList(true);
        //可选，设置是否在stop的时候杀死定位进程
        option.setIgnoreKillProcess(false);
        //可选，设置是否收集CRASH信息
        option.SetIgnoreCacheException(false);
        //可选，设置是否需要过滤GPS仿真结果
        option.setEnableSimulateGps(false);

        locationClient.setLocOption(option);
    }

    /**
     * 定位监听器中需要访问的属性。
     */
    public class LocationReceiver implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location
            if (location != null) {

                // Coordinates and region are written for every fix, so the singleton may hold an
                // invalid fix until isValid reports true.
                LocationInfo.INSTANCE.setLatitude(location.getLatitude());
                LocationInfo.INSTANCE.setLongitude(location.getLongitude());
                LocationInfo.INSTANCE.setProvince(location.getProvince());
                LocationInfo.INSTANCE.setCity(location.getCity());

                if (LocationInfo.INSTANCE.isValid()) {
                    DebugLog.logDebug("百度停止定位");
                    locationClient.stop();
                    //定位完成后回调
                    if (callback != null) {
                        callback.onLocated();
                    }
                }
            }
        }
    }

    /**
     * 计算当前位置到指定点的距离（米）。
     *
     * @param lat 纬度
     * @param lng 经度
     * @return 距离，当前位置无效时为-1
     */
    public static double getDistanceFromCurrent(float lat, float lng) {
        // Returns -1 while no valid fix is stored; otherwise the distance in meters from the
        // stored position to the given point.
        double distance = -1;
        if (LocationInfo.INSTANCE.isValid()) {
            distance = DistanceUtil.getDistance(
                    new LatLng(LocationInfo.INSTANCE.getLatitude(), LocationInfo.INSTANCE.getLongitude()),
                    new LatLng(lat, lng));
        }
        return distance;
    }

    /**
     * 定位完成后回调。
     */
    public interface LocationCallback {
        void onLocated();
    }
}
