/*
 * Draws a twelve-spoke loading spinner and turns it in 30-degree steps, driven by an endlessly
 * repeating ValueAnimator. start attaches this drawable as the update listener and runs the
 * animator; each update snaps the angle and invalidates the drawable, and draw paints one cached
 * spoke path twelve times with rising alpha. stop detaches all listeners and cancels the animator.
 */
package com.pelmebex.bidding;

import android.animation.ValueAnimator;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;

import androidx.annotation.NonNull;

/**
 * 加载中的圈圈样式
 */
public class LoadingSpinnerDrawable extends ColorBackgroundDrawable implements Animatable, ValueAnimator.AnimatorUpdateListener {

    public int cachedWidth = 0, cachedHeight = 0;
    public int rotationDegrees = 0;
    public ValueAnimator animator;
    public Path path = new Path();

    public LoadingSpinnerDrawable() {
        // Counts from 30 to 3600 over 10 seconds, linearly because the interpolator is null, which
        // is ten full turns before the animation restarts.
        animator = ValueAnimator.ofInt(30, 3600);
        animator.setDuration(10000);
        animator.setInterpolator(null);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.RESTART);
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width();
        int height = bounds.height();
        // Spoke thickness scales with the width, for example a 44 px width gives a unit of 2; the
        // unit never drops below 1 px.
        float unit = Math.max(1.0f, width / 22.0f);

        // The spoke path is rebuilt only when the bounds size changes.
        if (cachedWidth != width || cachedHeight != height) {
            path.reset();
            // The spoke is a capsule on the horizontal centre line at the right edge: a rectangle
            // from width-5u to width-u and 2u tall, capped by circles of radius u at both ends.
            path.addCircle(width - unit, height * 0.5f, unit, Path.Direction.CW);
            path.addRect(width - unit * 5, height * 0.5f - unit, width - unit, height * 0.5f + unit, Path.Direction.CW);
            path.addCircle(width - unit * 5, height * 0.5f, unit, Path.Direction.CW);
            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.save();
        canvas.rotate(rotationDegrees, width * 0.5f, height * 0.5f);
        for (int i = 0; i < 12; ++i) {
            // Alpha grows with each spoke, starting at 5*255/15 = 85 for the first one.
            paint.setAlpha((i + 5) * 255 / 15);
            // The rotation comes before the draw, so the first spoke sits 30 degrees past
            // rotationDegrees; the rotations add up until restore.
            canvas.rotate(30, width * 0.5f, height * 0.5f);
            canvas.drawPath(path, paint);
        }
        canvas.restore();

    }

    @Override
    public boolean isRunning() {
        return animator.isRunning();
    }

    @Override
    public void onAnimationUpdate(@NonNull ValueAnimator animation) {
        // Integer division rounds down to a multiple of 30, for example 47 becomes 30, so the
        // spinner jumps one spoke at a time instead of turning smoothly.
        rotationDegrees = (int) animation.getAnimatedValue() / 30 * 30;
        invalidateSelf();
    }

    @Override
    public void start() {
        // The isRunning check keeps repeated start calls from adding the listener more than once.
        if (!animator.isRunning()) {
            animator.addUpdateListener(this);
            animator.start();
        }
    }

    @Override
    public void stop() {
        if (animator.isRunning()) {
            animator.removeAllListeners();
            animator.removeAllUpdateListeners();
            animator.cancel();
        }
    }
}
