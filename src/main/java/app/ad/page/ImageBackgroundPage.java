/*
 * Builds a FrameLayout the first time createView is called and returns that same frame on every
 * later call. When settings has "bgpic", that URL is loaded through Glide as a bitmap and set as
 * the frame's background once it is ready.
 */
package app.ad.page;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.device.LowerCaseJson;

public class ImageBackgroundPage extends BaseComponent {

    FrameLayout container = null;

    public ImageBackgroundPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);
    }

    @Override
    public ViewGroup createView(View view) {
        // Because the container is cached, the background image is requested only once for each
        // component.
        if(container != null) return container;
        container = (FrameLayout) page.inflateLayout(R.layout.r);
        if(settings.hasKeys("bgpic")) {
            String imgUrl = settings.getString("bgpic");
            Glide.with(page.getContext())
                    .asBitmap()
                    .load(imgUrl)
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // The image arrives asynchronously, so the frame shows without it
                            // until the load finishes.
                            BitmapDrawable drawableBg = new BitmapDrawable(resource);
                            container.setBackground(drawableBg);
                        }
                    });
        }
        return container;
    }

    @Override
    public boolean hasMore() {
        return true;
    }
}
