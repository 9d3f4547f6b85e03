/*
 * Shows one app as an icon tile with its name and size, bound to an app id through a settings
 * object that holds "pos" and "aid". createView builds or adopts the tile view once. It shows
 * either a download button or a checkbox, depending on whether the host page is in select mode,
 * and then calls update; later createView calls only re-run update. update looks the app up in
 * AppEntry and fills in the text and icon; in select mode it also sets the checkbox from the page.
 * toggleCheck handles taps: it opens the app in normal mode, or flips the app's mark on the page
 * in select mode.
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
import com.lorvidor.storelib.page.view.DownAppButton;
import com.lorvidor.storelib.widget.RadiusImageView;
import com.lorvidor.storelib.widget.SmoothCheckBox;

import app.action.ActionRouter;
import app.device.LowerCaseJson;
import app.device.NumberFormatter;
import app.download.AppEntry;
import app.download.AppInfo2;
import app.image.CacheStrategy;
import app.image.DisplayOptions;
import app.image.ImageLoader2;
import app.store.ResUtils;

@SuppressLint("NotifyDataSetChanged,SetTextI18n")
public class AppIconItem extends BaseComponent {
    /**
     * The layout resource also serves as the view type, so adapters such as RecyclerPage2 can
     * return it from getItemViewType2.
     */
    static int layoutRes = R.layout.store_app_icon;
    LinearLayout rootView;
    RadiusImageView icon;
    DownAppButton downButton;
    SmoothCheckBox checkBox;
    public TextView nameView;
    public TextView infoView;

    int position;
    int appId;

    public AppIconItem(MainAppPage mainPage, String pageTag, LowerCaseJson pageCfg){
        super(mainPage, pageTag, pageCfg);
        this.rootView = null;
        // -1 means not bound yet; update stops early on any negative pos or aid.
        this.position = -1;
        this.appId = -1;
    }

    @Override
    public int getViewType(){
        return layoutRes;
    }

    @SuppressLint("CutPasteId")
    @Override
    public ViewGroup createView(View parent){
        // A second call on the same item skips all view lookups and only rebinds the current
        // settings.
        if(this.rootView != null){
            this.update(this.settings);
            return this.rootView;
        }

        // When an adapter passes its holder view, that view becomes the root and must be a
        // LinearLayout with the same child ids; otherwise the layout is inflated here.
        if(parent != null) this.rootView = (LinearLayout)parent;
        else this.rootView = (LinearLayout)this.page.inflateLayout(layoutRes);

        this.applyLayout(this.rootView);
        this.icon = (RadiusImageView) this.rootView.findViewById(R.id.j);

        this.nameView = (TextView)this.rootView.findViewById(R.id.n);
        this.infoView = (TextView)this.rootView.findViewById(R.id.t);

        this.downButton = (DownAppButton) this.rootView.findViewById(R.id.f);
        this.checkBox = (SmoothCheckBox) this.rootView.findViewById(R.id.y);
        // The checkbox takes no clicks itself, so a tap reaches the list's item click, which calls
        // toggleCheck.
        this.checkBox.setClickable(false);

        this.downButton.bindPage(this.page, false);

        if(this.page.pageInfo.forSelect){
            this.downButton.setVisibility(View.GONE);
            this.checkBox.setVisibility(View.VISIBLE);
        }
        else{
            this.downButton.setVisibility(View.VISIBLE);
            this.checkBox.setVisibility(View.GONE);
        }

        this.update(this.settings);
        return this.rootView;
    }

    @Override
    public void update(LowerCaseJson settings){
        if(settings == null) return;

        if(this.settings != settings){
            this.settings = settings;
        }

        // Both keys are required; if either is missing, the tile keeps its previous text and icon.
        this.position = settings.getInt("pos", -1);
        this.appId = settings.getInt("aid", -1);
        if(this.position < 0 || this.appId < 0) return;

        // The button is bound before the AppEntry lookup, so it follows the id even when no app
        // info is found for it.
        downButton.bindAppIdAndRefresh(this.appId);

        final AppInfo2 app = AppEntry.getAt(this.appId);
        if(app == null) return;

        app.reportStatus(1);

        nameView.setText(app.appName);
        infoView.setText(NumberFormatter.formatSize(app.fileSize));

        DisplayOptions options = DisplayOptions.withCache(CacheStrategy.ALL)
                .withPlaceholder(ResUtils.getDrawableRes(R.drawable.a));
        ImageLoader2.getInstance().display(icon, app.iconUrl, options);

        // In select mode, pageIndex 1 checks the box and passes the package name to onLoadError.
        // pageIndex -1 unchecks it and passes the name to onUrlChanged. Any other value shows
        // whatever shouldIntercept returns for that package.
        if(this.page.pageInfo.forSelect){
            if(this.page.pageIndex == 1){
                this.checkBox.setChecked(true);
                this.page.onLoadError(app.apkName);
            }
            else if(this.page.pageIndex == -1){
                this.checkBox.setChecked(false);
                this.page.onUrlChanged(app.apkName);
            }
            else{
                this.checkBox.setChecked(this.page.shouldIntercept(app.apkName));
            }
        }
    }

    /**
     * Uses the appId set by the last update; while it is still -1, the outcome depends on what
     * AppEntry.getAt returns for -1.
     */
    public void toggleCheck(){
        if(!this.page.pageInfo.forSelect){
            final AppInfo2 app = AppEntry.getAt(this.appId);
            if(app == null) return;
            ActionRouter.getInstance().openApp(app.apkName, app.appName);
            return;
        }

        AppInfo2 app = AppEntry.getAt(this.appId);
        if(app == null){
            checkBox.setChecked(false);
            return;
        }
        boolean isChecked = false;
        // When shouldIntercept is true, a tap calls onUrlChanged and clears the box. Otherwise it
        // calls onLoadError and checks the box, so repeated taps alternate between the two page
        // calls.
        if(this.page.shouldIntercept(app.apkName)){
            this.page.onUrlChanged(app.apkName);
            isChecked = false;
        }
        else{
            this.page.onLoadError(app.apkName);
            isChecked = true;
        }
        checkBox.setChecked(isChecked, isChecked);
    }
}
