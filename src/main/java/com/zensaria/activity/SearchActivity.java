/*
 * Lets the user look up other users by phone number or nickname, lists the matches, and toggles
 * follow state per row. onCreate builds the views through initView, which runs initTitle and
 * initData, so the shared result list and its adapter exist before the list view is bound to them.
 * The keyboard search action calls getNetData, which refills mDatas in place and notifies the
 * adapter. Row clicks open another user's page. Each row's follow icon sends its own request and
 * flips that row's isFriend value when a response arrives.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.SearchBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
 * 搜索
 */

public class SearchActivity extends BaseTitleActivity {
    private ListView mLvSearch;
    private TextView mTvCancle;
    private EditText mEtSearch;
    /**
     * Backing list shared by the adapter, the row click handler and the follow buttons. It is
     * created once in initData and afterwards only cleared and refilled, so the adapter keeps
     * pointing at the same instance.
     */
    private List<SearchBean.TList> mDatas;
    /**
     * Built over mDatas in initData. Each change to mDatas must be followed by
     * notifyDataSetChanged for the rows to refresh.
     */
    private MyBaseAdapter<SearchBean.TList> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();

        // mAdapter is non-null here only because initView above called initData; binding before
        // that would pass null.
        mLvSearch.setAdapter(mAdapter);
        mLvSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // 跳转到其他人的界面
                Intent intent = new Intent(mContext,OtherUserActivity.class);
                // The position indexes mDatas directly, so this relies on the list and the adapter
                // holding the same items. The nickname is the only value passed to the next
                // screen, under the extra key "name".
                intent.putExtra("name",mDatas.get(i).nickName);
                startActivity(intent);
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Both the cancel text and the title back arrow use this activity as their listener, so
        // either one closes the screen.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_cancle:
            case R.id.title_left:
                finish();
                break;
        }
    }

    /**
     * 获取网络数据
     */
    public void getNetData(String name) {
        // Builds a GET URL with one search key. An 11-digit all-digit entry is sent as mobile and
        // anything else as nickName, so "12345678901" gives ?mobile=12345678901 while "Tom" gives
        // ?nickName=Tom. The cached token is added as userCode, with an empty string when none is
        // stored.
        String url = URLConstant.SEARCHFRIEND;
        StringBuilder sb = new StringBuilder(url);
        if (isPhoneNum(name)) {
            // Uri.encode escapes spaces and non-ASCII letters so the entry stays a single query
            // value.
            sb.append("?mobile=" + Uri.encode(name));
        } else {
            sb.append("?nickName=" + Uri.encode(name));
        }
        sb.append("&userCode="+ Uri.encode(CacheUtils.getString(mContext,"token","")));

        NetUtil.getNetData(mContext, null, sb.toString(), new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                // Gson maps the JSON body onto SearchBean. Results are used only when meta.success
                // is true; otherwise the earlier list stays on screen.
                SearchBean bean = gson.fromJson(result, SearchBean.class);
                if (bean != null) {
                    if (bean.meta.success) {
                        // Clearing and refilling the same list object, rather than assigning a new
                        // one, keeps the adapter bound to the data it displays.
                        mDatas.clear();
                        mDatas.addAll(bean.tList);
                        mAdapter.notifyDataSetChanged();
                        // This toast appears only for a successful response with an empty list,
                        // not for a failed request.
                        if(mDatas.size()==0){
                            ToastUtil.showShortToast(mContext,"没有找到相关用户");
                        }
                    }
                }
            }

            // Network errors are dropped, and the list keeps its previous contents.
            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * 判断是否是电话号码
     */
    private boolean isPhoneNum(String phoneNum) {
        // Returns true only for exactly 11 characters that are all ASCII digits 0-9. "1234567890a"
        // fails on its last character, and a 10-digit string fails the length check before the
        // loop runs.
        boolean flag = false;
        if (11 == phoneNum.length()) {
            flag = true;
            for (int i = 0; i < phoneNum.length(); i++) {
                if (phoneNum.charAt(i) < '0' || phoneNum.charAt(i) > '9') {
                    flag = false;
                    break;
                }
            }
        }
        return flag;
    }

    private void initView() {
        initTitle();
        initData();
        // 结果列表
        mLvSearch = (ListView) findViewById(R.id.lv_search);
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        // 搜索框
        mEtSearch = (EditText) findViewById(R.id.et_search);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers any work; other editor actions fall straight
                // through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // An empty box sends no request, but the keyboard is still hidden below.
                    if (!TextUtils.isEmpty(mEtSearch.getText().toString())) {
                        getNetData(mEtSearch.getText().toString());
                    }
                    InputMethodManager imm = (InputMethodManager) mContext.getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                // Returning false reports the action as not consumed, so the framework's default
                // editor handling still runs.
                return false;
            }
        });
        mTvCancle.setOnClickListener(this);
    }

    private void initData() {
        // Created before the adapter because the adapter is constructed over this exact list.
        mDatas = new ArrayList<>();
        mAdapter = new MyBaseAdapter<SearchBean.TList>(this, mDatas, R.layout.item_search) {
            @Override
            public void convert(final ComViewHolder helper, final SearchBean.TList item, final int position) {
                helper.setText(R.id.tv_name, item.nickName);
                if (item.imageUrl != null) {
                    helper.setImageByUrl(mContext, R.id.civ_icon, item.imageUrl);
                }
                // Only levels 0 and 1 are handled. Any other value leaves the badge visibility as
                // the recycled view already had it.
                if (item.userLevel == 0) {
                    helper.getView(R.id.iv_addv).setVisibility(View.GONE);
                } else if (1 == item.userLevel) {
                    helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
                }
                // Shows city without its last character, then a space, then area: city "ABC" with
                // area "D" becomes "AB D". A null or empty city skips this and leaves the text
                // view unchanged.
                if (!TextUtils.isEmpty(item.city))
                    helper.setText(R.id.tv_des,
                            item.city.substring(0, item.city.length() - 1) + " " + item.area);
                // "1" shows the followed icon, "2" the follow icon, and "0" hides it. A null value
                // sets neither the icon nor the click listener.
                if (item.isFriend != null) {
                    if (TextUtils.equals("1", item.isFriend)) {
                        ((ImageView) helper.getView(R.id.iv_attention)).setImageResource(R.drawable.attentioned);
                        helper.getView(R.id.iv_attention).setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals("2", item.isFriend)) {
                        ((ImageView) helper.getView(R.id.iv_attention)).setImageResource(R.drawable.attention);
                        helper.getView(R.id.iv_attention).setVisibility(View.VISIBLE);
                    } else if (TextUtils.equals("0", item.isFriend)) {
                        ((ImageView) helper.getView(R.id.iv_attention)).setVisibility(View.GONE);
                    }
                    helper.getView(R.id.iv_attention).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // 判断当前状态
                            if (TextUtils.equals("1", mDatas.get(position).isFriend)) {
                                // Followed ("1"): calls DELFRIEND with the token and the row's
                                // nickname.
                                String url = URLConstant.DELFRIEND + "?userCode="
                                        + Uri.encode(CacheUtils.getString(mContext, "token", ""))
                                        + "&friendNickName="
                                        + Uri.encode(mDatas.get(position).nickName) + "&validateCode=1";
                                NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                                    @Override
                                    public void onResponse(String result) {
                                        // The body is not parsed; any response marks the row "2"
                                        // and swaps in the follow icon.
                                        mDatas.get(position).isFriend = "2";
                                        ((ImageView) helper.getView(R.id.iv_attention))
                                                .setImageResource(R.drawable.attention);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {

                                    }
                                });
                            } else if (TextUtils.equals("2", mDatas.get(position).isFriend)) {
                                // Not followed ("2"): calls ADDATTENTION with the same parameters,
                                // and any response marks the row "1" with the followed icon.
                                String url = URLConstant.ADDATTENTION + "?userCode="
                                        + Uri.encode(CacheUtils.getString(mContext, "token", ""))
                                        + "&friendNickName="
                                        + Uri.encode(mDatas.get(position).nickName) + "&validateCode=1";
                                NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                                    @Override
                                    public void onResponse(String result) {
                                        mDatas.get(position).isFriend = "1";
                                        ((ImageView) helper.getView(R.id.iv_attention))
                                                .setImageResource(R.drawable.attentioned);
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {

                                    }
                                });
                            }
                        }
                    });
                }
            }

            @Override
            public void convert(ComViewHolder helper, SearchBean.TList item) {
                helper.setText(R.id.tv_name, item.nickName);
            }
        };
    }

    private void initTitle() {
        // The bar is MyApplication.sTitleHeight tall with half of that as top padding, so 120 px
        // leaves 60 px above the title. That padding pairs with the translucent status bar flags
        // below, which let the layout draw under the status bar.
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("添加好友");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // The back arrow routes to onClick, where title_left finishes the activity.
        mIvTitleLeft.setOnClickListener(this);
    }
}
