/*
 * Lets the user pick, confirm and later change an exercise goal of one of three kinds: distance,
 * time or calories. Three tab labels stay in step with a three-page inner ViewPager of preset
 * cells. Picking a cell writes its label into mTvGoal and highlights it in the shared mTvTypes
 * list. Confirming copies the goal into the echo panel. mShowMode, applied by showByMode or by the
 * animation callback, decides which panels are visible and whether the pager passed to the
 * constructor may scroll. mGoalType ties the current page to cell indexes and to the custom-goal
 * request.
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
 * 开始/计划的页面
 */
public class CopyOfStartGoalPager extends BaseSportPager {
	private ImageView mIvCal;
	private ImageView mIvDistance;
	private ImageView mIvTime;
	private ViewPager mVpGoal;
	/**
	 * Grid cells of all three pages, six per page in r1c1..r2c3 order, so a cell's index is
	 * page*6+cell; for example, time page 1, cell r2c1 gives 1*6+3 = 9. The indexes match only if
	 * pages are instantiated in the order 0, 1, 2.
	 */
	private List<TextView> mTvTypes;
	private AnimatorUtil mAnimator;
	private LinearLayout mLlGoal;
	private LinearLayout mLlEcho;
	private TextView mTvCal;
	private TextView mTvDistance;
	private TextView mTvEchoGoal;
	private Button mBtCancle;
	private Button mBtConfirm;
	private TextView mTvCreatGoal;
	private TextView mTvGoal;
	private TextView mTvTime;
	/**
	 * Fixed slide distance for the chooser; moveY animates between -600 and 0 rather than a
	 * measured height.
	 */
	private int mLlGoalHeight = 600;
	private int mAnimTime = 800;
	/**
	 * 0 shows the create button, 1 shows the expanded chooser, 2 shows the confirmed goal;
	 * showByMode reads it.
	 */
	private int mShowMode = 0;
	/**
	 * True while the chooser is open; onAnimEnd uses it to tell an opening slide from a cancelling
	 * one.
	 */
	private boolean mIsExpand;
	private LinearLayout mLlModify;
	private TextView mTvModify;
	private TextView mTvEchoGoalDes;
	private NoScrollViewPager mVpCenter;
	/**
	 * Current kind: 0 distance, 1 time, 2 calories. It is the page base for mTvTypes indexes and
	 * the "type" extra for CustomGoalActivity.
	 */
	private int mGoalType;

	/**
	 * Leaves mVpCenter null, so every setScrollble call below is skipped.
	 */
	public CopyOfStartGoalPager(Context context) {
		super(context);
	}

	public CopyOfStartGoalPager(Context context,ViewPager vp) {
		super(context);
		// The cast throws ClassCastException unless vp is a NoScrollViewPager.
		mVpCenter = (NoScrollViewPager) vp;
	}

