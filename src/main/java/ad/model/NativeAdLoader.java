package ad.model;

import java.util.List;
import java.util.Map;

/**
 * Entry points for loading each ad format. Results arrive through the listener passed in.
 */
public interface NativeAdLoader 
{
    /**
     * Splash results: loaded (ready to show) or failed, then rendered or failed to render.
     */
    interface AdEventListener
    {
        void onLoaded(SplashAd ad);
        void onLoadFailed(AdError error);
        void onRendered(SplashAd ad);
        void onRenderFailed(SplashAd ad,AdError error);

        default void onError(AdError error)
        {
            onLoadFailed(error);
        }
    }

    interface ExpressLoadListener 
    {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<ExpressAd> ads);
    }

    /**
     * Results of one ad request. The adapters implement the result under different names, so each
     * name hands on to the next: onAdLoaded, onLoaded, onAdsLoaded; a network failure is reported
     * like a timeout, and a timeout ends the request (onCompleted, onFinish).
     */
    interface LoadListener 
    {
        default void onAdLoaded(List<AdData2> ads,Map<String,Object> options)
        {
            onLoaded(ads,options);
        }
        default void onLoaded(List<AdData2> ads,Map<String,Object> options)
        {
            onAdsLoaded(ads,options);
        }
        default void onAdsLoaded(List<AdData2> ads,Map<String,Object> options)
        {
        }
        void onError(int code,String message);
        default void onNetworkError()
        {
            onTimeout();
        }
        default void onTimeout()
        {
            onCompleted();
        }
        default void onCompleted()
        {
            onFinish();
        }
        default void onFinish()
        {
        }
    }

    void loadNativeAd(AdSlot2 slot,AdEventListener listener,int timeout);
    void loadFeedAd(AdSlot2 slot,ExpressLoadListener listener);
    void loadDrawAd(AdSlot2 slot,ExpressLoadListener listener);
    void loadExpressAd(AdSlot2 slot,ExpressLoadListener listener);
}
