package drawable;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

/**
 * A button's pill background: a fill and a stroke, each a colour list that follows the button's state.
 */
public class ButtonDrawable extends GradientDrawable {

    public static ButtonDrawable fromAttributes(Context context, AttributeSet attrs) {
        return new ButtonDrawable();
    }

    public void applyFill(ColorStateList colors) {
        setColor(colors);
    }

    public void applyStroke(int width, ColorStateList colors) {
        setStroke(width, colors);
    }

    @Override
    protected void onBoundsChange(Rect r) {
        super.onBoundsChange(r);
        setCornerRadius(Math.min(r.width(), r.height()) / 2f);
    }
}
