/*
 * Starts single-property animations on a view and reports when they end through one shared
 * callback. Each public method builds an ObjectAnimator that runs from form to to over time
 * milliseconds on alpha, translationX, translationY, scaleY or scaleX, attaches a listener, starts
 * the animator at once and returns it. All animators started by one instance read the same
 * callback field when they finish. So setCallBack also affects animations already running, and the
 * callback receives the view but not which property was animated.
 */
package com.zensaria.util;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class AnimatorUtil {

	/**
	 * May be null; it is read at the moment each animation ends, not when the animation is
	 * created.
	 */
	private onAnimator mOnAnim;
	
	public interface onAnimator{
		public void onAnimEnd(View view);
	}
	
	public void setCallBack(onAnimator onAnim) {
		mOnAnim = onAnim;
	}
	
	public ObjectAnimator alpha(final View view,float form,float to,int time) {
		// The property name is resolved at runtime to the view's setter; setDuration returns the
		// same animator, which allows the chained assignment.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "alpha", form,to).setDuration(time);
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				// Skipped when no callback is set. Android also calls onAnimationEnd after a
				// cancel, so a cancelled animation still reports to the callback.
				if(mOnAnim !=null) {
					mOnAnim.onAnimEnd(view);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		// Returned after starting so the caller can cancel it or add listeners of its own.
		anim.start();
		return anim;
	}

	public ObjectAnimator moveX(final View view,float form,float to,int time) {
		// Moves the view horizontally, relative to its layout position, in pixels.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationX", form,to).setDuration(time);
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(mOnAnim !=null) {
					mOnAnim.onAnimEnd(view);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		anim.start();
		return anim;
	}
	
	public ObjectAnimator moveY(final View view,float form,float to,int time) {
		// Same as moveX but on the vertical offset.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "translationY", form,to).setDuration(time);
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(mOnAnim !=null) {
					mOnAnim.onAnimEnd(view);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		anim.start();
		return anim;
	}
	
	public ObjectAnimator scaleY(final View view,float form,float to,int time) {
		// Scale 1 is the view's normal size; scaling happens around the view's pivot.
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleY", form,to).setDuration(time);
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(mOnAnim !=null) {
					mOnAnim.onAnimEnd(view);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		anim.start();
		return anim;
	}
	
	public ObjectAnimator scaleX(final View view,float form,float to,int time) {
		ObjectAnimator anim = ObjectAnimator.ofFloat(view, "scaleX", form,to).setDuration(time);
		anim.addListener(new Animator.AnimatorListener() {
			
			@Override
			public void onAnimationStart(Animator animation) {

			}
			
			@Override
			public void onAnimationRepeat(Animator animation) {

			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				if(mOnAnim !=null) {
					mOnAnim.onAnimEnd(view);
				}
			}
			
			@Override
			public void onAnimationCancel(Animator animation) {

			}
		});
		anim.start();
		return anim;
	}
}
