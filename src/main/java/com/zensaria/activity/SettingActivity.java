/*
 * Settings screen that opens sub-screens, clears the external cache, shares a download link and
 * logs the user out. The cache directory path lives in the static MyApplication.sCachePath. It is
 * filled lazily from getExternalCacheDir in onCreate or on the cache row click, and both places
 * recompute the size shown in mTvCacheNum. Sharing first fetches a URL into mShareUrl, then shows
 * a dialog whose icons hand that URL to the Umeng share SDK; onActivityResult forwards results to
 * that SDK. Logout waits for the chat client's logout callback before wiping cached user data and
 * returning to the welcome screen.
 */
package com.zensaria.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.SecretActivity;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.ShareBean;
import com.zensaria.login.WelcomeActivity;
import com.zensaria.sqlhelper.SQLHelper;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.DataCleanManager;
import com.zensaria.util.NetUtil;

import java.io.File;

import okhttp3.Call;

/**
 * 设置中心Activity
 */

public class SettingActivity extends BaseTitleActivity {
    private RelativeLayout mRlPush;
    private RelativeLayout mRlCache;
    private RelativeLayout mRlAbout;
    private RelativeLayout mRlInviter;
    private RelativeLayout mRlFedBack;
    private RelativeLayout mRlModPass;
    private RelativeLayout mRlSecret;
    private RelativeLayout mRlCustomer;
    private TextView mTvLogout;
    private TextView mTvCacheNum;
    private TextView mTvUpdate;
    /**
     * One instance reused by both WeChat shares; the Sina share uses its own inline callback
     * instead.
     */
    private ShareListener mShareListener;
    /**
     * Set from the server response in shareDia and read each time a share icon is tapped, so a tap
     * uses the latest fetched URL.
     */
    private String mShareUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initView();

        mShareListener = new ShareListener();

