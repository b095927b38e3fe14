/*
 * Collects the sign-up profile, registers the account and logs it in. onCreate reads the phone,
 * password, captcha and time stamp from the intent, then starts a one-shot location request whose
 * listener fills the region fields if a fix with a city arrives. The complete button validates the
 * form with check and calls register, whose success sets mRegistered and chains into login; later
 * taps go straight to login. login chains the account request, the push alias and the chat log in,
 * and only a successful chat log in saves the user to prefs and opens MainActivity.
 */
package com.zensaria.login;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.zensaria.MainActivity;
import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.LoginBean;
import com.zensaria.bean.RegisterBean;
import com.zensaria.bean.UserBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.URLConstant;
import com.zensaria.view.WheelView;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;

import okhttp3.Call;

/**
 * 注册第三步, 个人资料: nickname, sex, height and birthday, with the region (province, city, district) taken from
 * one location fix while the form is filled in, as UserTextDataActivity does; then REGISTER (param = UserBean json,
 * with the phone, MD5 password, captcha and time stamp handed over by RegisterAuthActivity), then logs in the
 * way LoginActivity does (LOGIN, chat log in, prefs) and opens MainActivity.
 */
public class UserDataActivity extends BaseTitleActivity {

    private EditText mEtNickName;
    private TextView mTvMale;
    private TextView mTvFemale;
    private TextView mTvHeight;
    private TextView mTvBirth;
    private String mUserName;
    /** Already MD5 encoded by RegisterAuthActivity. */
    private String mPassword;
    private String mCaptchaCode;
    private String mTimeStamp;
    /** 1 male, 2 female, 0 not chosen. */
    private int mSex;
    /**
     * Whole centimetres as text, for example "170"; stays null until the height dialog is saved,
     * and check requires it.
     */
    private String mHeight;
    /** yyyy-MM-dd */
    private String mBirthday;
    /** Set once REGISTER succeeded, so a failed log in is retried without signing up again. */
    private boolean mRegistered;
    /**
     * Created in locate and released in onDestroy; the listener also stops it after the first
     * callback.
     */
    private AMapLocationClient mLocationClient;
    /** From the location fix; null until one arrives. */
    private String mProvince;
    private String mCity;
    private String mArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_data);
        Intent intent = getIntent();
        mUserName = intent.getStringExtra("userName");
        mPassword = intent.getStringExtra("password");
        mCaptchaCode = intent.getStringExtra("captchaCode");
        mTimeStamp = intent.getStringExtra("timeStamp");
        initView();
        // Locating runs while the form is being filled in; register sends whatever region has
        // arrived by then, and null fields otherwise.
        locate();
    }

    @Override
    protected void onDestroy() {
        if (mLocationClient != null) {
            // Stopping before onDestroy ends a request that is still running when no fix ever
            // came.
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 用一次定位结果作为所在地区
     */
    private void locate() {
        mLocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption option = new AMapLocationClientOption();
        option.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        option.setNeedAddress(true);
        // One fix is requested, with address fields, so that getProvince, getCity and getDistrict
        // can be read from it.
        option.setOnceLocation(true);
        mLocationClient.setLocationOption(option);
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation location) {
                // The client is stopped even when the fix failed, so there is no retry and the
                // region stays null.
                mLocationClient.stopLocation();
                // The three region fields are set together only from a successful fix that has a
                // city, never piecemeal.
                if (location != null && location.getErrorCode() == 0 && !TextUtils.isEmpty(location.getCity())) {
                    mProvince = location.getProvince();
                    mCity = location.getCity();
                    mArea = location.getDistrict();
                }
            }
        });
        mLocationClient.startLocation();
    }

    private void initView() {
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("个人资料");
        mEtNickName = (EditText) findViewById(R.id.et_nickName);
        mTvMale = (TextView) findViewById(R.id.tv_male);
        mTvFemale = (TextView) findViewById(R.id.tv_female);
        mTvHeight = (TextView) findViewById(R.id.tv_height);
        mTvBirth = (TextView) findViewById(R.id.tv_birth);
        LinearLayout llHeight = (LinearLayout) findViewById(R.id.ll_height);
        LinearLayout llBirth = (LinearLayout) findViewById(R.id.ll_birth);
        Button btComplete = (Button) findViewById(R.id.bt_complete);

        // This activity is the listener for every view, so each click goes through onClick below,
        // which passes it to the base class first.
        mIvTitleLeft.setOnClickListener(this);
        mTvMale.setOnClickListener(this);
        mTvFemale.setOnClickListener(this);
        llHeight.setOnClickListener(this);
        llBirth.setOnClickListener(this);
        btComplete.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.tv_male:
                showSex(1);
                break;
            case R.id.tv_female:
                showSex(2);
                break;
            case R.id.ll_height:
                heightDia();
                break;
            case R.id.ll_birth:
                birthDia();
                break;
            case R.id.bt_complete:
                if (check()) {
                    // A failed check sends nothing. Once REGISTER has succeeded, a later tap, for
                    // example after a failed chat log in, only retries login, because the account
                    // already exists.
                    if (mRegistered) {
                        login();
                    } else {
                        register();
                    }
                }
                break;
        }
    }

    private void showSex(int sex) {
        mSex = sex;
        // The chosen sex takes the accent colour and the other is greyed out; for example,
        // showSex(2) makes female 0xFF00B0DF and male 0xFF999999.
        mTvMale.setTextColor(1 == sex ? 0xFF00B0DF : 0xFF999999);
        mTvFemale.setTextColor(2 == sex ? 0xFF00B0DF : 0xFF999999);
    }

    /**
     * Rules are checked in the order nickname, sex, height, birthday, and only the first failure
     * is shown. For example, with a nickname but no sex and no height, the toast asks for sex. The
     * region is not required.
     */
    private boolean check() {
        String msg = null;
        if (TextUtils.isEmpty(mEtNickName.getText().toString().trim())) {
            msg = "昵称不能为空";
        } else if (0 == mSex) {
            msg = "请选择性别";
        } else if (mHeight == null) {
            msg = "请选择身高";
        } else if (mBirthday == null) {
            msg = "请选择出生日期";
        }
        if (msg != null) {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
        }
        return msg == null;
    }

    /**
     * Height wheel (dialog_height_data), 100 to 220 cm, the way MeFragment picks the weight.
     */
    private void heightDia() {
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setGravity(Gravity.CENTER);
        dialog.getWindow().setWindowAnimations(R.style.data_diaglog_style);
        View layout = View.inflate(this, R.layout.dialog_height_data, null);
        TextView tvCancle = (TextView) layout.findViewById(R.id.tv_cancle);
        TextView tvSave = (TextView) layout.findViewById(R.id.tv_save);
        WheelView wvHeight = (WheelView) layout.findViewById(R.id.main_wv1);
        List<String> heights = new ArrayList<String>();
        for (int i = 100; i <= 220; i++) {
            heights.add(i + "");
        }
        // A one-element array lets the anonymous wheel listener change the pending pick, which a
        // final local could not hold. It starts at the saved height, or 170.
        final String[] selected = {mHeight == null ? "170" : mHeight};
        wvHeight.setOffset(1);
        wvHeight.setItems(heights);
        // indexOf gives the list position; the list starts at 100, so "170" is at index 70.
        wvHeight.setSeletion(heights.indexOf(selected[0]));
        wvHeight.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                selected[0] = item;
            }
        });
        tvSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only save commits the pick; cancel leaves mHeight and the label unchanged.
                mHeight = selected[0];
                mTvHeight.setText(mHeight + "cm");
                dialog.dismiss();
            }
        });
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
        // The custom layout is put on the window after show, because the dialog builds its own
        // content on first show and would otherwise replace it.
        dialog.getWindow().setContentView(layout);
    }

    private void birthDia() {
        int year = 1990;
        int month = 0;
        int day = 1;
        // The default is 1 January 1990. A saved birthday is split back into its parts, with the
        // month made 0-based for the picker; for example, 1995-03-07 opens at 1995, month 2, day
        // 7.
        if (mBirthday != null) {
            String[] parts = mBirthday.split("-");
            year = Integer.parseInt(parts[0]);
            month = Integer.parseInt(parts[1]) - 1;
            day = Integer.parseInt(parts[2]);
        }
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int y, int m, int d) {
                // The picker's month is 0-based, so adding 1 restores it, and %02d pads it; for
                // example, 1995, 2, 7 becomes "1995-03-07", the form register sends.
                mBirthday = String.format("%04d-%02d-%02d", y, m + 1, d);
                mTvBirth.setText(mBirthday);
            }
        }, year, month, day);
        // Dates after today cannot be picked.
        dialog.getDatePicker().setMaxDate(Calendar.getInstance().getTimeInMillis());
        dialog.show();
    }

    private void register() {
        UserBean userBean = new UserBean();
        userBean.userName = mUserName;
        userBean.password = mPassword;
        userBean.nickName = mEtNickName.getText().toString().trim();
        userBean.sex = mSex;
        // check guarantees mHeight is not null, and it always comes from the 100 to 220 list, so
        // parsing it gives, for example, 170.0.
        userBean.height = Float.parseFloat(mHeight);
        userBean.birthday = mBirthday;
        userBean.province = mProvince;
        userBean.city = mCity;
        userBean.area = mArea;
        userBean.timeStampStr = mTimeStamp;
        // The profile travels as URL-encoded JSON in param, since its quotes, braces and nickname
        // text would otherwise break the query string. Gson's default output leaves out null
        // fields, so a missing region is simply absent. validateCode is sent empty.
        String url = URLConstant.REGISTER + "?captchaCode=" + mCaptchaCode + "&actionCode=1&validateCode=&param="
                + encode(new Gson().toJson(userBean));
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                RegisterBean registerBean = new Gson().fromJson(json, RegisterBean.class);
                // Boolean.TRUE.equals counts a null success flag as failure. This callback then
                // shows nothing, and the user can tap complete again.
                if (registerBean != null && Boolean.TRUE.equals(registerBean.meta.success)) {
                    mRegistered = true;
                    login();
                }
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * LOGIN, then the chat log in with the same MD5 password, as LoginActivity does.
     */
    private void login() {
        // The password is the MD5 string from the intent, used unchanged for both LOGIN and the
        // chat log in.
        String url = URLConstant.LOGIN + "?userName=" + mUserName + "&password=" + mPassword + "&mobileType=android";
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String json) {
                final LoginBean loginBean = new Gson().fromJson(json, LoginBean.class);
                if (loginBean == null || !Boolean.TRUE.equals(loginBean.meta.success)) {
                    return;
                }
                // A stored chat user name means a chat account from an earlier log in; it is
                // logged out before the new one logs in.
                if (!TextUtils.isEmpty(CacheUtils.getString(mContext, "imUserName", ""))) {
                    EMClient.getInstance().logout(true);
                }
                // This flag is written as soon as LOGIN succeeds, before the chat log in has even
                // started.
                CacheUtils.putBoolean(mContext, "isFirst", false);
                // The push alias is the userCode, which saveUser also stores as the token; the
                // callback ignores the result.
                JPushInterface.setAlias(mContext, loginBean.entity.userCode, new TagAliasCallback() {
                    @Override
                    public void gotResult(int code, String alias, Set<String> tags) {
                    }
                });
                // The chat account name comes from the LOGIN response. Both callbacks hand their
                // work to runOnUiThread before touching prefs, toasts or activities.
                EMClient.getInstance().login(loginBean.entity.imUserName, mPassword, new EMCallBack() {
                    @Override
                    public void onSuccess() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Prefs are saved first, then the three MyApplication flags are
                                // set, then MainActivity is started. This activity does not finish
                                // itself here; it is added to MyApplication.sLogins just before
                                // clearLogin is called.
                                saveUser(loginBean.entity);
                                MyApplication.sIsAnal = true;
                                MyApplication.sIsSpor = true;
                                MyApplication.sIsCare = true;
                                startActivity(new Intent(UserDataActivity.this, MainActivity.class));
                                MyApplication.sLogins.add(UserDataActivity.this);
                                MyApplication.clearLogin();
                            }
                        });
                    }

                    @Override
                    public void onError(int code, String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // At this point LOGIN has succeeded and the flag is already false,
                                // but no user prefs have been saved. mRegistered keeps the next
                                // tap on login only.
                                Toast.makeText(getApplicationContext(), "登录失败", Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                    @Override
                    public void onProgress(int progress, String status) {
                    }
                });
            }

            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * The prefs LoginActivity keeps for a logged-in user.
     */
    private void saveUser(LoginBean.Entity entity) {
        CacheUtils.putString(mContext, "sex", entity.sex + "");
        CacheUtils.putString(mContext, "username", mUserName);
        CacheUtils.putString(mContext, "userNo", entity.userNo);
        CacheUtils.putString(mContext, "token", entity.userCode);
        CacheUtils.putString(mContext, "imUserName", entity.imUserName);
        CacheUtils.putString(mContext, "nickName", entity.nickName);
        CacheUtils.putString(mContext, "iconUrl", entity.imageUrl);
        CacheUtils.putString(mContext, "iconBgUrl", entity.imageCoverUrl);
        CacheUtils.putString(mContext, "weight", entity.weight + "");
        CacheUtils.putString(mContext, "height", entity.height + "");
        CacheUtils.putString(mContext, "signature", entity.signature);
        UserBean userBean = new UserBean();
        userBean.imageUrl = entity.imageUrl;
        userBean.imageCoverUrl = entity.imageCoverUrl;
        userBean.nickName = entity.nickName;
        userBean.sex = entity.sex;
        userBean.height = Float.parseFloat(entity.height + "");
        userBean.weight = Float.parseFloat(entity.weight + "");
        // Only the part before the first space is kept; for example, "1995-03-07 00:00:00" becomes
        // "1995-03-07", the same form birthDia produces.
        userBean.birthday = entity.birthday.split(" ")[0];
        userBean.province = entity.province;
        userBean.city = entity.city;
        userBean.timeStampStr = entity.timeStamp;
        // userJson holds a smaller profile than the one REGISTER sent: it has no userName,
        // password or area.
        CacheUtils.putString(mContext, "userJson", new Gson().toJson(userBean));
    }

    private static String encode(String param) {
        try {
            // UTF-8 is one of Java's required charsets, so the fallback that returns the raw text
            // is not reached in practice.
            return URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return param;
        }
    }
}
