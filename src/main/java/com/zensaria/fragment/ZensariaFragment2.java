/*
 * Shows two feeds, friends and recommended, as the two pages of a horizontal pager; each page is a
 * pull-to-refresh list backed by its own TList list and MyAdapter. getNetData fetches 20 rows at a
 * time for the tab that mIsRec selects, using that tab's offset and clear flag, and each list's
 * refresh and load-more callbacks set those flags before calling it. MyAdapter draws three row
 * layouts and wires like, follow, delete, forward, share and details actions. Those actions call
 * the server and then change the row's TList in place before re-rendering. Picture rows pair a
 * full-width image pager with a thumbnail strip and keep the two in step through mPicW, mIsScroll
 * and befVP.
 */
package com.zensaria.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView.RecyclerListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zensaria.ForwordActivity;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.activity.BigImgAc;
import com.zensaria.activity.FavUserListActivity;
import com.zensaria.activity.OtherUserActivity;
import com.zensaria.activity.RecordDetailActivity;
import com.zensaria.activity.ZensariaDetailsActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseFragment;
import com.zensaria.bean.AddLikeBean;
import com.zensaria.bean.ShareBean;
import com.zensaria.bean.ZensariaBean;
import com.zensaria.bean.ZensariaBean.TList;
import com.zensaria.bean.ZensariaBean.TList.ZensariaLikeList;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.CropSquareTransformation;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.TrackDataUtil;
import com.zensaria.util.UIUtil;
import com.zensaria.view.CircleImageView;
import com.zensaria.view.CustomDialog;
import com.zensaria.view.HorizontalViewPager;
import com.zensaria.view.RefreshListView;
import com.zensaria.view.RefreshListView.OnRefreshingListioner;
import com.zensaria.view.ScrollListenerHS;
import com.zensaria.view.ScrollListenerHS.ScrollType;
import com.zensaria.view.ScrollListenerHS.ScrollViewListener;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * HandlerLeak covers the anonymous mHandler, InflateParams the View.inflate calls with a null
 * parent, and SimpleDateFormat the locale-less timestamp format used in the like request.
 */
@SuppressLint({ "HandlerLeak", "InflateParams", "SimpleDateFormat" })
public class ZensariaFragment2 extends BaseFragment implements OnClickListener {

	// Image list of the row most recently opened in ZensariaDetailsActivity. Both the message-area
	// click and the comment click assign it just before startActivity, and as a static it is
	// shared by every instance of this fragment.
	public static List<TList.ImgList> sPics;
	// Friend-tab and recommend-tab rows. Each list is held by exactly one MyAdapter, and responses
	// replace or append to it in place, so the adapter sees the change once notifyDataSetChanged
	// runs.
	private List<TList> mDatas, mDatas2;
	private RefreshListView mLv, mLv2;
	// When true, the next recommend request sends offset 0 and its response replaces mDatas2.
	// Load-more sets it false so that the stored mOffset2 is sent and the results are appended.
	private boolean mIsClear2 = true;
	// Count of recommend rows loaded so far, sent as the offset of the next recommend load-more.
	private int mOffset2 = 0;
	private MyAdapter mAdapter, mAdapter2;
	private HorizontalViewPager mHvpContent;
	private LinearLayout mLlFriRec;
	private TextView mTvFriend, mTvRecommend, mTvEmpty;
	private View mFriView, mRecView;
	// True while the recommend page is selected. getNetData uses it to pick the URL, list and list
	// view, and getView, MyVPAdapter and initThumb2 read it at bind or click time to choose
	// between mDatas and mDatas2.
	private boolean mIsRec;
	private ShareListener mShareListener;
	// Horizontal step between neighbouring thumbnails, which is thumbnail size plus margin. Strip
	// scroll positions are multiples of it, so image page i corresponds to scroll x = i × mPicW.
	private int mPicW;
	// Share link returned by the run-share request. The share dialog's buttons read it when they
	// are tapped, not when the dialog is built.
	private String mShareUrl;
	// Row view types. Their values must stay in 0..2 to match getViewTypeCount, because ListView
	// uses the type as an index into its recycle pools.
	private final int TYPE_DELETE = 0;
	private final int TYPE_TRACK = 1;
	private final int TYPE_PIC = 2;
	// Set while a strip snap is moving the image pager, so the pager's onPageSelected does not
	// scroll the strip a second time.
	private boolean mIsScroll = false;
	private int mBefTP = 0;
	// Scratch like state shared by all rows. getView and the like click overwrite mFavNum, and
	// initFav overwrites mIsFav on every bind, so neither value belongs to any particular row.
	private boolean mIsFav = false;
	private int mFavNum = 0, mFavPos = 0;
	// When true, the next friend request sends offset 0 and its response replaces mDatas.
	// onLoadMore sets it false and onRefreshing sets it true.
	private boolean mIsClear = true;
	// Number of friend-feed items already loaded, sent as the next load-more request's offset.
	private int mOffset = 0;
	
