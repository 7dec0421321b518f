// Stand-in for the AMap (Gaode) location SDK, which no registry serves: the client options.
package com.amap.api.location;

public class AMapLocationClientOption {

    private boolean onceLocation;

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public boolean isOnceLocation() {
        return onceLocation;
    }
}
