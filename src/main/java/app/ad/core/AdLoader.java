/*
 * Builds fallback chains of ads from several ad platforms for one slot. A caller gets the
 * singleton, turns a config's codeId value into a list of "platform:code" entries with
 * parseCodeIds, and then calls one of the load methods. Each load method passes loadAds a creator
 * lambda that maps a platform name to the matching feed, express, splash, interstitial or native
 * ad class. loadAds finds an Activity and clears the container. It then configures and links one
 * BaseAd for each usable entry, in list order, and finally gives the listener to the head of the
 * chain.
 */
package app.ad.core;

import android.app.Activity;
import android.content.Context;
import android.util.Size;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lorvidor.storelib.page.list.base.BaseComponent;
import com.qq.e.ads.nativ.NativeExpressADView;

import app.ad.banner.CsjBannerAd;
import app.ad.banner.GdtBannerAd;
import app.ad.banner.XcBannerAd;
import app.device.LowerCaseJson;
import app.device.Strings;

import app.ad.express.CsjExpressAd;
import app.ad.express.GdtExpressAd;
import app.ad.express.KsExpressAd;
import app.ad.express.XcExpressAd;

import app.ad.activity.CsjActivityAd;
import app.ad.activity.GdtActivityAd;
import app.ad.activity.KsActivityAd;
import app.ad.activity.XcActivityAd;

import app.ad.interstitial.CsjInterstitialAd;
import app.ad.interstitial.GdtInterstitialAd;

import app.splash.ad.CsjSplashLoader;
import app.splash.ad.GdtSplashLoader;
import app.splash.ad.KsSplashLoader;
import app.splash.ad.XcSplashLoader;

