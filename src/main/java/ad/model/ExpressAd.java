/*
 * Contract for an ad delivered as a ready-made View. Callers can render it, show it in an Activity
 * and set a slide interval, and it reports show, click and render results to listeners. The
 * dismiss-aware listener extends the basic one with onAdDismiss, and the dislike dialog reports
 * back through AdDialogCallbacks.
 */
package ad.model;

import android.app.Activity;
import android.view.View;

public interface ExpressAd 
{
    interface ExpressAdMarker 
    {}


    interface ExpressAdListener
    {
        void onAdShow(View adView, int slotType);

        void onAdClicked(View adView, int slotType);

        void onRenderFail(View adView, String msg, int errorCode);

        void onRenderSuccess(View adView, float width, float height);
    }

    interface ExpressAdInteractionListener extends ExpressAdListener 
    {
        void onAdDismiss();
    }

    View getExpressAdView();

    void render();
    void destroy();
    void showInteractionExpressAd(Activity activity);
    void setSlideIntervalTime(int time);
    void setInteractionListener(ExpressAdListener listener);
    void setDislikeListener(ExpressAdInteractionListener listener);
    void showDislikeDialog(Activity activity,AdDialogCallbacks.DialogCallback callback);
}
