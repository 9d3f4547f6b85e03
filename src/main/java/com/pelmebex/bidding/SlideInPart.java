/*
 * Slides a view in from one edge of its parent, the edge being chosen by the base class's listener
 * value. finish records the view's resting translation and jumps it off that edge, prepare
 * animates it off the edge at 80% of the duration, and start2 animates it back to the recorded
 * resting place. The resting place is set only in finish, so finish must run before start2 or the
 * view returns to zero translation.
 */
package com.pelmebex.bidding;

import android.util.Log;
import android.view.View;
import android.view.ViewPropertyAnimator;

import androidx.interpolator.view.animation.FastOutSlowInInterpolator;

public class SlideInPart extends ViewAnimatorBase {


    public float offsetX;
    public float offsetY;
    public float originX;
    public float originY;

    public SlideInPart(View view, int animationDuration, AnimationConfig listener) {
        super(view, animationDuration, listener);
    }

    @Override
    public void prepare() {
        if (animating) {
            return;
        }

        ViewPropertyAnimator animate = null;
        switch (listener) {

            case TranslateFromLeft:
                // Off to the left by its right edge, e.g. a right edge at 300 gives -300, putting
                // that edge at the parent's left.
                offsetX = -view.getRight();
                animate = view.animate().translationX(offsetX);
                break;
            case TranslateFromTop:
                offsetY = -view.getBottom();
                animate = view.animate().translationY(offsetY);
                break;
            case TranslateFromRight:
                // Parent width minus the view's left, e.g. 1080 - 200 = 880, puts the view's left
                // edge at the parent's right edge.
                offsetX = ((View)view.getParent()).getMeasuredWidth() - view.getLeft();
                animate = view.animate().translationX(offsetX);
                break;
            case TranslateFromBottom:
                offsetY = ((View)view.getParent()).getMeasuredHeight() - view.getTop();
                animate = view.animate().translationY(offsetY);
                break;
        }
        if (animate != null) {
            // An animationType of 500 gives a 400 ms exit; other direction values leave animate
            // null and nothing moves.
            trackViewAnimator(animate.setInterpolator(new FastOutSlowInInterpolator())
                .setDuration((long)(animationType * 0.8))
                .withLayer()).start();
        }

    }

    @Override
    public void start2() {
        ViewPropertyAnimator animate = null;
        switch (listener) {
            case TranslateFromLeft:
            case TranslateFromRight:
                animate = view.animate().translationX(originX);
                break;
            case TranslateFromTop:
            case TranslateFromBottom:
                animate = view.animate().translationY(originY);
                break;
            default:

        }

        if (animate != null) {
            animate.setInterpolator(new FastOutSlowInInterpolator())
                .setDuration(animationType)
                    .withLayer()
                .start();
        }

        Log.e("part", "start: " + view.getTranslationY() + "  endy: " + originY);
    }

    @Override
    public void finish() {
        if (ended) {
            return;
        }
        // Origin is taken before the move so it holds the resting place, not the off-screen one.
        originX = view.getTranslationX();
        originY = view.getTranslationY();
        moveOffscreen();
        offsetX = view.getTranslationX();
        offsetY = view.getTranslationY();
    }

    public final void moveOffscreen() {
        switch (listener) {
            case TranslateFromLeft:
                // Each case adds the current translation, so the view leaves from wherever it sits
                // now.
                view.setTranslationX(-view.getRight() + view.getTranslationX());
                break;
            case TranslateFromTop:
                view.setTranslationY(-view.getBottom() + view.getTranslationY());
                break;
            case TranslateFromRight:
                view.setTranslationX(((View)view.getParent()).getMeasuredWidth() - view.getLeft() + view.getTranslationX());
                break;
            case TranslateFromBottom:
                view.setTranslationY((((View)view.getParent()).getMeasuredHeight()) - view.getTop() + view.getTranslationY());
                break;
        }
    }
}
