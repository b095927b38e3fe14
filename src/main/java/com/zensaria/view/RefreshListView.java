package com.zensaria.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zensaria.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * ListView with a pull-to-refresh header (layout refresh_header, list position 0) and a
 * load-more footer (layout refresh_footer). Pulling the header fully into view and letting go
 * calls {@link OnRefreshingListioner#onRefreshing(View)}; the owner ends it with
 * {@link #freshFished(boolean)}. Stopping the scroll with the last data row in view calls
 * {@link OnRefreshingListioner#onLoadMore(View)} unless the owner has flagged the end of the
 * data ({@link #mIsBottom}) or a load is running ({@link #mIsLoadMore}).
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

    /** Set by the owner once the server has no more rows: no further load-more. */
    public boolean mIsBottom = false;
    /** Set by the owner while a load-more request is running: no second one starts. */
    public boolean mIsLoadMore = false;
    /** Whether pulling the header refreshes the list at all. */
    public boolean mIsPullRre = true;
    /** Number of data rows the owner has put in the adapter. */
    public int mSize = 0;

    /** Callbacks for a refresh pull and for reaching the end of the list. */
    public interface OnRefreshingListioner {
        void onRefreshing(View header);

        void onLoadMore(View footer);
    }

    private static final int STATE_PULL = 0;
    private static final int STATE_RELEASE = 1;
    private static final int STATE_REFRESHING = 2;

    private View mHeader;
    private ImageView mIvArrow;
    private ProgressBar mPbProgress;
    private TextView mTvState;
    private TextView mTvTime;
    private int mHeaderHeight;
    private View mFooter;
    private View mLlLoading;

    private int mState = STATE_PULL;
    private float mDownY = -1;
    private RotateAnimation mUpAnim;
    private RotateAnimation mDownAnim;
    private OnRefreshingListioner mListener;

    public RefreshListView(Context context) {
        super(context);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mHeader = View.inflate(getContext(), R.layout.refresh_header, null);
        mIvArrow = (ImageView) mHeader.findViewById(R.id.iv_header_arrow);
        mPbProgress = (ProgressBar) mHeader.findViewById(R.id.pb_header_progress);
        mTvState = (TextView) mHeader.findViewById(R.id.tv_header_state);
        mTvTime = (TextView) mHeader.findViewById(R.id.tv_header_time);
        mHeader.measure(0, 0);
        mHeaderHeight = mHeader.getMeasuredHeight();
        mHeader.setPadding(0, -mHeaderHeight, 0, 0);
        addHeaderView(mHeader);

        mFooter = View.inflate(getContext(), R.layout.refresh_footer, null);
        mLlLoading = mFooter.findViewById(R.id.ll_loading);
        addFooterView(mFooter);
        showFooter(false);

        mUpAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mUpAnim.setDuration(200);
        mUpAnim.setFillAfter(true);
        mDownAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mDownAnim.setDuration(200);
        mDownAnim.setFillAfter(true);

        mPbProgress.setVisibility(View.GONE);
        mTvState.setText(R.string.pull_to_refresh_pull_label);
        setOnScrollListener(this);
    }

    public void setOnRefreshingListioner(OnRefreshingListioner listener) {
        mListener = listener;
    }

    /** Ends a refresh: hides the header again; a successful one stamps the update time. */
    public void freshFished(boolean success) {
        if (success) {
            mTvTime.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
                    .format(new Date()));
        }
        setState(STATE_PULL);
        mHeader.setPadding(0, -mHeaderHeight, 0, 0);
    }

    /** Shows or hides the "loading" row at the end of the list. */
    public void showFooter(boolean show) {
        mLlLoading.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsPullRre || mState == STATE_REFRESHING) {
                    break;
                }
                if (mDownY == -1 || getFirstVisiblePosition() != 0) {
                    // The pull is measured from where the list reached its top.
                    mDownY = ev.getY();
                    break;
                }
                float dy = ev.getY() - mDownY;
                if (dy > 0) {
                    int padding = (int) (dy / 2) - mHeaderHeight;
                    mHeader.setPadding(0, padding, 0, 0);
                    setState(padding >= 0 ? STATE_RELEASE : STATE_PULL);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDownY = -1;
                if (mState == STATE_RELEASE) {
                    setState(STATE_REFRESHING);
                    mHeader.setPadding(0, 0, 0, 0);
                    if (mListener != null) {
                        mListener.onRefreshing(mHeader);
                    }
                } else if (mState == STATE_PULL) {
                    mHeader.setPadding(0, -mHeaderHeight, 0, 0);
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void setState(int state) {
        if (state == mState) {
            return;
        }
        int old = mState;
        mState = state;
        switch (state) {
            case STATE_PULL:
                mPbProgress.setVisibility(View.GONE);
                mIvArrow.setVisibility(View.VISIBLE);
                if (old == STATE_RELEASE) {
                    mIvArrow.startAnimation(mDownAnim);
                } else {
                    mIvArrow.clearAnimation();
                }
                mTvState.setText(R.string.pull_to_refresh_pull_label);
                break;
            case STATE_RELEASE:
                mIvArrow.startAnimation(mUpAnim);
                mTvState.setText(R.string.pull_to_refresh_release_label);
                break;
            case STATE_REFRESHING:
                mIvArrow.clearAnimation();
                mIvArrow.setVisibility(View.GONE);
                mPbProgress.setVisibility(View.VISIBLE);
                mTvState.setText(R.string.pull_to_refresh_refreshing_label);
                break;
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE) {
            return;
        }
        // Position 0 is the header, so the data rows are 1..mSize.
        if (mSize > 0 && getLastVisiblePosition() >= mSize && !mIsBottom && !mIsLoadMore
                && mListener != null) {
            showFooter(true);
            mListener.onLoadMore(mFooter);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
    }
}
