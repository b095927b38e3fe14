/*
 * Shares an existing item, identified by zensariaId, with the user's own comment. The picture,
 * @nickname and message come from the intent. Tapping the right title icon sends one request with
 * the token, the id and the encoded comment. On a success flag it shows a toast and closes;
 * otherwise the screen stays as it is.
 */
package com.zensaria;

import com.zensaria.util.URLConstant;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.RespondBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;

import okhttp3.Call;

public class ForwordActivity extends BaseTitleActivity {
    private TextView mTvFroName;
    private TextView mTvFroMsg;
    private EditText mEtThought;
    private ImageView mIvShare;
    /**
     * mSnapName is never assigned here; the other four fields are filled from the intent.
     */
    private String mZensariaId,mNickName,mMsg,mSnapName,mPicUrl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forword);
        // Views are looked up first, because the intent data below is written straight into them.
        initView();
        Intent intent = getIntent();
        // Each extra is optional; a missing one leaves that view at its layout default.
        if (intent!=null){
            mZensariaId = intent.getStringExtra("zensariaId");
            mPicUrl = intent.getStringExtra("picUrl");
            mNickName = intent.getStringExtra("nickName");
            mMsg = intent.getStringExtra("msg");
            if (mPicUrl!=null){
                Picasso.with(mContext).load(mPicUrl).into(mIvShare);
            }
            if (mNickName!=null){
                // The nickname is shown as a mention, for example "Ann" becomes "@Ann".
                mTvFroName.setText("@"+mNickName);
            }
            if (mMsg!=null){
                mTvFroMsg.setText(mMsg);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                // The check returns true, so every tap on the icon submits.
                if (check())
                    upZensaria();
                break;
        }
    }

    private void upZensaria() {
            // Only the comment is URL-encoded; the token and zensariaId are appended as they are.
            // An empty comment is sent as an empty value.
            String url = URLConstant.SHAREWOLFY + "?userCode=" + CacheUtils.getString(mContext,"token","")+"&zensariaId="+ mZensariaId+"&comment="+ Uri.encode(mEtThought.getText().toString())+"&level=1"+"&validateCode=1";
            NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                @Override
                public void onResponse(String json) {
                    RespondBean respondBean = new Gson().fromJson(json, RespondBean.class);
                    if (respondBean!=null&&respondBean.meta.success){
                        ToastUtil.showShortToast(mContext, R.string.release_zensaria_circle_success);
                        finish();
                    }
                }

                @Override
                public void onError(Call call, Exception exception) {

                }
            });
    }

    private boolean check() {
        return  true;
    }

    private void initView() {
        initTitle();
        mEtThought = (EditText) findViewById(R.id.et_thought);
        mTvFroName = (TextView) findViewById(R.id.tv_fro_name);
        mTvFroMsg = (TextView) findViewById(R.id.tv_fro_msg);
        mIvShare = (ImageView) findViewById(R.id.iv_share_pic);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setVisibility(View.VISIBLE);
        mIvTitleLeft.setPadding(10,0,0,10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setVisibility(View.VISIBLE);
        mTvTitleCenter.setText("转发Wolfy圈");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setImageResource(R.drawable.release);
        mIvTitleRight.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Unlike the other title bars, this one also pads the bottom by 15 px.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 15);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
        mIvTitleRight.setOnClickListener(this);
    }
}
