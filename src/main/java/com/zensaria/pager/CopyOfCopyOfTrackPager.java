/*
 * Shows one recorded run as a route on an AMap map, plus a list of per-kilometre times that slides
 * up over the map. The run comes from one of three places: a RunBean passed in, the bean already
 * in the shared static field, or the JSON cache. From its kilometre times the constructors take
 * the largest and smallest into mFast and mSlow and fill mDatas for MyAdapter, and initMap uses
 * its locations to centre the camera and draw the route. Tapping the bottom bar slides the track
 * and speed panels and flips mIsList; the animator callback then resizes the speed panel, and the
 * snap button passes the current mode to the hosting RecordDetailActivity.
 */
package com.zensaria.pager;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.activity.RecordDetailActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseSportPager;
import com.zensaria.bean.RunBean;
import com.zensaria.util.AnimationUtil;
import com.zensaria.util.AnimatorUtil;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.MapUtil;
import com.zensaria.view.TextProgressBar2;

import java.util.ArrayList;
import java.util.List;

public class CopyOfCopyOfTrackPager extends BaseSportPager {
    /**
     * Static, so every instance of this pager shares it: the constructor without a bean and
     * initMap both reuse whatever an earlier instance stored here.
     */
    private static RunBean mRunBean; // 单个跑步信息，包括经纬度
    private LinearLayout mLlTrack;
    private LinearLayout mLlTrackBottom;
    private ProgressDialog mProgressDialog;
    /**
     * Set from mRunBean.locations whenever initMap finds a bean; public and static, so other code
     * can read the last drawn route.
     */
    public static List<RunBean.Location> mBDLocations;// 经纬度集合
    private MapView mMvMap;
    private ListView mLvSpeed;
    private TextView mTvFast; // 最快
    private TextView mTvSlow;// 最慢
    /**
     * Per-kilometre times in seconds, in the order of data.kilometers; the adapter shows one row
     * per entry.
     */
    private List<Integer> mDatas = new ArrayList<Integer>();// 速度
    /**
     * Holds the largest kilometre time in seconds, which the labels and list treat as the slowest
     * kilometre.
     */
    private int mFast;
    /**
     * Holds the smallest kilometre time, shown as the fastest.
     */
    private int mSlow;
    private MyAdapter mAdapter;
    private TextView mTvTime;
    private TextView mTvSpeed;
    private TextView mTvDistance;
    private boolean mIsList = false; // 记录是否呈现列表
    /**
     * Pixels subtracted from the window height for the title area when mHasTab is true.
     */
    private static int mTitleHeight = 250;
    private AnimatorUtil mAnimator;
    /**
     * Duration given to every moveY call in onClick.
     */
    private int mAnimTime = 800;
    private ImageView mIvSnap;
    private AnimationUtil mAnimation;
    private TextView mTvEmpty;
    private LinearLayout mLlSpeed;
    private AMap mMap;
    /**
     * Read by the animator callback: true subtracts mTitleHeight from the panel height, false
     * subtracts only a fixed 22.
     */
    public boolean mHasTab = true;

