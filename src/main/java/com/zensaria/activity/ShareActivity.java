/*
 * Lets the user compose and publish a post in one of three modes taken from the intent's mode
 * extra: a run result with its route snapshot (0), gallery pictures (1), or a snapshot plus
 * optional gallery pictures (2). Publishing uploads each image through the Qiniu upload manager
 * with the token requested in onCreate. It collects the returned keys into an UpZensariaBean1 and
 * sends the bean, serialized by Gson, as URL-encoded JSON to URLConstant.ADDWOLFY. On a successful
 * reply it stores the new post id, may fetch a share link and open a Umeng share to WeChat Moments
 * or Sina Weibo, copies share state into MyApplication statics and finishes every activity in
 * MyApplication.sLogins. The share toggles and the level returned by SharePermissionActivity are
 * read at send time, and the picture list is the gallery MyAdapter's static selection, shared by
 * reference.
 */
package com.zensaria.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.zensaria.R;
import com.zensaria.util.URLConstant;
import com.zensaria.application.MyApplication;
import com.zensaria.base.BaseTitleActivity;
import com.zensaria.bean.ShareBean;
import com.zensaria.bean.UpZensariaBean;
import com.zensaria.bean.UpZensariaBean1;
import com.zensaria.gallery.GalleryActivity;
import com.zensaria.util.BitmapUtil;
import com.zensaria.util.CacheUtils;
import com.zensaria.util.NetUtil;
import com.zensaria.util.ProgDiaUtils;
import com.zensaria.util.ToastUtil;
import com.zensaria.util.UIUtil;
import com.zensaria.util.UpPicUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: ShareActivity
 * @Description: 发布狼叫及跑步结果，并可分享到微信朋友圈或微博
 */
