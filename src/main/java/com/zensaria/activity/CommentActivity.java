/*
 * Shows the user's received comments from the server in pages of 20, with a footer row that loads
 * older ones. Opening the screen resets the cached "commentCount" to 0. Tapping a comment fetches
 * that single post, then opens its detail screen with the post's fields packed into the intent.
 * mDatas is shared by the adapter, the paging code and the click handlers, and mOffset tracks how
 * many rows have been loaded.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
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
import com.zensaria.bean.AllCommentBean;
import com.zensaria.bean.OneZensariaBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class CommentActivity extends BaseTitleActivity {
    private ListView mLvComment;
    /**
     * Created in initData before the adapter is built; the adapter holds this same list, so
     * appending to it and notifying refreshes the view.
     */
    private List<AllCommentBean.TList> mDatas;
    private MyBaseAdapter<AllCommentBean.TList> mAdapter;
    private View mFooter;
    /**
     * Count of comments loaded so far, sent as the offset of the next page. For example, after
     * pages of 20 and 7 it is 27.
     */
    private int mOffset = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        // Zeroed on every open, so the cached unread count is cleared as soon as the list is
        // shown.
        CacheUtils.putInt(mContext, "commentCount", 0);
        initView();
        mLvComment.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer sits after all data rows, so a position equal to mDatas.size() is the
                // footer, and tapping it requests the next page.
                if (position == mDatas.size()) {
                    getNetData();
                } else {
                    getOneZensaria(mDatas.get(position).zensariaId + "");
                }
            }
        });
    }

    private void getOneZensaria(final String zensariaId) {
        // The cached token is sent as userCode and is empty when none is stored.
        String url = URLConstant.ONEWOLFY + "?zensariaId=" + zensariaId + "&userCode=" + CacheUtils.getString(mContext, "token", "");
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {

                OneZensariaBean oneZensariaBean = new Gson().fromJson(json, OneZensariaBean.class);
                // A null or unsuccessful response returns silently and opens nothing.
                if(oneZensariaBean == null || !oneZensariaBean.meta.success) {
                    return;
                }
                Intent intent = new Intent(mContext, ZensariaDetailsActivity.class);

                intent.putExtra("userLevel",oneZensariaBean.entity.userLevel);
                // isLike of 0 means not favourited; any other value counts as favourited.
                if ( 0 == oneZensariaBean.entity.isLike) {
                    intent.putExtra("isFav",false);
                } else {
                    intent.putExtra("isFav",true);
                }
                Bundle bundle = new Bundle();

                // The like list and image list travel as Serializable extras, so their runtime
                // types must be serializable for the cast to hold.
                bundle.putSerializable("likeList",(Serializable) oneZensariaBean.entity.zensariaLikeList);
                intent.putExtras(bundle);

                intent.putExtra("zensariaId", zensariaId);
                // Posts opened from this screen are always tagged with type "3".
                intent.putExtra("zensariaType", "3");
                intent.putExtra("nickName",oneZensariaBean.entity.userNickName);

                intent.putExtra("time",oneZensariaBean.entity.timeStamp);
                intent.putExtra("iconUrl",oneZensariaBean.entity.imageUrl);
                intent.putExtra("signture",oneZensariaBean.entity.content);
                intent.putExtra("imgList", (Serializable) oneZensariaBean.entity.imgList);

                // Status 3 sends track data, with distance and duration as strings. Status 2 marks
                // a forwarded post with the sharer's name and comment. Any other status sets
                // neither track nor forward.
                if(3 == oneZensariaBean.entity.status) {
                    intent.putExtra("track", true);
                    intent.putExtra("distance", oneZensariaBean.entity.distance + "");
                    intent.putExtra("duration", oneZensariaBean.entity.duration + "");
                }else{
                    intent.putExtra("track",false);
                    //是否转发
                    if(2 == oneZensariaBean.entity.status){
                        intent.putExtra("forword",true);
                        intent.putExtra("fName",oneZensariaBean.entity.shareNickName);
                        intent.putExtra("fMsg",oneZensariaBean.entity.shareComment);
                    }else{
                        intent.putExtra("forword",false);
                    }
                }
                startActivity(intent);
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void getNetData() {
        // Each request asks for at most 20 items starting at mOffset.
        String url = URLConstant.PERSONCOMMENT + "?userCode=" + CacheUtils.getString(mContext, "token", "")
                + "&offset=" + mOffset + "&limit=20";
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                AllCommentBean allCommentBean = new Gson().fromJson(json, AllCommentBean.class);
                if (allCommentBean == null || !allCommentBean.meta.success) {
                    return;
                }
                // An empty page only shows a toast and leaves mOffset unchanged, so the next
                // footer tap asks for the same offset again.
                if (allCommentBean.tList.size() > 0) {
                    mDatas.addAll(allCommentBean.tList);
                    // The offset grows by the number actually returned rather than by 20, so a
                    // short last page does not skip items.
                    mOffset += allCommentBean.tList.size();
                    mAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.showShortToast(mContext, R.string.there_is_no_more_data);
                }
            }

            // Network errors are ignored with no message to the user.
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
     * Runs first in initView so the list exists before the adapter wraps it; the first page is
     * requested here.
     */
    private void initData() {
        mDatas = new ArrayList<>();
        getNetData();
    }

    private void initFooter() {
        mFooter = View.inflate(mContext, R.layout.footer_more, null);
        TextView tvMore = (TextView) mFooter.findViewById(R.id.tv_more);
        tvMore.setText("查看更早的评论...");
    }

    private void initView() {
        initData();
        initTitle();
        initFooter();
        mLvComment = (ListView) findViewById(R.id.lv_comment);
        // The footer is added before setAdapter, which older ListView versions require for
        // footers.
        mLvComment.addFooterView(mFooter);

        // Only the three-argument convert fills rows; the two-argument overload is left empty.
        mAdapter = new MyBaseAdapter<AllCommentBean.TList>(this, mDatas, R.layout.item_message_comment) {
            @Override
            public void convert(ComViewHolder helper, AllCommentBean.TList item, final int position) {
                helper.setText(R.id.tv_name, item.nickName);
                helper.setText(R.id.tv_mes, item.content);
                helper.setText(R.id.tv_time, item.timeStamp);
                helper.setImageByUrl(mContext, R.id.iv_icon, item.imageUrl);
                helper.setImageByUrl(mContext, R.id.iv_pic, item.zensariaImg);
                helper.getView(R.id.iv_icon).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, OtherUserActivity.class);
                        // The avatar click reads the nick through the captured position, opening
                        // that commenter's profile.
                        intent.putExtra("name", mDatas.get(position).nickName);
                        startActivity(intent);
                    }
                });
                // Level 0 hides the verified badge and level 1 shows it; any other value leaves
                // the recycled view's current visibility untouched.
                if (item.userLevel == 0) {
                    helper.getView(R.id.iv_addv).setVisibility(View.GONE);
                } else if (1 == item.userLevel) {
                    helper.getView(R.id.iv_addv).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void convert(ComViewHolder helper, AllCommentBean.TList item) {

            }
        };

        mLvComment.setAdapter(mAdapter);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("评论");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvTitleLeft.setOnClickListener(this);
    }
}
