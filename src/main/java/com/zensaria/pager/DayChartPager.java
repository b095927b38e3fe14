/*
 * Shows the daily statistics page as a list of five chart cards: distance, steps, calories, weight
 * and active time. getNetData requests the day report for the cached token, parses it with Gson,
 * builds one DayLine chart per metric from StatisticsUtil arrays, and refreshes the adapter. A tap
 * on the empty view retries the request. Chart views are detached from rows that are recycled and
 * attached again when a row is bound.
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
import com.zensaria.view.DayLine;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 这是统计界面的日统计页
 */
public class DayChartPager extends BaseSportPager {

	private TextView mTvEmpty;
	private ListView mLvCharts;
	/**
	 * The same list object is given to the adapter, so adding items and then notifying updates the
	 * ListView.
	 */
	private List<ItemChart> mDatas;
	private MyBaseAdapter<ItemChart> mAdapter;

	public DayChartPager(Context context) {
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
		// mDatas and mLvCharts must exist before the adapter is built and set.
		initData();
		initLV(mRootView);
		mAdapter = new MyBaseAdapter<ItemChart>(mContext, mDatas,
				R.layout.item_chart) {

			@Override
			public void convert(ComViewHolder helper, ItemChart item) {

			}

			@Override
			public void convert(ComViewHolder helper, ItemChart item,
					int position) {
				// The BMI label is cleared on every bind because rows are reused and only row 3
				// sets it.
				helper.setText(R.id.tv_bmi, "");
				// Backgrounds follow position, which matches the order of the adds in getNetData.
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
					((TextView)helper.getView(R.id.tv_bmi)).setText("BMI");
					break;
				case 4:
					helper.setBgResource(R.id.ll_item, R.drawable.awake_bg);
					break;
				}
				helper.setText(R.id.tv_type, item.type);
				helper.setText(R.id.tv_ave, item.ave);
				helper.setText(R.id.tv_total, item.total);
				// The chart view is placed in fl_chart; the recycler listener below removes it
				// first, because a View can have only one parent.
				helper.addCustomView(R.id.fl_chart, item.chart);
			}
		};
		mLvCharts.setAdapter(mAdapter);
		
		mLvCharts.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// 条目回收时移除图表，复用时重新添加
				FrameLayout frameLayout = (FrameLayout) view.findViewById(R.id.fl_chart);
				frameLayout.removeAllViews();
			}
		});
		
		return mRootView;
	}

	/**
	 * 分析界面的ListView初始化
	 * 
	 * @param view
	 */
	private void initLV(View view) {
		mLvCharts = (ListView) view.findViewById(R.id.lv_pager);
	}

	/**
	 * 从网络获取数据
	 */
	public void getNetData() {
		// Fetches only while the list is empty. A successful response adds five cards, so later
		// calls do nothing, while a failure keeps it empty so a tap can retry.
		if (mDatas == null || mDatas.size() <= 0) {
			String url = URLConstant.REQPERSONREPORT
					+ "?userCode="
					+ CacheUtils.getString(mContext, "token", "")
					+ "&actionCode=day";
			NetUtil.getNetData(mContext, mTvEmpty, url, new NetUtil.NetCallBack() {
				@Override
				public void onResponse(String json) {
					DayStatisticsBean dayStatisticsBean = new Gson().fromJson(
							json, DayStatisticsBean.class);
					// A null result or a failed meta flag shows the empty view and adds nothing.
					if (dayStatisticsBean == null
							|| !dayStatisticsBean.meta.success) {
						mTvEmpty.setVisibility(View.VISIBLE);
						return;
					}

					// The sAvg and sTotal fields of StatisticsUtil are read only after all the get
					// calls on this response.
					String[] des = StatisticsUtil.getDes(dayStatisticsBean.tList);
					String[] distances = StatisticsUtil.getDistances(dayStatisticsBean.tList);
					String[] steps = StatisticsUtil.getSteps(dayStatisticsBean.tList);
					String[] cals = StatisticsUtil.getCals(dayStatisticsBean.tList);
					String[] weights = StatisticsUtil.getWeights(dayStatisticsBean.tList,mContext);
					String[] awakes = StatisticsUtil.getAwakes(dayStatisticsBean.tList);

					DayLine chart = new DayLine(mContext);
					chart.initConf(des, distances,0);
					mDatas.add(new ItemChart("距离",StatisticsUtil.sAvgDis+"km",StatisticsUtil.sTotalDis+"km", chart));

					chart = new DayLine(mContext);
					chart.initConf(des, steps,0);
					mDatas.add(new ItemChart("步数",StatisticsUtil.sAvgSte+"步",StatisticsUtil.sTotalSte+"步", chart));

					chart = new DayLine(mContext);
					chart.initConf(des, cals,0);
					mDatas.add(new ItemChart("热量",StatisticsUtil.sAvgCal+"千卡",StatisticsUtil.sTotalCal+"千卡", chart));

					chart = new DayLine(mContext);
					chart.initConf(des, weights,0);
					// The weight card shows its total with a blank unit.
					mDatas.add(new ItemChart("体重",StatisticsUtil.sAvgWei+"kg",StatisticsUtil.sTotalWei+" ", chart));

					chart = new DayLine(mContext);
					chart.initConf(des, awakes,0);
					mDatas.add(new ItemChart("活跃时间",StatisticsUtil.sAvgAwk+"min",StatisticsUtil.sTotalAwk+"min", chart));

					mAdapter.notifyDataSetChanged();
				}

				@Override
				public void onError(Call call, Exception e) {
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
	}

	/**
	 * 构造数据实体
	 */
	private void initData() {
		mDatas = new ArrayList<ItemChart>();

	}
}
