/*
 * Animates a view's background colour between startColor and endColor with a fast-out-slow-in
 * curve: prepare runs from start to end, start2 runs from end back to start, finish snaps to
 * endColor, and setProgress sets an intermediate colour directly. The inherited animationType
 * value is used as the duration in milliseconds, and skipAnimation forces that duration to zero.
 */
package com.pelmebex.bidding;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

/**
 * Animate the background of the target view from the [startColor] to the [endColor]
 *
 */

public class BackgroundColorAnimator extends ViewAnimatorBase {

    public ArgbEvaluator colorEvaluator = new ArgbEvaluator();
    /**
     * Only endColor has an initializer here; startColor comes from the constructor, and endColor
     * stays fully transparent (0x00000000) unless a caller changes the field.
     */
    public int startColor, endColor = 0x00000000;
    public boolean skipAnimation = false;

    public BackgroundColorAnimator(View view, int animationType, int startColor) {
        super(view, animationType);
        this.startColor = startColor;
    }


    @Override
    public void prepare() {
        // Does not start another forward animation while the inherited animating flag is set.
        if (animating) return;

        ValueAnimator animator = ValueAnimator.ofObject(colorEvaluator, startColor, endColor);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        // Only this forward animator is passed to trackAnimator; the reverse animator in start2 is
        // started without it.
        trackAnimator(animator);

        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(skipAnimation ? 0 : animationType).start();
    }

    @Override
    public void start2() {
        ValueAnimator animator = ValueAnimator.ofObject(colorEvaluator, endColor, startColor);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(@NonNull ValueAnimator animator) {
                view.setBackgroundColor((int) animator.getAnimatedValue());
            }
        });
        animator.setInterpolator(new FastOutSlowInInterpolator());
        animator.setDuration(skipAnimation ? 0 : animationType).start();
    }

    @Override
    public void finish() {
        view.setBackgroundColor(endColor);
    }

    public void setProgress(float fraction) {
        view.setBackgroundColor(evaluateColor(fraction));
    }

    public int evaluateColor(float fraction) {
        // The argument order is reversed: fraction 0 gives endColor and fraction 1 gives
        // startColor, which matches the direction of start2 rather than prepare.
        return (int) colorEvaluator.evaluate(fraction, endColor, startColor);
    }
}
