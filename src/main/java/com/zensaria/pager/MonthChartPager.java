/*
 * Shows five monthly statistic cards (distance, steps, calories, weight and active time), each
 * holding a MonthLine chart in a ListView. initView builds the list, its adapter and an empty view
 * that retries loading. getNetData requests the month report and parses it with Gson into a
 * DayStatisticsBean. It turns the bean's tList into per-metric arrays through StatisticsUtil,
 * appends one ItemChart per metric and then notifies the adapter. The request callback and the
 * adapter share mDatas, so initView has to run before a response arrives.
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
import com.zensaria.view.MonthLine;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class MonthChartPager extends BaseSportPager {
    /**
     * Shown when the response is null or unsuccessful; tapping it reruns getNetData, so it also
     * acts as the retry control.
     */
    private TextView mTvEmpty;
    private ListView mLvCharts;
    private MyBaseAdapter<ItemChart> mAdapter;
    /**
     * One card per metric in the fixed order distance, steps, calories, weight, active time; the
     * adapter's position switch relies on this order to pick each card's background.
     */
    private List<ItemChart> mDatas;

    @Override
    public void onClick(View v) {

    }

    @Override
    protected View initView() {
        mRootView = View.inflate(mContext, R.layout.pager_analysis, null);
        mTvEmpty = mRootView.findViewById(R.id.tv_empty);
        mTvEmpty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getNetData();
            }
        });
        // initData must run before the adapter is built, because the adapter is handed mDatas,
        // which getNetData later fills before calling notifyDataSetChanged; initLV must run before
        // setAdapter touches mLvCharts.
        initData();
        initLV(mRootView);
        mAdapter = new MyBaseAdapter<ItemChart>(mContext, mDatas, R.layout.item_chart) {
            @Override
            public void convert(ComViewHolder helper, ItemChart item) {

            }

            @Override
            public void convert(ComViewHolder helper, ItemChart item, int position) {
                // Cleared on every bind so that a recycled row that last showed the weight card
                // does not keep its BMI label on another card.
                helper.setText(R.id.tv_bmi, "");
                // Positions 0 to 4 each get their own background; a position above 4 would keep
                // whatever background the recycled row already had.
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
                        TextView tv_bmi = helper.getView(R.id.tv_bmi);
                        tv_bmi.setText("BMI");
                        break;
                    case 4:
                        helper.setBgResource(R.id.ll_item, R.drawable.awake_bg);
                        break;

                }
                helper.setText(R.id.tv_type, item.type);
                helper.setText(R.id.tv_ave, item.ave);
                helper.setText(R.id.tv_total, item.total);

                // Puts this card's MonthLine chart into fl_chart; the chart view travels with the
                // ItemChart, not with the row.
                helper.addCustomView(R.id.fl_chart, item.chart);
            }
        };
        mLvCharts.setAdapter(mAdapter);
        mLvCharts.setRecyclerListener(new AbsListView.RecyclerListener() {
            @Override
            public void onMovedToScrapHeap(View view) {
                // When a row is scrapped, its chart is detached here so the chart has no parent
                // when its card is bound again; Android throws if a view that already has a parent
                // is added to another one.
                FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_chart);
                frameLayout.removeAllViews();
            }
        });
        return mRootView;
    }

    public void getNetData() {
        // Fetches only while the list is empty, so tapping the empty view after a successful load
        // cannot append a second set of five cards.
        if (mDatas == null || mDatas.size() <= 0) {
            String url = URLConstant.REQPERSONREPORT + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&actionCode=month";
            NetUtil.getNetData(mContext, mTvEmpty, url, new NetUtil.NetCallBack() {
                @Override
                public void onError(Call call, Exception e) {

                }

                @Override
                public void onResponse(String json) {
                    // Malformed JSON makes Gson throw rather than return null; a null bean or
                    // meta.success false only reveals the empty view.
                    DayStatisticsBean dayStatisticsBean = new Gson().fromJson(json, DayStatisticsBean.class);
                    if (dayStatisticsBean != null && dayStatisticsBean.meta.success) {
                        // The des array is passed as the first argument to every chart's initConf,
                        // alongside that metric's own value array.
                        String[] des = StatisticsUtil.getDes(dayStatisticsBean.tList);
                        String[] distances = StatisticsUtil.getDistances(dayStatisticsBean.tList);
                        String[] steps = StatisticsUtil.getSteps(dayStatisticsBean.tList);
                        String[] cals = StatisticsUtil.getCals(dayStatisticsBean.tList);
                        String[] weights = StatisticsUtil.getWeights(dayStatisticsBean.tList, mContext);
                        String[] awakes = StatisticsUtil.getAwakes(dayStatisticsBean.tList);
                        MonthLine distance = new MonthLine(mContext);
                        distance.initConf(des, distances, 0);
                        // Averages and totals are read from StatisticsUtil static fields after the
                        // array helpers have run; the distance, step, calorie and active-time
                        // totals are multiplied by 30, so sTotalDis 1.5 gives "45.00km".
                        mDatas.add(new ItemChart("距离", StatisticsUtil.sAvgDis + "km", new DecimalFormat("0.00").format(StatisticsUtil.sTotalDis * 30.0F) + "km", distance));
                        MonthLine step = new MonthLine(mContext);
                        step.initConf(des, steps, 0);
                        mDatas.add(new ItemChart("步数", StatisticsUtil.sAvgSte + "步", StatisticsUtil.sTotalSte * 30 + "步", step));
                        MonthLine cal = new MonthLine(mContext);
                        cal.initConf(des, cals, 0);
                        mDatas.add(new ItemChart("热量", StatisticsUtil.sAvgCal + "千卡", new DecimalFormat("0.00").format(StatisticsUtil.sTotalCal * 30.0F) + "千卡", cal));
                        MonthLine weight = new MonthLine(mContext);
                        weight.initConf(des, weights, 0);
                        // The weight total is formatted without the 30 multiplier and is followed
                        // by a space instead of a unit.
                        mDatas.add(new ItemChart("体重", StatisticsUtil.sAvgWei + "kg", new DecimalFormat("0.00").format(StatisticsUtil.sTotalWei) + " ", weight));
                        MonthLine awake = new MonthLine(mContext);
                        awake.initConf(des, awakes, 0);
                        mDatas.add(new ItemChart("活跃时间", StatisticsUtil.sAvgAwk + "min", StatisticsUtil.sTotalAwk * 30 + "min", awake));
                        // A single refresh after all five cards are appended redraws the list
                        // once.
                        mAdapter.notifyDataSetChanged();
                    } else {
                        mTvEmpty.setVisibility(View.VISIBLE);
                    }
                }
            });
        }
    }

    private void initLV(View rootView) {
        mLvCharts = (ListView) rootView.findViewById(R.id.lv_pager);
    }

    private void initData() {
        mDatas = new ArrayList<>();
    }

    public MonthChartPager(Context context) {
        super(context);
    }
}
