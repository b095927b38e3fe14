/*
 * Runs a live running session screen. After an optional countdown, a Handler tick fires once a
 * second. Each tick sums per-fix segment lengths into a total and refreshes time, distance, pace
 * and calories. Location callbacks append accepted fixes, draw polyline segments on the map, and
 * rewrite a recovery snapshot to SQLite. Session state comes either from that snapshot or from the
 * static fields of LocationS, and is handed back to LocationS, with its tracking restarted, when
 * the screen is hidden or Back is pressed. Pausing stops location updates and records a break
 * index, so the next segment is drawn dotted and adds no distance. Saving builds a RunBean with
 * the track and per-kilometre splits and posts it; on success it clears the snapshot and opens the
 * record detail screen.
 */
package com.zensaria.activity;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;

import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.PolylineOptions;
import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseMapActivity;
import com.zensaria.bean.CrashSportBean;
import com.zensaria.bean.RespondBean;
import com.zensaria.bean.RunBean;
import com.zensaria.bean.RunDataBackBean;
import com.zensaria.bean.UpCountBean;
import com.zensaria.sqlhelper.SQLHelper;
import com.zensaria.util.AnimationUtil;
import com.zensaria.util.AnimatorUtil;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.FileUtil;
import com.zensaria.util.LocationS;
import com.zensaria.util.LocationUtil;
import com.zensaria.util.MapUtil;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ProgDiaUtils;
import com.zensaria.util.TrackDataUtil;
import com.zensaria.util.VoiceUtil;
import com.zensaria.view.CustomDialog;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * The activity is both the click listener for its buttons and the target of location callbacks;
 * the map, location client, map listener, context and title views are inherited fields, since none
 * are declared here.
 */
public class SportActivity extends BaseMapActivity {
	/**
	 * Set to 4 and decremented before each display, so the countdown shows 3, 2, 1 and then plays
	 * the start cue on the tick that reaches 0.
	 */
	private int mCountDown;
	private Timer mTimer;
	private RelativeLayout mRlCDAnim;
	private RelativeLayout mRlLock;
	private ImageView mIvLeft, mIvRight;
	private TextView mTvCDNum;
	private RelativeLayout mRlSport;
	private TextView mTvInfo;
	private RelativeLayout mRlDistance;
	private LinearLayout mLlData;
	private TextView mTvTime;
	private TextView mTvTimeDes;
	private TextView mTvSpeed;
	private TextView mTvSpeedDes;
	private TextView mTvCal;
	private TextView mTvCalDes;
	private TextView mTvDistance;
	private RelativeLayout mRlPm;
	private TextView mTvPm;
	private TextView mTvTem;
	private TextView mTvCon;
	private TextView mTvWea;
	private boolean mIsExpan;
	private ImageButton mIBMapOpen;
	private ImageButton mIBMapClose;
	private ImageButton mIBMapLoc;
	private RelativeLayout mRLMap;
	private FrameLayout mFlBottom;
	private RelativeLayout mRlStop, mRlPause;
	private LinearLayout mLlNormal;
	private LinearLayout mLlLock;
	private boolean mIsLock;
	/**
	 * 0 selects the normal bottom bar and 2 the locked slide bar; switchFrameMode reads it after
	 * the lock fade ends.
	 */
	private int mFrameMode;
	private AnimatorUtil mAnimator;
	private AnimationUtil mAnimation;
	/**
	 * Location request interval in milliseconds. Set to 3000 in onCreate and passed to LocationS
	 * when the session is handed off.
	 */
	private int mInterval;
	private ImageView mIvGps;
	private LinearLayout mLlWea;
	private TextView mTvPmo;
	private ImageView mIvPause;
	private long mStartTime;
	/**
	 * Used as kilometres: it is compared with 1, 5, 21.097 and 42.195, and multiplied by 1000 for
	 * upload.
	 */
	private double mTotalDistance;
	/**
	 * Length of each counted segment between consecutive accepted fixes. Every tick recomputes the
	 * total from this list.
	 */
	public List<Double> mDistances;
	/**
	 * Accepted fixes in order. initData replaces this list with the restored or LocationS list, so
	 * the initial empty list matters only until then.
	 */
	public List<AMapLocation> mBDLocations = new ArrayList<AMapLocation>();
	/**
	 * Indices into mBDLocations of the last fix before each pause. The segment that starts at such
	 * an index is drawn dotted and is not added to mDistances.
	 */
	public List<Integer> mBreakBDs;
	/**
	 * The mSecond value at the last counted segment; the debug text uses it to show the seconds
	 * each segment took.
	 */
	private int mBefTime;
	/**
	 * Total distance as of the previous tick, so voiceKm can tell that a milestone was crossed
	 * during this tick.
	 */
	private double mBefDis;
	/**
	 * Recovery snapshot, rewritten to SQLite after each accepted fix and read back by initData.
	 */
	private CrashSportBean mCrashSportBean;
	private SQLHelper mHelper;
	private RunBean mRunBean;
	private SimpleDateFormat mSdFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	/**
	 * Previous point on the route and the start of the next polyline segment; null until the first
	 * accepted fix of a fresh run.
	 */
	private LatLng mBefLatLng;
	/**
	 * Elapsed run seconds. Only the handler tick increments it, so paused time is not counted.
	 */
	private int mSecond = 0;
	/**
	 * True when existing state is being resumed; onCreate then skips the countdown and starts
	 * ticking at once.
	 */
	private boolean mIsContinue;
	/**
	 * Paused flag, flipped by the pause button; the tick checks it before doing any work.
	 */
	private boolean mIsStop = false;

