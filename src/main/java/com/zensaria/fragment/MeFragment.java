/*
 * Builds and drives the user's own profile screen inside a pull-to-zoom scroll view. The screen
 * has a header of cached profile fields, a zoomable cover image, a two-page career pager, a weight
 * and BMI panel, and a weekly ranking list. initView inflates and wires the views, calls initData
 * to build lists and fill the header, then calls getNetData to fill career figures from the static
 * careerBean or from the server. getRank loads the ranking lazily, on scroll or on a tab tap, and
 * keeps separate friend and total caches that it copies into the adapter's list. Tapping the
 * avatar or the cover requests an upload token and opens a source dialog, and onActivityResult
 * then crops, stores, uploads and reports the new image. editWeight is the shared step that
 * recomputes BMI whenever weight or height changes.
 */
package com.zensaria.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.picasso.Picasso;
import com.zensaria.OtherAttensActivity;
import com.zensaria.OtherFansActivity;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.activity.BestActivity;
import com.zensaria.activity.OtherUserActivity;
import com.zensaria.activity.PhotoActivity;
import com.zensaria.activity.RecordActivity;
import com.zensaria.activity.RunRankActivity;
import com.zensaria.activity.ZensariaActivity;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseFragment;
import com.zensaria.bean.CareerBean;
import com.zensaria.bean.EditUserBean;
import com.zensaria.bean.ImageTokenBean;
import com.zensaria.bean.RankBean;
import com.zensaria.bean.RankBean.TList;
import com.zensaria.bean.UserBean;
import com.zensaria.hy.DemoHelper;
import com.zensaria.pulltozoom.PullToZoomScrollViewEx;
import com.zensaria.pulltozoom.PullToZoomScrollViewEx.OnScrollV;
import com.zensaria.util.BitmapUtil;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.NetUtil.NetCallBack;
import com.zensaria.util.TimeUtil;
import com.zensaria.util.UIUtil;
import com.zensaria.util.UpPicUtil;
import com.zensaria.view.CircleImageView;
import com.zensaria.view.ListViewForScrollView;
import com.zensaria.view.WheelView;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class MeFragment extends BaseFragment implements OnClickListener {
    /**
     * Request codes passed to startActivityForResult; onActivityResult switches on them, so each
     * value must stay distinct.
     */
    private static final int SELECT_PIC_KITKAT = 0;
    private static final int SELECT_PIC = 1;

    private static final int REQUESTCODE_CUTTING = 2;
    private static final int REQUESTCODE_PICK = 3;
    private static final int REQUESTCODE_TAKE = 4;
    /**
     * File in the external storage root that the camera intent writes to; the REQUESTCODE_TAKE
     * branch reads the same path back before cropping.
     */
    private static final String IMAGE_FILE_NAME = "photo.png";

    private PullToZoomScrollViewEx mSv;
    private ImageView mIvAddV;
    private CircleImageView mCivIcon;
    private LinearLayout mLlPhoto;
    private LinearLayout mLlZensaria;
    private LinearLayout mLlRecord;
    private LinearLayout mLlPoints;
    private TextView mTvWeight;
    /**
     * Wheel items for the weight dialog, built in initData: whole values "10" to "249" and
     * zero-padded decimals "00" to "98".
     */
    private List<String> mWeight1;
    private List<String> mWeight2;
    /**
     * Latest wheel picks; they stay null until a wheel reports a selection, and the save button
     * then falls back to "60" and "00".
     */
    private String mSel1;
    private String mSel2;
    private List<View> mPagers;
    /**
     * One dot per pager page; onPageSelected enables only the dot whose index equals the selected
     * page.
     */
    private List<ImageView> mDots;
    private TextView mTvMoreRank;
    private ListViewForScrollView mLvRank;
    /**
     * Renders mDatas, which getRank and the tab handlers clear and refill in place so that
     * notifyDataSetChanged sees the new rows.
     */
    private MyBaseAdapter<RankBean.TList> mRankAdapter;
    private View mHeader;
    private TextView mTvFriRank;
    private TextView mTvTotalRank;
    /**
     * 1:好友排名 2:总排名
     */
    private int mType;
    private List<String> mRankDatas;
    private RelativeLayout mRlBest;
    /**
     * mDatas is the list shown; mFriDatas and mTolDatas keep the friend and total rankings so a
     * tab switch can copy from them without a new request.
     */
    private List<RankBean.TList> mDatas;
    private List<RankBean.TList> mFriDatas;
    private List<RankBean.TList> mTolDatas;
    private Bitmap photo;
    /**
     * Upload token set asynchronously by getImageToker and handed to the upload manager after
     * cropping.
     */
    private String mImageToker;
    /**
     * Target of the current image change: true for the cover in the zoom view, false for the
     * avatar. It is read again when the crop result and the edit reply arrive.
     */
    private boolean mIsBg;
    private ImageView mIvBg;
    private TextView mTvAddr;
    private ImageView mIvSex;
    private TextView mTvNum;
    private TextView mTvSignature;
    private TextView mTvFanNum;
    private TextView mTvAttenNum;
    private UserBean userBean;
    private RelativeLayout mRlAddW;
    private TextView mTvIBM;
    private TextView mTvIBMDes;
    private LinearLayout mLlFan;
    private LinearLayout mLlAtten;
    /**
     * Static, so career figures outlive this fragment instance; getNetData reuses it unless
     * MyApplication.sIsCare asks for a refresh.
     */
    private static CareerBean careerBean;
    private TextView mTvCouPer;
    private TextView mTvFriPer;
    /**
     * Bound in instantiateItem when the pager creates page 0 (these four) or page 1 (the two
     * percentage fields); null before that.
     */
    private TextView tvStep;
    private TextView tvDistance;
    private TextView tvTime;
    private TextView tvCal;
    /**
     * Badge rule used here and in getRank: 1 shows the verified badge, 0 hides it, and any other
     * value leaves it unchanged.
     */
    private int mUserLevel;
    /**
     * True while a scroll-triggered rank request is in flight, so further scroll events do not
     * start more; both callbacks of getRank reset it.
     */
    private boolean mIsVNet;
    private int mRankType = 0;

	@Override
	public void onClick(View v) {
		// Handles taps on every view that registered this fragment as its listener.
		switch(v.getId()){
		case R.id.civ_icon:
		    // The token request starts before the dialog opens so it can arrive while the user
		    // picks an image; mIsBg false routes the result to the avatar.
		    getImageToker();
		    mIsBg = false;
		    changePicDia();		    
			break;
        case R.id.ll_record:
            startActivity(new Intent(mActivity, RecordActivity.class));
            break;
        case R.id.ll_zensaria:
            Intent intent = new Intent(mActivity, ZensariaActivity.class);
            intent.putExtra("nickName", CacheUtils.getString(mActivity, "nickName", ""));
            startActivity(intent);
            break;
        case R.id.ll_photo:
            startActivity(new Intent(mActivity, PhotoActivity.class));
            break;
        case R.id.rl_best:
            startActivity(new Intent(mActivity, BestActivity.class));
            break;
        case R.id.tv_more_rank:
            startActivity(new Intent(mActivity, RunRankActivity.class));
            break;
        case R.id.tv_fri_rank:
            // Highlights the friend tab and resets the total tab, then reuses the cached friend
            // rows or fetches them when the cache is empty.
            mTvFriRank.setBackgroundColor(getResources().getColor(R.color.me_beat_text));
            mTvFriRank.setTextColor(getResources().getColor(R.color.white));
            mTvTotalRank.setBackgroundColor(getResources().getColor(R.color.white));
            mTvTotalRank.setTextColor(getResources().getColor(R.color.black));
            if(mFriDatas.size() == 0){
                mType = 1;
                getRank();                
            }else{                
                mDatas.clear();
                mDatas.addAll(mFriDatas);
                mRankAdapter.notifyDataSetChanged();
            }
            break;
        case R.id.tv_total_rank:
            // Same as the friend tab, but for the total ranking with mType 2.
            mTvTotalRank.setBackgroundColor(getResources().getColor(R.color.me_beat_text));
            mTvTotalRank.setTextColor(getResources().getColor(R.color.white));
            mTvFriRank.setBackgroundColor(getResources().getColor(R.color.white));
            mTvFriRank.setTextColor(getResources().getColor(R.color.black));
            if(mTolDatas.size() == 0){
                mType = 2;
                getRank();                
            }else{
                mDatas.clear();
                mDatas.addAll(mTolDatas);
                mRankAdapter.notifyDataSetChanged();
            }
            break;
		default:
			break;
		}
		
	}

    /**
     * Requests the first ten rows of the ranking type in mType from TimeUtil.getMonday up to the
     * current time. It fills that type's cache, copies it into mDatas and writes the user's own
     * entry into the list header.
     */
    private void getRank() {
        String url = URLConstant.RUNRANKING + "?userCode="
                + CacheUtils.getString(mActivity, "token", "") + "&type="
                + mType + "&startDate=" + TimeUtil.getMonday() + "&endDate="
                + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "&offset=0&limit=10";
        // Captures the type that was asked for, so the reply can be compared with the tab selected
        // when it arrives.
        final int reqType = mType;
        NetUtil.getNetData(mActivity, null, url, new NetCallBack() {
            @Override
            public void onResponse(String arg0) {
                RankBean rankBean = new Gson().fromJson(arg0, RankBean.class);
                // An answer for a tab left since the request is dropped.
                if (rankBean != null && rankBean.meta.success && reqType == mType) {
                    // Only types 1 and 2 fill a cache; the header entry below is updated either
                    // way.
                    if (1 == mType) {
                        mFriDatas.clear();
                        mFriDatas.addAll(rankBean.tList);
                        mDatas.clear();
                        mDatas.addAll(mFriDatas);
                        mRankAdapter.notifyDataSetChanged();
                    } else if (2 == mType) {
                        mTolDatas.clear();
                        mTolDatas.addAll(rankBean.tList);
                        mDatas.clear();
                        mDatas.addAll(mTolDatas);
                        mRankAdapter.notifyDataSetChanged();
                    }
                    if(rankBean.entity != null){
                        // Positions above 100 are shown as "100+", e.g. ranking "153" shows 100+
                        // while "42" shows 42.
                        if(Integer.parseInt(rankBean.entity.ranking) > 100){
                            ((TextView) mHeader.findViewById(R.id.tv_rank_num)).setText("100+");
                        }else{
                            ((TextView) mHeader.findViewById(R.id.tv_rank_num)).setText(rankBean.entity.ranking + "");
                        }
                        ((TextView) mHeader.findViewById(R.id.tv_name)).setText(rankBean.entity.nickName);
                        // Drops the city's last character before appending the area, e.g. a
                        // five-character city shows its first four characters.
                        if (!TextUtils.isEmpty(rankBean.entity.city)) {
                            ((TextView) mHeader.findViewById(R.id.tv_area)).setText(rankBean.entity.city.substring(0,rankBean.entity.city.length() - 1) + " " + rankBean.entity.area);
                        }
                        // Distance arrives as text and is divided by 1000, e.g. "2500" shows
                        // 2.50km; a value that does not parse leaves the previous text in place.
                        try {
                            ((TextView) mHeader.findViewById(R.id.tv_distance)).setText(new DecimalFormat("0.00").format(Float.parseFloat(rankBean.entity.distance) / 1000) + "km");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }        
                        Picasso.with(mActivity).load(rankBean.entity.imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView)mHeader.findViewById(R.id.iv_icon));
                        
                        // Remembered in the field so initView can apply the same badge rule to the
                        // profile header.
                        mUserLevel = rankBean.entity.userLevel;
                        if (mUserLevel == 0) {
                            mHeader.findViewById(R.id.iv_addv).setVisibility(View.GONE);
                        } else if (1 == mUserLevel) {
                            mHeader.findViewById(R.id.iv_addv).setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Reset on every reply, so the scroll listener can try again if the list is still
                // empty.
                mIsVNet = false;
            }

            @Override
            public void onError(Call arg0, Exception arg1) {
                mIsVNet = false;
            }

        });

    }
    /**
     * Fills the career pager from the cached careerBean when it is valid and no refresh is
     * pending. Otherwise it requests fresh totals, caches the reply and fills the same fields.
     */
    private void getNetData() {
        if(careerBean != null && careerBean.meta.success && !MyApplication.sIsCare){
            // These fields belong to pager pages that may not exist yet; in that case
            // instantiateItem fills them later from careerBean.
            if(tvStep == null || mTvCouPer == null){
                return;
            }
            mTvCouPer.setText(careerBean.entity.countryPersent + "%");
            mTvFriPer.setText(careerBean.entity.friendPersent + "%");
            tvStep.setText(careerBean.entity.pedometer+"");
            // Distance is divided by 1000 and hours by 60, both with two decimals, e.g. distance
            // 2500 shows 2.50 and hours 90 shows 1.50.
            tvDistance.setText(new DecimalFormat("0.00")
                            .format(careerBean.entity.distance / 1000.0)
                            + "");
            tvTime.setText(new DecimalFormat("0.00")
                    .format(careerBean.entity.hours / 60.0)
                    + "");
            tvCal.setText(new DecimalFormat("0.00")
                    .format(careerBean.entity.kCalories)
                    + "");
            // Weight comes from the career data and height from the cached user, so the BMI panel
            // follows each career refresh.
            editWeight(careerBean.entity.weight+"", userBean.height+"");
        }else{            
          //走路
            String url = URLConstant.CAREERTOTALS + "?userCode="
                    + CacheUtils.getString(mActivity, "token", "")
                    + "&walk="
                    + MyApplication.sStepNum/2
                    + "&actionCode=1";
            NetUtil.getNetData(mActivity, null, url, new NetCallBack() {
                @Override
                public void onResponse(String arg0) {
                    // The static cache is replaced before success is checked, so a failed reply
                    // also replaces the previous data.
                    careerBean = new Gson().fromJson(arg0, CareerBean.class);
                    if (careerBean != null && careerBean.meta.success) {
                        mTvCouPer.setText(careerBean.entity.countryPersent
                                + "%");
                        mTvFriPer.setText(careerBean.entity.friendPersent + "%");
                        tvStep.setText(careerBean.entity.pedometer + "");
                        tvDistance.setText(new DecimalFormat("0.00")
                                        .format(careerBean.entity.distance / 1000.0)
                                        + "");
                        tvTime.setText(new DecimalFormat("0.00")
                                .format(careerBean.entity.hours / 60.0) + "");
                        tvCal.setText(new DecimalFormat("0.00")
                                .format(careerBean.entity.kCalories) + "");
                        editWeight(careerBean.entity.weight + "", userBean.height+"");
                        // Clears the refresh flag so the next getNetData call reuses this data
                        // instead of fetching again.
                        MyApplication.sIsCare = false;
                    }
                }
    
                @Override
                public void onError(Call arg0, Exception arg1) {
    
                }
            });  
        }
    }
  /**
   * Sends a weight edit. On success it sets sIsCare so the next getNetData fetches fresh career
   * totals, and it recomputes BMI from userBean, which the save button has already updated.
   */
  private void editUser(String url, final String weight) {
    NetUtil.getNetData(mActivity, null, url, new NetCallBack() {
        @Override
        public void onResponse(String arg0) {
            EditUserBean editUserBean = new Gson().fromJson(arg0, EditUserBean.class);
            if(editUserBean != null && editUserBean.meta.success){
                MyApplication.sIsCare = true;
                editWeight(userBean.weight+"", userBean.height+"");
            }
        }
  
        @Override
        public void onError(Call arg0, Exception arg1) {
  
        }
  
    });
}

	@Override
	protected View initView() {
	    mRootView = View.inflate(mActivity, R.layout.fragment_me, null);
	    // Friend ranking is the default for the first scroll-triggered request.
	    mType = 1;
	    mSv = (PullToZoomScrollViewEx) mRootView.findViewById(R.id.scroll_view);
        //scrollview滚动监听
        mSv.setOnScrollV(new OnScrollV() {
            @Override
            public void onSrollV(int y) {
                // Loads the ranking once the content scrolls past 150dp while the list is still
                // empty.
                if (y > UIUtil.dip2px(150) && mDatas.size() == 0) {
                    if(!mIsVNet){
                        mIsVNet = true;
                        getRank();
                    } 
                }
            }
        });
	    // Must run before the lookups and initData below: it inflates the header, zoom and content
	    // views and binds the text fields that initData writes to.
	    loadViewForPullToZoomScrollView(mSv);
        mIvAddV = (ImageView) mSv.getHeaderView().findViewById(R.id.iv_addv);	    
	    // At this point mUserLevel holds the field default or a value from an earlier getRank
	    // reply.
	    if (mUserLevel == 0) {
            mIvAddV.setVisibility(View.GONE);
        } else if (1 == mUserLevel) {
            mIvAddV.setVisibility(View.VISIBLE);
        }
	    mCivIcon = (CircleImageView) mSv.getHeaderView().findViewById(R.id.civ_icon);
	    // Prefers the icon.png file written after a crop and falls back to the cached URL; if
	    // neither exists, the layout's image stays.
	    Bitmap iconBitmap = BitmapUtil.readBitmap(MyApplication.sCachePath, "icon.png");
	    if(iconBitmap != null){	        
	        mCivIcon.setImageBitmap(iconBitmap);	        
	    }else if(!TextUtils.isEmpty(CacheUtils.getString(mActivity, "iconUrl", ""))){
	        Picasso.with(mActivity).load(CacheUtils.getString(mActivity, "iconUrl", "")).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into(mCivIcon);
	    }
		mCivIcon.setOnClickListener(this);
		mLlPhoto = (LinearLayout) mSv.getPullRootView().findViewById(R.id.ll_photo);
		mLlZensaria = (LinearLayout) mSv.getPullRootView().findViewById(R.id.ll_zensaria);
		mLlRecord = (LinearLayout) mSv.getPullRootView().findViewById(R.id.ll_record);
		mLlPhoto.setOnClickListener(this);
		mLlZensaria.setOnClickListener(this);
		mLlRecord.setOnClickListener(this);		
		mLlPoints = (LinearLayout) mSv.getPullRootView().findViewById(R.id.ll_points);
		ViewPager vp = (ViewPager) mSv.getPullRootView().findViewById(R.id.viewpager);
		mRlBest = (RelativeLayout) mSv.getPullRootView().findViewById(R.id.rl_best);
		mRlBest.setOnClickListener(this);
		mTvWeight = (TextView) mSv.getPullRootView().findViewById(R.id.tv_weight);
		mTvMoreRank = (TextView) mSv.getPullRootView().findViewById(R.id.tv_more_rank);
		mTvMoreRank.setOnClickListener(this);
		//初始化数据-------------------------------------------
		initData();
		vp.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// Two fixed pages, career totals and beat percentages, both inflated in initData.
				return 2;
			}

			@Override
			public void destroyItem(ViewGroup container, int position,
					Object object) {
				((ViewPager) container).removeView((View) object);
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				((ViewPager) container).addView(mPagers.get(position));
				// Each page binds its own text fields when it is created.
				if(position == 0){
				    tvStep = ((TextView) mPagers.get(position).findViewById(R.id.tv_step));
	                tvDistance = ((TextView) mPagers.get(position).findViewById(R.id.tv_distance));
	                tvTime = ((TextView) mPagers.get(position).findViewById(R.id.tv_time));
	                tvCal = ((TextView) mPagers.get(position).findViewById(R.id.tv_cal));             
				}else if(1 == position){
				    mTvCouPer = ((TextView) mPagers.get(position).findViewById(R.id.tv_country_per));
	                mTvFriPer = ((TextView) mPagers.get(position).findViewById(R.id.tv_fri_per));
				}
				// Applies cached career data as pages appear. tvStep and its siblings are bound
				// only by page 0, so page 0 must be created before page 1 reaches this block; the
				// percentage fields are null-checked because page 1 may not exist yet.
				if(careerBean != null){
				    Typeface fontFace = Typeface.createFromAsset( mActivity.getAssets(), "fonts/Bebas_0.TTF" );        		    
                    tvStep.setTypeface(fontFace);
	                tvDistance.setTypeface(fontFace);
	                tvTime.setTypeface(fontFace);
	                tvCal.setTypeface(fontFace);
	                if(mTvCouPer != null){
	                    mTvCouPer.setTypeface(fontFace);
	                    mTvFriPer.setTypeface(fontFace);
	                    mTvCouPer.setText(careerBean.entity.countryPersent + "%");
	                    mTvFriPer.setText(careerBean.entity.friendPersent + "%");
	                }
	                tvStep.setText(careerBean.entity.pedometer+"");
	                tvDistance.setText(new DecimalFormat("0.00")
                            .format(careerBean.entity.distance / 1000.0)
                            + "");
                    tvTime.setText(new DecimalFormat("0.00")
                            .format(careerBean.entity.hours / 60.0) + "");
                    tvCal.setText(new DecimalFormat("0.00")
                            .format(careerBean.entity.kCalories) + "");
                    editWeight(careerBean.entity.weight + "", userBean.height+"");
	            }
				return mPagers.get(position);
			}
            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }
            
            @Override
            public int getItemPosition(Object object) {
                return super.getItemPosition(object);
            }

		});
		
		vp.addOnPageChangeListener(new OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Enables only the dot at the selected index; the selector drawable changes its
				// look by enabled state.
				for(int i = 0; i<mDots.size(); i++){
					if(i == arg0){
					    mDots.get(i).setEnabled(true);
					}else{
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
		
		mLvRank = (ListViewForScrollView) mSv.getPullRootView().findViewById(R.id.lv_rank);
		mTvFriRank = (TextView) mSv.getPullRootView().findViewById(R.id.tv_fri_rank);
		mTvTotalRank = (TextView) mSv.getPullRootView().findViewById(R.id.tv_total_rank);
        mTvFriRank.setOnClickListener(this);
		mTvTotalRank.setOnClickListener(this);
		// Backed by mDatas itself, so any reload must change that list in place rather than
		// replace it.
		mRankAdapter = new MyBaseAdapter<RankBean.TList>(mActivity, mDatas, R.layout.item_rank_fri) {

            @Override
            public void convert(ComViewHolder helper, TList item) {
                
            }

            @Override
            public void convert(ComViewHolder helper, final TList item, final int position) {
                // Appends image-processing parameters asking for a 100 by 100 variant of the
                // avatar.
                helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl + "?imageView2/1/w/100/h/100/interlace/1");
                helper.getView(R.id.iv_icon).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OtherUserActivity.class);
                        // Reads the row from mDatas by position rather than using item; both refer
                        // to the same row while the list is unchanged.
                        intent.putExtra("name", mDatas.get(position).nickName);
                        startActivity(intent);
                    }
                });
                //addV
                if (item.userLevel == 0) {
                    helper.getView(R.id.iv_addv).setVisibility(View.GONE);
                } else if (1 == item.userLevel) {
                    helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
                }
                // The rank number is the row position plus one, e.g. position 0 shows 1.
                helper.setText(R.id.tv_rank_num, position + 1 + "");
                helper.setText(R.id.tv_name, item.nickName);
                // Prefers the city without its last character plus the area; without an area it
                // shows the province without its last character plus the city.
                if(item.area != null && !TextUtils.isEmpty(item.area)){
                    if(!TextUtils.isEmpty(item.city)){
                        helper.setText(R.id.tv_area, item.city.substring(0,item.city.length() - 1) + " " + item.area);
                    }
                }else{
                    if(item.city != null && !TextUtils.isEmpty(item.province)){
                        helper.setText(R.id.tv_area, item.province.substring(0,item.province.length() - 1) + " " + item.city);
                    }
                }                
                // Distance text is divided by 1000, e.g. "2500" shows 2.50km.
                helper.setText(R.id.tv_distance, new DecimalFormat("0.00").format(Float.parseFloat(item.distance) / 1000) + "km");
            }
        };
        // Header row for the user's own ranking, filled by getRank; tapping it opens the user's
        // page using the cached nickname.
        mHeader = View.inflate(mActivity, R.layout.item_rank_header, null);
        mHeader.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mActivity, OtherUserActivity.class);
                intent.putExtra("name", CacheUtils.getString(mActivity, "nickName", ""));
                startActivity(intent);
            }
        });
        mLvRank.addHeaderView(mHeader);
		mLvRank.setAdapter(mRankAdapter);
		mLvRank.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Position 0 is the header view, so list positions are shifted back by one to
                // index mDatas.
                if(position != 0){
                    Intent intent = new Intent(mActivity, OtherUserActivity.class);
                    intent.putExtra("name", mDatas.get(position - 1).nickName);
                    startActivity(intent);                    
                }
            }
        });
		
		setPullToZoomViewLayoutParams(mSv);	
		// Runs last, so that any pager fields already bound are set before the view is returned.
		getNetData();
		return mRootView;
	}
	private void getImageToker() {			
		// Fetches an upload token asynchronously; on an error or a failed reply, mImageToker keeps
		// its previous value.
		OkHttpUtils.get().url(URLConstant.IMAGETOKEN).addHeader("Accept-Encoding", "").build().execute(new StringCallback() { 

			@Override
			public void onResponse(String response) {
				ImageTokenBean bean = new Gson().fromJson(response, ImageTokenBean.class);
				if(bean != null && bean.meta.success){
					mImageToker = bean.data.imageToken;
				}
			}

			@Override
			public void onError(Call arg0, Exception arg1) {

			}

		});
	}

	private void initData() {
		mWeight1 = new ArrayList<String>();
		mWeight2 = new ArrayList<String>();
		// Values 10 to 249, so index 50 is "60", the wheel's default selection and the save
		// button's fallback.
		for(int i = 10; i<250; i++){
		    mWeight1.add(i+""); 
		}
		// Values 00 to 98, zero-padded so that "72" and "05" join as 72.05.
		for(int i = 0; i<99; i++){
		    if(i < 10){
		        mWeight2.add("0"+i);		        
		    }else{
		        mWeight2.add(i+"");
		    }
        }
		mPagers = new ArrayList<View>();
		mPagers.add(View.inflate(mActivity, R.layout.me_career_total, null));
		mPagers.add(View.inflate(mActivity, R.layout.me_beat_num, null));
		
		mDots = new ArrayList<ImageView>();
		for(int i = 0; i < mPagers.size(); i++){
		    ImageView imageView = new ImageView(mActivity);
		    // Each dot is 6dp square with a 6dp right and bottom margin.
		    int width = UIUtil.dip2px(6);
		    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
		    params.setMargins(0, 0, width, width);
		    imageView.setLayoutParams(params);
		    imageView.setBackgroundResource(R.drawable.me_point_selector);
		    // Only the first dot starts enabled, matching page 0.
		    if(i == 0){
		        imageView.setEnabled(true);
		    }else{
		        imageView.setEnabled(false);
		    }
		    mDots.add(imageView);
		    mLlPoints.addView(imageView);
		}
		mRankDatas = new ArrayList<String>();
        mDatas = new ArrayList<RankBean.TList>();
		mFriDatas = new ArrayList<RankBean.TList>();
        mTolDatas = new ArrayList<RankBean.TList>();
		// The user is parsed from the cached JSON; the address, weight and BMI code reads its
		// fields.
		userBean = new Gson().fromJson(CacheUtils.getString(mActivity, "userJson", ""), UserBean.class);
		// With an area, shows the city plus the area; without one, the province plus the city. A
		// two-character name is shown whole, while longer ones lose their last character.
		if(userBean.area != null && !TextUtils.isEmpty(userBean.area)){
            if(userBean.city != null){
                if(2 == userBean.city.length()){
                    mTvAddr.setText(userBean.city + " " + userBean.area);
                }else{
                    mTvAddr.setText(userBean.city.substring(0,userBean.city.length() - 1) + " " + userBean.area);
                }
            }
        }else{
            if(userBean.city != null && userBean.province != null){
                if(2 == userBean.province.length()){
                    mTvAddr.setText(userBean.province + " " + userBean.city);
                }else{
                    mTvAddr.setText(userBean.province.substring(0,userBean.province.length() - 1) + " " + userBean.city);
                }
            }
        }
		// Sex "1" shows the male icon and "2" the female one; any other value leaves the layout's
		// image.
		if(TextUtils.equals("1", CacheUtils.getString(mActivity, "sex", ""))){
		    mIvSex.setImageResource(R.drawable.male);
		}else if(TextUtils.equals("2", CacheUtils.getString(mActivity, "sex", ""))){
		    mIvSex.setImageResource(R.drawable.female);
		}
		mTvNum.setText(CacheUtils.getString(mActivity, "userNo", ""));
        mTvSignature.setText(CacheUtils.getString(mActivity, "signature", ""));
        mTvFanNum.setText(MyApplication.sFanNum+"");
        mTvAttenNum.setText(MyApplication.sAttenNum+"");
    }

	/**
	 * Builds the three parts of the pull-to-zoom view: a header with profile fields and fan and
	 * follow links, a zoom view holding the cover, and content with the weight panel and ranking.
	 * It also binds the fields that initData fills.
	 */
	private void loadViewForPullToZoomScrollView(PullToZoomScrollViewEx scrollView) {
		View headView = View.inflate(mActivity, R.layout.head_psv_me, null);
		mTvAddr = (TextView) headView.findViewById(R.id.tv_addr);
		mTvAddr = (TextView) headView.findViewById(R.id.tv_addr);
		mIvSex = (ImageView) headView.findViewById(R.id.iv_sex);
		mTvNum = (TextView) headView.findViewById(R.id.tv_id);
		mTvSignature = (TextView) headView.findViewById(R.id.tv_sign);
		mTvFanNum = (TextView) headView.findViewById(R.id.tv_fan);
		mLlFan = (LinearLayout) headView.findViewById(R.id.ll_fans);
        mTvAttenNum = (TextView) headView.findViewById(R.id.tv_atten);
        mLlAtten = (LinearLayout) headView.findViewById(R.id.ll_attens);
        mLlFan.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent fanIntent = new Intent(mActivity, OtherFansActivity.class);
                fanIntent.putExtra("name", CacheUtils.getString(mActivity, "nickName", ""));
                startActivity(fanIntent);
            }
        });
        mLlAtten.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent attenIntent = new Intent(mActivity, OtherAttensActivity.class);
                attenIntent.putExtra("name", CacheUtils.getString(mActivity, "nickName", ""));
                startActivity(attenIntent);
            }
        });
		View zoomView = View.inflate(mActivity, R.layout.zoom_psv_me, null);
		// The zoom layout's root view is the cover ImageView itself.
		mIvBg = (ImageView) zoomView;
		// Same order as the avatar: the cached iconBg.png file first, then the cached cover URL.
		Bitmap bitmap = BitmapUtil.readBitmap(MyApplication.sCachePath, "iconBg.png");
        if(bitmap != null){            
            mIvBg.setImageBitmap(bitmap);            
        }else if(!TextUtils.isEmpty(CacheUtils.getString(mActivity, "iconBgUrl", ""))){
            Picasso.with(mActivity).load(CacheUtils.getString(mActivity, "iconBgUrl", "")).config(Bitmap.Config.RGB_565).into(mIvBg);
        }
		zoomView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			    getImageToker();
				// mIsBg true routes the cropped result and the edit reply to the cover.
				mIsBg = true;
				changePicDia();
			}
		});
		View contentView = View.inflate(mActivity, R.layout.content_psv_me, null);
		mRlAddW = (RelativeLayout) contentView.findViewById(R.id.rl_add_weight);
		mTvIBM = (TextView) contentView.findViewById(R.id.tv_ibm);
		mTvIBMDes = (TextView) contentView.findViewById(R.id.tv_ibm_des);
		mRlAddW.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				addWeightDia();
			}
		});
		
		mLlRank = (LinearLayout) contentView.findViewById(R.id.ll_rank);
		
		scrollView.setHeaderView(headView);
		scrollView.setZoomView(zoomView);
		scrollView.setScrollContentView(contentView);
	}
	private LinearLayout mLlRank;

	/**
	 * 底部弹出对话框
	 */
	private void changePicDia() {
		// Bottom-anchored dialog offering gallery, camera and cancel.
		final Dialog dialog = new AlertDialog.Builder(mActivity).create();
		dialog.setCanceledOnTouchOutside(false);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.data_diaglog_style);

		LinearLayout layout = (LinearLayout) View.inflate(mActivity,
				R.layout.dialog_change_bg, null);
		LinearLayout llContent = (LinearLayout) layout
				.findViewById(R.id.ll_content);
		TextView tvGrally = (TextView) layout.findViewById(R.id.tv_save);
		TextView tvPhoto = (TextView) layout.findViewById(R.id.tv_end);
		TextView tvCancle = (TextView) layout.findViewById(R.id.tv_cancle);

		LayoutParams params = new LayoutParams(
				LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		// Both the content row and the cancel button are stretched to the window width stored in
		// MyApplication.
		params.width = MyApplication.mWinWidth;
		llContent.setLayoutParams(params);
		tvCancle.setLayoutParams(params);

		tvGrally.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
				intent.addCategory(Intent.CATEGORY_OPENABLE);
				intent.setType("image/jpeg");
				// The request code depends on API level 19, but onActivityResult treats both codes
				// the same way and sends the picked Uri to the cropper.
				if (Build.VERSION.SDK_INT >= 19){
					startActivityForResult(intent, SELECT_PIC_KITKAT);
				}else{
					startActivityForResult(intent, SELECT_PIC);
				}
				dialog.dismiss();
			}
		});

		tvPhoto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes its image to this file, which the REQUESTCODE_TAKE branch
				// reads back.
				File file = new File(Environment.getExternalStorageDirectory(), IMAGE_FILE_NAME);
				intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intentFromCapture, REQUESTCODE_TAKE);
				dialog.dismiss();
			}
		});

		tvCancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// Content is set after show, because an AlertDialog installs its own layout when first
		// shown and would replace a view set earlier.
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}
	
	private void addWeightDia() {
	    // The add-weight row is disabled while the dialog is open and re-enabled on dismiss, so
	    // repeated taps cannot stack dialogs.
	    mRlAddW.setEnabled(false);
		final Dialog dialog = new AlertDialog.Builder(mActivity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnDismissListener(new OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
               mRlAddW.setEnabled(true);
            }
        });
		Window window = dialog.getWindow();
		window.setGravity(Gravity.CENTER);
		window.setWindowAnimations(R.style.data_diaglog_style);

		RelativeLayout layout = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_add_weight, null);

		TextView tvCancle = (TextView) layout.findViewById(R.id.tv_cancle);
		TextView tvSave = (TextView) layout.findViewById(R.id.tv_save);
		final WheelView mWv1 = (WheelView) layout.findViewById(R.id.main_wv1);
		final WheelView mWv2 = (WheelView) layout.findViewById(R.id.main_wv2);
		mWv1.setOffset(1);
		mWv1.setItems(mWeight1);
		// Index 50 of mWeight1 is "60", the same value used when no pick is made.
		mWv1.setSeletion(50);
		mWv1.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				mSel1 = item;
			}
		});
		mWv2.setOffset(1);
		mWv2.setItems(mWeight2);
		mWv2.setSeletion(0);
		mWv2.setOnWheelViewListener(new WheelView.OnWheelViewListener() {

			@Override
			public void onSelected(int selectedIndex, String item) {
				mSel2 = item;
			}
		});

		tvSave.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Without a wheel event the picks stay null, so the defaults give 60.00.
				if(mSel1 == null){
				    mSel1 = "60";
				}
				if(mSel2 == null){
				    mSel2 = "00";
				}				
				// Re-reads the cached user, sets the new weight and writes it back, so initData
				// and later reads see the change.
				userBean = new Gson().fromJson(CacheUtils.getString(mActivity, "userJson", ""), UserBean.class);
				userBean.userCode = CacheUtils.getString(mActivity, "token", "");
				if(!TextUtils.isEmpty(mSel1)){
				    // Joins the two picks as a decimal, e.g. "72" and "05" give 72.05.
				    userBean.weight = Float.parseFloat(mSel1 + "." + mSel2);
				}
				CacheUtils.putString(mActivity, "userJson", new Gson().toJson(userBean));
				// The request carries only the user code and the weight, as URL-encoded JSON.
				UserBean ub = new UserBean();
				ub.userCode = userBean.userCode;
				ub.weight = userBean.weight;
				String url = URLConstant.EDITUSER + "?actionCode=1&param="+Uri.encode(new Gson().toJson(ub));
                editUser(url, mSel1 + "." + mSel2);
				dialog.dismiss();
			}
		});

		tvCancle.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
		dialog.getWindow().setContentView(layout);
	}

	private void setPullToZoomViewLayoutParams(PullToZoomScrollViewEx mSv) {
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.me_zoom_height));
		mSv.setHeaderLayoutParams(params);
	}

	/** 
     * 调用系统裁剪图片 
     */  
    public void startPhotoZoom(Uri uri) {  
        // Asks the system cropper for a square 160 by 160 image returned inline; the
        // REQUESTCODE_CUTTING branch reads it from the "data" extra.
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        /* 
         * 下面这个crop=true是设置在开启的Intent中设置显示的VIEW可裁剪 
         */  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // outputX,outputY 是剪裁图片的宽高  
        intent.putExtra("outputX", 160);  
        intent.putExtra("outputY", 160);  
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUESTCODE_CUTTING);  
    }  
	public void changeIcon(Bitmap bitmap) {
	    // Sets only the displayed avatar; no cache or server state changes.
	    mCivIcon.setImageBitmap(bitmap);
    }
	/**
	 * After a successful edit, stores the server's cover or avatar URL according to mIsBg and
	 * shows the cropped bitmap in the matching view.
	 */
	private void editUser(String url, final Bitmap photo) {
        NetUtil.getNetData(mActivity, null, url, new NetCallBack() {
            @Override
            public void onResponse(String arg0) {
                EditUserBean editUserBean = new Gson().fromJson(arg0, EditUserBean.class);
                if(editUserBean != null && editUserBean.meta.success){              	    
                    if(mIsBg){
                        CacheUtils.putString(mActivity, "iconBgUrl", editUserBean.data.imageCoverUrl);
                        mIvBg.setImageBitmap(photo);                   
                    }else{
                        CacheUtils.putString(mActivity, "iconUrl", editUserBean.data.imageUrl);
                        mCivIcon.setImageBitmap(photo);
                    }
                }
            }
    
            @Override
            public void onError(Call arg0, Exception arg1) {
    
            }
    
        });
    }
	@SuppressWarnings("deprecation")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        // Gallery and camera results go to the cropper, and the crop result is saved, uploaded and
        // reported to the server.
        switch (requestCode) {
        //相册选择4.4以下
        case SELECT_PIC:
            if(data != null){
                startPhotoZoom(data.getData());
            }
            break;
        //相册选择4.4以上
        case SELECT_PIC_KITKAT:
            if(data != null){
                startPhotoZoom(data.getData());
            }
            break;
        //系统裁剪
        case REQUESTCODE_CUTTING:
            if(data != null){
                // The cropped bitmap arrives inline because startPhotoZoom sets return-data.
                final Bitmap photo = (Bitmap) data.getExtras().getParcelable("data");
                final UserBean ub = new UserBean();
                ub.userCode = CacheUtils.getString(mActivity, "token", "");
                if(mIsBg){
                    // Writes the local copy before uploading, so initView can show it later
                    // without the network; the upload uses the token fetched when the dialog
                    // opened.
                    BitmapUtil.writeBitmap(photo, MyApplication.sCachePath, "iconBg.png");
                    UpPicUtil.getUploadManager().put(MyApplication.sCachePath + "/" + "iconBg.png", null, mImageToker, 
                            new UpCompletionHandler() {
                                @Override
                                public void complete(String arg0, ResponseInfo arg1, JSONObject arg2) {
                                    // Without a JSON reply there is no uploaded key, so no profile
                                    // edit is sent.
                                    if(arg2 == null){
                                        return;
                                    }
                                    try {
                                        // The key from the upload reply becomes the cover image
                                        // field of the edit request.
                                        ub.imageCoverUrl = (String) arg2.get("key");
                                        String url = URLConstant.EDITUSER + "?actionCode=1&param="+Uri.encode(new Gson().toJson(ub));
                                        editUser(url, photo);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, null);
                }else{
                    // Same flow for the avatar: a local icon.png file, then an upload, then an
                    // edit that carries imageUrl.
                    BitmapUtil.writeBitmap(photo, MyApplication.sCachePath, "icon.png");
                    UpPicUtil.getUploadManager().put(MyApplication.sCachePath + "/" + "icon.png", null, mImageToker, 
                        new UpCompletionHandler() {
                            @Override
                            public void complete(String arg0, ResponseInfo arg1, JSONObject arg2) {
                                if(arg2 == null){
                                    return;
                                }
                                try {
                                    ub.imageUrl = (String) arg2.get("key");
                                    String url = URLConstant.EDITUSER + "?actionCode=1&param="+Uri.encode(new Gson().toJson(ub));
                                    editUser(url, photo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, null);
                }
            }
            break;
        //相册选择
        case REQUESTCODE_PICK:
            if(data != null){
              try {
                  startPhotoZoom(data.getData());
              } catch (NullPointerException e) {
                  e.printStackTrace();
                }
            }
            break;
        //相机拍照
        case REQUESTCODE_TAKE:
          // Checks the result code rather than data, because the image goes to the file named in
          // EXTRA_OUTPUT.
          if(resultCode != Activity.RESULT_OK){
              break;
          }
          File temp = new File(Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME);  
          startPhotoZoom(Uri.fromFile(temp));
          break;
        }
        // Runs for every request code after this fragment has handled its own.
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Applies profile changes carried in an Intent's extras to the header and the BMI panel, then
     * saves the cached user name, nickname and icon URL through DemoHelper.
     */
    public void refreshData(Intent data) {
        if(data != null){
            // The icon is replaced only when a bitmap is present; the signature and address are
            // set even when their extras are absent.
            if(data.getParcelableExtra("icon") != null){ 
                mCivIcon.setImageBitmap((Bitmap) data.getParcelableExtra("icon"));
            }
            mTvSignature.setText(data.getStringExtra("signature"));
            if(TextUtils.equals("1", data.getStringExtra("sex"))){
                mIvSex.setImageResource(R.drawable.male);
            }else if(TextUtils.equals("2", data.getStringExtra("sex"))){
                mIvSex.setImageResource(R.drawable.female);
            }
            mTvAddr.setText(data.getStringExtra("addr"));
            editWeight(data.getStringExtra("weight"), data.getStringExtra("height"));
            DemoHelper.getInstance().saveUser(CacheUtils.getString(mActivity, "imUserName", ""),
                    CacheUtils.getString(mActivity, "nickName", ""), CacheUtils.getString(mActivity, "iconUrl", ""));
        }
    }

    /**
     * Shows the weight and its BMI, computed as weight divided by height squared times 10000, e.g.
     * weight 70 and height 175 give 22.86.
     */
    private void editWeight(String weight, String height){
        mTvWeight.setText(weight);
        double num = 0;
        // An empty or non-positive height leaves num at 0, which falls into the first band.
        if(!TextUtils.isEmpty(height) && Float.parseFloat(height) > 0){
            num = Float.parseFloat(weight) / (Float.parseFloat(height) * Float.parseFloat(height)) * 10000;
        }
        // The pattern pads to two integer digits, e.g. 5.3 shows 05.30.
        mTvIBM.setText(new DecimalFormat("00.00").format(num));
        // Bands, with each bound exclusive: below 18.5 underweight, below 24.99 normal, below 28
        // overweight, below 32 obese, otherwise very obese.
        if(num < 18.5){
            mTvIBMDes.setText("过轻");
        }else if(num < 24.99){
            mTvIBMDes.setText("正常");
        }else if(num < 28){
            mTvIBMDes.setText("过重");
        }else if(num < 32){
            mTvIBMDes.setText("肥胖");
        }else{
            mTvIBMDes.setText("非常肥胖");
        }        
    }
}
