/*
 * Base for view animations: subclasses supply prepare, start2 and finish. trackAnimator and
 * trackViewAnimator attach listeners that keep animating true from an animation's start to its
 * end. The class holds the target view, an integer animation type and an optional AnimationConfig.
 */
package com.pelmebex.bidding;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewPropertyAnimator;

public abstract class ViewAnimatorBase {
    public boolean animating = false;
    public int animationType;
    /**
     * Starts false; nothing here sets it.
     */
    public boolean ended = false;
    public View view;
    public AnimationConfig listener;

    public ViewAnimatorBase(View view, int animationType) {
        // Leaves the AnimationConfig null.
        this(view, animationType, null);
    }

    public ViewAnimatorBase(View view, int animationType, AnimationConfig listener) {
        this.view = view;
        this.animationType = animationType;
        this.listener = listener;
    }

    public abstract void prepare();

    public abstract void start2();

    public abstract void finish();

    public ValueAnimator trackAnimator(ValueAnimator animator) {
        // Listeners added earlier, including those from a previous call, are dropped, so callers
        // must add their own listeners after this.
        animator.removeAllListeners();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Animator calls onAnimationEnd after a cancel too, so the flag also resets when
                // an animation is cancelled.
                animating = false;
            }
        });
        return animator;
    }

    public ViewPropertyAnimator trackViewAnimator(ViewPropertyAnimator animator) {
        // A ViewPropertyAnimator holds only one listener, so this replaces any listener set
        // before.
        animator.setListener(new AnimatorListenerAdapter() {
            @Override public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                animating = true;
            }

            @Override public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                animating = false;
            }
        });
        return animator;
    }
}
