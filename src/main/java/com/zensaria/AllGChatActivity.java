/*
 * Shows the group chats the signed-in user has joined, loaded from the server into a ListView that
 * ends with a count footer, and opens either a group chat or the group-creation screen. onCreate
 * builds the title and footer first. initData then creates the list, asks the server for data,
 * attaches the adapter and registers a broadcast receiver. Each successful response refills mDatas
 * in place, records each group with DemoHelper, updates the footer and notifies the adapter. Any
 * broadcast with the ALLGCHAT action triggers the same reload until onDestroy unregisters the
 * receiver.
 */
package com.zensaria;

import com.zensaria.util.URLConstant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.activity.ChatActivity;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.AllGChatBean;
import com.zensaria.hy.DemoHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class AllGChatActivity extends BaseTitleActivity {

    private ListView mLvGroups;
    private View mFooter;
    private TextView mTvFooter;
    /**
     * Backing list shared with mMemAdapter; it is cleared and refilled in place, so the adapter
     * keeps rendering the same object.
     */
    private List<AllGChatBean.TList> mDatas;
    private MyBaseAdapter<AllGChatBean.TList> mMemAdapter;

    /**
     * Reloads the group list whenever a broadcast with the ALLGCHAT action arrives; it is
     * registered in initData and unregistered in onDestroy.
     */
    private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            getNetData();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_gchat);
        initView();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Undoes the registration made in initData, so the receiver does not outlive the activity.
        mContext.unregisterReceiver(myReceiver);
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            // The right title icon opens the screen for starting a new group chat.
            case R.id.title_right:
                startActivity(new Intent(mContext,StartGChatActivity.class));
                break;
        }
    }

    private void initData() {
        mDatas = new ArrayList<>();
        getNetData();
        // The two-argument convert is left empty; rows are bound through the three-argument
        // overload, which shows each group's icon and name.
        mMemAdapter = new MyBaseAdapter<AllGChatBean.TList>(mContext,mDatas,R.layout.item_gchat_list) {
            @Override
            public void convert(ComViewHolder helper, AllGChatBean.TList item) {

            }

            @Override
            public void convert(ComViewHolder helper, AllGChatBean.TList item, int position) {
                helper.setImageByUrl(mContext,R.id.iv_icon,item.imageUrl);
                helper.setText(R.id.tv_name,item.groupName);
            }
        };
        mLvGroups.setAdapter(mMemAdapter);
        mLvGroups.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer row sits at index mDatas.size()
                if(position != mDatas.size()){
                    // The group id is passed as the chat's userId, and isGroup tells ChatActivity
                    // to treat the conversation as a group.
                    String username = mDatas.get(position).groupId;
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    intent.putExtra("userId", username);
                    intent.putExtra("isGroup",true);
                    startActivity(intent);
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zensaria.broadcastreceiverregister.ALLGCHAT");
        // Maximum priority puts this receiver first among ordered-broadcast receivers for this
        // action.
        filter.setPriority(Integer.MAX_VALUE);
        mContext.registerReceiver(myReceiver, filter);
    }

    private void getNetData() {
        // Both query values come from the cache with empty-string defaults; for example, token abc
        // and imUserName u1 give DOMAIN/easemob/joinedChatgroups?userCode=abc&imUserName=u1.
        String url = URLConstant.DOMAIN + "/easemob/joinedChatgroups?" +
                "userCode=" + CacheUtils.getString(mContext, "token", "") +
                "&imUserName=" + CacheUtils.getString(mContext, "imUserName", "");
        NetUtil.getNetData(mContext,null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String result) {
                AllGChatBean allGChatBean = new Gson().fromJson(result, AllGChatBean.class);
                // Only a parsed response whose meta reports success replaces the list; otherwise
                // the current rows stay as they are.
                if(null != allGChatBean && allGChatBean.meta.success){
                    mDatas.clear();
                    mDatas.addAll(allGChatBean.tList);
                    for(int i = 0;i < mDatas.size();i ++){
                        DemoHelper.getInstance().saveUser(mDatas.get(i).groupId,mDatas.get(i).groupName,mDatas.get(i).imageUrl);
                    }
                    // Three groups show as 3个群聊 in the footer; an empty result leaves the footer
                    // text unchanged, and initView starts it blank.
                    if(mDatas.size() > 0){
                        mTvFooter.setText(mDatas.size() + "个群聊");
                    }
                    mMemAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });

    }

    private void initView() {
        initTitle();
        mLvGroups = (ListView) findViewById(R.id.lv_gchat);
        // The footer becomes the last row, at index mDatas.size(), which the item click handler
        // skips.
        mFooter = View.inflate(mContext, R.layout.footer_more, null);
        mTvFooter = (TextView) mFooter.findViewById(R.id.tv_more);
        mTvFooter.setText("");
        mLvGroups.addFooterView(mFooter);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("群聊");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.VISIBLE);
        mIvTitleRight.setImageResource(R.drawable.group_chat);
        mIvTitleRight.setOnClickListener(this);
        // The window draws under translucent status and navigation bars, so the title bar gets
        // height sTitleHeight with half of it as top padding, which pushes its content down.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }
}
