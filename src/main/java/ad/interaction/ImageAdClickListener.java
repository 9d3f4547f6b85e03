/*
 * Click handler for FullScreenAdView: it logs the session's autoPlay flag, tells the render
 * listener (if one is set) about the click on the session container, then hands the click to the
 * ad data.
 */
package ad.interaction;

import android.view.View;

import ad.model.AdData2;
import ad.model.ExpressAd;

public final class ImageAdClickListener implements View.OnClickListener {
    public final FullScreenAdView host;

    public ImageAdClickListener(FullScreenAdView fullScreenAdView) {
        host = fullScreenAdView;
    }

    @Override
    public final void onClick(View view) {
        Logger.log("111>>>>>>>>>>>>>>>" + host.adSession.autoPlay);
        // 处理广告点击事件
        InteractionAd helper = host.adSession;
        ExpressAd.ExpressAdListener listener = helper.renderListener;
        if (listener != null) {
            listener.onAdClicked(helper.container, 0);
        }
        // The ad data must be an AdInfo2, or the cast throws ClassCastException.
        AdData2 adData = helper.adData;
        ((AdInfo2) adData).onClick(helper);
    }
}
