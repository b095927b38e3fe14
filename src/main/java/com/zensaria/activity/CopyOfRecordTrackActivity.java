/*
 * Shows one recorded run across two pages that the user switches with two tabs, and turns
 * screenshots into shared images. Page 0 (the track pager) holds the map and the distance, time
 * and speed views, and page 1 holds the record list; the adapter serves both from mPagers by
 * index. Clicking a tab sets mType, switches the page and slides the indicator. Share takes a map
 * screenshot, saves it as snap.png and calls startSnap(0), which plays a white flash and then
 * opens ShareActivity. The map view receives this activity's create, resume, pause and destroy
 * calls.
 */
package com.zensaria.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseSportPager;
import com.zensaria.bean.TrackBean;
import com.zensaria.pager.CopyOfCopyOfTrackPager;
import com.zensaria.pager.RecordPager;
import com.zensaria.util.AnimatorUtil;
import com.zensaria.util.BitmapUtil;
import com.zensaria.util.MapUtil;
import com.zensaria.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录里面的某一次轨迹
 */
public class CopyOfRecordTrackActivity extends Activity implements View.OnClickListener {

    /**
     * Index of the page on screen, 0 or 1. onClick compares against it so that a tab already shown
     * does not switch pages or animate again.
     */
    private int mType = 0; //当前轨迹页面

    private NoScrollViewPager mVpContent;

    /**
     * Index 0 must be the track pager, because initData looks up the map and figure views in its
     * root, and index 1 the record pager; instantiateItem serves pages by this index.
     */
    private List<BaseSportPager> mPagers = new ArrayList<>();

    private TextView mTvTrack;
    private TextView mTvRecord;

    private ImageView mIvBack;
    private ImageView mIvShare;

    private TextView mTvDistance;
    private TextView mTvTime;
    private TextView mTvSpeed;

    private TextView mTvIndicator;

    private MapView mMapView;

    /**
     * Set only when the track pager's root contains mv_map.
     */
    private AMap mMap;

    private TrackBean mTrackBean = new TrackBean();

    /**
     * Returned by getPageTitle by position, so it needs at least as many entries as mPagers.
     */
    private String[] mTabs = {"我的足迹",  "记录列表"};

    private AnimatorUtil mAnimatorUtil;

