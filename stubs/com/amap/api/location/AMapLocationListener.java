// Stand-in for the AMap (Gaode) location SDK interface com.amap.api.location.AMapLocationListener; not the vendor's code.
package com.amap.api.location;

/**
 * Receives the fixes of an AMapLocationClient, on the main thread.
 */
public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
