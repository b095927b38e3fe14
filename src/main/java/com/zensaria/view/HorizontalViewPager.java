package com.zensaria.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewParent;

/**
 * ViewPager for use inside vertically scrolling parents: it keeps horizontal drags for itself and
 * hands vertical ones (or drags past its first/last page) to the parent. When the owner sets
 * {@link #mHandler} to the handler that switches pages automatically, a touch pauses the
 * switching and lifting the finger restarts it.
 */
public class HorizontalViewPager extends ViewPager {

    /** Delay before the automatic switching resumes after a touch, in ms. */
    private static final long RESUME_DELAY = 2000;

    /** The owner's page-switching handler; its messages are held back while the pager is touched. */
    public Handler mHandler;

    private float mDownX;
    private float mDownY;

    public HorizontalViewPager(Context context) {
        super(context);
    }

    public HorizontalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        ViewParent parent = getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                if (mHandler != null) {
                    mHandler.removeCallbacksAndMessages(null);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                float dy = ev.getY() - mDownY;
                boolean vertical = Math.abs(dy) > Math.abs(dx);
                // Dragging right shows the previous page, so the pager must be able to scroll left.
                boolean canPage = dx == 0 || canScrollHorizontally(dx > 0 ? -1 : 1);
                if (parent != null && (vertical || !canPage)) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(false);
                }
                if (mHandler != null) {
                    mHandler.sendEmptyMessageDelayed(0, RESUME_DELAY);
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
