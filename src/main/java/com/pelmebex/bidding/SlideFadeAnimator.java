/*
 * Slides and fades a view between a shown position and a hidden offset. finish records the current
 * translation as shown and sets alpha to 0. It then moves the view off by its measured width or
 * height in the direction held in listener, and records that as hidden. prepare animates back to
 * hidden and start2 animates to shown, both with a fast-out-slow-in curve on a hardware layer.
 * finish needs the view measured, since a size of 0 gives no offset and only a fade.
 */
package com.pelmebex.bidding;

import android.view.View;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class SlideFadeAnimator extends ViewAnimatorBase {
    public float shownTranslationX;
    public float shownTranslationY;
    public float hiddenTranslationX;
    public float hiddenTranslationY;

    public SlideFadeAnimator(View view, int duration, AnimationConfig listener) {
        super(view, duration, listener);
    }

    @Override
    public void prepare() {
        // Skipped while animating; otherwise the animation is handed to trackViewAnimator before
        // it starts.
        if (animating) return;
        
        trackViewAnimator(view.animate()
                .translationX(hiddenTranslationX)
                .translationY(hiddenTranslationY)
                .alpha(0)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(animationType)
                .withLayer()).start();
    }

    @Override
    public void start2() {
        view.animate()
                .translationX(shownTranslationX)
                .translationY(shownTranslationY)
                .alpha(1)
                .setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(animationType)
                .withLayer()
                .start();
    }

    @Override
    public void finish() {
        shownTranslationX = view.getTranslationX();
        shownTranslationY = view.getTranslationY();
        
        view.setAlpha(0f);
        
        // 根据方向设置初始偏移
        applyInitialTranslation();
        
        hiddenTranslationX = view.getTranslationX();
        hiddenTranslationY = view.getTranslationY();
    }

    /**
     * Offsets by a full measured size; for example, a 300px wide view coming from the left gets
     * translationX -300. Other values leave the translation as it is, so hidden equals shown.
     */
    public final void applyInitialTranslation() {
        switch (listener) {
            case TranslateAlphaFromLeft:
                view.setTranslationX(-view.getMeasuredWidth());
                break;
            case TranslateAlphaFromTop:
                view.setTranslationY(-view.getMeasuredHeight());
                break;
            case TranslateAlphaFromRight:
                view.setTranslationX(view.getMeasuredWidth());
                break;
            case TranslateAlphaFromBottom:
                view.setTranslationY(view.getMeasuredHeight());
                break;
            default:
                break;
        }
    }
}
