/*
 * Runs a goal-based run on a map screen, where the goal is a distance in kilometres, a time in
 * minutes or an amount of calories. onCreate restores progress either from a snapshot kept through
 * SQLHelper or from the static LocationS fields left by a run that was moved to the background. It
 * then either starts at once or plays a countdown before posting message 0 to mHandler, whose
 * self-reposting one-second tick updates the counters, the progress bar and the voice prompts, and
 * detects completion. Meanwhile onLocationChanged appends filtered fixes, draws the track and
 * rewrites the snapshot. The bottom popup uploads, discards or returns to the run, and leaving by
 * back or the title button hands the live lists and counters to LocationS.
 */
package com.zensaria.activity;

import com.zensaria.util.URLConstant;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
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
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseMapActivity;
import com.zensaria.bean.CrashSportBean;
import com.zensaria.bean.RespondBean;
import com.zensaria.bean.RunBean;
import com.zensaria.bean.RunDataBackBean;
import com.zensaria.bean.TrackBean;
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

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;

/**
 * 目标
 */
public class GoalSportActivity extends BaseMapActivity {

    /*****
     * 页面组件
     *****/
    private RelativeLayout mRlCDAnim, mRlSport, mRlDistance, mRlPm;
    private TextView mTvCDNum, mTvInfo, mTvTime,
            mTvSpeed, mTvCal, mTvDistance;
    private ImageView mIvTime, mIvCal, mIvGps;
    private TextView mTvTimeDes, mTvSpeedDes, mTvCalDes, mTvDistanceDes,
            mTvPmo, mTvPm, mTvCon, mTvWea, mTvTem;
    private ProgressBar mProgressBar;
    private RelativeLayout mRlStop, mRlPause, mRlLock;
    private LinearLayout mLlData, mLlWea, mLlGoal;
    private FrameLayout mFlBottom;
    private ImageView mIvLeft, mIvRight, mIvPause, mIvSuccess;
    private LinearLayout mLlNormal, mLlLock;
    private RelativeLayout mRLMap;
    private ImageButton mIBMapOpen, mIBMapClose, mIBMapLoc;
    private PopupWindow popupWindow;

    /*****
     * 传值
     *****/
    private int mGoalType;
    /**
     * Goal amount as text. It is parsed with Double.parseDouble for types 0 and 2, but with
     * Integer.parseInt for type 1 in the tick and upload, so a time goal must be a whole number.
     */
    private String mGoal;

    /*****
     * 倒计时与动画
     *****/
    private int mCountDown;
    /**
     * Drives the start countdown. It is cancelled by itself at zero and again in onDestroy.
     */
    private Timer mTimer;
    private AnimationUtil mAnimation;
    private AnimatorUtil mAnimator;
    /**
     * True while the map overlay is open; back and the title-right button do nothing in that
     * state.
     */
    private boolean mIsMap;
    public TrackBean mTrackBean = new TrackBean();

    /*****
     * 开始跑步
     ******/
    private int mFrameMode;//0:正常底栏 2:锁屏底栏
    /**
     * Toggled by the title-left button and applied through switchNightMode.
     */
    private boolean mIsNight = false;
    /**
     * Lock state of the bottom bar. Tapping lock sets it, and a long enough slide on the locked
     * bar clears it.
     */
    private boolean mIsLock;
    /**
     * mIsGetGoal becomes true once checkComplete first succeeds. mGoalContinue becomes true when
     * the user resumes after that; from then on, progress stays at 100 and completion is no longer
     * checked.
     */
    private boolean mIsGetGoal, mGoalContinue;

    /**
     * Length of each counted track segment. The tick sums these with MapUtil.getDisFromList to get
     * mTotalDistance. initData assigns the list from the snapshot or from LocationS; it is never
     * created here.
     */
    public List<Double> mDistances;
    /**
     * Accepted fixes in arrival order. initData replaces this list with the restored or LocationS
     * list, and each accepted fix in onLocationChanged is appended to it.
     */
    public List<AMapLocation> mBDLocations = new ArrayList<AMapLocation>();
    /**
     * Indexes into mBDLocations of the last fix before each pause. The segment that starts at such
     * an index is drawn grey and dotted and is not counted, and the upload marks that point as
     * stopped.
     */
    public List<Integer> mBreakBDs = new ArrayList<Integer>();
    /**
     * Total distance at the previous tick, kept so that milestone crossings can be detected.
     */
    private double mBefDis;
    /**
     * Total of mDistances. It is compared with 1, 5 … 42.195 and multiplied by 1000 for upload, so
     * the values are kilometres.
     */
    private double mTotalDistance;
    private SimpleDateFormat mSdFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Elapsed running seconds. The counter rises by one per tick while not paused.
     */
    private int mSecond = 0;
    /**
     * Current progress toward the goal: kilometres for type 0, seconds for type 1, computed
     * calories for type 2.
     */
    private double mCurRun;

    /**
     * Location interval in milliseconds. It is set to 3000 in onCreate and passed on to LocationS
     * at hand-off.
     */
    private int mInterval;
    /**
     * End point of the last drawn segment; each new fix draws from here.
     */
    private LatLng mBefLatLng;

    /*****
     * 上传数据
     ******/
    private RunBean mRunBean;

    /****
     * 断点续传
     ******/
    private SQLHelper mHelper;
    /**
     * Recovery snapshot. It is refreshed and saved as JSON after every accepted fix, and it is
     * deleted after a successful upload or a confirmed discard.
     */
    private CrashSportBean mCrashSportBean;
    /**
     * True when progress was restored, which makes onCreate skip the countdown.
     */
    private boolean mIsContinue=false;
    /**
     * Value of mSecond when a segment length was last added.
     */
    private int mBefTime;
    /**
     * Which weather view the PM row shows; flipped on each tap.
     */
    private boolean mIsExpan;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The running flags are set before any state is restored, both in memory and in the
        // "isRun" preference.
        MyApplication.sIsRun = true;
        CacheUtils.putBoolean(mContext, "isRun", true);
        setContentView(R.layout.activity_sport);
        // mGoalType and mGoal must be read before initData, because it copies both into the
        // snapshot.
        mGoalType = getIntent().getIntExtra("type", 0);
        mGoal = getIntent().getStringExtra("content");

        initData();
        initView();

        // Sets the shared unit label for the goal. Any other type leaves the previous label in
        // place.
        if (mGoalType == 0) {
            MyApplication.sGoalDes = "公里";
        } else if (1 == mGoalType) {
            MyApplication.sGoalDes = "分钟";
        } else if (2 == mGoalType) {
            MyApplication.sGoalDes = "千卡";
        }
        MyApplication.sGoal = mGoal;
        // A restored run starts ticking at once; a new run waits for initCDAnim to post the first
        // tick.
        if (mIsContinue) {
            mRlCDAnim.setVisibility(RelativeLayout.GONE);
            mHandler.sendEmptyMessage(0);
        } else
            initCDAnim();

