/*
 * Collects a phone number for either registration or password recovery and requests a verification
 * code before moving on to the code-entry screen. onCreate picks the mode from a title extra: a
 * non-empty title means recovery and hides the clause link, and anything else means registration.
 * The code request sends actionCode 1 for registration and 2 for recovery. A successful reply is
 * kept in the static mCaptchaBean before RegisterAuthActivity starts. In test mode the phone check
 * and the request are both skipped.
 */
package com.zensaria.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.activity.ClauseActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.CaptchaBean;
import com.zensaria.util.NetUtil;
import com.zensaria.util.NetUtil.NetCallBack;
import com.zensaria.util.ToastUtil;

import okhttp3.Call;

/**
 * 用户注册界面
 *
 */
public class RegisterActivity extends BaseTitleActivity {

    private EditText mEtPhone;          // 手机号码输入框
    private Button mBtAuthCode;         // 获取验证码按钮
    private TextView mTvClause;         // 服务条款按钮

    /** 判断是否是注册页面进入(true代表注册页面，false代表找回密码界面) */
    private boolean mIsRegis;
    /** 请求验证码后返回的数据bean */
    public static CaptchaBean mCaptchaBean;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 绑定activity_register布局文件
        setContentView(R.layout.activity_register);
        initView();
        // 从注册页面或者找回密码页面进入
        Intent intent = getIntent();
        // 如果是找回密码页面跳转过来的话隐藏底部的服务条款
        if (intent != null && !(TextUtils.isEmpty(intent.getStringExtra("title")))) {
            mTvTitleCenter.setText(intent.getStringExtra("title"));
            mIsRegis = false;
            mTvClause.setVisibility(View.GONE);
        } else {
            mTvTitleCenter.setText(getResources().getString(R.string.activity_register_title));
            mIsRegis = true;
            mTvClause.setVisibility(View.VISIBLE);
        }
        mIvTitleLeft.setOnClickListener(this);
        mBtAuthCode.setOnClickListener(this);
        mTvClause.setOnClickListener(this);
    }

    /**
     * 绑定页面所有控件
     */
    private void initView()
    {
        initTitle();
        mBtAuthCode = (Button) findViewById(R.id.bt_authcode);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mTvClause = (TextView) findViewById(R.id.tv_clause);
    }

    /**
     * 绑定标题中所有控件
     */
    private void initTitle()
    {
        mRlTitle = (RelativeLayout) findViewById(R.id.title_register);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(15, 0, 0, 15);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        // Default title only; onCreate replaces it according to the mode.
        mTvTitleCenter.setText(R.string.activity_register_title);
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        // 为rl_title设定状态栏高度的高度
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Same title sizing as the login screen: height sTitleHeight, with the content pushed down
        // by half of it.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        // 设置透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // 注册左Image的点击事件
        mIvTitleLeft.setOnClickListener(this);
    }

    /**
     * 点击事件监听
     */
    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {
            case R.id.bt_authcode:
                // With mIsTest set, the code screen opens at once, without the phone check,
                // without a request and without the phone or title extras.
                if (MyApplication.mIsTest) {
                    Intent intent = new Intent(this, RegisterAuthActivity.class);
                    startActivity(intent);
                } else {
                    if (checkAuthCode()) {
                        // Declared final so the response callback can start this intent once the
                        // reply arrives.
                        final Intent intent = new Intent(this, RegisterAuthActivity.class);
                        // actionCode：注册为1，找回密码为2
                        intent.putExtra("phone", mEtPhone.getText().toString());
                        String url;
                        // Recovery mode also passes the reset-password title on to the code
                        // screen.
                        if (!mIsRegis) {
                            intent.putExtra("title", getResources().getString(R.string.register_reset_password));
                            url = URLConstant.CAPTCHA + "?userName="
                                    + mEtPhone.getText().toString() + "&actionCode=2";
                        } else {
                            url = URLConstant.CAPTCHA + "?userName="
                                    + mEtPhone.getText().toString() + "&actionCode=1";
                        }
                        NetUtil.getNetData(mContext, null, url, new NetCallBack() {
                            @Override
                            public void onResponse(String json)
                            {
                                // 验证码请求返回
                                mCaptchaBean = new Gson().fromJson(json, CaptchaBean.class);
                                // On success this screen is added to sLogins after the next screen
                                // starts; a null bean or an unsuccessful reply shows the
                                // network-failure toast instead.
                                if (mCaptchaBean != null && mCaptchaBean.meta.success) {
                                    startActivity(intent);
                                    MyApplication.sLogins.add(RegisterActivity.this);
                                } else {
                                    ToastUtil.showShortToast(mContext, R.string.network_connection_failed);
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e)
                            {

                            }
                        });
                    }
                }
                break;
            case R.id.tv_clause:
                // 注册协议
                Intent clause = new Intent(this, ClauseActivity.class);
                startActivity(clause);
                break;
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 检查注册时候输入的电话号码
     *
     * @return 如果检测合格，返回 true，否则返回false
     */
    private boolean checkAuthCode()
    {
        // Only emptiness and length are checked, so any 11 characters pass; for example, 10 digits
        // fail with the illegal-number toast.
        boolean result = false;
        if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
            ToastUtil.showShortToast(mContext, R.string.registration_number_can_not_be_empty);
        } else if (mEtPhone.getText().toString().length() != 11) {
            ToastUtil.showShortToast(mContext, R.string.illegal_registration_number);
        } else {
            result = true;
        }
        return result;
    }

}
