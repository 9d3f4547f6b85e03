/*
 * Shows a single clickable image; both its URL and its click action come from the component's
 * settings. The view is built on the first createView call and returned unchanged afterwards. A
 * tap passes the whole settings JSON to ActionRouter as an action.
 */
package app.ad.page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.action.ActionRouter;
import app.device.LowerCaseJson;
import app.device.Strings;
import app.image.CacheStrategy;
import app.image.DisplayOptions;
import app.image.ImageLoader2;
import app.store.ResUtils;

public class BannerPage2 extends BaseComponent implements View.OnClickListener {
    FrameLayout rootLayout;
    ImageView imageView;

    public BannerPage2(MainAppPage mainPage, String pageTag, LowerCaseJson pageCfg){
        super(mainPage, pageTag, pageCfg);
        this.rootLayout = null;
        this.imageView = null;
    }

    @Override
    public ViewGroup createView(View parent){
        if(this.rootLayout != null) return this.rootLayout;

        this.rootLayout = (FrameLayout)this.page.inflateLayout(R.layout.store_image_frame);
        this.applyLayout(this.rootLayout);

        final String src = settings.getString("imgUrl");
        // "src" is read first; the "imgUrl" value serves only as its default.
        String imgUrl = settings.getString("src", src);
        // With no URL, the empty frame is returned and gets no click listener, so it never reaches
        // onClick.
        if(Strings.isEmpty(imgUrl)) return this.rootLayout;

        // Relies on the image frame layout having the ImageView as its first child.
        this.imageView = (ImageView)this.rootLayout.getChildAt(0);

        DisplayOptions options = DisplayOptions.withCache(CacheStrategy.ALL)
                .withPlaceholder(ResUtils.getDrawableRes(R.drawable.a));
        ImageLoader2.getInstance().display(imageView, imgUrl, options);

        this.imageView.setOnClickListener(this);
        return this.rootLayout;
    }

    @Override
    public void onClick(View view){
        // Without settings there is no action to hand over, so the tap is dropped.
        if(this.settings == null) return;
        ActionRouter.getInstance().handleAction(this.settings.getJson());
    }
}
