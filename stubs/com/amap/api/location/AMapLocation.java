// Stand-in for AMap's location SDK (com.amap.api:location, not served by any registry): a location fix
// as the AMap service reports it; only the address is carried.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {
    private String address = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
