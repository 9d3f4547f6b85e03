/*
 * Maps a page item's "type" string to a BaseComponent for MainAppPage.update. Creators added
 * through register are asked first, in registration order, and the first non-null result wins, so
 * a creator can replace any built-in type. Otherwise a fixed table of type names picks the class,
 * and an unknown type yields null.
 */
package com.lorvidor.storelib.page;

import app.device.LowerCaseJson;
import app.ad.page.ExtraParamPage;
import app.ad.page.NativeAdItemView;
import app.ad.page.NativeAdPage;
import app.ad.page.AdFeedListView;
import app.ad.page.RefreshPage;
import app.ad.page.ScrollPage;
import app.ad.page.InterstitialAdPage;
import app.ad.page.WebPage;
import app.ad.page.InterstitialAdPage2;
import app.ad.page.RewardVideoAdPage;
import app.ad.page.ImageBackgroundPage;
import app.ad.page.AdVideoPage;
import app.ad.page.ExpandableListPage;
import app.ad.page.SplashAdPage;
import app.ad.page.BannerPage;
import app.ad.page.RecyclerPage;
import app.ad.page.NewsPage;
import app.ad.page.FramePage;
import app.ad.page.NewsListPage;
import app.ad.page.RecyclerPage2;
import app.ad.page.BannerPage2;
import app.ad.page.SettingsListPage;
import app.ad.page.FooterPage;
import app.ad.page.AppItemPage;
import app.ad.page.DownloadListView;
import app.ad.page.TitleHeaderView;
import app.ad.page.ProgressFooterView;

import com.lorvidor.storelib.page.list.base.BaseComponent;

import java.util.ArrayList;
import java.util.List;

public class PageFactory {

    /**
     * Single instance built eagerly; getInstance always returns it, so registered creators apply
     * to every page.
     */
    static PageFactory instance = new PageFactory();

    /**
     * Registration order is query order; the list only grows, since nothing here removes a
     * creator.
     */
    List<PageCreator> creators = new ArrayList<>();

    public static PageFactory getInstance() {
        return instance;
    }


    /**
     * Returns null for a null item. The type is lower-cased with Locale.ROOT, so matching ignores
     * case and the device locale; for example "DataList" becomes "datalist" and yields
     * AdFeedListView unless a creator claims it first. A missing type defaults to the empty
     * string, which no built-in entry matches.
     */
    public BaseComponent createPage(MainAppPage page, LowerCaseJson appItem) {
        if (appItem == null) {
            return null;
        }
        String type = appItem.getString("type", "").toLowerCase(java.util.Locale.ROOT);
        for (PageCreator creator : creators) {
            // Creators receive the already lower-cased type and return null to decline.
            BaseComponent basePage = creator.create(page, type, appItem);
            if (basePage != null) {
                return basePage;
            }
        }
        if (type.equals("datalist")) {
            return new AdFeedListView(page, type, appItem);
        }
        if (type.equals("applist")) {
            return new DownloadListView(page, type, appItem);
        }
        if (type.equals("newslist")) {
            return new NewsListPage(page, type, appItem);
        }
        if (type.equals("appitem")) {
            return new AppItemPage(page, type, appItem);
        }
        if (type.equals("newsitem")) {
            return new NewsPage(page, type, appItem);
        }
        if (type.equals("aditem")) {
            return new NativeAdItemView(page, type, appItem);
        }
        if (type.equals("appnext")) {
            return new TitleHeaderView(page, type, appItem);
        }
        if (type.equals("appicons")) {
            return new RecyclerPage2(page, type, appItem);
        }
        // Both "appitems" and "layout" produce a FooterPage.
        if (type.equals("appitems")) {
            return new FooterPage(page, type, appItem);
        }
        if (type.equals("refresh")) {
            return new RefreshPage(page, type, appItem);
        }
        if (type.equals("banner")) {
            return new BannerPage(page, type, appItem);
        }
        if (type.equals("image")) {
            return new BannerPage2(page, type, appItem);
        }
        if (type.equals("scrollview")) {
            return new ScrollPage(page, type, appItem);
        }
        if (type.equals("layout")) {
            return new FooterPage(page, type, appItem);
        }
        if (type.equals("framelayout")) {
            return new ImageBackgroundPage(page, type, appItem);
        }
        if (type.equals("menuicons")) {
            return new RecyclerPage(page, type, appItem);
        }
        if (type.equals("adbanner")) {
            return new NativeAdPage(page, type, appItem);
        }
        if (type.equals("adinter2")) {
            return new InterstitialAdPage(page, type, appItem);
        }
        if (type.equals("adinter")) {
            return new InterstitialAdPage2(page, type, appItem);
        }
        if (type.equals("adsplash")) {
            return new SplashAdPage(page, type, appItem);
        }
        if (type.equals("webview")) {
            return new WebPage(page, type, appItem);
        }
        if (type.equals("advideo")) {
            return new RewardVideoAdPage(page, type, appItem);
        }
        if (type.equals("adshortvideo")) {
            return new AdVideoPage(page, type, appItem);
        }
        if (type.equals("frame")) {
            return new FramePage(page, type, appItem);
        }
        if (type.equals("progress")) {
            return new ProgressFooterView(page, type, appItem);
        }
        if (type.equals("grouplist")) {
            return new ExpandableListPage(page, type, appItem);
        }
        if (type.equals("setup")) {
            return new SettingsListPage(page, type, appItem);
        }
        if (type.equals("dataset")) {
            return new ExtraParamPage(page, type, appItem);
        }
        // Null here makes update skip the item.
        return null;
    }

    /**
     * Ignores null and any creator already registered, compared with equals, so registering the
     * same creator twice does not make it run twice.
     */
    public void register(PageCreator creator) {
        if (creator == null) {
            return;
        }
        if (creators.contains(creator)) {
            return;
        }
        creators.add(creator);
    }

    /**
     * Implemented by callers to add or override types; returning null passes the item on to the
     * next creator and then to the built-in table.
     */
    public interface PageCreator {
        BaseComponent create(MainAppPage page, String type, LowerCaseJson appItem);
    }

}
