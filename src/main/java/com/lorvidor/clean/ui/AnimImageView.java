package com.lorvidor.clean.ui;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An ImageView that starts its drawable or background when it is an animation. */
public class AnimImageView extends ImageView {
    public AnimImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setBackgroundResource(int resid) {
        super.setBackgroundResource(resid);
        start(getBackground());
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        start(getDrawable());
    }

    private static void start(Drawable d) {
        if (d instanceof Animatable) ((Animatable) d).start();
    }
}
