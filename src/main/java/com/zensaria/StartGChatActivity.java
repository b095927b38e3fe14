/*
 * Builds a group chat from the user's contacts. Followed users load into a list sorted by pinyin,
 * with a letter side bar, and a search box can swap in server search results. Picked users appear
 * as round avatars in a horizontal strip. On confirm, a group avatar is composited from the
 * avatars, uploaded through the Qiniu upload manager and posted with the member list to the
 * server. After that the code sends a Hyphenate invite message and opens the new group's
 * ChatActivity. Selection state is shared across mNames, mSelAva, mCount and each followed row's
 * isSelect flag, and every pick or unpick path must update them together.
 */
package com.zensaria;

import com.zensaria.util.URLConstant;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.squareup.picasso.Picasso;
import com.zensaria.activity.ChatActivity;
import com.zensaria.activity.OtherUserActivity;
import com.zensaria.adapter.AddGroupContactsAdapter;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.AttentionBean;
import com.zensaria.bean.CreatGroupBean;
import com.zensaria.bean.CreateGBackBean;
import com.zensaria.bean.SearchGFBean;
import com.zensaria.hy.DemoHelper;
import com.zensaria.stickylistheaders.ExpandableStickyListHeadersListView;
import com.zensaria.util.BitmapUtil;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.PinYin2Char;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.UpPicUtil;
import com.zensaria.view.CircleImageView;
import com.zensaria.view.MySideBar;
import com.zensaria.view.ScrollListenerHS;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen for picking group members; its create action is gated by the member count and the
 * mIsCreated flag.
 */
