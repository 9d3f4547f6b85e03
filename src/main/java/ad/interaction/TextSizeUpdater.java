/*
 * Applies each animation frame's value as the text size of one TextView, so the animator must
 * produce Float values, which setTextSize reads as sp.
 */
package ad.interaction;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class TextSizeUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final TextView textView;
    public TextSizeUpdater(TextView textView) {
        this.textView = textView;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator animation) {
        // 设置文字大小
        float textSize = (float) animation.getAnimatedValue();
        textView.setTextSize(textSize);
    }

}
