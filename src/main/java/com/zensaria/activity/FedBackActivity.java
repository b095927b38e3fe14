/*
 * Lets a user type feedback and send it to the server. initView binds the send button, and onClick
 * either rejects empty text with a toast or builds a request from the cached token and the
 * message. A success toast follows any response, and the back arrow closes the screen.
 */
package com.zensaria.activity;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;

import okhttp3.Call;

public class FedBackActivity extends BaseTitleActivity {

    private EditText mEtQues;
    private TextView mTvSend;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_fed_back);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                // Only a completely empty field is rejected; text made only of spaces is not empty
                // and is sent.
                if (!TextUtils.isEmpty(mEtQues.getText().toString())) {
                    // The cached "token" goes in as userCode, defaulting to an empty string when
                    // none is stored. The message is escaped with Uri.encode so spaces, ampersands
                    // and non-ASCII text cannot break the query string.
                    String url = URLConstant.USERBEEDBACK + "?" +
                            "userCode=" + CacheUtils.getString(mContext, "token", "") +
                            "&beedbackMessage=" + Uri.encode(mEtQues.getText().toString());
                    NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
                        @Override
                        public void onResponse(String json) {
                            // Shown for any response at all, since the reply body is not
                            // inspected.
                            ToastUtil.showShortToast(mContext, R.string.feedback_success);
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                        }
                    });
                } else {
                    ToastUtil.showShortToast(mContext, R.string.feedback_information_can_not_be_empty);
                }
                break;
            case R.id.title_left:
                finish();
                break;
        }
    }

    private void initView() {
        initTitle();
        mEtQues = (EditText) findViewById(R.id.et_question);
        mTvSend = (TextView) findViewById(R.id.tv_send);
        mTvSend.setOnClickListener(this);

    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        // Unlike the other title setups, only a bottom padding taken from MyApplication is applied
        // to the back arrow.
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText(getResources().getString(R.string.fed_back_que));
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);

        // Sets the title height, then a top padding of half that height so the title content sits
        // below the translucent status bar enabled next.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

        mIvTitleLeft.setOnClickListener(this);
    }
}