public class StartGChatActivity extends BaseTitleActivity {
	private ExpandableStickyListHeadersListView mLvFollow;
	private EditText mEtSearch;
	private ListView mLvSearch;
	private TextView mTvEmpty;
	private ScrollListenerHS mHsIcons;
	private LinearLayout mLlIcons;
	private TextView mTvIconHint;
	/**
	 * Member count including the user, starting at 1 in initData; it is shown in the right title
	 * text and must exceed 2 before a group can be created.
	 */
	private int mCount;
	private MySideBar mSideBar;
	/**
	 * Set while the side bar drives scrolling, so the next idle scroll leaves the bar's chosen
	 * letter alone instead of deriving it from the first visible row.
	 */
	private boolean mIsTouchBar;
	/**
	 * Avatar URLs of picked contacts, not including the user; the user's own avatar is added
	 * separately when the group icon is built.
	 */
	private List<String> mSelAva;
	/**
	 * Maps imUserName to nickname for every member, seeded with the user; the keys become the
	 * request's member list and the values the group name, and the keys also block a search result
	 * from being added twice.
	 */
	private HashMap<String, String> mNames;
	private List<AttentionBean.TList> mAttenDatas;
	private List<SearchGFBean.TList> mSDatas;
	/**
	 * Set when creation starts so repeated taps on the confirm text do nothing; reset on upload,
	 * JSON or network failure.
	 */
	private boolean mIsCreated;
	private AddGroupContactsAdapter mCAdapter;
	private MyBaseAdapter<SearchGFBean.TList> mSAdapter;
	/**
	 * Letter lookup built by PinYin2Char.getFirstChar from the sorted followed list; initBar reads
	 * keys 0 to size-1.
	 */
	private SparseArray<String> mGPos = new SparseArray<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_gchat);
		initView();
		// Requests the upload token early, because upGIcon later reads UpPicUtil.mImageToken
		// directly.
		UpPicUtil.getImageToken();

		mSideBar.setOnTouchingLetterChangedListener(new MySideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s, int position) {
				// The flag is set before scrolling so the idle-state handler below skips
				// overwriting the letter the user touched.
				mIsTouchBar = true;
				// The bar's position is used directly as a list position.
				mLvFollow.smoothScrollToPosition(position);
			}
		});

		mLvFollow.setOnScrollListener(new OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case OnScrollListener.SCROLL_STATE_FLING:
					break;
				case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				case OnScrollListener.SCROLL_STATE_IDLE:
					if (!mIsTouchBar) {
						// After a finger- or fling-driven scroll settles, the bar's highlighted
						// letter follows the first visible row through the adapter's mSize lookup.
						mSideBar.choose = mCAdapter.mSize.get(view.getFirstVisiblePosition());
						mSideBar.invalidate();
					}
					mIsTouchBar = false;
					break;
				default:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});

		mLvFollow.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The user's own row can't be toggled, because the user is always a member.
				if (!TextUtils.equals(mAttenDatas.get(position).imUserName,
						CacheUtils.getString(mContext, "imUserName", ""))) {
					// The flag is read before it is flipped on the last line, so a selected row is
					// removed and an unselected row is added.
					if (mAttenDatas.get(position).isSelect) {
						((ImageView) view.findViewById(R.id.iv_gselect)).setImageResource(R.drawable.group_unselected);
						removeIcon(position);
					} else {
						((ImageView) view.findViewById(R.id.iv_gselect)).setImageResource(R.drawable.group_seleted);
						addIcon(mAttenDatas.get(position).imageUrl, position);
					}
					mAttenDatas.get(position).isSelect = !mAttenDatas.get(position).isSelect;
				}
			}
		});

		mLvSearch.setAdapter(mSAdapter);

		// Search results add a member only when the user isn't the result and it isn't already in
		// mNames; deselection happens only from the followed list.
		mLvSearch.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (!TextUtils.equals(mSDatas.get(position).imUserName,
						CacheUtils.getString(mContext, "imUserName", ""))
						&& !mNames.containsKey(mSDatas.get(position).imUserName)) {
					CircleImageView child = new CircleImageView(mContext);
					Picasso.with(mContext).load(mSDatas.get(position).imageUrl).error(R.drawable.zensaria_app).into(child);
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(92, 92);
					layoutParams.leftMargin = 8;
					layoutParams.rightMargin = 8;
					layoutParams.topMargin = 4;
					layoutParams.bottomMargin = 4;
					// Links the new avatar to the matching followed row by tagging it with that
					// row's index and marking the row selected, so unticking it in the followed
					// list later removes this avatar; a result that isn't followed keeps a null
					// tag.
					for (int i = 0; i < mAttenDatas.size(); i++) {
						if (TextUtils.equals(mAttenDatas.get(i).imUserName, mSDatas.get(position).imUserName)) {
							child.setTag(i);
							mAttenDatas.get(i).isSelect = true;
							mCAdapter.notifyDataSetChanged();
						}
					}
					// Index 0 puts the newest pick first in the strip.
					mLlIcons.addView(child, 0, layoutParams);
					mCount++;
					mTvTitleRight.setText("确定(" + mCount + ")");
					mNames.put(mSDatas.get(position).imUserName, mSDatas.get(position).nickName);
					mSelAva.add(mSDatas.get(position).imageUrl);
					mTvIconHint.setVisibility(View.GONE);
					// Clearing the text fires onTextChanged's empty branch, which hides the search
					// list and shows the followed list again.
					mEtSearch.setText("");
					mSDatas.clear();
					mSAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Adds one avatar to the front of the strip and records the pick in all three selection
	 * stores; the view's tag is the row index that removeIcon matches on.
	 */
	private void addIcon(String url, int position) {
		if (!TextUtils.equals(mAttenDatas.get(position).imUserName,
				CacheUtils.getString(mContext, "imUserName", ""))) {
			CircleImageView child = new CircleImageView(mContext);
			Picasso.with(mContext).load(url).error(R.drawable.zensaria_app).into(child);
			// Sizes and margins are raw pixels, because LinearLayout.LayoutParams takes pixels.
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(92, 92);
			layoutParams.leftMargin = 8;
			layoutParams.rightMargin = 8;
			layoutParams.topMargin = 4;
			layoutParams.bottomMargin = 4;
			child.setTag(position);
			mLlIcons.addView(child, 0, layoutParams);
			mCount++;
			mTvTitleRight.setText("确定(" + mCount + ")");
			mNames.put(mAttenDatas.get(position).imUserName, mAttenDatas.get(position).nickName);
			mSelAva.add(mAttenDatas.get(position).imageUrl);
			mTvIconHint.setVisibility(View.GONE);
		}
	}

	/**
	 * Scans the strip for the avatar tagged with this row index and undoes what addIcon did to the
	 * count, mNames and mSelAva.
	 */
	private void removeIcon(int position) {
		for (int i = 0; i < mLlIcons.getChildCount() - 1; i++) {
			Object tag = mLlIcons.getChildAt(i).getTag();
			if (null != tag && (Integer) tag == position) {
				mLlIcons.removeViewAt(i);
				mCount--;
				mTvTitleRight.setText("确定(" + mCount + ")");
				mNames.remove(mAttenDatas.get(position).imUserName);
				mSelAva.remove(mAttenDatas.get(position).imageUrl);
				// A size of 1 means only the user remains, so the empty-strip hint shows again.
				if (1 == mNames.size()) {
					mTvIconHint.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private CreatGroupBean creatGroupBean;

	/**
	 * Sets the guard flag first, then fills the request bean from mNames and hands off to the
	 * avatar upload, which sends the request.
	 */
	private void createGroup() {
		mIsCreated = true;
		creatGroupBean = new CreatGroupBean();
		creatGroupBean.members = new ArrayList<String>();
		StringBuilder stringBuilder = new StringBuilder();
		Set<String> set = mNames.keySet();
		// HashMap order is not defined, so the order of members and names follows the map. With
		// entries {a: "Ann", b: "Bo"}, the group name is "Ann、Bo", or the same names in the other
		// order; the user's own entry is included.
		Iterator<Map.Entry<String, String>> iter = mNames.entrySet().iterator();
		while (iter.hasNext()) {
			Map.Entry<String, String> entry = iter.next();
			stringBuilder.append(entry.getValue() + "、");
			creatGroupBean.members.add(entry.getKey());
		}
		// Drops the trailing separator left by the loop.
		if (stringBuilder.length() > 0) {
			stringBuilder.deleteCharAt(stringBuilder.length() - 1);
		}
		creatGroupBean.groupName = stringBuilder.toString();
		creatGroupBean.desc = "";
		creatGroupBean.isPublic = true;
		creatGroupBean.maxUsers = 500;
		creatGroupBean.approval = true;
		creatGroupBean.owner = CacheUtils.getString(mContext, "imUserName", "");
		upGIcon(creatGroupBean);
	}

	/**
	 * Composites the avatars into one bitmap, uploads it, and only after a successful upload posts
	 * the group request.
	 */
	private void upGIcon(final CreatGroupBean creatGroupBean) {
		String mImageToker = UpPicUtil.mImageToken;
		List<Bitmap> bitmaps = new ArrayList<Bitmap>();
		// The user's own avatar, from the cached "iconUrl", comes first; the picked avatars follow
		// in pick order.
		bitmaps.add(BitmapUtil.getBitmap(CacheUtils.getString(mContext, "iconUrl", "")));
		for (int i = 0; i < mSelAva.size(); i++) {
			bitmaps.add(BitmapUtil.getBitmap(mSelAva.get(i)));
		}
		Bitmap bitmap = BitmapUtil.combinaFour(bitmaps);
		if (null != bitmap) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// For PNG the quality argument is ignored, because the format is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
			// A null key is passed to the upload, and the stored key is read back from the
			// response below.
			UpPicUtil.getUploadManager().put(baos.toByteArray(), null, mImageToker, new UpCompletionHandler() {
				@Override
				public void complete(String key, ResponseInfo info, JSONObject res) {
					try {
						// A null response means the upload failed; clearing the flag lets the user
						// tap confirm again.
						if (null == res) {
							mIsCreated = false;
							return;
						}
						// res.get throws JSONException when "key" is missing; the catch below then
						// clears the flag.
						String key2 = (String) res.get("key");
						creatGroupBean.imageUrl = key2;
						Map<String, String> params = new Hashtable<String, String>();
						params.put("userCode", CacheUtils.getString(mContext, "token", ""));
						// The whole bean, with the uploaded image key now set, is sent as JSON
						// under "param".
						params.put("param", new Gson().toJson(creatGroupBean));
						params.put("validateCode", "1");

						NetUtil.getNetData(mContext, null,
								URLConstant.CHATGROUPS, params,
								new NetUtil.NetCallBack() {

									@Override
									public void onResponse(String json) {
										CreateGBackBean backBean = new Gson().fromJson(json, CreateGBackBean.class);
										if (null != backBean && backBean.meta.success) {
											// The invite is a text message addressed to the new
											// group id, signed with the user's cached nickname.
											EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
											msg.setChatType(EMMessage.ChatType.GroupChat);
											EMTextMessageBody txtBody = new EMTextMessageBody(
													CacheUtils.getString(mContext, "nickName", "") + "邀请您加入该群");
											msg.addBody(txtBody);
											msg.setReceipt(backBean.data.groupId);

											JSONObject jsonObject = new JSONObject();
											try {
												jsonObject.put("groupName", creatGroupBean.groupName);
												jsonObject.put("groupId", backBean.data.groupId);
												jsonObject.put("groupAvatarUrl", backBean.data.imageUrl);
												jsonObject.put("type", "android");
											} catch (JSONException e) {
												e.printStackTrace();
											}
											// The "group" attribute carries the name, id and
											// avatar URL so receivers can show the group without a
											// separate lookup.
											msg.setAttribute("group", jsonObject);

											String avatarUrl = CacheUtils.getString(mContext, "iconUrl", "");
											String nickName = CacheUtils.getString(mContext, "nickName", "");
											String userNameId = CacheUtils.getString(mContext, "imUserName", "");
											if (!TextUtils.isEmpty(avatarUrl)) {
												msg.setAttribute("avatarUrl", avatarUrl);
											}
											if (!TextUtils.isEmpty(nickName)) {
												msg.setAttribute("nickName", nickName);
											} else {
												// With no cached nickname, the literal "nickName" is
												// sent instead.
												msg.setAttribute("nickName", "nickName");
											}
											msg.setAttribute("userNameId", userNameId);
											msg.setAttribute("chartType", "add");

											// The message is saved to the local store and then
											// sent.
											EMClient.getInstance().chatManager().saveMessage(msg);
											EMClient.getInstance().chatManager().sendMessage(msg);

											// Caches the group's name and avatar under its id for
											// later display.
											DemoHelper.getInstance().saveUser(backBean.data.groupId,
													creatGroupBean.groupName, backBean.data.imageUrl);

											sendBroadcast(
													new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));

											Intent intent = new Intent(mContext, ChatActivity.class);
											intent.putExtra("userId", backBean.data.groupId);
											intent.putExtra("isGroup", true);
											startActivity(intent);
											// A result with finish true tells the caller to close
											// as well; the back button returns false instead.
											Intent data = new Intent();
											data.putExtra("finish", true);
											setResult(0, data);
											finish();
										}
									}

									@Override
									public void onError(Call call, Exception e) {
										mIsCreated = false;
									}
								});
					} catch (JSONException e) {
						mIsCreated = false;
						e.printStackTrace();
					}
				}
			}, null);
		}
	}

	/**
	 * Runs the server-side friend search for a nickname and shows the results in place of the
	 * followed list.
	 */
	private void searchData(String nickName) {
		String encodedName = nickName;
		try {
			// The nickname is URL-encoded as UTF-8; if that throws, the raw text is used.
			encodedName = URLEncoder.encode(nickName, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String url = URLConstant.DOMAIN + "/easemob/searchMyFriend" + "?userCode="
				+ CacheUtils.getString(mContext, "token", "") + "&nickName=" + encodedName + "&groupId=0" + "&validateCode=1";
		NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

			@Override
			public void onResponse(String json) {
				SearchGFBean searchGFBean = new Gson().fromJson(json, SearchGFBean.class);
				if (null != searchGFBean && searchGFBean.meta.success) {
					// Results replace the previous search instead of being appended; an error or a
					// non-success response leaves the list unchanged.
					mSDatas.clear();
					mSDatas.addAll(searchGFBean.tList);
					mSAdapter.notifyDataSetChanged();
					mLvSearch.setVisibility(View.VISIBLE);
					mLvFollow.setVisibility(View.GONE);
				}
			}

			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}

	/**
	 * Order matters: initData must create the lists and mSAdapter before any callback uses them,
	 * and mTvEmpty must be bound before getAttens passes it to NetUtil.
	 */
	private void initView() {
		initTitle();
		initData();
		mTvEmpty = (TextView) findViewById(R.id.tv_empty);
		mTvEmpty.setOnClickListener(this);
		getAttens();
		mSideBar = (MySideBar) findViewById(R.id.sidebar);
		// At this point mGPos is still empty, so the bar starts empty and is rebuilt once the
		// followed list loads.
		initBar();
		mLvFollow = (ExpandableStickyListHeadersListView) findViewById(R.id.lv_follow);
		mHsIcons = (ScrollListenerHS) findViewById(R.id.hs_icons);
		mLlIcons = (LinearLayout) findViewById(R.id.ll_icons);
		mTvIconHint = (TextView) findViewById(R.id.tv_icons_hint);
		mHsIcons.setHandler(mHandler);
		mEtSearch = (EditText) findViewById(R.id.et_search);
		mLvSearch = (ListView) findViewById(R.id.lv_search);

		mEtSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty box clears the results and shows the followed list; any text hides it,
				// though a search runs only on the IME search action.
				if (TextUtils.isEmpty(s)) {
					mSDatas.clear();
					mSAdapter.notifyDataSetChanged();
					mLvSearch.setVisibility(View.GONE);
					mLvFollow.setVisibility(View.VISIBLE);
				} else {
					mLvSearch.setVisibility(View.VISIBLE);
					mLvFollow.setVisibility(View.GONE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Searches only on the keyboard's search action with non-empty text, then hides
				// the keyboard either way; returning false leaves default editor handling in
				// place.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
						searchData(mEtSearch.getText().toString());
					}
					InputMethodManager imm = (InputMethodManager) mContext
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
				return false;
			}
		});
	}

	/**
	 * Seeds the selection state with the user as the first member and builds the search adapter
	 * before any view uses it.
	 */
	private void initData() {
		mSelAva = new ArrayList<String>();
		mNames = new HashMap<String, String>();
		mNames.put(CacheUtils.getString(mContext, "imUserName", ""),
				CacheUtils.getString(mContext, "nickName", ""));
		// 自己也算作一名成员
		mCount = 1;
		mAttenDatas = new ArrayList<AttentionBean.TList>();

		mSDatas = new ArrayList<SearchGFBean.TList>();
		mSAdapter = new MyBaseAdapter<SearchGFBean.TList>(mContext, mSDatas, R.layout.item_i_follow) {

			@Override
			public void convert(ComViewHolder helper, SearchGFBean.TList item, final int position) {
				// Only levels 0 and 1 set the badge; any other level leaves whatever visibility
				// the recycled row had.
				if (item.userLevel == 0) {
					helper.getView(R.id.iv_addv).setVisibility(View.GONE);
				} else if (1 == item.userLevel) {
					helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
				}
				String city = mDatas.get(position).city;
				// Drops the last character of a non-empty city, then appends a space and the area;
				// city "ABC" with area "D" gives "AB D".
				helper.setText(R.id.tv_addr, (TextUtils.isEmpty(city) ? "" : city.substring(0, city.length() - 1)) + " " + mDatas.get(position).area);
				helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl);
				helper.setText(R.id.tv_name, item.nickName);
				helper.getView(R.id.iv_gselect).setVisibility(View.VISIBLE);
				// A row shows as ticked when the server flags it as already a member, when it is
				// the user, or when it was already picked in this screen.
				if (1 == mSDatas.get(position).isMember
						|| TextUtils.equals(mSDatas.get(position).imUserName,
								CacheUtils.getString(mContext, "imUserName", ""))
						|| mNames.containsKey(mSDatas.get(position).imUserName)) {
					helper.setImageResource(R.id.iv_gselect, R.drawable.group_seleted);
				} else {
					helper.setImageResource(R.id.iv_gselect, R.drawable.group_unselected);
				}
				// Tapping the avatar opens that user's profile, keyed by nickname.
				helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(mContext,OtherUserActivity.class);
						intent.putExtra("name", mSDatas.get(position).nickName);
						startActivity(intent);
					}
				});
			}

			@Override
			public void convert(ComViewHolder helper, SearchGFBean.TList item) {
			}
		};
	}

	/**
	 * Loads the followed list with action code 1. On success it sorts the list, rebuilds the
	 * letter lookup and side bar, and refreshes the adapter; on failure it shows the retry view
	 * only when nothing has loaded yet.
	 */
	private void getAttens() {
		if (null != mTvEmpty) {
			mTvEmpty.setVisibility(View.GONE);
		}
		String url = URLConstant.ATTENTION + "?userCode="
				+ CacheUtils.getString(mContext, "token", "") + "&actionCode=1";
		// mTvEmpty is handed to NetUtil along with the request.
		NetUtil.getNetData(mContext, mTvEmpty, url, new NetUtil.NetCallBack() {

			@Override
			public void onResponse(String json) {
				AttentionBean attentionBean = new Gson().fromJson(json, AttentionBean.class);
				if (null != attentionBean && attentionBean.meta.success) {
					if (mAttenDatas.size() != 0) {
						mAttenDatas.clear();
					}
					mAttenDatas.addAll(sortAttenList(attentionBean.tList));
					// The adapter is created once and then reused, so a retry through tv_empty
					// only refreshes the data it already holds.
					if (null == mCAdapter) {
						mCAdapter = new AddGroupContactsAdapter(mContext, mAttenDatas);
						mLvFollow.setAdapter(mCAdapter);
					}
					// The letter lookup must be rebuilt from the new sorted list before initBar
					// reads it.
					initGPos();
					initBar();
					mTvEmpty.setVisibility(View.GONE);
					mCAdapter.notifyDataSetChanged();
				} else {
					if (null != mTvEmpty && mAttenDatas.size() == 0) {
						mTvEmpty.setVisibility(View.VISIBLE);
					}
				}
			}

			@Override
			public void onError(Call call, Exception e) {
			}
		});
	}

	/**
	 * Sorts the given list in place by the pinyin of each nickname and returns that same list.
	 */
	protected Collection<AttentionBean.TList> sortAttenList(List<AttentionBean.TList> tList) {
		Comparator<AttentionBean.TList> comparator = new Comparator<AttentionBean.TList>() {
			// 按昵称拼音升序排列
			public int compare(AttentionBean.TList s1, AttentionBean.TList s2) {
				return PinYin2Char.cn2py(s1.nickName).compareTo(PinYin2Char.cn2py(s2.nickName));
			}
		};
		Collections.sort(tList, comparator);
		return tList;
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}
	};

	private void initGPos() {
		mGPos = PinYin2Char.getFirstChar(mAttenDatas);
	}

	/**
	 * Collects the distinct letters from mGPos, sorts them and loads them into the side bar; for
	 * example, letters A, C, A and B give [A, B, C].
	 */
	private void initBar() {
		Set<String> mSBC = new HashSet<String>();
		List<String> mLC = new ArrayList<String>();
		for (int i = 0; i < mGPos.size(); i++) {
			mSBC.add(mGPos.get(i));
		}
		Iterator<String> it = mSBC.iterator();
		while (it.hasNext()) {
			mLC.add((String) it.next());
		}
		Collections.sort(mLC);
		mSideBar.initData(mLC);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// The empty view doubles as a retry button for loading the followed list.
		case R.id.tv_empty:
			getAttens();
			break;
		case R.id.title_left:
			// Leaving by the back arrow returns finish false, so the caller stays open.
			Intent data = new Intent();
			data.putExtra("finish", false);
			setResult(0, data);
			finish();
			break;
		case R.id.title_text_right:
			if (!mIsCreated) {
				// Requires the user plus at least two picks, so mCount must be 3 or more;
				// otherwise a short toast is shown.
				if (mCount > 2) {
					createGroup();
				} else {
					ToastUtil.showShortToast(mContext, "群组至少选择三人");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Sets up the title bar. Its height comes from MyApplication, and half of it is used as top
	 * padding, with translucent status and navigation bars so the layout draws beneath them.
	 */
	private void initTitle() {
		mRlTitle = (RelativeLayout) findViewById(R.id.title);
		mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
		mIvTitleLeft.setImageResource(R.drawable.arrow_left);
		mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
		mTvTitleCenter = (TextView) findViewById(R.id.title_center);
		mTvTitleCenter.setText("创建跑团");
		mIvTitleRight = (ImageView) findViewById(R.id.title_right);
		mIvTitleRight.setVisibility(View.GONE);
		mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
		mTvTitleRight.setVisibility(View.VISIBLE);
		mTvTitleRight.setText("确定");
		mTvTitleRight.setOnClickListener(this);

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
		mRlTitle.setLayoutParams(layoutParams);
		mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

		mIvTitleLeft.setOnClickListener(this);
	}
}