    /**
     * Stores the given run in the shared static field, replacing any bean a previous instance
     * left. The view fields used below must already be set when super(context) returns.
     */
    public CopyOfCopyOfTrackPager(Context context, RunBean runBean) {
        super(context);
        mRunBean = runBean;
        mAnimator = new AnimatorUtil();
        mAnimator.setCallBack(new AnimatorUtil.onAnimator() {

            @Override
            public void onAnimEnd(View view) {
                // onClick has already flipped mIsList before the animation ends, so true means the
                // list was just opened. With a 1920 px window, a 200 px bottom bar and mHasTab,
                // the speed panel becomes 1920 - 200 - 250 = 1470 px tall.
                if (mIsList) {
                    // 设置最下面的layout高度
                    LinearLayout.LayoutParams params = null;
                    if (mHasTab) {
                        params = new LinearLayout.LayoutParams(MyApplication.mWinWidth,
                                MyApplication.mWinHeight
                                        - mLlTrackBottom.getHeight()
                                        - mTitleHeight);
                    } else {
                        params = new LinearLayout.LayoutParams(MyApplication.mWinWidth,
                                MyApplication.mWinHeight
                                        - mLlTrackBottom.getHeight() - 22);
                    }
                    mLlSpeed.setLayoutParams(params);
                }

            }
        });
        mAnimation = new AnimationUtil();
        // Scans every kilometre once, starting both values from the first entry: times 320, 290,
        // 345 give mFast 345 and mSlow 290. A time that is not an integer string makes parseInt
        // throw NumberFormatException.
        if (mRunBean.data.kilometers != null
                && mRunBean.data.kilometers.size() > 0) {
            mFast = Integer.parseInt(mRunBean.data.kilometers.get(0).time);
            mSlow = mFast;
            for (int i = 0; i < mRunBean.data.kilometers.size(); i++) {
                if (mFast < Integer.parseInt(mRunBean.data.kilometers.get(i).time)) {
                    mFast = Integer
                            .parseInt(mRunBean.data.kilometers.get(i).time);
                }
                if (mSlow > Integer
                        .parseInt(mRunBean.data.kilometers.get(i).time)) {
                    mSlow = Integer
                            .parseInt(mRunBean.data.kilometers.get(i).time);
                }
                mDatas.add(Integer
                        .parseInt(mRunBean.data.kilometers.get(i).time));
            }
        }
        // The fastest label gets the smallest time and the slowest label the largest. Seconds
        // split into minutes and seconds without zero padding, so 290 shows 4'50''; with no
        // kilometres both labels read 0'0''.
        mTvFast.setText("最快" + mSlow / 60 + "'" + mSlow % 60 + "''");
        mTvSlow.setText("最慢" + mFast / 60 + "'" + mFast % 60 + "''");
        if (mAdapter == null) {
            mAdapter = new MyAdapter();
            mLvSpeed.setAdapter(mAdapter);
        }
        // 事件监听
        mLlTrackBottom.setOnClickListener(this);
        mIvSnap.setOnClickListener(this);
        // Runs after mRunBean is assigned, so the map draws this run rather than a cached one.
        initMap();
        // 显示距离
        if (mRunBean.distance != null) {
            // Rounds the distance string to two decimals, so "3.14159" shows 3.14; a non-numeric
            // string makes parseDouble throw.
            mTvDistance.setText(String.format("%.2f",
                    Double.parseDouble(mRunBean.distance)));
        }

    }

    /**
     * Builds the pager without a run of its own; speed data and the map both come from the shared
     * static bean or, for the map only, the cache.
     */
    public CopyOfCopyOfTrackPager(Context context) {
        super(context);
        mAnimator = new AnimatorUtil();
        mAnimator.setCallBack(new AnimatorUtil.onAnimator() {

            @Override
            public void onAnimEnd(View view) {
                if (mIsList) {
                    // 设置最下面的layout高度
                    LinearLayout.LayoutParams params = null;
                    if (mHasTab) {
                        params = new LinearLayout.LayoutParams(MyApplication.mWinWidth,
                                MyApplication.mWinHeight
                                        - mLlTrackBottom.getHeight()
                                        - mTitleHeight);
                    } else {
                        params = new LinearLayout.LayoutParams(MyApplication.mWinWidth,
                                MyApplication.mWinHeight
                                        - mLlTrackBottom.getHeight() - 22);
                    }
                    mLlSpeed.setLayoutParams(params);
                }

            }
        });
        mAnimation = new AnimationUtil();
        // This reads the static mRunBean, which this constructor never assigns before this point.
        // It takes a bean left by an earlier instance; with none, no speed data is shown. initMap
        // loads one from the cache only afterwards.
        if (mRunBean != null && mRunBean.data.kilometers != null
                && mRunBean.data.kilometers.size() > 0) {
            mFast = Integer.parseInt(mRunBean.data.kilometers.get(0).time);
            mSlow = mFast;
            for (int i = 0; i < mRunBean.data.kilometers.size(); i++) {
                if (mFast < Integer.parseInt(mRunBean.data.kilometers.get(i).time)) {
                    mFast = Integer
                            .parseInt(mRunBean.data.kilometers.get(i).time);
                }
                if (mSlow > Integer
                        .parseInt(mRunBean.data.kilometers.get(i).time)) {
                    mSlow = Integer
                            .parseInt(mRunBean.data.kilometers.get(i).time);
                }
                mDatas.add(Integer
                        .parseInt(mRunBean.data.kilometers.get(i).time));
            }
            // Unlike the other constructor, the labels are set only when there is kilometre data
            // and are left untouched otherwise.
            mTvFast.setText("最快" + mSlow / 60 + "'" + mSlow % 60 + "''");
            mTvSlow.setText("最慢" + mFast / 60 + "'" + mFast % 60 + "''");
        }

        if (mAdapter == null) {
            mAdapter = new MyAdapter();
            mLvSpeed.setAdapter(mAdapter);
        }
        // 事件监听
        mLlTrackBottom.setOnClickListener(this);
        mIvSnap.setOnClickListener(this);
        // initMap may fill mRunBean from the cache here, but mDatas was filled earlier and stays
        // empty, so the list shows its empty view.
        initMap();
    }

