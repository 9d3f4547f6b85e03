/*
 * Shows and hides a view by scaling between scaleFactor and 1 while fading alpha between 0 and 1,
 * around a pivot chosen by the base class's listener value. finish sets the hidden state at once
 * and sets the pivot after layout. prepare animates to that hidden state, and start2 animates back
 * to full size and opacity. The constructor's animationType serves as each animation's duration.
 */
package com.pelmebex.bidding;

import android.view.View;
import android.view.animation.OvershootInterpolator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class ScaleAlphaAnimation extends ViewAnimatorBase {

    /**
     * Hidden size as a fraction of full size: 0.95 shrinks a 200 px wide view to 190 px.
     */
    public float scaleFactor = 0.95f;

    public ScaleAlphaAnimation(View view, int animationType, AnimationConfig config) {
        super(view, animationType, config);
    }

    @Override
    public void prepare() {
        // Starts no new hide animation while the base class reports one as running.
        if (animating) return;
        // The animator goes through the base class's trackViewAnimator before it starts.
        trackViewAnimator(
                view.animate()
                        .scaleX(scaleFactor).scaleY(scaleFactor).alpha(0)
                        .setDuration(animationType)
                        .setInterpolator(new FastOutSlowInInterpolator())
        ).start();

    }

    @Override
    public void start2() {
        // Posted to the view's queue, so it runs after work already queued there, such as the
        // pivot set by finish.
        view.post(new Runnable() {
            @Override
            public void run() {
                // OvershootInterpolator(1.0f) goes slightly past scale 1 before settling.
                view.animate()
                        .scaleX(1).scaleY(1).alpha(1)
                        .setDuration(animationType)
                        .setInterpolator(new OvershootInterpolator(1.0f))
                        .start();
            }
        });
    }

    @Override
    public void finish() {
        view.setScaleX(scaleFactor);
        view.setScaleY(scaleFactor);
        view.setAlpha(0);
        // Measured sizes are valid only after layout, so the pivot is set in a posted runnable.
        view.post(new Runnable() {
            @Override
            public void run() {
                applyPivot();
            }
        });
    }

    public final void applyPivot() {
        // For a 200 by 100 view, center gives the pivot (100, 50) and right-bottom gives (200,
        // 100); any other listener value leaves the pivot unchanged.
        switch (listener) {

            case ScaleAlphaFromCenter:
                view.setPivotX(view.getMeasuredWidth() / 2.0f);
                view.setPivotY(view.getMeasuredHeight() / 2.0f);
                break;

            case ScaleAlphaFromLeftTop:
                view.setPivotX(0);
                view.setPivotY(0);
                break;

            case ScaleAlphaFromRightTop:
                view.setPivotX(view.getMeasuredWidth());
                view.setPivotY(0);
                break;

            case ScaleAlphaFromLeftBottom:
                view.setPivotX(0);
                view.setPivotY(view.getMeasuredHeight());
                break;

            case ScaleAlphaFromRightBottom:
                view.setPivotX(view.getMeasuredWidth());
                view.setPivotY(view.getMeasuredHeight());
                break;
        }
    }
}
