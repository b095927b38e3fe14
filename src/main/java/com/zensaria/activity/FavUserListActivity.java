/*
 * Shows the users who liked one item, chosen by the "zensariaId" intent extra. onCreate builds the
 * title bar and list, binds an adapter to a shared row list, then requests the likes once. The
 * network callback refills that same list, sets the title to the row count and notifies the
 * adapter, so the rows and the count always come from the same response. Tapping a row opens
 * OtherUserActivity with only that user's nickname.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.zensaria.bean.ZensariaLikeBean;
import com.zensaria.util.NetUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class FavUserListActivity extends BaseTitleActivity {

    /**
     * Never assigned in this class, so the title built in initTitle shows 0 until a successful
     * response replaces it.
     */
    private int mNum;
    /**
     * Backs the adapter; it is cleared and refilled in place, never replaced, so the adapter keeps
     * reading the same list object.
     */
    private List<ZensariaLikeBean.TList> mDatas;
    private MyBaseAdapter<ZensariaLikeBean.TList> mAdapter;
    private ListView mLvFav;
    private LinearLayout mFooter;
    private String mZensariaId;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fav_user_list);
        mZensariaId = getIntent().getStringExtra("zensariaId");
        initView();

        mDatas = new ArrayList<>();
        mAdapter = new MyBaseAdapter<ZensariaLikeBean.TList>(mContext, mDatas, R.layout.item_fav_user) {
            @Override
            public void convert(ComViewHolder helper, ZensariaLikeBean.TList item) {
                helper.setText(R.id.tv_username, item.nickName);
                // Address rule: with an area, show the city with its last character dropped, a
                // space, then the area (city "ABC", area "D" gives "AB D"). With no area but a
                // non-empty province and a non-null city, show the province minus its last
                // character, a space, and the city. Otherwise the text is set to empty, so a
                // recycled row never keeps an earlier address.
                if (item.area != null && !TextUtils.isEmpty(item.area)) {
                    helper.setText(R.id.tv_addr, (TextUtils.isEmpty(item.city) ? "" : item.city.substring(0, item.city.length() - 1) + " ") + item.area);
                } else if (!TextUtils.isEmpty(item.province) && item.city != null) {
                    helper.setText(R.id.tv_addr, item.province.substring(0, item.province.length() - 1) + " " + item.city);
                } else {
                    helper.setText(R.id.tv_addr, "");
                }
                helper.setText(R.id.tv_time, item.timeStamp);
                helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl);
            }
        };
        mLvFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(mContext, OtherUserActivity.class);
                // The click position indexes mDatas directly, which lines up because this class
                // adds no header rows to the list.
                intent.putExtra("name", mDatas.get(position).nickName);
                startActivity(intent);
            }
        });
        mLvFav.setAdapter(mAdapter);
        getNetData();

    }

    private void getNetData() {
        // The item id is sent as the only query parameter of the like-list request.
        String url = URLConstant.WOLFYLIKEALL + "?" + "zensariaId=" + mZensariaId;
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                ZensariaLikeBean zensariaLikeBean = new Gson().fromJson(json, ZensariaLikeBean.class);
                // Rows and title change only when the response parses and its meta flag reports
                // success; on failure or on error the earlier rows and title stay as they are.
                if (zensariaLikeBean != null && zensariaLikeBean.meta.success) {
                    mDatas.clear();
                    mDatas.addAll(zensariaLikeBean.tList);
                    // The title count is the number of rows received, e.g. 5 rows gives "5"
                    // followed by the fixed suffix.
                    mTvTitleCenter.setText(mDatas.size() + "人喜欢");
                    mAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }


    private void initView() {
        initTitle();
        mLvFav = (ListView) findViewById(R.id.lv_fav);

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

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setVisibility(View.VISIBLE);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText(mNum + "人喜欢");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);

        // The title bar gets the app-wide title height, and its top padding is half that height
        // (120 gives 60). The translucent status and navigation flags below let the window draw
        // beneath the system bars, and that padding keeps the title content clear of them.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvTitleLeft.setOnClickListener(this);
    }

}