    /**
     * 显示地图
     */
    private void initMap() {
        // 画地图
        if (mRunBean == null) {
            // Only when no bean is held: reads the cached JSON run record and parses it with Gson.
            // If that yields no bean, mRunBean stays null and nothing is drawn.
            String string = CacheUtils.getString("runRecord",
                    mContext, "runRecord", "");
            Gson gson = new Gson();
            mRunBean = gson.fromJson(string, RunBean.class);
        }
        if (mRunBean != null) {
            mBDLocations = mRunBean.locations;
            if (mBDLocations != null && mBDLocations.size() > 0) {
                // Centres the camera on the middle sample, index size / 2, so the point at index 2
                // of 5. Coordinates are stored as strings and parsed here; the view uses zoom 16,
                // bearing 0 and a 30 degree tilt.
                LatLng target = new LatLng(Double.parseDouble(mBDLocations
                        .get(mBDLocations.size() / 2).latitude), Double
                        .parseDouble(mBDLocations.get(mBDLocations.size() / 2).longitude));
                CameraPosition cpos = new CameraPosition.Builder()
                        .target(target).zoom(16).bearing(0).tilt(30).build();
                CameraUpdate update = CameraUpdateFactory
                        .newCameraPosition(cpos);
                mMap.moveCamera(update);
                // Drawn after the camera move, from the same location list.
                MapUtil.drawRoute2(mMap, mBDLocations, mContext);
            }
        }
    }

