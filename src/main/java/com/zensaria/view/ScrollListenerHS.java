package com.zensaria.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports changes of its scroll state: TOUCH_SCROLL while dragged, FLING
 * while it keeps moving after the finger is lifted, and IDLE once it has stopped. The stop is found by
 * checking the scroll position every {@link #CHECK_DELAY} ms on the handler given by
 * {@link #setHandler(Handler)}.
 */
public class ScrollListenerHS extends HorizontalScrollView {

    /** Scroll states reported to the listener. */
    public enum ScrollType {
        IDLE, TOUCH_SCROLL, FLING
    }

    /** Told each time the scroll state changes. */
    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType);
    }

    private static final long CHECK_DELAY = 50;

    private Handler mHandler;
    private ScrollViewListener mListener;
    private ScrollType mScrollType = ScrollType.IDLE;
    private int mCurX;

    /** Checks whether the view has moved since the last check; reports IDLE once it has not. */
    private final Runnable mScrollChecker = new Runnable() {
        @Override
        public void run() {
            if (getScrollX() == mCurX) {
                setScrollType(ScrollType.IDLE);
                if (mHandler != null) {
                    mHandler.removeCallbacks(this);
                }
                return;
            }
            mCurX = getScrollX();
            setScrollType(ScrollType.FLING);
            if (mHandler != null) {
                mHandler.postDelayed(this, CHECK_DELAY);
            }
        }
    };

    public ScrollListenerHS(Context context) {
        super(context);
    }

    public ScrollListenerHS(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerHS(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** The handler that runs the stop checks. */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setOnScrollStateChangedListener(ScrollViewListener listener) {
        mListener = listener;
    }

    /** Current horizontal scroll offset in pixels. */
    public int getCurX() {
        return getScrollX();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mHandler != null) {
                    mHandler.removeCallbacks(mScrollChecker);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                setScrollType(ScrollType.TOUCH_SCROLL);
                if (mHandler != null) {
                    mHandler.removeCallbacks(mScrollChecker);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mHandler != null) {
                    mCurX = getScrollX();
                    mHandler.postDelayed(mScrollChecker, CHECK_DELAY);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setScrollType(ScrollType type) {
        if (mScrollType == type) {
            return;
        }
        mScrollType = type;
        if (mListener != null) {
            mListener.onScrollChanged(type);
        }
    }
}
