/*
 * A horizontal progress bar that draws a single line of text, at 12sp in a dark grey, centred over
 * the bar. Each setText redraws the view.
 */
package com.zensaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

/**
 * Horizontal ProgressBar with a line of text drawn centred over the bar.
 */
public class TextProgressBar extends ProgressBar {

    private String mText = "";
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextBounds = new Rect();

    public TextProgressBar(Context context) {
        this(context, null);
    }

    public TextProgressBar(Context context, AttributeSet attrs) {
        // By default the bar takes the platform's horizontal progress bar style.
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mTextPaint.setColor(Color.parseColor("#333333"));
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
    }

    /** Sets the text shown over the bar. */
    public synchronized void setText(String text) {
        // Null is stored as an empty string, so onDraw can always measure mText.
        mText = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBounds);
        // The text bounds are relative to the drawing origin. With bounds top −9 and bottom 3,
        // centerY is −3, so a 40px-high view puts the baseline at 23 and the glyphs span 14 to 26,
        // centred on 20.
        float x = (getWidth() - mTextBounds.width()) / 2f - mTextBounds.left;
        float y = getHeight() / 2f - mTextBounds.centerY();
        canvas.drawText(mText, x, y, mTextPaint);
    }
}
