package com.pelmebex.bidding;

import android.content.Context;
import android.view.View;

import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 优量汇(GDT) 信息流广告 (platform 1), and the one GDT SDK init that the GDT banner and reward ads share.
 */
public class UnionNativeExpressAd extends BaseAdvLoader {
    /**
     * Bit 1: the GDT SDK init is running. Callers arriving meanwhile wait in pendingListeners.
     */
    public static int initState = 0;
    public static final LinkedList<OnCallbackListener<Boolean>> pendingListeners = new LinkedList<>();

    /**
     * Bits: 1 init done, 2 load requested before init, 4 init failed.
     */
    public int flags = 0;
    public NativeExpressADView adView;

    public UnionNativeExpressAd() {
        super(1);
    }

    public static boolean isInitializing() {
        return (initState & 1) == 1;
    }

    public static synchronized void initUnionSdk(Context context, String appId, OnCallbackListener<Boolean> listener) {
        if (AppDataHolder.getInstance().getUnionAdvInitSuccess()) {
            listener.onSuccess(true);
            return;
        }
        pendingListeners.add(listener);
        if (isInitializing()) {
            return;
        }
        initState |= 1;
        GDTAdSdk.initWithoutStart(context, appId);
        GDTAdSdk.start(new GDTAdSdk.OnStartListener() {
            @Override
            public void onStartSuccess() {
                AppDataHolder.getInstance().setUnionAdvInitSuccess(true);
                drain(null);
            }

            @Override
            public void onStartFailed(Exception e) {
                drain(new AdException(1, e.getMessage()));
            }
        });
    }

    private static synchronized void drain(AdException error) {
        initState &= ~1;
        while (!pendingListeners.isEmpty()) {
            OnCallbackListener<Boolean> l = pendingListeners.removeFirst();
            if (error == null) {
                l.onSuccess(true);
            } else {
                l.onError(error);
            }
        }
    }

    @Override
    public void onInitConfig() {
        super.onInitConfig();
        initUnionSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
            @Override
            public void onSuccess(Boolean data) {
                flags = (flags | 1) & ~4;
                if ((flags & 2) == 2) {
                    onLoadAdv();
                }
            }

            @Override
            public void onError(AdException e) {
                flags |= 4;
                notifyException(new AdException(1, e.getMessage()));
            }
        });
    }

    @Override
    public void onLoadAdv() {
        super.onLoadAdv();
        if ((flags & 1) != 1) {
            if ((flags & 4) == 4) {
                notifyError(new BidError(1, "初始化异常"));
            } else {
                flags |= 2;
            }
            return;
        }
        new NativeExpressAD(initConfig.getActivity(), getPlacementId(), new NativeExpressAD.NativeExpressADListener() {
            @Override
            public void onADLoaded(List<NativeExpressADView> list) {
                if (list == null || list.isEmpty()) {
                    notifyError(new BidError(2, "adList is empty"));
                    return;
                }
                adView = list.get(0);
                notifySuccess(adView.getECPM());
            }

            @Override
            public void onNoAD(AdError error) {
                notifyError(new BidError(2, error.getErrorMsg()));
            }

            @Override
            public void onRenderSuccess(NativeExpressADView view) {
                notifyAdShow(view);
            }

            @Override
            public void onRenderFail(NativeExpressADView view) {
                notifyAdClosed(view);
            }

            @Override
            public void onADExposure(NativeExpressADView view) {
                notifyResult(view.getECPM());
            }
        }).loadAD(1);
    }

    /**
     * Renders the loaded ad once; its view then reaches the listener through onRenderSuccess.
     */
    @Override
    public boolean releaseView() {
        if (adView == null) {
            return false;
        }
        View view = adView;
        adView = null;
        ((NativeExpressADView) view).render();
        return true;
    }

    @Override
    public void onBidWin(AdvBidNotification notification) {
        if (adView != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("expectCostPrice", notification.getPrice());
            adView.sendWinNotification(info);
        }
    }

    @Override
    public void onBidLoss(AdvBidNotification notification) {
        if (adView != null) {
            Map<String, Object> info = new HashMap<>();
            info.put("winPrice", notification.getLossMaxPrice());
            info.put("adnId", notification.getAdPlatform() == getPlatformId() ? 4 : 2);
            adView.sendLossNotification(info);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
