package xuancaiads;

import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import java.io.File;

import ad.interaction.AdLayoutBase;

/**
 * One page per image of the ad's image list, read from the cached files; a tap is the ad's click.
 */
public class CarouselAdapter extends PagerAdapter {
    private final AdLayoutBase layout;

    public CarouselAdapter(AdLayoutBase layout) {
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return layout.adData.config.imageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(container.getContext());
        File file = layout.adData.config.getSlotFile(layout.adData.config.imageList.get(position));
        if (file != null) {
            image.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        }
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        image.setOnClickListener(layout.clickListener);
        container.addView(image);
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