    /**
     * Handles the bottom bar and the snap button, the two views the constructors register with
     * this listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The slide distance is the track height minus the bottom bar height, so the bar stays
            // visible. With a 1000 px track and a 200 px bar, both panels move between 0 and -800
            // together, keeping the speed list directly under the bar.
            case R.id.ll_track_bottom:
                // 相应动画
                if (!mIsList) {
                    // 向上移动
                    mAnimator.moveY(mLlTrack, 0, -mLlTrack.getHeight()
                            + mLlTrackBottom.getHeight(), mAnimTime);
                    mAnimator.moveY(mLlSpeed, 0, -mLlTrack.getHeight()
                            + mLlTrackBottom.getHeight(), mAnimTime);

                } else {
                    // 打开
                    mAnimator.moveY(mLlTrack, -mLlTrack.getHeight()
                            + mLlTrackBottom.getHeight(), 0, mAnimTime);
                    mAnimator.moveY(mLlSpeed, -mLlTrack.getHeight()
                            + mLlTrackBottom.getHeight(), 0, mAnimTime);
                }
                // Flipped right after the animations start, so the end callback and the snap
                // button already see the new mode.
                mIsList = !mIsList;
                break;
            case R.id.iv_snap:
                // The cast requires mContext to be a RecordDetailActivity, otherwise
                // ClassCastException. List mode snaps with mode 2 and both the bar and the speed
                // panel; map mode uses mode 1 with only the bar.
                if (mIsList) {
                    ((RecordDetailActivity) mContext)
                            .startSnap(2, mLlTrackBottom, mLlSpeed);
                } else {
                    ((RecordDetailActivity) mContext)
                            .startSnap(1, mLlTrackBottom, null);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Inflates the layout and binds every view the constructors and adapter use; the Bebas font
     * from assets goes on the distance, time and speed numbers.
     */
    @Override
    protected View initView() {
        View view = View.inflate(mContext, R.layout.copy_of_pager_track2, null);
        mTvFast = (TextView) view.findViewById(R.id.tv_fastest);
        mTvSlow = (TextView) view.findViewById(R.id.tv_slowest);
        mTvDistance = (TextView) view.findViewById(R.id.tv_distance);
        mTvTime = (TextView) view.findViewById(R.id.tv_time);
        mTvSpeed = (TextView) view.findViewById(R.id.tv_speed);
        Typeface fontFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/Bebas_0.TTF");
        mTvDistance.setTypeface(fontFace);
        mTvTime.setTypeface(fontFace);
        mTvSpeed.setTypeface(fontFace);
        mLlTrack = (LinearLayout) view.findViewById(R.id.ll_track);
        mLlTrackBottom = (LinearLayout) view.findViewById(R.id.ll_track_bottom);
        mIvSnap = (ImageView) view.findViewById(R.id.iv_snap);
        mMvMap = (MapView) view.findViewById(R.id.mv_map);
        mMap = mMvMap.getMap();
        mLlTrackBottom = (LinearLayout) view.findViewById(R.id.ll_track_bottom);
        mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
        // Hidden at first; MyAdapter.getCount makes it visible when there are no kilometre times.
        mTvEmpty.setVisibility(View.GONE);
        mLlSpeed = (LinearLayout) view.findViewById(R.id.ll_speed);
        mLvSpeed = (ListView) view.findViewById(R.id.lv_speed);
        // The speed panel starts as tall as the whole window; the animator callback shrinks it
        // once the list is opened.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyApplication.mWinWidth,
                MyApplication.mWinHeight);
        mLlSpeed.setLayoutParams(params);
        return view;
    }

    /**
     * 适配器
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Shows the empty view as a side effect whenever the list asks for its size with no
            // data; nothing here hides it again.
            if (mDatas == null || mDatas.size() == 0) {
                mTvEmpty.setVisibility(View.VISIBLE);
                return 0;
            }
            return mDatas.size();
        }

        @Override
        public Object getItem(int position) {
            // No item objects or ids are provided; getView reads mDatas by position directly.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given but still looks up its child views each
            // time.
            if (convertView == null) {
                convertView = View.inflate(mContext,
                        R.layout.item_speed_list, null);
            }
            TextProgressBar2 tpb = (TextProgressBar2) convertView
                    .findViewById(R.id.tpb_speed);// 进度条
            TextView distance = (TextView) convertView
                    .findViewById(R.id.tv_distance);// 公里数
            TextView tvSpeed = (TextView) convertView
                    .findViewById(R.id.tv_small_total);// 时间
            distance.setText((position + 1) + ""); // 第几公里,从1开始
            // 根据数据，设置进度条
            if (mFast < 10) {
                tpb.setMaxCount(mFast + 1);
            } else if (mFast < 100) {
                tpb.setMaxCount(mFast + 10);
            } else {
                tpb.setMaxCount(mFast + 100);
            }
            tpb.setCurrentCount(mDatas.get(position));
            // 设置颜色
            // 最快
            if (mSlow == mDatas.get(position)) {
                tvSpeed.setTextColor(Color.RED);
            } else if (mFast == mDatas.get(position)) {
                tvSpeed.setTextColor(mContext.getResources().getColor(
                        R.color.me_beat_text));
            } else {
                tvSpeed.setTextColor(Color.parseColor("#999999"));
            }
            // Same minutes and seconds format as the labels, so 305 shows 5'5''.
            tvSpeed.setText(mDatas.get(position) / 60 + "'"
                    + mDatas.get(position) % 60 + "''");

            return convertView;
        }
    }
}
