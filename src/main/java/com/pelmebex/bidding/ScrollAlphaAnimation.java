/*
 * Animates a view in or out by fading, scrolling and scaling it from one of eight edge or corner
 * directions. The direction is chosen by the listener enum. setupPivot measures the view and sets
 * the pivot edge, the start scroll offset and the initial scale. start2 animates from that state
 * to the full view, and prepare runs the reverse, toward the offset. finish resets the view to the
 * start state, so it must run after layout for the measured sizes to be non-zero.
 */
package com.pelmebex.bidding;

import android.animation.IntEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

@SuppressWarnings({"unused", "SameParameterValue"})
public class ScrollAlphaAnimation extends ViewAnimatorBase {
	// startX and startY hold the scroll offset at which the view starts, set by setupPivot.
	// initialAlpha and initialScale are the values applied before the entrance animation.
	public IntEvaluator intEvaluator = new IntEvaluator();
	public int startX;
	public int startY;
	public float initialAlpha = 0f;
	public float initialScale = 0f;
	
	public ScrollAlphaAnimation(View view, int animationDuration, AnimationConfig listener) {
		super(view, animationDuration, listener);
	}
	
	@Override
	public void prepare() {
		// A call made while an animation is already running is ignored.
		if (animating) {
			return;
		}
		// Exit runs alpha and scale from 1 to 0, and the scroll from 0 to the start offset.
		// animationType is used as the duration in milliseconds.
		ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
		trackAnimator(animator);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				float percent = animation.getAnimatedFraction();
				view.setAlpha(1f - percent);
				view.scrollTo(intEvaluator.evaluate(percent, 0, startX), intEvaluator.evaluate(percent, 0, startY));
				applyScale(1f - percent);
			}
		});
		animator.setDuration(animationType).setInterpolator(new FastOutSlowInInterpolator());
		animator.start();
	}
	
	@Override
	public void start2() {
		// Posting defers the entrance until the view's queued layout work has run.
		view.post(new Runnable() {
			@Override
			public void run() {
				ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
				animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
					@Override
					public void onAnimationUpdate(ValueAnimator animation) {
						float percent = animation.getAnimatedFraction();
						view.setAlpha(percent);
						// The scroll moves from the offset back to 0. For example, with startX 300
						// at fraction 0.5, IntEvaluator gives 300 + 0.5 × (0 − 300) = 150.
						view.scrollTo(intEvaluator.evaluate(percent, startX, 0), intEvaluator.evaluate(percent, startY, 0));
						applyScale(percent);
					}
				});
				animator.setDuration(animationType).setInterpolator(new FastOutSlowInInterpolator());
				animator.start();
			}
		});
	}
	
	@Override
	public void finish() {
		// Alpha is set at once, but pivot and offset wait for the post, because setupPivot needs
		// measured width and height.
		view.setAlpha(initialAlpha);
		view.post(new Runnable() {
			@Override
			public void run() {
				setupPivot();
				view.scrollTo(startX, startY);
			}
		});
	}
	
	// Scales only the axis the view enters along: horizontal directions scale X, vertical ones
	// scale Y, and diagonal ones scale both. This matches the axes that setupPivot resets to
	// initialScale.
	public final void applyScale(float value) {
		switch (listener) {
			case ScrollAlphaFromLeft:
			case ScrollAlphaFromRight:
				view.setScaleX(value);
				break;
			case ScrollAlphaFromLeftTop:
			case ScrollAlphaFromRightTop:
			case ScrollAlphaFromRightBottom:
			case ScrollAlphaFromLeftBottom:
				view.setScaleX(value);
				view.setScaleY(value);
				break;
			case ScrollAlphaFromTop:
			case ScrollAlphaFromBottom:
				view.setScaleY(value);
				break;
		}
	}
	
	// The pivot sits on the edge the view grows from. A positive scroll offset pushes the content
	// left or up, so the sign points the content away from that edge.
	public final void setupPivot() {
		switch (listener) {
			// For example, a 300×100 view gets pivot (0, 50) and startX 300.
			case ScrollAlphaFromLeft:
				view.setPivotX(0);
				view.setPivotY(view.getMeasuredHeight() / 2);
				startX = view.getMeasuredWidth();
				startY = 0;
				
				view.setScaleX(initialScale);
				break;
			case ScrollAlphaFromLeftTop:
				view.setPivotX(0);
				view.setPivotY(0);
				startX = view.getMeasuredWidth();
				startY = view.getMeasuredHeight();
				
				view.setScaleX(initialScale);
				view.setScaleY(initialScale);
				break;
			// The top and bottom cases set only startY, and the left/right and diagonal cases set
			// startX, so fields that a case skips keep their earlier values.
			case ScrollAlphaFromTop:
				view.setPivotX(view.getMeasuredWidth() / 2);
				view.setPivotY(0);
				startY = view.getMeasuredHeight();
				
				view.setScaleY(initialScale);
				break;
			case ScrollAlphaFromRightTop:
				view.setPivotX(view.getMeasuredWidth());
				view.setPivotY(0);
				startX = -view.getMeasuredWidth();
				startY = view.getMeasuredHeight();
				
				view.setScaleX(initialScale);
				view.setScaleY(initialScale);
				break;
			case ScrollAlphaFromRight:
				view.setPivotX(view.getMeasuredWidth());
				view.setPivotY(view.getMeasuredHeight() / 2);
				startX = -view.getMeasuredWidth();
				
				view.setScaleX(initialScale);
				break;
			case ScrollAlphaFromRightBottom:
				view.setPivotX(view.getMeasuredWidth());
				view.setPivotY(view.getMeasuredHeight());
				startX = -view.getMeasuredWidth();
				startY = -view.getMeasuredHeight();
				
				view.setScaleX(initialScale);
				view.setScaleY(initialScale);
				break;
			case ScrollAlphaFromBottom:
				view.setPivotX(view.getMeasuredWidth() / 2);
				view.setPivotY(view.getMeasuredHeight());
				startY = -view.getMeasuredHeight();
				
				view.setScaleY(initialScale);
				break;
			case ScrollAlphaFromLeftBottom:
				view.setPivotX(0);
				view.setPivotY(view.getMeasuredHeight());
				startX = view.getMeasuredWidth();
				startY = -view.getMeasuredHeight();
				
				view.setScaleX(initialScale);
				view.setScaleY(initialScale);
				break;
		}
	}
}
