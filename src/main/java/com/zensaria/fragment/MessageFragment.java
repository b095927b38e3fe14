package com.zensaria.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.hyphenate.EMMessageListener;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.util.DateUtils;
import com.zensaria.AllGChatActivity;
import com.zensaria.ApplyGMesActivity;
import com.zensaria.R;
import com.zensaria.StartGChatActivity;
import com.zensaria.activity.AddFriendActivity;
import com.zensaria.activity.ChatActivity;
import com.zensaria.activity.CommentActivity;
import com.zensaria.activity.ContactsActivity2;
import com.zensaria.activity.FavActivity;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseFragment;
import com.zensaria.hy.DemoHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.ConstantUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * 消息页: 评论、赞、粉丝的未读数, 群聊和消息助手入口, 以及环信的会话列表.
 * 标题栏右侧按钮通过 showAddDia 展开/收起"添加好友、发起群聊"菜单.
 */
public class MessageFragment extends BaseFragment implements View.OnClickListener {

    /** 未屏蔽会话的未读消息总数, MainActivity 把它计入底部消息角标 */
    public int mTotalMes;

    private ListView mLvMessage;
    private TextView mTvNoMes;
    private TextView mTvComCount;
    private TextView mTvFavCount;
    private TextView mTvConCount;
    private View mLlAdd;
    private List<EMConversation> mDatas = new ArrayList<>();
    private MyBaseAdapter<EMConversation> mAdapter;
    private Activity mHost;

