/*
 * An ImageView that, when given an aspectRatio attribute, forces its height to its measured width
 * divided by that ratio.
 */
package com.lorvidor.calendar.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.lorvidor.calendar.R;

public class ScaleImageView extends ImageView {
    private float aspectRatio;

    public ScaleImageView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScaleImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.b);
        // The default of 0 means no ratio, which leaves normal ImageView measuring in place.
        aspectRatio = typedArray.getFloat(R.styleable.b_aspectRatio, 0F);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        if (aspectRatio != 0) {
            // The ratio is width over height: a width of 300 with ratio 1.5 gives an exact height
            // of 200. The width spec passes through unchanged.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (widthSize / aspectRatio), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
