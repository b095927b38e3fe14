/*
 * Shows one post in detail: a header built from Intent extras (author, text, images or a run
 * track, a forwarded message and a row of liker avatars), followed by a list of comments loaded
 * from the server, each row holding its own nested reply list. onCreate reads the extras and picks
 * the image list, then initView builds the title bar and header and starts the comment request;
 * only after that does onCreate build the ListView adapter over mDatas. The reply box, send button
 * and like toggle write to the server through NetUtil, then patch mDatas or zensariaLikeList
 * locally and refresh instead of reloading. Reply target state (mReplyType, mPos, mCommentId,
 * mToName) is set by tapping a comment and read later by sendComment.
 */
package com.zensaria.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.AddCommenReplytBean;
import com.zensaria.bean.AddCommentBean;
import com.zensaria.bean.AddLikeBean;
import com.zensaria.bean.CommentBackBean;
import com.zensaria.bean.CommentBean;
import com.zensaria.bean.OneZensariaBean;
import com.zensaria.bean.ReplyCommentBackBean;
import com.zensaria.bean.RespondBean;
import com.zensaria.bean.ShareBean;
import com.zensaria.bean.ZensariaBean;
import com.zensaria.fragment.ZensariaFragment2;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.CropSquareTransformation;
import com.zensaria.util.NameClickSpan;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.TrackDataUtil;
import com.zensaria.util.UIUtil;
import com.zensaria.view.CircleImageView;
import com.zensaria.view.HorizontalViewPager;
import com.zensaria.view.ScrollListenerHS;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

public class ZensariaDetailsActivity extends BaseTitleActivity{
	private TextView mTvFroName;
	private TextView mTvFroMsg;
	private TextView mTvSend;
	private EditText mEtReply;
	/**
	 * Top-level comments shown by mAdapter. The list is created in initData, refilled by
	 * getNetData, and edited in place by deleteComment and sendComment, each followed by
	 * notifyDataSetChanged.
	 */
	private List<CommentBean.TList> mDatas;
	private MyBaseAdapter<CommentBean.TList> mAdapter;
	/**
	 * Receives the nested reply adapter built in each row bind, so it gains one entry every time a
	 * row is converted, including rebinds.
	 */
	private List<MyBaseAdapter<CommentBean.TList.CommentChildList>> mSubAdapters;
	/**
	 * 当前页条目标识符
	 */
	private int mPos;
	/**
	 * Parent id sent with a reply: a top-level commentId when the row's reply area is tapped, or a
	 * child's commentChildrenId when a reply line is tapped.
	 */
	private int mCommentId;
	/**
	 * 回复指定的人的名字
	 */
	private String mToName;
	/**
	 * 回复评论的类型
	 */
	private int mReplyType;
	/**
	 * Post id from the Intent; it goes into the comment, delete, like and share requests.
	 */
	private String mZensariaId;

