/*
 * Shows a saved screenshot of a route and offers two ways to share it. onCreate reads the bitmap
 * named by the "name" intent extra from the external cache directory, sizes a border container to
 * the screen and to the image's aspect ratio, then fades and scales the image in. The in-app share
 * button passes the same file name on to ShareActivity. The other button opens a dialog whose
 * icons send the bitmap through the Umeng share SDK to WeChat, WeChat Moments or Sina Weibo, and
 * every outcome is reported by one ShareListener as a toast.
 */
package com.zensaria.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseLoginActivity;
import com.zensaria.util.AnimatorUtil;
import com.zensaria.util.BitmapUtil;
import com.zensaria.util.UIUtil;

/**
 * 分享路线页面
 *
 **/
public class SnapActivity extends BaseLoginActivity {

    /**
     * Bound to bt_share_zensaria and bt_share_other in initView; both send their clicks to
     * onClick.
     */
    private Button mBtSW;
    private Button mBtSO;


    private LinearLayout mLlBorder;
    private ImageView mIvSnap;

    /**
     * Duration in milliseconds shared by the alpha animation and both scale animations started in
     * onCreate.
     */
    private int mAnimTime = 2000;

    /**
     * Loaded once in onCreate and reused as the image payload of every share action built in the
     * dialog.
     */
    private Bitmap mPic;

    private String mPicName;
    private ShareListener mShareListener;

    private AnimatorUtil mAnimator;

    /** 主界面高度的比例多出来的高度 */
    private float mTableHeight = 46.7f;

    /**
     * Icons of the share dialog; they are reassigned each time the dialog layout is inflated, so
     * they refer to the latest dialog. mIvRunTeam gets a listener only when it is non-null.
     */
    private ImageView mIvWeChat;
    private ImageView mIvCircle;
    private ImageView mIvSina;
    private ImageView mIvClose;
    private ImageView mIvRunTeam;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snap);
        initView();

        mAnimator = new AnimatorUtil();
        // 分享Listener
        mShareListener = new ShareListener();

        // 截图的路径名字
        mPicName = getIntent().getStringExtra("name");

        // 读取图片
        if (mPicName != null) {
            // The name is relative to the external cache directory; the sizing below depends on
            // this bitmap's width and height.
            mPic = BitmapUtil.readBitmap(getExternalCacheDir().getPath(), mPicName);

            int width = mPic.getWidth();
            int height = mPic.getHeight();

            // 设置图片边框的大小
            int dimension = (int) getResources().getDimension(R.dimen.common_title_height);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLlBorder.getLayoutParams();
            // Height is half the screen height left after the title bar, minus the pixels for 46
            // dp (the float is truncated to 46 first). Width keeps the bitmap's aspect ratio,
            // multiplying before dividing so integer math keeps the ratio: with a 1920 px window,
            // a 144 px title and 138 px for 46 dp, height is 888 - 138 = 750, and a 1080x1920
            // bitmap gives a width of 750*1080/1920 = 421.
            params.height = (MyApplication.mWinHeight - dimension) / 2 - UIUtil.dip2px((int) mTableHeight);
            params.width = params.height * width / height;
            mLlBorder.setLayoutParams(params);

            // 设置图片
            mIvSnap.setImageBitmap(mPic);

            // 动画
            mAnimator.alpha(mIvSnap, 0.3f, 1.0f, mAnimTime);
            // Alpha starts at 0.3 and both scales start at 0, all over the same duration, so the
            // image grows from a point while fading in.
            mAnimator.scaleX(mIvSnap, 0.0f, 1.0f, mAnimTime);
            mAnimator.scaleY(mIvSnap, 0.0f, 1.0f, mAnimTime);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; the switch then covers the title back icon and
        // the two share buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.bt_share_zensaria:
                Intent intent = new Intent(this, ShareActivity.class);
                // ShareActivity gets mode 2 and the cache file name rather than the bitmap, so it
                // can reload the same screenshot itself.
                intent.putExtra("mode", 2);
                intent.putExtra("name", mPicName);
                startActivity(intent);

                break;
            case R.id.bt_share_other:
                // A new dialog and layout are built on every click, and the icon fields are
                // rebound to this layout's views.
                final Dialog dialog = new AlertDialog.Builder(this).create();
                LinearLayout ll = (LinearLayout) View.inflate(this, R.layout.dialog_share, null);

                mIvCircle = (ImageView) ll.findViewById(R.id.iv_friend_circle);
                mIvWeChat = (ImageView) ll.findViewById(R.id.iv_wechat);
                mIvSina = (ImageView) ll.findViewById(R.id.iv_sina_weibo);
                mIvClose = (ImageView) ll.findViewById(R.id.iv_close);

                if (mIvRunTeam != null) {
                    mIvRunTeam.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Toast.makeText(SnapActivity.this, "跑团点击事件", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                mIvCircle.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Each platform icon builds a new share action with the same text, title,
                        // link and loaded bitmap, differing only in the platform; results go to
                        // the single mShareListener.
                        new ShareAction(SnapActivity.this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withText("路线")
                                .withTitle("路线").withTargetUrl("http://www.baidu.com")
                                .withMedia(new UMImage(SnapActivity.this, mPic)).setListenerList(mShareListener)
                                .share();
                    }
                });
                mIvWeChat.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        new ShareAction(SnapActivity.this).setPlatform(SHARE_MEDIA.WEIXIN).withText("路线")
                                .withTitle("路线").withTargetUrl("http://www.baidu.com")
                                .withMedia(new UMImage(SnapActivity.this, mPic)).setListenerList(mShareListener)
                                .share();
                    }
                });
                mIvSina.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        new ShareAction(SnapActivity.this).setPlatform(SHARE_MEDIA.SINA).withText("路线")
                                .withTitle("路线").withTargetUrl("http://www.baidu.com")
                                .withMedia(new UMImage(SnapActivity.this, mPic)).setListenerList(mShareListener)
                                .share();
                    }
                });
                mIvClose.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        dialog.dismiss();
                    }
                });

                // Back presses and outside touches cannot close the dialog, so the close icon is
                // the only way to dismiss it.
                dialog.setCancelable(false);
                // The content is set after show() because AlertDialog installs its own layout when
                // shown, which would replace content set before that.
                dialog.show();
                // 设置对话框内容
                dialog.getWindow().setContentView(ll);

                break;
        }
    }

    // 创建View
    private void initView() {
        // Must run after setContentView and before onCreate uses mLlBorder and mIvSnap.
        mLlBorder = (LinearLayout) findViewById(R.id.ll_border);
        mIvSnap = (ImageView) findViewById(R.id.iv_track);
        mBtSW = (Button) findViewById(R.id.bt_share_zensaria);
        mBtSO = (Button) findViewById(R.id.bt_share_other);

        // mIvTitleLeft and mTvTitleCenter are inherited fields; the back icon's id matches the
        // title_left case in onClick.
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);

        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setText("分享足迹");

        //增加监听
        mIvTitleLeft.setOnClickListener(this);
        mBtSW.setOnClickListener(this);
        mBtSO.setOnClickListener(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 分享结果交给友盟处理
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by every share action from the dialog; it shows a short toast for cancel, failure or
     * success and ignores the platform and error passed in.
     */
    class ShareListener implements UMShareListener {

        @Override
        public void onCancel(SHARE_MEDIA arg0) {
            Toast.makeText(SnapActivity.this, " 分享取消了", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA arg0, Throwable arg1) {
            Toast.makeText(SnapActivity.this, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onResult(SHARE_MEDIA arg0) {
            Toast.makeText(SnapActivity.this, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }
    }

}
