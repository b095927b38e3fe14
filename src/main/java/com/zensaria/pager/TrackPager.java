/*
 * Shows a page that switches between a track panel and a pace list panel when the bar at the
 * bottom of the first or the top of the second is tapped. The list shows twenty sample paces built
 * in the constructor, one per row with its row number. Every fifth row after the first also shows
 * the summed time of the five rows before it.
 */
package com.zensaria.pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zensaria.R;
import com.zensaria.base.BaseSportPager;
import com.zensaria.util.AnimationUtil;
import com.zensaria.util.AnimatorUtil;
import com.zensaria.view.TextProgressBar;

import java.util.ArrayList;
import java.util.List;

public class TrackPager extends BaseSportPager {


	private LinearLayout mLlTrack;
	private LinearLayout mLlSpeed;
	private LinearLayout mLlTrackBottom;
	private LinearLayout mLlSpeedTop;
	private boolean mIsList;
	private LinearLayout mLlAdd;
	private int mAnimTime = 800;
	private AnimatorUtil mAnimator = new AnimatorUtil();
	private ListView mLvSpeed;
	private List<String> mDatas = new ArrayList<String>();
	private MyAdapter mAdapter;
	private AnimationUtil mAnimation = new AnimationUtil();

	public TrackPager(Context context) {
		super(context);
		
		// Builds sample paces 6'0'' through 6'19'' as minutes, a single quote, seconds, then two
		// quotes; toSeconds parses exactly this form.
		for (int i = 0; i < 20; i++) {
			mDatas.add("6'" + i + "''");				
		}
		
		if(mAdapter == null){
			mAdapter = new MyAdapter();
			// mLvSpeed and the two click targets below must already be assigned by initView before
			// this constructor body runs, or these calls throw a NullPointerException.
			mLvSpeed.setAdapter(mAdapter);
		}
	
		
		mAnimation.setCallBack(new AnimationUtil.onAnimator() {
			@Override
			public void onAnimEnd(View view) {
				
			}
		});
		
		
		mLlTrackBottom.setOnClickListener(this);
		mLlSpeedTop.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The two panels swap visibility, so only one of them shows at a time.
		case R.id.ll_track_bottom:
			mLlSpeed.setVisibility(View.VISIBLE);
			mLlTrack.setVisibility(View.GONE);
			break;
		case R.id.ll_speed_top:
			mLlTrack.setVisibility(View.VISIBLE);
			mLlSpeed.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected View initView() {
		View view = View.inflate(mContext, R.layout.pager_track, null);
		mLlTrack = (LinearLayout) view.findViewById(R.id.ll_track);
		mLlTrackBottom = (LinearLayout) view.findViewById(R.id.ll_track_bottom);
		mLlSpeed = (LinearLayout) view.findViewById(R.id.ll_speed);
		mLlSpeedTop = (LinearLayout) view.findViewById(R.id.ll_speed_top);
		mLvSpeed = (ListView) view.findViewById(R.id.lv_speed);
		
		// Starts on the track panel with the pace list hidden.
		mLlTrack.setVisibility(View.VISIBLE);
		mLlSpeed.setVisibility(View.GONE);
		return view;
	}
	
	
	
	class MyAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every text below is set on each call, and the else branch
			// clears a subtotal left over from an earlier row.
			if(convertView == null){
				convertView = View.inflate(mContext, R.layout.item_speed_list, null);
			}
			
			TextProgressBar tpb = (TextProgressBar) convertView.findViewById(R.id.tpb_speed);
			TextView textView = (TextView) convertView.findViewById(R.id.tv_distance);
			// Only rows 5, 10 and 15 show subtotal text; the second check leaves out row 0.
			if(position % 5 == 0 && position != 0){
				TextView total = (TextView) convertView.findViewById(R.id.tv_small_total);
				StringBuffer totalStr = new StringBuffer();
				int sum = 0;
				// Sums the five rows just before this one. For row 5 that is 360+361+362+363+364 =
				// 1810 seconds, shown as 30'10''.
				for(int i = position - 5; i < position; i++){
					sum += toSeconds(mDatas.get(i));
				}
				totalStr.append(sum / 60).append("'").append(sum % 60).append("''");
				total.setText(totalStr.toString());
			} else {
				((TextView) convertView.findViewById(R.id.tv_small_total)).setText("");
			}
			textView.setText("" + position);
			tpb.setText(mDatas.get(position));
			
			return convertView;
		}
		
		private int toSeconds(String pace){
			// Drops the two-quote marker, then splits on the single quote: "6'3''" becomes "6'3",
			// which gives 6*60+3 = 363. A string with no seconds part or with non-digits throws.
			String[] parts = pace.replace("''", "").split("'");
			return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
		}
		
		
	}
}
