/*
 * A bound service that runs AMap location requests for a caller. A client binds, gets the service
 * through LocalBinder, and calls getLocation with its own listener. One AMapLocationClient is
 * shared by all calls and released when the service is destroyed.
 */
package com.telvolia.mcslibrary.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationListener;

/**
 * 定位服务（绑定使用）：getLocation()启动高德定位，把定位结果交给调用者的监听器
 */
public class LocationService extends Service {

    /**
     * getService hands back the service object itself, so the binder can only be used by a caller
     * in the same process.
     */
    public class LocalBinder extends Binder {
        public LocationService getService() {
            return LocationService.this;
        }
    }

    private final IBinder binder = new LocalBinder();
    private AMapLocationClient locationClient;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The client is created lazily and reused; any running request is stopped before the new
     * listener is set and location restarts.
     */
    public void getLocation(AMapLocationListener listener) {
        if (locationClient == null) {
            locationClient = new AMapLocationClient(getApplicationContext());
        }
        locationClient.stopLocation();
        locationClient.setLocationListener(listener);
        locationClient.startLocation();
    }

    /**
     * The field is nulled after release, so a later getLocation call would build a fresh client.
     */
    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
        }
        super.onDestroy();
    }
}
