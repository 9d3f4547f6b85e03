package xuancaiads;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.viewpager.widget.ViewPager;

/**
 * The image carousel of a multi-image ad. With fitMode 0 its height follows the first image's
 * aspect ratio; otherwise it fills the height it is given.
 */
public class CarouselView extends ViewPager {
    private final int fitMode;
    private final Bitmap first;

    public CarouselView(Context context, int fitMode, Bitmap first) {
        super(context);
        this.fitMode = fitMode;
        this.first = first;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fitMode == 0 && first != null && first.getWidth() > 0) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(width * first.getHeight() / first.getWidth(), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
