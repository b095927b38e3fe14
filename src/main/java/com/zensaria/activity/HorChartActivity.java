/*
 * Shows a user's activity statistics as line charts: a radio group picks the time range (day,
 * week, month, all) and five tabs pick the measure (distance, steps, calories, weight, active
 * time). For each range, a loader fetches a DayStatisticsBean from the report service, or reuses a
 * static bean that already holds one. It runs the bean's list through StatisticsUtil into five
 * configured chart views and stores them in the mLineViews slot for that range. switchRTab then
 * writes the average and total labels from that range's bean and highlights the chosen tab, and
 * switchChart fades the chart frame out, swaps in the stored view and fades it back in. A slot
 * must be filled, with its bean set, before a tab click or a redraw may use it, and network
 * answers redraw only while their range is still selected.
 */
package com.zensaria.activity;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.bean.DayStatisticsBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.StatisticsUtil;
import com.zensaria.view.AllLine;
import com.zensaria.view.BaseLineView;
import com.zensaria.view.DayLine;
import com.zensaria.view.MonthLine;
import com.zensaria.view.WeekLine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * Serves as the click listener for the back button and the five measure tabs, and as the check
 * listener for the range radio group. Both routes end in the same switchRTab and switchChart pair.
 */
public class HorChartActivity extends Activity implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private TextView mTvAve;
    private TextView mTvTotal;
    private LinearLayout mLlDistance;
    private LinearLayout mLlStep;
    private LinearLayout mLlCal;
    private LinearLayout mLlWeight;
    private LinearLayout mLlAwake;
    private TextView mTvDiatance;
    private TextView mTvStep;
    private TextView mTvCal;
    private TextView mTvWeight;
    private TextView mTvAwake;
    private FrameLayout mFlChart;
    /**
     * Holds the most recent fade-out animation started by switchChart; each call replaces it with
     * a new one.
     */
    private ObjectAnimator animator;
    private RadioGroup mRgChart;
    private TextView mTvType;
    private Context mContext;
    private ImageView mIvDistance;
    private ImageView mIvStep;
    private ImageView mIvCal;
    private ImageView mIvWeight;
    private ImageView mIvAwake;
    private Button mBtBack;

    /**
     * Four slots indexed by time type (0 day, 1 week, 2 month, 3 all). Each filled slot holds five
     * chart views in the order distance, steps, calories, weight, active time, so index
     * mContentType picks the view for the selected tab. A null slot means that range has not
     * loaded yet.
     */
    private List<List<BaseLineView>> mLineViews;

    /**
     * The four beans are static, so they outlive this activity instance while the mHas flags do
     * not. onCreate clears them, so a new instance requests each time range again.
     */
    private static DayStatisticsBean mDayBean;

    private static DayStatisticsBean mWeekBean;

    private static DayStatisticsBean mMonthBean;

    private static DayStatisticsBean mAllBean;
    private int mTimeType = 0;//0代表日；1代表周；2代表月；3代表总；
    private int mContentType = 0;//0代表距离；1是步数；2代表热量；3体重；4活动时间

    /**
     * Per-range flags for this instance, set once a range's views are stored. onCheckedChanged
     * uses them to choose between loading and redrawing. They start false in every new instance
     * and are never reset.
     */
    private boolean mHasDay;
    private boolean mHasWeek;
    private boolean mHasMonth;
    private boolean mHasAll;

    /**
     * The view that the pending fade-out listener in switchChart attaches to the frame when it
     * ends. The listener reads this field, not a local, so it sees the value at the time the fade
     * ends.
     */
    private View chart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hor_chart);

        //初始化上下文对象
        mContext = this;

        //初始化控件
        initView();

        //给RadioGroup添加选中监听
        mRgChart.setOnCheckedChangeListener(this);

        // Pre-sizes the list with four null entries so that set, remove and add at indexes 0 to 3
        // work before any range has loaded, and so the null check in onClick can test any range.
        mLineViews = new ArrayList<>(4);
        mLineViews.add(null);
        mLineViews.add(null);
        mLineViews.add(null);
        mLineViews.add(null);

        // Clearing the shared beans before getDayData makes the first day load take the request
        // branch instead of rebuilding from a bean left by an earlier instance.
        mDayBean = null;
        mWeekBean = null;
        mMonthBean = null;
        mAllBean = null;

        //默认先加载日数据
        getDayData();
    }

    @Override
    public void onClick(View v) {
        // Any tab click while the selected range's slot is still null is ignored, and mContentType
        // stays as it was. This keeps switchRTab from reading a bean that is not yet set. For
        // example, if week is selected and its request has not answered, tapping steps does
        // nothing. The back button is exempt, so it works before any data arrives.
        if ((v.getId() != R.id.bt_back) && (mLineViews.get(mTimeType) == null)) {
            return;
        }
        switch (v.getId()) {
            case R.id.bt_back://返回按钮
                finish();
                break;
            case R.id.ll_distance://距离
                // mContentType is stored before the redraw so that later range switches and late
                // network answers reuse this tab.
                mContentType = 0;
                switchRTab(mContentType);
                switchChart(mTimeType, mContentType);
                break;
            case R.id.ll_step://运动步数
                mContentType = 1;
                switchRTab(mContentType);
                switchChart(mTimeType, mContentType);
                break;
            case R.id.ll_cal://热量消耗
                mContentType = 2;
                switchRTab(mContentType);
                switchChart(mTimeType, mContentType);
                break;
            case R.id.ll_weight://体重
                mContentType = 3;
                switchRTab(mContentType);
                switchChart(mTimeType, mContentType);
                break;
            case R.id.ll_awake://活跃时间
                mContentType = 4;
                switchRTab(mContentType);
                switchChart(mTimeType, mContentType);
                break;
            default:
                break;
        }
    }

    //切换选项卡的统计信息和图标
    private void switchRTab(int contentType) {
        // Picks the label texts for the given measure from the bean of the current mTimeType, then
        // marks that measure's tab with its "_s" icon and the me_beat_text color while resetting
        // the other four. It needs the bean for mTimeType to be non-null; callers reach it only
        // after that range's slot and bean are set.
        switch (contentType) {
            case 0: //距离
                mTvType.setText("距离");
                // There is no default branch. A time type outside 0 to 3 leaves the average and
                // total texts unchanged, while the icons and colors below still update.
                switch (mTimeType) {
                    case 0:
                        mTvAve.setText("平均" + mDayBean.aDis + "km");
                        mTvTotal.setText("总计" + mDayBean.tDis + "km");
                        break;
                    case 1:
                        mTvAve.setText("平均" + mWeekBean.aDis + "km");
                        mTvTotal.setText("总计" + mWeekBean.tDis + "km");
                        break;
                    case 2:
                        mTvAve.setText("平均" + mMonthBean.aDis + "km");
                        mTvTotal.setText("总计" + mMonthBean.tDis + "km");
                        break;
                    case 3:
                        mTvAve.setText("平均" + mAllBean.aDis + "km");
                        mTvTotal.setText("总计" + mAllBean.tDis + "km");
                        break;
                }
                // All five icons and text colors are set in every case, so exactly one tab looks
                // selected no matter which tab was selected before.
                mIvDistance.setImageResource(R.drawable.type_diastance_s);
                mIvStep.setImageResource(R.drawable.type_step);
                mIvCal.setImageResource(R.drawable.type_cal);
                mIvWeight.setImageResource(R.drawable.type_weight);
                mIvAwake.setImageResource(R.drawable.type_awake);
                mTvDiatance.setTextColor(getResources().getColor(R.color.me_beat_text));
                mTvStep.setTextColor(getResources().getColor(R.color.black));
                mTvCal.setTextColor(getResources().getColor(R.color.black));
                mTvWeight.setTextColor(getResources().getColor(R.color.black));
                mTvAwake.setTextColor(getResources().getColor(R.color.black));
                break;
            case 1://步数
                mTvType.setText("步数");
                switch (mTimeType) {
                    case 0:
                        mTvAve.setText("平均" + mDayBean.aSte + "步");
                        mTvTotal.setText("总计" + mDayBean.tSte + "步");
                        break;
                    case 1:
                        mTvAve.setText("平均" + mWeekBean.aSte + "步");
                        mTvTotal.setText("总计" + mWeekBean.tSte + "步");
                        break;
                    case 2:
                        mTvAve.setText("平均" + mMonthBean.aSte + "步");
                        mTvTotal.setText("总计" + mMonthBean.tSte + "步");
                        break;
                    case 3:
                        mTvAve.setText("平均" + mAllBean.aSte + "步");
                        mTvTotal.setText("总计" + mAllBean.tSte + "步");
                        break;
                }
                mIvDistance.setImageResource(R.drawable.type_diastance);
                mIvStep.setImageResource(R.drawable.type_step_s);
                mIvCal.setImageResource(R.drawable.type_cal);
                mIvWeight.setImageResource(R.drawable.type_weight);
                mIvAwake.setImageResource(R.drawable.type_awake);
                mTvDiatance.setTextColor(getResources().getColor(R.color.black));
                mTvStep.setTextColor(getResources().getColor(R.color.me_beat_text));
                mTvCal.setTextColor(getResources().getColor(R.color.black));
                mTvWeight.setTextColor(getResources().getColor(R.color.black));
                mTvAwake.setTextColor(getResources().getColor(R.color.black));
                break;
            case 2://热量消耗
                mTvType.setText("热量");
                switch (mTimeType) {
                    case 0:
                        mTvAve.setText("平均" + mDayBean.aCal + "千卡");
                        mTvTotal.setText("总计" + mDayBean.tCal + "千卡");
                        break;
                    case 1:
                        mTvAve.setText("平均" + mWeekBean.aCal + "千卡");
                        mTvTotal.setText("总计" + mWeekBean.tCal + "千卡");
                        break;
                    case 2:
                        mTvAve.setText("平均" + mMonthBean.aCal + "千卡");
                        mTvTotal.setText("总计" + mMonthBean.tCal + "千卡");
                        break;
                    case 3:
                        mTvAve.setText("平均" + mAllBean.aCal + "千卡");
                        mTvTotal.setText("总计" + mAllBean.tCal + "千卡");
                        break;
                }
                mIvDistance.setImageResource(R.drawable.type_diastance);
                mIvStep.setImageResource(R.drawable.type_step);
                mIvCal.setImageResource(R.drawable.type_cal_s);
                mIvWeight.setImageResource(R.drawable.type_weight);
                mIvAwake.setImageResource(R.drawable.type_awake);
                mTvDiatance.setTextColor(getResources().getColor(R.color.black));
                mTvStep.setTextColor(getResources().getColor(R.color.black));
                mTvCal.setTextColor(getResources().getColor(R.color.me_beat_text));
                mTvWeight.setTextColor(getResources().getColor(R.color.black));
                mTvAwake.setTextColor(getResources().getColor(R.color.black));
                break;
            case 3://体重
                mTvType.setText("体重");
                switch (mTimeType) {
                    case 0:
                        mTvAve.setText("平均" + mDayBean.aWei + "kg");
                        // For weight, the second label shows the bean's tWei value under a BMI
                        // caption with a trailing space instead of a unit, unlike the totals of
                        // the other measures.
                        mTvTotal.setText("BMI" + mDayBean.tWei + " ");
                        break;
                    case 1:
                        mTvAve.setText("平均" + mWeekBean.aWei + "kg");
                        mTvTotal.setText("BMI" + mWeekBean.tWei + " ");
                        break;
                    case 2:
                        mTvAve.setText("平均" + mMonthBean.aWei + "kg");
                        mTvTotal.setText("BMI" + mMonthBean.tWei + " ");
                        break;
                    case 3:
                        mTvAve.setText("平均" + mAllBean.aWei + "kg");
                        mTvTotal.setText("BMI" + mAllBean.tWei + " ");
                        break;
                }
                mIvDistance.setImageResource(R.drawable.type_diastance);
                mIvStep.setImageResource(R.drawable.type_step);
                mIvCal.setImageResource(R.drawable.type_cal);
                mIvWeight.setImageResource(R.drawable.type_weight_s);
                mIvAwake.setImageResource(R.drawable.type_awake);
                mTvDiatance.setTextColor(getResources().getColor(R.color.black));
                mTvStep.setTextColor(getResources().getColor(R.color.black));
                mTvCal.setTextColor(getResources().getColor(R.color.black));
                mTvWeight.setTextColor(getResources().getColor(R.color.me_beat_text));
                mTvAwake.setTextColor(getResources().getColor(R.color.black));
                break;
            case 4://活跃时间
                mTvType.setText("活跃时间");
                switch (mTimeType) {
                    case 0:
                        mTvAve.setText("平均" + mDayBean.aAwa + "min");
                        mTvTotal.setText("总计" + mDayBean.tAwa + "min");
                        break;
                    case 1:
                        mTvAve.setText("平均" + mWeekBean.aAwa + "min");
                        mTvTotal.setText("总计" + mWeekBean.tAwa + "min");
                        break;
                    case 2:
                        mTvAve.setText("平均" + mMonthBean.aAwa + "min");
                        mTvTotal.setText("总计" + mMonthBean.tAwa + "min");
                        break;
                    case 3:
                        mTvAve.setText("平均" + mAllBean.aAwa + "min");
                        mTvTotal.setText("总计" + mAllBean.tAwa + "min");
                        break;
                }
                mIvDistance.setImageResource(R.drawable.type_diastance);
                mIvStep.setImageResource(R.drawable.type_step);
                mIvCal.setImageResource(R.drawable.type_cal);
                mIvWeight.setImageResource(R.drawable.type_weight);
                mIvAwake.setImageResource(R.drawable.type_awake_s);
                mTvDiatance.setTextColor(getResources().getColor(R.color.black));
                mTvStep.setTextColor(getResources().getColor(R.color.black));
                mTvCal.setTextColor(getResources().getColor(R.color.black));
                mTvWeight.setTextColor(getResources().getColor(R.color.black));
                mTvAwake.setTextColor(getResources().getColor(R.color.me_beat_text));
                break;
        }
    }


    /**
     * Builds the day range's five DayLine views, either at once from a stored mDayBean or after a
     * request for actionCode=day. In both branches the views go into slot 0 and mHasDay is set.
     */
    private void getDayData() {
        // Rebuild branch: it reuses the average and total fields already written into the bean
        // when it was first loaded, and calls no network.
        if ((mDayBean != null) && (mDayBean.meta.success)) {
            List<BaseLineView> baseLineViews = new ArrayList<>();
            //获取描述[]
            String[] des = StatisticsUtil.getDes(mDayBean.tList);
            //获取距离的List
            String[] distances = StatisticsUtil.getDistances(mDayBean.tList);
            //获取步数的List
            String[] steps = StatisticsUtil.getSteps(mDayBean.tList);
            //获取热量的List
            String[] cals = StatisticsUtil.getCals(mDayBean.tList);
            //获取体重的List
            String[] weights = StatisticsUtil.getWeights(mDayBean.tList,mContext);
            //获取活跃时间的List
            String[] awakes = StatisticsUtil.getAwakes(mDayBean.tList);

            DayLine dl_dis = new DayLine(mContext);
            dl_dis.initConf(des, distances, 1);
            baseLineViews.add(dl_dis);

            DayLine dl_ste = new DayLine(mContext);
            dl_ste.initConf(des, steps, 1);
            baseLineViews.add(dl_ste);

            DayLine dl_cal = new DayLine(mContext);
            dl_cal.initConf(des, cals, 1);
            baseLineViews.add(dl_cal);

            DayLine dl_wei = new DayLine(mContext);
            dl_wei.initConf(des, weights, 1);
            baseLineViews.add(dl_wei);

            DayLine dl_awk = new DayLine(mContext);
            dl_awk.initConf(des, awakes, 1);
            baseLineViews.add(dl_awk);

            mLineViews.set(0, baseLineViews);
            mHasDay = true;

            // This branch draws the distance tab and chart of the day range directly, without
            // checking the selected range. mContentType itself is not changed here.
            switchRTab(0);
            switchChart(0, 0);
        } else {
            // The report request is a GET whose userCode is the string cached under "token", or
            // empty if none is cached. Only actionCode differs between the four loaders.
            String url = URLConstant.REQPERSONREPORT + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&actionCode=day";
            NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                // Errors are ignored. The slot stays null and mHasDay stays false, so switching to
                // another range and back to day issues the request again.
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String s) {
                    // The null check covers an answer that Gson maps to null. A bean whose meta
                    // reports no success is dropped in the same way as an error.
                    DayStatisticsBean dayStatisticsBean = new Gson().fromJson(s, DayStatisticsBean.class);
                    if ((dayStatisticsBean != null) && (dayStatisticsBean.meta.success)) {
                        // The bean is stored before the views are built, so des below reads from
                        // the same object as the other series.
                        mDayBean = dayStatisticsBean;
                        List<BaseLineView> baseLineViews = new ArrayList<>();
                        //获取描述[]
                        String[] des = StatisticsUtil.getDes(mDayBean.tList);
                        //获取距离的List
                        String[] distances = StatisticsUtil.getDistances(dayStatisticsBean.tList);
                        //获取步数的List
                        String[] steps = StatisticsUtil.getSteps(dayStatisticsBean.tList);
                        //获取热量的List
                        String[] cals = StatisticsUtil.getCals(dayStatisticsBean.tList);
                        //获取体重的List
                        String[] weights = StatisticsUtil.getWeights(dayStatisticsBean.tList,mContext);
                        //获取活跃时间的List
                        String[] awakes = StatisticsUtil.getAwakes(dayStatisticsBean.tList);

                        DayLine dl_dis = new DayLine(mContext);
                        dl_dis.initConf(des, distances, 1);
                        baseLineViews.add(dl_dis);

                        DayLine dl_ste = new DayLine(mContext);
                        dl_ste.initConf(des, steps, 1);
                        baseLineViews.add(dl_ste);

                        DayLine dl_cal = new DayLine(mContext);
                        dl_cal.initConf(des, cals, 1);
                        baseLineViews.add(dl_cal);

                        DayLine dl_wei = new DayLine(mContext);
                        dl_wei.initConf(des, weights, 1);
                        baseLineViews.add(dl_wei);

                        DayLine dl_awk = new DayLine(mContext);
                        dl_awk.initConf(des, awakes, 1);
                        baseLineViews.add(dl_awk);

                        // Day uses set. The other loaders use remove followed by add at the same
                        // index, which has the same effect and keeps the list at four entries.
                        mLineViews.set(0, baseLineViews);
                        mHasDay = true;

                        // Averages and totals come from StatisticsUtil's static fields, read right
                        // after its extractors ran on this answer's list, and are written into the
                        // bean so that switchRTab can show them later. For the day range the
                        // totals are copied unscaled.
                        mDayBean.aDis = StatisticsUtil.sAvgDis;
                        mDayBean.aSte = StatisticsUtil.sAvgSte;
                        mDayBean.aCal = StatisticsUtil.sAvgCal;
                        mDayBean.aWei = StatisticsUtil.sAvgWei;
                        mDayBean.aAwa = StatisticsUtil.sAvgAwk;
                        mDayBean.tDis = StatisticsUtil.sTotalDis;
                        mDayBean.tSte = StatisticsUtil.sTotalSte;
                        mDayBean.tCal = StatisticsUtil.sTotalCal;
                        mDayBean.tWei = StatisticsUtil.sTotalWei;
                        mDayBean.tAwa = StatisticsUtil.sTotalAwk;

                        // Each loader refreshes the label texts through switchRTab, and an answer
                        // shows its chart only while its range is still chosen.
                        if (mTimeType == 0) {
                            switchRTab(mContentType);
                            switchChart(0, mContentType);
                        }
                    }
                }
            });
        }
    }

    /**
     * Week loader: the same pattern as the day one, with WeekLine views in slot 1 and
     * actionCode=week. The rebuild branch here redraws with the current mContentType.
     */
    private void getWeekData() {
        if ((mWeekBean != null) && (mWeekBean.meta.success)) {
            List<BaseLineView> baseLineViews = new ArrayList<>();
            //获取描述[]
            String[] des = StatisticsUtil.getDes(mWeekBean.tList);
            //获取距离的List
            String[] distances = StatisticsUtil.getDistances(mWeekBean.tList);
            //获取步数的List
            String[] steps = StatisticsUtil.getSteps(mWeekBean.tList);
            //获取热量的List
            String[] cals = StatisticsUtil.getCals(mWeekBean.tList);
            //获取体重的List
            String[] weights = StatisticsUtil.getWeights(mWeekBean.tList,mContext);
            //获取活跃时间的List
            String[] awakes = StatisticsUtil.getAwakes(mWeekBean.tList);

            WeekLine dl_dis = new WeekLine(mContext);
            dl_dis.initConf(des, distances, 1);
            baseLineViews.add(dl_dis);

            WeekLine dl_ste = new WeekLine(mContext);
            dl_ste.initConf(des, steps, 1);
            baseLineViews.add(dl_ste);

            WeekLine dl_cal = new WeekLine(mContext);
            dl_cal.initConf(des, cals, 1);
            baseLineViews.add(dl_cal);

            WeekLine dl_wei = new WeekLine(mContext);
            dl_wei.initConf(des, weights, 1);
            baseLineViews.add(dl_wei);

            WeekLine dl_awk = new WeekLine(mContext);
            dl_awk.initConf(des, awakes, 1);
            baseLineViews.add(dl_awk);

            // Replacing slot 1 in place keeps the other ranges' slots at their indexes.
            mLineViews.remove(1);
            mLineViews.add(1, baseLineViews);
            mHasWeek = true;

            // This shows the week's chart for the content tab chosen before and refreshes the
            // label texts.
            switchRTab(mContentType);
            switchChart(1, mContentType);
        } else {
            // The request uses the same endpoint and user code as the day request, with
            // actionCode=week.
            String url = URLConstant.REQPERSONREPORT + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&actionCode=week";
            NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String s) {
                    // A null or unsuccessful answer leaves mHasWeek false, so selecting week again
                    // later retries.
                    DayStatisticsBean dayStatisticsBean = new Gson().fromJson(s, DayStatisticsBean.class);
                    if ((dayStatisticsBean != null) && (dayStatisticsBean.meta.success)) {
                        mWeekBean = dayStatisticsBean;
                        List<BaseLineView> baseLineViews = new ArrayList<>();
                        //获取描述[]
                        String[] des = StatisticsUtil.getDes(mWeekBean.tList);
                        //获取距离的List
                        String[] distances = StatisticsUtil.getDistances(dayStatisticsBean.tList);
                        //获取步数的List
                        String[] steps = StatisticsUtil.getSteps(dayStatisticsBean.tList);
                        //获取热量的List
                        String[] cals = StatisticsUtil.getCals(dayStatisticsBean.tList);
                        //获取体重的List
                        String[] weights = StatisticsUtil.getWeights(dayStatisticsBean.tList,mContext);
                        //获取活跃时间的List
                        String[] awakes = StatisticsUtil.getAwakes(dayStatisticsBean.tList);

                        WeekLine dl_dis = new WeekLine(mContext);
                        dl_dis.initConf(des, distances, 1);
                        baseLineViews.add(dl_dis);

                        WeekLine dl_ste = new WeekLine(mContext);
                        dl_ste.initConf(des, steps, 1);
                        baseLineViews.add(dl_ste);

                        WeekLine dl_cal = new WeekLine(mContext);
                        dl_cal.initConf(des, cals, 1);
                        baseLineViews.add(dl_cal);

                        WeekLine dl_wei = new WeekLine(mContext);
                        dl_wei.initConf(des, weights, 1);
                        baseLineViews.add(dl_wei);

                        WeekLine dl_awk = new WeekLine(mContext);
                        dl_awk.initConf(des, awakes, 1);
                        baseLineViews.add(dl_awk);

                        mLineViews.remove(1);
                        mLineViews.add(1, baseLineViews);

                        mWeekBean.aDis = StatisticsUtil.sAvgDis;
                        mWeekBean.aSte = StatisticsUtil.sAvgSte;
                        mWeekBean.aCal = StatisticsUtil.sAvgCal;
                        mWeekBean.aWei = StatisticsUtil.sAvgWei;
                        mWeekBean.aAwa = StatisticsUtil.sAvgAwk;
                        // Week totals are StatisticsUtil's totals multiplied by 7. For example, a
                        // sTotalDis of 2.5 is stored as tDis 17.5, while the averages are stored
                        // unchanged.
                        mWeekBean.tDis = StatisticsUtil.sTotalDis*7;
                        mWeekBean.tSte = StatisticsUtil.sTotalSte*7;
                        mWeekBean.tCal = StatisticsUtil.sTotalCal*7;
                        // The weight figure shown under the BMI caption is copied without scaling,
                        // since it is not a sum over days.
                        mWeekBean.tWei = StatisticsUtil.sTotalWei;
                        mWeekBean.tAwa = StatisticsUtil.sTotalAwk*7;

                        // The flag is set only after the slot and the bean fields are filled.
                        // onCheckedChanged relies on it to skip the request and show the stored
                        // views.
                        mHasWeek = true;
                        // The answer redraws only if week is still the selected range. Otherwise
                        // the views wait in slot 1 until onCheckedChanged finds mHasWeek set.
                        if (mTimeType == 1) {
                            switchRTab(mContentType);
                            switchChart(1, mContentType);
                        }
                    }
                }
            });
        }
    }

    /**
     * Month loader: the same pattern, with MonthLine views in slot 2 and actionCode=month.
     */
    private void getMonthData() {
        if ((mMonthBean != null) && (mMonthBean.meta.success)) {
            List<BaseLineView> baseLineViews = new ArrayList<>();
            //获取描述[]
            String[] des = StatisticsUtil.getDes(mMonthBean.tList);
            //获取距离的List
            String[] distances = StatisticsUtil.getDistances(mMonthBean.tList);
            //获取步数的List
            String[] steps = StatisticsUtil.getSteps(mMonthBean.tList);
            //获取热量的List
            String[] cals = StatisticsUtil.getCals(mMonthBean.tList);
            //获取体重的List
            String[] weights = StatisticsUtil.getWeights(mMonthBean.tList,mContext);
            //获取活跃时间的List
            String[] awakes = StatisticsUtil.getAwakes(mMonthBean.tList);

            MonthLine dl_dis = new MonthLine(mContext);
            dl_dis.initConf(des, distances, 1);
            baseLineViews.add(dl_dis);

            MonthLine dl_ste = new MonthLine(mContext);
            dl_ste.initConf(des, steps, 1);
            baseLineViews.add(dl_ste);

            MonthLine dl_cal = new MonthLine(mContext);
            dl_cal.initConf(des, cals, 1);
            baseLineViews.add(dl_cal);

            MonthLine dl_wei = new MonthLine(mContext);
            dl_wei.initConf(des, weights, 1);
            baseLineViews.add(dl_wei);

            MonthLine dl_awk = new MonthLine(mContext);
            dl_awk.initConf(des, awakes, 1);
            baseLineViews.add(dl_awk);

            mLineViews.remove(2);
            mLineViews.add(2, baseLineViews);
            mHasMonth = true;

            switchRTab(mContentType);
            switchChart(2, mContentType);
        } else {
            // The request uses the same endpoint and user code, with actionCode=month.
            String url = URLConstant.REQPERSONREPORT + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&actionCode=month";
            NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String s) {
                    DayStatisticsBean dayStatisticsBean = new Gson().fromJson(s, DayStatisticsBean.class);
                    if ((dayStatisticsBean != null) && (dayStatisticsBean.meta.success)) {
                        mMonthBean = dayStatisticsBean;
                        List<BaseLineView> baseLineViews = new ArrayList<>();
                        //获取描述[]
                        String[] des = StatisticsUtil.getDes(mMonthBean.tList);
                        //获取距离的List
                        String[] distances = StatisticsUtil.getDistances(dayStatisticsBean.tList);
                        //获取步数的List
                        String[] steps = StatisticsUtil.getSteps(dayStatisticsBean.tList);
                        //获取热量的List
                        String[] cals = StatisticsUtil.getCals(dayStatisticsBean.tList);
                        //获取体重的List
                        String[] weights = StatisticsUtil.getWeights(dayStatisticsBean.tList,mContext);
                        //获取活跃时间的List
                        String[] awakes = StatisticsUtil.getAwakes(dayStatisticsBean.tList);

                        MonthLine dl_dis = new MonthLine(mContext);
                        dl_dis.initConf(des, distances, 1);
                        baseLineViews.add(dl_dis);

                        MonthLine dl_ste = new MonthLine(mContext);
                        dl_ste.initConf(des, steps, 1);
                        baseLineViews.add(dl_ste);

                        MonthLine dl_cal = new MonthLine(mContext);
                        dl_cal.initConf(des, cals, 1);
                        baseLineViews.add(dl_cal);

                        MonthLine dl_wei = new MonthLine(mContext);
                        dl_wei.initConf(des, weights, 1);
                        baseLineViews.add(dl_wei);

                        MonthLine dl_awk = new MonthLine(mContext);
                        dl_awk.initConf(des, awakes, 1);
                        baseLineViews.add(dl_awk);

                        mLineViews.remove(2);
                        mLineViews.add(2, baseLineViews);

                        mMonthBean.aDis = StatisticsUtil.sAvgDis;
                        mMonthBean.aSte = StatisticsUtil.sAvgSte;
                        mMonthBean.aCal = StatisticsUtil.sAvgCal;
                        mMonthBean.aWei = StatisticsUtil.sAvgWei;
                        mMonthBean.aAwa = StatisticsUtil.sAvgAwk;
                        // Month totals are the StatisticsUtil totals multiplied by 30. For
                        // example, a sTotalSte of 4000 becomes tSte 120000; weight below is again
                        // left unscaled.
                        mMonthBean.tDis = StatisticsUtil.sTotalDis*30;
                        mMonthBean.tSte = StatisticsUtil.sTotalSte*30;
                        mMonthBean.tCal = StatisticsUtil.sTotalCal*30;
                        mMonthBean.tWei = StatisticsUtil.sTotalWei;
                        mMonthBean.tAwa = StatisticsUtil.sTotalAwk*30;

                        mHasMonth = true;
                        // The redraw happens only while month is still the selected range, in the
                        // same way as the week answer.
                        if (mTimeType == 2) {
                            switchRTab(mContentType);
                            switchChart(2, mContentType);
                        }
                    }
                }
            });
        }
    }

    /**
     * "All" loader: the same pattern, with AllLine views in slot 3 and actionCode=all.
     */
    private void getAllData() {
        if ((mAllBean != null) && (mAllBean.meta.success)) {
            List<BaseLineView> baseLineViews = new ArrayList<>();
            //获取描述[]
            String[] des = StatisticsUtil.getDes(mAllBean.tList);
            //获取距离的List
            String[] distances = StatisticsUtil.getDistances(mAllBean.tList);
            //获取步数的List
            String[] steps = StatisticsUtil.getSteps(mAllBean.tList);
            //获取热量的List
            String[] cals = StatisticsUtil.getCals(mAllBean.tList);
            //获取体重的List
            String[] weights = StatisticsUtil.getWeights(mAllBean.tList,mContext);
            //获取活跃时间的List
            String[] awakes = StatisticsUtil.getAwakes(mAllBean.tList);

            // The rebuild branch creates each AllLine with the context-only constructor. The
            // response branch below also passes a content index and StatisticsUtil.getDesOri of
            // the list.
            AllLine dl_dis = new AllLine(mContext);
            dl_dis.initConf(des, distances, 1);
            baseLineViews.add(dl_dis);

            AllLine dl_ste = new AllLine(mContext);
            dl_ste.initConf(des, steps, 1);
            baseLineViews.add(dl_ste);

            AllLine dl_cal = new AllLine(mContext);
            dl_cal.initConf(des, cals, 1);
            baseLineViews.add(dl_cal);

            AllLine dl_wei = new AllLine(mContext);
            dl_wei.initConf(des, weights, 1);
            baseLineViews.add(dl_wei);

            AllLine dl_awk = new AllLine(mContext);
            dl_awk.initConf(des, awakes, 1);
            baseLineViews.add(dl_awk);

            mLineViews.remove(3);
            mLineViews.add(3, baseLineViews);
            mHasAll = true;

            switchRTab(mContentType);
            switchChart(3, mContentType);
        } else {
            // The request uses the same endpoint and user code, with actionCode=all.
            String url = URLConstant.REQPERSONREPORT + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&actionCode=all";
            NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String s) {
                    DayStatisticsBean dayStatisticsBean = new Gson().fromJson(s, DayStatisticsBean.class);
                    if ((dayStatisticsBean != null) && (dayStatisticsBean.meta.success)) {
                        mAllBean = dayStatisticsBean;
                        List<BaseLineView> baseLineViews = new ArrayList<>();
                        //获取描述[]
                        String[] des = StatisticsUtil.getDes(mAllBean.tList);
                        //获取距离的List
                        String[] distances = StatisticsUtil.getDistances(dayStatisticsBean.tList);
                        //获取步数的List
                        String[] steps = StatisticsUtil.getSteps(dayStatisticsBean.tList);
                        //获取热量的List
                        String[] cals = StatisticsUtil.getCals(dayStatisticsBean.tList);
                        //获取体重的List
                        String[] weights = StatisticsUtil.getWeights(dayStatisticsBean.tList,mContext);
                        //获取活跃时间的List
                        String[] awakes = StatisticsUtil.getAwakes(dayStatisticsBean.tList);

                        // Each AllLine gets the index of its measure (0 distance through 4 active
                        // time, matching mContentType) and the list from StatisticsUtil.getDesOri,
                        // which is computed again for each of the five views.
                        AllLine dl_dis = new AllLine(mContext,0,StatisticsUtil.getDesOri(dayStatisticsBean.tList));
                        dl_dis.initConf(des, distances, 1);
                        baseLineViews.add(dl_dis);

                        AllLine dl_ste = new AllLine(mContext,1,StatisticsUtil.getDesOri(dayStatisticsBean.tList));
                        dl_ste.initConf(des, steps, 1);
                        baseLineViews.add(dl_ste);

                        AllLine dl_cal = new AllLine(mContext,2,StatisticsUtil.getDesOri(dayStatisticsBean.tList));
                        dl_cal.initConf(des, cals, 1);
                        baseLineViews.add(dl_cal);

                        AllLine dl_wei = new AllLine(mContext,3,StatisticsUtil.getDesOri(dayStatisticsBean.tList));
                        dl_wei.initConf(des, weights, 1);
                        baseLineViews.add(dl_wei);

                        AllLine dl_awk = new AllLine(mContext,4,StatisticsUtil.getDesOri(dayStatisticsBean.tList));
                        dl_awk.initConf(des, awakes, 1);
                        baseLineViews.add(dl_awk);


                        mLineViews.remove(3);
                        mLineViews.add(3, baseLineViews);

                        mAllBean.aDis = StatisticsUtil.sAvgDis;
                        mAllBean.aSte = StatisticsUtil.sAvgSte;
                        mAllBean.aCal = StatisticsUtil.sAvgCal;
                        mAllBean.aWei = StatisticsUtil.sAvgWei;
                        mAllBean.aAwa = StatisticsUtil.sAvgAwk;
                        // As in the month loader, the "all" totals are multiplied by 30 and weight
                        // is copied unscaled. For example, a sTotalCal of 300 is stored as tCal
                        // 9000.
                        mAllBean.tDis = StatisticsUtil.sTotalDis*30;
                        mAllBean.tSte = StatisticsUtil.sTotalSte*30;
                        mAllBean.tCal = StatisticsUtil.sTotalCal*30;
                        mAllBean.tWei = StatisticsUtil.sTotalWei;
                        mAllBean.tAwa = StatisticsUtil.sTotalAwk*30;

                        mHasAll = true;
                        // The redraw happens only while "all" is still the selected range.
                        if (mTimeType == 3) {
                            switchRTab(mContentType);
                            switchChart(3, mContentType);
                        }
                    }
                }
            });
        }
    }

    /**
     * Must run after setContentView, because every lookup below resolves ids in
     * activity_hor_chart. It also registers this activity as the click listener for the back
     * button and the five tab layouts.
     */
    private void initView() {
        //初始化数据选项布局
        mLlDistance = (LinearLayout) findViewById(R.id.ll_distance);
        mLlStep = (LinearLayout) findViewById(R.id.ll_step);
        mLlCal = (LinearLayout) findViewById(R.id.ll_cal);
        mLlWeight = (LinearLayout) findViewById(R.id.ll_weight);
        mLlAwake = (LinearLayout) findViewById(R.id.ll_awake);

        mIvDistance = (ImageView) findViewById(R.id.iv_distance);
        mIvStep = (ImageView) findViewById(R.id.iv_step);
        mIvCal = (ImageView) findViewById(R.id.iv_cal);
        mIvWeight = (ImageView) findViewById(R.id.iv_weight);
        mIvAwake = (ImageView) findViewById(R.id.iv_awake);

        mTvDiatance = (TextView) findViewById(R.id.tv_distance);
        mTvStep = (TextView) findViewById(R.id.tv_step);
        mTvCal = (TextView) findViewById(R.id.tv_cal);
        mTvWeight = (TextView) findViewById(R.id.tv_weight);
        mTvAwake = (TextView) findViewById(R.id.tv_awake);

        mTvType = (TextView) findViewById(R.id.tv_type);
        mTvAve = (TextView) findViewById(R.id.tv_ave);
        mTvTotal = (TextView) findViewById(R.id.tv_total);

        //初始化图表部分
        mFlChart = (FrameLayout) findViewById(R.id.fl_chart);

        //初始化RadioGroup
        mRgChart = (RadioGroup) findViewById(R.id.rg_chart1);

        //初始化返回按钮
        mBtBack = (Button) findViewById(R.id.bt_back);
        // The back button closes only this activity. The static beans stay set until the next
        // onCreate clears them.
        mBtBack.setOnClickListener(this);

        //给五个LinearLayout添加点击监听
        mLlDistance.setOnClickListener(this);
        mLlStep.setOnClickListener(this);
        mLlCal.setOnClickListener(this);
        mLlWeight.setOnClickListener(this);
        mLlAwake.setOnClickListener(this);
    }

    /**
     * RadioGroup的监听事件
     *
     * @param group
     * @param checkedId
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Sets the selected range and the radio group background, then either starts the range's
        // loader or, if its flag is set, redraws the stored views with the current tab. It reacts
        // only to changes of the checked button, so re-tapping the checked range does not reload
        // it.
        switch (checkedId) {
            case R.id.rb_chart_day://点击了日按钮
                // mTimeType is set before loading, so the loader's answer sees this range as
                // selected and redraws.
                mTimeType = 0;
                mRgChart.setBackgroundResource(R.drawable.day_white);
                // While a request is pending the flag is still false, so leaving this range and
                // returning before the answer sends a second request.
                if (!mHasDay) {//如果没有日数据，则加载
                    getDayData();
                } else {
                    switchRTab(mContentType);
                    switchChart(mTimeType, mContentType);
                }
                break;
            case R.id.rb_chart_week://点击了周按钮
                mTimeType = 1;
                mRgChart.setBackgroundResource(R.drawable.week_white);
                if (!mHasWeek) {//如果没有周数据，则加载
                    getWeekData();
                } else {
                    switchRTab(mContentType);
                    switchChart(mTimeType, mContentType);
                }
                break;
            case R.id.rb_chart_month://点击了月按钮
                mTimeType = 2;
                mRgChart.setBackgroundResource(R.drawable.month_white);
                if (!mHasMonth) {//如果没有月数据，则加载
                    getMonthData();
                } else {
                    switchRTab(mContentType);
                    switchChart(mTimeType, mContentType);
                }
                break;
            case R.id.rb_chart_all://点击了总计按钮
                mTimeType = 3;
                mRgChart.setBackgroundResource(R.drawable.all_white);
                if (!mHasAll) {//如果没有总计数据，则加载
                    getAllData();
                } else {
                    switchRTab(mContentType);
                    switchChart(mTimeType, mContentType);
                }
                break;
        }
    }

    /**
     * 切换图表
     */
    public void switchChart(int type, int contentType) {
        // Fallback with a fixed sample week series, used only if the slot list is null or empty.
        // After onCreate the list has four entries, so the normal path indexes into it.
        if ((mLineViews == null) || (mLineViews.size() < 1)) {
            chart = new DayLine(this);
            ((DayLine)chart).initConf(new String[]{"周日", "周一", "周二", "周三", "周四", "周五", "周六"},
                    new String[]{"23", "14", "26", "6", "15", "26", "8"}, 1);
        } else {
            // Picks the view by range, then by measure. The slot for type must already be filled;
            // a null slot would fail here, which is why callers fill the slot first.
            chart = mLineViews.get(type).get(contentType);
        }
        // A 10 ms fade to transparent. The frame's content is swapped only when this fade ends, so
        // the old chart is never removed while still fully visible.
        animator = ObjectAnimator.ofFloat(mFlChart, "alpha", 1.0f, 0.0f).setDuration(10);
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                // Removing the old child first also detaches a stored view that is being shown
                // again. A stored view can be added back without an error because it has no parent
                // at that point.
                mFlChart.removeAllViews();
                mFlChart.addView(chart);

                ObjectAnimator objectAnimator = new ObjectAnimator();
                // A 1000 ms fade back to fully opaque once the new chart is attached. The animator
                // built on the line above is replaced here and never started.
                objectAnimator = ObjectAnimator.ofFloat(mFlChart, "alpha", 0.0f, 1.0f).setDuration(1000);
                objectAnimator.start();

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Writes the average and total labels for a measure index (0 to 4, as in mContentType) from
     * given float values rather than from a bean. Any other index leaves both labels unchanged.
     */
    public void setStatic(float ave, float total, int type) {
        switch (type) {
            case 0:
                // "0.00" always shows two decimals and rounds half-even by default. For example,
                // an ave of 3.14159 gives "平均3.14km" and a total of 12 gives "总计12.00km".
                DecimalFormat distanceFormat = new DecimalFormat("0.00");
                mTvAve.setText("平均" + distanceFormat.format(ave) + "km");
                mTvTotal.setText("总计" + distanceFormat.format(total) + "km");
                break;
            case 1:
                // Steps are formatted with two decimals too, so 5000 shows as "5000.00".
                DecimalFormat stepFormat = new DecimalFormat("0.00");
                mTvAve.setText("平均" + stepFormat.format(ave) + "步");
                mTvTotal.setText("总计" + stepFormat.format(total) + "步");
                break;
            case 2:
                DecimalFormat calFormat = new DecimalFormat("0.00");
                mTvAve.setText("平均" + calFormat.format(ave) + "千卡");
                mTvTotal.setText("总计" + calFormat.format(total) + "千卡");
                break;
            case 3:
                DecimalFormat weiFormat = new DecimalFormat("0.00");
                mTvAve.setText("平均" + weiFormat.format(ave) + "kg");
                // As in switchRTab, the weight case shows the total under a BMI caption with a
                // trailing space instead of a unit.
                mTvTotal.setText("BMI" + weiFormat.format(total) + " ");
                break;
            case 4:
                DecimalFormat awkFormat = new DecimalFormat("0.00");
                mTvAve.setText("平均" + awkFormat.format(ave) + "min");
                mTvTotal.setText("总计" + awkFormat.format(total) + "min");
                break;
        }
    }
}
