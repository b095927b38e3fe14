/*
 * Shows a goal-picking panel inside a larger pager and moves it through three display modes: a
 * create prompt, an expanded picker, and an echo of the confirmed goal with a modify link. The
 * picker pairs three tab labels (distance, time, calories) with an inner three-page ViewPager of
 * six preset cells each. Tab clicks and page swipes keep each other and mGoalType in step. Tapping
 * a preset cell copies its text into mTvGoal, and confirm then echoes that text. The last cell
 * instead starts an activity for a custom value, and setCustomGoal writes into the same mTvGoal.
 */
package com.zensaria.pager;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.activity.CustomGoalActivity;
import com.zensaria.base.BaseSportPager;
import com.zensaria.util.AnimatorUtil;
import com.zensaria.view.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

/**
 * 开始，选择运动目标区域
 */
public class StartGoalPager extends BaseSportPager{

	/**
	 * Holds the mode last passed to showByMode; only the click handlers and the animator callback
	 * change it, and showByMode itself never writes it.
	 */
	private int mShowMode = 0;// 0-创建目标,1-选择目标,2-显示已选目标
	private int mLlGoalHeight = 600;
	private Button mBtConfirm;
	private Button mBtCancle;
	private TextView mTvGoal;
	private TextView mTvGoalDes;
	private LinearLayout mLlEcho;
	private TextView mTvEchoGoal;
	private TextView mTvEchoGoalDes;
	private LinearLayout mLlModify;
	private AnimatorUtil mAnimator;
	private int mAnimTime = 800;
	private ViewPager mVpGoal;
	private TextView mTvDistance;
	private TextView mTvTime;
	private TextView mTvCal;
	private ImageView mIvDistance;
	private ImageView mIvTime;
	private ImageView mIvCal;
	/**
	 * Index of the selected goal category: 0 distance, 1 time, 2 calories. It equals the inner
	 * pager's page index and picks both the block of cells in mTvTypes and the extra sent for a
	 * custom goal.
	 */
	private int mGoalType;
	/**
	 * Outer pager hosting this page; it stays null with the one-argument constructor, so every use
	 * is null-checked.
	 */
	private NoScrollViewPager mVpCenter;
	/**
	 * Preset cells of all inner pages, six per page in the order pages are instantiated, capped at
	 * 18 by initItemView.
	 */
	private List<TextView> mTvTypes;
	private LinearLayout mLlGoal;
	private TextView mTvCreatGoal;
	/**
	 * True while the picker is open; set on opening, cleared on confirm or cancel, and read by the
	 * animator callback.
	 */
	private boolean mIsExpand;
	private TextView mTvModify;
	
	public StartGoalPager(Context context) {
		super(context);
	}
	
