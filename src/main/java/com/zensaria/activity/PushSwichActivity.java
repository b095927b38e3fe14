/*
 * Shows six on/off switches for push-message categories, loads their current values from the
 * server on creation, and sends them back when the user leaves. getPerm fills six boolean fields
 * and a message id from the reply and sets each SwitchView to match. The switch callbacks then
 * keep each field and its view in step as the user taps. editPerm serializes the fields, the
 * cached token and the message id into JSON carried in the edit request's query string. Both the
 * title bar arrow and the system back key route through editPerm.
 */
package com.zensaria.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.GetToggleBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.view.SwitchView;

import okhttp3.Call;

/**
 * 消息推送设置
 */
public class PushSwichActivity extends BaseTitleActivity implements SwitchView.OnStateChangedListener {

    /**
     * Switch views, each paired with the boolean field below it for the same category; the view
     * ids sv_ai through sv_night decide which pair a callback updates.
     */
    private SwitchView mSvAi;
    private SwitchView mSvFav;
    private SwitchView mSvFan;
    private SwitchView mSvSys;
    private SwitchView mSvDay;
    private SwitchView mSvNight;
    /**
     * Local copies of each category's setting; editPerm sends these, not the views' state. They
     * start false until a successful getPerm reply overwrites them.
     */
    private boolean mIsAi;
    private boolean mIsFav;
    private boolean mIsFan;
    private boolean mIsSys;
    private boolean mIsDay;
    private boolean mIsNig;
    /**
     * Server message id kept as text; it stays null until a successful get reply, and editPerm
     * uses that null to skip saving.
     */
    private String mMesId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_push_swich);
        initView();
        // Runs after initView, so the switch fields are set before any reply tries to update them.
        getPerm();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                // The left arrow saves first. The screen closes when the edit request answers,
                // or at once if the settings never loaded; on a network error it stays open.
                editPerm();
                break;
        }
    }

    /**
     * 获取消息权限
     */
    private void getPerm() {
        // The cached login token forms a path segment of the request URL.
        String url = URLConstant.MESSAGE + "/" + CacheUtils.getString(mContext, "token", "")
                + "/get?validataCode=1";
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                GetToggleBean bean = gson.fromJson(response, GetToggleBean.class);
                // A reply with meta.success false changes nothing here, so mMesId stays null and a
                // later save is skipped.
                if (bean != null && bean.meta.success) {
                    // Concatenation turns the id into the String that editPerm sends back
                    // unchanged.
                    mMesId = bean.entity.messageId + "";
                    mIsAi = bean.entity.comment;
                    mIsFav = bean.entity.likes;
                    mIsFan = bean.entity.fans;
                    mIsSys = bean.entity.system;
                    mIsDay = bean.entity.work;
                    mIsNig = bean.entity.night;
                    // Each view is set from its field so the screen shows the loaded values.
                    mSvAi.toggleSwitch(mIsAi);
                    mSvFav.toggleSwitch(mIsFav);
                    mSvFan.toggleSwitch(mIsFan);
                    mSvSys.toggleSwitch(mIsSys);
                    mSvDay.toggleSwitch(mIsDay);
                    mSvNight.toggleSwitch(mIsNig);
                }
            }

            // Failures are ignored; mMesId stays null, so leaving the screen closes it without
            // saving.
            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * 修改消息权限
     */
    private void editPerm() {
        if (mMesId == null) {
            // The server's settings never loaded, so the local defaults must not be sent.
            finish();
            return;
        }
        GetToggleBean bean = new GetToggleBean();
        // Entity is an inner class, so it is created through an outer GetToggleBean instance; only
        // the entity is serialized, not the wrapper.
        GetToggleBean.Entity entity = bean.new Entity();
        entity.userCode = CacheUtils.getString(mContext, "token", "");
        entity.comment = mIsAi;
        entity.likes = mIsFav;
        entity.fans = mIsFan;
        entity.system = mIsSys;
        entity.work = mIsDay;
        entity.night = mIsNig;
        entity.messageId = mMesId;
        Gson gson = new Gson();
        // The JSON holds the six booleans plus userCode and messageId, and is appended as the
        // param value in the URL.
        String json = gson.toJson(entity);
        String url = URLConstant.MESSAGE + "/" + CacheUtils.getString(mContext, "token", "")
                + "/edit?validataCode=1&param=" + json;
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                // Any reply closes the screen; its body is not parsed or checked.
                finish();
            }

            // On failure the screen stays open and the user's choices remain in the fields for
            // another attempt.
            @Override
            public void onError(Call call, Exception e) {
            }
        });
    }

    /**
     * Called by a SwitchView when it should turn on; the view id selects which view to set and
     * which field to record, and unlisted ids are ignored.
     */
    @Override
    public void toggleToOn(View view) {
        switch (view.getId()) {
            case R.id.sv_ai:
                mSvAi.toggleSwitch(true);
                mIsAi = true;
                break;
            case R.id.sv_fav:
                mSvFav.toggleSwitch(true);
                mIsFav = true;
                break;
            case R.id.sv_fan:
                mSvFan.toggleSwitch(true);
                mIsFan = true;
                break;
            case R.id.sv_sys:
                mSvSys.toggleSwitch(true);
                mIsSys = true;
                break;
            case R.id.sv_day:
                mSvDay.toggleSwitch(true);
                mIsDay = true;
                break;
            case R.id.sv_night:
                mSvNight.toggleSwitch(true);
                mIsNig = true;
                break;
        }
    }

    /**
     * Mirror of toggleToOn for the off direction, clearing the matching field.
     */
    @Override
    public void toggleToOff(View view) {
        switch (view.getId()) {
            case R.id.sv_ai:
                mSvAi.toggleSwitch(false);
                mIsAi = false;
                break;
            case R.id.sv_fav:
                mSvFav.toggleSwitch(false);
                mIsFav = false;
                break;
            case R.id.sv_fan:
                mSvFan.toggleSwitch(false);
                mIsFan = false;
                break;
            case R.id.sv_sys:
                mSvSys.toggleSwitch(false);
                mIsSys = false;
                break;
            case R.id.sv_day:
                mSvDay.toggleSwitch(false);
                mIsDay = false;
                break;
            case R.id.sv_night:
                mSvNight.toggleSwitch(false);
                mIsNig = false;
                break;
        }
    }

    /**
     * Must run before getPerm, because the reply handler writes to these views.
     */
    private void initView() {
        initTitle();
        mSvAi = (SwitchView) findViewById(R.id.sv_ai);
        mSvFav = (SwitchView) findViewById(R.id.sv_fav);
        mSvFan = (SwitchView) findViewById(R.id.sv_fan);
        mSvSys = (SwitchView) findViewById(R.id.sv_sys);
        mSvDay = (SwitchView) findViewById(R.id.sv_day);
        mSvNight = (SwitchView) findViewById(R.id.sv_night);
        // All six switches report to this activity, so toggleToOn and toggleToOff handle every
        // category.
        mSvAi.setOnStateChangedListener(this);
        mSvFav.setOnStateChangedListener(this);
        mSvFan.setOnStateChangedListener(this);
        mSvSys.setOnStateChangedListener(this);
        mSvDay.setOnStateChangedListener(this);
        mSvNight.setOnStateChangedListener(this);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(0, 0, 0, MyApplication.sTitleBPadding);
        //中间文字
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText(getResources().getString(R.string.push_message));
        //右边图标
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Top padding is half the configured title height, pushing the title contents into the
        // lower half of the bar.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        //沉浸式
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        // Arrow clicks reach onClick, which saves before closing.
        mIvTitleLeft.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        // Starts the save, then lets the default back behaviour close the screen without waiting
        // for the reply.
        editPerm();
        super.onBackPressed();
    }
}
