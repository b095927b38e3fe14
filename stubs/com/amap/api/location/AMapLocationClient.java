// Stand-in for the AMap (Gaode) location SDK class com.amap.api.location.AMapLocationClient; not the vendor's code.
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Location client over Android's own LocationManager: startLocation asks the providers of the
 * option's mode for updates at the option's interval, and each android Location reaches the
 * listener, on the main thread, as an AMapLocation (error code 0, type 1 for GPS, 5 for network).
 * With setNeedAddress the address fields are looked up through the platform Geocoder on a worker
 * thread before the fix is handed on.
 */
public class AMapLocationClient {

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption mOption = new AMapLocationClientOption();
    private AMapLocationListener mListener;
    private boolean mStarted;
    private ExecutorService mGeocodeExecutor;

    private final LocationListener mProviderListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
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
    };

    public AMapLocationClient(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Takes effect at the next startLocation (or at once if already started). */
    public void setLocationOption(AMapLocationClientOption option) {
        mOption = option;
        if (mStarted) {
            mLocationManager.removeUpdates(mProviderListener);
            requestUpdates();
        }
    }

    public void setLocationListener(AMapLocationListener listener) {
        mListener = listener;
    }

    public void startLocation() {
        if (mStarted) {
            return;
        }
        mStarted = true;
        requestUpdates();
    }

    public void stopLocation() {
        if (!mStarted) {
            return;
        }
        mStarted = false;
        mLocationManager.removeUpdates(mProviderListener);
        if (mGeocodeExecutor != null) {
            mGeocodeExecutor.shutdownNow();
            mGeocodeExecutor = null;
        }
    }

    /** Stops the updates and lets go of the listener; the client is not used again. */
    public void onDestroy() {
        stopLocation();
        mListener = null;
    }

    public boolean isStarted() {
        return mStarted;
    }

    private void requestUpdates() {
        List<String> providers = new ArrayList<>();
        AMapLocationClientOption.AMapLocationMode mode = mOption.getLocationMode();
        if (mode != AMapLocationClientOption.AMapLocationMode.Battery_Saving) {
            providers.add(LocationManager.GPS_PROVIDER);
        }
        if (mode != AMapLocationClientOption.AMapLocationMode.Device_Sensors) {
            providers.add(LocationManager.NETWORK_PROVIDER);
        }
        List<String> present = mLocationManager.getAllProviders();
        try {
            for (String provider : providers) {
                if (present.contains(provider)) {
                    mLocationManager.requestLocationUpdates(provider, mOption.getInterval(), 0,
                            mProviderListener, Looper.getMainLooper());
                }
            }
        } catch (SecurityException e) {
            // No location permission: reported once as a failed fix, as the SDK does (code 12).
            mLocationManager.removeUpdates(mProviderListener);
            mStarted = false;
            final AMapLocation failed = new AMapLocation("");
            failed.mErrorCode = 12;
            failed.mErrorInfo = "missing location permission";
            failed.mLocationDetail = e.getMessage() != null ? e.getMessage() : "";
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onLocationChanged(failed);
                    }
                }
            });
        }
    }

    @SuppressWarnings("deprecation")
    private void onFix(Location location) {
        if (!mStarted || (!mOption.isMockEnable() && location.isFromMockProvider())) {
            return;
        }
        if (mOption.isOnceLocation()) {
            stopLocation();
        }
        final AMapLocation fix = new AMapLocation(location);
        // In this stub every fix that is not from GPS is typed 5 (Wi-Fi), whereas the AMap SDK
        // also reports other fix types, such as 6 for a cell-tower fix.
        fix.mLocationType = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? AMapLocation.LOCATION_TYPE_GPS : AMapLocation.LOCATION_TYPE_WIFI;
        Bundle extras = location.getExtras();
        if (extras != null) {
            fix.mSatellites = extras.getInt("satellites");
        }
        if (mOption.isNeedAddress() && Geocoder.isPresent()) {
            if (mGeocodeExecutor == null) {
                // One thread keeps the fixes in order.
                mGeocodeExecutor = Executors.newSingleThreadExecutor();
            }
            mGeocodeExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    fillAddress(fix);
                    mMainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            deliver(fix);
                        }
                    });
                }
            });
        } else {
            deliver(fix);
        }
    }

    private void deliver(AMapLocation fix) {
        if (mListener != null) {
            mListener.onLocationChanged(fix);
        }
    }

    @SuppressWarnings("deprecation")
    private void fillAddress(AMapLocation fix) {
        try {
            List<Address> found = new Geocoder(mContext, Locale.getDefault())
                    .getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
            if (found == null || found.isEmpty()) {
                return;
            }
            Address a = found.get(0);
            fix.mCountry = nonNull(a.getCountryName());
            fix.mProvince = nonNull(a.getAdminArea());
            fix.mCity = nonNull(a.getLocality() != null ? a.getLocality() : a.getSubAdminArea());
            fix.mDistrict = nonNull(a.getSubLocality());
            fix.mPoiName = nonNull(a.getFeatureName());
            StringBuilder line = new StringBuilder();
            for (int i = 0; i <= a.getMaxAddressLineIndex(); i++) {
                if (line.length() > 0) {
                    line.append(' ');
                }
                line.append(a.getAddressLine(i));
            }
            fix.mAddress = line.toString();
        } catch (IOException | IllegalArgumentException e) {
            // No address for this fix: the fields stay empty.
        }
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }
}