	public StartGoalPager(Context context,ViewPager vpCenter) {
		super(context);
		
		// The cast requires the passed pager to be a NoScrollViewPager, or a ClassCastException is
		// thrown here.
		mVpCenter = (NoScrollViewPager) vpCenter;
	}

	
	@Override
	protected View initView() {
		mTvTypes = new ArrayList<TextView>();
		mRootView = View.inflate(mContext, R.layout.pager_start_goal, null);
		mBtConfirm = (Button) mRootView.findViewById(R.id.bt_confirm);
		mBtCancle = (Button) mRootView.findViewById(R.id.bt_cancle);
		mTvGoal = (TextView) mRootView.findViewById(R.id.tv_goal);
		mTvGoalDes = (TextView) mRootView.findViewById(R.id.tv_goal_des);
		mLlEcho = (LinearLayout) mRootView.findViewById(R.id.ll_goal_echo);
		mTvEchoGoal = (TextView) mRootView.findViewById(R.id.tv_goal_show);
		// The font asset is loaded on every initView call and applied only to the echoed goal
		// value.
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),"fonts/Bebas_0.TTF");
		mTvEchoGoal.setTypeface(typeFace);
		mTvEchoGoalDes = (TextView) mRootView.findViewById(R.id.tv_goal_describe);
		mLlModify = (LinearLayout) mRootView.findViewById(R.id.ll_modify);
		mTvModify = (TextView) mRootView.findViewById(R.id.tv_modify);
		mTvDistance = (TextView) mRootView.findViewById(R.id.tv_distance);
		mTvTime = (TextView) mRootView.findViewById(R.id.tv_time);
		mTvCal = (TextView) mRootView.findViewById(R.id.tv_cal);
		mIvDistance = (ImageView) mRootView.findViewById(R.id.tv_distance_bottom);
		mIvTime = (ImageView) mRootView.findViewById(R.id.tv_time_bottom);
		mIvCal = (ImageView) mRootView.findViewById(R.id.tv_cal_bottom);
		
		mTvCreatGoal = (TextView) mRootView.findViewById(R.id.tv_creat_goal);

		mLlGoal = (LinearLayout) mRootView.findViewById(R.id.ll_goal);
		mVpGoal = (ViewPager) mRootView.findViewById(R.id.vp_goal);
		
		// With three pages and a limit of 3, every page stays instantiated once created, so
		// mTvTypes can fill to all 18 cells.
		mVpGoal.setOffscreenPageLimit(3);
		mVpGoal.setAdapter(new MyAdapter());
		
		//设置viewpager监听器
		mVpGoal.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// A swipe clicks the matching tab so its label, colour and underline follow the
				// page; that tab handler sets the current item to the same page and assigns
				// mGoalType again.
				mGoalType = position;
				if(0 == position){
					mTvDistance.performClick();
					mGoalType = 0;
				}else if(1 == position){
					mTvTime.performClick();
					mGoalType = 1;
				}else if(2 == position){
					mTvCal.performClick();
					mGoalType = 2;
				}
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Starts in create mode, with the picker and the echo hidden and only the create prompt
		// shown.
		showByMode(0);
		showByMode(mShowMode);
		
		mAnimator = new AnimatorUtil();
		mAnimator.setCallBack(new AnimatorUtil.onAnimator() {
			
			@Override
			public void onAnimEnd(View view) {
				switch(view.getId()){
				case R.id.ll_goal:
					// Only moves create mode up to picker mode, and only while an expand is still
					// wanted; a cancel during the animation clears mIsExpand, so the mode then
					// stays.
					if(mIsExpand && mShowMode == 0){
						mShowMode = 1;
						showByMode(mShowMode);
					}
					break;
				}
			}
		});
		
		mTvCreatGoal.setOnClickListener(this);
		mBtConfirm.setOnClickListener(this);
		mBtCancle.setOnClickListener(this);
		mTvModify.setOnClickListener(this);
		mTvDistance.setOnClickListener(this);
		mTvTime.setOnClickListener(this);
		mTvCal.setOnClickListener(this);
		
		return mRootView;
	}

	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab case highlights its own label and underline, resets the other two to white, and
		// moves the inner pager. For example, tapping time shows page 1 and sets mGoalType to 1.
		case R.id.tv_time:
			mTvGoalDes.setText("目标时间:");
			mTvDistance.setTextColor(Color.WHITE);
			mTvTime.setTextColor(Color.parseColor("#00B0DF"));
			mTvCal.setTextColor(Color.WHITE);
			mIvDistance.setVisibility(View.GONE);
			mIvTime.setVisibility(View.VISIBLE);
			mIvCal.setVisibility(View.GONE);
			mVpGoal.setCurrentItem(1);
			mGoalType = 1;
			break;
		case R.id.tv_distance:
			mTvGoalDes.setText("目标距离:");
			mTvDistance.setTextColor(Color.parseColor("#00B0DF"));
			mTvTime.setTextColor(Color.WHITE);
			mTvCal.setTextColor(Color.WHITE);
			mIvDistance.setVisibility(View.VISIBLE);
			mIvTime.setVisibility(View.GONE);
			mIvCal.setVisibility(View.GONE);
			mVpGoal.setCurrentItem(0);
			mGoalType = 0;
			break;
		case R.id.tv_cal:
			mTvGoalDes.setText("目标卡路里:");
			mTvDistance.setTextColor(Color.WHITE);
			mTvTime.setTextColor(Color.WHITE);
			mTvCal.setTextColor(Color.parseColor("#00B0DF"));
			mIvDistance.setVisibility(View.GONE);
			mIvTime.setVisibility(View.GONE);
			mIvCal.setVisibility(View.VISIBLE);
			mVpGoal.setCurrentItem(2);
			mGoalType = 2;
			break;
		case R.id.tv_modify:
			mIsExpand = true;
			mShowMode = 1;
			showByMode(mShowMode);
			break;
		case R.id.bt_confirm:
			// Confirm does nothing until a preset cell or setCustomGoal has filled mTvGoal;
			// otherwise it copies the value into the echo area and switches to mode 2.
			String goal = mTvGoal.getText().toString();
			if(!TextUtils.isEmpty(goal)){
				mIsExpand = false;
				mTvEchoGoal.setText(goal);
				String describe = getDescribe(goal);
				mTvEchoGoalDes.setText(describe);
				mShowMode = 2;
				showByMode(mShowMode);
			}
			break;
		case R.id.bt_cancle:
			mIsExpand = false;
			//根据情况显示
			if(TextUtils.isEmpty(mTvGoal.getText()) || TextUtils.equals("goal", mTvEchoGoal.getText().toString())){
				mShowMode = 0;
				showByMode(0);
			}else{
				mShowMode = 2;
				showByMode(mShowMode);
			}
			break;
		case R.id.tv_creat_goal:
			mIsExpand = true;
			mShowMode = 1;
			showByMode(mShowMode);
			break;
		default:break;
		}
	}

	
	
	/**
	 * 根据不同显示模式显示，目标区域
	 * @param mode
	 */
	private void showByMode(int mode){
		// Mode 0 shows only the create prompt, mode 1 only the picker, and mode 2 the echo plus
		// the modify link. The outer pager can be swiped in modes 0 and 2 but is locked in mode 1.
		// Any other mode value changes nothing.
		switch(mode){
		case 0:
			mLlGoal.setVisibility(View.GONE);
			mLlEcho.setVisibility(View.GONE);
			mLlModify.setVisibility(View.GONE);
			mTvCreatGoal.setVisibility(View.VISIBLE);
			mTvCreatGoal.setText("创建目标");
			if(mVpCenter != null){
				mVpCenter.setScrollble(true);
			}
			break;
		case 1:
			mLlModify.setVisibility(View.GONE);
			mLlEcho.setVisibility(View.GONE);
			mTvCreatGoal.setVisibility(View.GONE);
			// Mode 1 sets mIsExpand itself, so every path into the picker marks it open.
			mIsExpand = true;
			mLlGoal.setVisibility(View.VISIBLE);
			if(mVpCenter != null){
				mVpCenter.setScrollble(false);
			}
			break;
		case 2:
			mLlGoal.setVisibility(View.GONE);
			mTvCreatGoal.setVisibility(View.GONE);
			mLlEcho.setVisibility(View.VISIBLE);
			mLlModify.setVisibility(View.VISIBLE);
			if(mVpCenter != null){
				mVpCenter.setScrollble(true);
			}
			break;
		}		
	}
	
	/**
	 * 根据选择的目标类型显示不同的描述
	 * @param goal
	 * @return 
	 */
	private String getDescribe(String goal) {	
	
		String describe = "test";

		return describe;
	}

	/**
	 * 切换选择内容背景
	 * @param positon
	 */
	public void changeItemBg(int positon) {
		// Walks every recorded cell across all pages, so at most one cell stays highlighted. For
		// example, cell r2c1 on the time page gives 1*6+3 = 9. A positon outside 0..size-1 clears
		// every highlight.
		for(int i = 0; i < mTvTypes.size(); i++){
			if(i == positon){
				mTvTypes.get(positon).setBackgroundResource(R.drawable.shape_awhite_item_bg);
			}else{
				mTvTypes.get(i).setBackgroundResource(R.drawable.shape_transparent_bg);
			}
		}
	}
	
	public void setCustomGoal(String goal) {
		// Writes into the same field the preset cells fill, so the next confirm echoes this value.
		mTvGoal.setText(goal);
	}
	
	
	
	/**
	 * viewpager的适配器
	 */
	class MyAdapter extends PagerAdapter implements View.OnClickListener{

		@Override
		public int getCount() {
			// Fixed at three pages, one per goal category.
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object obj) {
			// instantiateItem returns the inflated view itself as the page key, so an identity
			// comparison is enough.
			return view == obj;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page gets a freshly inflated grid, which initItemView fills according to its
			// position before it is attached.
			View item = View.inflate(mContext, R.layout.table_goal, null);			
			initItemView(item,position);
			container.addView(item);
			return item;
		}

		/**
		 * 初始化item view
		 * @param item
		 * @param position
		 */
		private void initItemView(View item,int position) {
			TextView tvR1C1 = (TextView) item.findViewById(R.id.tv_r1c1);
			TextView tvR1C2 = (TextView) item.findViewById(R.id.tv_r1c2);
			TextView tvR1C3 = (TextView) item.findViewById(R.id.tv_r1c3);
			TextView tvR2C1 = (TextView) item.findViewById(R.id.tv_r2c1);
			TextView tvR2C2 = (TextView) item.findViewById(R.id.tv_r2c2);
			TextView tvR2C3 = (TextView) item.findViewById(R.id.tv_r2c3);
			
			// Only the first 18 cells, three pages of six, are recorded. A page built again later
			// gets new views that are not added, so changeItemBg keeps addressing the first ones.
			if (mTvTypes.size() < 18) {
				mTvTypes.add(tvR1C1);
				mTvTypes.add(tvR1C2);
				mTvTypes.add(tvR1C3);
				mTvTypes.add(tvR2C1);
				mTvTypes.add(tvR2C2);
				mTvTypes.add(tvR2C3);
			}
			
			// 设置点击监听
			tvR1C1.setOnClickListener(this);
			tvR1C2.setOnClickListener(this);
			tvR1C3.setOnClickListener(this);
			tvR2C1.setOnClickListener(this);
			tvR2C2.setOnClickListener(this);
			tvR2C3.setOnClickListener(this);
			
			// The last cell on each page reads custom and is handled by onClick as a launch rather
			// than a selection.
			switch (position) {
			case 0:
				tvR1C1.setText("1公里");
				tvR1C2.setText("5公里");
				tvR1C3.setText("10公里");
				tvR2C1.setText("半程马拉松");
				tvR2C2.setText("马拉松");
				tvR2C3.setText("自定义");
				break;
			case 1:
				tvR1C1.setText("5分钟");
				tvR1C2.setText("10分钟");
				tvR1C3.setText("20分钟");
				tvR2C1.setText("50分钟");
				tvR2C2.setText("120分钟");
				tvR2C3.setText("自定义");
				break;
			case 2:
				tvR1C1.setText("150");
				tvR1C2.setText("300");
				tvR1C3.setText("600");
				tvR2C1.setText("900");
				tvR2C2.setText("1200");
				tvR2C3.setText("自定义");
				break;
			}
		}

		@Override
		public void onClick(View view) {
			int positon;
			switch (view.getId()) {
			case R.id.tv_r1c1:
				// Preset cells copy their text into mTvGoal and highlight index mGoalType*6 plus
				// the cell's slot, which runs 0 to 4 in row-major order.
				mTvGoal.setText(((TextView) view).getText());
				positon = mGoalType * 6 + 0;
				changeItemBg(positon);
				break;
			case R.id.tv_r1c2:
				mTvGoal.setText(((TextView) view).getText());
				positon = mGoalType * 6 + 1;
				changeItemBg(positon);
				break;
			case R.id.tv_r1c3:
				mTvGoal.setText(((TextView) view).getText());
				positon = mGoalType * 6 + 2;
				changeItemBg(positon);
				break;
			case R.id.tv_r2c1:
				mTvGoal.setText(((TextView) view).getText());
				positon = mGoalType * 6 + 3;
				changeItemBg(positon);
				break;
			case R.id.tv_r2c2:
				mTvGoal.setText(((TextView) view).getText());
				positon = mGoalType * 6 + 4;
				changeItemBg(positon);
				break;
			case R.id.tv_r2c3:
				// The custom cell sets no goal text itself. It passes mGoalType as the extra named
				// type and casts mContext to MainActivity, so that cast fails for any other
				// context; the request code is 2.
				Intent intent = new Intent(mContext, CustomGoalActivity.class);
				intent.putExtra("type", mGoalType);
				((MainActivity) mContext).startActivityForResult(intent, 2);
				break;
			}
		}
	
	}



	
}