        ((AnimationDrawable) mIvLeft.getDrawable()).start();
        ((AnimationDrawable) mIvRight.getDrawable()).start();

        //创建地图
        mMapView.onCreate(savedInstanceState);
        mAnimation = new AnimationUtil();
        mAnimator = new AnimatorUtil();
        // The lock tap fades the lock button out, and only when that fade ends does the bar switch
        // to the mode stored in mFrameMode (2 after a lock tap). This way the locked bar appears
        // after the animation.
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

        // Slide to unlock. A rightward drag moves the locked bar with the finger. On release, a
        // drag longer than one sixth of the window width restores the normal bar and fades its
        // buttons back in; a shorter drag snaps back. For example, on a 1080 px window the
        // threshold is 180 px.
        mLlLock.setOnTouchListener(new View.OnTouchListener() {
            int startX = 0;
            int curX = 0;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {

                    case MotionEvent.ACTION_DOWN:
                        startX = (int) event.getRawX();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // startX of 0 means no DOWN was seen or the last unlock reset it, so the
                        // first MOVE becomes the origin.
                        if (startX == 0)
                            startX = (int) event.getRawX();
                        curX = (int) event.getRawX();
                        // Only rightward offsets move the view; a leftward drag leaves it in
                        // place.
                        if (curX - startX > 0) {
                            v.layout(curX - startX, v.getTop(), v.getRight(),
                                    v.getBottom());
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // Both offsets are reset so that the next gesture starts fresh, then the
                        // bar returns to mode 0 and the lock, stop and pause buttons fade from 0
                        // to 1 over 500 ms.
                        if (curX - startX > MyApplication.mWinWidth / 6) {
                            startX = 0;
                            curX = 0;
                            mFrameMode = 0;
                            switchFrameMode(mFrameMode);
                            v.layout(0, v.getTop(), v.getRight(), v.getBottom());
                            mAnimator.alpha(mRlLock, 0f, 1.0f, 500);
                            mAnimator.alpha(mRlStop, 0f, 1.0f, 500);
                            mAnimator.alpha(mRlPause, 0f, 1.0f, 500);
                            mFrameMode = 0;
                            mIsLock = false;
                        } else {
                            // A short drag puts the bar back at its left edge without unlocking.
                            if (curX - startX > 0) {
                                v.layout(0, v.getTop(), v.getRight(), v.getBottom());
                            }
                        }

                        break;

                }
                // Every event is consumed, so the locked bar itself takes no clicks.
                return true;
            }

        });