	/**
	 * Drives the run clock. Each message does one second of updates and posts the next message one
	 * second later, so one message keeps one chain going.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While paused, the tick drops pending messages and does not reschedule. The clock
			// stays halted until the pause button posts a new delayed message.
			if (mIsStop) {
				mHandler.removeCallbacksAndMessages(null);
			} else {
				// The old total is kept before recomputing, which is what lets voiceKm detect a
				// threshold crossed during this tick.
				mBefDis = mTotalDistance;
				mSecond += 1;
				mTotalDistance = MapUtil.getDisFromList(mDistances);
				// Pace is refreshed only after more than 0.1 of new distance, using just that
				// stretch. For example, total 0.35 with mHunDis 0.22, at second 120 with mHunTime
				// 80, gives 0.13 over 40 seconds.
				if (mTotalDistance - mHunDis > 0.1) {
					TrackDataUtil.showSegSpeed(mTvSpeed, mSecond - mHunTime,
							mTotalDistance - mHunDis, mTotalDistance,
							SportActivity.this);
					mHunDis = mTotalDistance;
					mHunTime = mSecond;
				}
				TrackDataUtil.showTime(mTvTime, mSecond, SportActivity.this);
				TrackDataUtil.showDistance(mTvDistance, mTotalDistance,
						SportActivity.this);
				// Calories use the cached weight, falling back to "60" when none is stored; a
				// stored value that is not a number makes parseDouble throw.
				TrackDataUtil.showCal(
						mTvCal,
						mTotalDistance,
						SportActivity.this,
						Double.parseDouble(CacheUtils.getString(mContext,
								"weight", "60")), mSecond);
				voiceKm();
				mHandler.sendEmptyMessageDelayed(0, 1000);
			}
		}
	};

	/**
	 * Total distance at the last pace refresh; the next refresh waits until the total is more than
	 * 0.1 beyond it.
	 */
	private double mHunDis = 0;

