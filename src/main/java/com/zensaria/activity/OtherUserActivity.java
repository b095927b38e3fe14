/*
 * Shows another user's profile screen: a header with the user's details, then three tabs holding
 * running statistics, a photo grid and a paged feed of posts, each fetched with a token-carrying
 * GET request built from the name passed in the launching Intent. onCreate builds the views
 * through initView, which ends by calling initData; that call starts the profile request and opens
 * tab 1, and it allocates the photo list that the grid adapter wraps just afterwards. changeTab
 * swaps which content view is visible and fetches a tab's data only when it has none yet or the
 * last response failed. The inner MyAdapter builds the feed rows, pairing a HorizontalViewPager of
 * pictures with a ScrollListenerHS thumbnail strip, updating likes in place and opening detail,
 * forward, share and chat screens. Follow state is kept in mIsAtten and returned to the caller,
 * with the launch position, when the screen is left.
 */
package com.zensaria.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zensaria.ForwordActivity;
import com.zensaria.OtherAttensActivity;
import com.zensaria.OtherFansActivity;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.AddLikeBean;
import com.zensaria.bean.BestRecordBean;
import com.zensaria.bean.CareerBean;
import com.zensaria.bean.PhotosBean;
import com.zensaria.bean.ShareBean;
import com.zensaria.bean.UserIndexBean;
import com.zensaria.bean.ZensariaBean;
import com.zensaria.hy.DemoHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.CropSquareTransformation;
import com.zensaria.util.NetUtil;
import com.zensaria.util.NetUtil.NetCallBack;
import com.zensaria.util.TimeUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.TrackDataUtil;
import com.zensaria.util.UIUtil;
import com.zensaria.view.CircleImageView;
import com.zensaria.view.GridViewForScrollView;
import com.zensaria.view.HorizontalViewPager;
import com.zensaria.view.ListViewForScrollView;
import com.zensaria.view.ObservableScrollView;
import com.zensaria.view.ScrollListenerHS;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

/**
 * Expects a "name" extra identifying whose profile to show, and optionally a "pos" extra that is
 * handed back in the result. Every profile, statistics, photo and feed request carries that name,
 * URL-encoded, next to the cached "token".
 */
public class OtherUserActivity extends BaseTitleActivity {
	/**
	 * Nickname of the profile being shown. Compared against the cached "nickName" so the viewer
	 * cannot message or unfollow their own profile.
	 */
	private String mName;

	private GridViewForScrollView mGvPhoto;

	private LinearLayout mLlTab;
	private TextView mTvAddr;
	private TextView mTvId;
	private TextView mTvSign;
	private TextView mTvDynamic;
	private TextView mTvFan;
	private TextView mTvAtten;
	private TextView mTvAttenBt;
	private TextView mTvSend;
	private CircleImageView mCivIcon;
	private ImageView mIvSex;
	private TextView mTvEmpty;
	private LinearLayout mLlAttens;
	private LinearLayout mLlFans;
	private List<ZensariaBean.TList> mDatas;
	private ObservableScrollView mScrollView;
	private FrameLayout mFlContent;
	/**
	 * Screen y of the inline tab bar, refreshed on each scroll event and compared with the title
	 * height to decide whether the floating tab header shows.
	 */
	private float mOffsetY = 0;
	/**
	 * Reused on every scroll callback as the output array of getLocationOnScreen, so no array is
	 * allocated per event.
	 */
	int[] location = new int[2];
	private View mFooter;
	private Activity mActivity;
	private LinearLayout mLlORecord;
	private LinearLayout mLlZensaria;
	private LinearLayout mLlPhoto;
	private ImageView mIvPhoto;
	private ImageView mIvZensaria;
	private ImageView mIvRecord;
	/**
	 * Avatar URL from the profile response. Until getUserInfo succeeds it is null, which affects
	 * the full-size avatar view and the user saved before chat.
	 */
	private String mIconUrl;
	private MyAdapter mAdapter;
	private ListViewForScrollView mLv;
	/**
	 * isShow value from the profile response. Value 1 hides the statistics block behind the
	 * privacy hint; it stays 0 until a response arrives.
	 */
	public int mPersonLevel;
	/**
	 * isShow value from the feed response. Value 1 stops items from being appended and turns the
	 * footer into a privacy message.
	 */
	public int mZensariaLevel;
	/**
	 * Written only just before the screen returns: "1" when mIsAtten is true and "2" otherwise.
	 */
	private String mIsFriend;
	/**
	 * Floating copy of the tab bar. It has its own ids (ll_h*) that onClick maps to the same tab
	 * numbers as the inline bar.
	 */
	private LinearLayout mLlHeader;
	private ImageView mIvBg;
	private LinearLayout mLlhRecord;
	private LinearLayout mLlhZensaria;
	private LinearLayout mLlhPhoto;
	private TextView mTvZensaria;
	private TextView mTvRecord;
	private TextView mTvPhoto;
	private ImageView mIvhPhoto;
	private ImageView mIvhZensaria;
	private ImageView mIvhRecord;
	private TextView mTvhZensaria;
	private TextView mTvhRecord;
	private TextView mTvhPhoto;

	/**
	 * Feed row view types. ListView requires every type to fall in 0..getViewTypeCount()-1, so
	 * these three must stay 0, 1 and 2.
	 */
	private final int TYPE_DELETE = 0;
	private final int TYPE_TRACK = 1;
	private final int TYPE_PIC = 2;

	private LinearLayout mLlRecord;
	private TextView tvStep;
	private TextView tvDistance;
	private TextView tvTime;
	private TextView tvCal;
	private RelativeLayout mRlDistance;
	private RelativeLayout mRlSpeed;
	private RelativeLayout mRlFiveTime;
	private RelativeLayout mRlTenTime;
	private RelativeLayout mRlHMTime;
	private RelativeLayout mRlAMTime;
	private TextView tvSpeed;
	private TextView tvSpeedTime;
	private TextView tvDistancef;
	private TextView tvDistanceTime;
	private TextView tvFiveTimef;
	private TextView tvFiveTimeTime;
	private TextView tvTenTimef;
	private TextView tvTenTimeTime;
	private TextView tvHMTimef;
	private TextView tvHMTimeTime;
	private TextView tvAMTimef;
	private TextView tvAMTimeTime;
	private TextView tvHeight;
	private TextView tvBirth;
	private TextView tvAge;
	private TextView tvWeight;
	private TextView tvConstella;
	private TextView tvRunAge;
	private TextView mTvSecretHint;
	private CareerBean careerBean;
	private PhotosBean photosBean;
	/**
	 * Launch position, or -1 when the caller passed no "pos"; it is sent back unchanged in the
	 * result Intent.
	 */
	private int mOutPos;
	/**
	 * Chat account name from the profile response. Used as the "userId" for ChatActivity; it is
	 * null until getUserInfo succeeds.
	 */
	private String mImUserName;
	/**
	 * Scratch like count shared by getView, the like click callbacks and initFav. It only holds
	 * the value of the row handled most recently.
	 */
	private int mFavNum;
	/**
	 * Static handoff for ZensariaDetailsActivity: set to a post's image list right before that
	 * screen opens, because the list is not put in the Intent.
	 */
	public static List<ZensariaBean.TList.ImgList> sPics;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters here. initView needs the inflated layout, and it allocates mPhotoDatas
		// through initData, which must happen before mPhotoAdapter below wraps that list.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_user2);
		mName = getIntent().getStringExtra("name");
		mOutPos = getIntent().getIntExtra("pos", -1);
		mActivity = OtherUserActivity.this;
		initView();
		// Sticky tab header: once the inline tab bar scrolls under the title bar, the floating
		// copy is shown; when it comes back down, the copy is hidden again.
		mScrollView.setScrollViewListener(new ObservableScrollView.ScrollViewListener() {
			@Override
			public void onScrollChanged(ObservableScrollView scrollView, int x,
					int y, int oldx, int oldy) {
				mLlTab.getLocationOnScreen(location);
				mOffsetY = location[1];
				// Example: with sTitleHeight 150, a tab bar top at y=120 shows the header and one
				// at y=300 hides it.
				if (mOffsetY < MyApplication.sTitleHeight) {
					mLlHeader.setVisibility(View.VISIBLE);
				} else {
					mLlHeader.setVisibility(View.GONE);
				}
			}
		});