        //初始化地图
        if (mMapView != null) {
            // The activity's own location client is set up with the 3000 ms interval; the listener
            // callbacks go to this activity.
            mMap = mMapView.getMap();
            mInterval = 3 * 1000;
            mLocationClient = LocationUtil.initLocation(mMap, GoalSportActivity.this, mLocationClient, this, this, mInterval);
        }
        // When restored fixes exist, mBefLatLng is set to the last of them so that the next live
        // fix continues the line. The marker is moved there, and the earlier route is redrawn
        // together with its break points.
        if (mBDLocations.size() > 0) {
            mBefLatLng = new LatLng(mBDLocations.get(mBDLocations.size() - 1).getLatitude(), mBDLocations.get(mBDLocations.size() - 1).getLongitude());
            LocationUtil.setLocationStyle(mMap);
            mListener.onLocationChanged(mBDLocations.get(mBDLocations.size() - 1));
            MapUtil.drawOfflineRoute(mContext, mMap, mBDLocations, mBreakBDs);
        }
    }

    /**
     * The Timer fires at once and then every 1200 ms on a background thread. mCountDown is
     * decremented there, and the UI work runs on the main thread. Starting from 4, the ticks show
     * 3, 2 and 1, and the fourth tick reaches 0 and starts the run, about 3.6 s after the call.
     */
    private void initCDAnim() {
        mRlCDAnim.setVisibility(RelativeLayout.VISIBLE);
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
                            mRlCDAnim.setVisibility(RelativeLayout.GONE);
                            // Inside the Runnable, cancel() refers to the enclosing TimerTask. The
                            // Timer is also cancelled so that no further tick fires, and then
                            // message 0 starts the run clock.
                            cancel();
                            mTimer.cancel();
                            mHandler.sendEmptyMessage(0);
                        } else {
                            VoiceUtil.countDonwRun(mContext);
                            mTvCDNum.setText(mCountDown + "");
                            startCDAnim();
                        }
                    }
                });

            }
        }, 0, 1200);
    }

    /**
     * Each number scales from 0.1x to 2x and fades in over 1000 ms, which is shorter than the 1200
     * ms countdown step, so each animation ends before the next number appears.
     */
    private void startCDAnim() {
        AnimatorSet animatorSet = new AnimatorSet();  //组合动画
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(mTvCDNum, "scaleY", .1f,
                2f);  //Y轴放大
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(mTvCDNum, "scaleX", .1f,
                2f);  //X轴放大
        ObjectAnimator alpha = ObjectAnimator.ofFloat(mTvCDNum, "alpha", .1f, 1f);  //透明度渐变
        animatorSet.setDuration(1000);

        animatorSet.playTogether(scaleX, scaleY, alpha);
        animatorSet.setInterpolator(new DecelerateInterpolator(1.0f));
        animatorSet.start();
    }

    /**
     * Picks the source of earlier progress. The stored snapshot is used only when offline-run mode
     * is on and the snapshot's seconds are at least LocationS.mSecond. Otherwise the static
     * LocationS state is adopted and its tracking stopped. The snapshot and the upload bean are
     * then prepared for this session.
     */
    private void initData() {
        mHelper = new SQLHelper(mContext);
        String json = mHelper.getRun(mHelper);
        if (json != null && !TextUtils.isEmpty(json) && MyApplication.sIsOffRun) {
            mCrashSportBean = new Gson().fromJson(json, CrashSportBean.class);
        }
        // sRunStep becomes the step baseline, so that at save time the steps for this run are
        // sStepNum minus the baseline. For example, with 1000 steps now and 200 in the snapshot,
        // the baseline is 800; saving at 1500 steps gives 700.
        if (mCrashSportBean != null && mCrashSportBean.second >= LocationS.mSecond) {
            MyApplication.sRunStep = MyApplication.sStepNum - mCrashSportBean.stepNum;
            mIsContinue = true;
            // Rebuilds fixes from the snapshot's two parallel lists, coordinates and timestamps,
            // which must have the same length and order.
            for (int i = 0; i < mCrashSportBean.bDLocations.size(); i++) {
                AMapLocation loc = new AMapLocation("");
                loc.setLatitude(mCrashSportBean.bDLocations.get(i).latitude);
                loc.setLongitude(mCrashSportBean.bDLocations.get(i).longitude);
                loc.setTime(mCrashSportBean.bDLTimeStamps.get(i));
                mBDLocations.add(loc);
            }
            mBreakBDs = mCrashSportBean.breakBDs;
            mSecond = mCrashSportBean.second;
            mBefTime = mCrashSportBean.befTime;
            mTotalDistance = mCrashSportBean.totalDistance;
            mDistances = mCrashSportBean.distances;
        } else {
            // A new baseline of the current step count, used the same way at save time.
            MyApplication.sRunStep = MyApplication.sStepNum;
            // A LocationS run in progress is treated as a resume, so the countdown is skipped.
            if(LocationS.mIsLoc) {
                mIsContinue = true;
            } else {
                mIsContinue = false;
            }
            // The LocationS list objects themselves are adopted, not copies, so later appends here
            // also show through LocationS's references.
            mBDLocations = LocationS.mBDLocations;
            mBreakBDs = LocationS.mBreakBDs;
            mSecond = LocationS.mSecond;
            mBefTime = LocationS.mBefTime;
            mTotalDistance = LocationS.mDistance;
            mDistances = LocationS.mDistances;
            // LocationS tracking is stopped because this activity's own client takes over.
            LocationS.stopLoc();
        }
        // A new snapshot gets empty coordinate and timestamp lists. A restored one keeps its
        // lists, and in both cases it takes the current type and goal.
        if (mCrashSportBean == null) {
            mCrashSportBean = new CrashSportBean();
            mCrashSportBean.type = 1;
            mCrashSportBean.goalType = mGoalType;
            mCrashSportBean.goal = mGoal;
            mCrashSportBean.bDLocations = new ArrayList<LatLng>();
            mCrashSportBean.bDLTimeStamps = new ArrayList<Long>();
        } else {
            mCrashSportBean.type = 1;
            mCrashSportBean.goalType = mGoalType;
            mCrashSportBean.goal = mGoal;
        }
        // The upload bean's nested data and its per-kilometre list are created once here and
        // filled in the save handler.
        mRunBean = new RunBean();
        mRunBean.data = mRunBean.new Data();
        mRunBean.data.kilometers = new ArrayList<RunBean.Data.Kilometers>();
    }

    /**
     * initTitle runs first, because it assigns the title views whose listeners are set at the end.
     * Numeric fields get the bundled Bebas font, and the weather texts are filled from the values
     * held in MyApplication.
     */
    private void initView() {
        initTitle();
        mRlCDAnim = (RelativeLayout) findViewById(R.id.rl_cd);
        mTvCDNum = (TextView) findViewById(R.id.tv_number);
        mRlSport = (RelativeLayout) findViewById(R.id.rl_sport);
        mProgressBar = (ProgressBar) findViewById(R.id.progress);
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
        mIvTime = (ImageView) findViewById(R.id.iv_data_left);
        mTvSpeed = (TextView) findViewById(R.id.tv_run_speed);
        mTvSpeedDes = (TextView) findViewById(R.id.tv_run_speed_des);
        mTvCal = (TextView) findViewById(R.id.tv_run_cal);
        mTvCalDes = (TextView) findViewById(R.id.tv_run_cal_des);
        mIvCal = (ImageView) findViewById(R.id.iv_data_right);
        mTvDistance = (TextView) findViewById(R.id.tv_run_distance);
        mTvDistanceDes = (TextView) findViewById(R.id.tv_run_distance_des);
        mLlGoal = (LinearLayout) findViewById(R.id.ll_goal);
        mIvSuccess = (ImageView) findViewById(R.id.iv_goal);
        Typeface mFace = Typeface.createFromAsset(mContext.getAssets(),
                "fonts/Bebas_0.TTF");
        mTvTime.setTypeface(mFace);
        mTvSpeed.setTypeface(mFace);
        mTvCal.setTypeface(mFace);
        mTvDistance.setTypeface(mFace);
        mTvCDNum.setTypeface(mFace);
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
        // Each tap swaps between the single PM line and the full weather panel.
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
                mIsExpan = mIsExpan ? false : true;
            }
        });
        mFlBottom = (FrameLayout) findViewById(R.id.fl_bottom);
        mLlNormal = (LinearLayout) findViewById(R.id.ll_bottom_normal);
        mLlLock = (LinearLayout) findViewById(R.id.ll_bottom_lock);
        mIvLeft = (ImageView) findViewById(R.id.iv_frame_left);
        mIvRight = (ImageView) findViewById(R.id.iv_frame_right);
        mRlStop = (RelativeLayout) findViewById(R.id.rl_frame_stop);
        mRlPause = (RelativeLayout) findViewById(R.id.rl_frame_pause);
        mRlLock = (RelativeLayout) findViewById(R.id.rl_frame_lock);
        mIvPause = (ImageView) findViewById(R.id.iv_frame_pause);

        // The goal layout needs the view lookups above, so it must come after them.
        initGoalView();

        mIBMapOpen.setOnClickListener(this);
        mIBMapClose.setOnClickListener(this);
        mIBMapLoc.setOnClickListener(this);
        mRlStop.setOnClickListener(this);
        mIvPause.setOnClickListener(this);
        mRlLock.setOnClickListener(this);
        mIvTitleLeft.setOnClickListener(this);
        mIvTitleRight.setOnClickListener(this);
        // The stop popup is built once here and shown by the stop button.
        initPopupWindow();
    }

    /**
     * Re-labels the data slots for the goal kind so that they match what the tick writes. The big
     * field first shows the goal itself as the remaining amount. For type 1 the time slot shows
     * kilometres and the calorie slot calories; for type 2 the time slot shows time and the
     * calorie slot kilometres.
     */
    private void initGoalView() {
        mProgressBar.setVisibility(View.VISIBLE);
        switch (mGoalType) {
            case 0:
                mTvDistance.setText(mGoal);
                mTvDistance.setTextSize(100);
                mTvDistanceDes.setText(R.string.residual_distance);
                mIvTime.setImageResource(R.drawable.run_time);
                break;
            case 1:
                mTvDistance.setText(mGoal);
                mTvDistance.setTextSize(70);
                mTvDistanceDes.setText(R.string.residual_time);
                mIvTime.setImageResource(R.drawable.type_diastance);
                mTvTimeDes.setText(R.string.kilometre);
                mIvCal.setImageResource(R.drawable.type_cal);
                mTvCalDes.setText(R.string.k_cal);
                break;
            case 2:
                mTvDistance.setText(mGoal);
                mTvDistance.setTextSize(70);
                mTvDistanceDes.setText(R.string.residual_cal);
                mIvTime.setImageResource(R.drawable.run_time);
                mTvTimeDes.setText(R.string.time);
                mIvCal.setImageResource(R.drawable.type_diastance);
                mTvCalDes.setText(R.string.kilometre);
                break;

        }
    }

    /**
     * The title bar takes height sTitleHeight, with half of it as top padding so that its content
     * sits below the translucent status bar requested at the end.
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
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Ticking is stopped before the popup appears; the popup's buttons decide what happens
            // next.
            case R.id.rl_frame_stop:
                mHandler.removeCallbacksAndMessages(null);
                popupWindow.showAtLocation(mRlSport, Gravity.BOTTOM, 0, 0);
                break;
            // With mIsStop set, this branch continues the run; otherwise it pauses. The flag is
            // flipped after either branch.
            case R.id.iv_frame_pause:
                if (mIsStop) {
                    // The first resume after the goal is reached enters continue mode: the
                    // remaining-amount text comes back and the success image is hidden.
                    if (mIsGetGoal && !mGoalContinue) {
                        mGoalContinue = true;
                        mTvDistance.setVisibility(View.VISIBLE);
                        mIvSuccess.setVisibility(View.GONE);
                        switch (mGoalType) {
                            case 0:
                                mTvDistanceDes.setText(R.string.residual_distance);
                                break;
                            case 1:
                                mTvDistanceDes.setText(R.string.residual_time);
                                break;
                            case 2:
                                mTvDistanceDes.setText(R.string.residual_cal);
                                break;
                        }
                    }
                    VoiceUtil.continueRun(mContext);
                    if (!mLocationClient.isStarted())
                        mLocationClient.startLocation();
                    // Each tick reposts itself, so any pending message is removed before a new one
                    // is posted; two live chains would make the clock count twice per second.
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                    mIvPause
                            .setImageResource(R.drawable.selector_map_bottom_pause);
                } else {
                    // When the pause comes from goal completion (the tick calls performClick after
                    // setting mIsGetGoal), the pause prompt is skipped because completion has its
                    // own announcement.
                    if (!mIsGetGoal || mGoalContinue)
                        VoiceUtil.pauseRun(mContext);
                    if (mLocationClient.isStarted())
                        mLocationClient.stopLocation();
                    // The index of the last fix is recorded as a break, so the next segment is
                    // drawn dotted and not counted.
                    if (mBDLocations != null && mBDLocations.size() > 0)
                        mBreakBDs.add(mBDLocations.size() - 1);
                    mIvPause
                            .setImageResource(R.drawable.selector_map_bottom_cotinue);

                }
                mIsStop = mIsStop ? false : true;
                break;
            // Slides the lock button left by half the width minus one sixth, then fades all three
            // buttons out; the fade-end callback shows the locked bar. For example, on a 1080 px
            // window it moves -360 px.
            case R.id.rl_frame_lock:
                if (!mIsLock) {
                    mAnimation.moveX(mRlLock, 0, -MyApplication.mWinWidth / 2
                            + MyApplication.mWinWidth / 6, 500);
                    mAnimator.alpha(mRlLock, 1.0f, 0f, 500);
                    mAnimator.alpha(mRlStop, 1.0f, 0f, 500);
                    mAnimator.alpha(mRlPause, 1.0f, 0f, 500);
                    mFrameMode = 2;
                }

                // A second tap while mIsLock is set only clears the flag, without any animation.
                mIsLock = !mIsLock ? true : false;
                break;
            case R.id.title_left:
                mIsNight = mIsNight ? false : true;
                switchNightMode(mIsNight);
                break;
            // Opening the map centres the camera on the newest fix at zoom 16 with a 30° tilt, if
            // any fix exists.
            case R.id.ib_map_open:
                mIsMap = true;
                mRLMap.setVisibility(View.VISIBLE);
                if (mBDLocations != null && mBDLocations.size() > 0) {
                    LatLng latLng = new LatLng(mBDLocations.get(mBDLocations.size() - 1).getLatitude(), mBDLocations.get(mBDLocations.size() - 1).getLongitude());
                    CameraPosition cpos = new CameraPosition.Builder()
                            .target(latLng).zoom(16).bearing(0).tilt(30)
                            .build();
                    CameraUpdate mUpdata = CameraUpdateFactory.newCameraPosition(cpos);
                    mMap.moveCamera(mUpdata);
                }
                break;
            case R.id.ib_map_close:
                mIsMap = false;
                mRLMap.setVisibility(View.GONE);
                break;
            case R.id.ib_map_loc:
                if (mBDLocations != null && mBDLocations.size() > 0) {
                    LatLng latLng = new LatLng(mBDLocations.get(mBDLocations.size() - 1).getLatitude(), mBDLocations.get(mBDLocations.size() - 1).getLongitude());
                    CameraPosition cpos1 = new CameraPosition.Builder()
                            .target(latLng).zoom(16).bearing(0).tilt(30)
                            .build();
                    CameraUpdate mUpdata1 = CameraUpdateFactory.newCameraPosition(cpos1);
                    mMap.moveCamera(mUpdata1);
                }
                break;
            // Hides the run screen. LocationS restarts tracking with the same interval and
            // receives the counters and the same list objects, so the run continues without this
            // activity.
            case R.id.title_right:
                if (!mIsMap) {
                    MyApplication.sIsRun = false;
                    LocationS.mFromType = 1;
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
     * Only the time, speed and calorie texts and the two backgrounds change colour; the big
     * distance field is not recoloured.
     */
    private void switchNightMode(boolean isNight) {
        if (isNight) {
            mIvTitleLeft.setImageResource(R.drawable.open_night_mode);
            mRlDistance.setBackgroundResource(R.drawable.run_distance_bg_night);
            mLlData.setBackgroundResource(R.drawable.run_data_bg_night);
            mTvTime.setTextColor(getResources().getColor(R.color.white));
            mTvTimeDes.setTextColor(getResources().getColor(R.color.white));
            mTvSpeed.setTextColor(getResources().getColor(R.color.white));
            mTvSpeedDes.setTextColor(getResources().getColor(R.color.white));
            mTvCal.setTextColor(getResources().getColor(R.color.white));
            mTvCalDes.setTextColor(getResources().getColor(R.color.white));
        } else {
            mIvTitleLeft.setImageResource(R.drawable.close_night_mode);
            mRlDistance.setBackgroundResource(R.drawable.run_distance_bg_sun);
            mLlData.setBackgroundResource(R.drawable.run_data_bg_sun);
            mTvTime.setTextColor(getResources().getColor(R.color.black));
            mTvTimeDes.setTextColor(getResources().getColor(R.color.sport_des));
            mTvSpeed.setTextColor(getResources().getColor(R.color.black));
            mTvSpeedDes.setTextColor(getResources().getColor(R.color.sport_des));
            mTvCal.setTextColor(getResources().getColor(R.color.black));
            mTvCalDes.setTextColor(getResources().getColor(R.color.sport_des));
        }
    }

    /**
     * Only modes 0 (normal) and 2 (locked) are handled; any other value leaves the bars as they
     * are.
     */
    private void switchFrameMode(int mode) {
        switch (mode) {
            case 0:
                mLlNormal.setVisibility(LinearLayout.VISIBLE);
                mLlLock.setVisibility(LinearLayout.GONE);
                break;
            case 2:
                mLlNormal.setVisibility(LinearLayout.GONE);
                mLlLock.setVisibility(LinearLayout.VISIBLE);
        }
    }

    @Override
    public void onLocationChanged(final AMapLocation amapLocation) {
        // Fixes with accuracy worse than 28 m, or with a zero latitude or longitude, are dropped
        // before anything else, including the info text.
        if (amapLocation.getAccuracy() > 28 || 0 == amapLocation.getLatitude() || 0 == amapLocation.getLongitude())
            return;
        StringBuffer sb = new StringBuffer();
        if (amapLocation != null) {
            // 已有定位点时跳过前次定位(2)和缓存定位(4)的结果
            if (amapLocation.getErrorCode() == 0
                    && (mBDLocations.size() <= 0
                    || (2 != amapLocation.getLocationType() && 4 != amapLocation.getLocationType()))) {
                // An accepted fix is first added to the list and to the snapshot, so that its
                // index is known for the break check below.
                mBDLocations.add(amapLocation);

                // The snapshot takes the current counters by value and the break and distance
                // lists by reference, then is saved after the segment is handled.
                mCrashSportBean.isContinue=false;
                mCrashSportBean.goalType = mGoalType;
                mCrashSportBean.goal = mGoal;
                mCrashSportBean.bDLocations.add(new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude()));
                mCrashSportBean.bDLTimeStamps.add(amapLocation.getTime());
                mCrashSportBean.breakBDs = mBreakBDs;
                mCrashSportBean.distances = mDistances;
                mCrashSportBean.second = mSecond;
                mCrashSportBean.befTime = mBefTime;
                mCrashSportBean.totalDistance = mTotalDistance;
                showGps(amapLocation.getAccuracy());
                mTvInfo.setText("");
                // On the first fix mBefLatLng equals the point, so the first segment has zero
                // length and adds no distance.
                if (mBefLatLng == null) {
                    mBefLatLng = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                    LocationUtil.setLocationStyle(mMap);
                }
                RunBean.Location location = mRunBean.new Location();
                location.latitude = amapLocation.getLatitude() + "";
                location.longitude = amapLocation.getLongitude() + "";
                location.timestamp = mSdFormat.format(new Date());
                PolylineOptions polylineOptions = null;

                polylineOptions = new PolylineOptions().add(mBefLatLng);
                LatLng point = new LatLng(amapLocation.getLatitude(), amapLocation.getLongitude());
                polylineOptions.add(point);
                // indexOf minus one is the index of the previous fix. If a pause was recorded
                // there, the segment bridges the pause and is drawn grey and dotted without adding
                // distance. For example, pausing with 5 fixes records break 4, and the next fix at
                // index 5 checks 4.
                if (mBreakBDs.contains(mBDLocations.indexOf(amapLocation) - 1)) {
                    polylineOptions.color(Color.GRAY).width(10).setDottedLine(true);
                } else {
                    // Identical coordinates add no segment, and mBefTime only advances when a
                    // length is added.
                    if (mBefLatLng.latitude != point.latitude || mBefLatLng.longitude != point.longitude) {
                        mDistances.add(MapUtil.getDistance(mBefLatLng, point));
                        sb.append("mDistances--" + mDistances.get(mDistances.size() - 1) + "time---" + (mSecond - mBefTime) + "\n");
                        mBefTime = mSecond;
                    }
                    int color = lineColor();
                    polylineOptions.color(color).width(10).setDottedLine(false);
                }
                // The snapshot is written to the database after every accepted fix; initData
                // restores it after a restart.
                mHelper.saveRun(mHelper, new Gson().toJson(mCrashSportBean));
                mMap.addPolyline(polylineOptions);
                // The end point advances even after a dotted segment, so the next segment starts
                // from the new fix.
                mBefLatLng = point;
                mListener.onLocationChanged(amapLocation);
            }
        }
        // The rest builds a diagnostic text for mTvInfo from the list sizes, the time, the halved
        // step count and the fix details, whether or not the fix was accepted.
        sb.append("mBDLocations size:" + mBDLocations.size() + " positon=" + mBDLocations.indexOf(amapLocation) + "\n");
        sb.append("mBreakBDs size:" + mBreakBDs.size() + "\n");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
        sb.append("当前定位时间： " + formatter.format(new Date()) + "\n");
        sb.append("步数　" + MyApplication.sStepNum / 2 + "\n");
        if (amapLocation.getErrorCode() == 0) {
            //定位成功回调信息，设置相关消息
            sb.append("定位成功" + "\n");
            switch (amapLocation.getLocationType()) {
                case 1:
                    sb.append("定位类型: " + amapLocation.getLocationType() + " GPS定位结果" + "\n");
                    break;
                case 2:
                    sb.append("定位类型: " + amapLocation.getLocationType() + " 前次定位结果" + "\n");
                    break;
                case 4:
                    sb.append("定位类型: " + amapLocation.getLocationType() + " 缓存定位结果" + "\n");
                    break;
                case 5:
                    sb.append("定位类型: " + amapLocation.getLocationType() + " Wifi定位结果" + "\n");
                    break;
                case 6:
                    sb.append("定位类型: " + amapLocation.getLocationType() + " 基站定位结果" + "\n");
                    break;
                default:
                    break;
            }
            sb.append("经    度    : " + amapLocation.getLongitude() + "\n");
            sb.append("纬    度    : " + amapLocation.getLatitude() + "\n");
            sb.append("精    度    : " + amapLocation.getAccuracy() + "米" + "\n");
            sb.append("提供者    : " + amapLocation.getProvider() + "\n");

            // GPS fixes report speed, bearing and satellites; other providers report address
            // fields instead.
            if (amapLocation.getProvider().equalsIgnoreCase("gps")) {
                sb.append("速    度    : " + amapLocation.getSpeed() + "米/秒" + "\n");
                sb.append("角    度    : " + amapLocation.getBearing() + "\n");
                sb.append("星    数    : " + amapLocation.getSatellites() + "\n");
            } else {
                sb.append("国    家    : " + amapLocation.getCountry() + "\n");
                sb.append("省            : " + amapLocation.getProvince() + "\n");
                sb.append("市            : " + amapLocation.getCity() + "\n");
                sb.append("城市编码 : " + amapLocation.getCityCode() + "\n");
                sb.append("区            : " + amapLocation.getDistrict() + "\n");
                sb.append("区域 码   : " + amapLocation.getAdCode() + "\n");
                sb.append("地    址    : " + amapLocation.getAddress() + "\n");
                sb.append("兴趣点    : " + amapLocation.getPoiName() + "\n");
            }
        } else {
            //显示错误码和错误信息
            sb.append("定位失败" + "\n");
            sb.append("错误码:" + amapLocation.getErrorCode() + "\n");
            sb.append("错误信息:" + amapLocation.getErrorInfo() + "\n");
            sb.append("错误描述:" + amapLocation.getLocationDetail() + "\n");
        }
        mTvInfo.setText(sb.toString());
    }

    /**
     * Maps accuracy in metres to a signal icon: below 11 gives gps4, below 16 gps3, below 36 gps2,
     * below 46 gps1, and anything else gps0. onLocationChanged only calls this with accuracy of 28
     * or less, so from there only gps4 to gps2 appear.
     */
    private void showGps(float accuracy) {
        if (accuracy < 11) {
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

    int lineColor() {
        return getResources().getColor(R.color.me_beat_text);
    }

    /**
     * True while paused. The tick drops its message chain when it sees this flag set.
     */
    private boolean mIsStop = false;

    /**
     * One message is one tick. Each tick reposts itself after 1000 ms unless the goal is reached,
     * so this chain is the run clock; pausing, the stop button and onDestroy end it by removing
     * the messages.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (mIsStop) {
                mHandler.removeCallbacksAndMessages(null);
                return;
            }
            // The previous total is kept before the recompute so that milestone crossings can be
            // detected below.
            mBefDis = mTotalDistance;
            mSecond++;
            mTotalDistance = MapUtil.getDisFromList(mDistances);
            // Segment speed refreshes each time more than 0.1 km has built up since the
            // checkpoint. For example, with the checkpoint at 0.20 km and 60 s, a tick at 0.35 km
            // and 120 s shows 0.15 km over 60 s, and the checkpoint moves there.
            if (mTotalDistance - mHunDis > .1) {
                TrackDataUtil.showSegSpeed(mTvSpeed, mSecond - mHunTime, mTotalDistance - mHunDis, mTotalDistance, GoalSportActivity.this);
                mHunDis = mTotalDistance;
                mHunTime = mSecond;
            }
            switch (mGoalType) {
                case 0:
                    mCurRun = mTotalDistance;
                    TrackDataUtil.showDistance(mTvDistance, mTotalDistance, GoalSportActivity.this);
                    TrackDataUtil.showTime(mTvTime, mSecond, GoalSportActivity.this);
                    // Calories use the cached weight, with "60" as the default when none is
                    // stored.
                    TrackDataUtil.showCal(mTvCal, mTotalDistance, GoalSportActivity.this, Double
                            .parseDouble(CacheUtils.getString(mContext, "weight",
                                    "60")), mSecond);
                    // Before the goal is reached, the bar shows the share of the goal; in continue
                    // mode it is pinned at 100.
                    if (!mGoalContinue)
                        mProgressBar
                                .setProgress(TrackDataUtil.getProgress(mGoalType,
                                        mTotalDistance, Double
                                                .parseDouble(mGoal)));
                    else
                        mProgressBar.setProgress(100);
                    break;
                case 1:
                    // For a time goal the big field shows elapsed time and the time slot shows
                    // distance.
                    mCurRun = mSecond;
                    TrackDataUtil.showTime(mTvDistance, mSecond, GoalSportActivity.this);
                    TrackDataUtil.showDistance(mTvTime, mTotalDistance, GoalSportActivity.this);
                    TrackDataUtil.showCal(mTvCal, mTotalDistance, GoalSportActivity.this, Double
                            .parseDouble(CacheUtils.getString(mContext, "weight",
                                    "60")), mSecond);
                    if (!mGoalContinue)
                        mProgressBar.setProgress(TrackDataUtil.getProgress(mGoalType,
                                mSecond, Integer.parseInt(mGoal)));
                    else
                        mProgressBar.setProgress(100);
                    break;
                case 2:
                    // Calories are weight × hours × (30 ÷ minutes per 400 m), and zero distance
                    // gives 0 instead of dividing by zero. For example, 60 kg, 1200 s and 3 km
                    // give 1/3 h and a pace of 20 ÷ 7.5 ≈ 2.667 min per 400 m, so 30 ÷ 2.667 =
                    // 11.25 and 60 × 1/3 × 11.25 = 225.
                    mCurRun = 0 == mTotalDistance ? 0 : Double
                            .parseDouble(CacheUtils.getString(mContext, "weight",
                                    "60"))
                            * (mSecond / 3600.0)
                            * (30 / (mSecond / 60.0 / (mTotalDistance * 1000 / 400)));
                    mTvDistance.setText(new DecimalFormat("0.00").format(mCurRun));
                    TrackDataUtil.showTime(mTvTime, mSecond, GoalSportActivity.this);
                    TrackDataUtil.showDistance(mTvCal, mTotalDistance, GoalSportActivity.this);
                    if (!mGoalContinue)
                        mProgressBar.setProgress(TrackDataUtil.getProgress(mGoalType,
                                (int) mCurRun,
                                Double.parseDouble(mGoal)));
                    else
                        mProgressBar.setProgress(100);
                    break;
            }


            // One announcement fires when the total crosses 1, 5, 10, 15 or 20 km, or the half or
            // full marathon distance. The else-if chain limits this to one per tick.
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
            // On the first completion the run is pausedved by performClick (mIsGetGoal is already
            // set, so no pause prompt plays), the success image replaces the number, and a
            // notification is posted. Because nothing is reposted, the clock stops here; otherwise
            // the next tick is scheduled.
            if (checkComplete() && !mGoalContinue) {
                VoiceUtil.completeRun(mContext);
                mProgressBar.setProgress(100);
                mIsGetGoal = true;
                mIvPause.performClick();
                mTvDistance.setVisibility(View.GONE);
                mIvSuccess.setVisibility(View.VISIBLE);
                mIvSuccess.setImageResource(R.drawable.run_tager_ok);
                mTvDistanceDes.setText("目标完成");
                sendNotify();
            } else
                mHandler.sendEmptyMessageDelayed(0, 1000);
        }
    };

    /**
     * Uses the fixed id 123, so a second completion notice replaces the first instead of stacking.
     * Tapping it fires an empty intent.
     */
    private void sendNotify() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Zensaria")
                .setContentText("目标完成了")
                .setContentIntent(getDefalutIntent(Notification.FLAG_AUTO_CANCEL))
                .setTicker("Wolfy目标完成了")//通知首次出现在通知栏时显示的文字
                .setWhen(System.currentTimeMillis())//通知产生的时间
                .setPriority(Notification.PRIORITY_DEFAULT)//设置该通知优先级
                .setAutoCancel(true)//用户点击通知后自动取消
                .setOngoing(false)//不是正在进行的通知
                .setDefaults(Notification.DEFAULT_VIBRATE)//使用默认振动效果
                .setSmallIcon(R.drawable.zensaria_app);//设置通知小ICON
        mNotificationManager.notify(123, mBuilder.build());
    }

    /**
     * Wraps an empty Intent with request code 1 and passes the given flags straight to
     * PendingIntent.getActivity.
     */
    public PendingIntent getDefalutIntent(int flags) {
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 1, new Intent(), flags);
        return pendingIntent;
    }


    /**
     * A time goal compares seconds with minutes × 60, so a goal of "30" completes at 1800 s.
     * Distance and calorie goals compare mCurRun directly. Any other type never completes.
     */
    private boolean checkComplete() {
        switch (mGoalType) {
            case 0:
                if (mCurRun >= Double.parseDouble(mGoal))
                    return true;
                break;
            case 1:
                if (mSecond >= Double.parseDouble(mGoal) * 60)
                    return true;
                break;
            case 2:
                if (mCurRun >= Double.parseDouble(mGoal))
                    return true;
                break;
        }
        return false;
    }

    /**
     * Checkpoint distance and second of the last segment-speed update in the tick.
     */
    private double mHunDis = 0;
    private int mHunTime = 0;

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * The tick chain and the countdown timer are stopped so that neither touches views after
     * destruction. The lists are then replaced, not cleared, so any list objects handed to
     * LocationS keep their contents.
     */
    @Override
    protected void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
        if (mTimer != null) {
            mTimer.cancel();
        }
        setResult(7);
        super.onDestroy();
        mTrackBean = new TrackBean();
        mDistances = new ArrayList<>();
        mBDLocations = new ArrayList<>();
        mBreakBDs = new ArrayList<>();
    }

    /**
     * Builds the full-screen stop popup with three actions: save and upload, discard after
     * confirmation, or dismiss.
     */
    private void initPopupWindow() {
        View view = getLayoutInflater().inflate(R.layout.dialog_bottom_pop, null);
        TextView save = (TextView) view.findViewById(R.id.tv_save);
        TextView end = (TextView) view.findViewById(R.id.tv_end);
        TextView cancle = (TextView) view.findViewById(R.id.tv_cancle);
        save.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Saving needs the goal reached, more than 0.02 km (20 m) covered and at least one
                // fix; otherwise a toast explains why.
                if (mTotalDistance > 0.02 && mIsGetGoal && mBDLocations != null && !mBDLocations.isEmpty()) {
                    // A running session is paused first, which stops location updates and records
                    // a break before the payload is built.
                    if (!mIsStop) {
                        mIvPause.performClick();
                    }
                    // sRunStep is turned from the baseline set in initData into this run's step
                    // count.
                    MyApplication.sRunStep = MyApplication.sStepNum - MyApplication.sRunStep;
                    mRunBean.pedometer = MyApplication.sRunStep + "";
                    // Distance is sent in whole metres, summed again from the segment list.
                    mRunBean.distance = (int) (MapUtil.getDisFromList(mDistances) * 1000) + "";
                    mRunBean.duration = mSecond + "";
                    mRunBean.type = "2";
                    mRunBean.starTimestamp = mSdFormat.format(new Date(System.currentTimeMillis() - mSecond * 1000));
                    mRunBean.stopTimestamp = mSdFormat.format(new Date(System.currentTimeMillis()));
                    mRunBean.timestamp = mSdFormat.format(new Date(System.currentTimeMillis()));
                    mRunBean.userCode = CacheUtils.getString(mContext, "token", "");
                    // The start time is taken from the first fix's timestamp, replacing the value
                    // worked out from elapsed seconds just above.
                    mRunBean.starTimestamp = mSdFormat.format(mBDLocations.get(0).getTime());
                    mRunBean.locations = new ArrayList<RunBean.Location>();
                    // Per-kilometre splits add the straight distance between consecutive fixes,
                    // including across pauses. Past 1 km, the split records the seconds since the
                    // previous split and the sum restarts at 0, dropping the remainder. For
                    // example, reaching 1.02 km 300 s after the start records "300".
                    double totalk = 0;
                    long befTime = mBDLocations.get(0).getTime();
                    for (int i = 0; i < mBDLocations.size(); i++) {
                        RunBean.Location location = mRunBean.new Location();
                        location.latitude = mBDLocations.get(i).getLatitude() + "";
                        location.longitude = mBDLocations.get(i).getLongitude() + "";
                        location.timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(mBDLocations.get(i).getTime());
                        if (mBreakBDs.contains(i)) {
                            location.isStop = "true";
                        } else {
                            location.isStop = "false";
                        }
                        mRunBean.locations.add(location);
                        if (i > 0) {
                            totalk += MapUtil.getDistance(mBDLocations.get(i - 1), mBDLocations.get(i));
                            if (totalk > 1) {
                                RunBean.Data.Kilometers kilometer = mRunBean.data.new Kilometers();
                                kilometer.time = (mBDLocations.get(i).getTime() - befTime) / 1000 + "";
                                mRunBean.data.kilometers.add(kilometer);
                                totalk = 0;
                                befTime = mBDLocations.get(i).getTime();
                            }
                        }
                    }
                    // Each milestone entry records the time of the whole run, not the moment that
                    // distance was passed.
                    if (mTotalDistance > 5) {
                        mRunBean.data.fiveKilometer = (mRunBean.new Data()).new FiveKilometer();
                        mRunBean.data.fiveKilometer.time = mSecond + "";
                    }
                    if (mTotalDistance > 10) {
                        mRunBean.data.tenKilometer = (mRunBean.new Data()).new TenKilometer();
                        mRunBean.data.tenKilometer.time = mSecond + "";
                    }
                    if (mTotalDistance > 21.097) {
                        mRunBean.data.marathonHalf = (mRunBean.new Data()).new MarathonHalf();
                        mRunBean.data.marathonHalf.time = mSecond + "";
                    }
                    if (mTotalDistance > 42.195) {
                        mRunBean.data.marathon = (mRunBean.new Data()).new Marathon();
                        mRunBean.data.marathon.time = mSecond + "";
                    }
                    // The goal type is sent 1-based. A distance goal is sent in metres, a time
                    // goal in seconds, and a calorie goal multiplied by 1000.
                    mRunBean.data.goalInfo = mRunBean.data.new GoalInfo();
                    mRunBean.data.goalInfo.type = (mGoalType + 1) + "";
                    if (mGoalType == 0) {
                        mRunBean.data.goalInfo.distance = (int) (Double.parseDouble(mGoal) * 1000) + "";
                    } else if (1 == mGoalType) {
                        mRunBean.data.goalInfo.runTime = Integer.parseInt(mGoal) * 60 + "";
                    } else if (2 == mGoalType) {
                        mRunBean.data.goalInfo.kCalories = (int) (Double.parseDouble(mGoal) * 1000) + "";
                    }
                    // The same JSON is sent as the POST parameter and is also written, as a query
                    // URL, to the cache and to a file named after the elapsed seconds.
                    final String param = new Gson().toJson(mRunBean);
                    final String url = URLConstant.REPMOTIONRECORD + "?param=" + param;
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            CacheUtils.putString("runRecord", mContext, "runRecord", param);
                            FileUtil.writeFile(mContext.getFilesDir() + "/gurl" + mSecond + ".txt", url);
                        }
                    }).start();
                    final Dialog mLoadingDialog = ProgDiaUtils.createLoadingDialog(mContext);
                    mLoadingDialog.show();

                    OkHttpUtils
                            .post()
                            .url(URLConstant.REPMOTIONRECORD)
                            .addParams("param", param)
                            .addHeader("Accept-Encoding", "")
                            .build()
                            .execute(
                                    new StringCallback() {

                                        @Override
                                        public void onResponse(String response) {

                                            RunDataBackBean respondBean = new Gson().fromJson(response, RunDataBackBean.class);
                                            // On success the run id is stored, the snapshot
                                            // deleted, the run flags cleared and the detail screen
                                            // opened with the bean before finishing; the three
                                            // MyApplication flags are then set. A failed response
                                            // leaves the user on this screen with the popup
                                            // closed.
                                            if (respondBean != null && respondBean.meta.success) {
                                                CacheUtils.putString(mContext, "runId", respondBean.data.runId + "");
                                                mHelper.deletRun(mHelper);
                                                LocationS.mFromType = -1;
                                                CacheUtils.putBoolean(mContext, "isRun", false);
                                                Intent intent = new Intent(GoalSportActivity.this, RecordDetailActivity.class);
                                                intent.putExtra("type", "1");
                                                intent
                                                        .putExtra("runId", respondBean.data.runId + "");
                                                Bundle bundle = new Bundle();
                                                bundle.putSerializable("runBean", mRunBean);
                                                intent.putExtras(bundle);
                                                startActivity(intent);
                                                finish();
                                                MyApplication.sIsAnal = true;
                                                MyApplication.sIsCare = true;
                                                MyApplication.sIsSpor = true;
                                            }
                                            mLoadingDialog.dismiss();
                                        }

                                        @Override
                                        public void onError(Call call,
                                                            Exception e) {
                                            mLoadingDialog.dismiss();
                                            Toast.makeText(GoalSportActivity.this,
                                                    "保存失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
                                        }
                                    });
                    // Step data is reported right after the upload starts, without waiting for its
                    // result.
                    upStepData();
                    mHandler.removeCallbacksAndMessages(null);
                } else {
                    if (mIsGetGoal)
                        Toast.makeText(GoalSportActivity.this, "您跑步的距离太短无法保存", Toast.LENGTH_SHORT).show();
                    else
                        Toast.makeText(GoalSportActivity.this, "目标未完成 无法保存", Toast.LENGTH_SHORT).show();
                    // If the run is still going, this click pauses it; the tick posted next then
                    // sees mIsStop and clears itself, so the run stays paused until the pause
                    // button is pressed.
                    if (!mIsStop) {
                        mIvPause.performClick();
                    }
                    mHandler.sendEmptyMessageDelayed(0, 1000);
                }
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }

            }
        });

        end.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Discarding asks for confirmation before deleting anything.
                beSureDel();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same handling as the failed-save branch: a running session is paused, and the
                // posted tick ends itself because mIsStop is set.
                if (!mIsStop) {
                    mIvPause.performClick();
                }
                mHandler.sendEmptyMessageDelayed(0, 1000);
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        // The popup fills the screen and takes focus; touches outside it do not dismiss it.
        popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.pop_animation);
    }

    /**
     * Confirming stops any LocationS tracking, resets its source type, deletes the snapshot,
     * clears the "isRun" flag and finishes, so no progress survives. Cancelling only closes the
     * dialog.
     */
    private void beSureDel() {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle(R.string.prompt);
        builder.setMessage("您确定不保存本次运动记录?");
        builder.setPositiveButton(R.string.confirm,
                new DialogInterface.OnClickListener() {

                    @Override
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

    @Override
    public void onBackPressed() {
        // Back does nothing while the map is open. Otherwise it performs the same hand-off to
        // LocationS as the title-right button, sets result 7 and leaves.
        if (!mIsMap) {
            MyApplication.sIsRun = false;
            LocationS.mFromType = 1;
            LocationS.initLocation(this, mInterval);
            LocationS.startLoc();
            LocationS.mSecond = mSecond;
            LocationS.mBefTime = mBefTime;
            LocationS.mDistance = mTotalDistance;
            LocationS.mDistances = mDistances;
            LocationS.mBreakBDs = mBreakBDs;
            LocationS.mBDLocations = mBDLocations;
            setResult(7);
            super.onBackPressed();
        }
    }

    /**
     * Reports the current step count halved, a distance estimated as 0.45 × height in metres ×
     * halved steps, weight and token. For example, a height of 170 and sStepNum of 2000 give
     * (int)(0.45 × 1.70 × 2000 ÷ 2) = 765.
     */
    private void upStepData() {
        UpCountBean upCountBean = new UpCountBean();
        upCountBean.pedometer = MyApplication.sStepNum / 2;
        String height = CacheUtils.getString(mContext, "height", "");
        if (!TextUtils.isEmpty(height)) {
            upCountBean.distance = (int) (0.45 * Float.parseFloat(height) / 100 * MyApplication.sStepNum / 2);
        }
        upCountBean.weight = CacheUtils.getString(mContext, "weight", "");
        upCountBean.userCode = CacheUtils.getString(this, "token", "");
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        upCountBean.timeStamp = formatter.format(new Date());
        final String url = URLConstant.REPPERSONREPORT + "?param=[" + new Gson().toJson(upCountBean) + "]";
        String[] stepAndTime = CacheUtils.getString(mContext, "stepNum", "").split(",");
        if (stepAndTime == null || stepAndTime.length == 0) {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            String time = formatter.format(new Date());
            CacheUtils.putString(mContext, "stepNum", time + "," + MyApplication.sStepNum / 2);
        } else {
            formatter = new SimpleDateFormat("yyyy-MM-dd");
            String time = formatter.format(new Date());
            // The cached "date,count" pair adds to the count on the same day and starts a new pair
            // on a new day.
            if (TextUtils.equals(time, stepAndTime[0])) {
                stepAndTime[1] = Integer.parseInt(stepAndTime[1]) + MyApplication.sStepNum / 2 + "";
                CacheUtils.putString(mContext, "stepNum", stepAndTime[0] + "," + stepAndTime[1]);
            } else {
                CacheUtils.putString(mContext, "stepNum", time + "," + MyApplication.sStepNum / 2);
            }
        }

        // The report is sent through NetUtil with no loading dialog, and neither callback changes
        // this screen's state.
        NetUtil.getNetData(this, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String data) {
                RespondBean respondBean = new Gson().fromJson(data, RespondBean.class);
                if (respondBean != null) {
                    respondBean.meta.success.booleanValue();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

}
