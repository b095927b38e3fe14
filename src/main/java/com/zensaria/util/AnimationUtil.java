package com.zensaria.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Starts one-shot view animations, like AnimatorUtil but with the older view Animation, which
 * moves only what is drawn: the view is back in its place when the animation ends.
 */
public class AnimationUtil {

    /**
     * One callback is shared by every animation this instance starts; it is read when an
     * animation ends.
     */
    private onAnimator mOnAnim;

    public interface onAnimator {
        public void onAnimEnd(View view);
    }

    public void setCallBack(onAnimator onAnim) {
        mOnAnim = onAnim;
    }

    /**
     * Moves the view horizontally from form to to pixels (relative to its place) over time
     * milliseconds.
     */
    public Animation moveX(final View view, float form, float to, int time) {
        TranslateAnimation anim = new TranslateAnimation(form, to, 0, 0);
        anim.setDuration(time);
        anim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (mOnAnim != null) {
                    mOnAnim.onAnimEnd(view);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(anim);
        return anim;
    }
}
