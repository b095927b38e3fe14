/*
 * Shows a run's route on a map. On creation it binds the title bar and map view to fields
 * inherited from BaseMapActivity, centres the camera on the newest recorded point, and draws all
 * points as a route. The point list is the same list object that LocationS holds, read when this
 * activity is constructed.
 */
package com.zensaria.activity;

import android.os.Bundle;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseMapActivity;
import com.zensaria.util.LocationS;
import com.zensaria.util.MapUtil;

import java.util.List;

public class RouteActivity extends BaseMapActivity {

    // The points of the run under way, kept by LocationS while the run screen is closed.
    public List<AMapLocation> mBDLocations = LocationS.mBDLocations;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_route);
        initView();
        // Must come after initView, which assigns mMapView; called earlier, mMapView would still
        // be unset.
        mMapView.onCreate(savedInstanceState);
        if (mMapView != null) {
            mMap = mMapView.getMap();
        }

        // With a null or empty list the camera keeps its default position.
        if (mBDLocations != null && mBDLocations.size() > 0) {
            // The last element is taken as the newest point. The camera targets it at zoom 16,
            // bearing 0, tilt 30.
            LatLng latLng = new LatLng(mBDLocations.get(mBDLocations.size() - 1).getLatitude(), mBDLocations.get(mBDLocations.size() - 1).getLongitude());
            CameraPosition cpos = new CameraPosition.Builder().target(latLng).zoom(16f).bearing(0).tilt(30f).build();
            CameraUpdate update = CameraUpdateFactory.newCameraPosition(cpos);
            mMap.moveCamera(update);
        }

        MapUtil.drawRoute(mMap, mBDLocations);

    }

    private void initView() {
        initTitle();
        mMapView = (MapView) findViewById(R.id.mv_map);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.close_night_mode);
        mIvTitleLeft.setPadding(10, 0, 0, 0);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("跑步");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setImageResource(R.drawable.camera);

        // -1 is MATCH_PARENT, so the bar spans the full width at the application's title height.
        // The top padding is half that height; a height of 120 gives 60.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        // These flags let the window draw beneath the status and navigation bars.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }
}
