/*
 * Builds the running home screen: a swipeable pager of two sport panels drives a non-swipeable
 * pager of label and weather pages and a row of indicator dots. initView finds the containers and
 * calls initData, which builds the panels, dots and text pages and fills cumulative totals from a
 * shared cached report or a network request. Only then are the adapters attached. Tapping a text
 * page's label starts SportActivity or GoalSportActivity after checks on running state, goal input
 * and GPS accuracy, and onActivityResult resets that label afterwards.
 */
package com.zensaria.fragment;

import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.socialize.utils.Log;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.activity.CustomGoalActivity;
import com.zensaria.activity.GoalSportActivity;
import com.zensaria.activity.RecordActivity;
import com.zensaria.activity.SportActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseFragment;
import com.zensaria.base.BaseSportPager;
import com.zensaria.bean.TotalSportBean;
import com.zensaria.pager.Anim_of_StartGoalPager;
import com.zensaria.pager.StartSportPager;
import com.zensaria.sqlhelper.SQLHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.LocationS;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.UIUtil;
import com.zensaria.view.NoScrollViewPager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class SportFragment extends BaseFragment {
	/**
	 * Label per text page, read by page index in initData, so it needs at least as many entries as
	 * mSportPagers.
	 */
	private String[] mData = new String[]{"开始跑步","开始跑步"};
	private SQLHelper mHelper;
	/**
	 * Static, so a successful report fetched by one instance is reused by later instances until
	 * MyApplication.sIsSpor makes getNetData request again.
	 */
	private static TotalSportBean mTotalSportBean;
	private List<BaseSportPager> mSportPagers;
	private List<View> mTextPagers;
	private List<ImageView> mDots;
	private LinearLayout mLlPoints;
	private NoScrollViewPager mVpSport;
	private NoScrollViewPager mVpText;
	private TextView mTvDistance;
	private TextView mTvTime;
	private TextView mTvFrequency;
	/**
	 * Expand state of the PM panel on text page 0 (mIsExpan1 is page 1). It starts false, so the
	 * first tap hides the short PM text and shows the weather block.
	 */
	private boolean mIsExpan0;
	private boolean mIsExpan1;
	private TextView mTvPmo0;
	private TextView mTvPm0;
	private TextView mTvTem0;
	private TextView mTvCon0;
	private TextView mTvWea0;
	private ImageView mIvGps0;
	private LinearLayout mLlWea0;
	private RelativeLayout mRlPm0;
	private TextView mTvPmo1;
	private TextView mTvPm1;
	private TextView mTvTem1;
	private TextView mTvCon1;
	private TextView mTvWea1;
	private ImageView mIvGps1;
	private LinearLayout mLlWea1;
	private RelativeLayout mRlPm1;
	private TextView mTvInfo;
    @Override
    protected View initView() {
    	mHelper = new SQLHelper(mActivity);
        mRootView = View.inflate(mActivity, R.layout.fragemt_sport,null);
        mLlPoints = (LinearLayout) mRootView.findViewById(R.id.ll_points);
        mVpSport = (NoScrollViewPager) mRootView.findViewById(R.id.vp_sport);
        mVpText = (NoScrollViewPager) mRootView.findViewById(R.id.vp_text);
        // initData must run before the adapters are set, because both adapters size themselves
        // from mSportPagers. It also needs mLlPoints for the dots and mVpSport, which the goal
        // pager receives.
        initData();
        // The text pager never takes swipes; it only follows mVpSport through the listener below.
        mVpText.setScrollble(false);
        mVpText.setAdapter(new MyTextAdapter());
        mVpSport.setAdapter(new MyAdapter());
        mVpSport.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				mVpText.setCurrentItem(position);
				for (int i = 0; i < mDots.size(); i++) {
					// The dot whose index equals the position modulo the pager count is enabled
					// and all others are disabled. With two pagers, selecting position 1 enables
					// dot 1 and disables dot 0.
					if (position % mSportPagers.size() == i) {
						mDots.get(i).setEnabled(true);
					}else {
						mDots.get(i).setEnabled(false);				
					}
				}		
			}
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
        return mRootView;
    }
    /**
     * Maps LocationS.sStrength values 0 to 4 onto the gps0 to gps4 icons. Any other value leaves
     * the current image unchanged.
     */
    private void showGps(ImageView mIvGps) {
		if (LocationS.sStrength == 0 ) {
			mIvGps.setImageResource(R.drawable.gps0);
		}else if (1 == LocationS.sStrength) {
			mIvGps.setImageResource(R.drawable.gps1);
		}else if (2 == LocationS.sStrength) {
			mIvGps.setImageResource(R.drawable.gps2);
		}else if (3 == LocationS.sStrength) {
			mIvGps.setImageResource(R.drawable.gps3);
		}else if (4 == LocationS.sStrength) {
			mIvGps.setImageResource(R.drawable.gps4);
		}
    }
	private void getNetData() {
		// Uses the cached report only when it succeeded and MyApplication.sIsSpor is false; every
		// other case makes a request.
		if (mTotalSportBean != null && mTotalSportBean.meta.success && MyApplication.sIsSpor == false) {
			// Distance is divided by 1000 and duration by 3600, shown to two decimals. For
			// example, distance "12500" shows 12.50 and duration "5400" shows 1.50.
			mTvDistance.setText(new DecimalFormat("0.00").format(Float.parseFloat(mTotalSportBean.data.distance)/1000));
			mTvTime.setText(new DecimalFormat("0.00").format(Float.parseFloat(mTotalSportBean.data.duration)/3600));
			mTvFrequency.setText(mTotalSportBean.data.num);
		}else {
			// The cached token is sent as userCode. An empty string is sent when no token is
			// stored.
			String url = URLConstant.RUNINGREPORT + "?userCode=" + CacheUtils.getString(mActivity, "token", "");
			NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {
				@Override
				public void onResponse(String json) {			
					// The parsed response replaces the static cache even when it is unsuccessful.
					// A report with success false is then fetched again on the next call.
					mTotalSportBean = new Gson().fromJson(json, TotalSportBean.class);
					if (mTotalSportBean != null && mTotalSportBean.meta.success) {
						mTvDistance.setText(new DecimalFormat("0.00").format(Float.parseFloat(mTotalSportBean.data.distance)/1000));
						mTvTime.setText(new DecimalFormat("0.00").format(Float.parseFloat(mTotalSportBean.data.duration)/3600));
						mTvFrequency.setText(mTotalSportBean.data.num);
						// Clearing the flag lets the next getNetData call reuse this cached report
						// instead of requesting again.
						MyApplication.sIsSpor = false;
						// These flags are only ever set to true here; none of this code clears
						// them.
						if (mTotalSportBean.data.commentCount > 0) {
							MyApplication.sHasComment = true;
						}
						if (mTotalSportBean.data.likeCount > 0) {
							MyApplication.sHasFav = true;
						}
						if (mTotalSportBean.data.fansCount > 0) {
							MyApplication.sHasFans = true;
						}
						MyApplication.sAttenNum = mTotalSportBean.data.myFriendCount;
						MyApplication.sFanNum = mTotalSportBean.data.myFansCount;
					}
				}					
				// Failures are ignored, so the total views keep whatever text they already had.
				@Override
				public void onError(Call call, Exception e) {
					
				}
			});
		}
		
	}

	private void initData() {
		mSportPagers = new ArrayList<BaseSportPager>();
		mSportPagers.add(new StartSportPager(mActivity));
		mSportPagers.add(new Anim_of_StartGoalPager(mActivity,mVpSport));
		// The three total views live inside the first sport panel's root view, so that panel must
		// be created first.
		mTvDistance = (TextView) mSportPagers.get(0).mRootView.findViewById(R.id.tv_goal_show);
		mTvTime = (TextView) mSportPagers.get(0).mRootView.findViewById(R.id.tv_time);
		mTvFrequency = (TextView) mSportPagers.get(0).mRootView.findViewById(R.id.tv_frequency);
		
		Typeface tf = Typeface.createFromAsset(mActivity.getAssets(), "fonts/Bebas_0.TTF");
		mTvDistance.setTypeface(tf);
		mTvTime.setTypeface(tf);
		mTvFrequency.setTypeface(tf);
		
		mTvFrequency.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(mActivity,RecordActivity.class));
			}
		});	

		// One dot per panel, each 6dp square with 6dp right and 12dp bottom margins. Only dot 0
		// starts enabled, matching the pager's initial page 0.
		mDots = new ArrayList<ImageView>();
		for (int i = 0; i < mSportPagers.size(); i++) {
			ImageView dot = new ImageView(mActivity);
			int px = UIUtil.dip2px(6);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(px,px);
			params.setMargins(0, 0, px, 2*px);
			dot.setLayoutParams(params);
			dot.setBackgroundResource(R.drawable.sport_point_selector);
			if (i == 0) {
				dot.setEnabled(true);
			}else {
				dot.setEnabled(false);
			}
			mDots.add(dot);
			mLlPoints.addView(dot);
		}		
		
		// One text page per panel. Only indices 0 and 1 get their weather views bound to fields
		// and a toggle listener.
		mTextPagers = new ArrayList<View>();
		for (int i = 0; i < mSportPagers.size(); i++) {
			View sport_text_pager = View.inflate(mActivity, R.layout.pager_sport_text, null);
			TextView tvDes = (TextView) sport_text_pager.findViewById(R.id.tv_des);
			tvDes.setText(mData[i]);
			if (i == 0) {
				mRlPm0 = (RelativeLayout) sport_text_pager.findViewById(R.id.rl_pm);
				mTvPmo0 = (TextView) sport_text_pager.findViewById(R.id.tv_pm2);
				mTvPm0 = (TextView) sport_text_pager.findViewById(R.id.tv_pm);
				mTvTem0 = (TextView) sport_text_pager.findViewById(R.id.tv_tem);
				mTvCon0 = (TextView) sport_text_pager.findViewById(R.id.tv_con);
				mTvWea0 = (TextView) sport_text_pager.findViewById(R.id.tv_wea);
				mIvGps0 = (ImageView) sport_text_pager.findViewById(R.id.iv_gps);
				mLlWea0 = (LinearLayout) sport_text_pager.findViewById(R.id.ll_weather);
				// PM appears twice: tv_pm2 is the text shown while the weather block is hidden,
				// and tv_pm carries the same value.
				mTvPmo0.setText("PM:" + MyApplication.sPm);
				mTvPm0.setText("PM:" + MyApplication.sPm);
				mTvTem0.setText("温度:" + MyApplication.sTem + "℃");
				mTvCon0.setText("空气质量:" + MyApplication.sQua);
				mTvWea0.setText("天气:" + MyApplication.sWea);
				showGps(mIvGps0);
				mRlPm0.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {				
						// Each tap flips between the short PM text and the weather block, then
						// inverts the flag.
						if (mIsExpan0) {
							mTvPmo0.setVisibility(View.VISIBLE);
							mLlWea0.setVisibility(View.GONE);		
						}else {
							mTvPmo0.setVisibility(View.GONE);
							mLlWea0.setVisibility(View.VISIBLE);
						}
						mIsExpan0 = !mIsExpan0;
					}
				});
			}else if (1 == i) {
				mRlPm1 = (RelativeLayout) sport_text_pager.findViewById(R.id.rl_pm);
				mTvPmo1 = (TextView) sport_text_pager.findViewById(R.id.tv_pm2);
				mTvPm1 = (TextView) sport_text_pager.findViewById(R.id.tv_pm);
				mTvTem1 = (TextView) sport_text_pager.findViewById(R.id.tv_tem);
				mTvCon1 = (TextView) sport_text_pager.findViewById(R.id.tv_con);
				mTvWea1 = (TextView) sport_text_pager.findViewById(R.id.tv_wea);
				mIvGps1 = (ImageView) sport_text_pager.findViewById(R.id.iv_gps);
				mLlWea1 = (LinearLayout) sport_text_pager.findViewById(R.id.ll_weather);
				mTvPmo1.setText("PM:" + MyApplication.sPm);
				mTvPm1.setText("PM:" + MyApplication.sPm);
				mTvTem1.setText("温度:" + MyApplication.sTem + "℃");
				mTvCon1.setText("空气质量:" + MyApplication.sQua);
				mTvWea1.setText("天气:" + MyApplication.sWea);
				showGps(mIvGps1);
				mRlPm1.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {				
						if (mIsExpan1) {
							mTvPmo1.setVisibility(View.VISIBLE);
							mLlWea1.setVisibility(View.GONE);		
						}else {
							mTvPmo1.setVisibility(View.GONE);
							mLlWea1.setVisibility(View.VISIBLE);
						}
						mIsExpan1 = !mIsExpan1;
					}
				});
			}
			mTextPagers.add(sport_text_pager);
		}
		// Totals are requested last, after the total views have been found above.
		getNetData();
	}
    /**
     * Reads fields set in initData, so it must only be called after initView. The GPS icon here
     * follows MyApplication.sGps rather than LocationS.sStrength, and both pages get the same
     * icon.
     */
    public void setWeather() {
    	mTvPmo0.setText("PM:" + MyApplication.sPm);
		mTvPm0.setText("PM:" + MyApplication.sPm);
		mTvTem0.setText("温度:" + MyApplication.sTem + "℃");
		mTvCon0.setText("空气质量:" + MyApplication.sQua);
		mTvWea0.setText("天气:" + MyApplication.sWea);
		
		mTvPmo1.setText("PM:" + MyApplication.sPm);
		mTvPm1.setText("PM:" + MyApplication.sPm);
		mTvTem1.setText("温度:" + MyApplication.sTem + "℃");
		mTvCon1.setText("空气质量:" + MyApplication.sQua);
		mTvWea1.setText("天气:" + MyApplication.sWea);
		if (MyApplication.sGps == 0 ) {
			mIvGps0.setImageResource(R.drawable.gps0);
			mIvGps1.setImageResource(R.drawable.gps0);
		}else if (1 == MyApplication.sGps) {
			mIvGps0.setImageResource(R.drawable.gps1);
			mIvGps1.setImageResource(R.drawable.gps1);
		}else if (2 == MyApplication.sGps) {
			mIvGps0.setImageResource(R.drawable.gps2);
			mIvGps1.setImageResource(R.drawable.gps2);
		}else if (3 == MyApplication.sGps) {
			mIvGps0.setImageResource(R.drawable.gps3);
			mIvGps1.setImageResource(R.drawable.gps3);
		}else if (4 == MyApplication.sGps) {
			mIvGps0.setImageResource(R.drawable.gps4);
			mIvGps1.setImageResource(R.drawable.gps4);
		}		
	}
	/**
	 * The panel's root view itself is the page key, so isViewFromObject is an identity check. The
	 * same view instances are removed in destroyItem and added again in instantiateItem.
	 */
	class MyAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return mSportPagers.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mSportPagers.get(position).mRootView);
			return mSportPagers.get(position).mRootView;
		}
	}
	class MyTextAdapter extends PagerAdapter{
		@Override
		public int getCount() {
			return mSportPagers.size();
		}
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mTextPagers.get(position));
			// While LocationS.mIsLoc is set, the page at LocationS.mFromType gets the continue
			// label, whichever position is being built. Otherwise the page being built is reset to
			// the start label.
			if (LocationS.mIsLoc) {
				TextView tvContent = (TextView) mTextPagers.get(LocationS.mFromType).findViewById(R.id.tv_des);
				tvContent.setText("继续跑步");
			} else {
				if (position == 0) {
					TextView tvContent = (TextView) mTextPagers.get(0).findViewById(R.id.tv_des);
					tvContent.setText("开始跑步");
				}else if (1 == position) {
					TextView tvContent = (TextView) mTextPagers.get(1).findViewById(R.id.tv_des);
					tvContent.setText("开始跑步");
				}
			}		
			// The click listener is attached again every time the page is instantiated, replacing
			// the previous one.
			mTextPagers.get(position).findViewById(R.id.tv_des).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.d("run_count____", mHelper.getCount()+"");
					Log.d("run_json_____", mHelper.getRun(mHelper)+"");
					// sIsOffRun is cleared on every tap, before any of the checks below.
					MyApplication.sIsOffRun = false;
					if (position == 0) {
						// Page 0 is refused while LocationS.mFromType is 1. It launches only when
						// mActivity.mAccuracy is strictly below 28: an accuracy of 15 starts the
						// run, while 30 shows the weak-signal toast.
						if (1 != LocationS.mFromType) {
							if (mActivity.mAccuracy < 28) {
								startActivityForResult(new Intent(mActivity,SportActivity.class), 0);
							}else {
								ToastUtil.showShortToast(mActivity, "当前GPS信号太弱无法记录跑步数据");
							}
						}else {
							ToastUtil.showShortToast(mActivity, R.string.please_stop_the_current_running);
						}
					}else if (1 == position) {
						// Page 1 is refused when the location client exists, is started, and
						// mFromType is not 1.
						if (LocationS.mLocationClient != null && LocationS.mLocationClient.isStarted() && 1 != LocationS.mFromType) {
							ToastUtil.showShortToast(mActivity, R.string.please_stop_the_current_running);
						}else {
							String goal = ((Anim_of_StartGoalPager)mSportPagers.get(1)).getGoal();
							// The goal must be non-empty and pass isNum before the accuracy check
							// is applied.
							if (!TextUtils.isEmpty(goal) && isNum(goal)) {
								if (mActivity.mAccuracy < 28) {
									Intent intent = new Intent(mActivity,GoalSportActivity.class);
									// The goal type and text are passed as extras under request
									// code 1, which onActivityResult uses to reset page 1.
									intent.putExtra("type", ((Anim_of_StartGoalPager)mSportPagers.get(1)).getGoalType());
									intent.putExtra("content", ((Anim_of_StartGoalPager)mSportPagers.get(1)).getGoal());
									startActivityForResult(intent, 1);
								}else {
									ToastUtil.showShortToast(mActivity, "当前GPS信号太弱无法记录跑步数据");
								}
							}else {
								ToastUtil.showShortToast(mActivity, R.string.target_can_not_be_empty);
							}
						}
					}
				}
			});
			return mTextPagers.get(position);
		}
	}
	/**
	 * Returns true only if every character is a digit or a dot. For example, "5.5" and "1..2"
	 * return true and "5km" returns false. An empty string returns true, which is why the caller
	 * checks for empty input first.
	 */
	private boolean isNum(String goal) {
		for (int i = 0; i < goal.length(); i++) {
			if ('0'<=goal.charAt(i) && goal.charAt(i)<='9' || '.'==goal.charAt(i)) {
				continue;
			}else {
				return false;
			}
		}
		return true;
	}
	
    /**
     * Codes 0 and 1 match the startActivityForResult calls above and ignore resultCode and data.
     * Only the code 2 branch calls super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// 0: free run, 1: goal run, 2: custom goal edited
    	if (requestCode == 0) {
    		// The label reflects whether LocationS.mIsLoc is still set after returning, showing
    		// continue or start.
    		if (LocationS.mIsLoc) {
    			((TextView)mTextPagers.get(0).findViewById(R.id.tv_des)).setText("继续跑步");
    		}else {
    			((TextView)mTextPagers.get(0).findViewById(R.id.tv_des)).setText("开始跑步");
    		}
		}else if(1 == requestCode){
			// After a goal run, page 1's label is reset the same way and the goal pager then calls
			// echoGoal.
			if (LocationS.mIsLoc) {
				((TextView)mTextPagers .get(1).findViewById(R.id.tv_des)).setText("继续跑步");
			}else {
				((TextView)mTextPagers .get(1).findViewById(R.id.tv_des)).setText("开始跑步");
			}
			((Anim_of_StartGoalPager)mSportPagers.get(1)).echoGoal();
		}else if(2 == requestCode){
			((Anim_of_StartGoalPager)mSportPagers.get(1)).setCustomGoal(CustomGoalActivity.sGoal);
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
