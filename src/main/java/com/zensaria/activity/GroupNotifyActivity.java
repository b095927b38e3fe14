/*
 * Shows a group notice with its author's name, avatar and time, all taken from the starting
 * intent's extras. When the isHolder extra is true, the title bar gets an edit button that opens
 * EidtGNotifyActivity for the group, and the notice and time it returns replace the shown ones.
 * Pressing the back arrow hands the displayed notice text and the latest time back to the caller
 * before finishing.
 */
package com.zensaria.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.view.CircleImageView;

/**
 * 跑团公告
 */
public class GroupNotifyActivity extends BaseTitleActivity {
    private String mNotify;
    private TextView mTvNotify;
    private String mOwnerName;
    private String mOwnerIcon;
    private CircleImageView mCivIcon;
    private TextView mTvOwnerName;
    private String mNotifyTime;
    private TextView mTvDesTime;
    /**
     * Starts true, but onCreate always overwrites it from the isHolder extra, which defaults to
     * false. It must be set before initView, because initTitle reads it to decide whether the edit
     * button appears.
     */
    private boolean mIsHolder = true;
    private String mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_notify);
        Intent intent = getIntent();
        mIsHolder = intent.getBooleanExtra("isHolder", false);
        mOwnerName = intent.getStringExtra("owner");
        mOwnerIcon = intent.getStringExtra("ownerIcon");
        mNotifyTime = intent.getStringExtra("desTime");
        mGroupId = intent.getStringExtra("groupId");
        mNotify = intent.getStringExtra("notify");
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        //title初始化
        initTitle();
        mTvNotify = (TextView) findViewById(R.id.tv_content);
        mCivIcon = (CircleImageView) findViewById(R.id.civ_owener);
        mTvOwnerName = (TextView) findViewById(R.id.tv_name);
        mTvDesTime = (TextView) findViewById(R.id.tv_time);
        // Each extra is optional; a missing one leaves the layout's own text or image in place
        // rather than showing null.
        if (mNotify != null) {
            mTvNotify.setText(mNotify);
        }
        if (mOwnerName != null) {
            mTvOwnerName.setText(mOwnerName);
        }
        if (mNotifyTime != null) {
            mTvDesTime.setText(mNotifyTime);
        }
        if (mOwnerIcon != null) {
            // Appends fixed query parameters with width and height 100 to the avatar URL; if the
            // load fails, the app icon drawable is shown instead.
            Picasso.with(mContext)
                    .load(mOwnerIcon + "?imageView2/1/w/100/h/100/interlace/1")
                    .error(R.drawable.zensaria_app)
                    .into(mCivIcon);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                Intent data = new Intent();
                // The notice is read back from the view, not the field, so it matches what is
                // shown even when an edit result lacked the notify extra.
                mNotify = mTvNotify.getText().toString();
                if (mNotify == null) {
                    mNotify = "";
                }
                data.putExtra("notify", mNotify);
                data.putExtra("notifyTime", mNotifyTime);
                // Result code 0 has the same value as RESULT_CANCELED, so a caller reading this
                // data receives it under that code.
                setResult(0, data);
                finish();
                break;
            case R.id.title_text_right:
                //编辑
                if (mIsHolder) {
                    Intent intent = new Intent(mContext, EidtGNotifyActivity.class);
                    intent.putExtra("groupId", mGroupId);
                    intent.putExtra("notify", mNotify);
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request or result code is accepted, and only a null intent is ignored. The fields
        // are overwritten even with null, but the views change only for non-null values.
        if (data != null) {
            mNotify = data.getStringExtra("notify");
            mNotifyTime = data.getStringExtra("notifyTime");
            if (mNotify != null) {
                mTvNotify.setText(mNotify);
            }
            if (mNotifyTime != null) {
                mTvDesTime.setText(mNotifyTime);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * title初始化
     */
    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10,0,0,10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("跑团公告");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        // The text button is looked up and shown only for holders; for others mTvTitleRight is not
        // assigned here.
        if (mIsHolder) {
            mTvTitleRight = (TextView) findViewById(R.id.title_text_right);
            mTvTitleRight.setVisibility(View.VISIBLE);
            mTvTitleRight.setText("编辑");
            mTvTitleRight.setOnClickListener(this);
        }
        RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(l);
        // The bar is sTitleHeight tall with half of that as top padding, e.g. 100 gives 50 pixels
        // above the title content. This leaves room under the translucent status bar enabled
        // below.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }
}
