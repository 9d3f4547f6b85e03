/*
 * A LinearLayout that ignores the height it is offered and sizes itself to a bitmap's aspect
 * ratio, with that height shared among the ad's configured images.
 */
package ad.interaction;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.LinearLayout;

/**
 * 宽高等比例缩放图片展示容器
 */
public final class AspectBitmapLayout extends LinearLayout {
    public final Bitmap bitmap;
    public final AdLayoutBase adView;

    public AspectBitmapLayout(AdLayoutBase adBaseView, Context context, Bitmap bitmap) {
        super(context);
        this.adView = adBaseView;
        this.bitmap = bitmap;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Height is the width scaled by the bitmap's height-to-width ratio, then divided by the
        // image count; e.g. width 900, bitmap 1200x800 and 3 images give 900*800/1200/3 = 200. An
        // empty image list or a zero-width bitmap throws ArithmeticException.
        int height = width * bitmap.getHeight() / bitmap.getWidth() / adView.adData.config.imageList.size();

        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
