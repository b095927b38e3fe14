/*
 * Shows the details of one recorded run. It builds a RunBean in one of three ways, chosen by the
 * "type" extra: from a serialized list record, from a serialized RunBean, or by fetching the run
 * by runId over the network. That bean goes to a single track pager inside a NoScrollViewPager,
 * and the activity fills the pager's distance, time, speed and statistics views. For types 1 and 2
 * the pager is built in onCreate; for type 3 the pager list starts empty and the network callback
 * builds the pager, binds its views and starts its MapView. The share button saves a map
 * screenshot and calls startSnap, which fades a shine overlay and then opens a share screen with
 * formatted figures. The lifecycle callbacks forward to whichever MapView is current.
 */
package com.zensaria.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.MapView;
import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseSportPager;
import com.zensaria.bean.OneRunBean;
import com.zensaria.bean.RunBean;
import com.zensaria.bean.RunRecordBean;
import com.zensaria.pager.CopyOfCopyOfTrackPager;
import com.zensaria.util.AnimatorUtil;
import com.zensaria.util.BitmapUtil;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.MapUtil;
import com.zensaria.util.NetUtil;
import com.zensaria.util.TrackDataUtil;
import com.zensaria.view.NoScrollViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class RecordDetailActivity extends Activity implements View.OnClickListener {

	private ImageView mIvBack, mIvShare, mIvShine;
	private NoScrollViewPager mVpContent;

	private MyAdapter mAdapter;
	private List<BaseSportPager> mPagers;
	/**
	 * Tab titles indexed by pager position. At most one pager is ever in mPagers, so only the
	 * first title is returned.
	 */
	private String[] mTabs = { "我的足迹", "记录列表" };

	/**
	 * Source of the run, taken from the "type" extra: 1 means a RunBean passed in directly, 2
	 * means a list record that is converted, and 3 means the run is fetched by runId.
	 */
	private int mType;
	/**
	 * mFTime holds the smallest and mSTime the largest per-kilometre time in the run's kilometers
	 * list. For times "300", "280" and "320", mFTime is 280 and mSTime is 320.
	 */
	private int mSTime, mFTime;

	private AMap mMap;
	private MapView mMapView;
	private TextView mTvDistance, mTvTime, mTvSpeed;
	// 统计数据
	private RelativeLayout mRLStatistics;
	private TextView mTvStep, mTvTStep, mTvCal, mTvFSpeed;
	private Bundle mBundle;

	
	/**
	 * Because this field is static it outlives any one activity instance. Both converters reuse it
	 * when it is non-null and overwrite its fields.
	 */
	private static RunBean mRunBean;
	
	private AnimatorUtil mAnimatorUtil;
	private String mRunId;
	/**
	 * True between onResume and onPause. It lets a MapView created later, in the network callback,
	 * receive the onResume it would otherwise miss.
	 */
	private boolean mResumed;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_record_detail);
		// Kept so the MapView's onCreate can get the saved state, including when the view is
		// created later in the network callback.
		mBundle = savedInstanceState;
		// Integer.parseInt throws NumberFormatException when the extra is missing or is not a
		// number.
		mType = Integer.parseInt(getIntent().getStringExtra("type"));
		if (2 == mType) {
			// record2RunBean fills and returns mRunBean itself, so this assignment stores the same
			// object.
			mRunBean = record2RunBean((RunRecordBean.TList) getIntent().getSerializableExtra("record"));
			mRunId = getIntent().getStringExtra("runId");
		} else if (3 == mType) {
			mRunId=getIntent().getStringExtra("runId");
			// The fetch does not set mRunBean before initData runs, so initData adds no pager and
			// the pager view starts empty.
			getNetData();
		} else if (1 == mType) {
			mRunBean = (RunBean) getIntent().getSerializableExtra("runBean");
			mRunId = getIntent().getStringExtra("runId");
			if (mRunBean.data.kilometers != null && mRunBean.data.kilometers.size() > 0) {
				mFTime = Integer.parseInt(mRunBean.data.kilometers.get(0).time);
				mSTime = Integer.parseInt(mRunBean.data.kilometers.get(0).time);
				for (int i = 0; i < mRunBean.data.kilometers.size(); i++) {
					if (mFTime > Integer.parseInt(mRunBean.data.kilometers.get(i).time)) {
						mFTime = Integer.parseInt(mRunBean.data.kilometers.get(i).time);
					}
					if (mSTime < Integer.parseInt(mRunBean.data.kilometers.get(i).time)) {
						mSTime = Integer.parseInt(mRunBean.data.kilometers.get(i).time);
					}
				}
			}
		}
		// initData must run before setAdapter, because the adapter's getCount reads mPagers, and
		// mPagers stays null until initData creates it.
		initView();
		initData();
		mAdapter = new MyAdapter();
		mVpContent.setAdapter(mAdapter);
		mVpContent.setScrollble(false);

		mIvBack.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
	}

	/**
	 * Views are looked up in the pager's root view, not in the activity layout, because they
	 * belong to the pager's page.
	 */
	private void initData() {
		mAnimatorUtil = new AnimatorUtil();
		mPagers = new ArrayList<BaseSportPager>();
		if (3 != mType) {
			mPagers.add(new CopyOfCopyOfTrackPager(this, mRunBean));
			mTvDistance = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_distance);
			mTvTime = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_time);
			mTvSpeed = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_speed);
			mRLStatistics = (RelativeLayout) mPagers.get(0).mRootView.findViewById(R.id.rl_statistics);
			mTvStep = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_step_value);
			mTvTStep = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_tstep_value);
			mTvCal = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_cal_value);
			mTvFSpeed = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_speed_value);
			mMapView = (MapView) mPagers.get(0).mRootView.findViewById(R.id.mv_map);
			if (mMapView != null) {
				mMap = mMapView.getMap();
			}
			// The MapView needs onCreate with the saved state before onResume, which the
			// activity's onResume forwards to it.
			mMapView.onCreate(mBundle);
			if (mRunBean != null) {
				// The distance string is divided by 1000 before display, so "5230" becomes 5.23.
				TrackDataUtil.showDistance(mTvDistance, Double.parseDouble(mRunBean.distance) / 1000, this);
				TrackDataUtil.showTime(mTvTime, Integer.parseInt(mRunBean.duration), this);
				TrackDataUtil.showSpeed(mTvSpeed, Integer.parseInt(mRunBean.duration),
						Double.parseDouble(mRunBean.distance) / 1000, this);
				// 设置统计数据
				mTvStep.setText(MyApplication.sRunStep / 2 + "");
				String stepNum = CacheUtils.getString(this, "stepNum", "");
				if(TextUtils.isEmpty(stepNum)){
					mTvTStep.setText((MyApplication.sRunStep / 2) + "");
				}else {
					// The cached "stepNum" value is split on commas and its second field is added.
					// For "x,4000" with sRunStep 1200, the view shows 4000 + 600 = 4600.
					mTvTStep.setText((Integer.parseInt(stepNum.split(",")[1]) + MyApplication.sRunStep / 2) + "");
				}
				// A null view is passed and the returned value is used as the text.
				mTvCal.setText(TrackDataUtil.showCal(null, Double.parseDouble(mRunBean.distance) / 1000, this, 60,
						Integer.parseInt(mRunBean.duration)));
				// The smallest kilometre time, mFTime, is passed where the other speed calls pass
				// the total duration.
				mTvFSpeed.setText(TrackDataUtil.showSpeed(null, mFTime, Double.parseDouble(mRunBean.distance) / 1000,
						this));
			}
		}
	}

	
	/**
	 * The cached token is sent as userCode, together with the runId taken from the intent.
	 */
	private void getNetData() {
		String url = URLConstant.GETRUNING + "?userCode=" + CacheUtils.getString(this, "token", "") + "&runId="
				+ mRunId;
		NetUtil.getNetData(RecordDetailActivity.this, null, url, new NetUtil.NetCallBack() {

			@Override
			public void onResponse(String json) {
				OneRunBean runBean = new Gson().fromJson(json, OneRunBean.class);
				// A successful response is converted into mRunBean, and the pager list is replaced
				// so it holds only the new pager.
				if (runBean != null && runBean.meta.success) {
					One2RunBean(runBean.entity);
					mPagers.clear();
					mPagers.add(new CopyOfCopyOfTrackPager(RecordDetailActivity.this, mRunBean));
					// The count goes from 0 to 1 here, so the adapter builds the new page. The
					// view lookups below then bind to that page's fresh views.
					mAdapter.notifyDataSetChanged();
					mTvDistance = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_distance);
					mTvTime = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_time);
					mTvSpeed = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_speed);
					mRLStatistics = (RelativeLayout) mPagers.get(0).mRootView.findViewById(R.id.rl_statistics);
					mTvStep = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_step_value);
					mTvTStep = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_tstep_value);
					mTvCal = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_cal_value);
					mTvFSpeed = (TextView) mPagers.get(0).mRootView.findViewById(R.id.tv_speed_value);
					mMapView = (MapView) mPagers.get(0).mRootView.findViewById(R.id.mv_map);
					// The MapView is created only now, so it gets onCreate here. If onResume has
					// already run, the resume is forwarded by hand.
					mMapView.onCreate(mBundle);
					if (mResumed) {
						mMapView.onResume();
					}
					if (mMapView != null) {
						mMap = mMapView.getMap();
					}
					if (mRunBean != null) {
						TrackDataUtil.showDistance(mTvDistance, Double.parseDouble(mRunBean.distance) / 1000, RecordDetailActivity.this);
						TrackDataUtil.showTime(mTvTime, Integer.parseInt(mRunBean.duration), RecordDetailActivity.this);
						TrackDataUtil.showSpeed(mTvSpeed, Integer.parseInt(mRunBean.duration),
								Double.parseDouble(mRunBean.distance) / 1000, RecordDetailActivity.this);
						// For fetched runs the statistics block is hidden, and the step, calorie
						// and fastest-speed views are left unfilled.
						mRLStatistics.setVisibility(View.GONE);
					}
				}
			}

			// Failures are ignored, so the pager list stays empty and no map is shown.
			@Override
			public void onError(Call call, Exception e) {

			}
		});
	}

	/**
	 * Copies a list record into the shared mRunBean, turning numbers into strings with + "". It
	 * also rebuilds the locations and kilometers and recomputes mFTime and mSTime.
	 */
	private RunBean record2RunBean(RunRecordBean.TList list) {
		if (mRunBean == null) {
			mRunBean = new RunBean();
		}
		mRunBean.distance = list.distance + "";
		mRunBean.duration = list.duration + "";
		mRunBean.starTimestamp = list.starTimeStamp + "";
		mRunBean.stopTimestamp = list.stopTimestamp + "";
		mRunBean.type = list.type + "";
		mRunBean.userCode = list.userCode + "";
		List<RunBean.Location> locations = new ArrayList<>();
		for (int i = 0; i < list.locations.size(); i++) {
			RunBean.Location location = mRunBean.new Location();
			// The stop flag is normalised: "0", "false" or "no" become "false", and "1", "true" or
			// "yes" become "true". Any other value leaves isStop unassigned.
			if (TextUtils.equals("0", list.locations.get(i).isStop) || TextUtils.equals("false", list.locations.get(i).isStop)
					|| TextUtils.equals("no", list.locations.get(i).isStop)) {
				location.isStop = "false";
			} else if (TextUtils.equals("1", list.locations.get(i).isStop) || TextUtils.equals("true", list.locations.get(i).isStop)
					|| TextUtils.equals("yes", list.locations.get(i).isStop)) {
				location.isStop = "true";
			}
			location.timestamp = list.locations.get(i).timestamp;
			location.longitude = list.locations.get(i).longitude + "";
			location.latitude = list.locations.get(i).latitude + "";
			locations.add(location);
		}
		mRunBean.locations = locations;
		// A new Data with an empty kilometers list replaces the old one, so an old bean keeps no
		// splits from an earlier run.
		mRunBean.data = mRunBean.new Data();
		mRunBean.data.kilometers = new ArrayList<>();
		if (list.data.kilometers != null && list.data.kilometers.size() > 0) {
			mFTime = Integer.parseInt(list.data.kilometers.get(0).time);
			mSTime = Integer.parseInt(list.data.kilometers.get(0).time);
			for (int i = 0; i < list.data.kilometers.size(); i++) {
				RunBean.Data.Kilometers kilometers = mRunBean.data.new Kilometers();
				kilometers.time = list.data.kilometers.get(i).time;
				if (mFTime > Integer.parseInt(list.data.kilometers.get(i).time)) {
					mFTime = Integer.parseInt(list.data.kilometers.get(i).time);
				}
				if (mSTime < Integer.parseInt(list.data.kilometers.get(i).time)) {
					mSTime = Integer.parseInt(list.data.kilometers.get(i).time);
				}
				mRunBean.data.kilometers.add(kilometers);
			}
		}
		return mRunBean;
	}
	
	/**
	 * Works like record2RunBean, but the entity's kilometre times are already ints. They are
	 * compared directly and turned into strings only for storage.
	 */
	private RunBean One2RunBean(OneRunBean.Entity list) {
		if (mRunBean == null) {
			mRunBean = new RunBean();
		}
		mRunBean.distance = list.distance + "";
		mRunBean.duration = list.duration + "";
		mRunBean.starTimestamp = list.starTimestamp + "";
		mRunBean.stopTimestamp = list.stopTimestamp + "";
		mRunBean.type = list.type + "";
		mRunBean.userCode = list.userCode + "";
		List<RunBean.Location> locations = new ArrayList<>();
		for (int i = 0; i < list.locations.size(); i++) {
			RunBean.Location location = mRunBean.new Location();
			if (TextUtils.equals("0", list.locations.get(i).isStop) || TextUtils.equals("false", list.locations.get(i).isStop)
					|| TextUtils.equals("no", list.locations.get(i).isStop)) {
				location.isStop = "false";
			} else if (TextUtils.equals("1", list.locations.get(i).isStop) || TextUtils.equals("true", list.locations.get(i).isStop)
					|| TextUtils.equals("yes", list.locations.get(i).isStop)) {
				location.isStop = "true";
			}
			location.timestamp = list.locations.get(i).timestamp;
			location.longitude = list.locations.get(i).longitude + "";
			location.latitude = list.locations.get(i).latitude + "";
			locations.add(location);
		}
		mRunBean.locations = locations;
		mRunBean.data = mRunBean.new Data();
		mRunBean.data.kilometers = new ArrayList<>();
		if (list.kilometers != null && list.kilometers.size() > 0) {
			mFTime = list.kilometers.get(0).time;
			mSTime = list.kilometers.get(0).time;
			for (int i = 0; i < list.kilometers.size(); i++) {
				RunBean.Data.Kilometers kilometers = mRunBean.data.new Kilometers();
				kilometers.time = list.kilometers.get(i).time+"";
				if (mFTime > list.kilometers.get(i).time) {
					mFTime = list.kilometers.get(i).time;
				}
				if (mSTime < list.kilometers.get(i).time) {
					mSTime = list.kilometers.get(i).time;
				}
				mRunBean.data.kilometers.add(kilometers);
			}
		}
		return mRunBean;
	}
	
	private void initView() {
		mIvBack = (ImageView) findViewById(R.id.title_left);
		mIvShare = (ImageView) findViewById(R.id.iv_share);
		// Sharing starts enabled. onClick turns it off while a screenshot is pending, and onPause
		// turns it back on.
		mIvShare.setEnabled(true);
		mVpContent = (NoScrollViewPager) findViewById(R.id.vp_content);
		mIvShine = (ImageView) findViewById(R.id.iv_shine);
	}

	/**
	 * Each page is a pager's own root view. instantiateItem returns that view, so isViewFromObject
	 * can compare by identity.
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
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The same root view object is added each time the page is built. destroyItem must
			// remove it, or a later addView would fail because the view already has a parent.
			container.addView(mPagers.get(position).mRootView);
			return mPagers.get(position).mRootView;
		}
	}

	/**
	 * After a one-second fade of the shine overlay from opaque to clear, this starts a screen
	 * chosen by type. Type 0 opens ShareActivity with the "snap.png" already saved by onClick.
	 * Type 1 combines a new map screenshot with a snapshot of bottom. Type 2 combines snapshots of
	 * bottom and list. The file is written first in types 1 and 2.
	 */
	public void startSnap(final int type, final View bottom, final View list) {
		mIvShine.setVisibility(View.VISIBLE);
		ObjectAnimator animator = ObjectAnimator.ofFloat(mIvShine, "alpha", 1.0f, 0.0f).setDuration(1000);
		animator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator arg0) {
			}

			@Override
			public void onAnimationRepeat(Animator arg0) {
			}

			@Override
			public void onAnimationEnd(Animator arg0) {
				switch (type) {
				case 0:
					Intent intent = new Intent(RecordDetailActivity.this, ShareActivity.class);
					intent.putExtra("mode", 0);
					intent.putExtra("name", "snap.png");
					intent.putExtra("distance",
							new DecimalFormat("0.00").format(Double.parseDouble(mRunBean.distance) / 1000) + "");
					intent.putExtra("time", TrackDataUtil.showTime(null, Integer.parseInt(mRunBean.duration), RecordDetailActivity.this));
					intent.putExtra("speed", TrackDataUtil.showSpeed(null, Integer.parseInt(mRunBean.duration),
							Double.parseDouble(mRunBean.distance) / 1000, RecordDetailActivity.this));
					intent.putExtra("runId", mRunId);
					startActivity(intent);
					break;
				case 1:
					// The map screenshot arrives asynchronously, so saving and starting
					// SnapActivity happen inside the callback, after the code below has already
					// run.
					mMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

						@Override
						public void onMapScreenShot(Bitmap arg0, int arg1) {
						}

						@Override
						public void onMapScreenShot(Bitmap arg0) {
							Bitmap bitmap = BitmapUtil.combina(arg0, MapUtil.snap(bottom));
							// The shared cache path is filled from the external cache directory on
							// first use and then reused.
							if (MyApplication.sCachePath == null) {
								MyApplication.sCachePath = getExternalCacheDir().getPath();
							}
							BitmapUtil.writeBitmap(bitmap, MyApplication.sCachePath, "snap_map.png");
							Intent intent1 = new Intent(RecordDetailActivity.this, SnapActivity.class);
							intent1.putExtra("name", "snap_map.png");
							intent1.putExtra("distance",
									new DecimalFormat("0.00").format(Double.parseDouble(mRunBean.distance) / 1000) + "");
							intent1.putExtra("time",
									TrackDataUtil.showTime(null, Integer.parseInt(mRunBean.duration), RecordDetailActivity.this));
							intent1.putExtra("speed", TrackDataUtil.showSpeed(null, Integer.parseInt(mRunBean.duration),
									Double.parseDouble(mRunBean.distance) / 1000, RecordDetailActivity.this));
							startActivity(intent1);
						}
					});

					break;
				case 2:
					Bitmap bitmap2 = BitmapUtil.combina(MapUtil.snap(bottom), MapUtil.snap(list));
					if (MyApplication.sCachePath == null) {
						MyApplication.sCachePath = RecordDetailActivity.this.getExternalCacheDir().getPath();
					}
					BitmapUtil.writeBitmap(bitmap2, MyApplication.sCachePath, "snap_list.png");
					Intent intent2 = new Intent(RecordDetailActivity.this, SnapActivity.class);
					intent2.putExtra("name", "snap_list.png");
					intent2.putExtra("distance", new DecimalFormat("0.00").format(Double.parseDouble(mRunBean.distance) / 1000) + "");
					intent2.putExtra("time", TrackDataUtil.showTime(null, Integer.parseInt(mRunBean.duration), RecordDetailActivity.this));
					intent2.putExtra("speed", TrackDataUtil.showSpeed(null, Integer.parseInt(mRunBean.duration),
							Double.parseDouble(mRunBean.distance) / 1000, RecordDetailActivity.this));
					startActivity(intent2);
					break;
				}
				// Each time a snap finishes, this activity is added to the shared sLogins list and
				// the overlay is hidden again.
				MyApplication.sLogins.add(RecordDetailActivity.this);
				mIvShine.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator arg0) {
			}
		});
		animator.start();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.title_left:
			finish();
			break;
		case R.id.iv_share:
			// Sharing does nothing for fetched runs (type 3).
			if (3 != mType) {
				// Disabling the button keeps repeated taps from starting several screenshots
				// before the first one completes.
				mIvShare.setEnabled(false);
				mMap.getMapScreenShot(new AMap.OnMapScreenShotListener() {

					@Override
					public void onMapScreenShot(Bitmap arg0, int arg1) {
					}

					@Override
					public void onMapScreenShot(Bitmap arg0) {
						if (MyApplication.sCachePath == null) {
							MyApplication.sCachePath = RecordDetailActivity.this.getExternalCacheDir().getPath();
						}
						// Saved as "snap.png", the name that startSnap type 0 passes to
						// ShareActivity.
						MapUtil.saveMapSnap(arg0, MyApplication.sCachePath, "snap.png");
						startSnap(0, null, null);
					}
				});
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// mMapView is null when a type 3 fetch never succeeded, so each lifecycle forward checks
		// it first.
		if(mMapView!=null){
			mMapView.onDestroy();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mResumed = true;
		if(mMapView!=null){
			mMapView.onResume();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mResumed = false;
		// Sharing is re-enabled when the activity is left, for example when the share screen
		// opens, so it works again on return.
		mIvShare.setEnabled(true);
		if(mMapView!=null){
			mMapView.onPause();
		}
	}

}
