/*
 * Builds a list of five weekly charts from a report fetched over the network. initView inflates
 * the layout, creates the empty list and binds it to an adapter. getNetData then requests the week
 * report with the cached token, turns the parsed response into five WeekLine charts with average
 * and total texts, appends them to the shared list and refreshes the adapter. Adapter positions 0
 * to 4 must match the order in which onResponse appends the rows, because backgrounds and the BMI
 * label are chosen by position. initView has to run before getNetData so that the list and adapter
 * exist when the response arrives.
 */
package com.zensaria.pager;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.base.BaseSportPager;
import com.zensaria.bean.DayStatisticsBean;
import com.zensaria.bean.ItemChart;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.StatisticsUtil;
import com.zensaria.view.WeekLine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 周图表
 */
public class WeekChartPager extends BaseSportPager {

    private MyBaseAdapter<ItemChart> mAdapter;
    /**
     * Backing list shared by the adapter and the network callback; it stays empty until a
     * successful response, and once it is non-empty getNetData will not fetch again.
     */
    private List<ItemChart> mDatas;
    private ListView mLvCharts;
    /**
     * Shown when the response is not a success; tapping it calls getNetData again to retry.
     */
    private TextView mTvEmpty;

    public WeekChartPager(Context context) {
        super(context);
    }

    @Override
    protected View initView() {
        mRootView = View.inflate(mContext, R.layout.pager_analysis, null);
        mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
        mTvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
        // The list must exist before the adapter is built on it, and initLV must set mLvCharts
        // before setAdapter below.
        initData();
        initLV(mRootView);
        mAdapter = new MyBaseAdapter<ItemChart>(mContext, mDatas, R.layout.item_chart) {
            @Override
            public void convert(ComViewHolder helper, ItemChart item) {
            }

            @Override
            public void convert(ComViewHolder helper, ItemChart item, int position) {
                // Rows are recycled, so the BMI label is cleared first; only position 3 sets it
                // again, and without this reset a reused weight row would carry BMI into other
                // rows.
                helper.setText(R.id.tv_bmi, "");
                // Positions follow the append order in onResponse: distance, steps, calories,
                // weight, active time.
                switch (position) {
                    case 0:
                        helper.setBgResource(R.id.ll_item, R.drawable.distance_bg);
                        break;
                    case 1:
                        helper.setBgResource(R.id.ll_item, R.drawable.step_bg);
                        break;
                    case 2:
                        helper.setBgResource(R.id.ll_item, R.drawable.cal_bg);
                        break;
                    case 3:
                        helper.setBgResource(R.id.ll_item, R.drawable.weight_bg);
                        TextView tvBMI = (TextView) helper.getView(R.id.tv_bmi);
                        tvBMI.setText("BMI");
                        break;
                    case 4:
                        helper.setBgResource(R.id.ll_item, R.drawable.awake_bg);
                        break;
                }
                helper.setText(R.id.tv_type, item.type);
                helper.setText(R.id.tv_ave, item.ave);
                helper.setText(R.id.tv_total, item.total);
                helper.addCustomView(R.id.fl_chart, item.chart);
            }
        };
        mLvCharts.setAdapter(mAdapter);
        // Each ItemChart keeps one WeekLine view for its whole life, and an Android view can have
        // only one parent, so emptying the chart container when a row is scrapped lets that view
        // be added to whichever row view is reused for it.
        mLvCharts.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_chart);
                frameLayout.removeAllViews();
            }
        });
        return mRootView;
    }

    @Override
    public void onClick(View v) {

    }

    public void getNetData() {
        // The callback appends rather than replaces, so a repeat call after a success would
        // otherwise duplicate all five rows.
        if (mDatas != null && mDatas.size() > 0)
            return;
        // The user code is the cached token, or an empty string when none is stored, and the
        // request asks for the week action.
        String url = URLConstant.REQPERSONREPORT + "?userCode="
                + CacheUtils.getString(mContext, "token", "") + "&actionCode=week";
        NetUtil.getNetData(mContext, mTvEmpty, url, new NetUtil.NetCallBack() {
            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {
                DayStatisticsBean dayStatisticsBean = new Gson().fromJson(response, DayStatisticsBean.class);
                // Gson returns null for an empty body; either that or a false meta.success shows
                // the retry view and adds no rows.
                if (dayStatisticsBean == null || !dayStatisticsBean.meta.success) {
                    mTvEmpty.setVisibility(View.VISIBLE);
                    return;
                }
                String[] xs = StatisticsUtil.getDes(dayStatisticsBean.tList);
                String[] distances = StatisticsUtil.getDistances(dayStatisticsBean.tList);
                String[] steps = StatisticsUtil.getSteps(dayStatisticsBean.tList);
                String[] cals = StatisticsUtil.getCals(dayStatisticsBean.tList);
                String[] weights = StatisticsUtil.getWeights(dayStatisticsBean.tList, mContext);
                String[] awakes = StatisticsUtil.getAwakes(dayStatisticsBean.tList);

                //距离
                WeekLine weekDistanceLine = new WeekLine(mContext);
                weekDistanceLine.initConf(xs, distances, 0);
                // The total shown is the StatisticsUtil total times seven with two decimals, so a
                // total of 1.5 gives 10.50km.
                mDatas.add(new ItemChart("距离", StatisticsUtil.sAvgDis + "km", new DecimalFormat("0.00")
                        .format(StatisticsUtil.sTotalDis * 7.0F) + "km", weekDistanceLine));
                //步数
                WeekLine weekStepLine = new WeekLine(mContext);
                weekStepLine.initConf(xs, steps, 0);
                // Steps use the same scaling and two decimals, so 1000 becomes 7000.00步.
                mDatas.add(new ItemChart("步数", StatisticsUtil.sAvgSte + "步", new DecimalFormat("0.00")
                        .format(StatisticsUtil.sTotalSte * 7) + "步", weekStepLine));
                //热量
                WeekLine weekCalLine = new WeekLine(mContext);
                weekCalLine.initConf(xs, cals, 0);
                // Calories are multiplied as a float and concatenated without DecimalFormat, so
                // 300 prints as 2100.0千卡.
                mDatas.add(new ItemChart("热量", StatisticsUtil.sAvgCal + "千卡", (StatisticsUtil.sTotalCal * 7.0F) + "千卡",
                        weekCalLine));
                //体重
                WeekLine weekWeightLine = new WeekLine(mContext);
                weekWeightLine.initConf(xs, weights, 0);
                // The weight total is formatted as is, without the factor of seven, and is
                // followed by a single space instead of a unit.
                mDatas.add(new ItemChart("体重", StatisticsUtil.sAvgWei + "kg", new DecimalFormat("0.00")
                        .format(StatisticsUtil.sTotalWei) + " ", weekWeightLine));
                //活跃时间
                WeekLine weekAwakeLine = new WeekLine(mContext);
                weekAwakeLine.initConf(xs, awakes, 0);
                // Active time is multiplied by seven and printed as plain Java number text, so an
                // int of 40 gives 280min.
                mDatas.add(new ItemChart("活跃时间", StatisticsUtil.sAvgAwk + "min", StatisticsUtil.sTotalAwk * 7 + "min",
                        weekAwakeLine));
                // The list is refreshed once, after all five rows are in, so it never shows a
                // partial set.
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    private void initLV(View rootView) {
        mLvCharts = (ListView) rootView.findViewById(R.id.lv_pager);
    }

    private void initData() {
        mDatas = new ArrayList<>();
    }

}
