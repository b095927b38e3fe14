/*
 * Crops a picture file to a square for the calling screen. onCreate decodes the "path" file at a
 * reduced sample size and hosts a ClipView that fits the picture's shorter side to a centred
 * frame. Dragging moves the picture, clamped so that the frame stays filled. OK asks ClipView for
 * the framed pixels and hands them over through the static sPhoto before finishing; a missing file
 * or Cancel ends with RESULT_CANCELED.
 */
package com.zensaria.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.zensaria.R;

import java.io.File;

/**
 * 裁剪图片: shows the picture at the "path" extra under a centred square frame; the picture can be
 * dragged under the frame. OK cuts the framed square into {@link #sPhoto} and returns RESULT_OK; the
 * caller (or FilterActivity after it) takes sPhoto and sets it back to null.
 */
public class ClipImageActivity extends Activity implements View.OnClickListener {

    /** The cropped square; null until OK. */
    public static Bitmap sPhoto;

    private ClipView mClipView;

    /**
     * Starts this screen for a result; callers match requestCode in onActivityResult and read
     * sPhoto on RESULT_OK.
     */
    public static void startActivity(Activity activity, String path, int requestCode) {
        Intent intent = new Intent(activity, ClipImageActivity.class);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crop_image_layout);
        Bitmap bitmap = decode(getIntent().getStringExtra("path"));
        if (bitmap == null) {
            // No picture (e.g. the camera was cancelled): nothing to crop.
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // The view is added in code to fill clipImageLayout, so its size, and with it the frame,
        // is known only after layout.
        mClipView = new ClipView(this, bitmap);
        ((ViewGroup) findViewById(R.id.clipImageLayout)).addView(mClipView,
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.okBtn).setOnClickListener(this);
        findViewById(R.id.cancleBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.okBtn:
                // clip returns null if no layout has set mScale yet; the press is then ignored and
                // the screen stays open.
                Bitmap clip = mClipView.clip();
                if (clip == null) {
                    return;
                }
                sPhoto = clip;
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.cancleBtn:
                setResult(RESULT_CANCELED);
                finish();
                break;
        }
    }

    /**
     * Reads the picture subsampled to about the screen size.
     */
    private Bitmap decode(String path) {
        if (path == null || !new File(path).isFile()) {
            return null;
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The first pass reads only the dimensions, so no pixels are allocated. A file that is not
        // an image leaves them at zero or below and ends here.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) {
            return null;
        }
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int max = Math.max(dm.widthPixels, dm.heightPixels);
        int sample = 1;
        // Doubles the sample while halving once more still keeps the longer side at or above the
        // screen's longer side. Example: a 4000x3000 file on a 1080x1920 screen gives max 1920;
        // 4000/2 = 2000 passes and 4000/4 = 1000 fails, so sample is 2 and the decode is
        // 2000x1500.
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= max) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * Draws the picture scaled so its shorter side fills the square frame, dims what lies outside
     * the frame, and lets a drag move the picture while the frame stays covered.
     */
    private static class ClipView extends View {

        private final Bitmap mBitmap;
        private final Paint mMaskPaint = new Paint();
        private final Paint mBorderPaint = new Paint();
        private final RectF mFrame = new RectF();
        /**
         * Picture scale and the picture's top-left corner in view pixels, set in onSizeChanged and
         * moved by drags.
         */
        private float mScale;
        private float mLeft;
        private float mTop;
        /**
         * Last touch point, so each MOVE shifts the picture by the distance since the previous
         * event.
         */
        private float mLastX;
        private float mLastY;

        ClipView(Context context, Bitmap bitmap) {
            super(context);
            mBitmap = bitmap;
            mMaskPaint.setColor(Color.argb(150, 0, 0, 0));
            mBorderPaint.setColor(Color.WHITE);
            mBorderPaint.setStyle(Paint.Style.STROKE);
            mBorderPaint.setStrokeWidth(3);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // The frame side is 90% of the view's shorter side, and the scale makes the picture's
            // shorter side exactly that long. Example: a 1080x1920 view gives side 972 and frame
            // top-left (54, 474); a 2000x1500 picture gets scale 0.648 and is drawn 1296x972 at
            // (-108, 474).
            float side = Math.min(w, h) * 0.9f;
            mFrame.set((w - side) / 2, (h - side) / 2, (w + side) / 2, (h + side) / 2);
            mScale = side / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
            mLeft = (w - mBitmap.getWidth() * mScale) / 2;
            mTop = (h - mBitmap.getHeight() * mScale) / 2;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Matrix matrix = new Matrix();
            // Scale comes first and translation second, so mLeft and mTop are in screen pixels,
            // not picture pixels.
            matrix.postScale(mScale, mScale);
            matrix.postTranslate(mLeft, mTop);
            canvas.drawBitmap(mBitmap, matrix, null);
            int w = getWidth();
            int h = getHeight();
            // Four rectangles dim the areas above, below, left and right of the frame and leave
            // the frame itself undimmed.
            canvas.drawRect(0, 0, w, mFrame.top, mMaskPaint);
            canvas.drawRect(0, mFrame.bottom, w, h, mMaskPaint);
            canvas.drawRect(0, mFrame.top, mFrame.left, mFrame.bottom, mMaskPaint);
            canvas.drawRect(mFrame.right, mFrame.top, w, mFrame.bottom, mMaskPaint);
            canvas.drawRect(mFrame, mBorderPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mLastX = event.getX();
                    mLastY = event.getY();
                    // Returning true on DOWN is what makes the view receive the MOVE events that
                    // follow.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    float width = mBitmap.getWidth() * mScale;
                    float height = mBitmap.getHeight() * mScale;
                    // Clamps mLeft to [frame.right - width, frame.left] so that no picture edge
                    // enters the frame. The scaled width is at least the frame side, so this range
                    // is never empty. With the numbers above, mLeft stays within -270..54.
                    mLeft = Math.min(mFrame.left, Math.max(mFrame.right - width, mLeft + event.getX() - mLastX));
                    mTop = Math.min(mFrame.top, Math.max(mFrame.bottom - height, mTop + event.getY() - mLastY));
                    mLastX = event.getX();
                    mLastY = event.getY();
                    invalidate();
                    return true;
            }
            return super.onTouchEvent(event);
        }

        /**
         * The part of the picture inside the frame, at most screen-wide.
         */
        Bitmap clip() {
            if (mScale <= 0) {
                return null;
            }
            // Maps the frame back into picture pixels: size is side / scale, capped at the
            // picture's shorter side in case rounding overshoots. Continuing the example, size =
            // 972 / 0.648 = 1500, x = (54 + 108) / 0.648 = 250 and y = 0.
            int size = Math.min(Math.round(mFrame.width() / mScale), Math.min(mBitmap.getWidth(), mBitmap.getHeight()));
            // x and y are clamped so that the square always lies inside the bitmap.
            int x = Math.max(0, Math.min(mBitmap.getWidth() - size, Math.round((mFrame.left - mLeft) / mScale)));
            int y = Math.max(0, Math.min(mBitmap.getHeight() - size, Math.round((mFrame.top - mTop) / mScale)));
            Bitmap square = Bitmap.createBitmap(mBitmap, x, y, size, size);
            int out = getResources().getDisplayMetrics().widthPixels;
            // A crop wider than the screen is scaled down; on that screen the 1500-pixel square
            // becomes 1080x1080.
            if (size > out) {
                square = Bitmap.createScaledBitmap(square, out, out, true);
            }
            return square;
        }
    }
}
