/*
 * Reports a tap on the owner view's ad. It notifies the render listener, if set, and forwards the
 * click to the ad data. Unlike AdClickListener, it does not check autoPlay.
 */
package ad.interaction;

import android.view.View;

public final class FeedbackClickListener implements View.OnClickListener {

    public final InterstitialAdView owner;

    public FeedbackClickListener(InterstitialAdView owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        Logger.log("111>>>>>>>>>>>>>>>" + owner.ad4.autoPlay);
        InteractionAd interactionAd = owner.ad4;
        if (interactionAd.renderListener != null) {
            interactionAd.renderListener.onAdClicked(interactionAd.container, 0);
        }
        ((AdInfo2) interactionAd.adData).onClick(interactionAd);
    }

}
