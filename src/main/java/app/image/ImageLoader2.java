package app.image;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

/**
 * Shows images from URLs in image views, through Glide.
 */
public class ImageLoader2 {
    private static final ImageLoader2 instance = new ImageLoader2();

    public static ImageLoader2 getInstance() {
        return instance;
    }

    public void display(ImageView view, String url, DisplayOptions options) {
        displayWithPlaceholder(view, url, options.placeholder, options.strategy);
    }

    public void load(ImageView view, String url, DisplayOptions options) {
        display(view, url, options);
    }

    public void displayWithPlaceholder(ImageView view, String url, Drawable placeholder, CacheStrategy strategy) {
        DiskCacheStrategy disk = strategy == CacheStrategy.ALL ? DiskCacheStrategy.ALL
                : strategy == CacheStrategy.RESOURCE ? DiskCacheStrategy.RESOURCE : DiskCacheStrategy.NONE;
        Glide.with(view).load(url).placeholder(placeholder).error(placeholder).diskCacheStrategy(disk).into(view);
    }
}
