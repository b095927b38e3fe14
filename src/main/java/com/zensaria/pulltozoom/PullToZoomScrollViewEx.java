/*
 * Wraps the scroll content in a vertical container: first a header area (a FrameLayout with the
 * zoom view at the bottom and the header view drawn over it), then the content view. A touch goes
 * down through onInterceptTouchEvent and onTouchEvent, which record the down position. When the
 * view is scrolled to the top and the finger has moved down by more than the touch slop, startZoom
 * fixes the resting height and the start point. Each later move sets the header height to the
 * resting height plus half the pull, and up or cancel runs springBack. Separately, onScrollChanged
 * shifts the zoom view for parallax and reports the scroll offset to the listener.
 */
package com.zensaria.pulltozoom;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.zensaria.R;

/**
 * A ScrollView holding a header area (the zoom view with the header view over it) above the
 * scroll content. Pulling down while at the top makes the header area taller by half the pull,
 * which enlarges the zoom view; on release it springs back. While scrolling, the zoom view moves
 * at half speed when parallax is on, and OnScrollV hears the scroll position.
 * <p>
 * In XML the views can be given with the PullToZoomView attributes headerView, zoomView,
 * contentView (layouts) and isHeaderParallax (default true); in code with the setters.
 */
public class PullToZoomScrollViewEx extends ScrollView implements IPullToZoom<ScrollView> {

    /** Hears the vertical scroll position. */
    public interface OnScrollV {
        /**
         * Receives the new vertical scroll offset in pixels, called from onScrollChanged after
         * every scroll change.
         */
        void onSrollV(int y);
    }

    private final LinearLayout mRootContainer;
    private final FrameLayout mHeaderContainer;
    /**
     * A downward move must exceed this distance before it counts as a pull, so taps and small
     * jitters still reach the ScrollView.
     */
    private final int mTouchSlop;
    private View mZoomView;
    private View mHeaderView;
    private View mContentView;
    private boolean mIsParallax = true;
    private boolean mIsZooming;
    /**
     * The Y at which the pull counts as zero; startZoom moves it back when the header is already
     * taller than at rest.
     */
    private float mStartY;
    /**
     * The header's resting height; -1 means not known yet, in which case the first startZoom takes
     * the measured height.
     */
    private int mBaseHeight = -1;
    /**
     * Kept so that a new pull can cancel a spring-back that is still running.
     */
    private ValueAnimator mSpringBack;
    private OnScrollV mOnScrollV;

    public PullToZoomScrollViewEx(Context context) {
        this(context, null);
    }

