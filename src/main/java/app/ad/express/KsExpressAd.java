package app.ad.express;

import android.app.Activity;
import android.util.Size;

import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;

import java.util.List;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;
import app.ad.core.LocationCallbackHolder;

/**
 * Kuaishou feed ads: position ads, handed on through onKsFeedLoaded; a code that is not a number
 * goes to the next ad.
 */
public class KsExpressAd extends BaseAd {
    public KsExpressAd(Activity activity, int position, Size size) {
        super(activity, position, size);
    }

    @Override
    protected String getAdType() {
        return "ks:EXP";
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        KsLoadManager manager = KsAdSDK.getLoadManager();
        long posId;
        try {
            posId = Long.parseLong(adId);
        } catch (NumberFormatException e) {
            posId = -1;
        }
        if (!LocationCallbackHolder.isKsInitialized() || manager == null || posId < 0) {
            startChain();
            return;
        }
        KsScene scene = new KsScene.Builder(posId).adNum(position).width(width).build();
        manager.loadConfigFeedAd(activity, scene, new KsLoadManager.FeedAdListener() {
            @Override
            public void onError(int code, String msg) {
                startChain();
            }

            @Override
            public void onFeedAdLoad(List<KsFeedAd> ads) {
                if (listener != null) listener.onKsFeedLoaded(ads);
            }
        });
    }
}