    private ImageView mIvShine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copy_of_activity_record_track);

        initView();

        initData();

        // mMapView is found in initData, so this call has to come after it; it also passes the
        // saved state to the map.
        mMapView.onCreate(savedInstanceState);

        // Page changes are made in onClick, with setCurrentItem and mType kept in step.
        mVpContent.setAdapter(new MyAdapter());
        mVpContent.setScrollble(false);

        mIvBack.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mTvTrack.setOnClickListener(this);
        mTvRecord.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {

        mAnimatorUtil = new AnimatorUtil();

        mPagers.add(new CopyOfCopyOfTrackPager(this));
        mPagers.add(new RecordPager(this));

        // These views come from the track pager's root, not from the activity layout, so they can
        // be looked up before the adapter attaches the page.
        mTvDistance = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_distance);
        mTvTime = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_time);
        mTvSpeed = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_speed);

        mMapView = (MapView) mPagers.get(0).mRootView.findViewById(R.id.mv_map);
        if( null != mMapView ){
            mMap = mMapView.getMap();
        }
    }

    private void initView() {

        mIvBack  = (ImageView) findViewById(R.id.title_left);
        mIvShare = (ImageView) findViewById(R.id.iv_share);

        mTvTrack  = (TextView) findViewById(R.id.tv_track);
        mTvRecord = (TextView) findViewById(R.id.tv_record);
        mTvIndicator = (TextView) findViewById(R.id.tv_indicator);

        mVpContent = (NoScrollViewPager) findViewById(R.id.vp_content);

        // 用来做截图后的一道白光
        mIvShine = (ImageView) findViewById(R.id.iv_shine);
    }

    /**
     *截图
     * @param type 0表示分享已保存的地图截图，1表示截的是地图，2表示截的是记录列表
     * @param bottom 底部视图
     * @param list 列表视图
     */
    public void startSnap(final int type, final View bottom, final View list){

        mIvShine.setVisibility(View.VISIBLE);
        // Fades the shine from opaque to transparent over 1000 ms. The capture and the launch of
        // the next screen run only when the fade ends.
        final ObjectAnimator animator = ObjectAnimator.ofFloat(mIvShine, "alpha", 1,0).setDuration(1000);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // For type 0 the image was saved as snap.png by the share click before this call,
                // so only the share screen is opened.
                switch (type){
                    case 0: {
                        Intent intent2 = new Intent(CopyOfRecordTrackActivity.this, ShareActivity.class);
                        intent2.putExtra("mode", 0);
                        intent2.putExtra("name","snap.png");
                        startActivity(intent2);
                        break;
                    }
                    case 1:
                        // Type 1 asks the map for a fresh screenshot. The result arrives in the
                        // callback, where it is combined with a capture of bottom, saved as
                        // snap_map.png and handed to SnapActivity by name.
                        mMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

                            @Override
                            public void onMapScreenShot(Bitmap arg0, int arg1) {
                            }

                            @Override
                            public void onMapScreenShot(Bitmap snap) {

                                //生成bitmap
                                Bitmap bitmap = BitmapUtil.combina(snap, MapUtil.snap(bottom));

                                // The cache path is stored in a static field on MyApplication and
                                // filled from the external cache dir the first time it is needed.
                                // After that it is reused.
                                if (MyApplication.sCachePath == null) {
                                    MyApplication.sCachePath = getExternalCacheDir().getPath();
                                }
                                BitmapUtil.writeBitmap(bitmap, MyApplication.sCachePath, "snap_map.png");

                                Intent intent = new Intent(CopyOfRecordTrackActivity.this, SnapActivity.class);
                                intent.putExtra("name", "snap_map.png");
                                startActivity(intent);
                            }
                        });

                        break;
                    case 2: {

                        // Type 2 does not use the map. It combines the captures of bottom and list
                        // and saves the result as snap_list.png.
                        Bitmap bitmap = BitmapUtil.combina(MapUtil.snap(bottom), MapUtil.snap(list));

                        if( MyApplication.sCachePath == null ){
                            MyApplication.sCachePath = getExternalCacheDir().getPath();
                        }

                        BitmapUtil.writeBitmap(bitmap, MyApplication.sCachePath, "snap_list.png");

                        Intent intent2 = new Intent(CopyOfRecordTrackActivity.this, SnapActivity.class);
                        intent2.putExtra("name", "snap_list.png");
                        startActivity(intent2);
                        break;
                    }
                }
                // Runs for every type, including an unknown one. For type 1 it runs before the
                // screenshot callback starts SnapActivity.
                MyApplication.sLogins.add(CopyOfRecordTrackActivity.this);

                mIvShine.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }
        });
        animator.start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left: // 点击返回按钮
                finish();
                break;

            case R.id.tv_track:// 点击轨迹

                if (mType != 0) { // 当前不是轨迹

                    mVpContent.setCurrentItem(0);
                    mType = 0;

                    indicatorAnim(mType);
                }
                break;

            case R.id.tv_record:// 点击记录

                if (1 != mType) { // 当前不是记录
                    mVpContent.setCurrentItem(1);
                    mType = 1;

                    indicatorAnim(mType);
                }

                break;
            case R.id.iv_share:// 点击分享

                // Blocks repeat screenshots while one is pending. onPause turns it back on, so it
                // stays off until this activity is paused, for example when the next screen opens.
                mIvShare.setEnabled(false);

                mMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

                    @Override
                    public void onMapScreenShot(Bitmap arg0, int arg1) {
                    }
                    @Override
                    public void onMapScreenShot(Bitmap snap) {

                        if( MyApplication.sCachePath == null ){
                            MyApplication.sCachePath = getExternalCacheDir().getPath();
                        }
                        // Saved under the name that case 0 of startSnap passes to ShareActivity.
                        MapUtil.saveMapSnap(snap, MyApplication.sCachePath, "snap.png");

                        // Both views are null because case 0 uses neither of them.
                        startSnap(0, null, null);
                    }
                });
                break;
        }
    }

    /**
     * 指示器动画
     */
    private void indicatorAnim(int type) {

        // Slides the indicator by half the window width in 200 ms. With a width of 1080 it goes
        // from 540 to 0 for the track tab and from 0 to 540 for the record tab. Any other type
        // does nothing.
        switch (type) {
            case 0:// 动画向左
                mAnimatorUtil.moveX(mTvIndicator, MyApplication.mWinWidth/2, 0, 200);
                break;

            case 1:// 动画向右
                mAnimatorUtil.moveX(mTvIndicator, 0, MyApplication.mWinWidth/2, 200);
                break;
        }
    }

    /**
     * Does not inflate views. It hands out the root views that were built once in mPagers.
     */
    class MyAdapter extends PagerAdapter {

        @Override
        public CharSequence getPageTitle(int position) {
            return mTabs[position];
        }

        @Override
        public int getCount() {
            return mPagers.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // instantiateItem returns the page view itself, so identity is the match.
            return arg0 == arg1;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Only detaches the view. The root stays in mPagers and is added again by
            // instantiateItem.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPagers.get(position).mRootView);
            return mPagers.get(position).mRootView;
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The map view is absent if the track pager has no mv_map.
        if (mMapView != null) {
            mMapView.onDestroy();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mMapView != null) {
            mMapView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Re-enables share, which the share click turned off.
        mIvShare.setEnabled(true);
        if (mMapView != null) {
            mMapView.onPause();
        }
    }

}
