/*
 * Draws the view's image as a centre-cropped disc, with an optional solid fill under it and a
 * stroked ring over it. The constructor and the three overridden image setters turn the current
 * drawable into a bitmap and then call setup. Both those paths and onSizeChanged call setup, which
 * recomputes the shared rects, radii, paint colours and shader matrix. onDraw only reads that
 * state. While the view has no size, setup returns early, so the first layout pass is what fills
 * in the geometry.
 */
package com.zensaria.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zensaria.R;

/**
 * ImageView that shows its image centre-cropped inside a circle, with an optional fill colour
 * behind it and an optional border ring (attributes civ_border_width, civ_border_color,
 * civ_border_overlay, civ_fill_color).
 */
public class CircleImageView extends ImageView {

    private final RectF mDrawableRect = new RectF();
    private final RectF mBorderRect = new RectF();
    private final Matrix mShaderMatrix = new Matrix();
    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private int mBorderColor = Color.BLACK;
    private int mBorderWidth = 0;
    private int mFillColor = Color.TRANSPARENT;
    private boolean mBorderOverlay = false;

    private Bitmap mBitmap;
    private float mDrawableRadius;
    private float mBorderRadius;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The default style attribute is passed through as defStyle; the TypedArray must be
        // recycled once the four values are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircleImageView, defStyle, 0);
        mBorderWidth = a.getDimensionPixelSize(R.styleable.CircleImageView_civ_border_width, 0);
        mBorderColor = a.getColor(R.styleable.CircleImageView_civ_border_color, Color.BLACK);
        mBorderOverlay = a.getBoolean(R.styleable.CircleImageView_civ_border_overlay, false);
        mFillColor = a.getColor(R.styleable.CircleImageView_civ_fill_color, Color.TRANSPARENT);
        a.recycle();
        // onDraw never calls super.onDraw, so this scale type has no effect on drawing; the centre
        // crop is done by the shader matrix built in setup.
        super.setScaleType(ScaleType.CENTER_CROP);
        // A stroke is centred on its path, so the ring of width mBorderWidth spans mBorderRadius ±
        // mBorderWidth / 2.
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mFillPaint.setStyle(Paint.Style.FILL);
        // At construction the view has no size yet, so setup returns early; the bitmap is kept
        // until onSizeChanged lays it out.
        initBitmap();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        initBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        initBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);
        initBitmap();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setup();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The fill, the image and the ring are drawn in this order, so each later layer covers the
        // earlier ones.
        if (mFillColor != Color.TRANSPARENT) {
            canvas.drawCircle(mDrawableRect.centerX(), mDrawableRect.centerY(), mDrawableRadius,
                    mFillPaint);
        }
        if (mBitmap != null) {
            canvas.drawCircle(mDrawableRect.centerX(), mDrawableRect.centerY(), mDrawableRadius,
                    mBitmapPaint);
        }
        if (mBorderWidth > 0) {
            canvas.drawCircle(mBorderRect.centerX(), mBorderRect.centerY(), mBorderRadius, mBorderPaint);
        }
    }

    /** Takes the current drawable as a bitmap (drawing it into one when it is not a bitmap). */
    private void initBitmap() {
        // A null drawable leaves mBitmap null, and setup then clears the shader so only the fill
        // and ring draw.
        mBitmap = getBitmapFromDrawable(getDrawable());
        setup();
    }

    private Bitmap getBitmapFromDrawable(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // A drawable with no intrinsic size, such as a plain colour, gets a 2×2 bitmap that the
        // shader then scales up to fill the disc.
        if (w <= 0 || h <= 0) {
            // Colour drawables have no size: a small square is enough to fill the circle.
            w = 2;
            h = 2;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    /** Works out the circle, the border ring and the shader that centre-crops the bitmap. */
    private void setup() {
        // Only a view with both sides zero is skipped; a zero in one side still runs the maths
        // below.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }
        int availW = getWidth() - getPaddingLeft() - getPaddingRight();
        int availH = getHeight() - getPaddingTop() - getPaddingBottom();
        // The circle sits in the largest centred square inside the padding. A 100×80 view with no
        // padding gives side 80, left 10 and top 0.
        int side = Math.min(availW, availH);
        float left = getPaddingLeft() + (availW - side) / 2f;
        float top = getPaddingTop() + (availH - side) / 2f;
        mBorderRect.set(left, top, left + side, top + side);
        // Taking half of side minus the border width keeps the stroke inside the square. Side 80
        // with width 4 gives radius 38, and the ring spans 36 to 40.
        mBorderRadius = Math.min((mBorderRect.height() - mBorderWidth) / 2f,
                (mBorderRect.width() - mBorderWidth) / 2f);

        mDrawableRect.set(mBorderRect);
        if (!mBorderOverlay && mBorderWidth > 0) {
            // Without overlay the image shrinks by the border on every side. 80 becomes 72, so the
            // radius is 36 and the image meets the ring's inner edge.
            mDrawableRect.inset(mBorderWidth, mBorderWidth);
        }
        mDrawableRadius = Math.min(mDrawableRect.height() / 2f, mDrawableRect.width() / 2f);

        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mFillPaint.setColor(mFillColor);

        if (mBitmap == null) {
            mBitmapPaint.setShader(null);
            invalidate();
            return;
        }
        BitmapShader shader = new BitmapShader(mBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        int bw = mBitmap.getWidth();
        int bh = mBitmap.getHeight();
        float scale;
        float dx = 0;
        float dy = 0;
        // The aspect ratios are compared by cross-multiplying. A 200×100 bitmap in a 72×72 rect is
        // wider, so scale = 0.72, the scaled width is 144 and dx = −36, which crops equally from
        // both sides.
        if (bw * mDrawableRect.height() > mDrawableRect.width() * bh) {
            scale = mDrawableRect.height() / (float) bh;
            dx = (mDrawableRect.width() - bw * scale) * 0.5f;
        } else {
            scale = mDrawableRect.width() / (float) bw;
            dy = (mDrawableRect.height() - bh * scale) * 0.5f;
        }
        // The matrix is reset, then scaled, then translated. The shift is applied after scaling
        // and in view coordinates, so it includes the rect's offset.
        mShaderMatrix.set(null);
        mShaderMatrix.setScale(scale, scale);
        mShaderMatrix.postTranslate(dx + mDrawableRect.left, dy + mDrawableRect.top);
        shader.setLocalMatrix(mShaderMatrix);
        mBitmapPaint.setShader(shader);
        invalidate();
    }
}
