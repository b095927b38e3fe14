/*
 * Shows a fixed list of six personal-best running records. The rows are built locally with empty
 * values, and one request for the user's best records later fills each row's value, time and run
 * id by position and refreshes the adapter. The adapter formats a row's value according to its
 * position, so the row order in initData, the index writes in getNetData and the position branches
 * in convert must stay aligned. Tapping a row that has a run id opens that run's detail screen,
 * and the title bar is sized from the application's stored title height and sits under translucent
 * system bars.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.BestBean;
import com.zensaria.bean.BestRecordBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class BestActivity extends BaseTitleActivity {

	/**
	 * Six rows in a fixed order: pace, longest distance, 5 km, 10 km, half marathon and marathon.
	 * initData creates them, and the network callback changes them in place before calling
	 * notifyDataSetChanged.
	 */
	private List<BestBean> mDatas;
	private ListView mLvBest;
	private MyBaseAdapter<BestBean> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_best);

		// Must run before the adapter is built, because initData is what creates mDatas, and
		// mDatas is handed to the adapter.
		initView();
		
		mAdapter = new MyBaseAdapter<BestBean>(this,mDatas,R.layout.item_best) {
			
			@Override
			public void convert(ComViewHolder helper, BestBean t,int position) {
				helper.setImageResource(R.id.civ_icon, t.iconId);
				helper.setText(R.id.tv_best, t.title);
 				// An empty value, or one that parses to zero, counts as no record. The value and
 				// arrow are hidden, and the time column shows the not-completed text instead of a
 				// time.
 				if(TextUtils.isEmpty(t.value)||0.0==Double.parseDouble(t.value)){
					helper.getView(R.id.tv_value).setVisibility(View.GONE);
					helper.getView(R.id.iv_right_arrow).setVisibility(View.GONE);
					helper.setText(R.id.tv_time, "未完成");
				}else{
					helper.getView(R.id.tv_value).setVisibility(View.VISIBLE);
					helper.getView(R.id.iv_right_arrow).setVisibility(View.VISIBLE);
					// Row 1 holds meters, so "5000" shows as 5.00km.
					if(1==position){
						helper.setText(R.id.tv_value, new DecimalFormat("0.00").format(Float.parseFloat(t.value)/1000)+"km");
					}else if(position==0){
						helper.setText(R.id.tv_value, Integer.parseInt(t.value)/60+"'"+Integer.parseInt(t.value)%60+"''");
					}else{
						// The remaining rows are durations in seconds shown as minutes:seconds
						// with no zero padding, so "1805" shows as 30:5.
						helper.setText(R.id.tv_value, Integer.parseInt(t.value)/60+":"+Integer.parseInt(t.value)%60);
					}
					helper.setText(R.id.tv_time, t.time);
				}
			}
			
			@Override
			public void convert(ComViewHolder helper, BestBean t) {
				
			}
		};
		mLvBest.setAdapter(mAdapter);
		mLvBest.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Rows without a run id ignore taps, and before the response arrives that is every
				// row.
				if (mDatas.get(position).runId != null&&!TextUtils.isEmpty(mDatas.get(position).runId)) {
					Intent intent = new Intent(mContext, RecordDetailActivity.class);
					intent.putExtra("runId", mDatas.get(position).runId);
					intent.putExtra("type", "3");
					mContext.startActivity(intent);
				}
			}
		});
		
		// Rows render empty first, and this request fills them in later.
		getNetData();
	}

	private void getNetData() {
		String token = CacheUtils.getString(mContext, "token", "");
		// The cached token is sent as userCode, and an absent token sends an empty value.
		String url = URLConstant.BESTRECORD + "?userCode="+token+"&actionCode=1";
		NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
			@Override
			public void onResponse(String result) {
				BestRecordBean bestbean = new Gson().fromJson(result,
						BestRecordBean.class);
                // Only a successful response changes the rows. On failure, or in onError, every
                // row keeps its initial state.
                if(bestbean!=null&&bestbean.meta.success){
                	// Each value is always overwritten, but time and run id are replaced only when
                	// present, so a missing field keeps what initData set.
                	mDatas.get(0).value = bestbean.entity.pace+"";
					if (bestbean.entity.paceTime != null) {
						mDatas.get(0).time = bestbean.entity.paceTime;
					}
					if (bestbean.entity.paceId != null) {
						mDatas.get(0).runId = bestbean.entity.paceId;
					}
					mDatas.get(1).value = bestbean.entity.distance+"";
					if(bestbean.entity.distanceTime != null ) {
						mDatas.get(1).time = bestbean.entity.distanceTime;
					}
					if (bestbean.entity.distanceId != null) {
						mDatas.get(1).runId = bestbean.entity.distanceId;
					}
					mDatas.get(2).value = bestbean.entity.fiveKilometer+"";
					if (bestbean.entity.fiveKilometerTime != null) {
						mDatas.get(2).time = bestbean.entity.fiveKilometerTime;
					}
					if (bestbean.entity.fiveKilometerId != null) {
						mDatas.get(2).runId = bestbean.entity.fiveKilometerId;
					}
					mDatas.get(3).value = bestbean.entity.tenKilometer+"";
					if (bestbean.entity.tenKilometerTime != null) {
						mDatas.get(3).time = bestbean.entity.tenKilometerTime;
					}
					if (bestbean.entity.tenKilometerId != null) {
						mDatas.get(3).runId = bestbean.entity.tenKilometerId;
					}
					mDatas.get(4).value = bestbean.entity.marathonHalf+"";
					if (bestbean.entity.marathonHalfTime != null) {
						mDatas.get(4).time = bestbean.entity.marathonHalfTime;
					}
					if (bestbean.entity.marathonHalfId != null) {
						mDatas.get(4).runId = bestbean.entity.marathonHalfId;
					}
					mDatas.get(5).value = bestbean.entity.marathon+"";
					if (bestbean.entity.marathonTime != null) {
						mDatas.get(5).time = bestbean.entity.marathonTime;
					}
					if (bestbean.entity.marathonId != null) {
						mDatas.get(5).runId = bestbean.entity.marathonId;
					}
                	// A single refresh after all six rows have been updated.
                	mAdapter.notifyDataSetChanged();
                }
			}

			@Override
			public void onError(Call call, Exception ex) {
              
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only the back arrow is registered with this listener, in initTitle.
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void initView() {
		initTitle();
		initData();
		mLvBest = (ListView) findViewById(R.id.lv_best);
	}

	private void initData() {
		mDatas = new ArrayList<BestBean>();
		// The index order here must match the index writes in getNetData and the position checks
		// in convert.
		mDatas.add(new BestBean(R.drawable.fast_speed, "最佳配速", "","" ));
		mDatas.add(new BestBean(R.drawable.most_distance, "最长距离", "",""));
		mDatas.add(new BestBean(R.drawable.five_distance, "5公里最快时间", "",""));
		mDatas.add(new BestBean(R.drawable.ten_distance, "10公里最快时间", "",""));
		mDatas.add(new BestBean(R.drawable.half_mara, "半程马拉松最快时间", "",""));
		mDatas.add(new BestBean(R.drawable.mara, "全程马拉松最快时间", "未完成",""));
	}

	private void initTitle() {
		mRlTitle = (RelativeLayout) findViewById(R.id.title);
		mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
		mIvTitleLeft.setImageResource(R.drawable.arrow_left);
		mIvTitleLeft.setPadding(10, 0, 0, 10);
		mTvTitleCenter = (TextView) findViewById(R.id.title_center);
		mTvTitleCenter.setText("个人最佳成绩");
		mIvTitleRight = (ImageView) findViewById(R.id.title_right);
		mIvTitleRight.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = null;
		// The bar takes the stored title height, and the padding below gives half of that height
		// to the top, pushing its contents down inside the bar.
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				MyApplication.sTitleHeight);
		mRlTitle.setLayoutParams(layoutParams);
		mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
		// 透明状态栏
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		// 透明导航栏
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		// The activity's own onClick handles the back arrow.
		mIvTitleLeft.setOnClickListener(this);
	}

}
