/*
 * Lets the current user pick two privacy levels, each 0, 1 or 2, from two groups of three rows.
 * The rl_w rows set mZensariaLevel and the rl_p rows set mPersonLevel. On creation the screen
 * fetches the stored levels from the SECRET endpoint, marks the matching icons as selected and
 * sets mLevelsLoaded. Levels are written back only when the back arrow is tapped. If loading
 * succeeded, editPermission sends both current values to EDITSECRET and the screen closes once
 * that request ends either way; if loading never succeeded, the screen closes without saving.
 */
package com.zensaria;

import com.zensaria.util.URLConstant;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.GetSecretBean;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ToastUtil;

import okhttp3.Call;

/**
 * 隐私设置界面
 */
public class SecretActivity extends BaseTitleActivity {

    /**
     * Row containers that receive taps, three for each level.
     */
    private RelativeLayout mRlWOpen;
    private RelativeLayout mRlWFriend;
    private RelativeLayout mRlWSelf;
    private RelativeLayout mRlPOpen;
    private RelativeLayout mRlPFriend;
    private RelativeLayout mRlPSelf;
    /**
     * Icons that show which row of each group is selected.
     */
    private ImageView mIvWOpen;
    private ImageView mIvWFriend;
    private ImageView mIvWSelf;
    private ImageView mIvPOpen;
    private ImageView mIvPFriend;
    private ImageView mIvPSelf;
    /**
     * Hold the values sent by editPermission; 0, 1 and 2 match the open, friend and self rows of
     * each group.
     */
    public int mPersonLevel;
    public int mZensariaLevel;
    /**
     * Set only after a successful load; while false, tapping back closes the screen without
     * sending the default values.
     */
    private boolean mLevelsLoaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secret);
        initView();
        // Runs after initView because the response sets images on icon views found there.
        getPermission();
    }

    /**
     * 获取权限
     */
    private void getPermission() {
        // Only the cached token identifies the user, and an empty string is sent if none is
        // stored.
        String url = URLConstant.SECRET
                + "?userCode="
                + CacheUtils.getString(mContext, "token", "");
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                //解析返回信息
                GetSecretBean secretBean = new Gson().fromJson(
                        response, GetSecretBean.class);
                // Any other result leaves mLevelsLoaded false, so tapping back just closes the
                // screen.
                if (secretBean != null && secretBean.meta.success) {
                    mPersonLevel = secretBean.entity.personLevel;
                    // Set before the range checks, so a level outside 0 to 2 still counts as
                    // loaded and is sent back unchanged on exit, though no icon is marked for it.
                    mLevelsLoaded = true;
                    // Only the icon for the loaded value is set here; the other two keep the
                    // images they already have.
                    if (0 == secretBean.entity.personLevel) {
                        mIvPOpen.setImageResource(R.drawable.secret_seleted);
                    } else if (1 == secretBean.entity.personLevel) {
                        mIvPFriend.setImageResource(R.drawable.secret_seleted);
                    } else if (2 == secretBean.entity.personLevel) {
                        mIvPSelf.setImageResource(R.drawable.secret_seleted);
                    }
                    mZensariaLevel = secretBean.entity.zensariaLevel;
                    if (0 == secretBean.entity.zensariaLevel) {
                        mIvWOpen.setImageResource(R.drawable.secret_seleted);
                    } else if (1 == secretBean.entity.zensariaLevel) {
                        mIvWFriend.setImageResource(R.drawable.secret_seleted);
                    } else if (2 == secretBean.entity.zensariaLevel) {
                        mIvWSelf.setImageResource(R.drawable.secret_seleted);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    /**
     * 编辑权限
     */
    private void editPermission() {
        // Both levels are always sent together. Example: after loading personLevel 0 and
        // zensariaLevel 2, tapping rl_p_friend makes the query end with
        // "&personLevel=1&zensariaLevel=2".
        String url = URLConstant.EDITSECRET
                + "?userCode="
                + CacheUtils.getString(mContext, "token", "")
                + "&personLevel=" + mPersonLevel + "&zensariaLevel=" + mZensariaLevel;
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String response) {
                // The response body is not parsed; any response closes the screen.
                finish();
            }

            @Override
            public void onError(Call call, Exception e) {
                // On failure a toast is shown and the screen still closes, so the selection is not
                // retried.
                ToastUtil.showShortToast(mContext, "编辑隐身失败");
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each row case sets one level and redraws all three icons of its group, so exactly one
        // icon per group shows as selected after a tap.
        switch (v.getId()) {
            case R.id.title_left:
                // Saving happens only after the levels loaded; otherwise back just closes.
                if (mLevelsLoaded) {
                    editPermission();
                } else {
                    finish();
                }
                break;
            // The three rl_w cases write mZensariaLevel: open 0, friend 1, self 2.
            case R.id.rl_w_open:
                mZensariaLevel = 0;
                mIvWOpen.setImageResource(R.drawable.secret_seleted);
                mIvWFriend.setImageResource(R.drawable.secret_unselted);
                mIvWSelf.setImageResource(R.drawable.secret_unselted);
                break;
            case R.id.rl_w_friend:
                mZensariaLevel = 1;
                mIvWOpen.setImageResource(R.drawable.secret_unselted);
                mIvWFriend.setImageResource(R.drawable.secret_seleted);
                mIvWSelf.setImageResource(R.drawable.secret_unselted);
                break;
            case R.id.rl_w_self:
                mZensariaLevel = 2;
                mIvWOpen.setImageResource(R.drawable.secret_unselted);
                mIvWFriend.setImageResource(R.drawable.secret_unselted);
                mIvWSelf.setImageResource(R.drawable.secret_seleted);
                break;
            // The three rl_p cases write mPersonLevel with the same 0, 1, 2 mapping.
            case R.id.rl_p_open:
                mPersonLevel = 0;
                mIvPOpen.setImageResource(R.drawable.secret_seleted);
                mIvPFriend.setImageResource(R.drawable.secret_unselted);
                mIvPSelf.setImageResource(R.drawable.secret_unselted);
                break;
            case R.id.rl_p_friend:
                mPersonLevel = 1;
                mIvPOpen.setImageResource(R.drawable.secret_unselted);
                mIvPFriend.setImageResource(R.drawable.secret_seleted);
                mIvPSelf.setImageResource(R.drawable.secret_unselted);
                break;
            case R.id.rl_p_self:
                mPersonLevel = 2;
                mIvPOpen.setImageResource(R.drawable.secret_unselted);
                mIvPFriend.setImageResource(R.drawable.secret_unselted);
                mIvPSelf.setImageResource(R.drawable.secret_seleted);
                break;
        }
    }

    /**
     * Only the row containers are wired to onClick; the icons just display the state.
     */
    private void initView() {
        initTitle();
        mRlWOpen = (RelativeLayout) findViewById(R.id.rl_w_open);
        mRlWFriend = (RelativeLayout) findViewById(R.id.rl_w_friend);
        mRlWSelf = (RelativeLayout) findViewById(R.id.rl_w_self);
        mRlPOpen = (RelativeLayout) findViewById(R.id.rl_p_open);
        mRlPFriend = (RelativeLayout) findViewById(R.id.rl_p_friend);
        mRlPSelf = (RelativeLayout) findViewById(R.id.rl_p_self);
        mIvWOpen = (ImageView) findViewById(R.id.iv_w_open);
        mIvWFriend = (ImageView) findViewById(R.id.iv_w_friend);
        mIvWSelf = (ImageView) findViewById(R.id.iv_w_self);
        mIvPOpen = (ImageView) findViewById(R.id.iv_p_open);
        mIvPFriend = (ImageView) findViewById(R.id.iv_p_friend);
        mIvPSelf = (ImageView) findViewById(R.id.iv_p_self);
        mRlWOpen.setOnClickListener(this);
        mRlWFriend.setOnClickListener(this);
        mRlWSelf.setOnClickListener(this);
        mRlPOpen.setOnClickListener(this);
        mRlPFriend.setOnClickListener(this);
        mRlPSelf.setOnClickListener(this);
    }

    /**
     * 设置标题栏
     */
    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        // Left and bottom padding here are fixed raw pixel values.
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("隐私");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        // LinearLayout params are used here, so the title's parent in activity_secret must be a
        // LinearLayout for these params to apply.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(params);
        // A top padding of half sTitleHeight moves the title contents into the lower half of the
        // bar.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);// 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);// 透明导航栏
        // The back arrow goes to onClick, where it either saves or closes.
        mIvTitleLeft.setOnClickListener(this);
    }

}