    /** 收到会话变化(SENDBROADCAST)或置顶变化(TOPACTION)时刷新 */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            refresh();
        }
    };

    /** 收到新的聊天消息时刷新 (环信在它自己的线程上回调, 刷新回到主线程) */
    private EMMessageListener mMessageListener = new EMMessageListener() {
        @Override
        public void onMessageReceived(List<EMMessage> messages) {
            mHost.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    refresh();
                }
            });
        }

        @Override
        public void onMessageChanged(EMMessage message, Object change) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHost = getActivity();
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConstantUtil.ACTION);
        filter.addAction(ConstantUtil.TOPACTION);
        mHost.registerReceiver(mReceiver, filter);
        EMClient.getInstance().chatManager().addMessageListener(mMessageListener);
    }

    @Override
    public void onDestroy() {
        EMClient.getInstance().chatManager().removeMessageListener(mMessageListener);
        mHost.unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    protected View initView() {
        mRootView = View.inflate(mActivity, R.layout.fragment_message, null);
        mLvMessage = (ListView) mRootView.findViewById(R.id.lv_message);
        mTvNoMes = (TextView) mRootView.findViewById(R.id.tv_no_mes);
        mTvComCount = (TextView) mRootView.findViewById(R.id.tv_com_count);
        mTvFavCount = (TextView) mRootView.findViewById(R.id.tv_fav_count);
        mTvConCount = (TextView) mRootView.findViewById(R.id.tv_con_count);
        mLlAdd = mRootView.findViewById(R.id.ll_add_from);
        mLlAdd.setVisibility(MyApplication.sIsExpand ? View.VISIBLE : View.GONE);

        mRootView.findViewById(R.id.rl_com_count).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_fav_count).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_con_count).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_add_friend).setOnClickListener(this);
        mRootView.findViewById(R.id.rl_start_gchat).setOnClickListener(this);

        // 群聊、消息助手两个入口放在会话列表的头部
        mLvMessage.addHeaderView(createEntry(R.drawable.group_chat, "群聊", "查看我加入的跑团群聊",
                AllGChatActivity.class));
        mLvMessage.addHeaderView(createEntry(R.drawable.msg_gray, "消息助手", "入群申请消息",
                ApplyGMesActivity.class));

        mAdapter = new MyBaseAdapter<EMConversation>(mActivity, mDatas, R.layout.item_message_fra) {
            @Override
            public void convert(ComViewHolder helper, EMConversation item) {
            }

            @Override
            public void convert(ComViewHolder helper, EMConversation item, int position) {
                String id = item.conversationId();
                EMMessage last = item.getLastMessage();
                String name = id;
                String avatar = null;
                EaseUser user = DemoHelper.getInstance().getContactList().get(id);
                if (user != null) {
                    if (!TextUtils.isEmpty(user.getNick())) {
                        name = user.getNick();
                    }
                    avatar = user.getAvatar();
                } else if (last.getChatType() != EMMessage.ChatType.GroupChat
                        && last.direct() == EMMessage.Direct.RECEIVE) {
                    // 单聊的对方资料随收到的消息带来
                    name = last.getStringAttribute("nickName", id);
                    avatar = last.getStringAttribute("avatarUrl", null);
                }
                if (TextUtils.isEmpty(avatar)) {
                    helper.setImageResource(R.id.iv_icon, R.drawable.zensaria_app);
                } else {
                    helper.setImageByUrl(mContext, R.id.iv_icon, avatar);
                }
                helper.setText(R.id.tv_name, TextUtils.isEmpty(name) ? id : name);
                helper.setText(R.id.tv_content, getContent(last));
                helper.setText(R.id.tv_time, DateUtils.getTimestampString(new Date(last.getMsgTime())));
                TextView tvUnread = helper.getView(R.id.unread_msg_number);
                int unread = item.getUnreadMsgCount();
                if (unread > 0) {
                    tvUnread.setVisibility(View.VISIBLE);
                    tvUnread.setText(unread > 99 ? "99+" : String.valueOf(unread));
                } else {
                    tvUnread.setVisibility(View.GONE);
                }
            }
        };
        mLvMessage.setAdapter(mAdapter);
        mLvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int index = position - mLvMessage.getHeaderViewsCount();
                if (index < 0 || index >= mDatas.size()) {
                    return;
                }
                EMConversation conversation = mDatas.get(index);
                Intent intent = new Intent(mActivity, ChatActivity.class);
                intent.putExtra("userId", conversation.conversationId());
                intent.putExtra("isGroup",
                        conversation.getLastMessage().getChatType() == EMMessage.ChatType.GroupChat);
                startActivity(intent);
            }
        });

        refresh();
        return mRootView;
    }

    /**
     * 由 MainActivity 标题栏右侧按钮调用: true 展开添加菜单, false 收起
     */
    public void showAddDia(boolean show) {
        if (mLlAdd != null) {
            mLlAdd.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_com_count:
                MyApplication.sHasComment = false;
                startActivity(new Intent(mActivity, CommentActivity.class));
                break;
            case R.id.rl_fav_count:
                MyApplication.sHasFav = false;
                startActivity(new Intent(mActivity, FavActivity.class));
                break;
            case R.id.rl_con_count:
                MyApplication.sHasFans = false;
                startActivity(new Intent(mActivity, ContactsActivity2.class));
                break;
            case R.id.rl_add_friend:
                hideAddDia();
                startActivity(new Intent(mActivity, AddFriendActivity.class));
                break;
            case R.id.rl_start_gchat:
                hideAddDia();
                startActivity(new Intent(mActivity, StartGChatActivity.class));
                break;
            default:
                break;
        }
    }

    private void hideAddDia() {
        MyApplication.sIsExpand = false;
        showAddDia(false);
    }

    /**
     * 会话列表头部的一个入口行
     */
    private View createEntry(int iconId, String name, String des, final Class<?> target) {
        View view = View.inflate(mActivity, R.layout.item_message_fra, null);
        ((ImageView) view.findViewById(R.id.iv_icon)).setImageResource(iconId);
        ((TextView) view.findViewById(R.id.tv_name)).setText(name);
        ((TextView) view.findViewById(R.id.tv_content)).setText(des);
        view.findViewById(R.id.tv_time).setVisibility(View.GONE);
        view.findViewById(R.id.unread_msg_number).setVisibility(View.GONE);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mActivity, target));
            }
        });
        return view;
    }

    private String getContent(EMMessage message) {
        if (message.getBody() instanceof EMTextMessageBody) {
            return ((EMTextMessageBody) message.getBody()).getMessage();
        }
        if (EMMessage.Type.LOCATION == message.getType()) {
            return "[位置]";
        }
        return "[消息]";
    }

    /**
     * 重新读取会话和评论/赞/粉丝计数, 更新未读总数并通知 MainActivity 刷新角标
     */
    private void refresh() {
        Map<String, EMConversation> all = EMClient.getInstance().chatManager().getAllConversations();
        List<EMConversation> list = new ArrayList<>();
        int total = 0;
        for (EMConversation conversation : all.values()) {
            if (conversation.getLastMessage() == null) {
                continue;
            }
            list.add(conversation);
            if (!DemoHelper.getInstance().mNoDistrubs.contains(conversation.conversationId())) {
                total += conversation.getUnreadMsgCount();
            }
        }
        // 置顶的在前, 其余按最后一条消息时间倒序
        Collections.sort(list, new Comparator<EMConversation>() {
            @Override
            public int compare(EMConversation c1, EMConversation c2) {
                boolean top1 = DemoHelper.getInstance().mTops.contains(c1.conversationId());
                boolean top2 = DemoHelper.getInstance().mTops.contains(c2.conversationId());
                if (top1 != top2) {
                    return top1 ? -1 : 1;
                }
                long t1 = c1.getLastMessage().getMsgTime();
                long t2 = c2.getLastMessage().getMsgTime();
                return t1 == t2 ? 0 : (t1 > t2 ? -1 : 1);
            }
        });
        mTotalMes = total;

        if (mAdapter != null) {
            mDatas.clear();
            mDatas.addAll(list);
            mAdapter.notifyDataSetChanged();
            mTvNoMes.setVisibility(mDatas.isEmpty() ? View.VISIBLE : View.GONE);
        }
        if (mTvComCount != null) {
            showCount(mTvComCount, CacheUtils.getInt(mHost, "commentCount", 0), MyApplication.sHasComment);
            showCount(mTvFavCount, CacheUtils.getInt(mHost, "likeCount", 0), MyApplication.sHasFav);
            showCount(mTvConCount, CacheUtils.getInt(mHost, "friendCount", 0), MyApplication.sHasFans);
        }
        if (mHost != null) {
            mHost.sendBroadcast(new Intent(ConstantUtil.PUSHNUMACTION));
        }
    }

    /**
     * 有计数时显示数字, 只有标记时显示一个空的小红点
     */
    private void showCount(TextView tv, int count, boolean has) {
        if (count > 0) {
            tv.setVisibility(View.VISIBLE);
            tv.setText(count > 99 ? "99+" : String.valueOf(count));
        } else if (has) {
            tv.setVisibility(View.VISIBLE);
            tv.setText("");
        } else {
            tv.setVisibility(View.GONE);
        }
    }
}
