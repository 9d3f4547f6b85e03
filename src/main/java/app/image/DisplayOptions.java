package app.image;

import android.graphics.drawable.Drawable;

/**
 * A cache strategy and the drawable shown until the image arrives (and when it fails).
 */
public class DisplayOptions {
    final CacheStrategy strategy;
    Drawable placeholder;

    private DisplayOptions(CacheStrategy strategy) {
        this.strategy = strategy;
    }

    public static DisplayOptions withCache(CacheStrategy strategy) {
        return new DisplayOptions(strategy);
    }

    public static DisplayOptions create(CacheStrategy strategy) {
        return new DisplayOptions(strategy);
    }

    public static DisplayOptions withCacheStrategy(CacheStrategy strategy) {
        return new DisplayOptions(strategy);
    }

    public static DisplayOptions forStrategy(CacheStrategy strategy) {
        return new DisplayOptions(strategy);
    }

    public DisplayOptions withPlaceholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public DisplayOptions placeholder(Drawable drawable) {
        placeholder = drawable;
        return this;
    }

    public DisplayOptions loading(Drawable drawable) {
        placeholder = drawable;
        return this;
    }
}
