/*
 * Click handler for SplashAdView: it logs the session's autoPlay flag, notifies the render
 * listener (if set) with the session container, then passes the click to the ad data.
 */
package ad.interaction;

import android.view.View;

import ad.model.AdData2;
import ad.model.ExpressAd;

public final class TextAdClickListener implements View.OnClickListener {
    public final SplashAdView host;

    // 构造方法 - 初始化持有者引用
    public TextAdClickListener(SplashAdView splashAdView) {
        host = splashAdView;
    }

    @Override
    public final void onClick(View view) {
        Logger.log("111>>>>>>>>>>>>>>>" + host.host.autoPlay);
        // The splash view's host field holds the InteractionAd session; the ad data cast below
        // requires an AdInfo2.
        InteractionAd helper = host.host;
        ExpressAd.ExpressAdListener listener = helper.renderListener;
        if (listener != null) {
            listener.onAdClicked(helper.container, 0);
        }
        AdData2 adData = helper.adData;
        ((AdInfo2) adData).onClick(helper);
    }
}
