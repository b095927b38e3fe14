package com.zensaria.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker wheel: shows the selected item between two lines with {@link #setOffset(int)}
 * items above and below it. When a scroll stops, the wheel snaps to the nearest item and tells
 * the {@link OnWheelViewListener} which one is selected.
 */
public class WheelView extends ScrollView {

    /** Told the index (in the item list) and text of the item the wheel settled on. */
    public interface OnWheelViewListener {
        void onSelected(int selectedIndex, String item);
    }

    private static final long CHECK_DELAY = 50;
    private static final int COLOR_SELECTED = Color.parseColor("#333333");
    private static final int COLOR_NORMAL = Color.parseColor("#BBBBBB");

    private LinearLayout mViews;
    private List<String> mItems = new ArrayList<String>();
    private int mOffset = 1;
    private int mItemHeight;
    private int mSelectedIndex = 0;
    private int mLastY;
    private final Paint mLinePaint = new Paint();
    private OnWheelViewListener mListener;

    /** Runs until the scroll position stops changing, then snaps to the nearest item. */
    private final Runnable mStopChecker = new Runnable() {
        @Override
        public void run() {
            int y = getScrollY();
            if (y != mLastY) {
                mLastY = y;
                postDelayed(this, CHECK_DELAY);
                return;
            }
            int index = Math.round(y / (float) mItemHeight);
            index = Math.max(0, Math.min(index, mItems.size() - 1));
            smoothScrollTo(0, index * mItemHeight);
            select(index);
        }
    };

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setVerticalScrollBarEnabled(false);
        mViews = new LinearLayout(getContext());
        mViews.setOrientation(LinearLayout.VERTICAL);
        addView(mViews);
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                getResources().getDisplayMetrics());
        mLinePaint.setColor(Color.parseColor("#83CDE6"));
        mLinePaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                getResources().getDisplayMetrics()));
    }

    /** Number of items shown above and below the selected one. Call before {@link #setItems}. */
    public void setOffset(int offset) {
        mOffset = offset;
    }

    public void setItems(List<String> items) {
        mItems = new ArrayList<String>(items);
        mViews.removeAllViews();
        for (int i = 0; i < mOffset; i++) {
            mViews.addView(createItemView(""));
        }
        for (String item : mItems) {
            mViews.addView(createItemView(item));
        }
        for (int i = 0; i < mOffset; i++) {
            mViews.addView(createItemView(""));
        }
        refreshItemColors();
        requestLayout();
    }

    /** Selects the item at {@code position} in the item list and scrolls it into the middle. */
    public void setSeletion(final int position) {
        mSelectedIndex = position;
        refreshItemColors();
        // Before layout the wheel cannot scroll yet, so the scroll waits for the next frame.
        post(new Runnable() {
            @Override
            public void run() {
                scrollTo(0, position * mItemHeight);
            }
        });
    }

    public void setOnWheelViewListener(OnWheelViewListener listener) {
        mListener = listener;
    }

    private TextView createItemView(String text) {
        TextView tv = new TextView(getContext());
        tv.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
        tv.setGravity(Gravity.CENTER);
        tv.setSingleLine(true);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        tv.setText(text);
        return tv;
    }

    private void select(int index) {
        mSelectedIndex = index;
        refreshItemColors();
        if (mListener != null && index >= 0 && index < mItems.size()) {
            mListener.onSelected(index, mItems.get(index));
        }
    }

    /** Colours the item in the middle dark and the others light. */
    private void refreshItemColors() {
        int middle = mOffset + mSelectedIndex;
        for (int i = 0; i < mViews.getChildCount(); i++) {
            ((TextView) mViews.getChildAt(i)).setTextColor(i == middle ? COLOR_SELECTED : COLOR_NORMAL);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = mItemHeight * (mOffset * 2 + 1);
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        int index = Math.round(t / (float) mItemHeight);
        if (index != mSelectedIndex && index >= 0 && index < mItems.size()) {
            mSelectedIndex = index;
            refreshItemColors();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            removeCallbacks(mStopChecker);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mLastY = getScrollY();
            postDelayed(mStopChecker, CHECK_DELAY);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        // The lines stay put while the content scrolls, so they follow the scroll offset.
        float top = getScrollY() + mItemHeight * mOffset;
        float bottom = top + mItemHeight;
        canvas.drawLine(0, top, getWidth(), top, mLinePaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mLinePaint);
    }
}
