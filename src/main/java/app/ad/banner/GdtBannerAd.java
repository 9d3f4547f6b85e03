/*
 * Shows a GDT unified banner in the BaseAd container. setListener stores the listener, builds the
 * banner view for adId, adds it to the container and then calls loadAD, so the view is already in
 * the container before any ad arrives. Receipt shows the container, exposure and clicks go to
 * reportShow and reportClick, and closing clears and hides the container. When no ad is available,
 * startChain is called.
 */
package app.ad.banner;

import android.util.Log;
import android.util.Size;
import android.view.View;

import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import com.lorvidor.storelib.page.list.base.BaseComponent;

import app.ad.core.AdLoader;
import app.ad.core.BaseAd;

/**
 * GDT Banner
 */
public class GdtBannerAd extends BaseAd {

    public GdtBannerAd(BaseComponent comp, Size size) {
        super(comp, size);
    }

    @Override
    protected String getAdType() {
        return "gdt:BANNER";
    }

    @Override
    public void setListener(AdLoader.AdListener listener) {
        super.setListener(listener);
        UnifiedBannerView bannerView = new UnifiedBannerView(activity, adId, new UnifiedBannerADListener() {
            @Override
            public void onNoAD(AdError error) {
                startChain();
            }

            @Override
            public void onADReceive() {
                Log.v("TAG", "gdt banner onADReceive");
                adContainer.getContainer().setVisibility(View.VISIBLE);
            }

            @Override
            public void onADExposure() {
                Log.v("TAG", "gdt banner onADExposure");
                reportShow();
            }

            @Override
            public void onADClosed() {
                Log.v("TAG", "gdt banner onADClosed");
                adContainer.getContainer().removeAllViews();
                adContainer.getContainer().setVisibility(View.GONE);
            }

            @Override
            public void onADClicked() {
                reportClick();
            }

            @Override
            public void onADLeftApplication() {

            }
        });
        // The view is attached before loadAD; the container's visibility is left as it is until
        // onADReceive sets it visible.
        adContainer.getContainer().addView(bannerView);
        bannerView.loadAD();
    }
}
