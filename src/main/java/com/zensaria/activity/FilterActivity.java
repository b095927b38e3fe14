/*
 * Applies preset filters to a photo passed over from ClipImageActivity, lets the user pick one
 * filter and one watermark, and saves the result for sharing. A background thread renders each
 * filter in a fixed order and appends it to mRender, posting every result to its thumbnail on the
 * UI thread. Thumbnail taps read mRender by index only when that index already exists. Confirming
 * saves a snapshot of the square picture container to the cache folder and opens ShareActivity
 * with that file name.
 */
package com.zensaria.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zensaria.R;
import com.zensaria.application.MyApplication;
import com.zensaria.util.FilterUtils;
import com.zensaria.util.MapUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FilterActivity extends Activity implements View.OnClickListener {

    private int mThumbSize;
    private ImageView mIvPic;
    private TextView mTvSure;
    private TextView mTvCancle;
    private float[] mColorArry = new float[20];
    private Bitmap mOriginPic;
    private ImageView mIvOrigin;
    private ImageView mIvBlack;
    private ImageView mIvBlur;
    private ImageView mIvSketch;
    // Rendered images in order: original, black, old, blur, sharpen, sunshine
    private List<Bitmap> mRender;
    private ImageView mIvEmboss;
    private ImageView mIvSunshine;
    private RelativeLayout mRlPic;
    private ImageView mIvW;
    private ImageView mIvW0;
    private ImageView mIvW1;
    private ImageView mIvW2;
    private ImageView mIvW3;
    private ImageView mIvW4;
    private int mCType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_filter);
        initView();
        // Synchronized because the render thread appends while the UI thread reads the size and
        // elements on each tap.
        mRender = Collections.synchronizedList(new ArrayList<Bitmap>());
        // Takes the photo from the static hand-off field and clears that field, so the bitmap is
        // picked up only once.
        mOriginPic = ClipImageActivity.sPhoto;
        ClipImageActivity.sPhoto = null;

        // With no photo no rendering starts, mRender stays empty, and every filter tap is ignored.
        if (mOriginPic != null) {
            mIvPic.setImageBitmap(mOriginPic);
            mThumbSize = getResources().getDimensionPixelSize(R.dimen.filter_thumb_size);
            initThumb();
        }
    }

    private void initThumb() {
        // The filters run off the UI thread, one after another, so the screen stays responsive
        // while each bitmap is computed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap ori = mOriginPic;
                // Views may only be touched on the UI thread, so each finished bitmap is posted
                // there before the next filter starts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvOrigin.setImageBitmap(ori);
                    }
                });
                // Adding in this fixed order on the single render thread is what makes each index
                // match its filter: 0 original, 1 black, 2 old, 3 blur, 4 sharpen, 5 sunshine.
                mRender.add(ori);
                final Bitmap black = FilterUtils.blackFilter(mOriginPic, MyApplication.mWinWidth);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvBlack.setImageBitmap(black);
                    }
                });
                mRender.add(black);
                final Bitmap old = FilterUtils.oldRemeber(mOriginPic);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvSketch.setImageBitmap(old);
                    }
                });
                mRender.add(old);
                final Bitmap blur = FilterUtils.blurImageAmeliorate(mOriginPic);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvBlur.setImageBitmap(blur);
                    }
                });
                mRender.add(blur);
                final Bitmap sharpen = FilterUtils.sharpenImageAmeliorate(mOriginPic);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvEmboss.setImageBitmap(sharpen);
                    }
                });
                mRender.add(sharpen);
                // Passes half the window width as both of the extra arguments.
                final Bitmap sunshine = FilterUtils.sunshine(mOriginPic, MyApplication.mWinWidth / 2, MyApplication.mWinWidth / 2);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mIvSunshine.setImageBitmap(sunshine);
                    }
                });
                mRender.add(sunshine);

            }
        }).start();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Choice 0 sets the first logo but hides the overlay, so the saved picture has no
            // watermark.
            case R.id.iv_watermark0:
                mIvW.setImageResource(R.drawable.zensaria_logo0);
                mIvW.setVisibility(View.GONE);
                break;
            case R.id.iv_watermark1:
                mIvW.setImageResource(R.drawable.zensaria_logo1);
                mIvW.setVisibility(View.VISIBLE);
                break;
            case R.id.iv_watermark2:
                mIvW.setImageResource(R.drawable.zensaria_logo2);
                mIvW.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_watermark3:
                mIvW.setImageResource(R.drawable.zensaria_logo3);
                mIvW.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_watermark4:
                mIvW.setImageResource(R.drawable.zensaria_logo4);
                mIvW.setVisibility(View.VISIBLE);

                break;
            case R.id.iv_origin:
                // Each tap needs the list to be longer than its index. For example, tapping blur
                // (index 3) while only three bitmaps exist fails the size > 3 check and does
                // nothing.
                if (mRender.size() > 0) {
                    mIvPic.setImageBitmap(mRender.get(0));
                }
                break;
            case R.id.iv_black:
                if (mRender.size() > 1) {
                    mIvPic.setImageBitmap(mRender.get(1));
                }
                break;
            case R.id.iv_blur:
                if (mRender.size() > 3) {
                    mIvPic.setImageBitmap(mRender.get(3));
                }
                break;
            // The sketch thumbnail shows the "old" result at index 2.
            case R.id.iv_sketch:
                if (mRender.size() > 2) {
                    mIvPic.setImageBitmap(mRender.get(2));
                }
                break;
            // The emboss thumbnail shows the sharpen result at index 4.
            case R.id.iv_emboss:
                if (mRender.size() > 4) {
                    mIvPic.setImageBitmap(mRender.get(4));
                }
                break;
            case R.id.iv_sunshine:
                if (mRender.size() > 5) {
                    mIvPic.setImageBitmap(mRender.get(5));
                }
                break;
            case R.id.tv_cancle:
                finish();
                break;
            case R.id.tv_sure:
                // The cache path is set lazily from the external cache directory when no other
                // code has set it.
                if (MyApplication.sCachePath == null) {
                    MyApplication.sCachePath = getExternalCacheDir().getPath();
                }
                // Saves whatever mRlPic currently displays, including any visible views inside it,
                // as "photo.png", overwriting an earlier file of that name.
                MapUtil.saveSnap(mRlPic, MyApplication.sCachePath, "photo.png");
                // This screen is not finished here; it is added to MyApplication.sLogins and stays
                // beneath the share screen.
                MyApplication.sLogins.add(this);
                Intent intent = new Intent(this, ShareActivity.class);
                // Mode 2 and the file name tell ShareActivity which saved picture to use.
                intent.putExtra("mode", 2);
                intent.putExtra("name", "photo.png");
                startActivity(intent);
                break;
        }

    }

    private void initView() {

        mIvPic = (ImageView) findViewById(R.id.iv_pic);
        mTvSure = (TextView) findViewById(R.id.tv_sure);
        mTvCancle = (TextView) findViewById(R.id.tv_cancle);
        mIvOrigin = (ImageView) findViewById(R.id.iv_origin);
        mIvBlack = (ImageView) findViewById(R.id.iv_black);
        mIvBlur = (ImageView) findViewById(R.id.iv_blur);
        mIvSketch = (ImageView) findViewById(R.id.iv_sketch);
        mIvEmboss = (ImageView) findViewById(R.id.iv_emboss);
        mIvSunshine = (ImageView) findViewById(R.id.iv_sunshine);
        mRlPic = (RelativeLayout) findViewById(R.id.rl_pic);
        // Makes the picture area a square as wide as the window, so the snapshot is window-width
        // on both sides.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(MyApplication.mWinWidth, MyApplication.mWinWidth);
        mRlPic.setLayoutParams(layoutParams);
        mIvW = (ImageView) findViewById(R.id.iv_watermark);
        mIvW0 = (ImageView) findViewById(R.id.iv_watermark0);
        mIvW1 = (ImageView) findViewById(R.id.iv_watermark1);
        mIvW2 = (ImageView) findViewById(R.id.iv_watermark2);
        mIvW3 = (ImageView) findViewById(R.id.iv_watermark3);
        mIvW4 = (ImageView) findViewById(R.id.iv_watermark4);

        mIvPic.setOnClickListener(this);
        mTvSure.setOnClickListener(this);
        mTvCancle.setOnClickListener(this);
        mIvOrigin.setOnClickListener(this);
        mIvBlack.setOnClickListener(this);
        mIvBlur.setOnClickListener(this);
        mIvSketch.setOnClickListener(this);
        mIvEmboss.setOnClickListener(this);
        mIvSunshine.setOnClickListener(this);
        mIvW0.setOnClickListener(this);
        mIvW1.setOnClickListener(this);
        mIvW2.setOnClickListener(this);
        mIvW3.setOnClickListener(this);
        mIvW4.setOnClickListener(this);
    }
}
