/*
 * Changes the password of the user named by the cached username. The form is validated locally,
 * then the new and old passwords, both MD5-hashed, are sent as query parameters through NetUtil.
 * When the server reports success, the Hyphenate chat client logs in again with the cached IM user
 * name and the hashed new password. The screen closes only after that login succeeds.
 */
package com.zensaria.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.ModifyPasBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.MD5Util;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;

import okhttp3.Call;

/**
 * 修改密码
 */
public class ModifyPasswordActivity extends BaseTitleActivity {
    private EditText mEtOld;
    private EditText mEtNew;
    private EditText mEtAgain;
    private TextView mTvSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        initView();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.tv_sure:
                // No request is made unless every local check passes.
                if (check()) {
                    getNetData();
                }
                break;
        }
    }

    /**
     * Checks run in order and stop at the first failure, each with its own toast: old empty, new
     * empty, repeat empty, then repeat differing from new. Returns true only when all pass. Old
     * and new are never compared with each other, so reusing the old password passes.
     */
    private boolean check() {
        if (TextUtils.isEmpty(mEtOld.getText().toString())) {
            ToastUtil.showShortToast(mContext, "旧密码不能为空");
        } else if (TextUtils.isEmpty(mEtNew.getText().toString())) {
            ToastUtil.showShortToast(mContext, "新密码不能为空");
        } else if (TextUtils.isEmpty(mEtAgain.getText().toString())) {
            ToastUtil.showShortToast(mContext, "重复密码不能为空");
        } else if (!TextUtils.equals(mEtAgain.getText().toString(), mEtNew.getText().toString())) {
            ToastUtil.showShortToast(mContext, "重复密码不一致");
        } else {
            return true;
        }
        return false;
    }

    private void getNetData() {
        // The cached username defaults to an empty string when absent, and validateCode is always
        // sent as 1. The new password goes through the same MD5Util.encode used for the chat login
        // below.
        String url = URLConstant.UPDPASSWORD
                + "?userName=" + CacheUtils.getString(mContext, "username", "")
                + "&password=" + MD5Util.encode(mEtNew.getText().toString())
                + "&oldPassword=" + MD5Util.encode(mEtOld.getText().toString())
                + "&validateCode=" + 1;
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                ModifyPasBean modifyPasBean = new Gson().fromJson(response, ModifyPasBean.class);
                // A null parse result or a false success flag ends here silently, leaving the form
                // open with its input so the user can retry.
                if (modifyPasBean != null && modifyPasBean.meta.success) {
                    // The new password is read from the field again at this point, so the chat
                    // login uses whatever the field holds when the server replies.
                    EMClient.getInstance().login(CacheUtils.getString(mContext, "imUserName", ""),
                            MD5Util.encode(mEtNew.getText().toString()),new EMCallBack() {//回调
                                @Override
                                public void onSuccess() {
                                    // The chat callbacks may run off the main thread, so the toast
                                    // and finish are posted with runOnUiThread.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showShortToast(mContext,"修改密码成功");
                                            finish();
                                        }
                                    });
                                }

                                @Override
                                public void onProgress(int progress, String status) {
                                }

                                @Override
                                public void onError(int code, String message) {
                                    // On chat login failure the server-side change stands, but the
                                    // screen stays open and only a toast tells the user.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showShortToast(mContext,"密码已修改，聊天登录失败");
                                        }
                                    });
                                }
                            });
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    private void initView() {
        initTitle();
        mEtOld = (EditText) findViewById(R.id.et_old);
        mEtNew = (EditText) findViewById(R.id.et_new);
        mEtAgain = (EditText) findViewById(R.id.et_agin);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        // Only the confirm button is wired here; the back arrow's listener is set in initTitle.
        mTvSure.setOnClickListener(this);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        // Bottom padding comes from sTitleBPadding here, unlike the fixed padding values used by
        // the other title bars.
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("修改密码");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Half the title height becomes top padding, e.g. 120 gives 60, which keeps content below
        // the translucent status bar set just after.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }
}
