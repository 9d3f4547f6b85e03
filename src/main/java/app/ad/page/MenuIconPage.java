/*
 * One menu entry: an icon and a title bound from JSON settings, and openLink passes those settings
 * to ActionRouter. createView inflates or adopts the row once and looks up the two views. update
 * rebinds them and may be called again with new settings, as RecyclerPage does for each row; it
 * uses the views, so it must follow the first createView.
 */
package app.ad.page;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.lorvidor.storelib.widget.RadiusImageView;

import app.action.ActionRouter;
import app.device.DisplayUtil;
import app.device.LowerCaseJson;
import app.device.Strings;
import app.image.CacheStrategy;
import app.image.DisplayOptions;
import app.image.ImageLoader2;
import app.store.ResUtils;

public class MenuIconPage extends BaseComponent {
    @Override
    public int getViewType() {
        return layoutRes;
    }
    public MenuIconPage(MainAppPage page, String name, LowerCaseJson settings) {
        super(page, name, settings);

    }
    /**
     * Static, so RecyclerPage can use the same layout for its rows.
     */
    static int layoutRes = R.layout.w;
    LinearLayout rootView = null;
    RadiusImageView iconImage;
    public TextView titleText;
    public void openLink() {
        ActionRouter.getInstance().handleAction(settings.getJson());
    }
    @Override
    @SuppressLint("CutPasteId")
    public ViewGroup createView(View view) {
        // Later calls rebind the current settings into the existing views instead of inflating
        // again.
        if(rootView != null) {
            update(settings);
            return rootView;
        }
        if(view != null)
            rootView = (LinearLayout) view;
        else
            rootView = (LinearLayout) page.inflateLayout(layoutRes);
        applyLayout(rootView);
        iconImage = (RadiusImageView) rootView.findViewById(R.id.N);
        titleText = (TextView) rootView.findViewById(R.id.O);
        update(settings);
        applyTextStyle(titleText);
        return rootView;
    }
    @Override
    public void update(LowerCaseJson settings) {
        if(settings== null)
            return;
        // Replaces the settings used later by openLink and getInt; an instance built with null
        // settings first gets them here.
        if(this.settings!=settings)
            this.settings = settings;
        // Width is in dp with 50 as the default; height is passed as a raw value, -2
        // (WRAP_CONTENT) by default.
        if(hasParam("imgWidth|imgHeight")) {
            int width= DisplayUtil.dpToPx( getInt("imgWidth", 50));
            int height = getInt("imgHeight",-2);
            ViewGroup.LayoutParams lp = iconImage.getLayoutParams();
            lp.width = width;
            lp.height = height;
            iconImage.setLayoutParams(lp);
        }
        String title = this.settings.getString("name", "");
        String imgUrl = this.settings.getString("imgUrl", "");
        // src wins over imgUrl; with neither the icon is hidden.
        String imgSrc = this.settings.getString("src", imgUrl);
        titleText.setText(title);

        if(Strings.isEmpty(imgSrc)) {
            iconImage.setVisibility(View.GONE);
        } else {
            iconImage.setVisibility(View.VISIBLE);
            DisplayOptions options = DisplayOptions.create(CacheStrategy.ALL).placeholder(ResUtils.getDrawableRes(R.drawable.a));
            ImageLoader2.getInstance().display(iconImage, imgSrc, options);
        }

    }
}
