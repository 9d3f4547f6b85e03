/*
 * Shows one app as a full row: icon, name, a combined category/size/downloads line, a short
 * description and a download button. update reads the app id from the "aid" setting and fills the
 * row from AppEntry. The position it checks is not set in this class, so it reflects the
 * superclass state after super.update. onLoadData opens the bound app through ActionRouter.
 */
package app.ad.page;

import android.annotation.SuppressLint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvidor.storelib.R;
import com.lorvidor.storelib.page.MainAppPage;
import com.lorvidor.storelib.page.view.DownAppButton;
import com.lorvidor.storelib.widget.RadiusImageView;

import app.action.ActionRouter;
import app.device.LowerCaseJson;
import app.device.NumberFormatter;
import app.download.AppEntry;
import app.download.AppInfo2;
import app.image.CacheStrategy;
import app.image.DisplayOptions;
import app.image.ImageLoader2;
import app.page.LayoutPage;
import app.store.ResUtils;

@SuppressLint("NotifyDataSetChanged,SetTextI18n")
public class AppItemPage extends LayoutPage {
    static int layoutRes = R.layout.store_app_row;
    RadiusImageView icon;
    DownAppButton downButton;
    TextView nameView;
    TextView infoView;
    TextView sizeView;

    int appId;

    public AppItemPage(MainAppPage mainPage, String pageTag, LowerCaseJson pageCfg){
        super(mainPage, pageTag, pageCfg, layoutRes);
        this.appId = -1;
    }

    @Override
    public void onLoadData(){
        // Uses the id from the last update; before any update, appId is -1.
        final AppInfo2 app = AppEntry.getAt(this.appId);
        if(app == null) return;

        ActionRouter.getInstance().openApp(app.apkName, app.appName);
    }

    @Override
    public ViewGroup createView(View parent){
        // The lookups below run only when super.createView returns null, and they rely on
        // this.container already being set at that point.
        if(super.createView(parent) != null) return this.container;

        this.icon = (RadiusImageView) this.container.findViewById(R.id.j);
        this.nameView = (TextView)this.container.findViewById(R.id.n);
        this.infoView = (TextView)this.container.findViewById(R.id.s);
        this.sizeView = (TextView)this.container.findViewById(R.id.g);
        this.downButton = (DownAppButton)this.container.findViewById(R.id.f);
        this.downButton.bindPage(this.page, false);

        this.update(this.settings);
        return this.container;
    }

    @Override
    public void update(LowerCaseJson settings){
        // Runs first because position, checked below, is only maintained by the superclass.
        super.update(settings);

        if(settings == null) return;

        this.appId = settings.getInt("aid", -1);
        // Stops with the previous contents shown when either the position or the "aid" value is
        // negative.
        if(this.position < 0 || this.appId < 0) return;

        final AppInfo2 app = AppEntry.getAt(this.appId);
        if(app == null) return;

        app.reportStatus(1);

        this.downButton.bindAppIdAndRefresh(this.appId);

        this.nameView.setText(app.appName);
        // Joins the category, the formatted size and the formatted download count with " / ", and
        // appends a Chinese "downloads" suffix to the count.
        this.infoView.setText(app.categoryName + " / " + NumberFormatter.formatSize(app.fileSize) +
                              " / " + NumberFormatter.formatCount(app.appDownCount) + "次下载");
        this.sizeView.setText(app.shortDesc);

        DisplayOptions options = DisplayOptions.withCache(CacheStrategy.ALL)
                .withPlaceholder(ResUtils.getDrawableRes(R.drawable.a));
        ImageLoader2.getInstance().display(this.icon, app.iconUrl, options);
    }
}