		// Grid adapter over mPhotoDatas. getPhotos refills that same list and notifies the
		// adapter, so the list reference must never be replaced.
		mPhotoAdapter = new MyBaseAdapter<PhotosBean.TList>(mContext,
				mPhotoDatas, R.layout.item_grid_image) {

			@Override
			public void convert(ComViewHolder helper, PhotosBean.TList item) {
				// Asks the image server for a square a third of the screen wide (1080 px wide
				// gives 360x360), then resizes locally to ouser_photo_size in RGB_565 to cut
				// memory use.
				Picasso.with(mContext)
						.load(item.imageUrl + "?imageView2/1/w/"
								+ MyApplication.mWinWidth / 3 + "/h/"
								+ MyApplication.mWinWidth / 3 + "/interlace/1")
						.resize(OtherUserActivity.this.getResources()
								.getDimensionPixelSize(R.dimen.ouser_photo_size),
								OtherUserActivity.this.getResources()
										.getDimensionPixelSize(R.dimen.ouser_photo_size))
						.config(Bitmap.Config.RGB_565)
						.into((ImageView) helper.getView(R.id.iv_pic));
			}
		};
		mGvPhoto.setAdapter(mPhotoAdapter);
		// Tapping a photo opens the full-size viewer at that index, with every photo URL so the
		// user can page through them all.
		mGvPhoto.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(mContext, BigImgAc.class);
				intent.putExtra("pic_position", position);
				ArrayList<String> data = new ArrayList<>();
				for (int i = 0; i < mPhotoDatas.size(); i++) {
					data.add(mPhotoDatas.get(i).imageUrl);
				}
				intent.putExtra("img", data);
				mContext.startActivity(intent);
			}
		});

		// The footer view must exist before it is attached. It is added before setAdapter, which
		// older ListView versions require.
		initFooter();
		mAdapter = new MyAdapter();
		mLv.addFooterView(mFooter);
		mLv.setAdapter(mAdapter);

		// Recycled rows are reset to their first picture and the thumbnail strip is scrolled back
		// to the start. Without this, a reused view could show the previous post's scroll
		// position.
		mLv.setRecyclerListener(new AbsListView.RecyclerListener() {

			@Override
			public void onMovedToScrapHeap(View view) {
				if (mLv != null) {
					ScrollListenerHS hs = (ScrollListenerHS) view
							.findViewById(R.id.hs);
					if (hs != null) {
						hs.smoothScrollTo(0, 0);
					}
					HorizontalViewPager vp = (HorizontalViewPager) view
							.findViewById(R.id.vp);
					if (vp != null) {
						vp.setCurrentItem(0);
					}
				}
			}
		});

		// With no header views, the footer sits at index mDatas.size(). With 20 loaded posts, a
		// tap at position 20 is the footer and loads the next page.
		mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == mDatas.size()) {
					getZensaria();
				}
			}
		});

		// Width of one thumbnail step: the thumb size plus its margin. Strip offsets are turned
		// into page indexes with it (offset / mPicW) and back with it (page * mPicW).
		mPicW = getResources().getDimensionPixelSize(
				R.dimen.zensaria_thumb_pic_size)
				+ getResources().getDimensionPixelSize(
						R.dimen.zensaria_thumb_pic_margin);
	}

	/**
	 * The footer doubles as the "load more" button. getZensaria may later change its text when the
	 * feed is private.
	 */
	private void initFooter() {
		mFooter = View.inflate(mContext, R.layout.footer_more, null);
		TextView tvMore = (TextView) mFooter.findViewById(R.id.tv_more);
		tvMore.setText("查看更多的Wolfy...");
	}

	@Override
	public void onClick(View v) {
		// The base class sees the click first, then this switch handles the ids registered in
		// initView, initTitle and the feed rows.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.civ_icon:
			// Opens the full-size viewer on the single avatar URL, at index 0.
			Intent iconIntent = new Intent(mActivity, BigImgAc.class);
			iconIntent.putExtra("pic_position", 0);
			ArrayList<String> data = new ArrayList<>();
			data.add(mIconUrl);
			iconIntent.putExtra("img", data);
			mActivity.startActivity(iconIntent);
			break;
		case R.id.tv_send_msg:
			// Self-check by comparing the shown name with the cached own nickname. Messaging
			// yourself only shows a toast.
			if (TextUtils.equals(mName,
					CacheUtils.getString(mContext, "nickName", ""))) {
				ToastUtil.showShortToast(mActivity, "您不能对自己发消息");
			} else {
				// Records the peer's chat name, nickname and avatar before ChatActivity opens,
				// then sends the SENDBROADCAST action after starting it.
				DemoHelper.getInstance().saveUser(mImUserName, mName, mIconUrl);
				Intent intent = new Intent(mContext, ChatActivity.class);
				intent.putExtra("userId", mImUserName);
				startActivity(intent);
				
				sendBroadcast(new Intent(
						"com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
			}
			break;
		case R.id.tv_atten_bt:
			// Follow toggle. mIsAtten picks which endpoint is called, and nothing in the UI
			// changes until the server answers.
			if (TextUtils.equals(mName,
					CacheUtils.getString(mContext, "nickName", ""))) {
				ToastUtil.showShortToast(mActivity, "您不能取消关注自己");
			} else {
				if (mIsAtten) {
					String url = URLConstant.DELFRIEND + "?" + "userCode="
							+ CacheUtils.getString(mContext, "token", "")
							+ "&friendNickName=" + Uri.encode(mName) + "&validateCode=1";
					NetUtil.getNetData(mContext, null,
							url, new NetCallBack() {

								@Override
								public void onResponse(String json) {
									mTvAttenBt.setText("关注");
									mTvSend.setEnabled(false);
									mTvAttenBt
											.setBackgroundResource(R.drawable.atten_blue);
									mTvSend.setBackgroundResource(R.drawable.msg_gray);
									mIsAtten = false;
									// Parses the displayed fan count. This relies on the text
									// being an integer, which getUserInfo keeps by writing "0"
									// when fansCount is null.
									mTvFan.setText(Integer.parseInt(mTvFan
											.getText().toString()) - 1 + "");
								}

								// Errors are ignored, so a failed request leaves both the button
								// and mIsAtten unchanged.
								@Override
								public void onError(Call call, Exception exception) {
								}
							});
				} else {
					String url = URLConstant.ADDATTENTION + "?" + "userCode="
							+ CacheUtils.getString(mContext, "token", "")
							+ "&friendNickName=" + Uri.encode(mName) + "&validateCode=1";
					NetUtil.getNetData(mContext, null,
							url, new NetCallBack() {

								@Override
								public void onResponse(String json) {
									// After a follow succeeds, messaging is enabled and the fan
									// count shown goes up by one.
									mIsAtten = true;
									mTvAttenBt.setText("已关注");
									mTvSend.setEnabled(true);
									mTvAttenBt
											.setBackgroundResource(R.drawable.msg_gray);
									mTvSend.setBackgroundResource(R.drawable.atten_blue);
									mTvFan.setText(Integer.parseInt(mTvFan
											.getText().toString()) + 1 + "");
								}

								@Override
								public void onError(Call call, Exception exception) {
								}
							});
				}
			}
			break;
		case R.id.ll_fans:
			Intent fanIntent = new Intent(mActivity, OtherFansActivity.class);
			fanIntent.putExtra("name", mName);
			startActivity(fanIntent);
			break;
		case R.id.ll_attens:
			Intent attenIntent = new Intent(mActivity, OtherAttensActivity.class);
			attenIntent.putExtra("name", mName);
			startActivity(attenIntent);
			break;
		case R.id.ll_orecord:
			// Each tab id in the inline bar and in the floating header maps to the same number: 0
			// statistics, 1 photos, 2 feed.
			mType = 0;
			changeTab(mType);
			break;
		case R.id.ll_grally:
			mType = 1;
			changeTab(mType);
			break;
		case R.id.ll_zensaria:
			mType = 2;
			changeTab(mType);
			break;
		case R.id.ll_hrecord:
			mType = 0;
			changeTab(mType);
			break;
		case R.id.ll_hgrally:
			mType = 1;
			changeTab(mType);
			break;
		case R.id.ll_hwolfy:
			mType = 2;
			changeTab(mType);
			break;
		case R.id.title_left:
			// The title back arrow builds the same result as onBackPressed: the launch position
			// plus isFriend "1" or "2" taken from mIsAtten.
			Intent backData = new Intent();
			backData.putExtra("pos", mOutPos);
			if (mIsAtten) {
				mIsFriend = "1";
			} else {
				mIsFriend = "2";
			}
			backData.putExtra("isFriend", mIsFriend);
			// The result code is RESULT_CANCELED even though data is attached, so the caller has
			// to read the extras under that code.
			setResult(RESULT_CANCELED, backData);
			finish();
			break;
		case R.id.iv_fav_num:
			// The row's zensariaId comes from the view tag set in getView. This path also sends a
			// "number" extra of 10.
			Intent intent = new Intent(mActivity, FavUserListActivity.class);
			intent.putExtra("number", 10);
			intent.putExtra("zensariaId", (String) v.getTag());
			startActivity(intent);
			break;
		}
	}

	/**
	 * Loads the header profile and the personal details shown on the statistics tab. It also
	 * decides the initial follow state and the chat name.
	 */
	private void getUserInfo() {
		String url = URLConstant.ADMININDEX + "?" + "userCode="
				+ CacheUtils.getString(mContext, "token", "") + "&nickName="
				+ Uri.encode(mName) + "&actionCode=2";
		NetUtil.getNetData(mContext, null, url, new NetCallBack() {

			@Override
			public void onResponse(String json) {
				// Gson returns null for an empty body, hence the null check. A response whose
				// meta.success is false is dropped silently.
				UserIndexBean userIndexBean = new Gson().fromJson(json,
						UserIndexBean.class);
				if (userIndexBean != null) {
					if (userIndexBean.meta.success) {
						mPersonLevel = userIndexBean.entity.isShow;
						// isShow 1 hides the statistics block here as well, so it stays hidden
						// even if that tab was never opened.
						if (1 == mPersonLevel) {
							mLlRecord.setVisibility(View.GONE);
							mTvSecretHint.setVisibility(View.VISIBLE);
						}
						mImUserName = userIndexBean.entity.imUserName;
						// Cover image, falling back to the bundled header background when the URL
						// is null or empty.
						if (userIndexBean.entity.imageCoverUrl != null
								&& !TextUtils
										.isEmpty(userIndexBean.entity.imageCoverUrl)) {
							Picasso.with(mActivity)
									.load(userIndexBean.entity.imageCoverUrl)
									.config(Bitmap.Config.RGB_565)
									.into(mIvBg);
						} else {
							mIvBg.setImageResource(R.drawable.user_header_bg);
						}
						
						mTvId.setText("ID: " + userIndexBean.entity.userNo);
						// With an area, the address is the city without its last character plus
						// the area; otherwise the province without its last character plus the
						// city. A five-character city becomes four characters.
						if (userIndexBean.entity.area != null
								&& !TextUtils.isEmpty(userIndexBean.entity.area)) {
							if (userIndexBean.entity.city != null) {
								mTvAddr.setText(userIndexBean.entity.city
										.substring(
												0,
												userIndexBean.entity.city
														.length() - 1)
										+ " "
										+ userIndexBean.entity.area);
							}
						} else {
							if (userIndexBean.entity.city != null
									&& userIndexBean.entity.province != null) {
								mTvAddr.setText(userIndexBean.entity.province
										.substring(
												0,
												userIndexBean.entity.province
														.length() - 1)
										+ " " + userIndexBean.entity.city);
							}
						}
						mTvSign.setText(userIndexBean.entity.signature);
						// Only sex 2 gets the female icon; 1 and any other value get the male
						// icon.
						if (2 == userIndexBean.entity.sex) {
							mIvSex.setImageResource(R.drawable.female);
						} else if (1 == userIndexBean.entity.sex) {
							mIvSex.setImageResource(R.drawable.male);
						} else {
							mIvSex.setImageResource(R.drawable.male);
						}
						// isFriend "1" means followed and messaging enabled, "2" means not
						// followed and messaging disabled, and "0" hides the follow button while
						// setting mIsAtten to true.
						if (TextUtils.equals("1", userIndexBean.entity.isFriend)) {
							mIsAtten = true;
							mTvAttenBt.setText("已关注");
							mTvSend.setEnabled(true);
							mTvAttenBt
									.setBackgroundResource(R.drawable.msg_gray);
							mTvSend.setBackgroundResource(R.drawable.atten_blue);
						} else if (TextUtils.equals("2",
								userIndexBean.entity.isFriend)) {
							mTvAttenBt.setText("关注");
							mTvSend.setEnabled(false);
							mTvAttenBt
									.setBackgroundResource(R.drawable.atten_blue);
							mTvSend.setBackgroundResource(R.drawable.msg_gray);
							mIsAtten = false;
						} else if (TextUtils.equals("0",
								userIndexBean.entity.isFriend)) {
							mIsAtten = true;
							mTvAttenBt.setVisibility(View.GONE);
						}
						// Null counts are shown as "0". The follow toggle later parses the fan
						// count text as an integer.
						if (userIndexBean.entity.fansCount == null) {
							mTvFan.setText("0");
						} else {
							mTvFan.setText(userIndexBean.entity.fansCount);
						}

						if (userIndexBean.entity.friendCount == null) {
							mTvAtten.setText("0");
						} else {
							mTvAtten.setText(userIndexBean.entity.friendCount);
						}
						if (userIndexBean.entity.zensariaCount == null) {
							mTvDynamic.setText("0");
						} else {
							mTvDynamic.setText(userIndexBean.entity.zensariaCount);
						}
						mIconUrl = userIndexBean.entity.imageUrl;
						// Loads the avatar at 50dp square into the circular view, decoded as
						// ALPHA_8.
						Picasso.with(mContext).load(mIconUrl)
								.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
								.config(Bitmap.Config.ALPHA_8)
								.into(mCivIcon);
						// The birthday is parsed with this pattern. A null or unparsable value
						// leaves date null, which skips the birth date, age and constellation
						// lines below.
						SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
								"yyyy-MM-dd hh:mm:ss");
						Date date = null;
						try {
							if (userIndexBean.entity.birthday != null) {
								date = simpleDateFormat
										.parse(userIndexBean.entity.birthday);
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						Calendar calendar = Calendar.getInstance();
						tvHeight.setText(userIndexBean.entity.height + "cm");
						if (date != null) {
							calendar.setTime(date);
							Calendar today = Calendar.getInstance();
							// Age is the year difference, reduced by one when this year's birthday
							// is still ahead. Calendar months are zero-based on both sides, so a
							// current month index of 4 against a birth month index of 7 subtracts
							// one.
							int age = today.get(Calendar.YEAR)
									- calendar.get(Calendar.YEAR);
							if (today.get(Calendar.MONTH) < calendar.get(Calendar.MONTH)
									|| (today.get(Calendar.MONTH) == calendar.get(Calendar.MONTH)
									&& today.get(Calendar.DATE) < calendar.get(Calendar.DATE))) {
								age--;
							}
							// Birth date shown as month.day, with one added to the zero-based
							// month, so month index 2 and day 9 show "3.9".
							tvBirth.setText((calendar.get(Calendar.MONTH) + 1) + "."
									+ calendar.get(Calendar.DATE));
							tvAge.setText(age + "岁");
						}
						tvWeight.setText(userIndexBean.entity.weight + "kg");
						if (date != null) {
							// The constellation also gets the one-based month and the day of the
							// month.
							tvConstella.setText(TimeUtil.getConstellation(
									calendar.get(Calendar.MONTH) + 1,
									calendar.get(Calendar.DATE)));
						}
						tvRunAge.setText(userIndexBean.entity.runAge + "月");
					}
				}
			}

			@Override
			public void onError(Call call, Exception exception) {
			}
		});
	}

	/**
	 * Fires two independent requests, career totals and best records, that fill different views.
	 * Either one can fail without affecting the other.
	 */
	private void getStatistics() {
		// Sends half of the global sStepNum as "walk" next to the viewed user's name.
		String careerUrl = URLConstant.CAREERTOTALS + "?" + "userCode="
				+ CacheUtils.getString(mActivity, "token", "") + "&walk="
				+ MyApplication.sStepNum / 2 + "&actionCode=2&nickName="
				+ Uri.encode(mName);
		NetUtil.getNetData(mActivity, null, careerUrl,
				new NetCallBack() {

					@Override
					public void onResponse(String json) {
						careerBean = new Gson().fromJson(json, CareerBean.class);
						if (careerBean != null) {
							if (careerBean.meta.success) {
								tvStep.setText(careerBean.entity.pedometer
										+ "");
								// Distance in metres, shown in kilometres with two decimals: 5230
								// becomes "5.23".
								tvDistance.setText(new DecimalFormat("0.00")
										.format(careerBean.entity.distance
												/ (double) 1000) + "");
								// hours is divided by 60.0, so a value of 90 shows as "1.50".
								tvTime.setText(new DecimalFormat("0.00")
										.format(careerBean.entity.hours / 60.0)
										+ "");
								tvCal.setText(new DecimalFormat("0.00")
										.format(careerBean.entity.kCalories)
										+ "");
							}
						}

					}

					@Override
					public void onError(Call call, Exception exception) {
					}
				});

		// Best records. A zero value hides its number view, and a null time shows a placeholder
		// text instead.
		String url = URLConstant.BESTRECORD + "?" + "userCode="
				+ CacheUtils.getString(mContext, "token", "")
				+ "&actionCode=2&nickName=" + Uri.encode(mName);
		NetUtil.getNetData(mContext, null, url, new NetCallBack() {

			@Override
			public void onResponse(String json) {
				BestRecordBean bestBean = new Gson().fromJson(json,
						BestRecordBean.class);
				if (bestBean != null) {
					if (bestBean.meta.success) {
						// Pace in seconds, shown as minutes' and seconds'': 330 becomes 5'30''.
						// The seconds are not zero-padded, so 305 becomes 5'5''.
						if (0 == bestBean.entity.pace) {
							tvSpeed.setVisibility(View.GONE);
						} else {
							tvSpeed.setText(bestBean.entity.pace / 60 + "'"
									+ bestBean.entity.pace % 60 + "''");
							mRlSpeed.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
								}
							});
						}
						if (bestBean.entity.paceTime != null) {
							tvSpeedTime.setText(bestBean.entity.paceTime);
						} else {
							tvSpeedTime.setText("未完成");
						}
						// Best distance in metres, shown as kilometres with two decimals plus
						// "km".
						if (0 == bestBean.entity.distance) {
							tvDistancef.setVisibility(View.GONE);
						} else {
							tvDistancef.setText(new DecimalFormat("0.00")
									.format(bestBean.entity.distance / 1000.0)
									+ "km");
							mRlDistance
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View arg0) {
										}
									});
						}
						if (bestBean.entity.distanceTime != null) {
							tvDistanceTime.setText(bestBean.entity.distanceTime);
						} else {
							tvDistanceTime.setText("未完成");
						}
						// Five-kilometre best in seconds, shown as minutes:seconds without
						// padding: 1505 gives "25:5".
						if (0 == bestBean.entity.fiveKilometer) {
							tvFiveTimef.setVisibility(View.GONE);
						} else {
							if (bestBean.entity.fiveKilometer != 0) {
								tvFiveTimef
										.setText(bestBean.entity.fiveKilometer
												/ 60
												+ ":"
												+ bestBean.entity.fiveKilometer
												% 60);
							}
							mRlFiveTime.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
								}
							});
						}
						if (bestBean.entity.fiveKilometerTime != null) {
							tvFiveTimeTime
									.setText(bestBean.entity.fiveKilometerTime);
						} else {
							tvFiveTimeTime.setText("未完成");
						}
						// Ten-kilometre best, formatted the same way as the five-kilometre value.
						if (0 == bestBean.entity.tenKilometer) {
							tvTenTimef.setVisibility(View.GONE);
						} else {
							if (bestBean.entity.tenKilometer != 0) {
								tvTenTimef
										.setText(bestBean.entity.tenKilometer
												/ 60
												+ ":"
												+ bestBean.entity.tenKilometer
												% 60);
							}
							mRlTenTime.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
								}
							});
						}
						if (bestBean.entity.tenKilometerTime != null) {
							tvTenTimeTime
									.setText(bestBean.entity.tenKilometerTime);
						} else {
							tvTenTimeTime.setText("未完成");
						}
						// Half-marathon best, with the same seconds-to-minutes:seconds formatting.
						if (0 == bestBean.entity.marathonHalf) {
							tvHMTimef.setVisibility(View.GONE);
						} else {
							if (bestBean.entity.marathonHalf != 0) {
								tvHMTimef
										.setText(bestBean.entity.marathonHalf
												/ 60
												+ ":"
												+ bestBean.entity.marathonHalf
												% 60);
							}
							mRlHMTime.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
								}
							});
						}
						if (bestBean.entity.marathonHalfTime != null) {
							tvHMTimeTime
									.setText(bestBean.entity.marathonHalfTime);
						} else {
							tvHMTimeTime.setText("未完成");
						}
						// Full-marathon best, with the same formatting.
						if (0 == bestBean.entity.marathon) {
							tvAMTimef.setVisibility(View.GONE);
						} else {
							if (bestBean.entity.marathon != 0) {
								tvAMTimef.setText(bestBean.entity.marathon / 60
										+ ":" + bestBean.entity.marathon % 60);
							}
							mRlAMTime.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
								}
							});
						}
						if (bestBean.entity.marathonTime != null) {
							tvAMTimeTime.setText(bestBean.entity.marathonTime);
						} else {
							tvAMTimeTime.setText("未完成");
						}
					}
				}
			}

			@Override
			public void onError(Call call, Exception exception) {
			}
		});
	}

	/**
	 * Replaces the whole photo list with the server's list and returns the grid to its top. A
	 * failed response leaves the old list in place.
	 */
	private void getPhotos() {
		String url = URLConstant.PERSONIMAGE + "?" + "userCode="
				+ CacheUtils.getString(mContext, "token", "") + "&nickName="
				+ Uri.encode(mName) + "&actionCode=2";
		NetUtil.getNetData(mContext, null, url, new NetCallBack() {

			@Override
			public void onResponse(String json) {
				photosBean = new Gson().fromJson(json, PhotosBean.class);
				if (photosBean != null) {
					if (photosBean.meta.success) {
						// Clears and refills the list in place, because mPhotoAdapter holds this
						// exact list.
						mPhotoDatas.clear();
						mPhotoDatas.addAll(photosBean.tList);
						mPhotoAdapter.notifyDataSetChanged();
						mGvPhoto.smoothScrollToPositionFromTop(0, 0);
					}
				}
			}

			@Override
			public void onError(Call call, Exception exception) {
			}
		});
	}

	/**
	 * Number of feed items loaded so far, sent as the paging offset. It only grows by the size of
	 * each returned page.
	 */
	private int mOffset = 0;

	private void getZensaria() {
		// Asks for up to 20 posts starting at mOffset, so repeated calls continue where the last
		// page ended.
		String url = URLConstant.WOLFYINDEX + "?" + "userCode="
				+ CacheUtils.getString(mContext, "token", "") + "&nickName="
				+ Uri.encode(mName) + "&validateCode=1" + "&actionCode=2&offset="
				+ mOffset + "&limit=20";
		NetUtil.getNetData(mContext, null, url, new NetCallBack() {

			@Override
			public void onResponse(String json) {
				ZensariaBean zensariaBean = new Gson().fromJson(json, ZensariaBean.class);
				if (zensariaBean != null) {
					if (zensariaBean.meta.success) {
						mZensariaLevel = zensariaBean.data.isShow;
						// isShow 0 means the feed is visible. Each page is appended and the offset
						// advances: 0, then 20 after a full page, then 35 if the next page has 15
						// items.
						if (mZensariaLevel == 0) {
							// An empty page only shows the "end" toast. The offset stays the same,
							// so another footer tap asks for the same range again.
							if (zensariaBean.tList.size() == 0) {
								ToastUtil.showShortToast(mActivity,
										R.string.in_the_end);
							}
							mDatas.addAll(zensariaBean.tList);
							mOffset = mOffset + zensariaBean.tList.size();
							mAdapter.notifyDataSetChanged();
						} else if (1 == mZensariaLevel) {
							mTvSecretHint.setVisibility(View.VISIBLE);
							TextView tv = (TextView) mFooter
									.findViewById(R.id.tv_more);
							tv.setText("当前用户设置了隐私选项");
						}
					}
				}
			}

			@Override
			public void onError(Call call, Exception exception) {
			}
		});
	}

	/**
	 * Switches the visible content between the statistics block, the photo grid and the feed list.
	 * It recolours the icons and labels of both tab bars the same way so they stay in sync.
	 */
	private void changeTab(int type) {
		switch (type) {
		case 0:
			// 个人记录
			if (mPersonLevel == 0) {
				mTvSecretHint.setVisibility(View.GONE);
				mLlRecord.setVisibility(View.VISIBLE);
			} else if (1 == mPersonLevel) {
				mTvSecretHint.setVisibility(View.VISIBLE);
				mLlRecord.setVisibility(View.GONE);
			}
			mGvPhoto.setVisibility(View.GONE);
			mLv.setVisibility(View.GONE);
			mIvPhoto.setImageResource(R.drawable.grally_gray);
			mIvhPhoto.setImageResource(R.drawable.grally_gray);
			mIvZensaria.setImageResource(R.drawable.zensaria_gray);
			mIvhZensaria.setImageResource(R.drawable.zensaria_gray);
			mIvRecord.setImageResource(R.drawable.me_blue);
			mIvhRecord.setImageResource(R.drawable.me_blue);
			mTvRecord.setTextColor(getResources()
					.getColor(R.color.me_beat_text));
			mTvhRecord.setTextColor(getResources().getColor(
					R.color.me_beat_text));
			mTvZensaria.setTextColor(getResources().getColor(R.color.mes_text));
			mTvhZensaria.setTextColor(getResources().getColor(R.color.mes_text));
			mTvPhoto.setTextColor(getResources().getColor(R.color.mes_text));
			mTvhPhoto.setTextColor(getResources().getColor(R.color.mes_text));
			// Loads the statistics when there is no career result yet or the last one failed. A
			// successful result is cached and reused on later visits to the tab.
			if (careerBean == null || !careerBean.meta.success) {
				getStatistics();
			}
			break;
		case 1:
			// 个人相册
			mGvPhoto.setVisibility(View.VISIBLE);
			mLv.setVisibility(View.GONE);
			mLlRecord.setVisibility(View.GONE);
			mIvPhoto.setImageResource(R.drawable.grally_blue);
			mIvhPhoto.setImageResource(R.drawable.grally_blue);
			mIvZensaria.setImageResource(R.drawable.zensaria_gray);
			mIvhZensaria.setImageResource(R.drawable.zensaria_gray);
			mIvRecord.setImageResource(R.drawable.me_gray);
			mIvhRecord.setImageResource(R.drawable.me_gray);
			mTvRecord.setTextColor(getResources().getColor(R.color.mes_text));
			mTvhRecord.setTextColor(getResources().getColor(R.color.mes_text));
			mTvZensaria.setTextColor(getResources().getColor(R.color.mes_text));
			mTvhZensaria.setTextColor(getResources().getColor(R.color.mes_text));
			mTvPhoto.setTextColor(getResources()
					.getColor(R.color.me_beat_text));
			mTvhPhoto.setTextColor(getResources().getColor(
					R.color.me_beat_text));
			// Loads photos only when there is no successful photo response yet.
			if (photosBean == null || !photosBean.meta.success) {
				getPhotos();
			}
			break;
		case 2:
			// 个人Wolfy
			if (mZensariaLevel == 0) {
				mTvSecretHint.setVisibility(View.GONE);
			} else if (1 == mZensariaLevel) {
				mTvSecretHint.setVisibility(View.VISIBLE);
			}
			mGvPhoto.setVisibility(View.GONE);
			mLv.setVisibility(View.VISIBLE);
			mLlRecord.setVisibility(View.GONE);
			mIvPhoto.setImageResource(R.drawable.grally_gray);
			mIvhPhoto.setImageResource(R.drawable.grally_gray);
			mIvZensaria.setImageResource(R.drawable.zensaria_blue);
			mIvhZensaria.setImageResource(R.drawable.zensaria_blue);
			mIvRecord.setImageResource(R.drawable.me_gray);
			mIvhRecord.setImageResource(R.drawable.me_gray);
			mTvRecord.setTextColor(getResources().getColor(R.color.mes_text));
			mTvhRecord.setTextColor(getResources().getColor(R.color.mes_text));
			mTvZensaria.setTextColor(getResources().getColor(
					R.color.me_beat_text));
			mTvhZensaria.setTextColor(getResources().getColor(
					R.color.me_beat_text));
			mTvPhoto.setTextColor(getResources().getColor(R.color.mes_text));
			mTvhPhoto.setTextColor(getResources().getColor(R.color.mes_text));

			// The feed is fetched only when the list is empty. Further pages come from footer
			// taps.
			if (mDatas.size() == 0) {
				getZensaria();
			}
			break;
		}
	}

	/**
	 * Needs the layout from setContentView. It looks up every view, registers this activity as the
	 * click handler for the header and tab controls, and finally calls initData, which starts
	 * network requests.
	 */
	private void initView() {
		initTitle();
		mTvSecretHint = (TextView) findViewById(R.id.tv_secret_hint);
		mIvBg = (ImageView) findViewById(R.id.iv_bg);
		mTvAddr = (TextView) findViewById(R.id.tv_addr);
		mTvId = (TextView) findViewById(R.id.tv_id);
		mTvSign = (TextView) findViewById(R.id.tv_sign);
		mTvDynamic = (TextView) findViewById(R.id.tv_dynamic);
		mLlFans = (LinearLayout) findViewById(R.id.ll_fans);
		mTvFan = (TextView) findViewById(R.id.tv_fan);
		mLlAttens = (LinearLayout) findViewById(R.id.ll_attens);
		mTvAtten = (TextView) findViewById(R.id.tv_atten);
		mTvAttenBt = (TextView) findViewById(R.id.tv_atten_bt);
		mTvSend = (TextView) findViewById(R.id.tv_send_msg);
		mCivIcon = (CircleImageView) findViewById(R.id.civ_icon);
		mIvSex = (ImageView) findViewById(R.id.iv_sex);
		mScrollView = (ObservableScrollView) findViewById(R.id.sv);
		mFlContent = (FrameLayout) findViewById(R.id.fl_content);
		mLlTab = (LinearLayout) findViewById(R.id.ll_tab);
		mLlORecord = (LinearLayout) findViewById(R.id.ll_orecord);
		mLlZensaria = (LinearLayout) findViewById(R.id.ll_zensaria);
		mLlPhoto = (LinearLayout) findViewById(R.id.ll_grally);
		mLlTab = (LinearLayout) findViewById(R.id.ll_tab);
		mLlTab = (LinearLayout) findViewById(R.id.ll_tab);
		mIvPhoto = (ImageView) findViewById(R.id.iv_grally);
		mIvZensaria = (ImageView) findViewById(R.id.iv_zensaria);
		mIvRecord = (ImageView) findViewById(R.id.iv_record);
		mLlHeader = (LinearLayout) findViewById(R.id.ll_header);
		mLlhRecord = (LinearLayout) findViewById(R.id.ll_hrecord);
		mLlhZensaria = (LinearLayout) findViewById(R.id.ll_hwolfy);
		mLlhPhoto = (LinearLayout) findViewById(R.id.ll_hgrally);
		mTvZensaria = (TextView) findViewById(R.id.tv_zensaria);
		mTvRecord = (TextView) findViewById(R.id.tv_record);
		mTvPhoto = (TextView) findViewById(R.id.tv_grally);
		mIvhPhoto = (ImageView) findViewById(R.id.iv_hgrally);
		mIvhZensaria = (ImageView) findViewById(R.id.iv_hwolfy);
		mIvhRecord = (ImageView) findViewById(R.id.iv_hrecord);
		mTvhZensaria = (TextView) findViewById(R.id.tv_hwolfy);
		mTvhRecord = (TextView) findViewById(R.id.tv_hrecord);
		mTvhPhoto = (TextView) findViewById(R.id.tv_hgrally);
		mGvPhoto = (GridViewForScrollView) findViewById(R.id.gv_photo);
		mLv = (ListViewForScrollView) findViewById(R.id.lv_zensaria);

		mLlRecord = (LinearLayout) findViewById(R.id.ll_record);
		// The four total views are looked up inside the statistics block, not the whole window, so
		// these ids only have to be unique within it.
		tvStep = (TextView) mLlRecord.findViewById(R.id.tv_step);
		tvDistance = (TextView) mLlRecord.findViewById(R.id.tv_distance);
		tvTime = (TextView) mLlRecord.findViewById(R.id.tv_time);
		tvCal = (TextView) mLlRecord.findViewById(R.id.tv_cal);

		mRlDistance = (RelativeLayout) findViewById(R.id.rl_distancef);
		mRlSpeed = (RelativeLayout) findViewById(R.id.rl_speedf);
		mRlFiveTime = (RelativeLayout) findViewById(R.id.rl_five_timef);
		mRlTenTime = (RelativeLayout) findViewById(R.id.rl_ten_timef);
		mRlHMTime = (RelativeLayout) findViewById(R.id.rl_hm_timef);
		mRlAMTime = (RelativeLayout) findViewById(R.id.rl_am_timef);
		tvSpeed = (TextView) findViewById(R.id.tv_value);
		tvSpeedTime = (TextView) findViewById(R.id.tv_timef);
		tvDistancef = (TextView) findViewById(R.id.tv_distance_value);
		tvDistanceTime = (TextView) findViewById(R.id.tv_distance_time);
		tvFiveTimef = (TextView) findViewById(R.id.tv_five_time_value);
		tvFiveTimeTime = (TextView) findViewById(R.id.tv_five_time_time);
		tvTenTimef = (TextView) findViewById(R.id.tv_ten_time_value);
		tvTenTimeTime = (TextView) findViewById(R.id.tv_ten_time_time);
		tvHMTimef = (TextView) findViewById(R.id.tv_hm_time_value);
		tvHMTimeTime = (TextView) findViewById(R.id.tv_hm_time_time);
		tvAMTimef = (TextView) findViewById(R.id.tv_am_time_value);
		tvAMTimeTime = (TextView) findViewById(R.id.tv_am_time_time);

		tvHeight = (TextView) findViewById(R.id.tv_height);
		tvBirth = (TextView) findViewById(R.id.tv_birth);
		tvAge = (TextView) findViewById(R.id.tv_age);
		tvWeight = (TextView) findViewById(R.id.tv_weight);
		tvConstella = (TextView) findViewById(R.id.tv_constella);
		tvRunAge = (TextView) findViewById(R.id.tv_run_age);
		// All these views route to onClick through their ids. Feed-row controls get their own
		// listeners in MyAdapter.
		mCivIcon.setOnClickListener(this);
		mLlAttens.setOnClickListener(this);
		mLlFans.setOnClickListener(this);
		mTvAttenBt.setOnClickListener(this);
		mTvSend.setOnClickListener(this);
		mLlPhoto.setOnClickListener(this);
		mLlZensaria.setOnClickListener(this);
		mLlORecord.setOnClickListener(this);
		mLlhPhoto.setOnClickListener(this);
		mLlhZensaria.setOnClickListener(this);
		mLlhRecord.setOnClickListener(this);
		// The floating tab header starts hidden; the scroll listener shows it once the inline bar
		// passes the title.
		mLlHeader.setVisibility(View.GONE);
		// Three photo columns, matching the server-side request width of mWinWidth / 3.
		mGvPhoto.setNumColumns(3);

		initData();
	}

	/**
	 * Creates both lists before anything can write to them. The profile request is started before
	 * tab 1 opens, and opening it triggers the photo request.
	 */
	private void initData() {
		mDatas = new ArrayList<ZensariaBean.TList>();
		mPhotoDatas = new ArrayList<PhotosBean.TList>();
		getUserInfo();
		changeTab(1);
	}

	/**
	 * Sets up the title bar from the base-class fields. Its height is sTitleHeight, and its top
	 * padding is half of that.
	 */
	private void initTitle() {
		mRlTitle = (RelativeLayout) findViewById(R.id.title);
		mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
		mIvTitleLeft.setImageResource(R.drawable.arrow_left);
		mIvTitleLeft.setPadding(10, 0, 0, 10);
		mTvTitleCenter = (TextView) findViewById(R.id.title_center);
		if (mName != null) {
			mTvTitleCenter.setText(mName);
		}
		mIvTitleRight = (ImageView) findViewById(R.id.title_right);
		mIvTitleRight.setVisibility(View.GONE);

		// A title of height 150 gets 75 px of top padding, which pushes the icons below the area
		// covered by the translucent status bar set next.
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				MyApplication.sTitleHeight);
		mRlTitle.setLayoutParams(layoutParams);
		mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 设置透明状态栏,这样才能让 ContentView 向上
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 设置透明导航栏
		mIvTitleLeft.setOnClickListener(this);
	}

	/**
	 * Fetches a share page URL for the run and then shows a dialog with three share targets and a
	 * close button. sharePic is the image attached to every share.
	 */
	private void shareDia(String runId, final String sharePic) {

		String url = URLConstant.SHARERUNING + "?" + "userCode="
				+ CacheUtils.getString(mActivity, "token", "")
				+ "&validateCode=1&runId=" + runId;
		NetUtil.getNetData(mActivity, null, url, new NetCallBack() {

			@Override
			public void onResponse(String json) {
				ShareBean shareBean = new Gson().fromJson(json, ShareBean.class);
				if (shareBean != null) {
					if (shareBean.meta.success) {
						// Stored in a field, so each share button's listener reads the URL of the
						// most recent successful request.
						mShareUrl = shareBean.data.url;
						final Dialog dialog = new AlertDialog.Builder(mActivity)
								.create();
						LinearLayout layout = (LinearLayout) View.inflate(
								mActivity, R.layout.dialog_share, null);
						ImageView mIvCircle = (ImageView) layout
								.findViewById(R.id.iv_friend_circle);
						ImageView mIvWeChat = (ImageView) layout
								.findViewById(R.id.iv_wechat);
						ImageView mIvSina = (ImageView) layout
								.findViewById(R.id.iv_sina_weibo);
						ImageView mIvClose = (ImageView) layout
								.findViewById(R.id.iv_close);
						// Each button builds a fresh ShareAction for its SHARE_MEDIA platform,
						// with the run title, the target URL and the picture. Results go to
						// mShareListener.
						mIvCircle.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								new ShareAction(mActivity)
										.setPlatform(
												SHARE_MEDIA.WEIXIN_CIRCLE)
										.withTitle(
												getString(R.string.share_run_title))
										.withTargetUrl(mShareUrl)
										.withMedia(
												new UMImage(mActivity,
														sharePic))
										.setListenerList(mShareListener)
										.share();
							}
						});
						mIvWeChat.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								new ShareAction(mActivity)
										.setPlatform(SHARE_MEDIA.WEIXIN)
										.withTitle(
												getString(R.string.share_run_title))
										.withText(
												getString(R.string.share_run_title))
										.withTargetUrl(mShareUrl)
										.withMedia(
												new UMImage(mActivity,
														sharePic))
										.setListenerList(mShareListener)
										.share();
							}
						});
						mIvSina.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								new ShareAction(mActivity)
										.setPlatform(SHARE_MEDIA.SINA)
										.withText(
												getString(R.string.share_run_title))
										.withTargetUrl(mShareUrl)
										.withMedia(
												new UMImage(mActivity,
														sharePic))
										.setCallback(mShareListener).share();
							}
						});
						mIvClose.setOnClickListener(new OnClickListener() {

							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						// Not cancelable, so the close icon is the only way to dismiss it other
						// than sharing.
						dialog.setCancelable(false);
						dialog.show();
						// The custom layout is set on the dialog's window after show(), replacing
						// the empty AlertDialog content.
						dialog.getWindow().setContentView(layout);
					}
				}
			}

			@Override
			public void onError(Call call, Exception exception) {
			}
		});
	}

	private int mType;
	private boolean mIsAtten;
	private MyBaseAdapter<PhotosBean.TList> mPhotoAdapter;
	private List<PhotosBean.TList> mPhotoDatas;
	private String mShareUrl;

	/**
	 * Adapter for the feed list. Each post gets one of three row layouts, and its like, share and
	 * comment controls work straight on the shared mDatas entries.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null list reports zero rows, so the list can be drawn before initData runs.
			return mDatas != null ? mDatas.size() : 0;
		}

		/**
		 * Item objects and ids are not used; click handlers read mDatas by position.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public int getItemViewType(int position) {
			// oldStatus 1 takes precedence and gives TYPE_DELETE; otherwise status 3 gives
			// TYPE_TRACK and anything else TYPE_PIC. So status 3 with oldStatus 1 still renders as
			// the delete layout.
			return 1 == mDatas.get(position).oldStatus ? TYPE_DELETE
					: (3 == mDatas.get(position).status ? TYPE_TRACK : TYPE_PIC);
		}

		@Override
		public int getViewTypeCount() {
			// Must match the number of TYPE_* constants, because ListView keeps one recycle pool
			// per type.
			return 3;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Kept final so the click listeners below can choose the detail and share behaviour by
			// type.
			final int type = getItemViewType(position);
			LSViewHolder viewHolder = null;

			switch (type) {
			case TYPE_DELETE:
				// Rows are inflated and their holder filled only when there is no view to reuse.
				// Recycled views of the same type reuse their tagged holder.
				if (convertView == null) {
					convertView = View.inflate(mActivity,
							R.layout.item_zensaria_delet, null);
					viewHolder = new LSViewHolder();
					viewHolder.rlMsg = (RelativeLayout) convertView
							.findViewById(R.id.rl_msg);
					viewHolder.ivIcon = (CircleImageView) convertView
							.findViewById(R.id.iv_icon);
					viewHolder.ivAddV = (ImageView) convertView
							.findViewById(R.id.iv_addv);
					viewHolder.tvName = (TextView) convertView
							.findViewById(R.id.tv_username);
					viewHolder.tvTime = (TextView) convertView
							.findViewById(R.id.tv_time);
					viewHolder.tvContent = (TextView) convertView
							.findViewById(R.id.tv_msg);
					viewHolder.llShare = (LinearLayout) convertView
							.findViewById(R.id.ll_share);
					viewHolder.tvShare = (TextView) convertView
							.findViewById(R.id.tv_share);
					viewHolder.llForward = (LinearLayout) convertView
							.findViewById(R.id.ll_forward);
					viewHolder.tvFroNickName = (TextView) convertView
							.findViewById(R.id.tv_fro_name);
					viewHolder.tvFroMsg = (TextView) convertView
							.findViewById(R.id.tv_fro_msg);
					viewHolder.llComment = (LinearLayout) convertView
							.findViewById(R.id.ll_comment);
					viewHolder.tvComment = (TextView) convertView
							.findViewById(R.id.tv_comment);
					viewHolder.llFavorite = (LinearLayout) convertView
							.findViewById(R.id.ll_favorite);
					viewHolder.ivFavNum = (ImageView) convertView
							.findViewById(R.id.iv_fav_num);
					viewHolder.ivIsFav = (ImageView) convertView
							.findViewById(R.id.iv_fav);
					viewHolder.tvFavNum = (TextView) convertView
							.findViewById(R.id.tv_fav_num);
					viewHolder.llFav = (LinearLayout) convertView
							.findViewById(R.id.ll_fav);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (LSViewHolder) convertView.getTag();
				}
				// In this layout the share control is disabled and the forward block always shows
				// the original poster's nickname.
				viewHolder.llShare.setEnabled(false);
				viewHolder.llForward.setVisibility(View.VISIBLE);
				viewHolder.tvFroNickName.setText("@"
						+ mDatas.get(position).shareNickName);
				break;
			case TYPE_TRACK:
				if (convertView == null) {
					convertView = View.inflate(mActivity,
							R.layout.item_zensaria_track, null);
					viewHolder = new LSViewHolder();
					viewHolder.rlMsg = (RelativeLayout) convertView
							.findViewById(R.id.rl_msg);
					viewHolder.ivIcon = (CircleImageView) convertView
							.findViewById(R.id.iv_icon);
					viewHolder.ivAddV = (ImageView) convertView
							.findViewById(R.id.iv_addv);
					viewHolder.tvName = (TextView) convertView
							.findViewById(R.id.tv_username);
					viewHolder.tvTime = (TextView) convertView
							.findViewById(R.id.tv_time);
					viewHolder.tvContent = (TextView) convertView
							.findViewById(R.id.tv_msg);
					viewHolder.rlTrack = (RelativeLayout) convertView
							.findViewById(R.id.rl_track);
					viewHolder.ivTrack = (ImageView) convertView
							.findViewById(R.id.iv_track);
					viewHolder.tvTrack = (TextView) convertView
							.findViewById(R.id.tv_track);
					viewHolder.llShare = (LinearLayout) convertView
							.findViewById(R.id.ll_share);
					viewHolder.tvShare = (TextView) convertView
							.findViewById(R.id.tv_share);
					viewHolder.llShare = (LinearLayout) convertView
							.findViewById(R.id.ll_share);
					viewHolder.tvComment = (TextView) convertView
							.findViewById(R.id.tv_comment);
					viewHolder.llComment = (LinearLayout) convertView
							.findViewById(R.id.ll_comment);
					viewHolder.llFavorite = (LinearLayout) convertView
							.findViewById(R.id.ll_favorite);
					viewHolder.ivFavNum = (ImageView) convertView
							.findViewById(R.id.iv_fav_num);
					viewHolder.ivIsFav = (ImageView) convertView
							.findViewById(R.id.iv_fav);
					viewHolder.tvFavNum = (TextView) convertView
							.findViewById(R.id.tv_fav_num);
					viewHolder.llFav = (LinearLayout) convertView
							.findViewById(R.id.ll_fav);
					convertView.setTag(viewHolder);
				} else {
					viewHolder = (LSViewHolder) convertView.getTag();
				}

				// Track rows show the first image as the route picture, so they need at least one
				// entry in imgList.
				Picasso.with(mActivity)
						.load(mDatas.get(position).imgList.get(0).imageUrl)
						.resize(UIUtil.dip2px(65), UIUtil.dip2px(100))
						.config(Bitmap.Config.ALPHA_8)
						.into(viewHolder.ivTrack);
				// distance and duration are numeric strings. getTrackH5 parses them into the
				// coloured summary rendered through Html.fromHtml.
				viewHolder.tvTrack
						.setText(Html.fromHtml(getTrackH5(
								mDatas.get(position).distance,
								mDatas.get(position).duration)));
				// Opens the run record with type "3" and the row's runId.
				viewHolder.rlTrack.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mActivity,
								RecordDetailActivity.class);
						intent.putExtra("type", "3");
						intent.putExtra("runId", mDatas.get(position).runId);
						startActivity(intent);
					}
				});
				viewHolder.tvShare.setText("分享");
				break;
			case TYPE_PIC:
				if (convertView == null) {
					convertView = View.inflate(mActivity,
							R.layout.item_zensaria_pic, null);
					viewHolder = new LSViewHolder();
					viewHolder.rlMsg = (RelativeLayout) convertView
							.findViewById(R.id.rl_msg);
					viewHolder.ivIcon = (CircleImageView) convertView
							.findViewById(R.id.iv_icon);
					viewHolder.ivAddV = (ImageView) convertView
							.findViewById(R.id.iv_addv);
					viewHolder.tvName = (TextView) convertView
							.findViewById(R.id.tv_username);
					viewHolder.tvTime = (TextView) convertView
							.findViewById(R.id.tv_time);
					viewHolder.tvContent = (TextView) convertView
							.findViewById(R.id.tv_msg);
					viewHolder.ivThumbSel = (ImageView) convertView
							.findViewById(R.id.iv_thumb_selected);
					viewHolder.hs = (ScrollListenerHS) convertView
							.findViewById(R.id.hs);
					viewHolder.vp = (HorizontalViewPager) convertView
							.findViewById(R.id.vp);
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							MyApplication.mWinWidth, MyApplication.mWinWidth);
					viewHolder.vp.setLayoutParams(params);
					viewHolder.thumb = (LinearLayout) convertView
							.findViewById(R.id.ll_thumb);
					viewHolder.llShare = (LinearLayout) convertView
							.findViewById(R.id.ll_share);
					viewHolder.llForward = (LinearLayout) convertView
							.findViewById(R.id.ll_forward);
					viewHolder.tvShare = (TextView) convertView
							.findViewById(R.id.tv_share);
					viewHolder.tvFroNickName = (TextView) convertView
							.findViewById(R.id.tv_fro_name);
					viewHolder.tvFroMsg = (TextView) convertView
							.findViewById(R.id.tv_fro_msg);
					viewHolder.llShare = (LinearLayout) convertView
							.findViewById(R.id.ll_share);
					viewHolder.tvComment = (TextView) convertView
							.findViewById(R.id.tv_comment);
					viewHolder.llComment = (LinearLayout) convertView
							.findViewById(R.id.ll_comment);
					viewHolder.llFavorite = (LinearLayout) convertView
							.findViewById(R.id.ll_favorite);
					viewHolder.ivFavNum = (ImageView) convertView
							.findViewById(R.id.iv_fav_num);
					viewHolder.ivIsFav = (ImageView) convertView
							.findViewById(R.id.iv_fav);
					viewHolder.tvFavNum = (TextView) convertView
							.findViewById(R.id.tv_fav_num);
					viewHolder.llFav = (LinearLayout) convertView
							.findViewById(R.id.ll_fav);
					viewHolder.iVs = new ArrayList<>();
					viewHolder.iVs.add((ImageView) viewHolder.thumb
							.findViewById(R.id.iv_p0));
					viewHolder.iVs.add((ImageView) viewHolder.thumb
							.findViewById(R.id.iv_p1));
					viewHolder.iVs.add((ImageView) viewHolder.thumb
							.findViewById(R.id.iv_p2));
					viewHolder.iVs.add((ImageView) viewHolder.thumb
							.findViewById(R.id.iv_p3));
					viewHolder.iVs.add((ImageView) viewHolder.thumb
							.findViewById(R.id.iv_p4));
					viewHolder.iVs.add((ImageView) viewHolder.thumb
							.findViewById(R.id.iv_p5));
					viewHolder.iVs.add((ImageView) viewHolder.thumb
							.findViewById(R.id.iv_p6));
					viewHolder.iVs.add((ImageView) viewHolder.thumb
							.findViewById(R.id.iv_p7));
					viewHolder.iVs.add((ImageView) viewHolder.thumb
							.findViewById(R.id.iv_p8));

					convertView.setTag(viewHolder);
				} else {
					viewHolder = (LSViewHolder) convertView.getTag();
				}
				// Picture rows label the share control as forwarding; track rows label it as
				// sharing.
				viewHolder.tvShare.setText("转发");
				// status 2 marks a forwarded post. The forward block shows the original author and
				// comment, and tapping it opens that author's profile.
				if (2 == mDatas.get(position).status) {
					viewHolder.llForward.setVisibility(View.VISIBLE);
					viewHolder.llForward.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent intent = new Intent(mActivity,
									OtherUserActivity.class);
							intent.putExtra("name",
									mDatas.get(position).shareNickName);
							startActivity(intent);
						}
					});
					viewHolder.tvFroNickName.setText("@"
							+ mDatas.get(position).shareNickName);
					viewHolder.tvFroMsg.setText(mDatas.get(position).shareComment);
				} else {
					viewHolder.llForward.setVisibility(View.GONE);
				}
				// With no images, the pager, the strip and the selection marker are hidden
				// together.
				if (mDatas.get(position).imgList.size() == 0) {
					viewHolder.hs.setVisibility(View.GONE);
					viewHolder.vp.setVisibility(View.GONE);
					viewHolder.ivThumbSel.setVisibility(View.GONE);
				} else {
					viewHolder.hs.setVisibility(View.VISIBLE);
					viewHolder.vp.setVisibility(View.VISIBLE);
					viewHolder.ivThumbSel.setVisibility(View.VISIBLE);
				}
				// Fills the nine thumbnail slots for this post and wires each one to jump the
				// pager to its page.
				initThumb2(viewHolder.iVs, mDatas.get(position).imgList.size(),
						viewHolder.vp, position);
				final ScrollListenerHS hs = viewHolder.hs;
				final HorizontalViewPager vp = viewHolder.vp;
				// A new pager adapter is made for each bind, so the pager always shows the images
				// of the post now at this position.
				viewHolder.vp.setAdapter(new MyVPAdapter(position));
				viewHolder.vp
						.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
							// Page selected before the change, so a jump of several pages scrolls
							// the strip by the full distance: going from page 0 to page 3 scrolls
							// by 3 * mPicW.
							private int befVP = vp.getCurrentItem();

							@Override
							public void onPageSelected(int page) {
								// mIsScroll is true only while the strip's own snap code moves the
								// pager. The page change caused by that snap is then not echoed
								// back to the strip.
								if (!mIsScroll) {
									hs.smoothScrollBy(
											(page - befVP) * mPicW, 0);
									mBefTP = (page - befVP) * mPicW;
								}
								befVP = page;
							}

							@Override
							public void onPageScrolled(int position,
									float positionOffset,
									int positionOffsetPixels) {
							}

							@Override
							public void onPageScrollStateChanged(int state) {
							}
						});
				// Side padding of half the screen minus half a step lets the first and last
				// thumbnails sit centred. With 1080 px width and mPicW 120, each side gets 480 px.
				viewHolder.thumb.setPadding(MyApplication.mWinWidth / 2
						- mPicW / 2, 0, MyApplication.mWinWidth / 2 - mPicW
						/ 2, 0);
				// The strip receives the activity's empty handler.
				viewHolder.hs.setHandler(mHandler);
				viewHolder.hs
						.setOnScrollStateChangedListener(new ScrollListenerHS.ScrollViewListener() {

							@Override
							public void onScrollChanged(ScrollListenerHS.ScrollType scrollType) {
								int curX = hs.getCurX();
								// When the strip stops, it snaps to the thumbnail boundary to its
								// left and shows that page. curX 250 with mPicW 120 snaps to 240,
								// which is page 2.
								if (ScrollListenerHS.ScrollType.IDLE == scrollType) {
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
			default:
				break;
			}

			// Shared by all three row types: the poster's avatar from a 100x100 server-side
			// thumbnail, resized to 50dp.
			Picasso.with(mActivity)
					.load(mDatas.get(position).imageUrl
							+ "?imageView2/1/w/100/h/100/interlace/1")
					.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
					.config(Bitmap.Config.ALPHA_8)
					.into(viewHolder.ivIcon);
			// userLevel 0 hides the badge; any other level shows it.
			if (mDatas.get(position).userLevel == 0) {
				viewHolder.ivAddV.setVisibility(View.GONE);
			} else {
				viewHolder.ivAddV.setVisibility(View.VISIBLE);
			}
			viewHolder.tvName.setText(mDatas.get(position).userNickName);
			viewHolder.tvTime.setText(mDatas.get(position).timeStamp);
			viewHolder.tvContent.setText(mDatas.get(position).content);
			// Opens the post detail screen. Images travel through the static sPics, and the like
			// list goes as a Serializable extra; the remaining extras depend on the row type.
			viewHolder.rlMsg.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sPics = mDatas.get(position).imgList;
					Intent intent = new Intent(mActivity,
							ZensariaDetailsActivity.class);
					intent.putExtra("userLevel",
							mDatas.get(position).userLevel);
					// isLike "0" means not liked; any other value, null included, is sent as
					// liked.
					if (TextUtils.equals("0", mDatas.get(position).isLike)) {
						intent.putExtra("isFav", false);
					} else {
						intent.putExtra("isFav", true);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("likeList",
							(Serializable)mDatas.get(position).zensariaLikeList);
					intent.putExtras(bundle);
					intent.putExtra("zensariaId", mDatas.get(position).zensariaId
							+ "");
					intent.putExtra("zensariaType", "4");
					intent.putExtra("nickName",
							mDatas.get(position).userNickName);
					intent.putExtra("time", mDatas.get(position).timeStamp);
					intent.putExtra("iconUrl", mDatas.get(position).imageUrl);
					intent.putExtra("signture", mDatas.get(position).content);
					// Track posts pass their run data, picture posts pass forward details when
					// status is 2, and delete rows are always sent as forwarded and deleted.
					if (TYPE_TRACK == type) {
						intent.putExtra("track", true);
						intent.putExtra("distance",
								mDatas.get(position).distance);
						intent.putExtra("duration",
								mDatas.get(position).duration);
						intent.putExtra("runId", mDatas.get(position).runId);
					} else if (TYPE_PIC == type) {
						intent.putExtra("track", false);
						if (2 == mDatas.get(position).status) {
							intent.putExtra("forword", true);
							intent.putExtra("fName",
									mDatas.get(position).shareNickName);
							intent.putExtra("fMsg",
									mDatas.get(position).shareComment);
						} else {
							intent.putExtra("forword", false);
						}
					} else if (type == TYPE_DELETE) {
						intent.putExtra("track", false);
						intent.putExtra("delete", true);
						intent.putExtra("forword", true);
						intent.putExtra("fName",
								mDatas.get(position).shareNickName);
					}
					startActivity(intent);
				}
			});

			viewHolder.ivIcon.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			// Share differs by row type: track rows open the share dialog with the route image,
			// and picture rows open the forward screen. Delete rows have the control disabled.
			viewHolder.llShare.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (TYPE_TRACK == type) {
						shareDia(mDatas.get(position).runId,
								mDatas.get(position).imgList.get(0).imageUrl);
					} else if (TYPE_PIC == type) {
						// 图片 2
						Intent intent = new Intent(mActivity,
								ForwordActivity.class);
						intent.putExtra("zensariaId",
								mDatas.get(position).zensariaId + "");
						// A picture is sent only when the post has one. For a forwarded post, the
						// original author and comment are forwarded instead of the forwarder's.
						if (mDatas.get(position).imgList.size() > 0) {
							intent.putExtra("picUrl", mDatas.get(position).imgList
									.get(0).imageUrl
									+ "");
						}
						if (2 == mDatas.get(position).status) {
							intent.putExtra("nickName",
									mDatas.get(position).shareNickName + "");
							intent.putExtra("msg",
									mDatas.get(position).shareComment + "");
						} else {
							intent.putExtra("nickName",
									mDatas.get(position).userNickName + "");
							intent.putExtra("msg",
									mDatas.get(position).content + "");
						}
						startActivity(intent);
					}
				}

			});
			// Comment count shown next to the fixed label; tapping opens the same detail screen as
			// tapping the message.
			viewHolder.tvComment.setText("评论 "
					+ mDatas.get(position).commentCount);
			viewHolder.llComment.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					sPics = mDatas.get(position).imgList;
					Intent intent = new Intent(mActivity,
							ZensariaDetailsActivity.class);
					intent.putExtra("userLevel",
							mDatas.get(position).userLevel);
					if (TextUtils.equals("0", mDatas.get(position).isLike)) {
						intent.putExtra("isFav", false);
					} else {
						intent.putExtra("isFav", true);
					}
					Bundle bundle = new Bundle();
					bundle.putSerializable("likeList",
							(Serializable)mDatas.get(position).zensariaLikeList);
					intent.putExtras(bundle);
					intent.putExtra("zensariaId", mDatas.get(position).zensariaId
							+ "");
					intent.putExtra("zensariaType", "4");
					intent.putExtra("nickName",
							mDatas.get(position).userNickName);
					intent.putExtra("time", mDatas.get(position).timeStamp);
					intent.putExtra("iconUrl", mDatas.get(position).imageUrl);
					intent.putExtra("signture", mDatas.get(position).content);
					if (TYPE_TRACK == type) {
						intent.putExtra("track", true);
						intent.putExtra("distance",
								mDatas.get(position).distance);
						intent.putExtra("duration",
								mDatas.get(position).duration);
						intent.putExtra("runId", mDatas.get(position).runId);
					} else if (TYPE_PIC == type) {
						intent.putExtra("track", false);
						if (2 == mDatas.get(position).status) {
							intent.putExtra("forword", true);
							intent.putExtra("fName",
									mDatas.get(position).shareNickName);
							intent.putExtra("fMsg",
									mDatas.get(position).shareComment);
						} else {
							intent.putExtra("forword", false);
						}
					} else if (type == TYPE_DELETE) {
						intent.putExtra("track", false);
						intent.putExtra("delete", true);
						intent.putExtra("forword", true);
						intent.putExtra("fName",
								mDatas.get(position).shareNickName);
					}
					startActivity(intent);
				}
			});
			// The zensariaId is stored on the view so the shared onClick can read it for the
			// like-list screen.
			viewHolder.ivFavNum.setTag(mDatas.get(position).zensariaId + "");
			viewHolder.ivFavNum.setOnClickListener(OtherUserActivity.this);
			// The number shown and the avatar layout come from the size of the like list, not from
			// likeCount.
			mFavNum = mDatas.get(position).zensariaLikeList.size();
			viewHolder.tvFavNum.setText(mFavNum + "");
			if (TextUtils.equals("0", mDatas.get(position).isLike)) {
				viewHolder.ivIsFav.setImageResource(R.drawable.zensaria_fav_cancle);
			} else {
				viewHolder.ivIsFav.setImageResource(R.drawable.zensaria_fav);
			}
			initFav(viewHolder, mFavNum, position);
			final ImageView ivIsFFav = viewHolder.ivIsFav;
			final TextView tvFavNum = viewHolder.tvFavNum;
			final LSViewHolder lsVh = viewHolder;
			// Toggles the viewer's like. The current state is read from isLike; actionCode 2
			// removes the like and actionCode 1 adds it. Local data changes only after the server
			// answers.
			viewHolder.llFavorite.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					mFavNum = mDatas.get(position).likeCount;
					if (TextUtils.equals("0", mDatas.get(position).isLike)) {
						mIsFav = false;
					} else {
						mIsFav = true;
					}
					AddLikeBean addLikeBean = new AddLikeBean();
					// The like is sent as Gson-encoded JSON in a "param" query value, stamped with
					// the current local time.
					addLikeBean.zensariaId = mDatas.get(position).zensariaId + "";
					addLikeBean.userCode = CacheUtils.getString(mActivity,
							"token", "");
					addLikeBean.userImgUrl = CacheUtils.getString(mActivity,
							"iconUrl", "");
					addLikeBean.timeStamp = new SimpleDateFormat(
							"yyyy-MM-dd HH:mm:ss").format(new Date());
					if (mIsFav) {
						// 取消点赞
						String url = URLConstant.WOLFYLIKE + "?" + "param="
								+ new Gson().toJson(addLikeBean) + "&"
								+ "validateCode=1&actionCode=2";
						NetUtil.getNetData(mActivity, null,
								url, new NetCallBack() {

									@Override
									public void onResponse(String json) {
										ivIsFFav.setImageResource(R.drawable.zensaria_fav_cancle);
										// Lowers the stored count and marks the post unliked, then
										// drops the viewer's entry from the like list.
										mFavNum = mDatas.get(position).likeCount - 1;
										tvFavNum.setText(mFavNum + "");
										mDatas.get(position).likeCount = mFavNum;
										mDatas.get(position).isLike = "0";
										String iconUrl = CacheUtils.getString(
												mActivity, "iconUrl", "");
										// The viewer's entry is found by matching the cached
										// avatar URL, and only the first match is removed.
										for (int i = 0; i < mDatas
												.get(position).zensariaLikeList
												.size(); i++) {
											if (TextUtils.equals(
													iconUrl,
													mDatas.get(position).zensariaLikeList
															.get(i).imageUrl)) {
												mDatas.get(position).zensariaLikeList
														.remove(i);
												break;
											}
										}
										// A full refresh redraws every row from the changed data,
										// including the avatar row built by initFav.
										mAdapter.notifyDataSetChanged();
									}

									@Override
									public void onError(Call call, Exception exception) {
									}
								});
					} else {
						String url = URLConstant.WOLFYLIKE + "?" + "param="
								+ new Gson().toJson(addLikeBean) + "&"
								+ "validateCode=1&actionCode=1";
						NetUtil.getNetData(mActivity, null,
								url, new NetCallBack() {

									@Override
									public void onResponse(String json) {
										ivIsFFav.setImageResource(R.drawable.zensaria_fav);
										mFavNum = mDatas.get(position).likeCount + 1;
										tvFavNum.setText(mFavNum + "");
										mDatas.get(position).likeCount = mFavNum;
										mDatas.get(position).isLike = "1";
										// The like entry is an inner class of an inner class, so
										// throwaway outer instances are created just to construct
										// it.
										ZensariaBean bean = new ZensariaBean();
										ZensariaBean.TList list = bean.new TList();
										ZensariaBean.TList.ZensariaLikeList wo = list.new ZensariaLikeList();
										wo.imageUrl = CacheUtils.getString(mActivity, "iconUrl", "");
										wo.nickName = CacheUtils.getString(mActivity, "nickName", "");
										// The viewer's entry goes to the front of the list, so
										// initFav shows it as the first avatar.
										mDatas.get(position).zensariaLikeList.add(0, wo);
										mAdapter.notifyDataSetChanged();
										initFav(lsVh, mFavNum, position);
									}

									@Override
									public void onError(Call call, Exception exception) {
									}
								});
					}
					// Flips the shared flag as soon as the request is sent, before any response;
					// initFav resets it from isLike on the next bind.
					mIsFav = !mIsFav;
				}
			});
			return convertView;
		}

		/**
		 * Lays out the liker avatars in llFav. It needs at least six CircleImageView children and
		 * a like list with at least favNum entries, and it also resets mIsFav from the row's
		 * isLike.
		 */
		private void initFav(LSViewHolder viewHolder, int favNum, final int position) {
			if (TextUtils.equals("0", mDatas.get(position).isLike)) {
				mIsFav = false;
			} else {
				mIsFav = true;
			}
			// For n likes from 1 to 4, children 0..n-1 show avatars, child n shows the "more" icon
			// that opens the full liker list, and later children are INVISIBLE. Two likes give two
			// avatars, the icon in child 2, and children 3 to 5 hidden.
			switch (favNum) {
			case 0:
				viewHolder.llFav.setVisibility(View.GONE);
				break;
			case 1:
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2))
						.setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3))
						.setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4))
						.setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5))
						.setVisibility(View.INVISIBLE);
				// An empty avatar URL for the first liker, such as the entry added locally when
				// the cached icon is empty, falls back to the default like icon.
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList
						.get(0).imageUrl)) {
					Picasso.with(mActivity)
							.load(R.drawable.zensaria_fav_icon)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				} else {
					Picasso.with(mActivity)
							.load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				}
				((CircleImageView) viewHolder.llFav.getChildAt(1))
						.setImageResource(R.drawable.zensaria_fav_num);
				// The "more" icon opens the full liker list for this post.
				viewHolder.llFav.getChildAt(1).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										FavUserListActivity.class);
								intent.putExtra("zensariaId",
										mDatas.get(position).zensariaId + "");
								startActivity(intent);
							}
						});
				// Tapping a liker's avatar opens that user's profile in a new instance of this
				// screen.
				viewHolder.llFav.getChildAt(0).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(0).nickName);
								startActivity(intent);
							}
						});
				break;
			case 2:
				// Two likes: avatars in children 0 and 1, and the "more" icon in child 2.
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3))
						.setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4))
						.setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5))
						.setVisibility(View.INVISIBLE);
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList
						.get(0).imageUrl)) {
					Picasso.with(mActivity)
							.load(R.drawable.zensaria_fav_icon)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				} else {
					Picasso.with(mActivity)
							.load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				}
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(1));
				((CircleImageView) viewHolder.llFav.getChildAt(2))
						.setImageResource(R.drawable.zensaria_fav_num);
				viewHolder.llFav.getChildAt(2).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										FavUserListActivity.class);
								intent.putExtra("zensariaId",
										mDatas.get(position).zensariaId + "");
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(0).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(0).nickName);
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(1).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(1).nickName);
								startActivity(intent);
							}
						});
				break;
			case 3:
				// Three likes: avatars in children 0 to 2, and the "more" icon in child 3.
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4))
						.setVisibility(View.INVISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5))
						.setVisibility(View.INVISIBLE);
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList
						.get(0).imageUrl)) {
					Picasso.with(mActivity)
							.load(R.drawable.zensaria_fav_icon)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				} else {
					Picasso.with(mActivity)
							.load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				}
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(1));
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(2).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(2));
				((CircleImageView) viewHolder.llFav.getChildAt(3))
						.setImageResource(R.drawable.zensaria_fav_num);
				viewHolder.llFav.getChildAt(3).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										FavUserListActivity.class);
								intent.putExtra("zensariaId",
										mDatas.get(position).zensariaId + "");
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(0).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(0).nickName);
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(1).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(1).nickName); 
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(2).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(
										mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(2).nickName);
								startActivity(intent);
							}
						});
				break;
			case 4:
				// Four likes: avatars in children 0 to 3, and the "more" icon in child 4.
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5))
						.setVisibility(View.INVISIBLE);
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList
						.get(0).imageUrl)) {
					Picasso.with(mActivity)
							.load(R.drawable.zensaria_fav_icon)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				} else {
					Picasso.with(mActivity)
							.load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				}
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(1));
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(2).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(2));
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(3).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(3));
				((CircleImageView) viewHolder.llFav.getChildAt(4))
						.setImageResource(R.drawable.zensaria_fav_num);
				viewHolder.llFav.getChildAt(4).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										FavUserListActivity.class);
								intent.putExtra("zensariaId",
										mDatas.get(position).zensariaId + "");
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(0).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(0).nickName);
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(1).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(1).nickName);
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(2).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(2).nickName);
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(3).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(3).nickName);
								startActivity(intent);
							}
						});
				break;
			default:
				// Five or more likes: the first five likers in children 0 to 4 and the "more" icon
				// in child 5, so at most five avatars are ever shown.
				viewHolder.llFav.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(0))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(1))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(2))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(3))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(4))
						.setVisibility(View.VISIBLE);
				((CircleImageView) viewHolder.llFav.getChildAt(5))
						.setVisibility(View.VISIBLE);
				if (TextUtils.isEmpty(mDatas.get(position).zensariaLikeList
						.get(0).imageUrl)) {
					Picasso.with(mActivity)
							.load(R.drawable.zensaria_fav_icon)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				} else {
					Picasso.with(mActivity)
							.load(mDatas.get(position).zensariaLikeList.get(0).imageUrl)
							.resize(UIUtil.dip2px(50),
									UIUtil.dip2px(50))
							.config(Bitmap.Config.ALPHA_8)
							.into((CircleImageView) viewHolder.llFav
									.getChildAt(0));
				}
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(1).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(1));
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(2).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(2));
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(3).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(3));
				Picasso.with(mActivity)
						.load(mDatas.get(position).zensariaLikeList.get(4).imageUrl)
						.resize(UIUtil.dip2px(50), UIUtil.dip2px(50))
						.config(Bitmap.Config.ALPHA_8)
						.into((CircleImageView) viewHolder.llFav
								.getChildAt(4));
				((CircleImageView) viewHolder.llFav.getChildAt(5))
						.setImageResource(R.drawable.zensaria_fav_num);
				viewHolder.llFav.getChildAt(5).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										FavUserListActivity.class);
								intent.putExtra("zensariaId",
										mDatas.get(position).zensariaId + "");
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(0).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(0).nickName);
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(1).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(1).nickName);
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(2).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(2).nickName);
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(3).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(3).nickName);
								startActivity(intent);
							}
						});
				viewHolder.llFav.getChildAt(4).setOnClickListener(
						new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent = new Intent(mActivity,
										OtherUserActivity.class);
								intent.putExtra("name",
										mDatas.get(position).zensariaLikeList
												.get(4).nickName);
								startActivity(intent);
							}
						});
				break;
			}
		}

		/**
		 * One holder class serves all three layouts. Fields whose views a layout lacks stay null,
		 * so each type's bind code only touches the fields its own layout filled.
		 */
		final class LSViewHolder {
			RelativeLayout rlMsg;
			CircleImageView ivIcon;
			public ImageView ivAddV;
			TextView tvName;
			TextView tvTime;
			TextView tvContent;
			HorizontalViewPager vp;
			ImageView ivThumbSel;
			ScrollListenerHS hs;
			LinearLayout thumb;
			LinearLayout llForward;
			TextView tvFroNickName;
			TextView tvFroMsg;
			LinearLayout llShare;
			TextView tvShare;
			TextView tvComment;
			public RelativeLayout rlTrack;
			ImageView ivTrack;
			TextView tvTrack;
			LinearLayout llFavorite;
			LinearLayout llComment;
			ImageView ivFavNum;
			ImageView ivIsFav;
			TextView tvFavNum;
			LinearLayout llFav;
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
		}
	}

	/**
	 * Builds the HTML track summary from metres and seconds. For distance "5230" and duration
	 * "3725", it shows 5.23 km, the pace from TrackDataUtil, 1 hour, 2 minutes and 5 seconds.
	 */
	private String getTrackH5(String distance, String duration) {
		// The float division shows the raw result, not a rounded value, so 5230 gives 5.23 and
		// 5000 gives 5.0.
		String distanceH5 = "<font color='#00b0df' >"
				+ Float.parseFloat(distance) / 1000 + "</font>公里" + ",";
		String speedH5 = "配速"
				+ "<font color='#00b0df' >"
				+ TrackDataUtil.showSpeed(null, Integer.parseInt(duration),
						Double.parseDouble(distance) / 1000, mActivity)
				+ "</font><br/>";
		String hourH5 = "用时" + "<font color='#00b0df' >"
				+ Integer.parseInt(duration) / 3600 + "</font>小时";
		// Minutes come from what remains after whole hours: 3725 % 3600 = 125, and 125 / 60 = 2.
		String minuteH5 = "<font color='#00b0df' >"
				+ Integer.parseInt(duration) % 3600 / 60 + "</font>分钟";
		String secondH5 = "<font color='#00b0df' >"
				+ Integer.parseInt(duration) % 60 + "</font>秒";
		String mTrackInfoH5 = "跑了" + distanceH5 + speedH5 + hourH5 + minuteH5
				+ secondH5;
		return mTrackInfoH5;
	}

	/**
	 * Set once in onCreate from dimension resources, before any row can be bound.
	 */
	private int mPicW;
	/**
	 * Guards the snap-to-page path against feedback from onPageSelected; set and cleared within
	 * one idle callback.
	 */
	private boolean mIsScroll = false;
	private int mBefTP = 0;
	private boolean mIsFav = false;
	private int mFavPos = 0;
	/**
	 * One listener instance shared by every share action; it only shows a toast for cancel,
	 * failure or success.
	 */
	private ShareListener mShareListener = new ShareListener();

	class ShareListener implements UMShareListener {

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, " 分享取消了", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(mActivity, " 分享失败啦", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Toast.makeText(mActivity, " 分享成功啦", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Pages of one post's images. It keeps the row position and reads mDatas on every call, so it
	 * reflects later changes to that post.
	 */
	class MyVPAdapter extends PagerAdapter {
		private int pos;

		public MyVPAdapter(int position) {
			pos = position;
		}

		@Override
		public int getCount() {
			// Page count equals the post's image count; a post with no images has zero pages.
			return mDatas.get(pos).imgList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page's key object is the view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView((View) object);
		}

		/**
		 * Inflates one page and loads a screen-width square image, server-sized and then cropped
		 * square locally. Tapping it opens the full-size viewer at this page.
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			View view = View.inflate(mActivity, R.layout.item_zensaria_vp, null);
			ImageView ivPic = (ImageView) view.findViewById(R.id.iv_big_pic);
			Picasso.with(mActivity)
			.load(mDatas.get(pos).imgList.get(position).imageUrl + "?imageView2/1/w/" + MyApplication.mWinWidth + "/h/" + MyApplication.mWinWidth + "/interlace/1")
			.config(Bitmap.Config.RGB_565)
			.transform(new CropSquareTransformation())
			.into(ivPic);
			ivPic.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mActivity, BigImgAc.class);
					intent.putExtra("pic_position", position);
					ArrayList<String> data = new ArrayList<>();
					ArrayList<String> extra = new ArrayList<>();
					// Sends every image URL and, for each one, the same "id_likes_comments"
					// string: post 42 with 3 likes and 7 comments gives "42_3_7" per image.
					for (int i = 0; i < mDatas.get(pos).imgList.size(); i++) {
						data.add(mDatas.get(pos).imgList.get(i).imageUrl);
						extra.add(mDatas.get(pos).zensariaId + "_"
								+ mDatas.get(pos).likeCount + "_"
								+ mDatas.get(pos).commentCount  + "");
					}
					intent.putExtra("img", data);
					intent.putExtra("extra", extra);
					mActivity.startActivity(intent);
				}
			});
			container.addView(view);
			return view;
		}
	}

	/**
	 * Rounds a strip offset down to the nearest thumbnail boundary: 250 with mPicW 120 gives 240.
	 */
	protected int calThumbP(int curX) {
		int p = curX / mPicW;
		return p * mPicW;
	}

	/**
	 * Fills the nine thumbnail slots in mIvs, which must hold at least nine views. The first
	 * length slots show images and the rest are GONE, so a post with 3 images shows slots 0 to 2.
	 */
	public void initThumb2(List<ImageView> mIvs, int length,
			final HorizontalViewPager vp, final int pos) {
		// Target thumbnail size, computed from the thumbnail dimension resource through
		// UIUtil.dip2px.
		int size = UIUtil.
				dip2px(getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_size));
		for (int i = 0; i < 9; i++) {
			if (i < length) {
				mIvs.get(i).setVisibility(View.VISIBLE);
				Picasso.with(mActivity)
						.load(mDatas.get(pos).imgList.get(i).imageUrl + "?imageView2/1/w/150/h/150/interlace/1")
						.config(Bitmap.Config.ALPHA_8)
						.resize(size, size)
						.into(mIvs.get(i));
				final int position = i;
				// Each thumbnail keeps its own index, so tapping it moves the pager straight to
				// that page.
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

	/**
	 * Handler with no message handling, given to each ScrollListenerHS through setHandler.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		}
	};

	/**
	 * Returns the same data as the title back arrow, then lets the system finish the activity.
	 */
	@Override
	public void onBackPressed() {
		Intent backData = new Intent();
		backData.putExtra("pos", mOutPos);
		if (mIsAtten) {
			mIsFriend = "1";
		} else {
			mIsFriend = "2";
		}
		backData.putExtra("isFriend", mIsFriend);
		setResult(RESULT_CANCELED, backData);
		super.onBackPressed();
	}
}