	private ListView mLvComment;
	private ImageView mIvTrack;
	private RelativeLayout mRlTrack;
	private TextView mTvTrack;
	private CircleImageView mIvIcon;
	private TextView mTvName;
	private TextView mTvTime;
	private TextView mTvContent;
	private String mIconUrl;
	private String mSignture;
	private String mNickName;
	private String mTime;
	private View mHeader;
	private LinearLayout mLlforward;
	private String mDistance;
	private String mDuration;
	private boolean mIsTrack;
	private boolean mIsForword;
	private String mFroMsg;
	/**
	 * Pixel width of one thumbnail plus its margin. It is the unit that converts between a pager
	 * page index and a scroll offset of the thumbnail strip, and it must be set before initHeader
	 * runs.
	 */
	private int mPicW;
	private LinearLayout llFav;
	private List<ImageView> iVs;
	/**
	 * Number of likers. It seeds initFav and moves by one on each like or unlike response.
	 */
	private int mFavCount = 0;
	private int mBefTP = 0;
	/**
	 * True only while the thumbnail strip is snapping and moving the pager itself, so
	 * onPageSelected does not scroll the strip a second time.
	 */
	private boolean mIsScroll = false;
	private String mFroName;
	private boolean mIsSend;
	private String mRunId;
	private String mSharePic;
	private ShareListener mShareListener;
	/**
	 * Previously selected pager page; the difference to the new page times mPicW is the distance
	 * the strip scrolls.
	 */
	private int mBefVP=0;
	/**
	 * Set by the delete tap listeners just before deleteComment; it picks the child or top-level
	 * parameter in the URL and the list to remove from when the response arrives.
	 */
	private boolean mIsDelSub;
	private boolean mIsFav = false;
	private int mFavPos = 0;
	/**
	 * "1", "2" and "4" take the image list from a static field of another screen; "3" converts
	 * serialized lists carried in the Intent.
	 */
	private String mZensariaType;
	private List<Integer> mPoss;
	private boolean mIsDelete;
	/**
	 * Images of the post; they feed the pager, the thumbnail strip, the track picture and the
	 * share image.
	 */
	private List<ZensariaBean.TList.ImgList> mPics;
	/**
	 * Whether the current user likes the post; it picks the heart icon and the like or unlike
	 * action, and flips only after a server response.
	 */
	private boolean mIsMeFav;
	private ImageView mIvFav;
	/**
	 * 0 hides the badge icon and 1 shows it; any other value leaves the layout's default
	 * visibility.
	 */
	private int mUserLevel;
	private ImageView mIvAddV;
	/**
	 * Likers shown in the header row. initFav reads up to the first five entries by index, and the
	 * like toggle adds or removes the current user here.
	 */
	private List<ZensariaBean.TList.ZensariaLikeList> zensariaLikeList;
	private String mShareUrl;
	private String mRContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zensaria_details);
		Intent intent = getIntent();
		// All header content comes from extras put by the opening screen; missing strings stay
		// null and missing flags default to false or 0.
		mUserLevel = intent.getIntExtra("userLevel", 0);
		mZensariaType = intent.getStringExtra("zensariaType");
		mIsMeFav = intent.getBooleanExtra("isFav", false);
		// For type "3" the "likeList" extra holds a different element type, so it is not cast
		// here; the type "3" branch below converts it.
		if(!TextUtils.equals(mZensariaType, "3")){
			zensariaLikeList = (List<ZensariaBean.TList.ZensariaLikeList>) intent.getSerializableExtra("likeList");
		}
		// Without a like list the count stays 0 and initFav hides the liker row.
		if(zensariaLikeList!=null){
			mFavCount = zensariaLikeList.size();
		}
		mZensariaId = intent.getStringExtra("zensariaId");
		mNickName = intent.getStringExtra("nickName");
		mTime = intent.getStringExtra("time");
		mIconUrl = intent.getStringExtra("iconUrl");
		mSignture = intent.getStringExtra("signture");
		mIsTrack = intent.getBooleanExtra("track", false);
		// Distance, duration and run id are read only for track posts; getTrackH5 parses the first
		// two as numbers.
		if(mIsTrack){
			mDistance = intent.getStringExtra("distance");
			mDuration = intent.getStringExtra("duration");
			mRunId = intent.getStringExtra("runId");
		}
		mIsForword = intent.getBooleanExtra("forword", false);
		if(mIsForword){
			mFroName = intent.getStringExtra("fName");
			mFroMsg = intent.getStringExtra("fMsg");
		}
		mIsDelete = intent.getBooleanExtra("delete", false);
		// For types 1, 2 and 4 mPics is the static list of the previous screen, so it holds
		// whatever that screen last stored there.
		if(TextUtils.equals(mZensariaType, "1")){
			mPics = ZensariaActivity.sPics;
		}else if(TextUtils.equals(mZensariaType, "2")){
			mPics = ZensariaFragment2.sPics;
		}else if(TextUtils.equals(mZensariaType, "3")){
			List<OneZensariaBean.Entity.ImgList> list = (List<OneZensariaBean.Entity.ImgList>)intent.getSerializableExtra("imgList");
			List<OneZensariaBean.Entity.ZensariaLikeList> wolfylist = (List<OneZensariaBean.Entity.ZensariaLikeList>)intent.getSerializableExtra("likeList");
			// The converted liker and image entries copy only imageUrl; every other field of the
			// new beans stays at its default.
			mFavCount = wolfylist.size();
			zensariaLikeList = new ArrayList<ZensariaBean.TList.ZensariaLikeList>();
			for (int i = 0; i < wolfylist.size(); i++) {
				ZensariaBean.TList.ZensariaLikeList like = (new ZensariaBean()). new TList().new ZensariaLikeList();
				like.imageUrl = wolfylist.get(i).imageUrl;
				zensariaLikeList.add(like);
			}
			mPics = new ArrayList<ZensariaBean.TList.ImgList>();
			for (int i = 0; i < list.size(); i++) {
				ZensariaBean.TList.ImgList imgList = (new ZensariaBean()). new TList().new ImgList();
				imgList.imageUrl = list.get(i).imageUrl;
				mPics.add(imgList);
			}
		}else if(TextUtils.equals(mZensariaType, "4")){
			mPics = OtherUserActivity.sPics;
		}
		// The first image becomes the share picture; with no images mSharePic stays null.
		if (mPics.size() > 0) {
			mSharePic = mPics.get(0).imageUrl;
		}
		// initView must run before the adapter is built: through initData it creates mDatas, and
		// it looks up mLvComment, which the adapter is attached to below.
		initView();
		mSubAdapters = new ArrayList<MyBaseAdapter<CommentBean.TList.CommentChildList>>();
		// Each comment row binds author, time and text, wires profile and reply taps, and gets a
		// fresh child adapter over its own commentChildList.
		mAdapter = new MyBaseAdapter<CommentBean.TList>(this,mDatas,R.layout.item_comment) {
			@Override
			public void convert(ComViewHolder helper, final CommentBean.TList item,
					final int position) {
				// Delete only acts when the comment's nickName equals the cached nickName of the
				// current user; taps on other users' comments do nothing.
				helper.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mIsDelSub = false;
						if(TextUtils.equals(item.nickName, CacheUtils.getString(mContext, "nickName", ""))){
							// The sub-position 0 is passed only to fill the parameter; with
							// mIsDelSub false deleteComment removes the whole row at position.
							deleteComment(item.commentId+"",position,0);
						}
					}
				});
				helper.setImageByUrl(mContext,R.id.iv_icon,item.imageUrl);
				helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,OtherUserActivity.class);
						// mDatas.get(position) is the same entry as item, so this opens the
						// comment author's profile by nickname, as the name tap below does.
						intent.putExtra("name", mDatas.get(position).nickName);
						startActivity(intent);
					}
				});
				if(item.userLevel==0){
					helper.getView(R.id.iv_addv).setVisibility(View.GONE);
				}else{
					helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
				}
				helper.setText(R.id.tv_username,item.nickName);
				helper.getView(R.id.tv_username).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,OtherUserActivity.class);
						intent.putExtra("name", item.nickName);
						startActivity(intent);
					}
				});
				helper.setText(R.id.tv_time,item.timeStamp);
				helper.setText(R.id.tv_content,item.content);
				// Tapping the reply area makes the next send a reply to this top-level comment:
				// mPos remembers the row index so the new child can be inserted into this row's
				// list later.
				helper.getView(R.id.ll_reply).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mReplyType = 1;
						mPos = position;
						mCommentId = item.commentId;
						mToName = item.nickName;
						mEtReply.setHint("回复"+item.nickName+": ");
					}
				});
				//管理评论的小回复的适配器
				MyBaseAdapter<CommentBean.TList.CommentChildList> adapter = new MyBaseAdapter<CommentBean.TList.CommentChildList>(mContext,mDatas.get(position).commentChildList,R.layout.item_comment_child) {
					@Override
					public void convert(ComViewHolder helper,final CommentBean.TList.CommentChildList item,
							final int position2) {
						//设置评论回复的titile
						String replyS = item.nickName+"回复"+item.toNickName+":" +item.content;
						SpannableString spanText = new SpannableString(replyS);
						//给第一个名字设置点击的id
						spanText.setSpan(new NameClickSpan(mContext,item.nickName,"#007793"), 0, item.nickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						//给第二个名字设置点击的id
						spanText.setSpan(new NameClickSpan(mContext,item.toNickName,"#007793"), item.nickName.length()+2, item.nickName.length()+2+item.toNickName.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
						helper.setText(R.id.tv_content, spanText);
						TextView tv =(TextView) helper.getView(R.id.tv_content);
						//设置点击变色
						tv.setMovementMethod(LinkMovementMethod.getInstance());
						// Tapping a reply line targets that reply: mCommentId becomes the child
						// id, the reply goes to its author, and mPos is the outer row so the new
						// child lands in the same list.
						helper.getView(R.id.tv_content).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								mReplyType = 1;
								mPos = position;
								mCommentId = item.commentChildrenId;
								mToName = item.nickName;
								mEtReply.setHint("回复"+mToName+": ");
								
							}
						});
						helper.getView(R.id.tv_del).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Passes both the outer row position and the child's index within
								// that row, which deleteComment uses to remove the child after a
								// successful response.
								mIsDelSub = true;
								if(TextUtils.equals(item.nickName, CacheUtils.getString(mContext, "nickName", ""))){
									deleteComment(item.commentChildrenId+"",position,position2);
								}
							}
						});
					}
					@Override
					public void convert(ComViewHolder helper,
							com.zensaria.bean.CommentBean.TList.CommentChildList item) {
					}
				};
				//存储当前条目的真实评论适配器
				mSubAdapters.add(adapter);
				((ListView)helper.getView(R.id.lv_child)).setAdapter(adapter);
			}
			@Override
			public void convert(ComViewHolder helper, CommentBean.TList item) {
			}
		};
		// Two header views are added in initView, so list position 2 is the first comment row;
		// setSelection scrolls past the post header.
		mLvComment.setAdapter(mAdapter);
		mLvComment.setSelection(2);
		mShareListener = new ShareListener();
	}

	/**
	 * 联网获取评论数据
	 */
	private void getNetData() {
		// Fetches every comment of this post. On success the rows replace the current contents; an
		// unparseable or unsuccessful reply shows a toast, and onError does nothing.
		String url = URLConstant.COMMENT + "?zensariaId="+mZensariaId+"&validateCode=1";
		NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
			@Override
			public void onResponse(String json) {
				Gson gson = new Gson();
				CommentBean commentBean = gson.fromJson(json, CommentBean.class);
				if(commentBean!=null&& commentBean.meta.success){
					mDatas.clear();
					mDatas.addAll(commentBean.tList);
					mAdapter.notifyDataSetChanged();
				}else{
					ToastUtil.showShortToast(mContext, R.string.failed_to_get_comments_list);
				}
			}
			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}
	/**
	 * 联网删除评论
	 * @param id
	 */
	private void deleteComment(String id, final int pos, final int subPos) {
		// Both URLs carry the user token and the post id and differ only in whether the id is sent
		// as commentChildId or commentId.
		String url = null;
		if(mIsDelSub){
			url = URLConstant.DELCOMMENT + "?userCode="+CacheUtils.getString(mContext, "token", "")+"&validagteCode=1&zensariaId="+mZensariaId+"&commentChildId="+id;
		}else{
			url = URLConstant.DELCOMMENT + "?userCode="+CacheUtils.getString(mContext, "token", "")+"&validagteCode=1&zensariaId="+mZensariaId+"&commentId="+id;
		}
		NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
			@Override
			public void onResponse(String json) {
				Gson gson = new Gson();
				RespondBean respondBean = gson.fromJson(json, RespondBean.class);
				if(respondBean!=null&&respondBean.meta.success){
					// mIsDelSub is read again when the response arrives, so it reflects the most
					// recent delete tap. pos and subPos are the row and child indexes captured at
					// tap time.
					if(mIsDelSub){
						mDatas.get(pos).commentChildList.remove(subPos);
						// Notifying the outer adapter rebinds the rows, and each rebind builds a
						// new child adapter, which is how the removed reply disappears.
						mAdapter.notifyDataSetChanged();
					}else{
						mDatas.remove(pos);
						mAdapter.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}

	
	
	/**
	 * The list is created before the request so the callback and the adapter built afterwards in
	 * onCreate refer to the same list object.
	 */
	private void initData() {
		mDatas = new ArrayList<CommentBean.TList>();
		getNetData();
	}
	
	/**
	 * Given to the thumbnail scroll view through setHandler; its handleMessage does nothing with
	 * incoming messages.
	 */
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
		}
	};
	
	/**
	 * Picks one of three headers: a track card for track posts, the picture header for normal
	 * posts, or a deleted-post layout that always shows the forward block.
	 */
	private void initView() {
		initTitle();
		initData();
		mLvComment = (ListView) findViewById(R.id.lv_comment);
		if(mIsTrack){
			mHeader = View.inflate(mContext, R.layout.track_zensaria, null);
			mRlTrack = (RelativeLayout) mHeader.findViewById(R.id.rl_track);
			mRlTrack.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// A track without a run id does not open the record screen.
					if(mRunId!=null&&!TextUtils.isEmpty(mRunId)){
						Intent intent = new Intent(mContext,RecordDetailActivity.class);
						intent.putExtra("type", "3");
						intent.putExtra("runId",mRunId);
						startActivity(intent);
					}
				}
			});
			mIvTrack = (ImageView) mHeader.findViewById(R.id.iv_track);
			mTvTrack = (TextView) mHeader.findViewById(R.id.tv_track);
			// The track card always loads mPics.get(0), so a track post needs at least one image
			// in mPics.
			Picasso.with(mContext).load(mPics.get(0).imageUrl).resize(UIUtil.dip2px(65), UIUtil.dip2px(100)).config(Bitmap.Config.ALPHA_8).into(mIvTrack);
			// The summary is HTML with colored numbers, so it is passed through Html.fromHtml
			// rather than set as plain text.
			mTvTrack.setText(Html.fromHtml(getTrackH5(mDistance, mDuration)));
		}else{
			if(!mIsDelete){
				mHeader = View.inflate(mContext, R.layout.zensaria_pic, null);
				if(mIsForword){
					mLlforward = (LinearLayout) mHeader.findViewById(R.id.ll_forward);
					mTvFroName = (TextView) mHeader.findViewById(R.id.tv_fro_name);
					mTvFroMsg = (TextView) mHeader.findViewById(R.id.tv_fro_msg);
					// Forward name and message are only set when present; otherwise the layout's
					// own text stays.
					if(mFroName!=null){
						mTvFroName.setText("@"+mFroName);
					}
					if(mFroMsg!=null)
						mTvFroMsg.setText(mFroMsg);
					mLlforward.setVisibility(View.VISIBLE);
				}
				// mPicW is computed before initHeader because the strip padding and the page and
				// scroll conversions there divide and multiply by it.
				mPicW = getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_size)+getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_margin);
				initHeader(mHeader);
			}else if(mIsDelete){
				// For a deleted post the forward block is shown even when no forward extras were
				// read, in which case its texts are left unchanged.
				mHeader = View.inflate(mContext, R.layout.item_delete_detail, null);
				mLlforward = (LinearLayout) mHeader.findViewById(R.id.ll_forward);
				mTvFroName = (TextView) mHeader.findViewById(R.id.tv_fro_name);
				mTvFroMsg = (TextView) mHeader.findViewById(R.id.tv_fro_msg);
				if(mFroName!=null){
					mTvFroName.setText("@"+mFroName);
				}
				if(mFroMsg!=null)
					mTvFroMsg.setText(mFroMsg);
				mLlforward.setVisibility(View.VISIBLE);
			}
		}
		// llFav is looked up in whichever header was inflated, and initFav reads children 0 to 5
		// of it, so every header layout needs that row with six avatar children.
		llFav = (LinearLayout) mHeader.findViewById(R.id.ll_fav);
		List<ImageView> iVs = new ArrayList<ImageView>();
		iVs.add((ImageView) mHeader.findViewById(R.id.iv_p0));
		iVs.add((ImageView) mHeader.findViewById(R.id.iv_p1));
		iVs.add((ImageView) mHeader.findViewById(R.id.iv_p2));
		iVs.add((ImageView) mHeader.findViewById(R.id.iv_p3));
		iVs.add((ImageView) mHeader.findViewById(R.id.iv_p4));
		iVs.add((ImageView) mHeader.findViewById(R.id.iv_p5));
		iVs.add((ImageView) mHeader.findViewById(R.id.iv_p6));
		iVs.add((ImageView) mHeader.findViewById(R.id.iv_p7));
		iVs.add((ImageView) mHeader.findViewById(R.id.iv_p8));
		initFav(llFav,mFavCount);
		
		mIvIcon = (CircleImageView) mHeader.findViewById(R.id.iv_icon);
		mIvAddV = (ImageView) mHeader.findViewById(R.id.iv_addv);
		// mUserLevel 1 shows the badge next to the author; 0 hides it.
		if(mUserLevel==0){
			mIvAddV.setVisibility(View.GONE);
		}else if(1==mUserLevel){
			mIvAddV.setVisibility(View.VISIBLE);
		}
		mIvIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,OtherUserActivity.class);
				intent.putExtra("name", mNickName);
				startActivity(intent);
			}
		});
		mTvName = (TextView) mHeader.findViewById(R.id.tv_username);
		mTvTime = (TextView) mHeader.findViewById(R.id.tv_time);
		mTvContent = (TextView) mHeader.findViewById(R.id.tv_msg);
		// The author avatar is decoded at 50 dp in RGB_565; a null mIconUrl is passed to Picasso
		// as is.
		Picasso.with(mContext).load(mIconUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.RGB_565).into(mIvIcon);
		mTvName.setText(mNickName);
		mTvTime.setText(mTime);
		mTvContent.setText(mSignture);
		
		mTvSend = (TextView) findViewById(R.id.tv_send);
		mEtReply = (EditText) findViewById(R.id.et_reply);
		// The send button doubles as a cancel button: afterTextChanged switches its label and
		// mIsSend, which onClick reads to choose between sending and resetting.
		mEtReply.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
				if(TextUtils.isEmpty(s)){
					mTvSend.setText("取消");
					mIsSend = false;
				}else{
					mTvSend.setText("发送");
					mIsSend = true;
				}
			}
		});
		mTvSend.setOnClickListener(this);
		// The post header is added before the comment-list header, and setSelection(2) in onCreate
		// relies on there being exactly these two headers.
		mLvComment.addHeaderView(mHeader);
		mLvComment.addHeaderView(View.inflate(mContext, R.layout.header_comment_zensaria, null));
	}

	private String getTrackH5(String distance, String duration) {
		// distance is divided by 1000 for the kilometre figure and duration is split as seconds.
		// For distance "5230" and duration "3725" the text shows 5.23, then 1 hour, 2 minutes and
		// 5 seconds. parseFloat and parseInt throw if either extra is missing or not numeric.
		float distanceF = Float.parseFloat(distance)/1000;
		String s = "<font color='#00b0df' >"+distanceF+"</font>公里,";
		// The pace comes from TrackDataUtil.showSpeed with the duration in seconds and the
		// distance in kilometres.
		String speed = "配速<font color='#00b0df' >"+TrackDataUtil.showSpeed(null, Integer.parseInt(duration), Double.parseDouble(distance)/1000, this)+"</font><br/>";
		String hour = "用时<font color='#00b0df' >"+Integer.parseInt(duration)/3600+"</font>小时";
		String min = "<font color='#00b0df' >"+Integer.parseInt(duration)/60%60+"</font>分钟";
		String sec = "<font color='#00b0df' >"+Integer.parseInt(duration)%60+"</font>秒";
		String string = "跑了"+s+speed+hour+min+sec;
		return string;
	}

	private void initHeader(View convertView) {
		final ScrollListenerHS hs = (ScrollListenerHS) convertView.findViewById(R.id.hs);
		final HorizontalViewPager vp = (HorizontalViewPager) convertView.findViewById(R.id.vp);
		// The pager is made square with the window width as both sides, matching the page images
		// requested at that size.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(MyApplication.mWinWidth,MyApplication.mWinWidth);
		vp.setLayoutParams(params);
		LinearLayout thumb = (LinearLayout) convertView.findViewById(R.id.ll_thumb);
		RelativeLayout rlMsg = (RelativeLayout) convertView.findViewById(R.id.rl_msg);
		// This fills the iVs field with the nine thumbnail slots of the strip; initThumb2 shows
		// the first mPics.size() of them.
		iVs = new ArrayList<ImageView>();
		iVs.add((ImageView) thumb.findViewById(R.id.iv_p0));
		iVs.add((ImageView) thumb.findViewById(R.id.iv_p1));
		iVs.add((ImageView) thumb.findViewById(R.id.iv_p2));
		iVs.add((ImageView) thumb.findViewById(R.id.iv_p3));
		iVs.add((ImageView) thumb.findViewById(R.id.iv_p4));
		iVs.add((ImageView) thumb.findViewById(R.id.iv_p5));
		iVs.add((ImageView) thumb.findViewById(R.id.iv_p6));
		iVs.add((ImageView) thumb.findViewById(R.id.iv_p7));
		iVs.add((ImageView) thumb.findViewById(R.id.iv_p8));
		rlMsg.setOnClickListener(this);
		initThumb2(iVs, mPics.size(), vp);
		ImageView view1 = (ImageView) convertView.findViewById(R.id.iv_fav);
		vp.setAdapter(new MyVPAdapter());
		vp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// When the user swipes the pager, the strip scrolls by the page change times
				// mPicW. Going from page 1 to page 3 with mPicW 120 scrolls 240 px. During a
				// strip-driven change mIsScroll is true and the strip is left where it snapped.
				if(!mIsScroll){
					hs.smoothScrollBy((arg0-mBefVP)*mPicW, 0);
					mBefTP = (arg0-mBefVP)*mPicW;
				}
				// Updated on every page change, whoever caused it, so the next delta starts from
				// the page actually shown.
				mBefVP = arg0;
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// Padding of half the window minus half a thumbnail on each side lets the first and last
		// thumbnails reach the middle. With width 1080 and mPicW 120 each side gets 480 px, so at
		// offset k times 120 thumbnail k starts at x 480, the middle slot.
		thumb.setPadding(MyApplication.mWinWidth/2-mPicW/2, 0, MyApplication.mWinWidth/2-mPicW/2, 0);
		hs.setHandler(mHandler);
		hs.setOnScrollStateChangedListener(new ScrollListenerHS.ScrollViewListener() {
			
			@Override
			public void onScrollChanged(ScrollListenerHS.ScrollType scrollType) {
				// When the strip stops scrolling it snaps to the thumbnail boundary at or left of
				// curX and selects the matching page. mIsScroll is true around setCurrentItem
				// because ViewPager reports the selection to onPageSelected during that call.
				int curX = hs.getCurX();
				if(ScrollListenerHS.ScrollType.IDLE==scrollType){
					mIsScroll = true;
					int offset = calThumbP(curX);
					hs.smoothScrollTo(offset, 0);
					mBefTP = offset;
					vp.setCurrentItem(offset/mPicW);
					mIsScroll = false;
				}
			}
		});
	}
	private void initFav(LinearLayout ll, int favNum) {
		// n likers from 1 to 4 show n avatars and put the count icon in child n, making later
		// children invisible; zero hides the row. Example: favNum 3 shows likers 0 to 2 in
		// children 0 to 2, the icon in child 3, and hides children 4 and 5. zensariaLikeList must
		// hold at least min(favNum, 5) entries.
		switch (favNum) {
		case 0:
			llFav.setVisibility(View.GONE);
			break;
		//1-4个赞
		case 1:
			llFav.setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(0)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(1)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(2)).setVisibility(View.INVISIBLE);
			((CircleImageView) ll.getChildAt(3)).setVisibility(View.INVISIBLE);
			((CircleImageView) ll.getChildAt(4)).setVisibility(View.INVISIBLE);
			((CircleImageView) ll.getChildAt(5)).setVisibility(View.INVISIBLE);
			// Only the first avatar falls back to the default drawable when its URL is empty; the
			// others load their URL as is.
			if(TextUtils.isEmpty(zensariaLikeList.get(0).imageUrl)){
				Picasso.with(mContext).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}else{
				Picasso.with(mContext).load(zensariaLikeList.get(0).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}
			((CircleImageView) ll.getChildAt(1)).setImageResource(R.drawable.zensaria_fav_num);
			// The count icon, always in the slot right after the last avatar, opens the full liker
			// list for this post.
			ll.getChildAt(1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,FavUserListActivity.class);
					intent.putExtra("zensariaId", mZensariaId+"");
					startActivity(intent);
				}
			});
			// Each avatar opens the profile of the liker at the same index, looked up by nickname
			// when tapped.
			ll.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(0).nickName);
					startActivity(intent);
				}
			});
			break;
		case 2:
			llFav.setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(0)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(1)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(2)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(3)).setVisibility(View.INVISIBLE);
			((CircleImageView) ll.getChildAt(4)).setVisibility(View.INVISIBLE);
			((CircleImageView) ll.getChildAt(5)).setVisibility(View.INVISIBLE);
			if(TextUtils.isEmpty(zensariaLikeList.get(0).imageUrl)){
				Picasso.with(mContext).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}else{
				Picasso.with(mContext).load(zensariaLikeList.get(0).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}
			Picasso.with(mContext).load(zensariaLikeList.get(1).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(1));
			((CircleImageView) ll.getChildAt(2)).setImageResource(R.drawable.zensaria_fav_num);
			ll.getChildAt(2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,FavUserListActivity.class);
					intent.putExtra("zensariaId", mZensariaId+"");
					startActivity(intent);
				}
			});
			ll.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(0).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(1).nickName);
					startActivity(intent);
				}
			});
			break;
		case 3:
			llFav.setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(0)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(1)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(2)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(3)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(4)).setVisibility(View.INVISIBLE);
			((CircleImageView) ll.getChildAt(5)).setVisibility(View.INVISIBLE);
			if(TextUtils.isEmpty(zensariaLikeList.get(0).imageUrl)){
				Picasso.with(mContext).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}else{
				Picasso.with(mContext).load(zensariaLikeList.get(0).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}
			Picasso.with(mContext).load(zensariaLikeList.get(1).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(1));
			Picasso.with(mContext).load(zensariaLikeList.get(2).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(2));
			((CircleImageView) ll.getChildAt(3)).setImageResource(R.drawable.zensaria_fav_num);
			ll.getChildAt(3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,FavUserListActivity.class);
					intent.putExtra("zensariaId", mZensariaId+"");
					startActivity(intent);
				}
			});
			ll.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(0).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(1).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(2).nickName);
					startActivity(intent);
				}
			});
			break;
		case 4:
			llFav.setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(0)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(1)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(2)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(3)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(4)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(5)).setVisibility(View.INVISIBLE);
			if(TextUtils.isEmpty(zensariaLikeList.get(0).imageUrl)){
				Picasso.with(mContext).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}else{
				Picasso.with(mContext).load(zensariaLikeList.get(0).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}
			Picasso.with(mContext).load(zensariaLikeList.get(1).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(1));
			Picasso.with(mContext).load(zensariaLikeList.get(2).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(2));
			Picasso.with(mContext).load(zensariaLikeList.get(3).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(3));
			((CircleImageView) ll.getChildAt(4)).setImageResource(R.drawable.zensaria_fav_num);
			ll.getChildAt(4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,FavUserListActivity.class);
					intent.putExtra("zensariaId", mZensariaId+"");
					startActivity(intent);
				}
			});
			ll.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(0).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(1).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(2).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(3).nickName);
					startActivity(intent);
				}
			});
			break;
		// Any other count, which covers every count of five or more, shows the first five likers
		// and puts the count icon in the sixth child.
		default:
			llFav.setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(0)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(1)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(2)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(3)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(4)).setVisibility(View.VISIBLE);
			((CircleImageView) ll.getChildAt(5)).setVisibility(View.VISIBLE);
			if(TextUtils.isEmpty(zensariaLikeList.get(0).imageUrl)){
				Picasso.with(mContext).load(R.drawable.zensaria_fav_icon).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}else{
				Picasso.with(mContext).load(zensariaLikeList.get(0).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(0));
			}
			Picasso.with(mContext).load(zensariaLikeList.get(1).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(1));
			Picasso.with(mContext).load(zensariaLikeList.get(2).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(2));
			Picasso.with(mContext).load(zensariaLikeList.get(3).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(3));
			Picasso.with(mContext).load(zensariaLikeList.get(4).imageUrl).resize(UIUtil.dip2px(50), UIUtil.dip2px(50)).config(Bitmap.Config.ALPHA_8).into((CircleImageView) ll.getChildAt(4));
			((CircleImageView) ll.getChildAt(5)).setImageResource(R.drawable.zensaria_fav_num);
			ll.getChildAt(5).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,FavUserListActivity.class);
					intent.putExtra("zensariaId", mZensariaId+"");
					startActivity(intent);
				}
			});
			ll.getChildAt(0).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(0).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(1).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(1).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(2).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(2).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(3).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(3).nickName);
					startActivity(intent);
				}
			});
			ll.getChildAt(4).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(mContext,OtherUserActivity.class);
					intent.putExtra("name", zensariaLikeList.get(4).nickName);
					startActivity(intent);
				}
			});
			break;
		}
	}
	protected int calThumbP(int curX) {
		// Integer division floors to a whole thumbnail. With mPicW 100 a curX of 250 or 290 gives
		// 200, so the strip snaps to thumbnail 2 and the pager goes to page 2.
		int p = curX/mPicW;
		return (p)*mPicW;
	}

	public void initThumb2(final List<ImageView> mIvs, int length, final HorizontalViewPager vp) {
		// The thumbnail size resource is read in pixels and then passed through dip2px before it
		// is used as the decode size.
		final int size = UIUtil.dip2px(getResources().getDimensionPixelSize(R.dimen.zensaria_thumb_pic_size));
		// Slot i shows image i when one exists and is GONE otherwise; more than nine images only
		// reach the pager, not the strip. mIvs must hold nine views.
		for (int i = 0; i < 9; i++) {
			if(i<length){
				mIvs.get(i).setVisibility(View.VISIBLE);
				// The image URL gets a processing query with w and h of 150, and Picasso then
				// resizes the result to the computed size in RGB_565.
				Picasso.with(this).load(mPics.get(i).imageUrl+"?imageView2/1/w/"+"150"+"/h/"+"150"+"/interlace/1").resize(size, size).config(Bitmap.Config.RGB_565).into(mIvs.get(i));
				// The loop index is copied into a final local so each listener keeps its own page
				// number.
				final int position = i;
				mIvs.get(i).setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						vp.setCurrentItem(position);
					}
				});
			}else{
				mIvs.get(i).setVisibility(View.GONE);
			}
		}
	}
	private void initTitle() {
		// mRlTitle, mIvTitleLeft, mTvTitleCenter and mIvTitleRight are not declared here, so they
		// come from BaseTitleActivity.
		mRlTitle = (RelativeLayout) findViewById(R.id.title);
		mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
		mIvTitleLeft.setVisibility(View.VISIBLE);
		mIvTitleLeft.setImageResource(R.drawable.arrow_left);
		mTvTitleCenter = (TextView) findViewById(R.id.title_center);
		mTvTitleCenter.setText("动态详情");
		mIvTitleRight = (ImageView) findViewById(R.id.title_right);
		mIvTitleRight.setVisibility(View.VISIBLE);
		mIvTitleRight.setImageResource(R.drawable.share);
		// The title bar gets the application's title height, with half of it as top padding, while
		// the translucent status and navigation flags let the window draw under the system bars.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
		mRlTitle.setLayoutParams(layoutParams );
		mRlTitle.setPadding(0, MyApplication.sTitleHeight/2, 0, 0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		mIvTitleLeft.setOnClickListener(this);
		mIvTitleRight.setOnClickListener(this);
		mIvFav = (ImageView) findViewById(R.id.title_right_secend);
		mIvFav.setVisibility(View.VISIBLE);
		// The heart starts from the isFav extra, and only the like toggle in onClick changes it
		// later.
		if(mIsMeFav){
			mIvFav.setImageResource(R.drawable.title_fav);
		}else{
			mIvFav.setImageResource(R.drawable.title_fav_cancle);
		}
		mIvFav.setOnClickListener(this);
	}
	
	
	
	
	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, then the ids handled here add their own
		// behaviour.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_send:
			// With text present the reply is sent as top-level or reply depending on mReplyType.
			// With an empty box the tap clears the text, restores the plain hint and drops any
			// reply target.
			if(mIsSend){
				sendComment(mReplyType,0);
			}else{
				mEtReply.setText("");
				mEtReply.setHint("回复： ");
				mReplyType = 0;
			}
			break;
		case R.id.title_left:
			finish();
			break;
		case R.id.title_right:
			shareDia(mZensariaId);
			break;
		case R.id.title_right_secend:
			// The request carries the post id, the user token, the user's avatar URL and the
			// current local time as JSON in the param query parameter.
			final AddLikeBean addLikeBean = new AddLikeBean();
			addLikeBean.zensariaId = mZensariaId+"";
			addLikeBean.userCode = CacheUtils.getString(mContext, "token", "");
			addLikeBean.userImgUrl = CacheUtils.getString(mContext, "iconUrl", "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			addLikeBean.timeStamp = sdf.format(new Date());
			// actionCode 2 removes the like and actionCode 1 adds it; mIsMeFav, read at tap time,
			// picks which.
			if(mIsMeFav){
				//取消喜欢
				String url = URLConstant.WOLFYLIKE + "?param="+new Gson().toJson(addLikeBean)+"&validateCode=1&actionCode=2";
				NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
					@Override
					public void onResponse(String json) {
						// The response body is not parsed, so any response that reaches onResponse
						// updates the icon, the list and the count.
						mIvFav.setImageResource(R.drawable.title_fav_cancle);
						String iconUrl = CacheUtils.getString(mContext, "iconUrl", "");
						// The current user's entry is found by avatar URL; only the first match is
						// removed.
						for (int i = 0; i < zensariaLikeList.size(); i++) {
							if(TextUtils.equals(zensariaLikeList.get(i).imageUrl, iconUrl)){
								zensariaLikeList.remove(i);
								break;
							}
						}
						mFavCount--;
						initFav(llFav, mFavCount);
						mIsMeFav = !mIsMeFav;
					}
					@Override
					public void onError(Call call, Exception e) {
					}
				});
			}else{
				//喜欢
				String url = URLConstant.WOLFYLIKE + "?param="+new Gson().toJson(addLikeBean)+"&validateCode=1&actionCode=1";
				NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
					@Override
					public void onResponse(String json) {
						mIvFav.setImageResource(R.drawable.title_fav);
						ZensariaBean.TList.ZensariaLikeList wo = (new ZensariaBean()).new TList().new ZensariaLikeList();
						wo.imageUrl = CacheUtils.getString(mContext, "iconUrl", "");
						wo.nickName = CacheUtils.getString(mContext, "nickName", "");
						// The current user is inserted at index 0 so their avatar shows first in
						// the liker row.
						zensariaLikeList.add(0, wo);
						mFavCount++;
						initFav(llFav, mFavCount);
						// The flag flips only inside the response callback, so a second tap before
						// the reply arrives sends the same action again.
						mIsMeFav = !mIsMeFav;
					}
					@Override
					public void onError(Call call, Exception e) {
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * One page per image in mPics; instantiateItem returns the page view itself as the key, which
	 * is what the identity check in isViewFromObject expects.
	 */
	class MyVPAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			if(mPics!=null){
				return mPics.size();
			}else{
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0==arg1;
		}
		
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View)object);
		}
		
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = View.inflate(ZensariaDetailsActivity.this, R.layout.item_zensaria_vp, null);
			ImageView ivPic = (ImageView) view.findViewById(R.id.iv_big_pic);
			// Each page requests the image at window-width size through a query suffix and crops
			// it square, matching the square pager set in initHeader.
			Picasso.with(ZensariaDetailsActivity.this).load(mPics.get(position).imageUrl+"?imageView2/1/w/"+MyApplication.mWinWidth+"/h/"+MyApplication.mWinWidth+"/interlace/1").config(Bitmap.Config.RGB_565).transform(new CropSquareTransformation()).into(ivPic);
			container.addView(view);
			return view;
		}
		
	}
	private void sendComment(int replyType, int commentId) {
		// Empty input only shows a toast; replyType 0 posts a top-level comment, 1 posts a reply,
		// and any other value sends nothing.
		if(TextUtils.isEmpty(mEtReply.getText().toString())){
			ToastUtil.showShortToast(mContext, R.string.reply_can_not_be_empty);
			return;
		}
		if(replyType==0){
			AddCommentBean addCommentBean = new AddCommentBean();
			addCommentBean.content = mEtReply.getText().toString();
			addCommentBean.nickName = CacheUtils.getString(mContext, "nickName", "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			addCommentBean.timeStamp = sdf.format(new Date());
			addCommentBean.userCode = CacheUtils.getString(mContext, "token", "");
			addCommentBean.zensariaId = mZensariaId;
			// The JSON body is URI-encoded before being placed in the param query parameter.
			String url = URLConstant.ADDCOMMENT + "?param="+Uri.encode(new Gson().toJson(addCommentBean))+"&validateCode=1";
			NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
				@Override
				public void onResponse(String json) {
					final Gson gson = new Gson();
					CommentBackBean commentBackBean = gson.fromJson(json, CommentBackBean.class);
					if(commentBackBean!=null&&commentBackBean.meta.success){
						// The new row is built from the returned entity plus the cached user's
						// name, token and avatar; its timeStamp copies createTime, and it starts
						// with an empty reply list so replies can be added to it.
						CommentBean.TList tlist = (new CommentBean()).new TList();
						tlist.commentId = commentBackBean.entity.commentId;
						tlist.content = commentBackBean.entity.content;
						tlist.lastUpdTime = commentBackBean.entity.lastUpdTime;
						tlist.createTime = commentBackBean.entity.createTime;
						tlist.timeStamp = commentBackBean.entity.createTime;
						tlist.nickName = CacheUtils.getString(mContext, "nickName", "");
						tlist.userCode = CacheUtils.getString(mContext, "token", "");
						tlist.imageUrl = CacheUtils.getString(mContext, "iconUrl", "");
						tlist.commentChildList = new ArrayList<CommentBean.TList.CommentChildList>();
						// Inserted at index 0 so the new comment appears first, right under the
						// headers.
						mDatas.add(0, tlist);
						mAdapter.notifyDataSetChanged();
						ToastUtil.showShortToast(mContext, "评论成功");
						mEtReply.setText("");
						//软键盘隐藏
						InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                        }
					}else{
						ToastUtil.showShortToast(mContext, "评论失败");
					}
				}
				@Override
				public void onError(Call call, Exception e) {
				}
			});
		}else if(1 ==replyType){
			AddCommenReplytBean addCommenReplytBean = new AddCommenReplytBean();
			addCommenReplytBean.content = mEtReply.getText().toString();
			addCommenReplytBean.nickName = CacheUtils.getString(mContext, "nickName", "");
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			addCommenReplytBean.timeStamp = sdf.format(new Date());
			addCommenReplytBean.userCode = CacheUtils.getString(mContext, "token", "");
			// Target id and name come from the last reply tap on a comment or a reply line.
			addCommenReplytBean.commentId = mCommentId+"";
			addCommenReplytBean.toNickName = mToName;
			String url = URLConstant.ADDCOMMENTCHILD + "?param="+Uri.encode(new Gson().toJson(addCommenReplytBean))+"&validateCode=1";
			NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
				@Override
				public void onResponse(String json) {
					final Gson gson = new Gson();
					ReplyCommentBackBean replyCommentBackBean = gson.fromJson(json, ReplyCommentBackBean.class);
					if(replyCommentBackBean!=null&&replyCommentBackBean.meta.success){
						CommentBean.TList.CommentChildList tlist = (new CommentBean()).new TList().new CommentChildList();
						tlist.content = replyCommentBackBean.entity.content;
						tlist.lastUpdTime = replyCommentBackBean.entity.lastUpdTime;
						tlist.createTime = replyCommentBackBean.entity.createTime;
						tlist.timeStamp = replyCommentBackBean.entity.timeStamp;
						tlist.nickName = replyCommentBackBean.entity.nickName;
						tlist.userCode = replyCommentBackBean.entity.userCode;
						tlist.toNickName = replyCommentBackBean.entity.toNickName;
						tlist.commentId = replyCommentBackBean.entity.commentId;
						tlist.commentChildrenId = replyCommentBackBean.entity.commentChildrenId;
						// The new reply is prepended to the child list of row mPos, the row index
						// captured when the comment was tapped, and the outer refresh rebinds that
						// row's child adapter.
						mDatas.get(mPos).commentChildList.add(0, tlist);
						mAdapter.notifyDataSetChanged();
						ToastUtil.showShortToast(mContext, "评论成功");
						mEtReply.setText("");
						//软键盘隐藏
						InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
                        if (imm != null) {
                            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0); //强制隐藏键盘
                        }
					}else{
						ToastUtil.showShortToast(mContext, "评论失败");
					}
					//评论完成之后还原
					mReplyType = 0;
				}
				@Override
				public void onError(Call call, Exception e) {
				}
			});
		}
	}
	/**
	 * 弹出提示window
	 */
	private void shareDia(String zensariaId) {
		// The share URL is fetched from the server first; the dialog only opens when that request
		// succeeds and stores the URL in mShareUrl.
		String url = URLConstant.SHAREWOLFYINDEX + "?userCode="+CacheUtils.getString(mContext, "token", "")+"&validateCode=1&zensariaId="+zensariaId;
		NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
			@Override
			public void onResponse(String json) {
				Gson gson = new Gson();
				ShareBean shareBean = gson.fromJson(json, ShareBean.class);
				if(shareBean!=null&&shareBean.meta.success){
					mShareUrl = shareBean.data.url;
					final Dialog dialog = new AlertDialog.Builder(ZensariaDetailsActivity.this).create();
					LinearLayout layout = (LinearLayout) View.inflate(ZensariaDetailsActivity.this, R.layout.dialog_share, null);
					ImageView mIvCircle = (ImageView) layout.findViewById(R.id.iv_friend_circle);
					ImageView mIvWeChat = (ImageView) layout.findViewById(R.id.iv_wechat);
					ImageView mIvSina = (ImageView) layout.findViewById(R.id.iv_sina_weibo);
					ImageView mIvClose = (ImageView) layout.findViewById(R.id.iv_close);
					mIvCircle.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							// Each share target sends the share title, the fetched URL and the
							// first post image, and reports the outcome through mShareListener.
							new ShareAction(ZensariaDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
							.withTitle(getString(R.string.share_run_title)).
							withTargetUrl(mShareUrl)
							.withMedia(new UMImage(ZensariaDetailsActivity.this,mSharePic))
							.setListenerList(mShareListener)
							.share();
						}
					});
					mIvWeChat.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							new ShareAction(ZensariaDetailsActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
							.withTitle(getString(R.string.share_run_title)).
							withText(getString(R.string.share_run_title)).
							withTargetUrl(mShareUrl)
							.withMedia(new UMImage(ZensariaDetailsActivity.this, mSharePic))
							.setListenerList(mShareListener)
							.share();
						}
					});
					mIvSina.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							new ShareAction(ZensariaDetailsActivity.this).setPlatform(SHARE_MEDIA.SINA)
							.withText(getString(R.string.share_run_title)).
							withTargetUrl(mShareUrl)
							.withMedia(new UMImage(ZensariaDetailsActivity.this, mSharePic))
							.setCallback(mShareListener)
							.share();
						}
					});
					mIvClose.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							dialog.dismiss();
						}
					});
					// Not cancelable, so back and outside taps are ignored and only the close icon
					// dismisses it.
					dialog.setCancelable(false);
					dialog.show();
					// The custom layout is set on the dialog window after show(), replacing the
					// default alert content.
					dialog.getWindow().setContentView(layout);
				}
			}
			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}
	/**
	 * Shows a toast for each share outcome: cancelled, failed or done.
	 */
	class ShareListener implements UMShareListener{
		@Override
		public void onCancel(SHARE_MEDIA arg0) {
			Toast.makeText(ZensariaDetailsActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onError(SHARE_MEDIA arg0, Throwable arg1) {
			Toast.makeText(ZensariaDetailsActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
		}
		@Override
		public void onResult(SHARE_MEDIA arg0) {
			Toast.makeText(ZensariaDetailsActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the share SDK finish flows that returned through another
		// activity and call the share listener.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
}
