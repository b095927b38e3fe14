package com.zensaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal ProgressBar driven by counts: it fills the share {@code current / max} of its width.
 */
public class TextProgressBar2 extends ProgressBar {

    public TextProgressBar2(Context context) {
        this(context, null);
    }

    public TextProgressBar2(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }

    public TextProgressBar2(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The count that fills the whole bar. */
    public void setMaxCount(int maxCount) {
        setMax(maxCount);
    }

    /** The count the bar shows now. */
    public void setCurrentCount(int currentCount) {
        setProgress(currentCount);
    }
}
