/*
 * Handles a tap on an interaction ad. While autoPlay is false the tap is dropped; otherwise it
 * notifies the render listener, if set, and then forwards the click to the ad data.
 */
package ad.interaction;

import android.view.View;

public final class AdClickListener implements View.OnClickListener {

    public final InteractionAd ad;

    public AdClickListener(InteractionAd ad) {
        this.ad = ad;
    }

    @Override
    public final void onClick(View v) {
        Logger.log(">>>>>>>>>>>>>>>" + ad.autoPlay);
        if (!ad.autoPlay) return;
        if (ad.renderListener != null) ad.renderListener.onAdClicked(ad.container, 0);
        ((AdInfo2) ad.adData).onClick(ad);
    }

}
