package com.lorvidor.calendar.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The sun's arc of the day: a half ellipse from sunrise (left) to sunset (right) with the sun drawn
 * at the current hour; before sunrise it sits at the left end, after sunset at the right.
 */
public class ParabolaView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float fraction;

    public ParabolaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Hours of the day (0-23) of sunrise, sunset and now. */
    public void setProgress(int sunrise, int sunset, int now) {
        fraction = sunset <= sunrise ? 0 : Math.max(0, Math.min(1, (now - sunrise) / (float) (sunset - sunrise)));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = 8 * getResources().getDisplayMetrics().density;
        RectF oval = new RectF(r, r, getWidth() - r, 2 * getHeight() - r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        canvas.drawArc(oval, 180, 180, false, paint);
        double angle = Math.PI * (1 - fraction);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xFFF5B301);
        canvas.drawCircle(oval.centerX() + (float) (oval.width() / 2 * Math.cos(angle)),
                oval.centerY() - (float) (oval.height() / 2 * Math.sin(angle)), r, paint);
    }
}