	/**
	 * Value of mSecond at the last pace refresh, used to get the seconds of the stretch being
	 * timed.
	 */
	private int mHunTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on for the whole session.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Marks a run as active both in memory and in cached preferences; the save and discard
		// paths reset the cached flag.
		MyApplication.sIsRun = true;
		CacheUtils.putBoolean(mContext, "isRun", true);
		setContentView(R.layout.activity_sport);
		initView();
		initData();
		// A resumed run ticks immediately. A fresh run shows the countdown, which posts the first
		// tick when it reaches zero.
		if (mIsContinue) {
			mRlCDAnim.setVisibility(View.GONE);
			mHandler.sendEmptyMessage(0);
		} else {
			initCDAnim();
		}
		((AnimationDrawable) mIvLeft.getDrawable()).start();
		((AnimationDrawable) mIvRight.getDrawable()).start();
		// The map view must get onCreate with the saved state before getMap is called further
		// down.
		mMapView.onCreate(savedInstanceState);
		mAnimation = new AnimationUtil();
		mAnimator = new AnimatorUtil();
		// When the lock button's fade ends, the bottom bar switches to the mode set by the click,
		// which is 2 when locking.
		mAnimator.setCallBack(new AnimatorUtil.onAnimator() {
			@Override
			public void onAnimEnd(View view) {
				switch (view.getId()) {
				case R.id.rl_frame_lock:
					switchFrameMode(mFrameMode);
					break;

				default:
					break;
				}
			}
		});
		// Slide to unlock. The lock bar follows rightward drags only; releasing past one sixth of
		// the window width unlocks, and a shorter drag snaps the bar back.
		mLlLock.setOnTouchListener(new View.OnTouchListener() {
			int startX = 0;
			int curX = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// ----获得圆点按下时候的坐标
					startX = (int) event.getRawX();
					break;
				case MotionEvent.ACTION_MOVE:
					// If ACTION_DOWN was not seen and startX is still 0, the first move position
					// becomes the start.
					if (startX == 0) {
						startX = (int) event.getRawX();
					}
					curX = (int) event.getRawX();
					// Only a rightward drag moves the view, placing its left edge at the drag
					// distance.
					if (curX - startX > 0) {
						v.layout(curX - startX, v.getTop(), v.getRight(),
								v.getBottom());
					}
					break;
				case MotionEvent.ACTION_UP:
					// With a window width of 1080, the bar must be dragged more than 180 pixels to
					// unlock.
					if (curX - startX > MyApplication.mWinWidth / 6) {
						startX = 0;
						curX = 0;
						// Unlocking restores the normal bar, fades the three buttons back in, and
						// clears mIsLock so the next lock click locks again.
						mFrameMode = 0;
						switchFrameMode(mFrameMode);
						v.layout(0, v.getTop(), v.getRight(), v.getBottom());
						mAnimator.alpha(mRlLock, 0.0f, 1.0f, 500);
						mAnimator.alpha(mRlStop, 0.0f, 1.0f, 500);
						mAnimator.alpha(mRlPause, 0.0f, 1.0f, 500);
						mFrameMode = 0;
						mIsLock = false;
					} else {
						if (curX - startX > 0) {
							v.layout(0, v.getTop(), v.getRight(), v.getBottom());
						}

					}
					break;

				default:
					break;
				}

				return true;
			}
		});
		// Location updates are requested every 3000 ms, and only when the map view was found.
		if (mMapView != null) {
			mMap = mMapView.getMap();
			mInterval = 3000;
			mLocationClient = LocationUtil.initLocation(mMap, this,
					mLocationClient, this, this, mInterval);
		}
		// For a resumed run, the marker is placed on the last stored fix and the stored route is
		// redrawn with its pause gaps. Setting mBefLatLng first makes the next fix join the old
		// route.
		if (mBDLocations.size() > 0) {
			mBefLatLng = new LatLng(
					mBDLocations.get(mBDLocations.size() - 1).getLatitude(),
					mBDLocations.get(mBDLocations.size() - 1).getLongitude());
			LocationUtil.setLocationStyle(mMap);
			mListener.onLocationChanged(mBDLocations.get(mBDLocations.size()-1));
			MapUtil.drawOfflineRoute(mContext, mMap, mBDLocations,mBreakBDs);
		}
	}

	/**
	 * The Timer fires immediately and then every 1200 ms on a background thread, so UI work is
	 * posted with runOnUiThread. At zero the task and the timer are cancelled and the first tick
	 * is posted.
	 */
	private void initCDAnim() {
		mRlCDAnim.setVisibility(View.VISIBLE);
		// Registering a listener makes the overlay clickable, so it takes taps while shown;
		// onClick has no case for its id.
		mRlCDAnim.setOnClickListener(this);
		mCountDown = 4;
		mTimer = new Timer();
		mTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				mCountDown--;
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (mCountDown < 1) {
							VoiceUtil.startRun(mContext);
							mRlCDAnim.setVisibility(View.GONE);
							cancel();
							mTimer.cancel();
							mHandler.sendEmptyMessage(0);
						} else {
							VoiceUtil.countDonwRun(mContext);
							mTvCDNum.setText("" + mCountDown);
							startCDAnim();
						}

					}
				});
			}
		}, 0, 1200);

	}

	/**
	 * Grows the number from 0.1 to 2 times its size while fading it in over 1000 ms. This finishes
	 * within the 1200 ms timer period, before the next digit appears.
	 */
	private void startCDAnim() {
		AnimatorSet animatorSet1 = new AnimatorSet();
		ObjectAnimator aAnimator1 = ObjectAnimator.ofFloat(mTvCDNum, "scaleY",
				new float[] { 0.1f, 2f });
		ObjectAnimator aAnimator2 = ObjectAnimator.ofFloat(mTvCDNum, "scaleX",
				new float[] { 0.1f, 2f });
		ObjectAnimator aAnimator3 = ObjectAnimator.ofFloat(mTvCDNum, "alpha",
				new float[] { 0.1f, 1.0f });
		animatorSet1.setDuration(1000);
		animatorSet1.playTogether(aAnimator2, aAnimator1, aAnimator3);
		animatorSet1.setInterpolator(new DecelerateInterpolator(1.0f));
		animatorSet1.start();
	}

	/**
	 * Chooses where session state comes from and prepares the snapshot and upload beans.
	 */
	private void initData() {
		mHelper = new SQLHelper(mContext);
		String crashJson = mHelper.getRun(mHelper);
		if (crashJson != null && !TextUtils.isEmpty(crashJson)
				&& MyApplication.sIsOffRun) {
			mCrashSportBean = new Gson().fromJson(crashJson,
					CrashSportBean.class);
		}
		// The snapshot is used only when its JSON is non-empty, MyApplication.sIsOffRun is set,
		// and its seconds are at least LocationS.mSecond. The step baseline becomes current steps
		// minus the snapshot's steps; with 1000 now and 300 stored, it is 700.
		if (mCrashSportBean != null && mCrashSportBean.second >= LocationS.mSecond) {
			MyApplication.sRunStep = MyApplication.sStepNum
					- mCrashSportBean.stepNum;
			mIsContinue = true;
			// Rebuilds fixes from two parallel lists, coordinates and timestamps, read by the same
			// index. The timestamp list must be at least as long as the coordinate list.
			for (int i = 0; i < mCrashSportBean.bDLocations.size(); i++) {
				AMapLocation aLocation = new AMapLocation("");
				aLocation.setLatitude(mCrashSportBean.bDLocations.get(i).latitude);
				aLocation.setLongitude(mCrashSportBean.bDLocations.get(i).longitude);
				aLocation.setTime(mCrashSportBean.bDLTimeStamps.get(i));
				mBDLocations.add(aLocation);
			}
			mBreakBDs = mCrashSportBean.breakBDs;
			mSecond = mCrashSportBean.second;
			mBefTime = mCrashSportBean.befTime;
			mTotalDistance = mCrashSportBean.totalDistance;
			mDistances = mCrashSportBean.distances;
		} else {
			MyApplication.sRunStep = MyApplication.sStepNum;
			// Without a snapshot, LocationS's lists are taken by reference and mIsContinue follows
			// LocationS.mIsLoc. LocationS is then stopped, because this screen takes over location
			// updates.
			if (LocationS.mIsLoc) {
				mIsContinue = true;
			} else {
				mIsContinue = false;
			}
			mBDLocations = LocationS.mBDLocations;
			mBreakBDs = LocationS.mBreakBDs;
			mSecond = LocationS.mSecond;
			mBefTime = LocationS.mBefTime;
			mTotalDistance = LocationS.mDistance;
			mDistances = LocationS.mDistances;
			LocationS.stopLoc();
		}
		// A fresh snapshot gets empty coordinate and timestamp lists for onLocationChanged to
		// append to; a restored one keeps its lists, so new fixes extend the saved track.
		if (mCrashSportBean == null) {
			mCrashSportBean = new CrashSportBean();
			mCrashSportBean.type = 0;
			mCrashSportBean.bDLocations = new ArrayList<LatLng>();
			mCrashSportBean.bDLTimeStamps = new ArrayList<Long>();
		} else {
			mCrashSportBean.type = 0;
		}
		// The upload bean starts with an empty kilometre list, which the save handler fills.
		mRunBean = new RunBean();
		mRunBean.data = mRunBean.new Data();
		mRunBean.data.kilometers = new ArrayList<RunBean.Data.Kilometers>();

	}

	/**
	 * Binds views and listeners. The weather labels are filled once from MyApplication values and
	 * are not refreshed during the run.
	 */
	private void initView() {
		// 初始化标题
		initTitle();
		// 倒计时动画
		mRlCDAnim = (RelativeLayout) findViewById(R.id.rl_cd);
		mTvCDNum = (TextView) findViewById(R.id.tv_number);
		// 中间部分
		mRlSport = (RelativeLayout) findViewById(R.id.rl_sport);
		mTvInfo = (TextView) findViewById(R.id.tv_info);
		mIBMapOpen = (ImageButton) findViewById(R.id.ib_map_open);
		mIBMapClose = (ImageButton) findViewById(R.id.ib_map_close);
		mIBMapLoc = (ImageButton) findViewById(R.id.ib_map_loc);

		mMapView = (MapView) findViewById(R.id.mv_map);
		mRLMap = (RelativeLayout) findViewById(R.id.ll_circle);
		mRlDistance = (RelativeLayout) findViewById(R.id.rl_distance);
		mLlData = (LinearLayout) findViewById(R.id.ll_run_data);
		mTvTime = (TextView) findViewById(R.id.tv_run_time);
		mTvTimeDes = (TextView) findViewById(R.id.tv_run_time_des);
		mTvSpeed = (TextView) findViewById(R.id.tv_run_speed);
		mTvSpeedDes = (TextView) findViewById(R.id.tv_run_speed_des);
		mTvCal = (TextView) findViewById(R.id.tv_run_cal);
		mTvCalDes = (TextView) findViewById(R.id.tv_run_cal_des);
		mTvDistance = (TextView) findViewById(R.id.tv_run_distance);
		// The custom digit font is applied to the four statistics and to the countdown number.
		Typeface mTypeface = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Bebas_0.TTF");
		mTvTime.setTypeface(mTypeface);
		mTvSpeed.setTypeface(mTypeface);
		mTvCal.setTypeface(mTypeface);
		mTvDistance.setTypeface(mTypeface);
		mTvCDNum.setTypeface(mTypeface);
		mRlPm = (RelativeLayout) findViewById(R.id.rl_pm);
		mTvPmo = (TextView) findViewById(R.id.tv_pm2);
		mTvPm = (TextView) findViewById(R.id.tv_pm);
		mTvTem = (TextView) findViewById(R.id.tv_tem);
		mTvCon = (TextView) findViewById(R.id.tv_con);
		mTvWea = (TextView) findViewById(R.id.tv_wea);
		mIvGps = (ImageView) findViewById(R.id.iv_gps);
		mLlWea = (LinearLayout) findViewById(R.id.ll_weather);
		mTvPmo.setText("PM:" + MyApplication.sPm);
		mTvPm.setText("PM:" + MyApplication.sPm);
		mTvTem.setText("温度:" + MyApplication.sTem + "℃");
		mTvCon.setText("空气质量:" + MyApplication.sQua);
		mTvWea.setText("天气:" + MyApplication.sWea);
		// Tapping the PM area toggles between the short PM label and the expanded weather panel.
		mRlPm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsExpan) {
					mTvPmo.setVisibility(View.VISIBLE);
					mLlWea.setVisibility(View.GONE);
				} else {
					mTvPmo.setVisibility(View.GONE);
					mLlWea.setVisibility(View.VISIBLE);
				}
				mIsExpan = !mIsExpan;

			}
		});
		// 底部
		mFlBottom = (FrameLayout) findViewById(R.id.fl_bottom);
		mLlNormal = (LinearLayout) findViewById(R.id.ll_bottom_normal);
		mLlLock = (LinearLayout) findViewById(R.id.ll_bottom_lock);
		mRlStop = (RelativeLayout) findViewById(R.id.rl_frame_stop);
		mIvLeft = (ImageView) findViewById(R.id.iv_frame_left);
		mIvRight = (ImageView) findViewById(R.id.iv_frame_right);
		mRlPause = (RelativeLayout) findViewById(R.id.rl_frame_pause);
		mRlLock = (RelativeLayout) findViewById(R.id.rl_frame_lock);
		mIvPause = (ImageView) findViewById(R.id.iv_frame_pause);
		mIBMapOpen.setOnClickListener(this);
		mIBMapClose.setOnClickListener(this);
		mIBMapLoc.setOnClickListener(this);
		mRlStop.setOnClickListener(this);
		mIvPause.setOnClickListener(this);
		mRlLock.setOnClickListener(this);
		mIvTitleLeft.setOnClickListener(this);
		mIvTitleRight.setOnClickListener(this);
		initPopupWindow();
	}

	/**
	 * The title bar height is set to MyApplication.sTitleHeight with half of it as top padding.
	 * The translucent status and navigation flags let the layout extend under the system bars.
	 */
	private void initTitle() {
		mRlTitle = (RelativeLayout) findViewById(R.id.title);
		mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
		mIvTitleLeft.setImageResource(R.drawable.close_night_mode);
		mTvTitleCenter = (TextView) findViewById(R.id.title_center);
		mTvTitleCenter.setText("跑步");
		mIvTitleRight = (ImageView) findViewById(R.id.title_right);
		mIvTitleRight.setVisibility(View.VISIBLE);
		mIvTitleRight.setImageResource(R.drawable.hide_sport);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				MyApplication.sTitleHeight);
		mRlTitle.setLayoutParams(layoutParams);
		mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
		getWindow()
				.addFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
	}

	private boolean mIsNight = false;
	private boolean mIsMap;
	private PopupWindow popupWindow;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_frame_stop:
			// Stop halts the clock while the save/end/cancel popup is shown. Each popup choice
			// then decides what happens to the run.
			mHandler.removeCallbacksAndMessages(null);
			popupWindow.showAtLocation(mRlSport, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.iv_frame_pause:
			// Resuming restarts location updates and clears any pending tick before posting one,
			// so a single tick chain runs.
			if (mIsStop) {
				VoiceUtil.continueRun(mContext);
				if (!mLocationClient.isStarted()) {
					mLocationClient.startLocation();
				}
				mHandler.removeCallbacksAndMessages(null);
				mHandler.sendEmptyMessageDelayed(0, 1000);
				mIvPause.setImageResource(R.drawable.selector_map_bottom_pause);
			} else {
				VoiceUtil.pauseRun(mContext);
				if (mLocationClient.isStarted()) {
					mLocationClient.stopLocation();
				}
				// Pausing records the index of the last fix as a break point. With no fixes yet,
				// no break is recorded.
				if(mBDLocations!=null&&mBDLocations.size()>0){
				mBreakBDs.add(mBDLocations.size() - 1);
				}
				mIvPause.setImageResource(R.drawable.selector_map_bottom_cotinue);
			}
			mIsStop = !mIsStop;
			break;
		case R.id.rl_frame_lock:
			// Locking slides the lock button left by half the window minus a sixth (width 1080
			// gives -360) and fades out all three buttons. The bar switch happens in the animator
			// callback.
			if (!mIsLock) {
				mAnimation.moveX(mRlLock, 0, -MyApplication.mWinWidth / 2
						+ MyApplication.mWinWidth / 6, 500);
				mAnimator.alpha(mRlLock, 1.0f, 0.0f, 500);
				mAnimator.alpha(mRlStop, 1.0f, 0.0f, 500);
				mAnimator.alpha(mRlPause, 1.0f, 0.0f, 500);
				mFrameMode = 2;
			}
			mIsLock = !mIsLock;
			break;
		case R.id.title_left:
			mIsNight = !mIsNight;
			switchNightMode(mIsNight);
			break;
		// Opening the map moves the camera to the last fix at zoom 16, tilt 30 and bearing 0. With
		// no fixes it only shows the map.
		case R.id.ib_map_open:
			mIsMap = true;
			if(mBDLocations!=null&&mBDLocations.size()>0){
			LatLng lLatLng = new LatLng(mBDLocations.get(
					mBDLocations.size() - 1).getLatitude(), mBDLocations.get(
					mBDLocations.size() - 1).getLongitude());
			CameraPosition currentPosition = new CameraPosition.Builder()
					.target(lLatLng).zoom(16).bearing(0)
					.tilt(30).build();
			CameraUpdate update = CameraUpdateFactory
					.newCameraPosition(currentPosition);
			mMap.moveCamera(update);
			}
			mRLMap.setVisibility(View.VISIBLE);
			break;
		case R.id.ib_map_close:
			mIsMap = false;
			mRLMap.setVisibility(View.GONE);
			break;
		case R.id.ib_map_loc:
			if(mBDLocations!=null&&mBDLocations.size()>0){
			LatLng lLatLng = new LatLng(mBDLocations.get(
					mBDLocations.size() - 1).getLatitude(), mBDLocations.get(
					mBDLocations.size() - 1).getLongitude());
			CameraPosition currentPosition = new CameraPosition.Builder()
					.target(lLatLng).zoom(16).bearing(0)
					.tilt(30).build();
			CameraUpdate update = CameraUpdateFactory
					.newCameraPosition(currentPosition);
			mMap.moveCamera(update);
			}
			break;
		// Hiding works only while the map is closed. It hands seconds, distance and the shared
		// lists to LocationS and restarts its tracking before finishing, so initData can resume
		// from them.
		case R.id.title_right:
			if (!mIsMap) {
				MyApplication.sIsRun = false;
				LocationS.mFromType = 0;
				LocationS.initLocation(this, mInterval);
				LocationS.startLoc();
				LocationS.mSecond = mSecond;
				LocationS.mBefTime = mBefTime;
				LocationS.mDistance = mTotalDistance;
				LocationS.mDistances = mDistances;
				LocationS.mBDLocations = mBDLocations;
				LocationS.mBreakBDs = mBreakBDs;
				finish();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Announces once, on the tick where the total moves from below a milestone to above it. With
	 * mBefDis 4.98 and total 5.01, the second branch fires; only the first matching branch runs.
	 */
	private void voiceKm() {
		if (mBefDis < 1 && mTotalDistance > 1) {
			VoiceUtil.perKm(mContext, mTotalDistance);
		} else if (mBefDis < 5 && mTotalDistance > 5) {
			VoiceUtil.perKm(mContext, mTotalDistance);
		} else if (mBefDis < 10 && mTotalDistance > 10) {
			VoiceUtil.perKm(mContext, mTotalDistance);
		} else if (mBefDis < 15 && mTotalDistance > 15) {
			VoiceUtil.perKm(mContext, mTotalDistance);
		} else if (mBefDis < 20 && mTotalDistance > 20) {
			VoiceUtil.perKm(mContext, mTotalDistance);
		} else if (mBefDis < 21.097 && mTotalDistance > 21.097) {
			VoiceUtil.perKm(mContext, mTotalDistance);
		} else if (mBefDis < 42.195 && mTotalDistance > 42.195) {
			VoiceUtil.perKm(mContext, mTotalDistance);
		}
	}

	/**
	 * 切换到对应模式
	 * 
	 * @param isNight
	 *            true为夜间模式，false为正常模式
	 */
	private void switchNightMode(boolean isNight) {
		if (isNight) {
			// 夜间模式
			mIvTitleLeft.setImageResource(R.drawable.open_night_mode);
			mRlDistance
					.setBackgroundResource(R.drawable.run_distance_bg_night);
			mLlData.setBackgroundResource(R.drawable.run_data_bg_night);
			mTvTime.setTextColor(getResources().getColor(R.color.white));
			mTvTimeDes.setTextColor(getResources().getColor(R.color.white));
			mTvSpeed.setTextColor(getResources().getColor(R.color.white));
			mTvSpeedDes.setTextColor(getResources().getColor(R.color.white));
			mTvCal.setTextColor(getResources().getColor(R.color.white));
			mTvCalDes.setTextColor(getResources().getColor(R.color.white));
		} else {
			mIvTitleLeft.setImageResource(R.drawable.close_night_mode);
			mRlDistance
					.setBackgroundResource(R.drawable.run_distance_bg_sun);
			mLlData.setBackgroundResource(R.drawable.run_data_bg_sun);
			mTvTime.setTextColor(getResources().getColor(R.color.black));
			mTvTimeDes.setTextColor(getResources().getColor(R.color.sport_des));
			mTvSpeed.setTextColor(getResources().getColor(R.color.black));
			mTvSpeedDes
					.setTextColor(getResources().getColor(R.color.sport_des));
			mTvCal.setTextColor(getResources().getColor(R.color.black));
			mTvCalDes.setTextColor(getResources().getColor(R.color.sport_des));
		}
	}

	/**
	 * The parameter shadows the field of the same name; values other than 0 and 2 change nothing.
	 */
	private void switchFrameMode(int mFrameMode) {
		switch (mFrameMode) {
		case 0:// 默认
			mLlNormal.setVisibility(View.VISIBLE);
			mLlLock.setVisibility(View.GONE);
			break;
		case 2:// 锁屏
			mLlNormal.setVisibility(View.GONE);
			mLlLock.setVisibility(View.VISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Fixes with accuracy above 28 or a zero coordinate are dropped entirely, including the debug
	 * text. Results of type 2 or 4 are skipped only after the first fix has been accepted.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		if (amapLocation.getAccuracy() > 28 || 0.0 == amapLocation.getLatitude() || 0.0 == amapLocation.getLongitude()) {
			// 精度不足或坐标无效时忽略
		} else {
			StringBuffer sb = new StringBuffer();
			if (amapLocation != null) {
				if (amapLocation.getErrorCode() == 0) {
					if (mBDLocations.size() > 0
							&& (2 == amapLocation.getLocationType() || 4 == amapLocation
									.getLocationType())) {
						// locateType为2或4，说明是缓存结果，不记录
					} else {
						mBDLocations.add(amapLocation);
						// Current counters are copied into the snapshot before it is saved below,
						// so a restore resumes from this fix.
						mCrashSportBean.isContinue = false;
						mCrashSportBean.bDLocations.add(new LatLng(
								amapLocation.getLatitude(), amapLocation.getLongitude()));
						mCrashSportBean.bDLTimeStamps.add(amapLocation
								.getTime());
						mCrashSportBean.breakBDs = mBreakBDs;
						mCrashSportBean.distances = mDistances;
						mCrashSportBean.second = mSecond;
						mCrashSportBean.befTime = mBefTime;
						mCrashSportBean.totalDistance = mTotalDistance;
						showGps(amapLocation.getAccuracy());
						mTvInfo.setText("");
						// The first fix of a fresh run starts the line at itself, so its first
						// polyline has zero length.
						if (mBefLatLng == null) {
							mBefLatLng = new LatLng(
									amapLocation.getLatitude(), amapLocation
											.getLongitude());
							LocationUtil.setLocationStyle(mMap);
						}
						RunBean.Location location = mRunBean.new Location();
						location.latitude = amapLocation.getLatitude() + "";
						location.longitude = amapLocation.getLongitude() + "";
						location.timestamp = mSdFormat.format(new Date());
						PolylineOptions polygonOption = new PolylineOptions()
								.add(mBefLatLng);
						LatLng nowLatLng = new LatLng(
								amapLocation.getLatitude(), amapLocation
										.getLongitude());
						polygonOption.add(nowLatLng);
						// The index of this fix minus one is the previous fix. If that index is a
						// break, the segment spans a pause: after a pause at index 9, the fix at
						// index 10 draws gray and dotted and adds no distance.
						if (mBreakBDs.contains(mBDLocations
								.indexOf(amapLocation) - 1)) {
							polygonOption.color(Color.GRAY)
									.width(10f).setDottedLine(true);
						} else {
							// Identical consecutive coordinates add nothing. Otherwise the segment
							// length is appended, and the next tick sums it into the total.
							if (mBefLatLng.latitude != nowLatLng.latitude
									|| mBefLatLng.longitude != nowLatLng.longitude) {
								mDistances.add(MapUtil.getDistance(mBefLatLng,
										nowLatLng));
								sb.append("mDistances--"
										+ mDistances
												.get(mDistances.size() - 1)
										+ "time---" + (mSecond - mBefTime) + "\n");
								mBefTime = mSecond;
							}
							int color = lineColor();
							polygonOption.color(color).width(10f)
									.setDottedLine(false);
						}
						// The snapshot is written after each accepted fix, before the segment is
						// drawn.
						mHelper.saveRun(mHelper,
								new Gson().toJson(mCrashSportBean));
						mMap.addPolyline(polygonOption);
						mBefLatLng = nowLatLng;
						// Forwards the fix to the map's location source so the marker follows the
						// runner.
						mListener.onLocationChanged(amapLocation);
					}

				} else {
					// 定位失败
				}
			}

			// Debug text is built for every fix that passes the accuracy filter, including skipped
			// cache results and errors, and it replaces the cleared info text.
			sb.append("mBDLocations size:" + mBDLocations.size()
					+ " positon=" + mBDLocations.indexOf(amapLocation)
					+ "\n");
			sb.append("mBreakBDs size:" + mBreakBDs.size() + "\n");
			SimpleDateFormat myFmt = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
			sb.append("当前定位时间： " + myFmt.format(new Date()) + "\n");
			sb.append("步数　"
					+ MyApplication.sStepNum / 2 + "\n");
			if (amapLocation.getErrorCode() == 0) {
				sb.append("定位成功" + "\n");
				switch (amapLocation.getLocationType()) {
				case 1:
					sb.append("定位类型: " + amapLocation.getLocationType()
							+ " GPS定位结果" + "\n");
					break;
				case 2:
					sb.append("定位类型: " + amapLocation.getLocationType()
							+ " 前次定位结果" + "\n");
					break;
				case 4:
					sb.append("定位类型: " + amapLocation.getLocationType()
							+ " 缓存定位结果" + "\n");
					break;
				case 5:
					sb.append("定位类型: " + amapLocation.getLocationType()
							+ " Wifi定位结果" + "\n");
					break;
				case 6:
					sb.append("定位类型: " + amapLocation.getLocationType()
							+ " 基站定位结果" + "\n");
					break;
				}
				sb.append("经    度    : " + amapLocation.getLongitude() + "\n");
				sb.append("纬    度    : " + amapLocation.getLatitude() + "\n");
				sb.append("精    度    : " + amapLocation.getAccuracy() + "米" + "\n");
				sb.append("提供者    : " + amapLocation.getProvider() + "\n");
				// Speed, bearing and satellite count are shown only for the gps provider; other
				// providers show address fields.
				if (amapLocation.getProvider().equalsIgnoreCase("gps")) {
					// 以下信息只有提供者是GPS时才会有
					sb.append("速    度    : " + amapLocation.getSpeed() + "米/秒"
							+ "\n");
					sb.append("角    度    : " + amapLocation.getBearing() + "\n");
					// 获取当前提供定位服务的卫星个数
					sb.append("星    数    : "
							+ amapLocation.getSatellites() + "\n");
				} else {
					sb.append("国    家    : " + amapLocation.getCountry() + "\n");
					sb.append("省            : " + amapLocation.getProvince()
							+ "\n");
					sb.append("市            : " + amapLocation.getCity() + "\n");
					sb.append("城市编码 : " + amapLocation.getCityCode() + "\n");
					sb.append("区            : " + amapLocation.getDistrict()
							+ "\n");
					sb.append("区域 码   : " + amapLocation.getAdCode() + "\n");
					sb.append("地    址    : " + amapLocation.getAddress() + "\n");
					sb.append("兴趣点    : " + amapLocation.getPoiName() + "\n");
				}
			} else {
				// 定位失败
				sb.append("定位失败" + "\n");
				sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
				sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
				sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
				TelephonyManager telephonyManager= (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				telephonyManager.getDeviceId();
				sb.append("imei号:" + amapLocation.getLocationDetail() + "\n");
			}
			mTvInfo.setText(sb.toString());
		}
	}

	/**
	 * Maps accuracy to five signal icons: below 11 is strongest, then below 16, below 36, below
	 * 46, and anything else is weakest. For example, 12 shows gps3.
	 */
	private void showGps(float accuracy) {
		if (accuracy < 11) {
			// 强
			mIvGps.setImageResource(R.drawable.gps4);
		} else if (accuracy < 16) {
			mIvGps.setImageResource(R.drawable.gps3);
		} else if (accuracy < 36) {
			mIvGps.setImageResource(R.drawable.gps2);
		} else if (accuracy < 46) {
			mIvGps.setImageResource(R.drawable.gps1);
		} else {
			mIvGps.setImageResource(R.drawable.gps0);
		}
	}

	/**
	 * Color for normal, counted route segments.
	 */
	int lineColor() {
		return getResources().getColor(R.color.me_beat_text);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Stops the tick and the countdown timer, then assigns new empty lists. Lists already handed
	 * to LocationS keep their contents, because they are replaced rather than cleared.
	 */
	@Override
	protected void onDestroy() {
		mHandler.removeCallbacksAndMessages(null);
		if (mTimer != null) {
			mTimer.cancel();
		}
		super.onDestroy();
		mDistances = new ArrayList<Double>();
		mBDLocations = new ArrayList<AMapLocation>();
		mBreakBDs = new ArrayList<Integer>();
	}

	/**
	 * Builds the full-screen save/end/cancel popup that the stop button shows.
	 */
	private void initPopupWindow() {
		View contentView = getLayoutInflater().inflate(
				R.layout.dialog_bottom_pop, null);
		TextView mTvSave, mTvEnd, mTvCancle;
		mTvSave = (TextView) contentView.findViewById(R.id.tv_save);
		mTvEnd = (TextView) contentView.findViewById(R.id.tv_end);
		mTvCancle = (TextView) contentView.findViewById(R.id.tv_cancle);
		mTvSave.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Saving needs a total over 0.02 and at least one fix; otherwise it shows
						// a toast and takes the resume path.
						if (mTotalDistance > 0.02 && mBDLocations != null
								&& !mBDLocations.isEmpty()) {
							// A running session is paused first through the pause button, which
							// stops location updates and records a break before upload.
							if (!mIsStop) {
								mIvPause.performClick();
							}
							// Turns the stored baseline into steps for this run. With baseline 700
							// and 1500 steps now, pedometer is 800.
							MyApplication.sRunStep = MyApplication.sStepNum
									- MyApplication.sRunStep;
							mRunBean.pedometer = MyApplication.sRunStep + "";
							// Distance is uploaded in whole units of a thousandth: 3.4567 becomes
							// 3456.
							mRunBean.distance = (int) (MapUtil.getDisFromList(mDistances) * 1000) + "";
							mRunBean.duration = mSecond + "";
							mRunBean.type = "1";
							mRunBean.starTimestamp = mSdFormat.format(new Date(
									System.currentTimeMillis() - mSecond * 1000));
							mRunBean.stopTimestamp = mSdFormat
									.format(new Date(System.currentTimeMillis()));
							mRunBean.timestamp = mSdFormat.format(new Date(System
									.currentTimeMillis()));
							mRunBean.userCode = CacheUtils.getString(mContext,
									"token", "");
							// The start time is taken from the first fix's timestamp.
							mRunBean.starTimestamp = mSdFormat.format(mBDLocations
									.get(0).getTime());
							mRunBean.locations = new ArrayList<RunBean.Location>();
							// Sums segment lengths between consecutive fixes, including segments
							// across a pause. When the sum exceeds 1, it records the seconds since
							// the previous split and resets to 0, so 0.4, 0.7 and 1.05 make a
							// split with 0.05 dropped.
							double totalk = 0;
							long befTime = mBDLocations.get(0).getTime();
							for (int i = 0; i < mBDLocations.size(); i++) {
								RunBean.Location location = mRunBean.new Location();
								location.latitude = mBDLocations.get(i).getLatitude()
										+ "";
								location.longitude = mBDLocations.get(i).getLongitude()
										+ "";
								location.timestamp = new SimpleDateFormat(
										"yyyy-MM-dd HH:mm:ss")
										.format(mBDLocations.get(i).getTime());
								// isStop marks the last fix before each pause.
								if (mBreakBDs.contains(i)) {
									location.isStop = "true";
								} else {
									location.isStop = "false";
								}
								mRunBean.locations.add(location);
								if (i > 0) {
									totalk += MapUtil.getDistance(mBDLocations
											.get(i - 1), mBDLocations.get(i));
									if (totalk > 1) {
										RunBean.Data.Kilometers kilometers = mRunBean.data.new Kilometers();
										kilometers.time = (mBDLocations
												.get(i).getTime() - befTime)
												/ 1000 + "";
										mRunBean.data.kilometers.add(kilometers);
										totalk = 0;
										befTime = mBDLocations.get(i).getTime();
									}
								}
							}
							// Each milestone entry is added when the total passes that distance,
							// and it records the whole run's elapsed seconds.
							if (mTotalDistance > 5) {
								mRunBean.data.fiveKilometer = mRunBean.new Data().new FiveKilometer();
								mRunBean.data.fiveKilometer.time = mSecond + "";
							}
							if (mTotalDistance > 10) {
								mRunBean.data.tenKilometer = mRunBean.new Data().new TenKilometer();
								mRunBean.data.tenKilometer.time = mSecond + "";
							}
							if (mTotalDistance > 21.097) {
								mRunBean.data.marathonHalf = mRunBean.new Data().new MarathonHalf();
								mRunBean.data.marathonHalf.time = mSecond + "";
							}
							if (mTotalDistance > 42.195) {
								mRunBean.data.marathon = mRunBean.new Data().new Marathon();
								mRunBean.data.marathon.time = mSecond + "";
							}
							// The same JSON is sent as a form parameter, cached under "runRecord",
							// and written with the full query URL to a file named after the second
							// count on a background thread.
							final String param = new Gson().toJson(mRunBean);
							final String url = URLConstant.REPMOTIONRECORD + "?param=" + param;
							new Thread(new Runnable() {
								@Override
								public void run() {
									CacheUtils.putString("runRecord", mContext,
											"runRecord", param);
									FileUtil.writeFile(SportActivity.this
											.getFilesDir()+"/"+"url"+mSecond+".txt", url);
								}
							}).start();
							final Dialog progressDialog = ProgDiaUtils
									.createLoadingDialog(mContext);
							progressDialog.show();
							// Posts with an empty Accept-Encoding header. The loading dialog is
							// dismissed after either callback, and a network error only shows a
							// toast.
							OkHttpUtils
									.post()//
									.url(URLConstant.REPMOTIONRECORD)
									.addParams("param", param)
									.addHeader("Accept-Encoding", "").build()//
									.execute(new StringCallback() {

										@Override
										public void onError(Call arg0,
												Exception arg1) {
											progressDialog.dismiss();
											Toast.makeText(SportActivity.this,
													"保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
										}

										@Override
										public void onResponse(String response) {
											RunDataBackBean runDataBackBean = new Gson()
													.fromJson(response,
															RunDataBackBean.class);
											// On success the run id is cached, the snapshot
											// deleted and the active flag cleared, and the detail
											// screen opens with the id and the RunBean. A reply
											// without success changes nothing.
											if (runDataBackBean != null
													&& runDataBackBean.meta.success) {
												CacheUtils
														.putString(
																mContext,
																"runId",
																""
																		+ runDataBackBean.data.runId);
												mHelper.deletRun(mHelper);
												CacheUtils.putBoolean(mContext,
														"isRun", false);
												Intent aIntent = new Intent(
														SportActivity.this,
														RecordDetailActivity.class);
												aIntent.putExtra("type", "1");
												aIntent.putExtra(
														"runId",
														runDataBackBean.data.runId
																+ "");
												Bundle mBundle = new Bundle();
												mBundle.putSerializable("runBean",
														mRunBean);
												aIntent.putExtras(mBundle);
												startActivity(aIntent);
												finish();
												MyApplication.sIsAnal = true;
												MyApplication.sIsCare = true;
												MyApplication.sIsSpor = true;
											}
											progressDialog.dismiss();
										}
									});
							// Step data is uploaded right after the request is sent, whatever its
							// result.
							upStepData();
							mHandler.removeCallbacksAndMessages(null);
						} else {
							Toast.makeText(SportActivity.this,
									"您跑步的距离太短无法保存", Toast.LENGTH_SHORT).show();
							if (!mIsStop) {
								mIvPause.performClick();
							}
							mHandler.sendEmptyMessageDelayed(0, 1000);
						}
						// The popup closes on both branches.
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
					}
				});
		// End asks for confirmation before discarding the run.
		mTvEnd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				beSureDel();
			}
		});
		// Leaves the run paused. A running session is paused by the click, and the tick posted
		// next sees mIsStop and stops at once, so the user resumes with the pause button.
		mTvCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!mIsStop) {
					mIvPause.performClick();
				}
				mHandler.sendEmptyMessageDelayed(0, 1000);
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
				}
			}
		});
		// The popup is focusable and ignores outside touches, so it keeps input until one of its
		// three choices is made.
		popupWindow = new PopupWindow(contentView,
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setFocusable(true);
		popupWindow.setAnimationStyle(R.style.pop_animation);
	}

	/**
	 * On confirm, stops LocationS if it has a client, sets its mFromType to -1, deletes the
	 * snapshot, clears the active flag and finishes. The run is not uploaded.
	 */
	private void beSureDel() {
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		builder.setTitle(R.string.prompt);
		builder.setMessage("您确定不保存本次运动记录?");
		builder.setPositiveButton(R.string.confirm,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						if (popupWindow.isShowing()) {
							popupWindow.dismiss();
						}
						if (LocationS.mLocationClient != null) {
							LocationS.stopLoc();
						}
						LocationS.mFromType = -1;
						mHelper.deletRun(mHelper);
						Log.d("run_count____", mHelper.getCount() + "");
						Log.d("run_json_____", mHelper.getRun(mHelper) + "");
						CacheUtils.putBoolean(mContext, "isRun", false);
						finish();
					}
				});
		builder.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * Same hand-off as the hide button. While the map is open, Back does nothing.
	 */
	@Override
	public void onBackPressed() {
		if (!mIsMap) {
			MyApplication.sIsRun = false;
			LocationS.mFromType = 0;
			LocationS.initLocation(this, mInterval);
			LocationS.startLoc();
			LocationS.mSecond = mSecond;
			LocationS.mBefTime = mBefTime;
			LocationS.mDistance = mTotalDistance;
			LocationS.mDistances = mDistances;
			LocationS.mBDLocations = mBDLocations;
			LocationS.mBreakBDs = mBreakBDs;
			finish();
			super.onBackPressed();
		}
	}
	/**
	 * Uploads halved step counts and a derived distance. Height 170 with 2000 counted steps gives
	 * 1.7 × 0.45 × 2000 / 2 = 765.
	 */
	private void upStepData() {
		UpCountBean upCountBean = new UpCountBean();
		upCountBean.pedometer = MyApplication.sStepNum / 2;
		String height = CacheUtils.getString(mContext, "height", "");
		if (!TextUtils.isEmpty(height)) {
			upCountBean.distance = (int) (Float.parseFloat(height) / 100 * 0.45 * MyApplication.sStepNum / 2);
		}
		upCountBean.weight = CacheUtils.getString(mContext, "weight", "");
		upCountBean.userCode = CacheUtils.getString(this, "token", "");
		upCountBean.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date());
		String url = URLConstant.REPPERSONREPORT
				+ "?param=[" + new Gson().toJson(upCountBean) + "]";
		// Keeps a "date,count" daily total. Splitting an empty string yields one empty element,
		// whose date does not match, so a fresh entry is written. On the same date, count 3000
		// plus 2000 / 2 gives 4000.
		String[] splits = CacheUtils.getString(mContext, "stepNum", "").split(
				",");
		if (splits == null || splits.length == 0) {
			String date = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			CacheUtils.putString(mContext, "stepNum", date + ","
					+ (MyApplication.sStepNum / 2));
		} else {
			String date = new SimpleDateFormat("yyyy-MM-dd")
					.format(new Date());
			if (TextUtils.equals(date, splits[0])) {
				splits[1] = (Integer.parseInt(splits[1])
						+ MyApplication.sStepNum / 2) + "";
				CacheUtils.putString(mContext, "stepNum", splits[0] + ","
						+ splits[1]);
			} else {
				CacheUtils.putString(mContext, "stepNum", date + ","
						+ (MyApplication.sStepNum / 2));
			}
		}
		// The response is parsed, but a successful reply triggers no further action.
		NetUtil.getNetData(this, null, url, new NetUtil.NetCallBack() {
			@Override
			public void onResponse(String json) {
				RespondBean respondBean = new Gson().fromJson(json,
						RespondBean.class);
				if (respondBean != null && respondBean.meta.success) {
					// 上传成功
				}
			}
			@Override
			public void onError(Call call, Exception exception) {

			}
		});
	}

}
