/*
 * Loads a TradPlus banner for a bidding round and reports its eCPM to the base class.
 * onConfigReady initializes the SDK in two async steps and records the outcome as bits in status.
 * onStart loads only once the initialized bit is set. Before that, it either reports the init
 * failure or sets the pending bit, so that a successful init calls onStart again. isReady shows
 * the loaded banner, and destroy or a new load releases the previous one.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.tradplus.ads.open.TPAdError;
import com.tradplus.ads.open.TPAdInfo;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;

public class BannerAdController extends BannerAdBase {

    public TPBanner banner;

    /**
     * Bit set built from the three flags below; for example, a start requested before init gives
     * 2, and a later successful init turns it into 3.
     */
    public Integer status = 0;
    public final int FLAG_INITIALIZED = 1;
    public final int FLAG_SHOW_PENDING = 2;
    public final int FLAG_INIT_FAILED = 4;

    public BannerAdController() {
        super(7);
    }

    @Override
    public boolean isReady() {
        // Returns true only when a banner exists, after notifying the base class and calling
        // showAd on it.
        if (banner != null){
            notifyShown(banner);
            banner.showAd();
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void notifyWin(AdvBidNotification info) {

    }

    @Override
    public void notifyLoss(AdvBidNotification info) {
    }

    @Override
    public void destroy() {
        super.destroy();
        // Releasing after super destroys the banner and nulls the field, so later isReady calls
        // return false.
        releaseBanner();
    }

    @Override
    public void onConfigReady() {
        super.onConfigReady();
        // Without a medium entry for this platform there is nothing to init or load; onStart then
        // reports the failure.
        if (getMediumConfig() == null) {
            status |= FLAG_INIT_FAILED;
            return;
        }
        TradPlusBidder.initSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                TradPlusBidder.notifyInitialized(initConfig.getActivity(), new OnCallbackListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean data) {
                        // Checking the bit first makes a repeated success callback a no-op, so a
                        // pending start is replayed at most once from here.
                        if (FLAG_INITIALIZED != (status & FLAG_INITIALIZED)) {
                            status |= FLAG_INITIALIZED;
                            // Clears a failure left from an earlier attempt so onStart stops
                            // reporting it.
                            status = status & ~FLAG_INIT_FAILED;
                            if ((status & FLAG_SHOW_PENDING) == FLAG_SHOW_PENDING) {
                                BannerAdController.this.onStart();
                            }
                        }
                    }

                    @Override
                    public void onError(AdException e) {
                        status |= FLAG_INIT_FAILED;
                        notifyException(new AdException(1, e.getMessage()));
                    }
                });
            }

            @Override
            public void onError(AdException e) {
                status |= FLAG_INIT_FAILED;
                notifyException(new AdException(1, e.getMessage()));
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Before init completes, a recorded failure is reported as a BidError with code 1;
        // otherwise the request is parked in the pending bit for the init callback to replay.
        if ((status & FLAG_INITIALIZED) != FLAG_INITIALIZED){
            if ((status & FLAG_INIT_FAILED) == FLAG_INIT_FAILED) {
                notifyError(new BidError(1, "初始化异常"));
            } else {
                status |= FLAG_SHOW_PENDING;
            }
            return;
        }

        // Destroys any banner from an earlier round before replacing it.
        releaseBanner();

        banner = new TPBanner(initConfig.getActivity());
        // Auto show is turned off so the banner is displayed only when isReady calls showAd.
        banner.closeAutoShow();
        banner.setAdListener(new BannerAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo info) {
                // The eCPM arrives as a string; load and impression go through different
                // base-class notifiers.
                notifySuccessFromString(info.ecpm);
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                notifyLoadedFromString(info.ecpm);
            }

            @Override
            public void onAdLoadFailed(TPAdError error) {
                // Load failures use code 2, which sets them apart from the init failure code 1.
                notifyError(new BidError(2, error.getErrorMsg()));
            }
        });
        banner.loadAd(getPlacementId());
    }

    /**
     * Nulling the field after destroying makes a second call do nothing.
     */
    public final void releaseBanner() {
        if (banner != null) {
            banner.onDestroy();
            banner = null;
        }
    }
}
