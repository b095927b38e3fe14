/*
 * Animates a view's layout height, or width, by setting fresh LinearLayout params on every frame
 * with the current ValueAnimator value. When an animation ends, an optional ValueAnim callback is
 * told. The callback is one field per instance, shared by every animation that instance starts, so
 * it must be set before starting, and the latest one set receives all end events. Each method
 * builds new params holding only width and height, so the view's earlier params are replaced.
 */
package com.zensaria.util;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;

public class ValueAnimUtil {


    private int mBefValue = 0;
    /**
     * Null until setCallBack is called; the end listeners check for null before calling it.
     */
    private ValueAnim mValueAnim;

    public void setCallBack(ValueAnim valueAnim) {
        mValueAnim = valueAnim;
    }

    /**
     * flag 0 animates height and flag 1 animates width, from 0 to the view's natural size; any
     * other flag animates 0 to 0. measure(0, 0) passes UNSPECIFIED specs of size 0, so the view
     * reports its unconstrained content size. For example, content measuring 240 px tall with flag
     * 0 grows from 0 to 240 over time ms.
     */
    public void extend(final View view, int time, final int flag) {
        int value = 0;
        view.measure(0, 0);
        if (flag == 0) {
            value = view.getMeasuredHeight();
        } else if (1 == flag) {
            value = view.getMeasuredWidth();
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, value);
        // Both sides start as MATCH_PARENT, and only the animated side is overwritten each frame,
        // so the other side stays match-parent.
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (flag == 0) {
                    layoutParams.height = (int) animation.getAnimatedValue();
                } else if (1 == flag) {
                    layoutParams.width = (int) animation.getAnimatedValue();
                }
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Android also calls onAnimationEnd after a cancel, so the callback fires for
                // cancelled animations too.
                if (mValueAnim != null) {
                    mValueAnim.onAnimEnd(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // Duration is in milliseconds; a negative value makes setDuration throw
        // IllegalArgumentException.
        animator.setDuration(time);
        animator.start();
    }

    /**
     * Animates height from start to value while width stays WRAP_CONTENT; start may be larger than
     * value, which shrinks the view.
     */
    public void extendHeight(final View view, int time, int start, int value) {
        ValueAnimator animator = ValueAnimator.ofInt(start, value);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A linear interpolator gives a constant rate of change; the other methods keep the
        // animator's default ease-in-ease-out curve.
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mValueAnim != null) {
                    mValueAnim.onAnimEnd(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.setDuration(time);
        animator.start();
    }

    /**
     * Animates only the first view's height from start to value, with the default interpolator and
     * WRAP_CONTENT width, then notifies the callback with that view.
     */
    public void extendVWithBottom(final View view, View bottomView, int time, int start, int value) {
        AnimatorUtil animatorUtil = new AnimatorUtil();
        ValueAnimator animator = ValueAnimator.ofInt(start, value);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mValueAnim != null) {
                    mValueAnim.onAnimEnd(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.setDuration(time);
        animator.start();
    }

    /**
     * Same frame-by-frame height change as extendHeight but with the default interpolator. It also
     * logs each frame's height under the tag "TAG". If end is larger than start, it grows the view
     * instead.
     */
    public void contractHeight(final View view, int time, int start, int end) {
        ValueAnimator animator = ValueAnimator.ofInt(start, end);
        final LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                layoutParams.height = (int) animation.getAnimatedValue();
                Log.d("TAG", "" + (int) animation.getAnimatedValue());
                view.setLayoutParams(layoutParams);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (mValueAnim != null) {
                    mValueAnim.onAnimEnd(view);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        animator.setDuration(time);
        animator.start();
    }

    /**
     * onAnimEnd receives the view that was animated; this class never calls onAnimUpdate.
     */
    public interface ValueAnim {
        void onAnimUpdate(View view);

        void onAnimEnd(View view);
    }
}
