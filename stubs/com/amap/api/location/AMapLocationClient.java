// Stand-in for AMap's location SDK client (com.amap.api:location, not served by any registry) together with
// the phone's location device and AMap's service. The "fix" is the address in the system property
// amap.address: startLocation() reports it once to the listener on the main thread. When the property
// is unset or empty nothing is reported, as on a phone that has no fix.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private AMapLocationListener listener;
    private boolean started;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        final String address = System.getProperty("amap.address");
        if (address == null || address.isEmpty()) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started && listener != null) {
                    AMapLocation location = new AMapLocation("amap");
                    location.setAddress(address);
                    listener.onLocationChanged(location);
                }
            }
        });
    }

    public void stopLocation() {
        started = false;
        handler.removeCallbacksAndMessages(null);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
