/*
 * Signs a user in with a phone number and password. A click on the login button validates the
 * input and sends a login request with the password encoded by MD5Util. On a successful reply it
 * logs out any previous chat account, sets the push alias and then logs into the chat service with
 * the returned IM name. The profile is cached and the main screen started only after that chat
 * login succeeds, and every one of these nested callbacks reads the same reply held in mLoginBean.
 * Forgot-password opens the register screen in recovery mode, and the left title icon closes this
 * screen.
 */
package com.zensaria.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.LoginBean;
import com.zensaria.bean.UserBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.MD5Util;
import com.zensaria.util.NetUtil;
import com.zensaria.util.NetUtil.NetCallBack;

import java.util.Set;

import okhttp3.Call;

public class LoginActivity extends BaseTitleActivity {

    private EditText mEtPhone, mEtPassword; // 手机号码输入框,密码输入框
    private TextView mTvForgetPassword;     // 忘记密码按钮
    private Button mBtLogin;                // 登录按钮

    /**
     * Set in the login response callback; the chat login callback and the caching thread read this
     * same field later.
     */
    private LoginBean mLoginBean;           // 登录请求后反回的数据Bean

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // initView must run before the listeners are set, because it assigns the button and text
        // fields used on the next two lines.
        initView();
        mTvForgetPassword.setOnClickListener(this);
        mBtLogin.setOnClickListener(this);
    }

    /**
     * 绑定页面所有控件
     */
    private void initView()
    {
        initTitle();

        mTvForgetPassword = (TextView) findViewById(R.id.tv_forget_password);

        mBtLogin = (Button) findViewById(R.id.bt_login);
        mEtPhone = (EditText) findViewById(R.id.et_phone);
        mEtPassword = (EditText) findViewById(R.id.et_password);
    }

    /**
     * 绑定标题中所有控件
     */
    private void initTitle()
    {
        // These title fields are inherited and are bound here from the login layout's own title
        // view.
        mRlTitle = (RelativeLayout) findViewById(R.id.title_login);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(15, 0, 0, 15);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("登录");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        // 为rl_title设定状态栏高度的高度
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Top padding of half the title height moves the title content below the translucent
        // status bar; for example, a title height of 120 px starts the content 60 px down.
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
        // The base handler runs first, then this screen handles its own view ids.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.bt_login:
                // The request is sent only when loginCheck passes; otherwise loginCheck has
                // already shown its toast.
                if (loginCheck()) {
                    // The phone text and encoded password go directly into the query string, with
                    // mobileType fixed to android.
                    String url = URLConstant.LOGIN + "?userName=" + mEtPhone.getText().toString()
                            + "&password=" + MD5Util.encode(mEtPassword.getText().toString()) + "&mobileType=android";
                    NetUtil.getNetData(mContext, null, url, new NetCallBack() {
                        @Override
                        public void onResponse(String json)
                        {
                            mLoginBean = new Gson().fromJson(json, LoginBean.class);
                            // Nothing further happens unless the reply parsed and its meta reports
                            // success.
                            if (mLoginBean != null && mLoginBean.meta.success) {
                                // 如果ImUserName不是空的话先让环信退出账号
                                if (!(TextUtils.isEmpty(CacheUtils.getString(mContext, "imUserName", "")))) {
                                    EMClient.getInstance().logout(true);
                                }
                                // isFirst is cleared before the chat login, so it stays cleared
                                // even if the chat login later fails.
                                CacheUtils.putBoolean(mContext, "isFirst", false);
                                // 设置极光推送别名
                                JPushInterface.setAlias(mContext, mLoginBean.entity.userCode, new TagAliasCallback() {

                                    @Override
                                    public void gotResult(int arg0, String arg1, Set<String> arg2)
                                    {
                                    }
                                });
                                // The chat login uses the IM name from the reply and the same
                                // encoded password that was sent to the server.
                                EMClient.getInstance().login(mLoginBean.entity.imUserName, MD5Util.encode(mEtPassword.getText().toString()), new EMCallBack() {

                                    @Override
                                    public void onSuccess()
                                    {
                                        // Caching runs on a new thread while this callback goes on
                                        // to start MainActivity, so the main screen may open
                                        // before every field is written.
                                        new Thread(new Runnable() {

                                            @Override
                                            public void run()
                                            {
                                                CacheUtils.putString(mContext, "sex", mLoginBean.entity.sex + "");
                                                CacheUtils.putString(mContext, "username", mEtPhone.getText().toString());
                                                CacheUtils.putString(mContext, "userNo", mLoginBean.entity.userNo);
                                                CacheUtils.putString(mContext, "token", mLoginBean.entity.userCode);
                                                CacheUtils.putString(mContext, "imUserName", mLoginBean.entity.imUserName);
                                                CacheUtils.putString(mContext, "nickName", mLoginBean.entity.nickName);
                                                CacheUtils.putString(mContext, "iconUrl", mLoginBean.entity.imageUrl);
                                                CacheUtils.putString(mContext, "iconBgUrl", mLoginBean.entity.imageCoverUrl);
                                                CacheUtils.putString(mContext, "weight", mLoginBean.entity.weight + "");
                                                CacheUtils.putString(mContext, "height", mLoginBean.entity.height + "");
                                                CacheUtils.putString(mContext, "signature", mLoginBean.entity.signature);
                                                UserBean userBean = new UserBean();
                                                userBean.imageUrl = mLoginBean.entity.imageUrl;
                                                userBean.imageCoverUrl = mLoginBean.entity.imageCoverUrl;
                                                userBean.nickName = mLoginBean.entity.nickName;
                                                userBean.sex = mLoginBean.entity.sex;
                                                // Height and weight are turned into strings and
                                                // parsed back to float; for example, a height of 175
                                                // becomes "175" and then 175.0f.
                                                userBean.height = Float.parseFloat(mLoginBean.entity.height + "");
                                                userBean.weight = Float.parseFloat(mLoginBean.entity.weight + "");
                                                // Only the text before the first space is kept, so a
                                                // birthday holding a date and a time keeps just the
                                                // date; a null birthday would throw here.
                                                userBean.birthday = mLoginBean.entity.birthday.split(" ")[0];
                                                userBean.province = mLoginBean.entity.province;
                                                userBean.city = mLoginBean.entity.city;
                                                userBean.timeStampStr = mLoginBean.entity.timeStamp;
                                                // Besides the separate keys, the whole profile is
                                                // also cached as one JSON string under userJson.
                                                CacheUtils.putString(mContext, "userJson", new Gson().toJson(userBean));
                                            }
                                        }).start();
                                        // All three application-wide flags are set to true on
                                        // every successful login.
                                        MyApplication.sIsAnal = true;
                                        MyApplication.sIsSpor = true;
                                        MyApplication.sIsCare = true;
                                        startActivity(new Intent(LoginActivity.this, MainActivity.class));
                                        // This screen is added to the shared sLogins list before
                                        // clearLogin runs, so it is already in that list when
                                        // clearLogin is called.
                                        MyApplication.sLogins.add(LoginActivity.this);
                                        MyApplication.clearLogin();
                                    }

                                    @Override
                                    public void onProgress(int progress, String status)
                                    {
                                    }

                                    @Override
                                    public void onError(int code, String error)
                                    {
                                        Log.d("---", error);
                                        // The chat callback may not run on the UI thread, so the
                                        // toast is posted through runOnUiThread.
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run()
                                            {
                                                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    }
                                });
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e)
                        {

                        }
                    });
                }
                break;
            case R.id.tv_forget_password:
                // The title extra switches RegisterActivity into password-recovery mode, where it
                // shows this title and hides the clause link.
                Intent forget_password = new Intent(this, RegisterActivity.class);
                forget_password.putExtra("title", "找回密码");
                startActivity(forget_password);
                break;
            case R.id.title_left:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 登录账号检查
     *
     */
    private boolean loginCheck()
    {
        // The checks run in order and stop at the first failure, each with its own toast: empty
        // password, empty phone, password under 6 characters, then phone not exactly 11
        // characters. For example, an 11-digit phone with a 5-character password fails at the
        // third check.
        boolean result = false;
        if (TextUtils.isEmpty(mEtPassword.getText().toString())) {
            Toast.makeText(this, "注册密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(mEtPhone.getText().toString())) {
            Toast.makeText(this, "注册号码不能为空", Toast.LENGTH_SHORT).show();
        } else if (mEtPassword.getText().length() < 6) {
            Toast.makeText(this, "密码不正确", Toast.LENGTH_SHORT).show();
        } else if (mEtPhone.getText().length() != 11) {
            Toast.makeText(this, "非法号码", Toast.LENGTH_SHORT).show();
        } else {
            result = true;
        }
        return result;
    }

}