        // 获取缓存
        try {
            // If getExternalCacheDir returns null, calling getPath on it throws. The catch below
            // swallows that, and the size label keeps its layout text.
            if (MyApplication.sCachePath == null) {
                MyApplication.sCachePath = getExternalCacheDir().getPath();
            }
            // The size is concatenated with "" only to turn it into text; its format comes from
            // DataCleanManager.
            mTvCacheNum.setText(DataCleanManager.getCacheSize(new File(MyApplication.sCachePath)) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches on view id, and ids without a case are ignored.
        switch (view.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.rl_push:
                startActivity(new Intent(this, PushSwichActivity.class));
                break;
            case R.id.rl_secret:
                startActivity(new Intent(this, SecretActivity.class));
                break;
            case R.id.rl_fed_back:
                startActivity(new Intent(this, FedBackActivity.class));
                break;
            case R.id.rl_mod_pass:
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            case R.id.rl_cache:
                // Unlike onCreate, this path checks for a null cache directory and leaves without
                // deleting anything when there is none.
                if (MyApplication.sCachePath == null) {
                    File cacheDir = getExternalCacheDir();
                    if (cacheDir == null) {
                        break;
                    }
                    MyApplication.sCachePath = cacheDir.getPath();
                }
                // Deletion runs first and the size is then recomputed from the same directory, so
                // the label shows what remains.
                DataCleanManager.deleteFilesByDirectory(new File(MyApplication.sCachePath));
                try {
                    mTvCacheNum.setText(DataCleanManager.getCacheSize(new File(MyApplication.sCachePath)) + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.rl_inviter:
                shareDia();
                break;
            case R.id.rl_about:
                startActivity(new Intent(this, AboutMeActivity.class));
                break;
            case R.id.tv_logout:
                // Local state is cleared only in onSuccess. onProgress and onError do nothing, so
                // a failed logout leaves the user signed in on this screen.
                EMClient.getInstance().logout(true,new EMCallBack() {//回调
                    @Override
                    public void onSuccess() {
                        // Each stored user key is overwritten with an empty string rather than
                        // removed. An empty string is also the default this code passes when
                        // reading the token.
                        CacheUtils.putString(mContext, "token", "");
                        CacheUtils.putString(mContext, "imUserName", "");
                        CacheUtils.putString(mContext, "nickName", "");
                        CacheUtils.putString(mContext, "iconUrl", "");
                        CacheUtils.putString(mContext, "iconBgUrl", "");
                        CacheUtils.putString(mContext, "userJson", "");
                        // A fresh SQLHelper is created for this call and passed to its own
                        // deletRun method.
                        SQLHelper mHelper = new SQLHelper(mContext);
                        mHelper.deletRun(mHelper);
                        // The welcome screen is started before the main activity held in
                        // MyApplication.sMain and this activity finish, so the task is not left
                        // empty.
                        startActivity(new Intent(SettingActivity.this, WelcomeActivity.class));
                        MyApplication.sMain.finish();
                        MyApplication.clearStaticData();
                        finish();
                    }
                    @Override
                    public void onProgress(int progress, String status) {

                    }

                    @Override
                    public void onError(int code, String message) {
                    }
                });
                break;
        }
    }

    /**
     * Requests the share link with the cached token, validateCode=1 and type=android. Only a
     * parsed response with meta.success builds and shows the dialog, and request errors are
     * ignored.
     */
    private void shareDia() {
        String url = URLConstant.SHAREDOWNLOAD + "?userCode=" + Uri.encode(CacheUtils.getString(mContext, "token", ""));
        url += "&validateCode=1&type=android";
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {
            @Override
            public void onResponse(String result) {
                Gson gson = new Gson();
                ShareBean bean = gson.fromJson(result, ShareBean.class);
                if (bean != null) {
                    if (bean.meta.success) {
                        mShareUrl = bean.data.url;

                        // Declared final so the close icon's listener can dismiss it.
                        final Dialog dialog = new AlertDialog.Builder(SettingActivity.this).create();
                        LinearLayout layout = (LinearLayout) View.inflate(SettingActivity.this, R.layout.dialog_share, null);

                        final ImageView mIvCircle = (ImageView) layout.findViewById(R.id.iv_friend_circle);
                        ImageView mIvWeChat = (ImageView) layout.findViewById(R.id.iv_wechat);
                        ImageView mIvSina = (ImageView) layout.findViewById(R.id.iv_sina_weibo);
                        ImageView mIvClose = (ImageView) layout.findViewById(R.id.iv_close);

                        mIvCircle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Moments share sends a title, the link and the app icon image,
                                // and reports through mShareListener.
                                new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withTitle(getString(R.string.share_download_title))
                                        .withTargetUrl(mShareUrl)
                                        .withMedia(new UMImage(SettingActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.zensaria_app)))
                                        .setListenerList(mShareListener)
                                        .share();
                            }
                        });
                        mIvWeChat.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // WeChat chat share also sends the same title string as body text.
                                new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.WEIXIN)
                                        .withTitle(getString(R.string.share_download_title))
                                        .withText(getString(R.string.share_download_title))
                                        .withTargetUrl(mShareUrl)
                                        .withMedia(new UMImage(SettingActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.zensaria_app)))
                                        .setListenerList(mShareListener)
                                        .share();
                            }
                        });
                        mIvSina.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // Sina share sends text instead of a title and reports through its
                                // own callback, whose toasts include the platform name.
                                new ShareAction(SettingActivity.this).setPlatform(SHARE_MEDIA.SINA)
                                        .setCallback(new UMShareListener() {
                                            @Override
                                            public void onResult(SHARE_MEDIA share_media) {
                                                Toast.makeText(mContext, share_media + " 分享成功啦", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                                Toast.makeText(mContext, share_media + " 分享失败啦", Toast.LENGTH_SHORT).show();
                                            }

                                            @Override
                                            public void onCancel(SHARE_MEDIA share_media) {
                                                Toast.makeText(mContext, share_media + " 分享取消了", Toast.LENGTH_SHORT).show();
                                            }
                                        })
                                        .withText(getString(R.string.share_download_title))
                                        .withTargetUrl(mShareUrl)
                                        .withMedia(new UMImage(SettingActivity.this, BitmapFactory.decodeResource(getResources(), R.drawable.zensaria_app)))
                                        .share();
                            }
                        });
                        mIvClose.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dialog.dismiss();
                            }
                        });

                        // Not cancelable, so the back key and outside taps leave the dialog open;
                        // the close icon is the only way out.
                        dialog.setCancelable(false);
                        dialog.show();
                        // The content is set after show() because showing an AlertDialog installs
                        // its default layout, which would otherwise replace this one.
                        dialog.getWindow().setContentView(layout);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {

            }
        });
    }

    private void initView() {
        initTitle();
        mRlPush = (RelativeLayout) findViewById(R.id.rl_push);
        mRlCache = (RelativeLayout) findViewById(R.id.rl_cache);
        mRlAbout = (RelativeLayout) findViewById(R.id.rl_about);
        mRlInviter = (RelativeLayout) findViewById(R.id.rl_inviter);
        mRlFedBack = (RelativeLayout) findViewById(R.id.rl_fed_back);
        mRlModPass = (RelativeLayout) findViewById(R.id.rl_mod_pass);
        mRlSecret = (RelativeLayout) findViewById(R.id.rl_secret);

        mTvCacheNum = (TextView) findViewById(R.id.tv_num);
        mTvLogout = (TextView) findViewById(R.id.tv_logout);

        mRlPush.setOnClickListener(this);
        mRlCache.setOnClickListener(this);
        mRlAbout.setOnClickListener(this);
        mRlInviter.setOnClickListener(this);
        mRlFedBack.setOnClickListener(this);
        mTvLogout.setOnClickListener(this);
        mRlModPass.setOnClickListener(this);
        mRlSecret.setOnClickListener(this);
    }

    private void initTitle() {
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("设置中心");
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setVisibility(View.GONE);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(layoutParams);
        // Top padding is half the title height: a 120 px bar leaves 60 px for the translucent
        // status bar drawn over it.
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 0);
        // 透明状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 透明导航栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results so the Umeng SDK can deliver share outcomes returning from platform
        // apps to its listeners.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Result callback used by the WeChat shares; its toasts leave out the platform name.
     */
    class ShareListener implements UMShareListener {
        @Override
        public void onResult(SHARE_MEDIA share_media) {
            Toast.makeText(SettingActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA share_media, Throwable throwable) {
            Toast.makeText(SettingActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA share_media) {
            Toast.makeText(SettingActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }
}
