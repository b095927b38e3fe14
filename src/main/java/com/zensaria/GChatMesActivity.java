/*
 * Shows and edits the settings of one group chat whose id arrives as the "groupId" extra: name,
 * notice, a grid of member avatars, mute and pin switches, clearing and searching history, handing
 * over ownership and leaving. onCreate builds the views and the data list, then getGInfo fetches
 * the group info over HTTP, decides whether the cached "imUserName" is the owner, and only after
 * that calls getGMember, which loads the members and appends action tiles whose count depends on
 * ownership. Child screens report back through onActivityResult, which updates fields and the grid
 * and sends a group text message announcing the change. Mute and pin state live in sets on
 * DemoHelper; onDestroy writes them to the cache and broadcasts.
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
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.exceptions.HyphenateException;
import com.squareup.picasso.Picasso;
import com.zensaria.activity.GroupNameActivity;
import com.zensaria.activity.GroupNotifyActivity;
import com.zensaria.activity.OtherUserActivity;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.GroupInfoBean;
import com.zensaria.bean.GroupMemBean;
import com.zensaria.hy.DemoHelper;
import com.zensaria.hy.GroupSearchMessageActivity;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.view.CustomDialog;
import com.zensaria.view.GridViewForScrollView;
import com.zensaria.view.SwitchView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class GChatMesActivity extends BaseTitleActivity implements SwitchView.OnStateChangedListener {

    private GridViewForScrollView mGvIcons;
    /**
     * Members followed by action tiles. For the owner the last three items are add, delete and
     * show-all; for anyone else the last two are add and show-all. The click handler and
     * onActivityResult find the tiles by counting back from the end, so this tail must stay in
     * that order.
     */
    private List<GroupMemBean.TList> mDatas;
    private MyBaseAdapter<GroupMemBean.TList> mIconAdapter;
    private SwitchView mSvTop, mSvMes;
    private TextView mTvLeave, mTvCHolder, mTvDelMes, mTvSeaMes, mTvEvent, mTvGName, mTvGNotify;
    private RelativeLayout mRlNotify, mRlEvent, mRlGName;

    // 群id,群昵称
    private String mGroupId, mGName, mOwnerName, mEvent, mGNotify, mNotifyTime, mOwnerIcon;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult. LEAVEGROUPRC is
     * instead handed to setResult for whoever started this screen.
     */
    private final int GNAME = 10, GNOTIFY = 11;
    private final int LEAVEGROUPRC = 321, DELMEMBERRRC = 100, ADDMEMBERRRC = 101;
    private final int CHANGEHOLDERRC = 102;

    // 是否是群主
    private boolean mIsHolder = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gchat_mes);
        // Every URL and SDK call in this class uses this id. A missing extra makes it null, and
        // string concatenation then puts "null" into the URLs.
        mGroupId = getIntent().getStringExtra("groupId");
        initView();
        // The adapter is created inside initData, which initView calls, so it can only be attached
        // after initView returns.
        mGvIcons.setAdapter(mIconAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_search_mes:
                Intent searchIntent = new Intent(GChatMesActivity.this, GroupSearchMessageActivity.class);
                searchIntent.putExtra("groupId", mGroupId);
                startActivity(searchIntent);
                break;
            case R.id.tv_del_mes:
                CustomDialog.Builder builder = new CustomDialog.Builder(this);
                builder.setTitle(R.string.prompt);
                builder.setMessage("您确定要清除聊天记录吗?");
                builder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Removes the local conversation for this group; the true argument also
                        // deletes its stored messages. After that the shared SENDBROADCAST action
                        // is sent, the same one sent after leaving or muting.
                        EMClient.getInstance().chatManager().deleteConversation(mGroupId, true);
                        sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
                    }
                });
                builder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();

                break;
            case R.id.rl_gname:
                // Only the owner can open the name editor; for other users the click does nothing.
                if (mIsHolder) {
                    Intent gname = new Intent(mContext, GroupNameActivity.class);
                    gname.putExtra("groupName", mGName);
                    gname.putExtra("isHolder", mIsHolder);
                    gname.putExtra("groupId", mGroupId);
                    startActivityForResult(gname, GNAME);
                }
                break;
            case R.id.rl_notify:
                // The notice screen opens for every member; isHolder is passed along with the
                // current notice, its author and its time. Its result comes back under GNOTIFY.
                Intent intent = new Intent(mContext, GroupNotifyActivity.class);
                intent.putExtra("owner", mOwnerName);
                intent.putExtra("ownerIcon", mOwnerIcon);
                intent.putExtra("desTime", mNotifyTime);
                intent.putExtra("groupId", mGroupId);
                intent.putExtra("notify", mGNotify);
                intent.putExtra("isHolder", mIsHolder);
                startActivityForResult(intent, GNOTIFY);
                break;
            case R.id.tv_change_holder:
                if (mIsHolder) {
                    Intent changG = new Intent(mContext, ChangeGHolerActivity.class);
                    changG.putExtra("groupId", mGroupId);
                    changG.putExtra("isOwner", mIsHolder);
                    // The list passed here still contains the action tiles at its end, not just
                    // members.
                    changG.putExtra("members", (Serializable) mDatas);
                    startActivityForResult(changG, CHANGEHOLDERRC);
                }
                break;
            case R.id.tv_leave:
                leaveGroup();
                break;
            case R.id.title_left:
                // Before closing via the back arrow, the group's contact entry is saved again with
                // the current name and its existing avatar, so a rename made here shows up
                // elsewhere. A group that is not in the contact list is skipped.
                if (DemoHelper.getInstance().getContactList().get(mGroupId) != null) {
                    DemoHelper.getInstance().saveUser(mGroupId, mGName, DemoHelper.getInstance().getContactList().get(mGroupId).getAvatar());
                }
                finish();
                break;
        }
    }

    /**
     * 退群
     */
    private void leaveGroup() {
        // The first request removes the current user from the group, with the cached token sent as
        // userCode. If it fails, onError is empty, so the screen stays open and nothing changes.
        String url = URLConstant.CHATGROUPS + "/" + mGroupId + "/users/" + CacheUtils.getString(mContext, "imUserName", "") + "?userCode="
                + CacheUtils.getString(mContext, "token", "");
        NetUtil.getNetData(mContext, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String string) {
                // After leaving, an owner makes a second request to the group URL without
                // "/users". The toast on failure reads as "left the group, dissolving failed".
                // Both outcomes still set LEAVEGROUPRC, broadcast and finish, so a failed dissolve
                // never keeps the user on this screen.
                if (mIsHolder) {
                    String url = URLConstant.CHATGROUPS + "/" + mGroupId + "?userCode="
                            + CacheUtils.getString(mContext, "token", "");
                    NetUtil.getNetData(mContext, url, new NetUtil.NetCallBack() {
                        @Override
                        public void onResponse(String string) {
                            setResult(LEAVEGROUPRC);
                            sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
                            finish();
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            ToastUtil.showShortToast(mContext, "已退出群聊,解散群聊失败");
                            setResult(LEAVEGROUPRC);
                            sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
                            finish();
                        }});
                }else {
                    setResult(LEAVEGROUPRC);
                    sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
                    finish();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * 发送各种通知
     * 
     * @param strMsg
     */
    private void sendNotifyMes(String strMsg, boolean isAdd) {
        // Builds a group text message addressed to mGroupId and sends it through the chat manager.
        // The message carries attributes: "group" holds a JSON object with the name, id, avatar
        // when the contact list has the group, and type "android". It also carries the sender's
        // cached avatar, nickname and IM user name.
        EMMessage msg = EMMessage.createSendMessage(EMMessage.Type.TXT);
        msg.setChatType(EMMessage.ChatType.GroupChat);
        EMTextMessageBody txtBody = new EMTextMessageBody(strMsg);
        msg.addBody(txtBody);
        msg.setReceipt(mGroupId);
        // The avatar key is written only when the group is in the contact list, so receivers may
        // get the JSON without "groupAvatarUrl".
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("groupName", mGName);
            jsonObject.put("groupId", mGroupId);
            if (DemoHelper.getInstance().getContactList().get(mGroupId) != null) {
                jsonObject.put("groupAvatarUrl", DemoHelper.getInstance().getContactList().get(mGroupId).getAvatar());
            }
            jsonObject.put("type", "android");
        } catch (JSONException e) {

            e.printStackTrace();
        }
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
            msg.setAttribute("nickName", "nickName");
        }
        msg.setAttribute("userNameId", userNameId);
        // Only the rename, invite and owner-change notices pass true and get chartType "add"; the
        // notice announcement passes false and omits the attribute.
        if (isAdd) {
            msg.setAttribute("chartType", "add");
        }

        EMClient.getInstance().chatManager().sendMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String str = "";
        // The branch is picked by requestCode alone and resultCode is never read, so each branch
        // acts whenever a data Intent comes back.
        switch (requestCode) {
            case GNAME:
                if (data != null && data.getStringExtra("groupName") != null) {

                    // A message goes out only when the name actually changed. Returning "Run"
                    // while mGName is already "Run" updates nothing and sends nothing.
                    if (!TextUtils.equals(mGName, data.getStringExtra("groupName"))) {
                        mGName = data.getStringExtra("groupName");
                        mTvGName.setText(mGName);
                        // 发送群名修改通知
                        str = "群名称修改为\"" + mGName + "\"了";
                        sendNotifyMes(str, true);
                    }
                }
                break;
            case GNOTIFY:
                if (data != null && data.getStringExtra("notify") != null) {
                    if (!TextUtils.equals(mGNotify, data.getStringExtra("notify"))) {
                        mGNotify = data.getStringExtra("notify");
                        mTvGNotify.setText(mGNotify);
                        // 发送群公告通知
                        str = "@所有人\n" + "群公告:" + mGNotify;
                        sendNotifyMes(str, false);
                        // The notice time is updated only together with a changed notice text, so
                        // it stays in step with mGNotify.
                        mNotifyTime = data.getStringExtra("notifyTime");
                    }
                }
                break;
            case DELMEMBERRRC:
                if (data != null) {
                    // The delete screen returns the whole remaining member list. It is only
                    // reached by the owner (see the click handler), so the three owner tiles are
                    // put back behind it.
                    mDatas.clear();
                    mDatas.addAll((List<GroupMemBean.TList>) data.getSerializableExtra("members"));
                    mDatas.add(addG);
                    mDatas.add(delG);
                    mDatas.add(allG);
                    mIconAdapter.notifyDataSetChanged();
                }
                break;
            case ADDMEMBERRRC:
                if (data != null) {
                    List<GroupMemBean.TList> list = (List<GroupMemBean.TList>) data.getSerializableExtra("members");
                    if (mIsHolder) {
                        // New members are inserted in front of the tiles. For example, an owner
                        // with 5 members has size 8 (5 plus add, delete, show-all), so insertion
                        // at 8 - 3 = 5 lands just before the add tile. A non-owner has two tiles,
                        // hence size - 2.
                        mDatas.addAll(mDatas.size() - 3, list);
                    } else {
                        mDatas.addAll(mDatas.size() - 2, list);
                    }
                    mIconAdapter.notifyDataSetChanged();
                    StringBuilder sb = new StringBuilder();
                    // Nicknames are joined with "、" and the trailing separator is dropped: ["A",
                    // "B"] gives "A、B、" and then "A、B". An empty list leaves the builder empty,
                    // and length 0 skips the deletion.
                    for (int i = 0; i < list.size(); i++) {
                        sb.append(list.get(i).nickName + "、");
                    }
                    if (sb.length() > 1) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    sendNotifyMes(CacheUtils.getString(mContext, "nickName", "") + "邀请了" + sb + "加入了群聊", true);
                }
                break;
            case CHANGEHOLDERRC:
                if (data != null) {
                    // A missing isHolder extra counts as false. Only an owner can open the
                    // transfer screen, so the tail was add, delete, show-all; removing index size
                    // - 2 drops the delete tile and leaves add, show-all, the non-owner layout.
                    mIsHolder = data.getBooleanExtra("isHolder", false);
                    mOwnerName = data.getStringExtra("holder");
                    mDatas.remove(mDatas.size() - 2);
                    mIconAdapter.notifyDataSetChanged();
                    sendNotifyMes(mOwnerName + "成为了新的群主", true);

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The list is created before getGInfo starts the request chain that later fills it, and
        // before the adapter that wraps it.
        mDatas = new ArrayList<>();
        getGInfo();
        // The two-argument convert is empty; all binding happens in the overload that also
        // receives the position.
        mIconAdapter = new MyBaseAdapter<GroupMemBean.TList>(mContext, mDatas, R.layout.item_group_icon) {
            @Override
            public void convert(ComViewHolder helper, final GroupMemBean.TList item) {
            }

            @Override
            public void convert(ComViewHolder helper, final GroupMemBean.TList item, final int position) {
                // userLevel 0 hides the badge and 1 shows it. Any other value leaves the badge
                // view as it already was.
                if (item.userLevel == 0) {
                    ((View) helper.getView(R.id.iv_addv)).setVisibility(View.GONE);
                } else if (1 == item.userLevel) {
                    ((View) helper.getView(R.id.iv_addv)).setVisibility(View.VISIBLE);
                }
                // Members with an image URL load it through the holder. Action tiles have an empty
                // name and a drawable id, so they fall into the second branch and load the
                // drawable with Picasso. An item with no URL and iconId 0 gets no image at all.
                if (item.imageUrl != null && !TextUtils.isEmpty(item.imageUrl)) {
                    helper.setImageByUrl(mContext, R.id.civ_icon, item.imageUrl);
                } else if (item.imageUrl == null || TextUtils.isEmpty(item.imageUrl)) {
                    if (item.iconId != 0)
                        Picasso.with(mContext).load(item.iconId).into((ImageView) helper.getView(R.id.civ_icon));
                }
                helper.setText(R.id.tv_name, item.nickName);
                helper.getView(R.id.civ_icon).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent groupIntent = new Intent(mContext, EditGroupMemberActivity.class);
                        Intent addIntent = new Intent(mContext, AddGMemberActivity.class);
                        groupIntent.putExtra("groupId", mGroupId);
                        groupIntent.putExtra("isOwner", mIsHolder);
                        groupIntent.putExtra("members", (Serializable) mDatas);
                        addIntent.putExtra("groupId", mGroupId);
                        // Positions are read from the end of the list. For an owner with 4 members
                        // (size 7), position 6 shows everyone, 5 opens the editor in delete mode
                        // for a result, 4 opens the add screen, and 0 to 3 open a profile by
                        // nickname. For a non-owner, size - 1 shows everyone and size - 2 adds.
                        if (position == mDatas.size() - 1) {
                            groupIntent.putExtra("isDel", false);
                            startActivity(groupIntent);
                        } else if (position == mDatas.size() - 2 && mIsHolder) {
                            groupIntent.putExtra("isDel", true);
                            startActivityForResult(groupIntent, DELMEMBERRRC);
                        } else if (position == mDatas.size() - 2 && !mIsHolder) {
                            startActivityForResult(addIntent, ADDMEMBERRRC);
                        } else if (position == mDatas.size() - 3 && mIsHolder) {
                            startActivityForResult(addIntent, ADDMEMBERRRC);
                        } else {
                            Intent intent = new Intent(mContext, OtherUserActivity.class);
                            intent.putExtra("name", mDatas.get(position).nickName);
                            startActivity(intent);
                        }
                    }
                });
            }
        };
    }

    /**
     * Shared tile items created in getGMember. onActivityResult appends and removes these same
     * instances to restore the list tail.
     */
    GroupMemBean.TList addG, delG, allG;

    private void getGMember() {

        String url = URLConstant.CHATGROUPS + "/" + mGroupId + "/users?userCode=" + CacheUtils.getString(mContext, "token", "");
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String string) {
                GroupMemBean groupMemBean = new Gson().fromJson(string, GroupMemBean.class);
                // A failed parse or meta.success false leaves the current list and grid untouched.
                if (groupMemBean != null && groupMemBean.meta.success) {
                    mDatas.clear();
                    mDatas.addAll(groupMemBean.tList);
                    // 服务端返回的成员列表不含功能图标,在末尾依次追加添加、删除(仅群主)和显示全部
                    if (mIsHolder) {
                        if (mDatas.size() >= 27) {
                            if (mDatas.size() == 27) {
                                mDatas.remove(26);
                            } else if (mDatas.size() == 28) {
                                mDatas.remove(27);
                                mDatas.remove(26);
                            } else if (mDatas.size() == 29) {
                                mDatas.remove(28);
                                mDatas.remove(27);
                                mDatas.remove(26);
                            }
                        }
                        mDatas.add(addG);
                        mDatas.add(delG);
                        mDatas.add(allG);
                    } else {
                        if (mDatas.size() >= 28) {
                            if (mDatas.size() == 28) {
                                mDatas.remove(27);
                            } else if (mDatas.size() == 29) {
                                mDatas.remove(28);
                                mDatas.remove(27);
                            }
                        }
                        mDatas.add(addG);
                        mDatas.add(allG);
                    }
                    mIconAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
        // Tiles use the drawable-id constructor with an empty name, which is why the adapter shows
        // them through iconId and an empty label.
        addG = new GroupMemBean().new TList(R.drawable.add_group_member, "");
        delG = new GroupMemBean().new TList(R.drawable.delete_group_member, "");
        allG = new GroupMemBean().new TList(R.drawable.show_all_member, "");
    }

    /**
     * 获取群信息
     */
    private void getGInfo() {
        // Asks for the group info without members (isGetMember=0), passing the token and the
        // cached IM user name.
        String url = URLConstant.CHATGROUPS + "/" + mGroupId + "?userCode=" + CacheUtils.getString(mContext, "token", "") + "&isGetMember="
                + 0 + "&imUserName=" + CacheUtils.getString(mContext, "imUserName", "");
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String string) {
                GroupInfoBean groupInfoBean = new Gson().fromJson(string, GroupInfoBean.class);
                if (groupInfoBean != null && groupInfoBean.meta.success) {
                    mGNotify = groupInfoBean.entity.desc;
                    if (mGNotify != null) {
                        mTvGNotify.setText(mGNotify);
                    }
                    mGName = groupInfoBean.entity.groupName;
                    if (mGName != null) {
                        mTvGName.setText(mGName);
                    }
                    mOwnerName = groupInfoBean.entity.ownerNickName;
                    mOwnerIcon = groupInfoBean.entity.ownerImageUrl;
                    mNotifyTime = groupInfoBean.entity.descTimeStamp;
                    // Ownership means the group's owner field equals the cached "imUserName";
                    // every later UI decision reads the mIsHolder set here.
                    if (TextUtils.equals(groupInfoBean.entity.owner, CacheUtils.getString(mContext, "imUserName", ""))) {
                        mIsHolder = true;
                    } else {
                        mIsHolder = false;
                    }
                    // Members are requested only after the info succeeds, because the tiles
                    // appended there depend on mIsHolder. If the info request fails, the grid
                    // stays empty.
                    getGMember();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * 消息免打扰
     */
    private void setNoDistrub(final int jPush) {
        // Posts the mute flag for this user and group, where jPush is 1 to mute and 0 to unmute.
        // Only on success does it flip the switch, update DemoHelper.mNoDistrubs and call the SDK
        // block or unblock. The SDK call runs on a new thread because it is blocking and can throw
        // HyphenateException, which is only printed. onError does nothing.
        String url = URLConstant.DOMAIN + "/easemob/editGroupJpush";
        Map<String, String> params = new HashMap<>();
        params.put("userCode", CacheUtils.getString(mContext, "token", ""));
        params.put("groupId", mGroupId);
        params.put("imUserName", CacheUtils.getString(mContext, "imUserName", ""));
        params.put("jPush", jPush + "");
        NetUtil.getNetData(mContext, null, url, params, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String string) {
                if (1 == jPush) {
                    mSvMes.toggleSwitch(true);
                    DemoHelper.getInstance().mNoDistrubs.add(mGroupId);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMClient.getInstance().groupManager().blockGroupMessage(mGroupId); // 需异步处理
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();
                } else {
                    mSvMes.toggleSwitch(false);
                    DemoHelper.getInstance().mNoDistrubs.remove(mGroupId);
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                EMClient.getInstance().groupManager().unblockGroupMessage(mGroupId); // 需异步处理
                            } catch (HyphenateException e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }

        });

    }

    /**
     * 初始化控件
     */
    private void initView() {
        initTitle();
        // initData runs before the views below are looked up, so the group info request is already
        // under way while findViewById runs.
        initData();
        mGvIcons = (GridViewForScrollView) findViewById(R.id.gv_icons);
        mRlNotify = (RelativeLayout) findViewById(R.id.rl_notify);
        mRlGName = (RelativeLayout) findViewById(R.id.rl_gname);
        mTvGName = (TextView) findViewById(R.id.tv_gname);
        mTvGNotify = (TextView) findViewById(R.id.tv_notify);
        mRlEvent = (RelativeLayout) findViewById(R.id.rl_event);
        mTvEvent = (TextView) findViewById(R.id.tv_event);
        mTvCHolder = (TextView) findViewById(R.id.tv_change_holder);
        mTvLeave = (TextView) findViewById(R.id.tv_leave);
        mTvDelMes = (TextView) findViewById(R.id.tv_del_mes);
        mTvSeaMes = (TextView) findViewById(R.id.tv_search_mes);

        mSvTop = (SwitchView) findViewById(R.id.sv_top);
        mSvMes = (SwitchView) findViewById(R.id.sv_mes);
        mSvTop.setOnStateChangedListener(this);
        mSvMes.setOnStateChangedListener(this);
        // On every open, the stored mute state is applied to the SDK again on a background thread:
        // listed groups are blocked and then broadcast, all others are unblocked.
        if (DemoHelper.getInstance().mNoDistrubs.contains(mGroupId)) {
            mSvMes.toggleSwitch(true);
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().blockGroupMessage(mGroupId); // 需异步处理
                        sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } else {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        EMClient.getInstance().groupManager().unblockGroupMessage(mGroupId); // 需异步处理
                    } catch (HyphenateException e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }

        // The pin switch reflects membership in DemoHelper.mTops; no request is made for pinning.
        if (DemoHelper.getInstance().mTops.contains(mGroupId)) {
            mSvTop.toggleSwitch(true);
        }

        mRlNotify.setOnClickListener(this);
        mRlGName.setOnClickListener(this);
        mTvCHolder.setOnClickListener(this);
        mTvLeave.setOnClickListener(this);
        mTvDelMes.setOnClickListener(this);
        mTvSeaMes.setOnClickListener(this);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("跑团信息");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        // The title bar height comes from MyApplication.sTitleHeight, and the top padding of half
        // that height keeps the title content below the status bar, which the translucent flags
        // let the layout draw under.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }

    @Override
    public void toggleToOn(View view) {
        switch (view.getId()) {
            case R.id.sv_mes:
                // The owner is refused with a toast and no request is sent. Non-owners go through
                // setNoDistrub, and the switch changes only after the server confirms.
                if (mIsHolder) {
                    ToastUtil.showShortToast(mContext, "群主无法屏蔽消息");
                } else {
                    setNoDistrub(1);
                }
                break;
            case R.id.sv_top:
                // Pinning is local only: the id goes into mTops and is saved to the cache in
                // onDestroy.
                mSvTop.toggleSwitch(true);
                DemoHelper.getInstance().mTops.add(mGroupId);
                break;
        }
    }

    @Override
    public void toggleToOff(View view) {
        switch (view.getId()) {
            case R.id.sv_mes:
                // Unmuting has no owner check and also waits for the server before the switch
                // moves.
                setNoDistrub(0);
                break;
            case R.id.sv_top:
                mSvTop.toggleSwitch(false);
                DemoHelper.getInstance().mTops.remove(mGroupId);
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Both sets are saved as JSON under "tops" and "noDistrubs" before the three broadcasts,
        // so receivers that read the cache see the state chosen on this screen.
        CacheUtils.putString(mContext, "tops", new Gson().toJson(DemoHelper.getInstance().mTops));
        sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.TOPACTION"));
        CacheUtils.putString(mContext, "noDistrubs", new Gson().toJson(DemoHelper.getInstance().mNoDistrubs));
        sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.SENDBROADCAST"));
        sendBroadcast(new Intent("com.zensaria.broadcastreceiverregister.ALLGCHAT"));
        super.onDestroy();
    }

}
