// Stand-in for the AMap (Gaode) location SDK class com.amap.api.location.AMapLocationClientOption; not the vendor's code.
package com.amap.api.location;

/**
 * Settings of an AMapLocationClient: which providers to use, how often, whether to stop after one
 * fix, whether to look up the address and whether mock fixes are accepted.
 */
public class AMapLocationClientOption {

    /** Which providers the client listens to. */
    public enum AMapLocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    private AMapLocationMode mLocationMode = AMapLocationMode.Hight_Accuracy;
    private long mInterval = 2000;
    private boolean mOnceLocation;
    private boolean mNeedAddress = true;
    private boolean mMockEnable = true;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        mLocationMode = mode;
        return this;
    }

    public AMapLocationMode getLocationMode() {
        return mLocationMode;
    }

    /** Time between fixes, in milliseconds. */
    public AMapLocationClientOption setInterval(long interval) {
        mInterval = interval;
        return this;
    }

    public long getInterval() {
        return mInterval;
    }

    public AMapLocationClientOption setOnceLocation(boolean once) {
        mOnceLocation = once;
        return this;
    }

    public boolean isOnceLocation() {
        return mOnceLocation;
    }

    /** Fill the address fields of each fix through the platform Geocoder. */
    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        mNeedAddress = needAddress;
        return this;
    }

    public boolean isNeedAddress() {
        return mNeedAddress;
    }

    /**
     * Ask for a fresh Wi-Fi scan. The platform's network provider does its own scanning, so there is
     * nothing to pass on.
     */
    public AMapLocationClientOption setWifiActiveScan(boolean activeScan) {
        return this;
    }

    /**
     * Accept fixes from a mock (test) provider; when false they are dropped. True by default here,
     * so fixes fed through a test provider reach the app.
     */
    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        mMockEnable = mockEnable;
        return this;
    }

    public boolean isMockEnable() {
        return mMockEnable;
    }
}
