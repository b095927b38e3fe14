/*
 * Helpers for an AMap screen. initLocation connects a LocationSource to the map, turns on the
 * my-location layer without its button, and creates and starts a high-accuracy client only when
 * the caller passes none. setLocationStyle replaces the my-location icon with an app drawable and
 * makes the accuracy circle transparent. drawRoute adds a single dotted blue polyline through the
 * given points.
 */
package com.zensaria.util;

import android.content.Context;
import android.graphics.Color;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.zensaria.R;

import java.util.List;

public class LocationUtil {
    /**
     * A non-null client is returned as is, with no new options, listener or start, while the map
     * settings above are still applied on each call.
     */
    public static AMapLocationClient initLocation(final AMap aMap, LocationSource locationSource,
                                                  AMapLocationClient mlocationClient, AMapLocationListener locationListener,
                                                  Context context, int locInterval) {
        aMap.setLocationSource(locationSource);// 设置定位监听
        UiSettings mUiSettings = aMap.getUiSettings();
        mUiSettings.setMyLocationButtonEnabled(false);
        aMap.setMyLocationEnabled(true);

        aMap.setMyLocationType(2);//设置定位类型

        //设置定位参数
        if (null == mlocationClient) {
            mlocationClient = new AMapLocationClient(context);
            AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
            mlocationClient.setLocationListener(locationListener); //设置定位监听
            mLocationOption.setInterval(locInterval);//设置定位间隔,单位毫秒
            // 设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
            mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
            // 设置定位参数
            mlocationClient.setLocationOption(mLocationOption);
            // Starts at once, unlike LocationS, where startLoc starts the client in a separate
            // step.
            mlocationClient.startLocation();// 启动定位
        }
        return mlocationClient;
    }

    public static void setLocationStyle(AMap aMap) {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.my_location));
        // Centres the icon on the fix.
        myLocationStyle.anchor(0.5f, 0.5f);
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(4);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        aMap.setMyLocationStyle(myLocationStyle);
    }


    public static void drawRoute(AMap aMap, List<LatLng> position) {
        PolylineOptions polylineOptions = new PolylineOptions();
        polylineOptions.color(Color.BLUE);
        polylineOptions.setDottedLine(true);
        // With null or fewer than two points, the polyline is still added, just with no points.
        if (position != null && position.size() > 1) {
            for (int i = 0; i < position.size(); i++) {
                polylineOptions.add(position.get(i));
            }
        }

        aMap.addPolyline(polylineOptions);
    }


}
