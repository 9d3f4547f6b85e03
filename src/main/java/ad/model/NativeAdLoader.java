package ad.model;

import java.util.List;
import java.util.Map;

/**
 * Entry points for loading each ad format. Results arrive through the listener passed in.
 */
public interface NativeAdLoader 
{
    interface AdEventListener
    {
        void onAdLoaded(NativeAd ad);
        void onAdShow(SplashAd ad);
        void onAdClick(SplashAd ad);
        void onAdRender(SplashAd ad,NativeAd data);
    }

    interface ExpressLoadListener 
    {
        void onError(int code, String message);
        void onNativeExpressAdLoad(List<ExpressAd> ads);
    }

    /**
     * onFinish is separate from onLoaded and onError.
     */
    interface LoadListener 
    {
        void onLoaded(List<AdData2> ads,Map<String,Object> options);
        void onError(int code,String message);
        void onFinish();
    }

    void loadNativeAd(AdSlot2 slot,AdEventListener listener,int timeout);
    void loadFeedAd(AdSlot2 slot,ExpressLoadListener listener);
    void loadDrawAd(AdSlot2 slot,ExpressLoadListener listener);
    void loadExpressAd(AdSlot2 slot,ExpressLoadListener listener);
}