    public PullToZoomScrollViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mRootContainer = new LinearLayout(context);
        mRootContainer.setOrientation(LinearLayout.VERTICAL);
        mHeaderContainer = new FrameLayout(context);
        mRootContainer.addView(mHeaderContainer, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(mRootContainer, new ScrollView.LayoutParams(
                ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.WRAP_CONTENT));
        // The one-argument constructor passes null, so views built in code skip the XML attributes
        // and use the setters.
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.PullToZoomView);
            handleStyledAttributes(a);
            a.recycle();
        }
    }

    @Override
    public void handleStyledAttributes(TypedArray a) {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        int zoomId = a.getResourceId(R.styleable.PullToZoomView_zoomView, 0);
        if (zoomId != 0) {
            // Inflated without attaching, so the layout gets the container's parameter type; the
            // setter then adds it with its own parameters.
            setZoomView(inflater.inflate(zoomId, mHeaderContainer, false));
        }
        int headerId = a.getResourceId(R.styleable.PullToZoomView_headerView, 0);
        if (headerId != 0) {
            setHeaderView(inflater.inflate(headerId, mHeaderContainer, false));
        }
        int contentId = a.getResourceId(R.styleable.PullToZoomView_contentView, 0);
        if (contentId != 0) {
            setScrollContentView(inflater.inflate(contentId, mRootContainer, false));
        }
        mIsParallax = a.getBoolean(R.styleable.PullToZoomView_isHeaderParallax, true);
    }

    /** The picture under the header; it fills the header area. */
    public void setZoomView(View zoomView) {
        if (mZoomView != null) {
            mHeaderContainer.removeView(mZoomView);
        }
        mZoomView = zoomView;
        if (zoomView != null) {
            // Index 0 keeps the zoom view underneath the header view in the FrameLayout, whichever
            // setter runs first.
            mHeaderContainer.addView(zoomView, 0, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** The views shown over the zoom view. */
    public void setHeaderView(View headerView) {
        if (mHeaderView != null) {
            mHeaderContainer.removeView(mHeaderView);
        }
        mHeaderView = headerView;
        if (headerView != null) {
            // Added last, so it draws over the zoom view.
            mHeaderContainer.addView(headerView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /** The content below the header area. */
    public void setScrollContentView(View contentView) {
        if (mContentView != null) {
            mRootContainer.removeView(mContentView);
        }
        mContentView = contentView;
        if (contentView != null) {
            mRootContainer.addView(contentView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    /** Size of the header area at rest. */
    public void setHeaderLayoutParams(LinearLayout.LayoutParams params) {
        mHeaderContainer.setLayoutParams(params);
        // Only a positive height becomes the resting height; MATCH_PARENT, WRAP_CONTENT or 0 leave
        // -1, so startZoom measures the header instead.
        mBaseHeight = params.height > 0 ? params.height : -1;
    }

    public void setOnScrollV(OnScrollV onScrollV) {
        mOnScrollV = onScrollV;
    }

    @Override
    public ScrollView getPullRootView() {
        return this;
    }

    @Override
    public View getHeaderView() {
        return mHeaderView;
    }

    @Override
    public View getZoomView() {
        return mZoomView;
    }

    @Override
    public boolean isHideHeader() {
        // Only GONE disables zooming; an INVISIBLE header still zooms.
        return mHeaderContainer.getVisibility() == View.GONE;
    }

    @Override
    public boolean isParallax() {
        return mIsParallax;
    }

    /** Pulling zooms once there is a zoom view. */
    @Override
    public boolean isPullToZoomEnabled() {
        return mZoomView != null;
    }

    @Override
    public boolean isZooming() {
        return mIsZooming;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepts a downward pull at the top before a child can take it; returning true sends
        // the rest of the gesture to onTouchEvent.
        if (canZoom()) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                mStartY = ev.getY();
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
                    && getScrollY() == 0 && ev.getY() - mStartY > mTouchSlop) {
                startZoom(ev.getY());
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (canZoom()) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mStartY = ev.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Starts the zoom here when the gesture came straight to this view rather than
                    // through interception.
                    if (!mIsZooming && getScrollY() == 0 && ev.getY() - mStartY > mTouchSlop) {
                        startZoom(ev.getY());
                    }
                    if (mIsZooming) {
                        float pull = ev.getY() - mStartY;
                        if (pull >= 0) {
                            // The header grows by half the pull: with a resting height of 400 and
                            // a pull of 120 px, the header becomes 460.
                            setHeaderHeight(mBaseHeight + (int) (pull / 2));
                            return true;
                        }
                        // Pushed back above the start: the header is at rest again, scrolling takes over.
                        setHeaderHeight(mBaseHeight);
                        // Once the flag is cleared, zooming only starts again after another move
                        // past the slop.
                        mIsZooming = false;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // When a pull ends, the event is consumed so the ScrollView does not fling;
                    // the header animates back instead.
                    if (mIsZooming) {
                        mIsZooming = false;
                        springBack();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mIsParallax && mZoomView != null) {
            // The zoom view moves down by half the scroll, capped at half the header height: a 400
            // px header scrolled 300 shifts 150, and scrolled 600 shifts 200.
            mZoomView.setTranslationY(Math.min(t, mHeaderContainer.getHeight()) / 2f);
        }
        if (mOnScrollV != null) {
            mOnScrollV.onSrollV(t);
        }
    }

    private boolean canZoom() {
        return isPullToZoomEnabled() && !isHideHeader();
    }

    /**
     * Cancelling the spring-back first stops its updates from overwriting the height this pull
     * sets.
     */
    private void startZoom(float y) {
        if (mSpringBack != null) {
            mSpringBack.cancel();
        }
        if (mBaseHeight <= 0) {
            mBaseHeight = mHeaderContainer.getHeight();
        }
        // This keeps the height continuous when a pull starts mid spring-back. With the header at
        // 460 and the rest height at 400, the extra 60 is doubled to 120 and subtracted from y, so
        // the first move gives 400 + 120/2 = 460.
        mStartY = y - Math.max(0, mHeaderContainer.getHeight() - mBaseHeight) * 2;
        mIsZooming = true;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams params = mHeaderContainer.getLayoutParams();
        params.height = height;
        // Setting the parameters again makes the container request a new layout at the new height.
        mHeaderContainer.setLayoutParams(params);
    }

    private void springBack() {
        // Animates from the current height to the resting height over 200 ms, setting the header
        // height on each frame.
        mSpringBack = ValueAnimator.ofInt(mHeaderContainer.getHeight(), mBaseHeight);
        mSpringBack.setDuration(200);
        mSpringBack.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mSpringBack.start();
    }
}
