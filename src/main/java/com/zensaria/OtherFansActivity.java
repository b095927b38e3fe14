/*
 * Shows the fans of the user whose nickname is passed in the "name" extra, fetched from the FANS
 * endpoint and drawn by an anonymous MyBaseAdapter. initView creates the list, its adapter and the
 * click listeners; only after that does getFans send the request. A successful response refills
 * mFanDatas in place, sorted by descending nickname, and notifies the adapter. Rows with isFriend
 * "1" open a chat when tapped, other rows show a toast instead, and tapping an avatar opens that
 * fan's profile.
 */
package com.zensaria;

import com.zensaria.util.URLConstant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zensaria.activity.ChatActivity;
import com.zensaria.activity.OtherUserActivity;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.FansBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;

/**
 * 其他用户的fans界面
 */
public class OtherFansActivity extends BaseTitleActivity {

    private ListView mLvFan;
    /**
     * The same list object is shared with the adapter and read by position in both click
     * listeners, so it is only cleared and refilled, never replaced.
     */
    private List<FansBean.TList> mFanDatas;
    private MyBaseAdapter<FansBean.TList> mFAdapter;
    /**
     * Target nickname taken from the Intent; it appears in the title and in the nickName query
     * parameter.
     */
    private String mName;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_fans);
        // Must be set before initView, because initTitle reads it for the title text.
        mName = getIntent().getStringExtra("name");
        initView();
        // Runs after initView so that the callback finds mFanDatas and mFAdapter already created.
        getFans();
    }

    private void getFans() {
        // The cached token, or an empty string if none is stored, is sent as userCode, with
        // actionCode 2 and the URL-encoded nickname.
        String url = URLConstant.FANS + "?userCode=" +
                CacheUtils.getString(mContext,
                        "token", "") + "&actionCode=" + 2 + "&nickName=" + Uri.encode(mName);
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                //解析返回的数据
                FansBean fansBean = new Gson().fromJson(
                        response, FansBean.class);
                // A null parse result or a false meta.success leaves the current rows unchanged.
                if (fansBean != null && fansBean.meta.success) {
                    mFanDatas.clear();
                    // Sorting happens in place on the parsed list, and the sorted entries are then
                    // copied into mFanDatas.
                    mFanDatas.addAll(sortFanList(fansBean.tList));
                    mFAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * Compares arg1 to arg0, which reverses natural String order: "ann", "bea" and "cy" end up as
     * "cy", "bea", "ann". Equal nicknames keep their server order because Collections.sort is
     * stable.
     */
    protected Collection<? extends FansBean.TList> sortFanList(List<FansBean.TList> tList) {
        Comparator<FansBean.TList> comparator = new Comparator<FansBean.TList>() {
            @Override
            public int compare(FansBean.TList arg0, FansBean.TList arg1) {
                return arg1.nickName.compareTo(arg0.nickName);// 大到小
            }
        };
        Collections.sort(tList, comparator);
        return tList;
    }

    private void initView() {
        initTitle();
        mLvFan = (ListView) findViewById(R.id.lv_fans);
        mFanDatas = new ArrayList<>();
        //列表项的点击事件
        mLvFan.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Chat opens only for "1". The imUserName of that row is passed as the "userId"
                // extra.
                if (TextUtils.equals("1", mFanDatas.get(position).isFriend)) {// 如果列表项关注状态为互相关注
                    String username = mFanDatas.get(position).imUserName;
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // userId为会话的id(用户名)
                    intent.putExtra("userId", username);
                    startActivityForResult(intent, 10);
                } else {//如果列表项关注状态不是互相关注
                    ToastUtil.showShortToast(mContext,
                            R.string.you_need_to_pay_attention_to_each_other_to_chat);
                }
            }
        });
        //设置列表数据的适配器
        mFAdapter = new MyBaseAdapter<FansBean.TList>(this, mFanDatas,
                R.layout.item_fans) {

            @Override
            public void convert(ComViewHolder helper, final FansBean.TList item,
                                final int position) {
                //设置列表项客户的昵称
                helper.setText(R.id.tv_name, item.nickName);
                //设置列表项中客户的关注状态
                if (TextUtils.equals("1", item.isFriend)) {
                    helper.setImageResource(R.id.iv_attention, R.drawable.attentioned);
                } else if (TextUtils.equals("2", item.isFriend)) {
                    helper.setImageResource(R.id.iv_attention,
                            R.drawable.attention);
                }
                Picasso.with(mContext).load(item.imageUrl)
                        .into((CircleImageView) helper.getView(R.id.iv_icon));
                // The iv_addv badge is hidden for level 0 and shown for level 1; other levels
                // leave it unchanged.
                if (item.userLevel == 0) {
                    helper.getView(R.id.iv_addv).setVisibility(View.GONE);
                } else if (1 == item.userLevel) {
                    helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
                }
                //设置列表项头像的点击事件
                helper.getView(R.id.iv_icon).setOnClickListener(
                        new android.view.View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //传值到用户的详情页面
                                Intent intent = new Intent(mContext, OtherUserActivity.class);
                                // Uses the final position captured when the row was bound, looked
                                // up in mFanDatas at the moment of the tap.
                                intent.putExtra("name", mFanDatas.get(position).nickName);
                                startActivity(intent);
                            }
                        });
                // Reset to empty so that rows where neither branch applies show no address.
                helper.setText(R.id.tv_addr, "");
                // With an area, the text is the city without its last character, a space and the
                // area, e.g. "ABC" and "D" give "AB D". Otherwise it is the province without its
                // last character, a space and the city, e.g. "XYZ" and "Q" give "XY Q".
                if (item.area != null && !TextUtils.isEmpty(item.area)) {
                    if (!TextUtils.isEmpty(item.city))
                        helper.setText(R.id.tv_addr, item.city.substring(0, item.city.length() - 1) + " " + item.area);
                } else if (item.city != null && !TextUtils.isEmpty(item.province)) {
                    helper.setText(R.id.tv_addr, item.province.substring(0, item.province.length() - 1) + " " + item.city);
                }
                helper.setText(R.id.tv_time, item.timeStamp);
            }

            @Override
            public void convert(ComViewHolder helper, FansBean.TList item) {

            }
        };
        mLvFan.setAdapter(mFAdapter);
    }

    /**
     * 设置标题栏
     */
    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText(mName + "的fans");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        // Height is MyApplication.sTitleHeight, and the top padding of half that height moves the
        // title contents into the lower half.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(params);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        // These flags make the status and navigation bars translucent, so the layout can extend
        // behind them.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
        getWindow().addFlags(
                WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
        // Back-arrow taps reach onClick, which closes the screen.
        mIvTitleLeft.setOnClickListener(this);
    }
}
