/*
 * Lets the user pick one of three visibility options and returns the choice to the caller. The
 * incoming "type" extra, defaulting to 1, seeds both the working choice mType and the saved
 * original mOrType. onCreate clicks the matching row so its check mark shows. Row clicks move the
 * check and update mType, and the two text buttons finish with a result carrying either the
 * original or the chosen value.
 */
package com.zensaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaria.R;

/**
 * 朋友圈分享权限Activity
 */

public class SharePermissionActivity extends Activity implements View.OnClickListener{
    private TextView mTvCancle;
    private TextView mTvComplete;
    private RelativeLayout mRlOpen;
    private RelativeLayout mRlSecret;
    private RelativeLayout mRlPart;
    private ImageView mIvOpen;
    private ImageView mIvSecret;
    private ImageView mIvPart;
    /**
     * Current choice: 1 open, 2 secret, 3 partly visible, matching the row comments.
     */
    private int mType;
    /**
     * Kept unchanged so backing out can return the value the screen started with.
     */
    private int mOrType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_permission);

        mType = getIntent().getIntExtra("type",1);
        mOrType = mType;
        initView();

        // A type outside 1 to 3 selects no row, so check visibility stays as the layout sets it
        // and mType keeps that value.
        if(1 == mType) {
            mRlOpen.performClick();
        }else if(2 == mType){
            mRlSecret.performClick();
        }else if(3 == mType){
            mRlPart.performClick();
        }
    }

    private void initView() {
        // 关闭窗口
        mTvCancle = (TextView) findViewById(R.id.tv_back);
        // 确定
        mTvComplete = (TextView) findViewById(R.id.tv_complete);
        // 公开
        mRlOpen = (RelativeLayout) findViewById(R.id.rl_open);
        // 私密
        mRlSecret = (RelativeLayout) findViewById(R.id.rl_secret);
        // 部分可见
        mRlPart = (RelativeLayout) findViewById(R.id.rl_part);
        // 公开对勾
        mIvOpen = (ImageView) findViewById(R.id.iv_open);
        // 私密对勾
        mIvSecret = (ImageView) findViewById(R.id.iv_secret);
        // 部分可见对勾
        mIvPart = (ImageView) findViewById(R.id.iv_part);
        mTvCancle.setOnClickListener(this);
        mTvComplete.setOnClickListener(this);
        mRlOpen.setOnClickListener(this);
        mRlSecret.setOnClickListener(this);
        mRlPart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()){
            case R.id.tv_back:
                Intent cancleIntent = new Intent();
                cancleIntent.putExtra("type",mOrType);
                // Result code 0 equals Activity.RESULT_CANCELED; the original type is still
                // attached.
                setResult(0,cancleIntent);
                finish();
                break;
            case R.id.tv_complete:
                Intent sureIntent = new Intent();
                sureIntent.putExtra("type",mType);
                // Result code 1 equals Activity.RESULT_FIRST_USER, not RESULT_OK (-1), so a caller
                // must compare against 1.
                setResult(1,sureIntent);
                finish();
                break;
            case R.id.rl_open:
                // Each row shows only its own check mark, which keeps exactly one visible.
                mIvOpen.setVisibility(View.VISIBLE);
                mIvSecret.setVisibility(View.GONE);
                mIvPart.setVisibility(View.GONE);
                mType = 1;
                break;
            case R.id.rl_secret:
                mIvOpen.setVisibility(View.GONE);
                mIvSecret.setVisibility(View.VISIBLE);
                mIvPart.setVisibility(View.GONE);
                mType = 2;
                break;
            case R.id.rl_part:
                mIvOpen.setVisibility(View.GONE);
                mIvSecret.setVisibility(View.GONE);
                mIvPart.setVisibility(View.VISIBLE);
                mType = 3;
                break;
        }
    }
}
