/*
 * Shows the settings screen for the chat whose id arrives in the "groupId" extra. It offers a
 * member grid, a pin switch, a do-not-disturb switch, and actions to search or clear the chat's
 * messages. The pin set (`mTops`) and do-not-disturb set (`mNoDistrubs`) live on `DemoHelper`. Pin
 * changes apply at once, while do-not-disturb changes wait for a server reply. `onDestroy` saves
 * both sets to the cache as JSON and then sends three broadcasts.
 */
package com.zensaria;

import com.zensaria.util.URLConstant;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.chat.EMClient;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.picasso.Picasso;
import com.zensaria.activity.OtherUserActivity;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.GroupMemBean;
import com.zensaria.hy.DemoHelper;
import com.zensaria.hy.GroupSearchMessageActivity;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.view.CustomDialog;
import com.zensaria.view.GridViewForScrollView;
import com.zensaria.view.SwitchView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class ChatDetailActivity extends BaseTitleActivity implements
		SwitchView.OnStateChangedListener {
	/**
	 * Trailing "add member" tile, built from a drawable id and an empty name.
	 */
	GroupMemBean.TList addG;
	private String mNotifyTime;
	private List<GroupMemBean.TList> mDatas;
	private MyBaseAdapter<GroupMemBean.TList> mIconAdapter;
	private GridViewForScrollView mGvIcons;
	private TextView mTvDelMes, mTvSeaMes;
	private SwitchView mSvTop, mSvMes;
	private String mGroupId;

	/**
	 * Request code for `StartGChatActivity`; `onActivityResult` reacts only to this code.
	 */
	private final int CREATEGROUPRC = 101;
	private boolean isFinish;
	private String mOwnerName;
	private String mOwnerIcon;
	private String mGName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat_detail);
		// The id is used as the conversation id, the contact-list key and the server's groupId; it
		// is null if the extra is missing.
		mGroupId = getIntent().getStringExtra("groupId");

		// `initView` must run before the next line, because `initData` (called inside it) creates
		// `mIconAdapter` and `initView` finds `mGvIcons`; otherwise the grid would get a null
		// adapter or be null itself.
		initView();
		mGvIcons.setAdapter(mIconAdapter);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.tv_search_mes:
			Intent searchIntent = new Intent(this,
					GroupSearchMessageActivity.class);
			searchIntent.putExtra("groupId", mGroupId);
			startActivity(searchIntent);
			break;
		// Asks for confirmation first; only the positive button deletes the conversation and sends
		// the refresh broadcast.
		case R.id.tv_del_mes:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(R.string.prompt);
			builder.setMessage("您确定要清除聊天记录吗?");
			builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					EMClient.getInstance().chatManager()
							.deleteConversation(mGroupId, true);
					sendBroadcast(new Intent(
							"com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			builder.create().show();

			break;
		case R.id.title_left:
			finish();
			break;
		default:
			break;
		}
	}

	private void initData() {
		// The list always holds two entries: the contact at index 0 and the add tile last. The
		// click handler below relies on that order.
		mDatas = new ArrayList<GroupMemBean.TList>();
		GroupMemBean bean = new GroupMemBean();
		GroupMemBean.TList list = bean.new TList();
		EaseUser easeUser = (EaseUser) DemoHelper.getInstance().getContactList()
				.get(mGroupId);
		
		// If the id is not in the contact list, the avatar is null and the name falls back to the
		// id itself.
		list.imageUrl =easeUser == null ? null : easeUser.getAvatar();
		list.imUserName = mGroupId;
		list.nickName =easeUser == null ? mGroupId : easeUser.getNick();
		mDatas.add(list);
		
		// Last item is the "add member" button
		addG = new GroupMemBean().new TList(R.drawable.add_group_member, "");
		mDatas.add(addG);

		mIconAdapter = new MyBaseAdapter<GroupMemBean.TList>(mContext,
				mDatas, R.layout.item_group_icon) {

			@Override
			public void convert(ComViewHolder helper,
					GroupMemBean.TList item, final int position) {
				// A non-empty URL wins; otherwise a non-zero drawable id is loaded through
				// Picasso.
				if (item.imageUrl != null && !TextUtils.isEmpty(item.imageUrl)) {
					helper.setImageByUrl(mContext, R.id.civ_icon,
							item.imageUrl);
				} else if ((item.imageUrl == null || TextUtils
						.isEmpty(item.imageUrl)) && item.iconId != 0) {
					Picasso.with(mContext).load(item.iconId)
							.into((ImageView) helper.getView(R.id.civ_icon));
				}
				// A `userLevel` of 0 hides the badge and 1 shows it; any other value leaves the
				// view's visibility as it was.
				if (0 == item.userLevel) {
					helper.getView(R.id.iv_addv).setVisibility(View.GONE);
				} else if (1 == item.userLevel) {
					helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
				}
				helper.setText(R.id.tv_name, item.nickName);
				helper.getView(R.id.civ_icon).setOnClickListener(
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// With the two entries built above, position 1 is the add tile and
								// starts `StartGChatActivity` for a result, while position 0 opens
								// `OtherUserActivity` with that entry's nickname.
								if (position == mDatas.size() - 1) {
									startActivityForResult(
											new Intent(mContext,
													StartGChatActivity.class),
											CREATEGROUPRC);
								} else {
									Intent intent = new Intent(mContext,
											OtherUserActivity.class);
									intent.putExtra("name",mDatas.get(position).nickName);
									startActivity(intent);
								}
							}
						});
			}

			@Override
			public void convert(ComViewHolder helper, GroupMemBean.TList item) {

			}
		};
	}
	
	/**
	 * A `jPush` of 1 turns do-not-disturb on and 0 turns it off. The switch and `mNoDistrubs`
	 * change only in `onResponse`, whatever the JSON body holds; on error nothing here is changed.
	 */
	private void setNoDistrub(final int jPush) {
		String url = URLConstant.DOMAIN + "/easemob/editGroupJpush";
		Map<String, String> params = new HashMap<String, String>();
		// Cached token and IM user name are sent, or empty strings when nothing is cached.
		params.put("userCode", CacheUtils.getString(mContext, "token", ""));
		params.put("groupId", mGroupId);
		params.put("imUserName",
				CacheUtils.getString(mContext, "imUserName", ""));
		params.put("jPush", jPush + "");
		NetUtil.getNetData(mContext, null, url, params, new NetUtil.NetCallBack() {

			@Override
			public void onResponse(String json) {
				if (1 == jPush) {
					mSvMes.toggleSwitch(true);
					DemoHelper.getInstance().mNoDistrubs.add(mGroupId);
				} else {
					mSvMes.toggleSwitch(false);
					DemoHelper.getInstance().mNoDistrubs.remove(mGroupId);
				}
			}

			@Override
			public void onError(Call call, Exception e) {

			}
		});
	}

	private void initView() {
		initTitle();
		initData();
		mGvIcons = (GridViewForScrollView) findViewById(R.id.gv_icons);
		mTvDelMes = (TextView) findViewById(R.id.tv_del_mes);
		mTvSeaMes = (TextView) findViewById(R.id.tv_search_mes);
		mSvTop = (SwitchView) findViewById(R.id.sv_top);
		mSvMes = (SwitchView) findViewById(R.id.sv_mes);

		mSvTop.setOnStateChangedListener(this);
		mSvMes.setOnStateChangedListener(this);

		// An existing do-not-disturb entry turns the switch on and blocks the group's messages on
		// a new thread. A `HyphenateException` from that call is only printed.
		if (DemoHelper.getInstance().mNoDistrubs.contains(mGroupId)) {
			mSvMes.toggleSwitch(true);
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						EMClient.getInstance().groupManager()
								.blockGroupMessage(mGroupId);
						sendBroadcast(new Intent(
								"com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
					} catch (HyphenateException e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
		// Pin state is read only from the in-memory `mTops` set.
		if (DemoHelper.getInstance().mTops.contains(mGroupId)) {
			mSvTop.toggleSwitch(true);
		}

		mTvDelMes.setOnClickListener(this);
		mTvSeaMes.setOnClickListener(this);
	}

	private void initTitle() {
		mRlTitle = (RelativeLayout) findViewById(R.id.title);
		mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
		mIvTitleLeft.setImageResource(R.drawable.arrow_left);
		mIvTitleLeft.setPadding(10, 0, 0, 10);
		mTvTitleCenter = (TextView) findViewById(R.id.title_center);
		mTvTitleCenter.setText("聊天信息");
		mIvTitleRight = (ImageView) findViewById(R.id.title_right);
		mIvTitleRight.setVisibility(View.GONE);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
		mRlTitle.setLayoutParams(layoutParams);
		// Top padding of half the title height, together with the translucent status and
		// navigation flags below, lets the title bar extend under the status bar.
		mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		mIvTitleLeft.setOnClickListener(this);
	}

	@Override
	public void toggleToOn(View v) {
		switch (v.getId()) {
		case R.id.sv_top:
			mSvTop.toggleSwitch(true);
			DemoHelper.getInstance().mTops.add(mGroupId);
			break;
		case R.id.sv_mes:
			setNoDistrub(1);
			break;
		default:
			break;
		}
	}

	@Override
	public void toggleToOff(View v) {
		switch (v.getId()) {
		case R.id.sv_top:
			mSvTop.toggleSwitch(false);
			DemoHelper.getInstance().mTops.remove(mGroupId);
			break;
		case R.id.sv_mes:
			setNoDistrub(0);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case CREATEGROUPRC:

			// Only a result carrying `finish=true` is handled: the same intent is passed back with
			// result code 124 and this screen closes too. A null intent or a missing flag is
			// ignored.
			if (data != null && data.getBooleanExtra("finish", false)) {
				isFinish = true;
				data.putExtra("finish", isFinish);
				setResult(124, data);
				finish();
			}
			break;

		default:
			break;
		}

		// The superclass is called after local handling, for every request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onDestroy() {
		// Both sets are written to the cache before the broadcasts go out, so the saved values are
		// already in place when the broadcasts are sent.
		CacheUtils.putString(mContext, "tops", new Gson()
				.toJson(DemoHelper.getInstance().mTops));
		CacheUtils.putString(mContext, "noDistrubs", new Gson()
				.toJson(DemoHelper.getInstance().mNoDistrubs));
		sendBroadcast(new Intent(
				"com.zensaria.broadcastreceiverregister.TOPACTION"));
		sendBroadcast(new Intent(
				"com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
		sendBroadcast(new Intent(
				"com.zensaria.broadcastreceiverregister.ALLGCHAT"));
		super.onDestroy();
	}
}