import ad.model.ExpressAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdLoader {

    /**
     * Callback base with empty bodies, so a caller overrides only the events it needs;
     * BaseAd.startChain passes this same listener object down the chain.
     */
    public static class AdListener {
        public void onAdClosed() { }
        public void onAdFailed() { }
        public void onAdSkipped() { }
        public void onAdExposed() { }
        public void onNativeExpressLoaded(List<NativeExpressADView> list) { }
        public void onAdLoaded(ExpressAd ad) { }
        public void onAdsLoaded(List<ExpressAd> ads) { }
        public void onKsFeedLoaded(List<KsFeedAd> ads) { }
        public void onTtExpressLoaded(List<TTNativeExpressAd> ads) { }
        public void onAdStart(){};
    }

    /**
     * Maps a lowercased platform name to a new, unconfigured ad, or to null for a name this ad
     * kind does not support, which makes loadAds skip that entry.
     */
    interface AdCreator {
        BaseAd create(String param);
    }

    /**
     * Eagerly created singleton; the class has no other fields, so all callers share one stateless
     * loader.
     */
    private static final AdLoader instance = new AdLoader();

    private AdLoader() { }

    public static AdLoader getInstance() {
        return instance;
    }

    /**
     * Feed ads render into the given container; only gdt, csj and xc are known, and any other name
     * yields null.
     */
    private static BaseAd createFeedAd(BaseComponent container, Size size, String param) {
        if (param.equals("gdt")) {
            return new GdtBannerAd(container, size);
        } else if (param.equals("csj")) {
            return new CsjBannerAd(container, size);
        } else if (param.equals("xc")){
            return new XcBannerAd(container, size);
        }
        return null;
    }

    /**
     * Express ads accept gdt, csj, xc and ks; position and size pass straight to the platform
     * class.
     */
    private static BaseAd createExpressAd(Activity activity, int position, Size size, String param) {
        if (param.equals("gdt")) {
            return new GdtExpressAd(activity, position, size);
        } else if (param.equals("csj")) {
            return new CsjExpressAd(activity, position, size);
        } else if (param.equals("xc")) {
            return new XcExpressAd(activity, position, size);
        } else if (param.equals("ks")) {
            return new KsExpressAd(activity, position, size);
        }
        return null;
    }

    /**
     * Used by loadSplashAds; accepts gdt, csj, xc and ks.
     */
    private static BaseAd createActivityAd(Activity activity, String param) {
        if (param.equals("gdt")) {
            return new GdtActivityAd(activity);
        } else if (param.equals("csj")) {
            return new CsjActivityAd(activity);
        } else if (param.equals("xc")) {
            return new XcActivityAd(activity);
        } else if (param.equals("ks")) {
            return new KsActivityAd(activity);
        }
        return null;
    }

    /**
     * Only gdt and csj have interstitial classes, so ks or xc entries are skipped for
     * interstitials.
     */
    private static BaseAd createInterstitialAd(Activity activity, String param) {
        if (param.equals("gdt")) {
            return new GdtInterstitialAd(activity);
        } else if (param.equals("csj")) {
            return new CsjInterstitialAd(activity);
        }
        return null;
    }

    /**
     * Native ads reuse the splash loaders; platformSize goes to ks, csj and xc, only csj also
     * takes size, and gdt takes neither.
     */
    private static BaseAd createNativeAd(BaseComponent container, Size platformSize, Size size, String param) {
        BaseAd ad = null;
        switch (param) {
            case "ks":
                ad = new KsSplashLoader(container, platformSize);
                break;
            case "gdt":
                ad = new GdtSplashLoader(container);
                break;
            case "csj":
                ad = new CsjSplashLoader(container, platformSize, size);
                break;
            case "xc":
                ad = new XcSplashLoader(container, platformSize);
                break;
        }

        if(ad == null){
            return null;
        }
        return ad;
    }

    /**
     * Splits the codeId value on semicolons and drops empty pieces, so "gdt:1;;csj:2" gives
     * [gdt:1, csj:2]. Returns null when Strings.isEmpty rejects the value, which loadAds treats as
     * nothing to load. With random set to true, the list is shuffled again on every call, so the
     * fallback order changes too.
     */
    public List<String> parseCodeIds(LowerCaseJson param) {
        String codeIdStr = param.getString("codeId");
        if (Strings.isEmpty(codeIdStr)) {
            return null;
        }
        String[] codeIds = codeIdStr.split(";");
        List<String> codes = new ArrayList<>();
        for (String str : codeIds) {
            if (!Strings.isEmpty(str)) {
                codes.add(str);
            }
        }
        if (param.getBoolean("random", false)) {
            Collections.shuffle(codes);
        }
        return codes;
    }

    protected void loadAds(Activity activity, BaseComponent container, String slotId, List<String> codeIds, AdListener adListener, AdCreator creator) {
        // At least one of activity and container is needed; a null or empty code list loads
        // nothing and leaves the container untouched.
        if (container == null && activity == null) {
            return;
        }
        if (codeIds == null || codeIds.isEmpty()) {
            return;
        }

        // Container-based loads take the Activity from the container view's context and stop if
        // that context is not an Activity.
        if (activity == null) {
            Context context = container.getContainer().getContext();
            if (!(context instanceof Activity)) {
                return;
            }
            activity = (Activity) context;
        }

        // Clears views left by a previous load before the new chain fills the container.
        if (container != null) {
            container.getContainer().removeAllViews();
        }

        // Each "platform:code" entry becomes an ad; the ads are linked into a fallback chain
        BaseAd head = null;
        BaseAd curr = null;
        for (int i = 0; i < codeIds.size(); i++) {
            // The limit of 2 keeps any further colons in the code: "csj:a:b" gives platform csj
            // and code "a:b". Entries without a colon are skipped.
            String[] parts = codeIds.get(i).split(":", 2);
            if (parts.length != 2) {
                continue;
            }
            // Lowercased, so "GDT" and "gdt" reach the same creator branch.
            String platform = parts[0].toLowerCase();
            BaseAd adLoader = creator.create(platform);
            if (adLoader == null) {
                continue;
            }

            // last marks only the entry at the final index of codeIds; if that entry is skipped,
            // no created ad is marked last.
            boolean last = i == codeIds.size() - 1;
            adLoader.configure(slotId, parts[1], last);

            // Links the previous ad to this one, so the chain follows list order with skipped
            // entries left out.
            if (curr != null) {
                curr.setNext(adLoader);
            }
            if (head == null) {
                head = adLoader;
                curr = head;
            } else {
                curr = adLoader;
            }
        }

        // Only the head gets the listener here; BaseAd.startChain hands it on to the next link. If
        // no entry produced an ad, this method calls no listener at all.
        if (head != null) {
            head.setListener(adListener);
        }
    }


    protected void loadAdsForActivity(Activity activity, String slotId, List<String> codeIds, AdListener adListener, AdCreator creator) {
        loadAds(activity, null, slotId, codeIds, adListener, creator);
    }

    protected void loadAdsForContainer(BaseComponent container, String slotId, List<String> codeIds, AdListener adListener, AdCreator creator) {
        loadAds(null, container, slotId, codeIds, adListener, creator);
    }

    /**
     * Feed and native loads are container-based; express, splash and interstitial loads are
     * activity-based.
     */
    public void loadFeedAds(BaseComponent container, String id, List<String> codeIds, Size size, AdListener adListener) {
        loadAdsForContainer(container, id, codeIds, adListener, (param) -> createFeedAd(container, size, param));
    }

    public void loadExpressAds(Activity activity, String id, List<String> codeIds, int position, Size size, AdListener adListener) {
        loadAdsForActivity(activity, id, codeIds, adListener, (param) -> createExpressAd(activity, position, size, param));
    }

    public void loadSplashAds(Activity activity, String id, List<String> codeIds, AdListener adListener) {
        loadAdsForActivity(activity, id, codeIds, adListener, (param) -> createActivityAd(activity, param));
    }

    public void loadInterstitialAds(Activity activity, String id, List<String> codeIds, AdListener adListener) {
        loadAdsForActivity(activity, id, codeIds, adListener, (param) -> createInterstitialAd(activity, param));
    }

    public void loadNativeAds(BaseComponent container, String id, List<String> codeIds, Size platform, Size size, AdListener adListener) {
        loadAdsForContainer(container, id, codeIds, adListener, (param) -> createNativeAd(container, platform, size,  param));
    }
}
