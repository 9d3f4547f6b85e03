/*
 * Bids with a TradPlus native ad: onInitConfig starts the shared SDK setup and onLoadAdv loads an
 * ad and reports its eCPM. The bits in state tie the two together: a load asked for before setup
 * ends is remembered and run once setup succeeds, and a failed setup makes later loads report
 * error 1. releaseView shows the loaded view, and destroy releases the native ad.
 */
package com.pelmebex.bidding;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.tradplus.ads.open.LoadFailedListener;
import com.tradplus.ads.open.TPAdError;
import com.tradplus.ads.open.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;

import java.util.LinkedList;

public class TradPlusBidder extends BaseAdvLoader {
    public final int initFlag = 1;
    /**
     * Set when onLoadAdv is called before initialization, so the load can run after it.
     */
    public final int loadedFlag = 1<<1;
    public final int failedFlag = 1<<2;
    public final int busyFlag = 1<<3;
    public Integer state = 0;

    /**
     * Class-wide: bit 1 means an SDK setup has been started; listeners waiting for it queue in
     * pendingInitListeners.
     */
    public static Integer initState = 0;
    public static final LinkedList pendingInitListeners = new LinkedList();

    public View adView;
    public TPNative nativeAd;

    public TradPlusBidder() {
        super(7);
    }

    public static synchronized void initSdk(Activity activity, String appId, final OnCallbackListener<Boolean> listener) {
        // If the SDK reports itself initialized, the caller is answered at once without queuing.
        if (TradPlusSdk.getIsInit()) {
            listener.onSuccess(true);
            return;
        }

        // A setup is already running, so this caller waits in the queue for its success.
        if ((initState & 1) == 1) {
            pendingInitListeners.add(listener);
            return;
        }

        initState = initState | 1;
        pendingInitListeners.add(listener);

        TradPlusSdk.setTradPlusInitListener(new TradPlusSdk.TradPlusInitListener() {
            @Override
            public void onInitSuccess() {
                synchronized (TradPlusBidder.class) {
                    // Drains under the class lock that initSdk also holds, so no listener can be
                    // added mid-drain.
                    while (!pendingInitListeners.isEmpty()) {
                        ((OnCallbackListener<Boolean>) pendingInitListeners.removeFirst()).onSuccess(true);
                    }
                }
            }
        });

        TradPlusSdk.initSdk(activity, appId);

    }

    public static synchronized void notifyInitialized(Context context, OnCallbackListener<Boolean> loadingListener) {
        loadingListener.onSuccess(true);
    }

    @Override
    public boolean releaseView() {
        // busyFlag is cleared only when the ad and its view both exist; otherwise this returns
        // false with the bit still set.
        state = state | busyFlag;

        if ((nativeAd != null) && (adView != null)) {
            notifyAdShow(adView);
            state = state & (~busyFlag);
            return true;
        }

        return false;
    }

    @Override
    public void onBidLoss(AdvBidNotification notification) {
    }

    @Override
    public void onBidWin(AdvBidNotification notification) {
    }

    @Override
    public void destroy() {
        super.destroy();
        releaseNativeAd();
    }

    /**
     * 初始化配置
     */
    @Override
    public void onInitConfig() {
        super.onInitConfig();

        TradPlusBidder.initSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean bool) {
                TradPlusBidder.notifyInitialized(initConfig.getActivity(), new OnCallbackListener<Boolean>() {
                    @Override
                    public void onSuccess(Boolean bool) {
                        // Repeat success callbacks do nothing once initFlag is set.
                        if (initFlag == (state & initFlag)) {
                            return;
                        }

                        state = state | initFlag;
                        state = state & (~failedFlag);
                        // Runs the load that was requested while setup was pending.
                        if ((state & loadedFlag) == loadedFlag) {
                            onLoadAdv();
                        }
                    }

                    @Override
                    public void onError(AdException adError) {
                        state = state | failedFlag;
                        notifyException(new AdException(1, adError.getMessage()));
                    }
                });
            }

            @Override
            public void onError(AdException adError) {
                state = state | failedFlag;
                notifyException(new AdException(1, adError.getMessage()));
            }
        });

    }

    @Override
    public void onLoadAdv() {
        super.onLoadAdv();

        // Not yet initialized: after a failed setup report error 1, otherwise remember the request
        // and return.
        if ((state & initFlag) != initFlag) {
            if (((state & failedFlag) == failedFlag)) {
                notifyError(new BidError(1, "初始化异常"));
            } else {
                state = state | loadedFlag;
            }

            return;
        }

        // Drops any earlier native ad so each load starts from a fresh TPNative.
        releaseNativeAd();

        nativeAd = new TPNative(initConfig.getActivity(), getPlacementId());
        nativeAd.setLoadFailedListener(new LoadFailedListener() {
            @Override
            public void loadFailed(TPAdError error) {
                notifyError(new BidError(2, error.getErrorMsg()));
            }
        });
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onAdLoaded(TPAdInfo info, View view) {
                adView = view;
                // The loaded eCPM is reported as the bid price; the impression eCPM is reported
                // again when the ad is shown.
                notifySuccessId(info.ecpm);
            }

            @Override
            public void onAdImpression(TPAdInfo info) {
                notifyResultId(info.ecpm);
            }
        });

        nativeAd.loadAd();

    }


    public final void releaseNativeAd() {
        // Nulling the field makes a second release, e.g. from destroy after a reload, do nothing.
        if (nativeAd != null) {
            nativeAd.onDestroy();
            nativeAd = null;
        }
    }
}