	@Override
	protected View initView() {
		mTvTypes = new ArrayList<TextView>();
		mRootView = View.inflate(mContext, R.layout.pager_start_goal, null);

		mBtConfirm = (Button) mRootView.findViewById(R.id.bt_confirm);
		mBtCancle = (Button) mRootView.findViewById(R.id.bt_cancle);
		mTvGoal = (TextView) mRootView.findViewById(R.id.tv_goal);
		mLlEcho = (LinearLayout) mRootView.findViewById(R.id.ll_goal_echo);
		mTvEchoGoal = (TextView) mRootView.findViewById(R.id.tv_goal_show);
		Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/Bebas_0.TTF");
		mTvEchoGoal.setTypeface(typeFace);
		mTvEchoGoalDes = (TextView) mRootView.findViewById(R.id.tv_goal_describe);
		mLlModify = (LinearLayout) mRootView.findViewById(R.id.ll_modify);
		mTvModify = (TextView) mRootView.findViewById(R.id.tv_modify);

		mTvDistance = (TextView) mRootView.findViewById(R.id.tv_distance);
		mTvTime = (TextView) mRootView.findViewById(R.id.tv_time);
		mTvCal = (TextView) mRootView.findViewById(R.id.tv_cal);

		mIvDistance = (ImageView) mRootView
				.findViewById(R.id.tv_distance_bottom);
		mIvTime = (ImageView) mRootView.findViewById(R.id.tv_time_bottom);
		mIvCal = (ImageView) mRootView.findViewById(R.id.tv_cal_bottom);

		mTvCreatGoal = (TextView) mRootView.findViewById(R.id.tv_creat_goal);
		mLlGoal = (LinearLayout) mRootView.findViewById(R.id.ll_goal);

		// 点击新建目标主界面
		mVpGoal = (ViewPager) mRootView.findViewById(R.id.vp_goal);
		// With three pages and a limit of 3, all pages stay attached, so the views held in
		// mTvTypes remain the live cells.
		mVpGoal.setOffscreenPageLimit(3);
		mVpGoal.setAdapter(new MyAdapter());
		mVpGoal.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Swiping clicks the matching tab, so the tab colour and underline follow the
				// page.
				mGoalType = position;
				if (position == 0) {
					mTvDistance.performClick();
					mGoalType = 0;
				} else if (1 == position) {
					mTvTime.performClick();
					mGoalType = 1;
				} else if (2 == position) {
					mTvCal.performClick();
					mGoalType = 2;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// Starts in mode 0, showing only the create button.
		showByMode(mShowMode);
		
		mAnimator = new AnimatorUtil();
		mAnimator.setCallBack(new AnimatorUtil.onAnimator() {
			@Override
			public void onAnimEnd(View view) {
				// A finished slide of the chooser settles the mode. Opening keeps mode 1.
				// Cancelling falls back to mode 0 if no goal is picked or the echo still reads
				// "goal", and otherwise to mode 2, which restores the earlier echo.
				switch (view.getId()) {
				case R.id.ll_goal:
					if (!mIsExpand) {
						if (TextUtils.isEmpty(mTvGoal.getText())
								|| TextUtils.equals("goal",
										mTvEchoGoal.getText().toString())) {
							mShowMode = 0;
						} else {
							mShowMode = 2;
						}
					}
					showByMode(mShowMode);
					break;
				case R.id.bt_confirm:
					mLlGoal.setVisibility(View.GONE);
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
		case R.id.tv_time:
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
			// Hides the echo and modify row, locks the outer pager, and slides the chooser from
			// -mLlGoalHeight to 0 over 800 ms. It is made visible right away so the slide can be
			// seen.
			mLlModify.setVisibility(View.GONE);
			mLlEcho.setVisibility(View.GONE);
			if (mVpCenter != null) {
				mVpCenter.setScrollble(false);
			}
			mIsExpand = true;
			mShowMode = 1;
			mAnimator.moveY(mLlGoal, -mLlGoalHeight, 0, 800);
			mLlGoal.setVisibility(View.VISIBLE);
			break;
		case R.id.bt_confirm:
			// An empty goal does nothing, so the chooser stays open. Otherwise mode 2 hides the
			// chooser at once and shows the echo.
			String goal = mTvGoal.getText().toString();
			if (!TextUtils.isEmpty(goal)) {
				mIsExpand = false;
				mTvEchoGoal.setText(goal);
				String describe = getDescribe(goal);
				mTvEchoGoalDes.setText(describe);
				mShowMode = 2;
				showByMode(mShowMode);
			}
			break;
		case R.id.bt_cancle:
			// Slides the chooser back up; the final visibility and scroll unlock are set in
			// onAnimEnd.
			mIsExpand = false;
			mAnimator.moveY(mLlGoal, 0, -mLlGoalHeight, 500);
			break;
		case R.id.tv_creat_goal:
			// Opens the chooser directly, with no animation.
			mShowMode = 1;
			showByMode(mShowMode);
			break;
		}
	}

	/**
	 * Each mode sets the visibility of the chooser, echo and create button, and the outer pager's
	 * scroll lock. Mode 1 leaves mLlModify as it is, and other values change nothing.
	 */
	private void showByMode(int mode) {
		switch (mode) {
		case 0:// 显示创建按钮
			mLlGoal.setVisibility(View.GONE);
			mLlEcho.setVisibility(View.GONE);
			mLlModify.setVisibility(View.GONE);
			mTvCreatGoal.setVisibility(View.VISIBLE);
			mTvCreatGoal.setText("创建目标");
			if (mVpCenter != null) {
				mVpCenter.setScrollble(true);
			}
			break;
		case 1:// 展开选择目标
			mLlEcho.setVisibility(View.GONE);
			mTvCreatGoal.setVisibility(View.GONE);
			mIsExpand = true;
			mLlGoal.setVisibility(View.VISIBLE);
			if (mVpCenter != null) {
				mVpCenter.setScrollble(false);
			}
			break;
		case 2:// 显示目标
			mLlGoal.setVisibility(View.GONE);
			mTvCreatGoal.setVisibility(View.GONE);
			mLlEcho.setVisibility(View.VISIBLE);
			mLlModify.setVisibility(View.VISIBLE);
			if (mVpCenter != null) {
				mVpCenter.setScrollble(true);
			}
			break;
		}

	}

	private String getDescribe(String goal) {
		return "test";
	}

	/**
	 * Serves three fixed pages, each a 2x3 grid inflated from table_goal. It also listens for
	 * clicks on their cells.
	 */
	class MyAdapter extends PagerAdapter implements View.OnClickListener {

		@Override
		public int getCount() {
			return 3;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View item = View.inflate(mContext, R.layout.table_goal, null);
			initItemView(item, position);
			container.addView(item);
			return item;
		}

		private void initItemView(View item, int position) {
			TextView tv_r1c1 = (TextView) item.findViewById(R.id.tv_r1c1);
			TextView tv_r1c2 = (TextView) item.findViewById(R.id.tv_r1c2);
			TextView tv_r1c3 = (TextView) item.findViewById(R.id.tv_r1c3);
			TextView tv_r2c1 = (TextView) item.findViewById(R.id.tv_r2c1);
			TextView tv_r2c2 = (TextView) item.findViewById(R.id.tv_r2c2);
			TextView tv_r2c3 = (TextView) item.findViewById(R.id.tv_r2c3);

			// 记录三页共18个TextView
			if (mTvTypes.size() < 18) {
				mTvTypes.add(tv_r1c1);
				mTvTypes.add(tv_r1c2);
				mTvTypes.add(tv_r1c3);
				mTvTypes.add(tv_r2c1);
				mTvTypes.add(tv_r2c2);
				mTvTypes.add(tv_r2c3);
			}

			tv_r1c1.setOnClickListener(this);
			tv_r1c2.setOnClickListener(this);
			tv_r1c3.setOnClickListener(this);
			tv_r2c1.setOnClickListener(this);
			tv_r2c2.setOnClickListener(this);
			tv_r2c3.setOnClickListener(this);

			// Labels are distances, minutes or calorie values by page; the last cell on each page
			// is always the custom option.
			switch (position) {
			case 0:
				tv_r1c1.setText("1公里");
				tv_r1c2.setText("5公里");
				tv_r1c3.setText("10公里");
				tv_r2c1.setText("半程马拉松");
				tv_r2c2.setText("马拉松");
				tv_r2c3.setText("自定义");
				break;
			case 1:
				tv_r1c1.setText("5分钟");
				tv_r1c2.setText("10分钟");
				tv_r1c3.setText("20分钟");
				tv_r2c1.setText("50分钟");
				tv_r2c2.setText("120分钟");
				tv_r2c3.setText("自定义");
				break;
			case 2:
				tv_r1c1.setText("150");
				tv_r1c2.setText("300");
				tv_r1c3.setText("600");
				tv_r2c1.setText("900");
				tv_r2c2.setText("1200");
				tv_r2c3.setText("自定义");
				break;
			}
		}

		@Override
		public void onClick(View v) {
			int positon;
			switch (v.getId()) {
			case R.id.tv_r1c1:
				mTvGoal.setText(((TextView) v).getText());
				positon = mGoalType * 6 + 0;
				changeItemBg(positon);
				break;

			case R.id.tv_r1c2:
				mTvGoal.setText(((TextView) v).getText());
				positon = mGoalType * 6 + 1;
				changeItemBg(positon);
				break;
			case R.id.tv_r1c3:
				mTvGoal.setText(((TextView) v).getText());
				positon = mGoalType * 6 + 2;
				changeItemBg(positon);
				break;
			case R.id.tv_r2c1:
				mTvGoal.setText(((TextView) v).getText());
				positon = mGoalType * 6 + 3;
				changeItemBg(positon);
				break;
			case R.id.tv_r2c2:
				mTvGoal.setText(((TextView) v).getText());
				positon = mGoalType * 6 + 4;
				changeItemBg(positon);
				break;
			case R.id.tv_r2c3:
				// The custom cell starts CustomGoalActivity with request code 2; the cast requires
				// mContext to be a MainActivity.
				Intent intent = new Intent(mContext, CustomGoalActivity.class);
				intent.putExtra("type", mGoalType);
				((MainActivity) mContext).startActivityForResult(intent, 2);
				break;

			}
		}
	}

	/**
	 * 切换viewpager中对应textview的背景
	 * 
	 * @param positon
	 */
	public void changeItemBg(int positon) {
		// One pass over all cells highlights only the given index and clears the rest, including
		// cells on the other pages. An index past the end highlights nothing.
		for (int i = 0; i < mTvTypes.size(); i++) {
			if (i == positon) {
				mTvTypes.get(positon).setBackgroundResource(
						R.drawable.shape_awhite_item_bg);
			} else {
				mTvTypes.get(i).setBackgroundResource(
						R.drawable.shape_transparent_bg);
			}
		}
	}

	/**
	 * 自定义的目标，返回赋值给对应textview
	 * 
	 * @param goal
	 */
	public void setCustomGoal(String goal) {
		// Sets only the pending goal text; no cell is highlighted, and the echo changes only after
		// confirm.
		mTvGoal.setText(goal);
	}

}
