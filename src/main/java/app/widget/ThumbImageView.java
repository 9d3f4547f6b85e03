package app.widget;

import android.content.Context;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A screenshot thumbnail on the app detail page.
 */
public class ThumbImageView extends AppCompatImageView {
    public ThumbImageView(Context context) {
        super(context);
    }
}
