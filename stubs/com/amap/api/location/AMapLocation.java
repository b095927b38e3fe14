// Stand-in for the AMap (Gaode) location SDK class com.amap.api.location.AMapLocation; not the vendor's code.
package com.amap.api.location;

import android.location.Location;

/**
 * One location fix: an android Location plus the AMap fields the app reads (error code, fix type,
 * address parts). The client fills the extra fields; the rest comes from the Location.
 */
public class AMapLocation extends Location {

    /** Fix from the GPS provider. */
    public static final int LOCATION_TYPE_GPS = 1;
    /** Fix from Wi-Fi (the network provider). */
    public static final int LOCATION_TYPE_WIFI = 5;

    int mErrorCode;
    String mErrorInfo = "success";
    String mLocationDetail = "";
    int mLocationType;
    int mSatellites;
    String mCountry = "";
    String mProvince = "";
    String mCity = "";
    String mCityCode = "";
    String mDistrict = "";
    String mAdCode = "";
    String mAddress = "";
    String mPoiName = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    public AMapLocation(Location location) {
        super(location);
    }

    /** 0 when the fix is good. */
    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorInfo() {
        return mErrorInfo;
    }

    public String getLocationDetail() {
        return mLocationDetail;
    }

    /** 1 GPS, 5 Wi-Fi/network; 0 for a fix that did not come from the client. */
    public int getLocationType() {
        return mLocationType;
    }

    public int getSatellites() {
        return mSatellites;
    }

    public String getCountry() {
        return mCountry;
    }

    public String getProvince() {
        return mProvince;
    }

    public String getCity() {
        return mCity;
    }

    public String getCityCode() {
        return mCityCode;
    }

    public String getDistrict() {
        return mDistrict;
    }

    public String getAdCode() {
        return mAdCode;
    }

    public String getAddress() {
        return mAddress;
    }

    public String getPoiName() {
        return mPoiName;
    }
}
