/*
 * Shows the user's fans from the FANS endpoint and lets them chat with mutual follows. Opening the
 * screen first zeroes the cached "friendCount" and clears MyApplication.sHasFans; then getFans
 * replaces the list contents on each successful response. Tapping tv_empty reloads the list.
 * Tapping an avatar opens OtherUserActivity by nickname, and tapping a row opens ChatActivity only
 * when isFriend is "1".
 */
package com.zensaria.activity;

import android.content.Intent;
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
import com.zensaria.R;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.FansBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.URLConstant;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 我的粉丝列表, 由消息页和"新粉丝"推送打开; 进入即清空新粉丝计数.
 */
public class ContactsActivity2 extends BaseTitleActivity {

    private ListView mLvFans;
    private TextView mTvEmpty;
    /**
     * Backing list shared with mAdapter. It is refilled in place, so the adapter keeps seeing the
     * same object.
     */
    private List<FansBean.TList> mDatas;
    private MyBaseAdapter<FansBean.TList> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);
        // Done on every open, before the request, so the new-fan count is cleared even if loading
        // fails.
        CacheUtils.putInt(mContext, "friendCount", 0);
        MyApplication.sHasFans = false;
        initView();
        getFans();
    }

    private void getFans() {
        String url = URLConstant.FANS + "?userCode=" + CacheUtils.getString(mContext, "token", "")
                + "&actionCode=1";
        // mTvEmpty is passed to NetUtil, and onClick also uses it to call getFans again.
        NetUtil.getNetData(mContext, mTvEmpty, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                FansBean fansBean = new Gson().fromJson(response, FansBean.class);
                // Each successful load replaces all rows; a failure or a missing tList keeps the
                // current ones.
                if (fansBean != null && fansBean.meta.success && fansBean.tList != null) {
                    mDatas.clear();
                    mDatas.addAll(fansBean.tList);
                    mAdapter.notifyDataSetChanged();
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
            case R.id.tv_empty:
                getFans();
                break;
        }
    }

    private void initView() {
        initTitle();
        mLvFans = (ListView) findViewById(R.id.lv_fans);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mTvEmpty.setOnClickListener(this);
        mDatas = new ArrayList<>();
        mAdapter = new MyBaseAdapter<FansBean.TList>(this, mDatas, R.layout.item_fans) {
            @Override
            public void convert(ComViewHolder helper, FansBean.TList item) {
            }

            @Override
            public void convert(ComViewHolder helper, FansBean.TList item, final int position) {
                helper.setText(R.id.tv_name, item.nickName);
                // isFriend "1" selects the attentioned icon; any other value, including null,
                // selects the attention icon.
                if (TextUtils.equals("1", item.isFriend)) {
                    helper.setImageResource(R.id.iv_attention, R.drawable.attentioned);
                } else {
                    helper.setImageResource(R.id.iv_attention, R.drawable.attention);
                }
                helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl);
                // The iv_addv badge is shown only for userLevel 1.
                helper.getView(R.id.iv_addv).setVisibility(1 == item.userLevel ? View.VISIBLE : View.GONE);
                helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OtherUserActivity.class);
                        // Reads the row by position at click time and sends its nickName as the
                        // "name" extra.
                        intent.putExtra("name", mDatas.get(position).nickName);
                        startActivity(intent);
                    }
                });
                // Address rule: with both city and area, it shows the city without its last
                // character plus the area. Otherwise, with province and city, it shows the
                // province without its last character plus the city. Otherwise it is blank.
                if (!TextUtils.isEmpty(item.area) && !TextUtils.isEmpty(item.city)) {
                    helper.setText(R.id.tv_addr, item.city.substring(0, item.city.length() - 1) + " " + item.area);
                } else if (!TextUtils.isEmpty(item.city) && !TextUtils.isEmpty(item.province)) {
                    helper.setText(R.id.tv_addr,
                            item.province.substring(0, item.province.length() - 1) + " " + item.city);
                } else {
                    helper.setText(R.id.tv_addr, "");
                }
                // timeStamp is shown exactly as the server sent it.
                helper.setText(R.id.tv_time, item.timeStamp);
            }
        };
        mLvFans.setAdapter(mAdapter);
        mLvFans.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 互相关注才能聊天
                if (TextUtils.equals("1", mDatas.get(position).isFriend)) {
                    Intent intent = new Intent(mContext, ChatActivity.class);
                    // The fan's IM user name goes to ChatActivity under the "userId" key.
                    intent.putExtra("userId", mDatas.get(position).imUserName);
                    startActivity(intent);
                } else {
                    ToastUtil.showShortToast(mContext, R.string.you_need_to_pay_attention_to_each_other_to_chat);
                }
            }
        });
    }

    /**
     * Unlike the editing screens, this title sets up no right-hand text; only the left arrow is
     * clickable.
     */
    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("粉丝");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(params);
        // The sTitleHeight height and half-height top padding pair with the translucent bar flags
        // below, as on the other title screens.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }
}
