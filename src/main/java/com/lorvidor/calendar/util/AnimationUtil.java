/*
 * Two static helpers start looping view animations: pulse stretches a view upward from its bottom
 * edge on an endless repeat, and playFrames installs a frame-animation drawable as an ImageView
 * background and runs it continuously. Neither keeps state between calls.
 */
package com.lorvidor.calendar.util;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

public class AnimationUtil {
    public static void pulse(View view, long duration, long offset) {
        // X stays at 1 while Y grows from 1 to 1.2, pivoting at the view's horizontal center (0.5)
        // and bottom edge (1), so the view grows upward.
        final ScaleAnimation scaleAnim = new ScaleAnimation(1, 1
                , 1, 1.2f
                , Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 1);
        scaleAnim.setDuration(duration);
        scaleAnim.setStartOffset(0);
        scaleAnim.setRepeatCount(Animation.INFINITE);
        scaleAnim.setInterpolator(new AccelerateInterpolator());
        scaleAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // The first cycle runs with offset 0; the caller's offset is only assigned once a
                // repeat fires, so it can affect later cycles but never the first.
                scaleAnim.setStartOffset(offset);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }
        });
        AnimationSet animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnim);
        view.startAnimation(animationSet);
    }

    public static void playFrames(ImageView imageView, int drawable) {
        if (imageView == null) {
            return;
        }
        imageView.setBackgroundResource(drawable);
        // The cast requires the resource to be an animation drawable; any other drawable type
        // throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView.getBackground();
        animationDrawable.setOneShot(false);
        animationDrawable.start();
    }
}
