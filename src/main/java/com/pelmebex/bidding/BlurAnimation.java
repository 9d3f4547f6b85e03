/*
 * Sets a blurred, optionally tinted copy of sourceBitmap as the view's background. prepare and
 * start2 do nothing and all the work happens in finish, so sourceBitmap must be assigned before
 * finish runs.
 */
package com.pelmebex.bidding;

import android.animation.FloatEvaluator;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

public class BlurAnimation extends ViewAnimatorBase {

    public Bitmap sourceBitmap;
    public FloatEvaluator evaluator = new FloatEvaluator();

    public boolean applyTint;
    public int tintColor;

    public BlurAnimation(View view, int tintColor) {
        super(view, 0);
        // Tinting starts off even though a tint color is given; applyTint must be set to true to
        // use it.
        applyTint = false;
        this.tintColor = tintColor;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void start2() {
    }

    @Override
    public void finish() {
        // Blurs through ScreenUtil.doBlur and wraps the result in a BitmapDrawable with the view's
        // resources.
        Bitmap bitmap = ScreenUtil.doBlur(view.getContext(), sourceBitmap, 10.0F, true);
        Drawable drawable = new BitmapDrawable(view.getResources(), bitmap);
        if (applyTint) {
            // SRC_OVER draws the tint color on top of the blurred image.
            drawable.setColorFilter(tintColor, PorterDuff.Mode.SRC_OVER);
        }
        view.setBackground(drawable);
    }
}