	// Handed to every thumbnail strip through setHandler. Its handleMessage body is empty, so any
	// messages it receives are dropped.
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			;
		};
	};

	@Override
	protected View initView() {
		// The lists and adapters must exist before MyVPAdapter2 builds its pages, because
		// instantiateItem hands mAdapter and mAdapter2 to the list views.
		initData();

		mRootView = View.inflate(mActivity, R.layout.fragment_zensaria2, null);
		mHvpContent = (HorizontalViewPager) mRootView.findViewById(R.id.hvp_content);
		mHvpContent.setAdapter(new MyVPAdapter2());
		mHvpContent.setCurrentItem(0);
		// Selecting a page flips mIsRec before calling getNetData, so the request is sent for that
		// tab. A tab is fetched here only while its list is still empty; later loads come from the
		// list's refresh and load-more callbacks.
		mHvpContent.addOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				if (position == 0) {
					mIsRec = false;
					mLlFriRec.setBackgroundResource(R.drawable.zensaria_friend);
					mFriView.setVisibility(View.VISIBLE);
					mRecView.setVisibility(View.GONE);
					if (mDatas.size() == 0) {
						getNetData();
					}
				} else {
					mIsRec = true;
					mLlFriRec.setBackgroundResource(R.drawable.zensaria_recommend);
					mFriView.setVisibility(View.GONE);
					mRecView.setVisibility(View.VISIBLE);
					if (mDatas2.size() == 0) {
						getNetData();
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
		// These lookups come after the listener is registered. That order works because the
		// listener reads mLlFriRec only when a page is selected later.
		mLlFriRec = (LinearLayout) mRootView.findViewById(R.id.ll_fri_rec);
		mTvFriend = (TextView) mRootView.findViewById(R.id.tv_friend);
		mTvRecommend = (TextView) mRootView.findViewById(R.id.tv_recommend);

		// Tapping a tab label goes to onClick, which only sets the pager page; the page change
		// listener then updates mIsRec, the background and the visible page.
		mTvFriend.setOnClickListener(this);
		mTvRecommend.setOnClickListener(this);

		// For example, a 60 px thumbnail with a 10 px margin gives mPicW 70, the value used in the
		// strip examples below.
		mPicW = getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_size)
				+ getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_margin);
		return mRootView;
	}

	// Resets both tabs to offset 0 with empty lists and new adapters, leaves the friend tab
	// selected, and sends the first friend-feed request.
	private void initData() {
		mShareListener = new ShareListener();
		// 好友列表
		mOffset = 0;
		mIsRec = false;
		mDatas = new ArrayList<ZensariaBean.TList>();
		mAdapter = new MyAdapter(mDatas);
		// 推荐列表
		mOffset2 = 0;
		mDatas2 = new ArrayList<ZensariaBean.TList>();
		mAdapter2 = new MyAdapter(mDatas2);
		getNetData();
	}

	// Loads one page of up to 20 rows for the tab that mIsRec selects. The offset is 0 on a
	// refresh and the running row count on a load-more, so after 40 friend rows a load-more sends
	// offset=40. The callback replaces or appends to the matching list, advances the offset by the
	// rows received, and clears the loading flags of both lists.
	private void getNetData() {
		// mTvEmpty points at the empty view of whichever page was instantiated last, and it is
		// hidden before each request.
		if (mTvEmpty != null) {
			mTvEmpty.setVisibility(View.GONE);
		}
		String url;
		if (mIsRec) {
			url = URLConstant.RECOMMENDWOLFY + "?userCode=" + CacheUtils.getString(mActivity, "token", "")
					+ "&offset=" + (mIsClear2 ? 0 : mOffset2) + "&limit=20";
		} else {
			// 好友列表
			url = URLConstant.INFOCENTER + "?userCode=" + CacheUtils.getString(mActivity, "token", "") + "&offset="
					+ (mIsClear ? 0 : mOffset) + "&limit=20";
		}
		// Once a tab's list is flagged mIsBottom, this method sends no more load-more requests for
		// that tab; pull-to-refresh clears the flag first. The null checks allow the first call
		// from initData, which runs before either list view exists.
		if (mIsRec) {
			if (mLv2 != null) {
				if (mLv2.mIsBottom) {
					return;
				}
			}
		} else {
			if (mLv != null) {
				if (mLv.mIsBottom) {
					return;
				}
			}
		}
		// The tab is captured here so the response updates the tab that asked for it, even if the
		// user switches pages before the response arrives.
		final boolean isRec = mIsRec;
		View page = isRec ? mRecView : mFriView;
		NetUtil.getNetData(mActivity, page != null ? (TextView) page.findViewById(R.id.tv_empty) : mTvEmpty, url, new NetUtil.NetCallBack() {

			@Override
			public void onResponse(String json) {
				// If meta.success is false, the tab's empty view is shown instead. Tapping that
				// view retries the request through onClick.
				ZensariaBean zensariaBean = new Gson().fromJson(json, ZensariaBean.class);
				TextView tvEmpty = (TextView) (isRec ? mRecView : mFriView).findViewById(R.id.tv_empty);
				if (zensariaBean.meta.success) {
					// An empty page while rows already exist means the end of the feed has been
					// reached. The toast fires only the first time, because mIsBottom is set right
					// after it. An empty first page leaves mIsBottom unset.
					if (!isRec) {
						// 好友列表
						if (zensariaBean.tList.size() == 0 && mDatas.size() != 0) {
							if (!mLv.mIsBottom) {
								ToastUtil.showShortToast(mActivity, R.string.in_the_end);
							}
							mLv.mIsBottom = true;
						}
						tvEmpty.setVisibility(View.GONE);
						// The list is cleared here rather than before the request, so the old rows
						// stay on screen until the new page arrives. mOffset restarts at 0 and is
						// then advanced by the rows added below.
						if (mIsClear) {
							mDatas.clear();
							mOffset = 0;
						}

						mDatas.addAll(zensariaBean.tList);
						mLv.mSize = mDatas.size();
						// The offset counts rows received. A first page of 20 followed by a
						// load-more of 20 leaves mOffset at 40, which the next load-more sends.
						mOffset += zensariaBean.tList.size();
						mAdapter.notifyDataSetChanged();
						mLv.freshFished(true);
						mLv.showFooter(false);
					} else {
						// 推荐列表
						if (zensariaBean.tList.size() == 0 && mDatas2.size() != 0) {
							if (!mLv2.mIsBottom) {
								ToastUtil.showShortToast(mActivity, R.string.in_the_end);
							}
							mLv2.mIsBottom = true;
						}
						tvEmpty.setVisibility(View.GONE);
						// Same replace-or-append steps as the friend branch, applied to mDatas2,
						// mOffset2 and mLv2.
						if (mIsClear2) {
							mDatas2.clear();
							mOffset2 = 0;
						}

						mDatas2.addAll(zensariaBean.tList);
						mLv2.mSize = mDatas2.size();
						mOffset2 += zensariaBean.tList.size();
						mAdapter2.notifyDataSetChanged();
						mLv2.freshFished(true);
						mLv2.showFooter(false);
					}
					mLv.mIsLoadMore = false;
					mLv2.mIsLoadMore = false;
				} else {
					tvEmpty.setVisibility(View.VISIBLE);
				}
				// Both lists' load-more flags are cleared whatever the outcome, so neither list
				// stays marked as loading after a response.
				mLv.mIsLoadMore = false;
				mLv2.mIsLoadMore = false;
			}

			@Override
			public void onError(Call call, Exception e) {
				// A network failure ends the refresh state on both lists, not only the one that
				// asked, and leaves the data and offsets unchanged.
				mLv.freshFished(true);
				mLv2.freshFished(true);
				mLv.mIsLoadMore = false;
				mLv2.mIsLoadMore = false;
			}
		});
	}

	// Adapts one feed list held by reference, so rows that getNetData or a row action adds or
	// removes appear after notifyDataSetChanged. Its mDatas field hides the fragment's friend
	// list, so inside this class mDatas means this adapter's own list.
	class MyAdapter extends BaseAdapter {

		private List<TList> mDatas;

		public MyAdapter(List<TList> myList) {
			mDatas = myList;
		}

		@Override
		public int getCount() {
			return (mDatas != null) ? mDatas.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		/**
		 * oldStatus is checked first, so a row with oldStatus 1 uses TYPE_DELETE even when its
		 * status is 3. Only after that does status 3 select the track layout; every other row uses
		 * the picture layout.
		 */
		@Override
		public int getItemViewType(int position) {
			int type = 0;
			if (1 == mDatas.get(position).oldStatus) {
				type = TYPE_DELETE;
			} else if (3 == mDatas.get(position).status) {
				type = TYPE_TRACK;
			} else {
				type = TYPE_PIC;
			}
			return type;
		}

		/**
		 * Must equal the number of distinct values getItemViewType returns. ListView then keeps
		 * one recycle pool per layout, and a convertView always carries the holder that matches
		 * its layout.
		 */
		@Override
		public int getViewTypeCount() {
			return 3;
		}

		/**
		 * Each branch inflates its layout and fills an LSViewHolder only when convertView is null,
		 * then binds its type-specific parts. The code after the switch binds the parts all three
		 * layouts share. Listeners are recreated on every bind and capture position, so a recycled
		 * view always acts on its current row.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			int type = getItemViewType(position);
			LSViewHolder viewHolder = null;
			switch (type) {
			case TYPE_DELETE:
				if (convertView == null) {
					convertView = View.inflate(mActivity, R.layout.item_zensaria_delet, null);
					viewHolder = new LSViewHolder();
					// 通用
					viewHolder.rlMsg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);
					viewHolder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
					viewHolder.ivAddV = (ImageView) convertView.findViewById(R.id.iv_addv);
					viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
					viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg);
					viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
					// 底部点赞列表
					viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
					viewHolder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);
					viewHolder.llForward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
					viewHolder.tvFroNickName = (TextView) convertView.findViewById(R.id.tv_fro_name);
					viewHolder.tvFroMsg = (TextView) convertView.findViewById(R.id.tv_fro_msg);
					viewHolder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
					viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
					viewHolder.llFavorite = (LinearLayout) convertView.findViewById(R.id.ll_favorite);
					viewHolder.ivFavNum = (ImageView) convertView.findViewById(R.id.iv_fav_num);
					viewHolder.ivIsFav = (ImageView) convertView.findViewById(R.id.iv_fav);
					viewHolder.tvFavNum = (TextView) convertView.findViewById(R.id.tv_fav_num);
					viewHolder.llFav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (LSViewHolder) convertView.getTag();
				}
				// Rows of this type have the share control disabled and always show the forward
				// bar with the shareNickName of the row.
				viewHolder.llShare.setEnabled(false);
				viewHolder.llForward.setVisibility(View.VISIBLE);
				viewHolder.tvFroNickName.setText("@" + mDatas.get(position).shareNickName);
				break;
			case TYPE_TRACK:
				if (convertView == null) {
					convertView = View.inflate(mActivity, R.layout.item_zensaria_track, null);
					viewHolder = new LSViewHolder();
					// 通用
					viewHolder.rlMsg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);
					viewHolder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
					viewHolder.ivAddV = (ImageView) convertView.findViewById(R.id.iv_addv);
					viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
					viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg);
					viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
					// 跟踪图片
					viewHolder.rlTrack = (RelativeLayout) convertView.findViewById(R.id.rl_track);
					viewHolder.ivTrack = (ImageView) convertView.findViewById(R.id.iv_track);
					viewHolder.tvTrack = (TextView) convertView.findViewById(R.id.tv_track);
					// 底部点赞列表
					viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
					viewHolder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);
					viewHolder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
					viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
					viewHolder.llFavorite = (LinearLayout) convertView.findViewById(R.id.ll_favorite);
					viewHolder.ivFavNum = (ImageView) convertView.findViewById(R.id.iv_fav_num);
					viewHolder.ivIsFav = (ImageView) convertView.findViewById(R.id.iv_fav);
					viewHolder.tvFavNum = (TextView) convertView.findViewById(R.id.tv_fav_num);
					viewHolder.llFav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (LSViewHolder) convertView.getTag();
				}
				// Track rows expect at least one image. The first image is drawn into the track
				// thumbnail at 65×100 dp.
				Picasso.with(mActivity).load(mDatas.get(position).imgList.get(0).imageUrl)
						.resize(UIUtil.dip2px(65), UIUtil.dip2px(100)).config(Config.ALPHA_8).into(viewHolder.ivTrack);
				// Distance and duration go through getTrackH5 and Html.fromHtml so that the
				// numbers are coloured.
				viewHolder.tvTrack
						.setText(Html.fromHtml(getTrackH5(mDatas.get(position).distance, mDatas.get(position).duration)));
				// Opens the run record with type "3" and this row's runId.
				viewHolder.rlTrack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, RecordDetailActivity.class);
						intent.putExtra("type", "3");
						intent.putExtra("runId", mDatas.get(position).runId);
						startActivity(intent);
					}
				});
				// Track rows label the share control 分享 and picture rows label it 转发. The llShare
				// click below matches this: it shares a track row or forwards a picture row.
				viewHolder.tvShare.setText("分享");
				break;
			case TYPE_PIC:
				if (convertView == null) {
					viewHolder = new LSViewHolder();
					convertView = View.inflate(mActivity, R.layout.item_zensaria_pic, null);
					// 通用
					viewHolder.rlMsg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);
					viewHolder.ivIcon = (CircleImageView) convertView.findViewById(R.id.iv_icon);
					viewHolder.ivAddV = (ImageView) convertView.findViewById(R.id.iv_addv);
					viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_username);
					viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
					viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_msg);
					viewHolder.tvDelete = (TextView) convertView.findViewById(R.id.tv_delete);
					// 横向ViewPager
					viewHolder.ivThumbSel = (ImageView) convertView.findViewById(R.id.iv_thumb_selected);
					viewHolder.hs = (ScrollListenerHS) convertView.findViewById(R.id.hs);
					viewHolder.vp = (HorizontalViewPager) convertView.findViewById(R.id.vp);
					// The image pager is made square at the full window width, matching the width
					// × width size that MyVPAdapter requests for each picture.
					LayoutParams params = new LayoutParams(MyApplication.mWinWidth, MyApplication.mWinWidth);
					viewHolder.vp.setLayoutParams(params);
					viewHolder.thumb = (LinearLayout) convertView.findViewById(R.id.ll_thumb);
					// 底部点赞列表
					viewHolder.llShare = (LinearLayout) convertView.findViewById(R.id.ll_share);
					viewHolder.llForward = (LinearLayout) convertView.findViewById(R.id.ll_forward);
					viewHolder.tvShare = (TextView) convertView.findViewById(R.id.tv_share);
					viewHolder.tvFroNickName = (TextView) convertView.findViewById(R.id.tv_fro_name);
					viewHolder.tvFroMsg = (TextView) convertView.findViewById(R.id.tv_fro_msg);
					viewHolder.llComment = (LinearLayout) convertView.findViewById(R.id.ll_comment);
					viewHolder.tvComment = (TextView) convertView.findViewById(R.id.tv_comment);
					viewHolder.llFavorite = (LinearLayout) convertView.findViewById(R.id.ll_favorite);
					viewHolder.ivFavNum = (ImageView) convertView.findViewById(R.id.iv_fav_num);
					viewHolder.ivIsFav = (ImageView) convertView.findViewById(R.id.iv_fav);
					viewHolder.tvFavNum = (TextView) convertView.findViewById(R.id.tv_fav_num);
					viewHolder.llFav = (LinearLayout) convertView.findViewById(R.id.ll_fav);
					// ImageView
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
				viewHolder.tvShare.setText("转发");

				// 判断转发or被转发
				if (2 == mDatas.get(position).status) {
					// 转发
					viewHolder.llForward.setVisibility(View.VISIBLE);
					// For status 2 rows, the bar shows the user in shareNickName with the shared
					// comment, and tapping the bar opens that user's profile by nickname.
					viewHolder.llForward.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(mActivity, OtherUserActivity.class);
							intent.putExtra("name", mDatas.get(position).shareNickName);
							startActivity(intent);
						}
					});
					viewHolder.tvFroNickName.setText("@" + mDatas.get(position).shareNickName);
					viewHolder.tvFroMsg.setText(mDatas.get(position).shareComment);
				} else {
					// 非转发
					viewHolder.llForward.setVisibility(View.GONE);
				}

				// A post without images hides the strip, the pager and the selection marker.
				// initThumb2 then hides all nine slots, because length is 0.
				if (mDatas.get(position).imgList.size() == 0) {
					viewHolder.hs.setVisibility(View.GONE);
					viewHolder.vp.setVisibility(View.GONE);
					viewHolder.ivThumbSel.setVisibility(View.GONE);
				} else {
					viewHolder.hs.setVisibility(View.VISIBLE);
					viewHolder.vp.setVisibility(View.VISIBLE);
					viewHolder.ivThumbSel.setVisibility(View.VISIBLE);
				}
				initThumb2(viewHolder.iVs, mDatas.get(position).imgList.size(), viewHolder.vp, position);
				final ScrollListenerHS hs = viewHolder.hs;
				final HorizontalViewPager vp = viewHolder.vp;
				// A new MyVPAdapter is set on every bind, so a recycled row shows this row's
				// pictures rather than those of the row it last displayed.
				viewHolder.vp.setAdapter(new MyVPAdapter(position));
				viewHolder.vp.setOnPageChangeListener(new OnPageChangeListener() {
					// befVP remembers the last selected page so the strip can scroll by the
					// difference. With mPicW 70, going from page 1 to page 3 scrolls the strip 140
					// px to the right.
					private int befVP = vp.getCurrentItem();

					@Override
					public void onPageSelected(int position) {
						// Skipped while a strip snap is driving the pager, because the strip is
						// already at its target.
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

				// Padding each side by half the window width minus half a thumbnail puts thumbnail
				// 0 at the centre when the scroll is 0. With a 1080 px window and mPicW 70 the
				// padding is 540 − 35 = 505, so thumbnail i is centred at scroll x = i × 70.
				viewHolder.thumb.setPadding(MyApplication.mWinWidth / 2 - mPicW / 2, 0,
						MyApplication.mWinWidth / 2 - mPicW / 2, 0);

				viewHolder.hs.setHandler(mHandler);
				viewHolder.hs.setOnScrollStateChangedListener(new ScrollViewListener() {

					@Override
					public void onScrollChanged(ScrollType scrollType) {
						int curX = hs.getCurX();
						// When the strip stops, its position is rounded down to a thumbnail
						// boundary and the pager jumps to that page: curX 150 with mPicW 70 gives
						// offset 140 and page 2. mIsScroll is set around setCurrentItem so the
						// pager's listener does not scroll the strip back.
						if (ScrollType.IDLE == scrollType) {
							mIsScroll = true;
							int offset = calThumbP(curX);
							hs.smoothScrollTo(offset, 0);
							mBefTP = offset;
							vp.setCurrentItem(offset / mPicW);
							mIsScroll = false;
						}
					}
				});
				break;
			}

			// The avatar request asks the image server for a 100×100 version, which Picasso then
			// resizes to 50 dp.
			Picasso.with(mActivity)
					.load(mDatas.get(position).imageUrl + "?imageView2/1/w/100/h/100/interlace/1")
					.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8).into(viewHolder.ivIcon);
			viewHolder.tvName.setText(mDatas.get(position).userNickName);
			viewHolder.tvContent.setText(mDatas.get(position).content);
			viewHolder.tvTime.setText(mDatas.get(position).timeStamp);
			// Only userLevel 0 hides the badge; any other level shows it.
			if (mDatas.get(position).userLevel == 0) {
				viewHolder.ivAddV.setVisibility(View.GONE);
			} else {
				viewHolder.ivAddV.setVisibility(View.VISIBLE);
			}

			// 点击进入Wolfy详情
			viewHolder.rlMsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The details screen gets the images through sPics and the row's fields as
					// extras. isLike "0" maps to isFav false and any other value maps to true. The
					// track, forward and delete extras depend on the row's view type.
					sPics = mDatas.get(position).imgList;
					Intent intent = new Intent(mActivity, ZensariaDetailsActivity.class);
					intent.putExtra("userLevel", mDatas.get(position).userLevel);
					if (TextUtils.equals("0", mDatas.get(position).isLike)) {
						intent.putExtra("isFav", false);
					} else {
						intent.putExtra("isFav", true);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("likeList", (Serializable) mDatas.get(position).zensariaLikeList);
					intent.putExtras(bundle);
					// Appending "" turns zensariaId into a String extra.
					intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
					intent.putExtra("zensariaType", "2");
					intent.putExtra("nickName", mDatas.get(position).userNickName);
					intent.putExtra("time", mDatas.get(position).timeStamp);
					intent.putExtra("iconUrl", mDatas.get(position).imageUrl);
					intent.putExtra("signture", mDatas.get(position).content);
					// type is the view type computed at bind time, so these extras match the
					// layout the row was drawn with.
					if (TYPE_TRACK == type) {
						intent.putExtra("track", true);
						intent.putExtra("distance", mDatas.get(position).distance);
						intent.putExtra("duration", mDatas.get(position).duration);
						intent.putExtra("runId", mDatas.get(position).runId);
					} else if (TYPE_PIC == type) {
						intent.putExtra("track", false);
						if (2 == mDatas.get(position).status) {
							intent.putExtra("forword", true);
							intent.putExtra("fName", mDatas.get(position).shareNickName);
							intent.putExtra("fMsg", mDatas.get(position).shareComment);
						} else {
							intent.putExtra("forword", false);
						}
					} else if (type == TYPE_DELETE) {
						// TYPE_DELETE rows are sent with track false and both delete and forword
						// true, with fName but no fMsg.
						intent.putExtra("track", false);
						intent.putExtra("delete", true);
						intent.putExtra("forword", true);
						intent.putExtra("fName", mDatas.get(position).shareNickName);
					}
					startActivity(intent);
				}
			});

			// 点击头像进入他人信息界面
			viewHolder.ivIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Profiles are opened by nickname, not by any numeric id.
					Intent intent = new Intent(mActivity, OtherUserActivity.class);
					intent.putExtra("name", mDatas.get(position).userNickName);
					startActivity(intent);
				}
			});

			// In the recommend tab, isFriend "1" shows the followed state, "2" the follow button,
			// and "0" hides the button. The click below reads this row's isFriend at click time.
			if (mIsRec) {
				// 推荐
				// 加好友
				viewHolder.tvDelete.setVisibility(View.VISIBLE);
				if (TextUtils.equals("1", mDatas2.get(position).isFriend)) {
					viewHolder.tvDelete.setBackgroundResource(R.drawable.attentioned);
				} else if (TextUtils.equals("2", mDatas2.get(position).isFriend)) {
					viewHolder.tvDelete.setBackgroundResource(R.drawable.attention);
				} else if (TextUtils.equals("0", mDatas2.get(position).isFriend)) {
					viewHolder.tvDelete.setVisibility(View.GONE);
				}
				viewHolder.tvDelete.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// When isFriend is "1", a tap sends DELFRIEND and then sets isFriend to
						// "2"; any other value sends ADDATTENTION and then sets it to "1". The row
						// field and the button background change only after the server answers,
						// and an error leaves both unchanged.
						if (TextUtils.equals("1", mDatas2.get(position).isFriend)) {
							// The nickname goes through Uri.encode so that characters such as
							// spaces or & stay inside the friendNickName parameter.
							String url = URLConstant.DELFRIEND + "?" + "userCode="
									+ CacheUtils.getString(mActivity, "token", "") + "&friendNickName="
									+ Uri.encode(mDatas2.get(position).userNickName) + "&validateCode=1";
							NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {

								@Override
								public void onResponse(String json) {
									mDatas2.get(position).isFriend = "2";
									((TextView) v).setBackgroundResource(R.drawable.attention);
								}

								@Override
								public void onError(Call call, Exception e) {

								}
							});
						} else {
							String url = URLConstant.ADDATTENTION + "?" + "userCode="
									+ CacheUtils.getString(mActivity, "token", "") + "&friendNickName="
									+ Uri.encode(mDatas2.get(position).userNickName) + "&validateCode=1";
							NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {

								@Override
								public void onResponse(String json) {
									mDatas2.get(position).isFriend = "1";
									((TextView) v).setBackgroundResource(R.drawable.attentioned);
								}

								@Override
								public void onError(Call call, Exception e) {

								}
							});
						}
					}
				});
			} else {
				// The delete button appears only when the row's userNo equals the userNo stored in
				// CacheUtils; every other row hides it.
				if (TextUtils.equals(mDatas.get(position).userNo,
						CacheUtils.getString(mActivity, "userNo", ""))) {
					// 显示删除按钮
					viewHolder.tvDelete.setVisibility(View.VISIBLE);
					viewHolder.tvDelete.setBackgroundResource(R.drawable.delete_bg);
					viewHolder.tvDelete.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View arg0) {
							// 取消还是确定
							CustomDialog.Builder builder = new CustomDialog.Builder(mActivity);
							builder.setTitle(R.string.prompt);
							builder.setMessage("你确定要删除该Wolfy吗?");
							builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									// The row leaves the list only after the server answers.
									// Cancelling the dialog or a failed request leaves the row
									// where it is.
									String url = URLConstant.DELWOLFY + "?" + "userCode="
											+ CacheUtils.getString(mActivity, "token", "") + "&zensariaId="
											+ mDatas.get(position).zensariaId;
									NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {

										@Override
										public void onResponse(String json) {
											mDatas.remove(position);
											// One row fewer on the device lowers the next
											// load-more offset by one. With 40 rows loaded,
											// deleting one makes the next request start at 39,
											// which keeps the offset equal to the number of rows
											// held.
											mOffset--;
											mAdapter.notifyDataSetChanged();
										}

										@Override
										public void onError(Call call, Exception e) {

										}
									});
								}
							});
							builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							});
							builder.create().show();
						}
					});
				} else {
					// 隐藏删除按钮
					viewHolder.tvDelete.setVisibility(View.GONE);
				}
			}

			viewHolder.llShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Track rows open the share dialog for their run, using the first image as the
					// picture. Picture rows open ForwordActivity. TYPE_DELETE rows have llShare
					// disabled and match neither branch.
					if (TYPE_TRACK == type) {
						shareDia(mDatas.get(position).runId, mDatas.get(position).imgList.get(0).imageUrl);
					} else if (TYPE_PIC == type) {
						Intent intent = new Intent(mActivity, ForwordActivity.class);
						intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
						// Forwarding a picture post uses its first image; a text-only post has none.
						if (mDatas.get(position).imgList.size() > 0) {
							intent.putExtra("picUrl", mDatas.get(position).imgList.get(0).imageUrl + "");
						}
						// For a status 2 row, the forward screen gets shareNickName and
						// shareComment. For any other row it gets the poster's own userNickName
						// and content.
						if (2 == mDatas.get(position).status) {
							// 这是转发的
							intent.putExtra("nickName", mDatas.get(position).shareNickName + "");
							intent.putExtra("msg", mDatas.get(position).shareComment + "");
						} else {
							// 原始转发的
							intent.putExtra("nickName", mDatas.get(position).userNickName + "");
							intent.putExtra("msg", mDatas.get(position).content + "");
						}
						startActivity(intent);
					}
				}
			});
			viewHolder.tvComment.setText("评论 " + mDatas.get(position).commentCount);
			// Opens the details screen with the same extras and sPics assignment as the
			// message-area click.
			viewHolder.llComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					sPics = mDatas.get(position).imgList;
					Intent intent = new Intent(mActivity, ZensariaDetailsActivity.class);
					intent.putExtra("userLevel", mDatas.get(position).userLevel);
					if (TextUtils.equals("0", mDatas.get(position).isLike)) {
						intent.putExtra("isFav", false);
					} else {
						intent.putExtra("isFav", true);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("likeList", (Serializable) mDatas.get(position).zensariaLikeList);
					intent.putExtras(bundle);
					intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
					intent.putExtra("zensariaType", "2");
					intent.putExtra("nickName", mDatas.get(position).userNickName);
					intent.putExtra("time", mDatas.get(position).timeStamp);
					intent.putExtra("iconUrl", mDatas.get(position).imageUrl);
					intent.putExtra("signture", mDatas.get(position).content);
					if (TYPE_TRACK == type) {
						intent.putExtra("track", true);
						intent.putExtra("distance", mDatas.get(position).distance);
						intent.putExtra("duration", mDatas.get(position).duration);
						intent.putExtra("runId", mDatas.get(position).runId);
					} else if (TYPE_PIC == type) {
						intent.putExtra("track", false);
						if (2 == mDatas.get(position).status) {
							intent.putExtra("forword", true);
							intent.putExtra("fName", mDatas.get(position).shareNickName);
							intent.putExtra("fMsg", mDatas.get(position).shareComment);
						} else {
							intent.putExtra("forword", false);
						}
					} else if (type == TYPE_DELETE) {
						intent.putExtra("track", false);
						intent.putExtra("delete", true);
						intent.putExtra("forword", true);
						intent.putExtra("fName", mDatas.get(position).shareNickName);
					}
					startActivity(intent);
				}
			});

			// 判断是否已点赞
			viewHolder.ivFavNum.setOnClickListener(ZensariaFragment2.this);
			// The post id is stored as the view's tag, so the fragment-level onClick can open the
			// liker list without knowing which row was tapped.
			viewHolder.ivFavNum.setTag(mDatas.get(position).zensariaId + "");
			// The count text and the avatar row are sized from zensariaLikeList.size(), while the
			// like click works from likeCount; a successful like or unlike changes both.
			mFavNum = mDatas.get(position).zensariaLikeList.size();
			viewHolder.tvFavNum.setText(mFavNum + "");
			if (TextUtils.equals("0", mDatas.get(position).isLike)) {
				viewHolder.ivIsFav.setImageResource(R.drawable.zensaria_fav_cancle);
			} else {
				viewHolder.ivIsFav.setImageResource(R.drawable.zensaria_fav);
			}

			// Here initFav receives the list size, so every avatar index it reads exists in
			// zensariaLikeList.
			initFav(viewHolder, mFavNum, position);
			final ImageView ivIsFFav = viewHolder.ivIsFav;
			final TextView tvFavNum = viewHolder.tvFavNum;
			final LSViewHolder lsVh = viewHolder;

			viewHolder.llFavorite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The like state is read at click time. isLike "0" sends actionCode 1 (like),
					// and any other value sends actionCode 2 (unlike). The request carries the
					// AddLikeBean, serialised by Gson, as the param query value, with a yyyy-MM-dd
					// HH:mm:ss timestamp from the device clock.
					mFavNum = mDatas.get(position).likeCount;
					if (TextUtils.equals("0", mDatas.get(position).isLike)) {
						mIsFav = false;
					} else {
						mIsFav = true;
					}
					AddLikeBean addLikeBean = new AddLikeBean();
					addLikeBean.zensariaId = mDatas.get(position).zensariaId + "";
					addLikeBean.userCode = CacheUtils.getString(mActivity, "token", "");
					addLikeBean.userImgUrl = CacheUtils.getString(mActivity, "iconUrl", "");
					addLikeBean.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					if (mIsFav) {
						// 取消赞
						String url = URLConstant.WOLFYLIKE + "?param=" + new Gson().toJson(addLikeBean)
								+ "&validateCode=1&actionCode=2";
						NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {

							@Override
							public void onResponse(String json) {
								// After a successful unlike, likeCount drops by one, isLike
								// becomes "0", and the first liker entry whose imageUrl equals the
								// cached iconUrl is removed. The current user is matched by avatar
								// URL, not by id.
								ivIsFFav.setImageResource(R.drawable.zensaria_fav_cancle);
								mFavNum = mDatas.get(position).likeCount - 1;
								tvFavNum.setText(mFavNum + "");
								mDatas.get(position).likeCount = mFavNum;
								mDatas.get(position).isLike = "0";
								String iconUrl = CacheUtils.getString(mActivity, "iconUrl", "");
								for (int i = 0; i < mDatas.get(position).zensariaLikeList.size(); i++) {
									if (TextUtils.equals(mDatas.get(position).zensariaLikeList.get(i).imageUrl, iconUrl)) {
										mDatas.get(position).zensariaLikeList.remove(i);
										break;
									}
								}
								MyAdapter.this.notifyDataSetChanged();
							}

							@Override
							public void onError(Call call, Exception e) {

							}
						});
					} else {
						// 赞
						String url = URLConstant.WOLFYLIKE + "?param=" + new Gson().toJson(addLikeBean)
								+ "&validateCode=1&actionCode=1";
						NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {

							@Override
							public void onResponse(String json) {
								// After a successful like, likeCount rises by one and a new entry
								// built from the cached iconUrl and nickName is inserted at index
								// 0, so the user's avatar shows first. ZensariaLikeList is an
								// inner class, so it has to be created through ZensariaBean and
								// TList instances.
								ivIsFFav.setImageResource(R.drawable.zensaria_fav);
								mFavNum = mDatas.get(position).likeCount + 1;
								tvFavNum.setText(mFavNum + "");
								mDatas.get(position).likeCount = mFavNum;
								mDatas.get(position).isLike = "1";
								ZensariaBean zensariaBean = new ZensariaBean();
								TList tList = zensariaBean.new TList();
								ZensariaLikeList zensariaLikeList = tList.new ZensariaLikeList();
								zensariaLikeList.imageUrl = CacheUtils.getString(mActivity, "iconUrl", "");
								zensariaLikeList.nickName = CacheUtils.getString(mActivity, "nickName", "");
								mDatas.get(position).zensariaLikeList.add(0, zensariaLikeList);
								mAdapter.notifyDataSetChanged();
								initFav(lsVh, mFavNum, position);
							}

							@Override
							public void onError(Call call, Exception e) {

							}
						});
					}
					// mIsFav flips as soon as the request is sent. The callbacks do not read it,
					// and the next bind or click recomputes it from isLike.
					mIsFav = !mIsFav;
				}
			});
			return convertView;
		}

		/**
		 * llFav has six children, slots 0 to 5. With N likes (N ≤ 4), slots 0..N-1 show liker
		 * avatars and slot N shows the count icon. With more than four likes, slots 0..4 show
		 * avatars and slot 5 the icon. Unused slots are INVISIBLE, not GONE, so they keep their
		 * space. zensariaLikeList must hold at least min(favNum, 5) entries. Only slot 0 falls back
		 * to the default icon when its URL is empty.
		 */
		private void initFav(LSViewHolder viewHolder, int favNum, final int position) {
			// mIsFav is recomputed from isLike here, but the slot layout below does not depend on
			// it.
			if (TextUtils.equals("0", mDatas.get(position).isLike)) {
				mIsFav = false;
			} else {
				mIsFav = true;
			}
			// Each case rebinds the click listeners of its visible slots, because the slot holding
			// the count icon moves with favNum: slot 2 when favNum is 2, and slot 5 when favNum is
			// 7.
			switch (favNum) {
			// With no likes the whole row is hidden. The slot visibilities from an earlier bind
			// stay as they were until the next non-zero bind resets them.
			case 0:
				viewHolder.llFav.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.INVISIBLE);
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
					Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
							.config(Config.ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(0));
				} else {
					Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav.getChildAt(0));
				}
				((CircleImageView) viewHolder.llFav.getChildAt(1)).setImageResource(R.drawable.zensaria_fav_num);
				// The count icon opens the full liker list for this post, while each avatar slot
				// opens that liker's profile by nickname.
				viewHolder.llFav.getChildAt(1).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, FavUserListActivity.class);
						intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(0).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0).nickName);
						startActivity(intent);
					}
				});
				break;
			case 2:
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.INVISIBLE);
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
					Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
							.config(Config.ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(0));
				} else {
					Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav.getChildAt(0));
				}
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(1));
				((CircleImageView) viewHolder.llFav.getChildAt(2)).setImageResource(R.drawable.zensaria_fav_num);
				viewHolder.llFav.getChildAt(2).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, FavUserListActivity.class);
						intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(0).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(1).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(1).nickName);
						startActivity(intent);
					}
				});
				break;
			case 3:
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.INVISIBLE);
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
					Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
							.config(Config.ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(0));
				} else {
					Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav.getChildAt(0));
				}
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(1));
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(2).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(2));
				((CircleImageView) viewHolder.llFav.getChildAt(3)).setImageResource(R.drawable.zensaria_fav_num);
				viewHolder.llFav.getChildAt(3).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, FavUserListActivity.class);
						intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(0).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(1).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(1).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(2).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(2).nickName);
						startActivity(intent);
					}
				});
				break;
			case 4:
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.INVISIBLE);
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
					Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
							.config(Config.ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(0));
				} else {
					Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav.getChildAt(0));
				}
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(1));
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(2).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(2));
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(3).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(3));
				((CircleImageView) viewHolder.llFav.getChildAt(4)).setImageResource(R.drawable.zensaria_fav_num);
				viewHolder.llFav.getChildAt(4).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, FavUserListActivity.class);
						intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(0).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(1).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(1).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(2).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(2).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(3).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(3).nickName);
						startActivity(intent);
					}
				});
				break;
			// Five or more likes show the first five avatars and then the count icon. Entries past
			// index 4 are not read, so later likers appear only in FavUserListActivity.
			default:
				// 大于四个赞
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4)).setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5)).setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList.get(0).imageUrl)) {
					Picasso.with(mActivity).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
							.config(Config.ALPHA_8).into((CircleImageView) viewHolder.llFav.getChildAt(0));
				} else {
					Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav.getChildAt(0));
				}
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(1));
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(2).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(2));
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(3).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(3));
				Picasso.with(mActivity).load(mDatas.get(position).zensariaLikeList.get(4).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav.getChildAt(4));
				((CircleImageView) viewHolder.llFav.getChildAt(5)).setImageResource(R.drawable.zensaria_fav_num);
				viewHolder.llFav.getChildAt(5).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity, FavUserListActivity.class);
						intent.putExtra("zensariaId", mDatas.get(position).zensariaId + "");
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(0).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(0).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(1).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(1).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(2).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(2).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(3).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(3).nickName);
						startActivity(intent);
					}
				});
				viewHolder.llFav.getChildAt(4).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						Intent intent = new Intent(mActivity, OtherUserActivity.class);
						intent.putExtra("name", mDatas.get(position).zensariaLikeList.get(4).nickName);
						startActivity(intent);
					}
				});
			}
		}

		/**
		 * distance is in metres and duration in seconds, both as numeric strings; a null or
		 * non-numeric value throws NumberFormatException. Minutes are the remainder after hours:
		 * distance "5230" and duration "3725" show 5.23 公里, 1 小时, 2 分钟, 5 秒.
		 */
		private String getTrackH5(String distance, String duration) {
			String kilo = "<font color='#00b0df' >" + Float.parseFloat(distance) / 1000 + "</font>公里,";
			// The pace comes from TrackDataUtil.showSpeed, which is given the duration in seconds
			// and the distance in kilometres.
			String speed = "配速" + "<font color='#00b0df' >"
					+ TrackDataUtil.showSpeed(null, Integer.parseInt(duration), Double.parseDouble(distance) / 1000, mActivity)
					+ "</font><br/>";
			String hour = "用时<font color='#00b0df' >" + Integer.parseInt(duration) / 3600 + "</font>小时";
			String min = "<font color='#00b0df' >" + Integer.parseInt(duration) % 3600 / 60 + "</font>分钟";
			String sec = "<font color='#00b0df' >" + Integer.parseInt(duration) % 60 + "</font>秒";
			// The result reads 跑了, then the distance and pace, a line break from <br/>, and then
			// hours, minutes and seconds.
			String sumH5 = "跑了" + kilo + speed + hour + min + sec;
			return sumH5;
		}

		/**
		 * One holder type serves all three layouts. Fields that a layout does not have stay null,
		 * and each branch of getView touches only the views its type looked up, plus the shared
		 * views that every layout provides.
		 */
		final class LSViewHolder {
			// 通用
			private TextView tvName, tvTime, tvContent, tvDelete;
			private CircleImageView ivIcon;
			private ImageView ivAddV;
			private RelativeLayout rlMsg;
			// 普通图片
			private ImageView iv1, iv2, iv3, iv4, iv5, iv6, iv7, iv8, iv0;
			private LinearLayout thumb;
			private ScrollListenerHS hs;
			private HorizontalViewPager vp;
			// 跟踪图片
			private TextView tvTrack;
			private RelativeLayout rlTrack;
			private ImageView ivTrack;
			// 底部点赞列表
			private LinearLayout llShare, llForward, llComment, llFavorite, llFav;
			private TextView tvShare, tvFroNickName, tvFroMsg, tvComment, tvFavNum;
			private ImageView ivIsFav, ivFavNum, ivThumbSel;
			private List<ImageView> iVs;
		}
	}

	// Handles the clicks the fragment registered itself for. The empty view retries the current
	// tab, the two tab labels switch pages (onPageSelected then updates mIsRec), and the
	// like-count icon opens the liker list for the post id stored in its tag.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_empty:
			getNetData();
			break;
		case R.id.tv_friend:
			mHvpContent.setCurrentItem(0);
			break;
		case R.id.tv_recommend:
			mHvpContent.setCurrentItem(1);
			break;
		case R.id.iv_fav_num:
			Intent intent = new Intent(mActivity, FavUserListActivity.class);
			intent.putExtra("zensariaId", (String) v.getTag());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	// Asks the server for a share link for the run first, and shows a dialog with three share
	// targets only when meta.success is true; a failed request or an unsuccessful response shows
	// nothing. The link goes into mShareUrl, and sharePic is the image attached to each share.
	private void shareDia(final String runId, final String sharePic) {
		String url = URLConstant.SHARERUNING + "?" + "userCode=" + CacheUtils.getString(mActivity, "token", "")
				+ "&validateCode=1&runId=" + runId;
		NetUtil.getNetData(mActivity, null, url, new NetUtil.NetCallBack() {

			@Override
			public void onResponse(String json) {
				ShareBean shareBean = new Gson().fromJson(json, ShareBean.class);
				// Gson returns null for an empty body, and this check catches that before meta is
				// read.
				if (null != shareBean) {
					if (shareBean.meta.success) {
						mShareUrl = shareBean.data.url;
						final Dialog dialog = new AlertDialog.Builder(mActivity).create();
						LinearLayout layout = (LinearLayout) View.inflate(mActivity, R.layout.dialog_share, null);
						ImageView mIvCircle = (ImageView) layout.findViewById(R.id.iv_friend_circle);
						ImageView mIvWeChat = (ImageView) layout.findViewById(R.id.iv_wechat);
						ImageView mIvSina = (ImageView) layout.findViewById(R.id.iv_sina_weibo);
						ImageView mIvClose = (ImageView) layout.findViewById(R.id.iv_close);
						mIvCircle.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Each button builds a ShareAction for one platform with the run
								// title, the link and the picture. Outcomes come back through
								// mShareListener as toasts.
								new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
										.withTitle(getString(R.string.share_run_title)).withTargetUrl(mShareUrl)
										.withMedia(new UMImage(mActivity, sharePic)).setListenerList(mShareListener)
										.share();
							}
						});
						mIvWeChat.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								new ShareAction(mActivity).setPlatform(SHARE_MEDIA.WEIXIN)
										.withTitle(getString(R.string.share_run_title))
										.withText(getString(R.string.share_run_title))
										.withTargetUrl(mShareUrl).withMedia(new UMImage(mActivity, sharePic))
										.setListenerList(mShareListener).share();
							}
						});
						mIvSina.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								new ShareAction(mActivity).setPlatform(SHARE_MEDIA.SINA)
										.withText(getString(R.string.share_run_title)).withTargetUrl(mShareUrl)
										.withMedia(new UMImage(mActivity, sharePic)).setCallback(mShareListener)
										.share();
							}
						});
						mIvClose.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View arg0) {
								dialog.dismiss();
							}
						});
						// The dialog can be closed only with the close icon, not with the back key
						// or a tap outside it.
						dialog.setCancelable(false);
						dialog.show();
						// The custom layout is set after show(), because AlertDialog installs its
						// own content when it is first shown and would replace a layout set
						// earlier.
						dialog.getWindow().setContentView(layout);
					}
				}
			}

			@Override
			public void onError(Call call, Exception e) {

			}
		});
	}

	// Rounds a strip scroll position down to a multiple of mPicW: curX 200 with mPicW 70 gives 2 ×
	// 70 = 140. Positions are floored, not rounded, so a strip that stops just short of the next
	// thumbnail snaps back to the previous one.
	protected int calThumbP(int curX) {
		int p = (curX / mPicW);
		return p * mPicW;
	}

	// 条目内图片ViewPager适配器
	class MyVPAdapter extends PagerAdapter {
		/**
		 * Row index in the feed, fixed at construction. The adapter reads mDatas or mDatas2
		 * according to mIsRec each time it is asked, not according to the list the row came from.
		 */
		private int pos;

		public MyVPAdapter(int position) {
			pos = position;
		}

		@Override
		public int getCount() {
			return mIsRec ? mDatas2.get(pos).imgList.size() : mDatas.get(pos).imgList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are the inflated views themselves, so comparing identity is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page requests a width × width version of its picture from the image server,
			// decoded as RGB_565 and passed through CropSquareTransformation.
			View view = View.inflate(mActivity, R.layout.item_zensaria_vp, null);
			ImageView ivPic = (ImageView) view.findViewById(R.id.iv_big_pic);
			if (mIsRec) {
				Picasso.with(mActivity)
						.load(mDatas2.get(pos).imgList.get(position).imageUrl + "?imageView2/1/w/"
								+ MyApplication.mWinWidth + "/h/" + MyApplication.mWinWidth + "/interlace/1")
						.config(Bitmap.Config.RGB_565).transform(new CropSquareTransformation()).into(ivPic);
			} else {
				Picasso.with(mActivity)
						.load(mDatas.get(pos).imgList.get(position).imageUrl + "?imageView2/1/w/"
								+ MyApplication.mWinWidth + "/h/" + MyApplication.mWinWidth + "/interlace/1")
						.config(Bitmap.Config.RGB_565).transform(new CropSquareTransformation()).into(ivPic);
			}
			// Tapping a picture opens BigImgAc at that page, with every image URL of the post and
			// one extra string per image.
			ivPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, BigImgAc.class);
					intent.putExtra("pic_position", position);
					List<String> data = new ArrayList<String>();
					List<String> extra = new ArrayList<String>();
					if (mIsRec) {
						for (int i = 0; i < mDatas2.get(pos).imgList.size(); i++) {
							data.add(mDatas2.get(pos).imgList.get(i).imageUrl);
							// One entry per image, in the form zensariaId_likeCount_commentCount, for
							// example "12_3_5".
							extra.add(mDatas2.get(pos).zensariaId + "_" + mDatas2.get(pos).likeCount + "_"
									+ mDatas2.get(pos).commentCount);
						}
					} else {
						for (int i = 0; i < mDatas.get(pos).imgList.size(); i++) {
							data.add(mDatas.get(pos).imgList.get(i).imageUrl);
							extra.add(mDatas.get(pos).zensariaId + "_" + mDatas.get(pos).likeCount + "_"
									+ mDatas.get(pos).commentCount);
						}
					}
					intent.putExtra("img", (ArrayList<String>) data);
					intent.putExtra("extra", (ArrayList<String>) extra);
					mActivity.startActivity(intent);
				}
			});
			container.addView(view);
			return view;
		}
	}

	// Fills the nine thumbnail slots. The first length slots load a 150×150 version of each image
	// and switch the row's pager to that page when tapped; the remaining slots are GONE. With
	// length 3, slots 0 to 2 show and slots 3 to 8 hide; images past the ninth get no thumbnail.
	public void initThumb2(List<ImageView> mIvs, int length, final HorizontalViewPager vp, final int pos) {
		int size = UIUtil.dip2px(getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_size));
		for (int i = 0; i < 9; i++) {
			if (i < length) {
				mIvs.get(i).setVisibility(View.VISIBLE);
				if (mIsRec) {
					Picasso.with(mActivity).load(mDatas2.get(pos).imgList.get(i).imageUrl + "?imageView2/1/w/150/h/150/interlace/1")
					    .config(Bitmap.Config.ALPHA_8).resize(size, size)
						.into(mIvs.get(i));
				} else {
					Picasso.with(mActivity).load(mDatas.get(pos).imgList.get(i).imageUrl + "?imageView2/1/w/150/h/150/interlace/1")
						.config(Bitmap.Config.ALPHA_8).resize(size, size)
						.into(mIvs.get(i));
				}
				final int position = i;
				mIvs.get(i).setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						vp.setCurrentItem(position);
					}
				});
			} else {
				mIvs.get(i).setVisibility(View.GONE);
			}
		}
	}

	// 好友/推荐页ViewPager适配器
	class MyVPAdapter2 extends PagerAdapter {
		@Override
		public int getCount() {
			// Two pages: page 0 is the friend feed and page 1 the recommend feed.
			return 2;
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
			// Both pages inflate the same list layout. mFriView and mRecView keep the first view
			// inflated for their page, while mLv, mLv2 and mTvEmpty are reassigned to each newly
			// inflated view.
			View view = View.inflate(mActivity, R.layout.fragment_zensaria_friend, null);
			if (position == 0) {
				if (mFriView == null) {
					mFriView = view;
				} else {
					mFriView.setVisibility(View.VISIBLE);
					if (mRecView != null) {
						mRecView.setVisibility(View.GONE);
					}
				}
				mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
				mLv = (RefreshListView) view.findViewById(R.id.lv_list);
				mTvEmpty.setOnClickListener(ZensariaFragment2.this);
				mLv.setAdapter(mAdapter);

				// When a row scrolls off and enters the recycle heap, its strip and pager are
				// reset to the first picture, so a reused view does not open in the middle of a
				// gallery. Only rows at list positions above 1 are reset, and on this page only
				// while mIsClear is false.
				mLv.setRecyclerListener(new RecyclerListener() {

					@Override
					public void onMovedToScrapHeap(View view) {
						if (!mIsClear) {
							if (mLv != null && view != null) {
								if (mLv.getPositionForView(view) > 1) {
									ScrollListenerHS hs = (ScrollListenerHS) view.findViewById(R.id.hs);
									if (hs != null) {
										hs.smoothScrollTo(0, 0);
									}
									HorizontalViewPager vp = (HorizontalViewPager) view.findViewById(R.id.vp);
									if (vp != null) {
										vp.setCurrentItem(0);
									}
								}
							}
						}
					}
				});

				// Pull-to-refresh sets the clear flag and clears mIsBottom before fetching.
				// Load-more marks the list as loading and clears the flag, so the stored offset is
				// sent.
				mLv.setOnRefreshingListioner(new OnRefreshingListioner() {

					@Override
					public void onRefreshing(View view) {
						mIsClear = true;
						mLv.mIsBottom = false;
						getNetData();
					}

					@Override
					public void onLoadMore(View view) {
						mLv.showFooter(false);
						mIsClear = false;
						mLv.mIsLoadMore = true;
						getNetData();
					}
				});
			} else if (1 == position) {
				if (mRecView == null) {
					mRecView = view;
				} else {
					mRecView.setVisibility(View.VISIBLE);
					if (mFriView != null) {
						mFriView.setVisibility(View.GONE);
					}
				}
				mTvEmpty = (TextView) view.findViewById(R.id.tv_empty);
				mLv2 = (RefreshListView) view.findViewById(R.id.lv_list);
				mTvEmpty.setOnClickListener(ZensariaFragment2.this);
				mLv2.setAdapter(mAdapter2);

				// Same reset as on the friend page, without the mIsClear condition.
				mLv2.setRecyclerListener(new RecyclerListener() {

					@Override
					public void onMovedToScrapHeap(View view) {
						if (mLv2 != null && view != null) {
							if (mLv2.getPositionForView(view) > 1) {
								ScrollListenerHS hs = (ScrollListenerHS) view.findViewById(R.id.hs);
								if (hs != null) {
									hs.smoothScrollTo(0, 0);
								}
								HorizontalViewPager vp = (HorizontalViewPager) view.findViewById(R.id.vp);
								if (vp != null) {
									vp.setCurrentItem(0);
								}
							}
						}
					}
				});

				// Same refresh and load-more wiring as page 0, using mIsClear2 and mLv2.
				mLv2.setOnRefreshingListioner(new OnRefreshingListioner() {

					@Override
					public void onRefreshing(View view) {
						mIsClear2 = true;
						mLv2.mIsBottom = false;
						getNetData();
					}

					@Override
					public void onLoadMore(View view) {
						mLv2.showFooter(false);
						mIsClear2 = false;
						mLv2.mIsLoadMore = true;
						getNetData();
					}
				});
			}
			container.addView(view);
			return view;
		}
	}

	// Passes activity results on to UMShareAPI, so the share SDK can finish share flows that
	// return through this fragment.
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UMShareAPI.get(mActivity).onActivityResult(requestCode, resultCode, data);
	}

	// Shows a short toast for each share outcome: success, failure or cancellation.
	class ShareListener implements UMShareListener {
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mActivity, " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, " 分享取消了", Toast.LENGTH_SHORT).show();
		}
	}
}
