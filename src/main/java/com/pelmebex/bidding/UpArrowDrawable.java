/*
 * Draws a filled arrow in the paint colour, with its tip at the bottom centre, its wings reaching
 * the left and right edges at half height, and its shaft running up to the top edge, cached as a
 * Path per bounds size.
 */
package com.pelmebex.bidding;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

public class UpArrowDrawable extends ColorBackgroundDrawable {

    public int cachedWidth = 0, cachedHeight = 0;
    public final Path arrowPath = new Path();

    public UpArrowDrawable() {
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        int width = bounds.width(), height = bounds.height();

        // The path is rebuilt only when the bounds size changes, and reused otherwise.
        if (cachedWidth != width || cachedHeight != height) {

            // Shaft and wing thickness is width*30/225 in integer math, for example width 225
            // gives 30 and width 100 gives 13.
            int size = width * 30 / 225;

            arrowPath.reset();
            // 0.70710677 is the square root of one half, that is sin 45 degrees: src2target steps
            // size along a 45-degree line, and target2last is size divided by that factor.
            float src2target = size * 0.70710677f;
            float target2last = size / 0.70710677f;

            arrowPath.moveTo(width * 0.5f, height);
            arrowPath.lineTo(0, height * 0.5f);
            arrowPath.lineTo(src2target, height * 0.5f - src2target);
            // The inner edge of the left wing meets the shaft's left side here, set back from the
            // bottom by target2last plus half of size.
            arrowPath.lineTo(width * 0.5f - size * 0.5f, height - target2last - size * 0.5f);
            arrowPath.lineTo(width * 0.5f - size * 0.5f, 0);
            arrowPath.lineTo(width * 0.5f + size * 0.5f, 0);
            arrowPath.lineTo(width * 0.5f + size * 0.5f, height - target2last - size * 0.5f);
            arrowPath.lineTo(width - src2target, height * 0.5f - src2target);
            arrowPath.lineTo(width, height * 0.5f);
            arrowPath.close();

            cachedWidth = width;
            cachedHeight = height;
        }

        canvas.drawPath(arrowPath, paint);
    }
}