public class ShareActivity extends BaseTitleActivity {
    /**
     * Post body built by shareGrally. The upload callbacks in shareGrally and upTextZensaria read
     * this field, not a local, so it must be assigned before they run.
     */
    private UpZensariaBean1 bean1;
    private RelativeLayout           mRlDes;
    private GridView                 mGvPic;
    private ImageView                mIvShare;
    private TextView                 mTvDesf;
    private TextView                 mTvDess;
    private EditText                 mEtThought;
    private ImageView                mIvCircle;
    private ImageView                mIvWeibo;
    private LinearLayout             mLlLock;
    private ImageView                mIvLock;
    private TextView                 mTvSecret;
    private RelativeLayout           mRlPerm;
    private TextView                 mTvPerm;
    private MyAdapter                mAdpter;
    /**
     * Toggled between 0 and 1 by the ll_lock click. A click with 0 shows the public state, enables
     * both share icons and stores 1. A click with 1 shows the private state, disables them and
     * stores 0. It starts at 0, so the first click switches to public.
     */
    private int                      mLockType;
    private String                   mSnapName;
    private String                   mRunId;
    private String                   mDistance;
    private String                   mTime;
    private String                   mSpeed;
    /**
     * Sent as the post's level field; onActivityResult maps 1, 2 and 3 to public, private and
     * partly visible. It stays 1 until SharePermissionActivity returns a type.
     */
    private int                      mPerType = 1;
    /**
     * Stays -1 when the intent has no mode extra; then onCreate skips all mode setup and
     * upZensaria matches no upload branch.
     */
    private int                      mContentMode;
    /**
     * File paths of gallery picks. After initData(1) it is the same list object as the gallery
     * MyAdapter's static mSelectedImage, so clearing that list also empties this one.
     */
    private List<String>             mSelectedImage;
    /**
     * Thumbnails shown in the grid, in order: the snapshot if mSnapName is set, then the picks,
     * then the add-picture tile. Entry 0 becomes the share picture after a gallery or photo post
     * succeeds.
     */
    private List<Bitmap>             mDatas;
    private ShareListener            mShareListener;
    private FrameLayout              mFlContent;
    /**
     * Request code for SharePermissionActivity. The gallery is started with PERMISSION -
     * PERMISSION, that is 0, which is how onActivityResult tells the two apart.
     */
    private final int                PERMISSION = 10;
    private String                   mImageToken;
    /**
     * Number of finished uploads in the current shareGrally batch. It is reset to 0 before each
     * batch and compared with mSelectedImage.size() to find the last completion.
     */
    private int                      mUpPicN    = 0;
    /**
     * Set when WeChat Moments sharing is chosen. It is toggled by iv_circle, cleared on every lock
     * change, and read only when the publish reply arrives.
     */
    private boolean                  mCircleEn;
    /**
     * Set when Weibo sharing is chosen. It is used only when Moments is off, and is copied to
     * MyApplication.sHasWeibo on success.
     */
    private boolean                  mWeiboEn;
    /**
     * Public static link filled by shareDia from the server reply. It falls back to the download
     * URL when empty, and onDestroy resets it to an empty string.
     */
    public static String             mShareUrl;
    private String                   mZensariaId;
    /**
     * Picture attached to a share. A publish success handler sets it, shareDia copies it into a
     * final local before its request, and onDestroy nulls it.
     */
    public static android.graphics.Bitmap mSharePic;
    /**
     * Turns the Umeng share outcome into a short toast for success, failure or cancel. initView
     * creates one instance, and both share targets in shareDia register it.
     */
    class ShareListener implements UMShareListener{

        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(mContext, " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(mContext, " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(mContext," 分享取消了", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Binds the views and reads the mode extras into fields, then builds the matching screen
     * through switchMode.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        // Snapshots are read from and uploaded from this directory, so it must be set before
        // switchMode and before any upload builds its path.
        if (MyApplication.sCachePath == null) {
            MyApplication.sCachePath = getExternalCacheDir().getPath();
        }
        // Must run before the mode handling, because the run texts and switchMode write into the
        // views it looks up.
        initView();
        // Modes 0, 1 and 2 are handled. Any other value except -1 still reaches switchMode, but no
        // case matches it.
        mContentMode = getIntent().getIntExtra("mode", -1);
        if (-1 != mContentMode) {
            /**
             * mContentMode=0时为跑步分享，
             * mContentMode=1时为发布图库图片的狼叫，
             * mContentMode=2时为发布带截图的狼叫
             */
            if(1 != mContentMode){
                if (2 == mContentMode) {
                    if(mSnapName==null){
                        mSnapName = getIntent().getStringExtra("name");
                    }
                } else if (0 == mContentMode) {
                    if(mSnapName==null){
                        mSnapName = getIntent().getStringExtra("name");
                    }
                    // Mode 0 keeps the runId: it is appended to the publish URL and to the
                    // share-link request.
                    mRunId = getIntent().getStringExtra("runId");
                    mDistance = getIntent().getStringExtra("distance");
                    mTime = getIntent().getStringExtra("time");
                    mSpeed = getIntent().getStringExtra("speed");

                    // Example: distance "5.2" shows 跑步5.2km. The second line is set only when both
                    // time and speed are present.
                    if (null!=mDistance) {
                        mTvDesf.setText("跑步" + mDistance + "km");
                    }
                    if (null!=mTime&&null!=mSpeed) {
                        mTvDess.setText("用时" + mTime + "，平均配速:" + mSpeed);
                    }
                }
            }
            // Mode 1 reads no extras here; its pictures come from the gallery's static selection
            // inside initData.
            switchMode(mContentMode);
        }
        // Requests an upload token. upZensaria reads UpPicUtil.mImageToken when publish is tapped,
        // not when this call returns.
        UpPicUtil.getImageToken();
    }

    /**
     * Shared click handler for the title buttons, share icons, lock row and permission row.
     * initView and initTitle register it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each tap picks the icon from the old flag value, then flips the flag. The icon
            // always shows the state after the tap.
            case R.id.iv_circle:
                if (mCircleEn) {
                    mIvCircle.setImageResource(R.drawable.share_circle_noselected);
                } else {
                    mIvCircle.setImageResource(R.drawable.share_circle_selected);
                }
                mCircleEn = mCircleEn ? false : true;
                break;
            case R.id.iv_weibo:
                if (mWeiboEn) {
                    mIvWeibo.setImageResource(R.drawable.share_weibo_noselected);
                } else {
                    mIvWeibo.setImageResource(R.drawable.share_weibo_selected);
                }
                mWeiboEn = mWeiboEn ? false : true;
                break;
            // A lock change resets both share icons to unselected or invalid. Both flags are
            // cleared after the branch to match those icons.
            case R.id.ll_lock:
                if (0 == mLockType) {
                    mIvLock.setImageResource(R.drawable.share_open);
                    mTvSecret.setText("公开");
                    mTvSecret.setTextColor(getResources().getColor(R.color.mes_text));
                    mIvCircle.setImageResource(R.drawable.share_circle_noselected);
                    mIvWeibo.setImageResource(R.drawable.share_weibo_noselected);
                    mIvCircle.setEnabled(true);
                    mIvWeibo.setEnabled(true);
                    mLockType = 1;
                } else if (1 == mLockType) {
                    mIvLock.setImageResource(R.drawable.share_lock);
                    mTvSecret.setText("私密");
                    mTvSecret.setTextColor(getResources().getColor(R.color.mes_com_name));
                    mIvCircle.setImageResource(R.drawable.share_circle_invalid);
                    mIvWeibo.setImageResource(R.drawable.share_weibo_invalid);
                    mIvCircle.setEnabled(false);
                    mIvWeibo.setEnabled(false);
                    mLockType = 0;
                }
                mCircleEn = false;
                mWeiboEn = false;
                break;
            case R.id.title_left:
                finish();
                break;
            // Passes the current level so the picker can show it. The chosen level comes back in
            // onActivityResult under request code PERMISSION.
            case R.id.rl_permission:
                Intent intent = new Intent(this, SharePermissionActivity.class);
                intent.putExtra("type", mPerType);
                startActivityForResult(intent, PERMISSION);
                break;
            // check() returns true, so every tap on the publish button starts upZensaria.
            case R.id.title_right:
                if (check()) {
                    upZensaria();
                }
                break;
        }
    }

    private boolean check() {
        return true;
    }

    // 参数中的&、#、+等字符需编码后才能放入url
    private static String encodeParam(String param) {
        // URLEncoder also turns spaces into '+'. Example: a+b&c becomes a%2Bb%26c, so the server
        // sees one value, not extra parameters.
        try {
            return URLEncoder.encode(param, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return param;
        }
    }

    /**
     * Reads the current upload token into mImageToken and shows a loading dialog, then dispatches
     * on mContentMode. The dialog is passed down so the asynchronous callbacks can dismiss it.
     */
    private void upZensaria() {
        mImageToken = UpPicUtil.mImageToken;
        final Dialog progressDialog = ProgDiaUtils.createLoadingDialog(mContext);
        progressDialog.show();
        if (0 == mContentMode) {
            // wolfy跑步狼叫
            shareTrail(progressDialog);
        } else if (1 == mContentMode) {
            // wolfy图库图片狼叫
            shareGrally(progressDialog,null);
        } else if (2 == mContentMode) {
            //wolfy发布狼叫
            sharePhoto(progressDialog);
        }
    }

    /**
     * Mode 2. It uploads the snapshot file first and records its key as the first image. It then
     * hands the bean to shareGrally if gallery picks exist, or posts it directly if not.
     */
    private void sharePhoto(final Dialog progressDialog) {
        final UpZensariaBean1 bean1 = new UpZensariaBean1();
        bean1.userNickName = CacheUtils.getString(mContext, "nickName", "");
        bean1.level = mPerType + "";
        bean1.status = "1";
        bean1.content = mEtThought.getText().toString();
        bean1.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        bean1.imgList = new ArrayList<UpZensariaBean1.ImgList>();
        final UpZensariaBean1.ImgList imgList = bean1.new ImgList();

        // Uploads the file at the cache path. The completion callback reads the stored key from
        // the response JSON and uses it as imageUrl.
        UpPicUtil.getUploadManager().put(MyApplication.sCachePath + '/' + mSnapName, null, mImageToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // A null response counts as a failed upload: the dialog closes, a failure toast
                // shows and nothing is posted.
                if (null == response) {
                    progressDialog.dismiss();
                    Toast.makeText(mContext, "发布失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    imgList.imageUrl = (String) response.get("key");
                    imgList.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    bean1.imgList.add(imgList);
                    bean1.userCode = CacheUtils.getString(mContext, "token", "");
                    // With picks present, shareGrally reuses this bean. The snapshot stays first
                    // in imgList and each pick is appended after it.
                    if (mSelectedImage != null && mSelectedImage.size() > 0) {
                        shareGrally(progressDialog,bean1);
                    } else {
                        Gson gson = new Gson();
                        String param = gson.toJson(bean1);
                        // The whole post travels as one encoded query parameter, plus
                        // validateCode=1 and the token again as userCode. Example: content "hi &
                        // bye" arrives inside param as hi+%26+bye.
                        String url = URLConstant.ADDWOLFY + "?param=" + encodeParam(param) + "&" + "validateCode=1" + "&userCode="
                                + bean1.userCode;

                        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

                            @Override
                            public void onResponse(String response) {
                                // Follow-up runs only when the reply parses and meta.success is
                                // true; otherwise the handler does nothing.
                                UpZensariaBean upZensariaBean = new Gson().fromJson(response, UpZensariaBean.class);
                                if (upZensariaBean != null) {
                                    if (upZensariaBean.meta.success) {
                                        mZensariaId = upZensariaBean.data.zensariaId;
                                        // The first grid thumbnail becomes the share picture. In
                                        // mode 2 that is the snapshot, because initData puts it
                                        // first.
                                        mSharePic=mDatas.get(0);
                                        // Moments wins when both are chosen: Weibo is shared only
                                        // when Moments is off, but the Weibo choice is still
                                        // stored in sHasWeibo.
                                        if (mCircleEn) {
                                            shareDia(0);
                                        }
                                        if (!mCircleEn&&mWeiboEn) {
                                            shareDia(1);
                                        }
                                        MyApplication.sHasWeibo=mWeiboEn;
                                        MyApplication.sShareUrl=mShareUrl;
                                        MyApplication.sSharePic=mSharePic;
                                        // Adds this activity to the global list, then finishes
                                        // every activity in it. This screen closes along with any
                                        // others registered there.
                                        MyApplication.sLogins.add(ShareActivity.this);
                                        if (MyApplication.sLogins.size() != 0) {
                                            for (Activity activity : MyApplication.sLogins) {
                                                activity.finish();
                                            }
                                        }
                                        // finish() does not destroy the activity at once, so the
                                        // dialog can still be dismissed and the toast shown
                                        // afterwards.
                                        progressDialog.dismiss();
                                        ToastUtil.showShortToast(mContext, R.string.up_success);
                                    }
                                }
                            }

                            @Override
                            public void onError(Call call, Exception e) {
                                progressDialog.dismiss();
                            }

                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);

    }

    /**
     * @Title: shareGrally
     * @Description: 上传所选图片并发布狼叫
     * @return: void
     */
    private void shareGrally(final Dialog progressDialog,UpZensariaBean1 bean) {
        // A null bean means a fresh pictures-only post from mode 1. A non-null bean comes from
        // sharePhoto and already holds the snapshot image. Either way the bean lands in the bean1
        // field, which the callbacks below read.
        if (bean==null){
            this.bean1 = new UpZensariaBean1();
            this.bean1.userNickName = CacheUtils.getString(mContext, "nickName", "");
            this.bean1.level = mPerType + "";
            this.bean1.status = "1";
            this.bean1.content = mEtThought.getText().toString();
            this.bean1.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            this.bean1.imgList = new ArrayList<UpZensariaBean1.ImgList>();
        }else{
            this.bean1=bean;
        }

        // 上传照片
        if (null != mSelectedImage && 0 != mSelectedImage.size()) {
            // Uploads start together, and each completion appends its image and increments
            // mUpPicN; whichever finishes last sends the post. Example: with 3 picks, completions
            // raise the count to 1, 2, 3, and only the third publishes. imgList therefore follows
            // completion order, not selection order.
            mUpPicN = 0;
            for (int i = 0; i < mSelectedImage.size(); i++) {
                final UpZensariaBean1.ImgList imgList = this.bean1.new ImgList();
                // Both size arguments get MyApplication.mWinWidth, and the resulting bytes are
                // uploaded instead of the original file.
                final byte[] b = BitmapUtil.compressImageFromFile2(mSelectedImage.get(i), MyApplication.mWinWidth,
                        MyApplication.mWinWidth);
                UpPicUtil.getUploadManager().put(b, null, mImageToken, new UpCompletionHandler() {

                    @Override
                    public void complete(String key, ResponseInfo info, JSONObject response) {
                        // A failed upload closes the dialog. The counter can then never reach the
                        // list size, so the post is not sent even if the other uploads succeed.
                        if (null == response) {
                            progressDialog.dismiss();
                            Toast.makeText(mContext, "发布失败", Toast.LENGTH_SHORT).show();
                            return;
                        }
                        try {
                            imgList.imageUrl = (String) response.get("key");
                            imgList.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                            bean1.imgList.add(imgList);
                            if (++mUpPicN == mSelectedImage.size()) {
                                // userCode is added only once all images are in. It is serialized
                                // into param along with the full imgList and also sent as its own
                                // query value.
                                bean1.userCode = CacheUtils.getString(mContext, "token", "");
                                Gson gson = new Gson();
                                String param = gson.toJson(bean1);
                                String url = URLConstant.ADDWOLFY + "?param=" + encodeParam(param)
                                        + "&" + "validateCode=1" + "&userCode=" + bean1.userCode;

                                NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

                                    @Override
                                    public void onResponse(String response) {
                                        UpZensariaBean upZensariaBean = new Gson().fromJson(response, UpZensariaBean.class);
                                        if (upZensariaBean != null) {
                                            if (upZensariaBean.meta.success) {
                                                mZensariaId = upZensariaBean.data.zensariaId;
                                                 // Entry 0 of mDatas is the snapshot thumbnail when
                                                 // mSnapName was set, otherwise the first pick.
                                                 mSharePic=mDatas.get(0);
                                                if (mCircleEn) {
                                                    shareDia(0);
                                                }
                                                if (!mCircleEn&&mWeiboEn) {
                                                    shareDia(1);
                                                }
                                                MyApplication.sHasWeibo=mWeiboEn;
                                                MyApplication.sShareUrl=mShareUrl;
                                                MyApplication.sSharePic=mSharePic;
                                                MyApplication.sLogins.add(ShareActivity.this);
                                                // Clearing the gallery's static selection also
                                                // empties mSelectedImage here, because initData(1)
                                                // made both names refer to the same list.
                                                if (com.zensaria.gallery.MyAdapter.mSelectedImage != null) {
                                                    com.zensaria.gallery.MyAdapter.mSelectedImage.clear();
                                                }

                                                if (MyApplication.sLogins.size() != 0) {
                                                    for (Activity activity : MyApplication.sLogins) {
                                                        activity.finish();
                                                    }
                                                }

                                                progressDialog.dismiss();
                                                ToastUtil.showShortToast(mContext, R.string.up_success);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onError(Call call, Exception e) {
                                        progressDialog.dismiss();
                                    }

                                });

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, null);
            }
        } else if (null != mSelectedImage && 0 == mSelectedImage.size()) {
           // An empty or null selection sends a text-only post through upTextZensaria, using the
           // bean prepared above.
           upTextZensaria(progressDialog);
        }else if(null == mSelectedImage){
            upTextZensaria(progressDialog);
        }

    }

    /**
     * Posts bean1 without uploading any image. It relies on shareGrally having assigned the bean1
     * field first, and its success path matches the gallery one.
     */
    private void upTextZensaria(final Dialog progressDialog){
        bean1.userCode = CacheUtils.getString(mContext, "token", "");
        Gson gson = new Gson();
        String param = gson.toJson(bean1);
        String url = URLConstant.ADDWOLFY + "?param=" + encodeParam(param) + "&" + "validateCode=1" + "&userCode="
                + bean1.userCode;

        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

            @Override
            public void onResponse(String response) {
                UpZensariaBean upZensariaBean = new Gson().fromJson(response, UpZensariaBean.class);
                if (upZensariaBean != null) {
                    if (upZensariaBean.meta.success) {
                        mZensariaId = upZensariaBean.data.zensariaId;
                        // Only shareGrally's mode 1 path leads here, with no picks. mDatas then
                        // holds only the add-picture tile, so that tile becomes the share picture.
                        mSharePic=mDatas.get(0);
                        if (mCircleEn) {
                            shareDia(0);
                        }
                        if (!mCircleEn&&mWeiboEn) {
                            shareDia(1);
                        }
                        MyApplication.sHasWeibo=mWeiboEn;
                        MyApplication.sShareUrl=mShareUrl;
                        MyApplication.sSharePic=mSharePic;
                        MyApplication.sLogins.add(ShareActivity.this);
                        if (com.zensaria.gallery.MyAdapter.mSelectedImage != null) {
                            com.zensaria.gallery.MyAdapter.mSelectedImage.clear();
                        }
                        if (MyApplication.sLogins.size() != 0) {
                            for (Activity activity : MyApplication.sLogins) {
                                activity.finish();
                            }
                        }

                        progressDialog.dismiss();
                        ToastUtil.showShortToast(mContext, R.string.up_success);
                    }
                }
            }

            @Override
            public void onError(Call call, Exception e) {
                progressDialog.dismiss();
            }

        });
    }

    /**
     * @Title: shareTrail
     * @Description: 分享运动状态
     * @return: void
     */
    private void shareTrail(final Dialog progressDialog) {
        // Mode 0. It builds a run post with status "3" and sets userCode up front, then uploads
        // the run snapshot and publishes it.
        final UpZensariaBean1 bean1 = new UpZensariaBean1();
        bean1.userNickName = CacheUtils.getString(mContext, "nickName", "");
        bean1.level = mPerType + "";
        bean1.status = "3";
        bean1.content = mEtThought.getText().toString();
        bean1.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        bean1.userCode = CacheUtils.getString(mContext, "token", "");
        bean1.imgList = new ArrayList<UpZensariaBean1.ImgList>();
        final UpZensariaBean1.ImgList imgList = bean1.new ImgList();

        // Same cache path that switchMode(0) reads for the preview, so the uploaded image matches
        // what the user saw.
        UpPicUtil.getUploadManager().put(MyApplication.sCachePath + '/' + mSnapName, null, mImageToken, new UpCompletionHandler() {

            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                if (null == response) {
                    progressDialog.dismiss();
                    Toast.makeText(mContext, "发布失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    imgList.imageUrl = (String) response.get("key");
                    imgList.timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    bean1.imgList.add(imgList);
                    Gson gson = new Gson();
                    String param = gson.toJson(bean1);
                    // Unlike the other modes, the URL carries runId instead of userCode; userCode
                    // reaches the server only inside param.
                    String url = URLConstant.ADDWOLFY + "?param=" + encodeParam(param) + "&" + "validateCode=1"
                            + "&runId=" + mRunId;
                    NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

                        @Override
                        public void onResponse(String response) {
                            UpZensariaBean upZensariaBean = new Gson().fromJson(response, UpZensariaBean.class);
                            if (upZensariaBean != null) {
                                if (upZensariaBean.meta.success) {
                                    mZensariaId = upZensariaBean.data.zensariaId;
                                    // switchMode(0) never fills mDatas. The share picture is
                                    // therefore rebuilt from the snapshot file as a 50dp square
                                    // thumbnail.
                                    mSharePic= ThumbnailUtils.extractThumbnail(BitmapUtil.readBitmap(
                                            MyApplication.sCachePath, mSnapName),
                                            UIUtil.dip2px(50), UIUtil.dip2px(50));
                                    if (mCircleEn) {
                                        shareDia(0);
                                    }
                                    if (!mCircleEn&&mWeiboEn) {
                                        shareDia(1);
                                    }
                                    MyApplication.sHasWeibo=mWeiboEn;
                                    MyApplication.sShareUrl=mShareUrl;
                                    MyApplication.sSharePic=mSharePic;
                                    MyApplication.sLogins.add(ShareActivity.this);

                                    if (MyApplication.sLogins.size() != 0) {
                                        for (Activity activity : MyApplication.sLogins) {
                                            activity.finish();
                                        }
                                    }

                                    progressDialog.dismiss();
                                    ToastUtil.showShortToast(mContext, R.string.up_success);
                                }
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e) {
                            progressDialog.dismiss();
                        }

                    });

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, null);
    }

    /**
     * @Title: shareDia
     * @Description: 分享到微信朋友圈或微博
     * @param type
     * @return: void
     */
    private void shareDia(final int type) {
        // Copies mSharePic before the asynchronous request. Type 0 shares to WeChat Moments and
        // any other value to Sina Weibo. The link request asks for the run page by runId in mode
        // 0, otherwise for the post page by mZensariaId, which the success handler sets before
        // calling here.
        final Bitmap sharePic = mSharePic;
        String url = null;
        if (0 == mContentMode) {
            url = URLConstant.SHARERUNING + "?userCode=" + CacheUtils.getString(mContext, "token", "")
                    + "&" + "validateCode=1" + "&runId=" + mRunId;
        } else {
            url = URLConstant.SHAREWOLFYINDEX + "?userCode="
                    + CacheUtils.getString(mContext, "token", "") + "&" + "validateCode=1" + "&zensariaId=" + mZensariaId;
        }
        NetUtil.getNetData(mContext, null, url, new NetUtil.NetCallBack() {

            @Override
            public void onResponse(String response) {
                ShareBean shareBean = new Gson().fromJson(response, ShareBean.class);
                if (shareBean != null) {
                    if (shareBean.meta.success) {
                        // An empty or missing url falls back to the cached downloadUrl and the
                        // bundled app icon, instead of the post link and the captured picture.
                        mShareUrl = shareBean.data.url;
                        if (0 == type) {
                            if (null == mShareUrl || TextUtils.isEmpty(mShareUrl)) {// 分享微信
                                new ShareAction(ShareActivity.this)
                                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withTitle(getString(R.string.share_run_title))
                                        .withText(getString(R.string.share_run_title))
                                        .withTargetUrl(CacheUtils.getString(mContext, "downloadUrl", ""))
                                        .withMedia(
                                                new UMImage(ShareActivity.this, BitmapFactory.decodeResource(
                                                        getResources(), R.drawable.zensaria_app)))
                                        .setListenerList(mShareListener).share();
                            } else {
                                new ShareAction(ShareActivity.this)
                                        .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                                        .withTitle(getString(R.string.share_run_title))
                                        .withText(getString(R.string.share_run_title))
                                        .withTargetUrl(mShareUrl)
                                        .withMedia(new UMImage(ShareActivity.this, sharePic))
                                        .setListenerList(mShareListener).share();
                            }
                        } else {
                            // Weibo gets text, link and image but no title, and registers the
                            // listener through setCallback instead of setListenerList.
                            if (null == mShareUrl || TextUtils.isEmpty(mShareUrl)) {// 分享微博
                                new ShareAction(ShareActivity.this)
                                        .setPlatform(SHARE_MEDIA.SINA)
                                        .withText(getString(R.string.share_run_title))
                                        .withTargetUrl(CacheUtils.getString(mContext, "downloadUrl", ""))
                                        .withMedia(
                                                new UMImage(ShareActivity.this, BitmapFactory.decodeResource(
                                                        getResources(), R.drawable.zensaria_app)))
                                        .setCallback(mShareListener).share();
                            } else {
                                new ShareAction(ShareActivity.this)
                                        .setPlatform(SHARE_MEDIA.SINA)
                                        .withText(getString(R.string.share_run_title))
                                        .withTargetUrl(mShareUrl)
                                        .withMedia(new UMImage(ShareActivity.this, sharePic))
                                        .setCallback(mShareListener).share();
                            }
                        }
                    }
                }

            }

            // Errors on the share-link request are ignored: nothing is shared and no message is
            // shown.
            @Override
            public void onError(Call call, Exception e) {
            }

        });
    }

    /**
     * Mode 0 shows the run summary with a 50dp snapshot thumbnail and hides the grid. Modes 1 and
     * 2 show the grid, building its data and adapter only while mAdpter is still null.
     */
    private void switchMode(int mode) {
        switch (mode) {
            case 0:
                mIvShare.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapUtil.readBitmap(MyApplication.sCachePath,
                        mSnapName), UIUtil.dip2px(50), UIUtil.dip2px(50)));
                mRlDes.setVisibility(View.VISIBLE);
                mGvPic.setVisibility(View.GONE);
                break;
            case 1:
                if (null == mAdpter) {
                    initData(1);
                    mAdpter = new MyAdapter();
                    mGvPic.setAdapter(mAdpter);
                }
                mRlDes.setVisibility(View.GONE);
                mGvPic.setVisibility(View.VISIBLE);
                break;
            case 2:
                if (null == mAdpter) {
                    initData(2);
                    mAdpter = new MyAdapter();
                    mGvPic.setAdapter(mAdpter);
                }
                mRlDes.setVisibility(View.GONE);
                mGvPic.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Rebuilds mDatas from scratch. Any value but 2 rebinds mSelectedImage to the gallery's static
     * list and lists the snapshot, up to 9 picks, then the add tile. The value 2 lists only the
     * snapshot and the add tile, and leaves mDatas empty when mSnapName is null.
     */
    private void initData(int num) {
        if (2 != num) {
            this.mSelectedImage = com.zensaria.gallery.MyAdapter.mSelectedImage;
            mDatas = new ArrayList<Bitmap>();
            if (null != mSnapName) {
                mDatas.add(ThumbnailUtils.extractThumbnail(BitmapUtil.readBitmap(MyApplication.sCachePath, mSnapName),
                        UIUtil.dip2px(50), UIUtil.dip2px(50)));
            }
            // Sizes up to 9 are used as is, and 10 or more become 9. Example: 12 picks give 9
            // thumbnails, plus the snapshot if present and the add tile.
            for (int i = 0; i < (mSelectedImage.size() < 10 ? mSelectedImage.size() : 9); i++) {
                mDatas.add(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(mSelectedImage.get(i)),
                        UIUtil.dip2px(50), UIUtil.dip2px(50)));
            }
            // The add tile is always appended last, and MyAdapter attaches the gallery click to
            // the position of the last entry.
            mDatas.add(ThumbnailUtils.extractThumbnail(BitmapFactory
                    .decodeResource(getResources(), R.drawable.add_pic), UIUtil.dip2px(50), UIUtil.dip2px(50)));

        } else {
            mDatas = new ArrayList<Bitmap>();
            if (null != mSnapName) {
                mDatas.add(ThumbnailUtils.extractThumbnail(BitmapUtil.readBitmap(MyApplication.sCachePath, mSnapName),
                        UIUtil.dip2px(50), UIUtil.dip2px(50)));
                mDatas.add(ThumbnailUtils.extractThumbnail(BitmapFactory
                        .decodeResource(getResources(), R.drawable.add_pic), UIUtil.dip2px(50), UIUtil.dip2px(50)));
            }
        }
    }

    /**
     * Looks up the body views and wires their clicks; initTitle wires the title buttons. The
     * ShareListener is created here, before any share can start.
     */
    private void initView() {
        initTitle();
        mShareListener=new ShareListener();
        this.mFlContent = (FrameLayout) findViewById(R.id.fl_content);
        this.mRlDes = (RelativeLayout) findViewById(R.id.rl_des);
        this.mGvPic = (GridView) findViewById(R.id.gv_pic);
        this.mIvShare = (ImageView) findViewById(R.id.iv_share_pic);
        this.mTvDesf = (TextView) findViewById(R.id.tv_des_first);
        this.mTvDess = (TextView) findViewById(R.id.tv_des_second);
        this.mEtThought = (EditText) findViewById(R.id.et_thought);
        this.mIvCircle = (ImageView) findViewById(R.id.iv_circle);
        this.mIvWeibo = (ImageView) findViewById(R.id.iv_weibo);
        this.mLlLock = (LinearLayout) findViewById(R.id.ll_lock);
        this.mIvLock = (ImageView) findViewById(R.id.iv_lock);
        this.mTvSecret = (TextView) findViewById(R.id.tv_secret);
        this.mRlPerm = (RelativeLayout) findViewById(R.id.rl_permission);
        this.mTvPerm = (TextView) findViewById(R.id.tv_perm);

        mIvCircle.setOnClickListener(this);
        mIvWeibo.setOnClickListener(this);
        mLlLock.setOnClickListener(this);
        mRlPerm.setOnClickListener(this);
    }

    /**
     * Sets the title bar height to MyApplication.sTitleHeight, with half of it as top padding; for
     * example, 120 gives 60 on top and 15 at the bottom. The translucent status and navigation
     * flags let the layout draw beneath the system bars.
     */
    private void initTitle() {
        // ----------Title-------------
        mRlTitle = (RelativeLayout) findViewById(R.id.title);
        mIvTitleLeft = (ImageView) findViewById(R.id.title_left);
        mIvTitleLeft.setImageResource(R.drawable.arrow_left);
        mIvTitleLeft.setVisibility(View.VISIBLE);
        mIvTitleLeft.setPadding(10, 0, 0, 10);
        mTvTitleCenter = (TextView) findViewById(R.id.title_center);
        mTvTitleCenter.setVisibility(View.GONE);
        mIvTitleRight = (ImageView) findViewById(R.id.title_right);
        mIvTitleRight.setImageResource(R.drawable.release);
        mIvTitleRight.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                MyApplication.sTitleHeight);
        mRlTitle.setLayoutParams(lp);
        mRlTitle.setPadding(0, MyApplication.sTitleHeight / 2, 0, 15);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        mIvTitleLeft.setOnClickListener(this);
        mIvTitleRight.setOnClickListener(this);
    }

    /**
     * Grid adapter over mDatas. Each getView builds a new ImageView showing the stored bitmap,
     * without reusing the recycled view.
     */
    public class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Example: 11 entries (snapshot, 9 picks, add tile) show only the first 9. The add
            // tile is then hidden, and position 8 takes over its gallery click.
            return mDatas.size() < 10 ? mDatas.size() : 9;
        }

        @Override
        public Object getItem(int paramInt) {
            return mDatas.get(paramInt);
        }

        @Override
        public long getItemId(int paramInt) {
            return paramInt;
        }

        @Override
        public View getView(int position, View paramView, ViewGroup paramViewGroup) {
            final ImageView pic = new ImageView(ShareActivity.this);
            pic.setImageBitmap(mDatas.get(position));
            // Opens the gallery from the last entry or from position 8, which is the last visible
            // cell when the count is capped.
            if (8 == position || position == mDatas.size() - 1) {
                pic.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {

                        Intent intent = new Intent(ShareActivity.this, GalleryActivity.class);
                        // Passes the snapshot name to the gallery and uses request code 0, which
                        // onActivityResult treats as a gallery return.
                        intent.putExtra("name", mSnapName);
                        ShareActivity.this.startActivityForResult(intent, PERMISSION - PERMISSION);
                    }
                });
            }
            return pic;
        }
    }

    // 重写startActivityForResult返回方法
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only the permission code is matched. Every other code, including the gallery's 0,
        // reloads the grid through initData(1), and in mode 2 that switches to the gallery layout
        // with the snapshot still first.
        if (PERMISSION == requestCode) {
            // Falls back to 1, public, when the result carries no type.
            mPerType = data.getIntExtra("type", 1);
            if (1 == mPerType) {
                mTvPerm.setText("公开");
            } else if (2 == mPerType) {
                mTvPerm.setText("私密");
            } else if (3 == mPerType) {
                mTvPerm.setText("部分可见");
            }
        } else {
            initData(1);
            if (null != mAdpter) {
                mAdpter.notifyDataSetChanged();
            }
        }
        // Every result is also forwarded to Umeng so it can finish its platform share callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Resets the static share picture and link so a later ShareActivity does not start with
        // this one's values.
        mSharePic=null;
        mShareUrl="";
        mWeiboEn=false;
        super.onDestroy();
    }
}
