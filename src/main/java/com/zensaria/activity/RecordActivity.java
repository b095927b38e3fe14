/*
 * Shows the user's exercise records. On creation it builds the title bar, then requests the record
 * list for the cached token. On a successful reply it hands the list to a RecordPager, whose root
 * view replaces whatever the content frame held. Errors and unsuccessful replies leave the frame
 * as laid out, and the back arrow just closes the screen.
 */
package com.zensaria.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.RunRecordBean;
import com.zensaria.pager.RecordPager;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;

import okhttp3.Call;

/**
 * 运动记录
 */
public class RecordActivity extends BaseTitleActivity {

    private FrameLayout mFlRoot;
    /**
     * Created only on a successful reply, so it is null before then or when the request fails.
     */
    private RecordPager mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        initView();
        getNetData();
    }

    //获取运动记录
    private void getNetData() {
        // The cached token goes in the userCode query parameter; actionCode is always sent as 1.
        String url = URLConstant.REQMOTIONRECORD + "?userCode="
                + CacheUtils.getString(mContext, "token", "") + "&actionCode=1";
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                RunRecordBean bean = gson.fromJson(response, RunRecordBean.class);
                // A null parse result or a false meta.success leaves the frame untouched.
                if (bean != null && bean.meta.success) {
                    mContent = new RecordPager(mContext, bean.tList);
                    // Clearing first keeps exactly one pager view in the frame.
                    mFlRoot.removeAllViews();
                    mFlRoot.addView(mContent.mRootView);
                }
            }

            // Failures are ignored and the frame keeps its layout content.
            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void initView() {
        initTitle();
        // onCreate calls this before getNetData, so the frame exists by the time the reply adds to
        // it.
        mFlRoot = (FrameLayout) findViewById(R.id.fl_content);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
        }
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        //中间文字
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("运动记录");
        //右边图标
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        // The right icon is hidden, leaving only the back arrow and the title.
        mIvTitleRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Top padding is half the title height, so the contents sit in the lower half of the bar.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        //沉浸式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Arrow clicks reach onClick, which finishes the activity.
        mIvTitleLeft.setOnClickListener(this);
    }
}
