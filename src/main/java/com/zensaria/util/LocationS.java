/*
 * Holds one shared AMap location client and the state of a tracked run in static fields.
 * initLocation must run before startLoc, because startLoc uses the client it builds and the
 * listener saves through the SQLHelper it creates. startLoc raises mIsLoc, starts a one-second
 * handler tick that counts mSecond, and starts location updates. Each accepted fix is appended to
 * mBDLocations, and its distance from the previous fix is added up with MapUtil.getDistance. The
 * snapshot bean is then written to the database as Gson JSON. stopLoc stops the tick and the
 * client and resets the counters and lists.
 */
package com.zensaria.util;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.zensaria.bean.CrashSportBean;
import com.zensaria.sqlhelper.SQLHelper;

import java.util.ArrayList;
import java.util.List;

public class LocationS {
    private static Activity mActivity;

    public static int mFromType = -1;

    /**
     * Accepted fixes in arrival order; stopLoc swaps in a new empty list rather than clearing this
     * one.
     */
    public static List<AMapLocation> mBDLocations = new ArrayList<>();

    public static AMapLocationClient mLocationClient;

    /**
     * Seconds counted by mHandler while mIsLoc is set. stopLoc sets it to -1 so that the
     * zero-delay tick sent by the next startLoc brings it to 0.
     */
    public static int mSecond = 0;
    public static boolean mIsLoc = false;
    /**
     * Running total in kilometres, since MapUtil.getDistance uses an earth radius of 6371.
     */
    public static double mDistance = 0.0;

    /**
     * One entry per accepted fix after the first: its distance in km from the accepted fix before
     * it.
     */
    public static List<Double> mDistances = new ArrayList<>();

    /**
     * Value of mSecond when the last fix was accepted.
     */
    public static int mBefTime;

    public static List<Integer> mBreakBDs = new ArrayList<>();

    private static SQLHelper mHelper;


    /**
     * Signal level from 0 to 4, written by getStrength.
     */
    public static int sStrength;
    /**
     * The listener stores references to mBreakBDs and mDistances in this bean. Because stopLoc
     * replaces those lists instead of clearing them, the bean keeps the old contents until the
     * next accepted fix reassigns them.
     */
    private static CrashSportBean mCrashSportBean = new CrashSportBean();


    public static AMapLocationClient initLocation(Activity activity, int locInterval) {
        mActivity = activity;

        // Restarts the bean's point and timestamp lists on each call, then refills them from the
        // fixes already held in mBDLocations.
        mCrashSportBean.bDLocations = new ArrayList<>();
        mCrashSportBean.bDLTimeStamps = new ArrayList<>();
        mHelper = new SQLHelper(activity);
        //无论什么情况，都会把这个Bean序列化成字符串存到数据库。
        //先把单例中已经定位好的点放到这个序列化bean中去。
        for (int i = 0; i < mBDLocations.size(); i++) {
            mCrashSportBean.bDLocations.add(new LatLng(mBDLocations.get(i).getLatitude(), mBDLocations.get(i).getLongitude()));
            mCrashSportBean.bDLTimeStamps.add(mBDLocations.get(i).getTime());
        }

        // The client is built once; callers start it with startLoc. Later calls return it, though
        // they still reset the bean lists and replace mHelper and mActivity.
        if (mLocationClient == null) {
            mLocationClient = new AMapLocationClient(activity.getApplicationContext());

            //设置定位参数
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            //设置定位间隔,单位毫秒
            mLocationOption.setInterval(locInterval);  //多久回调一次
            mLocationClient.setLocationOption(mLocationOption);  // 设置定位参数

            mLocationClient.setLocationListener(listener);
        }
        return mLocationClient;
    }

    /**
     * mLocationClient is dereferenced here, so initLocation must have run first.
     */
    public static void startLoc() {
        mIsLoc = true;
        // A zero-delay message begins the tick chain that mHandler then renews every second.
        mHandler.sendEmptyMessageDelayed(0, 0);
        mLocationClient.startLocation();
    }

    public static void stopLoc() {
        mIsLoc = false;
        mSecond = -1;

        mDistance = 0.0;
        mDistances = new ArrayList<>();
        mBDLocations = new ArrayList<>();
        mBreakBDs = new ArrayList<>();

        // Drops any tick already queued, so mSecond stays at -1 even if a message was pending.
        mHandler.removeCallbacksAndMessages(null);

        if (null != mLocationClient && mLocationClient.isStarted()) {
            mLocationClient.stopLocation();    // 停止定位
        }
    }

    //接收定位结果消息
    public static AMapLocationListener listener = new AMapLocationListener() {
        // Fixes with accuracy above 28 or a latitude or longitude of 0 are dropped before anything else,
        // including the strength update.
        @Override
        public void onLocationChanged(AMapLocation loc) {
            /**
             * 精度大于28的误差很大，忽略越好。
             */
            if (loc.getAccuracy() > 28
                    || 0 == loc.getLatitude()
                    || 0 == loc.getLongitude()) {
                return;
            }

            // && binds tighter than ||, so the first fix to pass the filter is always taken, and
            // later fixes only when their location type is neither 2 nor 4.
            if (mBDLocations.size() <= 0 || 2 != loc.getLocationType() && 4 != loc.getLocationType()) {
                mBDLocations.add(loc);
                mBefTime = mSecond;
                if (mBDLocations.size() > 1) {
                    LatLng first = new LatLng(mBDLocations.get(mBDLocations.size() - 2).getLatitude(),
                            mBDLocations.get(mBDLocations.size() - 2).getLongitude());
                    LatLng end = new LatLng(loc.getLatitude(), loc.getLongitude());
                    // Adds the segment from the previous accepted fix. For two fixes 0.009 degrees
                    // of latitude apart on one meridian, this adds about 1.0 km.
                    mDistances.add(MapUtil.getDistance(first, end));
                    mDistance += MapUtil.getDistance(first, end);
                }

                mCrashSportBean.isContinue = false;
                mCrashSportBean.bDLocations.add(new LatLng(loc.getLatitude(), loc.getLongitude()));
                mCrashSportBean.bDLTimeStamps.add(loc.getTime());
                mCrashSportBean.breakBDs = mBreakBDs;
                mCrashSportBean.second = mSecond;
                mCrashSportBean.befTime = mBefTime;
                mCrashSportBean.totalDistance = mDistance;
                mCrashSportBean.distances = mDistances;

                // The whole bean, with every point so far, is serialized and saved again on each
                // accepted fix.
                mHelper.saveRun(mHelper, new Gson().toJson(mCrashSportBean));
            }

            // The filter above stops accuracies over 28, so for real values the listener only
            // produces levels 2, 3 and 4.
            getStrength(loc.getAccuracy());
        }

    };

    /**
     * Uses strict upper bounds: accuracy 10 gives 4, 15 gives 3, 20 gives 2, 40 gives 1, and 46 or
     * more gives 0.
     */
    public static void getStrength(float accuracy) {
        if (accuracy < 11) {
            sStrength = 4;
        } else if (accuracy < 16) {
            sStrength = 3;
        } else if (accuracy < 36) {
            sStrength = 2;
        } else if (accuracy < 46) {
            sStrength = 1;
        } else {
            sStrength = 0;
        }
    }

    /**
     * Created with no Looper argument, so it runs on the Looper of the thread that first
     * initialises LocationS.
     */
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The chain ends once mIsLoc is false; stopLoc also removes any tick still queued.
            if (mIsLoc) {
                mSecond++;
                mHandler.sendEmptyMessageDelayed(0, 1000);
            }

        }
    };
}
