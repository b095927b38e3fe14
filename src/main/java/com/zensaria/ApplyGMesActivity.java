/*
 * Shows a title bar and a list in which each row reads as a nickname applying to join a running
 * group, with the nickname styled by a NameClickSpan. initView sets up the title and finds the
 * list. initData then creates an empty mDatas and binds an adapter over it, so rows appear only
 * for entries placed in that list.
 */
package com.zensaria;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaria.adapter.ComViewHolder;
import com.zensaria.adapter.MyBaseAdapter;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.util.NameClickSpan;

import java.util.ArrayList;
import java.util.List;

public class ApplyGMesActivity extends BaseTitleActivity {

    private ListView mLvApply;
    private List<ApplyMesBean> mDatas;
    private MyBaseAdapter<ApplyMesBean> mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_gmes);
        initView();
        initData();
    }

    private void initData() {
        mDatas = new ArrayList<>();
        mAdapter = new MyBaseAdapter<ApplyMesBean>(mContext,mDatas,R.layout.item_apply_gchat) {
            @Override
            public void convert(ComViewHolder helper, ApplyMesBean item) {
                // For example, nickName Ann and groupName River give Ann申请加入跑团-River, and the span
                // below covers indices 0 to 3, exactly the nickname. nickName must be non-null,
                // because its length bounds the span.
                SpannableString spanText = new SpannableString(item.nickName + "申请加入跑团-" + item.groupName);
                // With SPAN_INCLUSIVE_EXCLUSIVE, text inserted at the start of the name joins the
                // span, while text inserted right after it does not.
                spanText.setSpan(new NameClickSpan(mContext,item.nickName,"#00b1e0"),0,item.nickName.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                helper.setText(R.id.tv_content,spanText);
            }
        };
        mLvApply.setAdapter(mAdapter);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Only the back arrow is handled here; initTitle hides the right title icon.
            case R.id.title_left:
                finish();
                break;

        }
    }

    private void initView() {
        initTitle();
        mLvApply = (ListView) findViewById(R.id.lv_applay);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("消息助手");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }

    /**
     * Row model holding just the two strings the row text needs; as a non-static inner class, each
     * instance is tied to an activity instance.
     */
    class ApplyMesBean{
        public String groupName;
        public String nickName;
    }
}
