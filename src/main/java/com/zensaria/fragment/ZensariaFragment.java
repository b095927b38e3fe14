/*
 * Loads the current user's feed with an HTTP GET, parses the JSON with Gson and shows each entry
 * as a picture row. Each row has a square ViewPager of full images and a horizontal strip of up to
 * nine thumbnails, and the two stay in step. Selecting a page scrolls the strip by one thumbnail
 * step per page. When the strip stops, it snaps to a thumbnail boundary and selects the matching
 * page. The fields mPicW, mBefTP and mIsScroll hold this shared state for every row, and the
 * static sPics hands a tapped row's images to the details screen.
 */
package com.zensaria.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.activity.FavUserListActivity;
import com.zensaria.activity.OtherUserActivity;
import com.zensaria.activity.ZensariaDetailsActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseFragment;
import com.zensaria.bean.ZensariaBean;
import com.zensaria.util.CropSquareTransformation;
import com.zensaria.util.UIUtil;
import com.zensaria.view.CircleImageView;
import com.zensaria.view.HorizontalViewPager;
import com.zensaria.view.ScrollListenerHS;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class ZensariaFragment extends BaseFragment implements View.OnClickListener {
	private ListView mLv;
	private List<ZensariaBean.TList> mDatas;
	private final int TYPE_RECOMMEND = 0;
	private final int TYPE_TRACK = 1;
	private final int TYPE_PIC = 2;
	private MyAdapter mAdapter;
	private LinearLayout mLlFriRec;
	private TextView mTvFriend;
	private TextView mTvRecommend;
	/**
	 * Shown when loading fails or the response reports no success; tapping it runs getNetData
	 * again.
	 */
	private TextView mTvEmpty;

	@Override
	protected View initView() {
		// initData runs before inflation, so on this first load mTvEmpty is still null and
		// getNetData's null check skips hiding it.
		initData();
		mRootView = View.inflate(mActivity, R.layout.fragment_zensaria, null);
		mTvEmpty = (TextView) mRootView.findViewById(R.id.tv_empty);
		mLv = (ListView) mRootView.findViewById(R.id.lv_list);
		mLlFriRec = (LinearLayout) mRootView.findViewById(R.id.ll_fri_rec);
		mTvFriend = (TextView) mRootView.findViewById(R.id.tv_friend);
		mTvRecommend = (TextView) mRootView.findViewById(R.id.tv_recommend);
		mTvFriend.setOnClickListener(this);
		mTvRecommend.setOnClickListener(this);
		mTvEmpty.setOnClickListener(this);
		mLv.setAdapter(mAdapter);
		mLv.setRecyclerListener(new AbsListView.RecyclerListener() {
			@Override
			public void onMovedToScrapHeap(View view) {
				// Reset the thumbnail strip and pager of a recycled row
				if (mLv != null) {
					Log.d("-----------pos ", mLv.getPositionForView(view) + "");
					ScrollListenerHS hs = (ScrollListenerHS) view
							.findViewById(R.id.hs);
					hs.smoothScrollTo(0, 0);
					HorizontalViewPager vp = (HorizontalViewPager) view
							.findViewById(R.id.vp);
					vp.setCurrentItem(0);
				}
			}
		});
		// One thumbnail step is the thumbnail size plus its margin. For example, a size of 60px
		// and a margin of 10px give mPicW 70, so page 3 lies 210px into the strip.
		mPicW = getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_size) + getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_margin);
		return mRootView;
	}

	private void initData() {
		mDatas = new ArrayList<ZensariaBean.TList>();
		mAdapter = new MyAdapter();
		getNetData();
	}

	private void getNetData() {
		// 初始化或再次刷新加载
		if (mTvEmpty != null) {
			mTvEmpty.setVisibility(View.GONE);
		}
		String url = URLConstant.DOMAIN + "/app/infocenter?userCode=" + MyApplication.sUserCode;
		// The dialog cannot be cancelled by the user and is dismissed in both the error and the
		// response callbacks.
		final ProgressDialog progressDialog = new ProgressDialog(mActivity);
		progressDialog.setMessage("加载中...");
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setCancelable(false);
		progressDialog.show();
		OkHttpUtils.get().url(url)
		.addHeader("Accept-Encoding", "")
		.build().execute(new StringCallback() {
			@Override
			public void onError(Call call, Exception e) {
				progressDialog.dismiss();
				mTvEmpty.setVisibility(View.VISIBLE);
			}

			@Override
			public void onResponse(String json) {
				progressDialog.dismiss();
				ZensariaBean zensariaBean = (new Gson()).fromJson(json,
						ZensariaBean.class);
				// On success the list reference is replaced rather than appended to, so a retry
				// shows only the latest response. notifyDataSetChanged makes getCount read the new
				// size, which is 0 if tList is null.
				if (zensariaBean.meta.success == true) {
					mTvEmpty.setVisibility(View.GONE);
					mDatas = zensariaBean.tList;
					mAdapter.notifyDataSetChanged();
				} else {
					mTvEmpty.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Filled from a row's imgList just before ZensariaDetailsActivity starts, and it keeps the
	 * last tapped row's images until the next tap.
	 */
	public static List<ZensariaBean.TList.ImgList> sPics;
	private int mPicW;
	/**
	 * Passed to every thumbnail strip through setHandler.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
			}
		};
	};
	/**
	 * mBefTP holds the last strip offset set from either direction. mIsScroll is true while the
	 * strip is driving the pager. Icons are added to llFav at index 0 and removed at mFavPos,
	 * which stays 0 here, so the newest icon is the one removed.
	 */
	private int mBefTP = 0;
	private boolean mIsScroll = false;
	private int mFavPos = 0;

	@Override
	public void onClick(View v) {
		// Shared by the header tabs, the retry text and every row's favourite-count icon; for that
		// icon the row's id comes from the String tag set in getView.
		switch (v.getId()) {
		case R.id.tv_empty:
			getNetData();
			break;
		case R.id.tv_friend:
			mLlFriRec.setBackgroundResource(R.drawable.zensaria_friend);
			break;
		case R.id.tv_recommend:
			mLlFriRec.setBackgroundResource(R.drawable.zensaria_recommend);
			break;
		case R.id.iv_fav_num:
			Intent it = new Intent(mActivity, FavUserListActivity.class);
			it.putExtra("zensariaId", (String) v.getTag());
			startActivity(it);
			break;
		default:
			break;
		}
	}

	class MyAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mDatas != null ? mDatas.size() : 0;
		}

		@Override
		public int getViewTypeCount() {
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			return TYPE_PIC;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			switch (type) {
			case TYPE_TRACK:
				if (convertView == null) {
					convertView = View.inflate(mActivity, R.layout.item_zensaria_track, null);
				}
				break;
			case TYPE_RECOMMEND:
				if (convertView == null) {
					convertView = View.inflate(mActivity, R.layout.item_zensaria_delet, null);
				}
				break;
			case TYPE_PIC:
				LSViewHolder viewHolder;
				if (convertView == null) {
					viewHolder = new LSViewHolder();
					convertView = View.inflate(mActivity, R.layout.item_zensaria_pic, null);
					viewHolder.hs = (ScrollListenerHS) convertView.findViewById(R.id.hs);
					viewHolder.vp = (HorizontalViewPager) convertView.findViewById(R.id.vp);
					// The pager is made square, with width and height both equal to the screen
					// width.
					LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(MyApplication.mWinWidth, MyApplication.mWinWidth);
					viewHolder.vp.setLayoutParams(lparams);
					viewHolder.thumb = (LinearLayout) convertView.findViewById(R.id.ll_thumb);
					viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
					viewHolder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
					viewHolder.rlMsg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);
					viewHolder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
					viewHolder.llFavorite = (LinearLayout) convertView.findViewById(R.id.ll_favorite);
					viewHolder.ivFavNum = (ImageView) convertView.findViewById(R.id.iv_fav_num);
					viewHolder.llFav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
					viewHolder.iVs = new ArrayList<ImageView>();
					viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id.iv_p0));
					viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id.iv_p1));
					viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id.iv_p2));
					viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id.iv_p3));
					viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id.iv_p4));
					viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id.iv_p5));
					viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id.iv_p6));
					viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id.iv_p7));
					viewHolder.iVs.add((ImageView) viewHolder.thumb.findViewById(R.id.iv_p8));
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (LSViewHolder) convertView.getTag();
				}
				viewHolder.rlMsg.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sPics = mDatas.get(position).imgList;
						startActivity(new Intent(mActivity, ZensariaDetailsActivity.class));
					}
				});

				viewHolder.ivIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mActivity, OtherUserActivity.class));
					}
				});

				viewHolder.llComment.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sPics = mDatas.get(position).imgList;
						startActivity(new Intent(mActivity, ZensariaDetailsActivity.class));
					}
				});
				viewHolder.ivFavNum.setOnClickListener(ZensariaFragment.this);
				// Stored as a String so onClick can cast the tag back without conversion.
				viewHolder.ivFavNum.setTag(mDatas.get(position).zensariaId + "");
				initThumb2(viewHolder.iVs, mDatas.get(position).imgList.size(),
						viewHolder.vp, position);

				// The favourite toggle keeps its state in holder.isFav, on the view holder rather
				// than on the data entry.
				final ImageView ivFac = (ImageView) convertView.findViewById(R.id.iv_fav);
				final ScrollListenerHS hs = viewHolder.hs;
				final HorizontalViewPager vp = viewHolder.vp;
				final LinearLayout llFav = viewHolder.llFav;
				final LSViewHolder holder = viewHolder;
				viewHolder.llFavorite.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Un-favouriting removes the icon at mFavPos and shows the cancel
						// drawable. Favouriting shows the filled drawable and inserts a new icon
						// with equal margins at the front of llFav.
						if (holder.isFav) {
							llFav.removeViewAt(mFavPos);
							ivFac.setImageResource(R.drawable.zensaria_fav_cancle);
						} else {
							ivFac.setImageResource(R.drawable.zensaria_fav);
							ImageView iv = new ImageView(mActivity);
							LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
							int left = getResources().getDimensionPixelSize(R.dimen.zensaria_op_left_padding);
							lparams.setMargins(left, left, left, left);
							iv.setLayoutParams(lparams);
							iv.setImageResource(R.drawable.zensaria_fav_icon);
							llFav.addView(iv, 0);
						}
						holder.isFav = !holder.isFav;
					}
				});
				// A new adapter is created on each bind, bound to this row's position.
				viewHolder.vp.setAdapter(new MyVPAdapter(position));
				viewHolder.vp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
					// befVP starts at the pager's page when the listener is set. Each selection
					// scrolls the strip by the page difference times mPicW: with mPicW 70, going
					// from page 1 to 4 scrolls 210px right and from 4 to 2 scrolls 140px left.
					// befVP is updated even when the strip caused the change.
					private int befVP = vp.getCurrentItem();
					@Override
					public void onPageSelected(int position) {
						if (!mIsScroll) {
							hs.smoothScrollBy((position - befVP) * mPicW, 0);
							mBefTP = (position - befVP) * mPicW;
						}
						befVP = position;
					}
					@Override
					public void onPageScrolled(int arg0, float arg1, int arg2) {
					}
					@Override
					public void onPageScrollStateChanged(int arg0) {
					}
				});

				// Both sides get half the screen width minus half a step, so scroll offset k*mPicW
				// centres thumbnail k when the strip is as wide as the screen. For example, with a
				// 1080px screen and mPicW 70, the padding is 505px, and thumbnail k spans 505+70k
				// to 575+70k, centred at 540 after scrolling by 70k.
				viewHolder.thumb.setPadding(MyApplication.mWinWidth / 2 - mPicW / 2, 0, MyApplication.mWinWidth / 2 - mPicW / 2, 0);
				viewHolder.hs.setHandler(mHandler);
				viewHolder.hs.setOnScrollStateChangedListener(new ScrollListenerHS.ScrollViewListener() {
					@Override
					public void onScrollChanged(ScrollListenerHS.ScrollType scrollType) {
						final int curX = hs.getCurX();
						// Only an idle strip is snapped. mIsScroll is raised around setCurrentItem
						// so the resulting onPageSelected does not scroll the strip a second time;
						// the pager index is the snapped offset divided by mPicW.
						if (ScrollListenerHS.ScrollType.IDLE == scrollType) {
							mIsScroll = true;
							int tp = calThumbP(curX);
							hs.smoothScrollTo(tp, 0);
							mBefTP = tp;
							vp.setCurrentItem(tp / mPicW);
							mIsScroll = false;
						}
					}
				});
				break;
			default:
				break;
			}
			return convertView;
		}
		final class LSViewHolder {
			ScrollListenerHS hs;
			HorizontalViewPager vp;
			LinearLayout llShare;
			LinearLayout llComment;
			LinearLayout thumb;
			RelativeLayout rlMsg;
			CircleImageView ivIcon;
			LinearLayout llFavorite;
			ImageView ivFavNum;
			ImageView iv0;
			ImageView iv1;
			ImageView iv2;
			ImageView iv3;
			ImageView iv4;
			ImageView iv5;
			ImageView iv6;
			ImageView iv7;
			ImageView iv8;
			List<ImageView> iVs;
			LinearLayout llFav;
			boolean isFav;
		}
	}

	/**
	 * Rounds down to a whole step, so the strip snaps to the thumbnail at or left of curX. For
	 * example, curX 250 with mPicW 70 gives p 3 and returns 210, even though 250 is closer to 280.
	 */
	protected int calThumbP(int curX) {
		int p = curX / mPicW;
		return p * mPicW;
	}

	class MyVPAdapter extends PagerAdapter {
		/**
		 * Index of the row whose images this adapter pages through. mDatas is read on each call,
		 * so the count follows the current list.
		 */
		private int pos;

		public MyVPAdapter(int position) {
			pos = position;
		}

		@Override
		public int getCount() {
			return mDatas.get(pos).imgList.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page is inflated fresh and its image loaded by Picasso with a square crop;
			// destroyItem removes the same view from the container.
			View view = View.inflate(mActivity, R.layout.item_zensaria_vp, null);
			ImageView ivPic = (ImageView) view.findViewById(R.id.iv_big_pic);
			Picasso.with(mActivity).load(mDatas.get(pos).imgList.get(position).imageUrl)
					.transform(new CropSquareTransformation()).into(ivPic);
			container.addView(view);
			return view;
		}
	}

	public void initThumb2(List<ImageView> iVs, final int length, final HorizontalViewPager vp, final int pos) {
		// The square resize target used for every thumbnail.
		int size = UIUtil.dip2px(getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_size));
		// All nine slots are visited on each bind, so slots beyond length are hidden even when a
		// reused row previously showed more. Only the first nine images get thumbnails. Tapping a
		// thumbnail selects its page, and onPageSelected then scrolls the strip to match.
		for (int i = 0; i < 9; i++) {
			if(i < length){
				iVs.get(i).setVisibility(View.VISIBLE);
				Picasso.with(mActivity)
						.load(mDatas.get(pos).imgList.get(i).imageUrl)
						.resize(size, size)
						.into(iVs.get(i));
				final int position=i;
				iVs.get(i).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						vp.setCurrentItem(position);
					}
				});
			}else{
				iVs.get(i).setVisibility(View.GONE);
			}
		}
	}
}
