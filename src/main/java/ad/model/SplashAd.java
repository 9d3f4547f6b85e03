/*
 * Splash ad placed into a given ViewGroup, reporting click, show and error to a listener;
 * onAdLoaded is optional to implement.
 */
package ad.model;

import android.view.ViewGroup;

public interface SplashAd 
{
    
    interface SplashListener 
    {
        void onAdClick(SplashAd ad);
        default void onAdLoaded(SplashAd ad)
        {
        }
        void onAdShow(SplashAd ad);
        void onAdError(SplashAd ad,int code);
    }
    
    
    void showSplashView(ViewGroup container);
    void setSplashListener(SplashListener listener);
}
