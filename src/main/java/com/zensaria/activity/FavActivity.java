/*
 * Lists the likes for the current user, loaded from PERSONLIKE 20 at a time. A footer row loads
 * the next page. Tapping an item fetches that post's details and opens ZensariaDetailsActivity
 * with them as extras. Opening the screen resets the cached like count to 0. mDatas and mOffset
 * hold the loaded entries and the paging state, and only successful page responses change them.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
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
import com.zensaria.bean.AllFavBean;
import com.zensaria.bean.OneZensariaBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

/**
  点赞列表
 */
public class FavActivity extends BaseTitleActivity {

    private ListView mLvFav;

    private MyBaseAdapter<AllFavBean.TList> mAdapter;

    /**
     * Created in initData and handed to the adapter. Pages are appended to it and the adapter is
     * then notified.
     */
    private List<AllFavBean.TList> mDatas;

    private View mFooter;

    /**
     * The number of entries appended so far. It is the offset of the next request and also the
     * check against appending a page twice.
     */
    private int mOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fav);

        CacheUtils.putInt(mContext, "likeCount", 0); // 清空我的点赞数

        initView();

        mLvFav.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The footer is added after the items, so it sits at position mDatas.size().
                // Clicking it requests the next page.
                if (position == mDatas.size()) {

                    getNetData();
                } else {
                    getOneZensaria(mDatas.get(position).zensariaId + "");
                }
            }

        });
    }

    /***
     * 获取运动详情
     * @param zensariaId  运动主键id
     */
    private void getOneZensaria(final String zensariaId) {

        // With an id of "42" the request is ONEWOLFY?zensariaId=42&userCode=<token>.
        String url = URLConstant.ONEWOLFY + "?zensariaId="
                + zensariaId + "&userCode="
                + CacheUtils.getString(mContext, "token", "");

        NetUtil.getNetData(mContext, null, url,
                new NetUtil.NetCallBack() {

                    @Override
                    public void onResponse(String response) {

                        OneZensariaBean onewolfy = (new Gson()).fromJson(response, OneZensariaBean.class);
                        // Only a successful answer opens the details. Otherwise the tap has no
                        // visible effect.
                        if (onewolfy != null && onewolfy.meta.success) {
                            Intent intent = new Intent(mContext, ZensariaDetailsActivity.class);
                            intent.putExtra("userLevel", onewolfy.entity.userLevel);
                            // isLike 0 becomes isFav false, and any other value becomes true.
                            if (0 == onewolfy.entity.isLike) {
                                intent.putExtra("isFav", false);
                            } else {
                                intent.putExtra("isFav", true);
                            }
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("likeList", (Serializable) onewolfy.entity.zensariaLikeList);
                            intent.putExtras(bundle);

                            intent.putExtra("zensariaId", zensariaId); //本条狼眼的主键id
                            intent.putExtra("zensariaType", "3");
                            intent.putExtra("nickName", onewolfy.entity.userNickName); //昵称
                            intent.putExtra("time", onewolfy.entity.timeStamp); // 时间
                            intent.putExtra("iconUrl", onewolfy.entity.imageUrl); // 头像
                            intent.putExtra("signture", onewolfy.entity.content); // 备注
                            intent.putExtra("imgList", (Serializable) onewolfy.entity.imgList); // 图片

                            // Status 3 adds distance and duration as strings. Status 2 adds the
                            // forwarded author and comment. Any other status sets forword false.
                            if (3 == onewolfy.entity.status) { // 跑步
                                intent.putExtra("track", true); // 是否足迹
                                intent.putExtra("distance", onewolfy.entity.distance + ""); // 距离
                                intent.putExtra("duration", onewolfy.entity.duration + ""); // 时长
                            } else {
                                intent.putExtra("track", false);
                                if (2 == onewolfy.entity.status) { // 转发
                                    intent.putExtra("forword", true); // 是否转发
                                    intent.putExtra("fName", onewolfy.entity.shareNickName); // 被转发者昵称
                                    intent.putExtra("fMsg", onewolfy.entity.shareComment);  // 被转发者评论
                                } else {
                                    intent.putExtra("forword", false);
                                }
                            }
                            startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                    }
                });
    }

    /**
     * 请求数据
     */
    private void getNetData() {
        // The offset is captured when the request is sent. If two footer taps both send 20, the
        // first answer appends and moves mOffset to 40. The second then finds 20 != 40 and is
        // dropped.
        final int requestOffset = mOffset;

        String url = URLConstant.PERSONLIKE
                + "?userCode="
                + CacheUtils.getString(mContext, "token", "") + "&offset="
                + requestOffset + "&limit=20";

        NetUtil.getNetData(mContext, null, url,
                new NetUtil.NetCallBack() {
                    @Override
                    public void onResponse(String response) {

                        // A page already appended by an earlier answer is not appended again.
                        if (requestOffset != mOffset) {
                            return;
                        }
                        AllFavBean allFavBean = (new Gson()).fromJson(response, AllFavBean.class);
                        // An empty or missing list shows a "no more data" toast and leaves mOffset
                        // as it was, so the next tap asks for the same offset again.
                        if (allFavBean != null && allFavBean.tList != null && allFavBean.tList.size() > 0) {
                            mDatas.addAll(allFavBean.tList);
                            // Advances by the count actually returned. A short final page of 7
                            // moves 40 to 47.
                            mOffset += allFavBean.tList.size();
                            mAdapter.notifyDataSetChanged();
                        } else {
                            ToastUtil.showShortToast(mContext, R.string.there_is_no_more_data);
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
     * The list has to exist before the first request, whose answer appends to it.
     */
    private void initData() {
        mDatas = new ArrayList<>();
        getNetData();
    }

    private void initView() {

        // initData runs first so that mDatas exists when the adapter is built with it below.
        initData();
        initTitle();
        initFooter();

        mLvFav = (ListView) findViewById(R.id.lv_fav);
        mLvFav.addFooterView(mFooter);

        // The three-argument convert fills each row. The two-argument one is left empty.
        mAdapter = new MyBaseAdapter<AllFavBean.TList>(this, mDatas, R.layout.item_message_fav ) {
            @Override
            public void convert(ComViewHolder helper, final AllFavBean.TList item, final int position) {
                helper.setText(R.id.tv_name, item.nickName);
                helper.setText(R.id.tv_time, item.timeStamp);
                helper.setImageByUrl(mContext, R.id.iv_pic, item.zensariaImg);
                helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl);
                helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OtherUserActivity.class);
                        // Reads the entry by position from mDatas, which is the same entry as
                        // item.
                        intent.putExtra("name", mDatas.get(position).nickName);
                        startActivity(intent);
                    }
                });

                // Level 0 hides the badge and 1 shows it. Any other value leaves whatever
                // visibility the reused row already had.
                if (0 == item.userLevel) { // 非认证用户
                    helper.getView(R.id.iv_addv).setVisibility(View.GONE);
                } else if (1 == item.userLevel) {
                    helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void convert(ComViewHolder helper, AllFavBean.TList item) {

            }
        };
        mLvFav.setAdapter(mAdapter);
    }

    /**
     * 初始化listview的footerview
     */
    private void initFooter() {
        mFooter = View.inflate(mContext, R.layout.footer_more, null);
        ((TextView) mFooter.findViewById(R.id.tv_more))
                .setText("查看更早的赞...");
    }

    /**
     * 初始化标题
     */
    private void initTitle() {

        this.mRlTitle = (RelativeLayout) findViewById(R.id.title);
        this.mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        this.mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        this.mIvTitleLeft.setPadding(10, 0, 0, 10);

        this.mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        this.mTvTitleCenter.setText("赞");

        this.mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        this.mIvTitleRight.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Top padding is half the bar height, so a height of 120 gives 60 px under the translucent
        // status bar.
        mRlTitle.setPadding(0, (int) (MyApplication.sTitleHeight / 2), 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        // 监听回退按钮
        this.mIvTitleLeft.setOnClickListener(this);
    }

}
