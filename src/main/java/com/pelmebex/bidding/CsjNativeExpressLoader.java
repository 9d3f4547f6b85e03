/*
 * Loads draw-feed express ads through TTAdSdk for the bidding layer. onInitConfig joins a shared,
 * static SDK start-up: initSdk queues listeners while start-up runs and answers them all on
 * success or failure. On success this instance creates adNative and sets flagInitialized.
 * onLoadAdv reports an error after a failed start-up, records flagRequested if start-up is still
 * running, and otherwise creates a DrawLoader that requests ads 500 ms later on the main thread.
 * The load callback keeps one returned ad, attaches listeners and reports its best ecpm through
 * notifySuccessId, and bid win or loss notices are forwarded to the current DrawLoader.
 */
package com.pelmebex.bidding;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.bridge.custom.draw.MediationCustomDrawLoader;
import com.bytedance.sdk.openadsdk.mediation.custom.MediationCustomServiceConfig;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;

import java.util.LinkedList;
import java.util.List;

public class CsjNativeExpressLoader extends BaseAdvLoader {
    /**
     * The ad currently held; destroy and releaseView clear it.
     */
    public TTNativeExpressAd expressAd;
    public DrawLoader loader;
    public TTAdNative adNative;
    /**
     * Bound to the main looper so the delayed ad request runs on the UI thread.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());
    // bit 1: SDK initialization in progress
    public static Integer initState = 0;

    /**
     * Static, so listeners from every loader instance wait on the same start-up; they are drained
     * first-in first-out by the start callback.
     */
    public static final LinkedList<OnCallbackListener> pendingListeners = new LinkedList<>();

    /**
     * Bit masks for the instance flags field; each is tested as (flags & mask) == mask.
     */
    public final int flagInitialized = 0x01;
    public final int flagRequested = 0x02;
    public final int flagFailed = 0x04;

    // bit 1: SDK ready, bit 2: load requested before the SDK was ready, bit 4: SDK initialization failed
    public Integer flags = 0;

    public CsjNativeExpressLoader() {
        super(3);
    }

    /**
     * Class-level synchronization means only the first caller that finds bit 1 clear calls
     * TTAdSdk.init and start; callers arriving while it runs only join the queue. When the SDK is
     * already ready, the listener is answered at once and nothing is queued.
     */
    public static synchronized void initSdk(final Activity activity, String appId, OnCallbackListener onCallbackListener) {
        if (TTAdSdk.isSdkReady()) {
            onCallbackListener.onSuccess(true);
            return;
        }
        if ((initState & 1) != 1) {
            initState = initState | 1;
            pendingListeners.add(onCallbackListener);
            TTAdSdk.init(activity.getApplicationContext(), buildConfig(appId));
            // Both outcomes clear bit 1, so a call after a failure starts initialization again.
            TTAdSdk.start(new TTAdSdk.Callback() {
                @Override
                public void success() {
                    initState = initState & (~1);
                    // Every waiting listener gets the same result, in the order it was added.
                    while (!pendingListeners.isEmpty()) {
                        OnCallbackListener firstListener = pendingListeners.removeFirst();
                        firstListener.onSuccess(true);
                    }
                }

                @Override
                public void fail(int i, String s) {
                    SdkLog.error("CsjNativeExpress", "初始化失败");
                    initState = initState & (~1);
                    while (!pendingListeners.isEmpty()) {
                        OnCallbackListener firstListener = pendingListeners.removeFirst();
                        firstListener.onError(new AdException(1, "初始化失败"));
                    }
                }
            });
        } else {
            pendingListeners.add(onCallbackListener);
        }
    }

    /**
     * Answers success at once; the context is not used.
     */
    public static synchronized void notifyReady(Context context, OnCallbackListener onCallbackListener) {
        onCallbackListener.onSuccess(true);
    }

    /**
     * Builds the SDK config from the app id with mediation switched on.
     */
    public static TTAdConfig buildConfig(String appId) {
        return new TTAdConfig.Builder()
                .appId(appId)
                // 配置支持聚合
                .useMediation(true)
                .build();
    }

    /**
     * Per-request loader tied to its owning instance. onLoadAdv calls load on it directly, and the
     * bid notices reach it only while it is the instance's current loader.
     */
    public static class DrawLoader extends MediationCustomDrawLoader {
        public final CsjNativeExpressLoader outer;

        public DrawLoader(CsjNativeExpressLoader outer) {
            this.outer = outer;
        }

        /**
         * Reason bit 8 picks the low-price message, otherwise the generic load-failure text is
         * used, always with code -1. For example, reason 9 gives 9 & 8 = 8, the price message, and
         * reason 4 gives 0, the generic text.
         */
        public void onBidFail(AdvBidNotification loss) {
            int code = -1;
            final String s = (loss.getReason() & 8) == 8 ? "价格低" :
                    "广告加载失败";
            callLoadFail(code, s);
        }

        public void onBidSucceed(AdvBidNotification winner) {
        }

        @Override public void load(Context context, final AdSlot adSlot, MediationCustomServiceConfig customServiceConfig) {
            // The request runs 500 ms later on the main thread, not inside onLoadAdv's call.
            outer.mainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    outer.adNative.loadExpressDrawFeedAd(adSlot, new TTAdNative.NativeExpressAdListener() {
                        @Override
                        public void onError(int i, String s) {
                            SdkLog.debug("CsjNativeExpress", "code=" + i + "message=" + s);
                            // Load errors are passed on with code 2, and the SDK's message is
                            // kept.
                            outer.notifyException(new AdException(2, s));
                        }

                        @Override
                        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
                            // Any ad held from an earlier load is destroyed before the new one is
                            // stored.
                            outer.destroy();
                            if (list.isEmpty()) {
                                outer.notifyException(new AdException(2, "adList is empty"));
                                return;
                            }
                            // Math.random()*100 truncates to 0..99, and the modulo maps it into
                            // the list. With two ads, 73 % 2 = 1 picks the second ad and 42 % 2 =
                            // 0 picks the first.
                            int position = (int) (Math.random() * 100) % list.size();
                            final TTNativeExpressAd ad = list.get(position);
                            outer.expressAd = ad;
                            SdkLog.error("CsjNativeExpress", "bestEcpm1: " + ad.getMediationManager().getBestEcpm().getEcpm());
                            SdkLog.error("CsjNativeExpress", "showEcpm2 " + ad.getMediationManager().getShowEcpm());
                            SdkLog.error("CsjNativeExpress", "ecpm3: " + ad.getMediationManager().getAdLoadInfo().toString());
                            SdkLog.error("CsjNativeExpress", "ecpm4: " + ad.getMediationManager().getMultiBiddingEcpm().toString());
                            // The listeners are attached before notifySuccessId, so render and
                            // show events after the success report reach the loader.
                            ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                                @Override
                                public void onAdClicked(View view, int i) {
                                    SdkLog.debug("CsjNativeExpress", "onAdClicked, i: " + i);
                                }

                                @Override
                                public void onAdShow(View view, int i) {
                                    SdkLog.debug("CsjNativeExpress", "onAdShow, ecpm: " + ad.getMediationManager().getShowEcpm().getEcpm());
                                    // The show ecpm, not the best ecpm, is reported when the ad is
                                    // actually shown.
                                    outer.notifyResultId(ad.getMediationManager().getShowEcpm().getEcpm());
                                }

                                @Override
                                public void onRenderFail(View view, String msg, int code) {
                                    SdkLog.warn("CsjNativeExpress", "onRenderFail, s: " + msg + ", i: " + code);
                                    // A render failure is reported as a close of the view, not as
                                    // an error.
                                    outer.notifyAdClosed(view);
                                }

                                @Override
                                public void onRenderSuccess(View view, float v, float v1) {
                                    // The rendered view is handed on only after rendering
                                    // succeeds, which releaseView triggers.
                                    outer.notifyAdShow(view);
                                    SdkLog.debug("CsjNativeExpress", "onRenderSuccess, v: " + v + ", v1: " + v1);
                                }
                            });
                            ad.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                                @Override
                                public void onVideoLoad() {
                                    SdkLog.debug("CsjNativeExpress", "onVideoLoad");
                                }

                                @Override
                                public void onVideoError(int i, int i1) {
                                    SdkLog.error("CsjNativeExpress", "onVideoError");
                                }

                                @Override
                                public void onVideoAdStartPlay() {
                                    SdkLog.debug("CsjNativeExpress", "onVideoAdStartPlay");
                                }

                                @Override
                                public void onVideoAdPaused() {
                                    SdkLog.debug("CsjNativeExpress", "onVideoAdPaused");
                                }

                                @Override
                                public void onVideoAdContinuePlay() {
                                    SdkLog.debug("CsjNativeExpress", "onVideoAdContinuePlay");
                                }

                                @Override
                                public void onProgressUpdate(long l, long l1) {

                                }

                                @Override
                                public void onVideoAdComplete() {
                                    SdkLog.debug("CsjNativeExpress", "onVideoAdComplete");
                                }

                                @Override
                                public void onClickRetry() {
                                    SdkLog.debug("CsjNativeExpress", "onClickRetry");
                                }
                            });
                            // The best ecpm across the mediation result is what the bidding layer
                            // receives as this loader's offer.
                            outer.notifySuccessId(ad.getMediationManager().getBestEcpm().getEcpm());
                        }
                    });
                }
            }, 500);
        }
    }

    /**
     * Starts rendering the held ad and drops the reference. The outcome arrives later through
     * onRenderSuccess or onRenderFail. The method returns true only when an ad was held.
     */
    @Override public boolean releaseView() {
        if (expressAd != null) {
            expressAd.render();
            expressAd = null;
            return true;
        }
        return false;
    }

    /**
     * Before onLoadAdv has created a loader, win notices are dropped.
     */
    @Override
    public void onBidWin(AdvBidNotification winner) {
        if (loader != null) {
            loader.onBidSucceed(winner);
        }
    }

    /**
     * Losses go to the DrawLoader, which turns them into a load failure with a reason-based
     * message.
     */
    @Override
    public void onBidLoss(AdvBidNotification loss) {
        if (loader != null) {
            loader.onBidFail(loss);
        }
    }

    /**
     * The ad is destroyed before the base cleanup runs.
     */
    @Override public void destroy() {
        if (expressAd != null) {
            expressAd.destroy();
            expressAd = null;
        }
        super.destroy();
    }

    /**
     * Two steps: the shared initSdk result, then notifyReady, whose success creates adNative for
     * this instance.
     */
    @Override public void onInitConfig() {
        super.onInitConfig();
        initSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener() {
            public void handleSuccess(Boolean success) {
                CsjNativeExpressLoader.notifyReady(initConfig.getActivity(),
                        new OnCallbackListener() {
                            @Override public void onError(AdException adException) {
                                flags |= flagFailed;
                                notifyException(
                                        new AdException(1, adException.getMessage()));
                            }

                            public void handleSuccess(Boolean success) {
                                // A repeated success is ignored once flagInitialized is set, so
                                // adNative is created and a pending load replayed only once.
                                if (flagInitialized == (flags & flagInitialized)) {
                                    return;
                                }
                                flags = flags | flagInitialized;
                                // A failure bit left from an earlier attempt is cleared so later
                                // loads are not rejected.
                                flags = flags & ~flagFailed;
                                /*广告位请求已在初始化完成前发起时 直接走onLoadAdv */
                                adNative = TTAdSdk.getAdManager()
                                        .createAdNative(initConfig.getActivity().getApplicationContext());
                                // flagRequested is 2; a load asked for during start-up is replayed
                                // now that adNative exists.
                                if (2 == (flags & flagRequested)) {
                                    onLoadAdv();
                                }
                            }

                            @Override
                            public void onSuccess(Object result) {
                                handleSuccess((Boolean) result);
                            }
                        });
            }

            @Override
            public void onError(AdException adException) {
                /*初始化出现异常 通过flags标志位记录*/
                flags |= flagFailed;
                notifyException(new AdException(1, adException.getMessage()));
            }

            @Override
            public void onSuccess(Object result) {
                handleSuccess((Boolean) result);
            }
        });
    }

    @Override public void onLoadAdv() {
        super.onLoadAdv();
        // Reached both before start-up finishes and after it fails; the failure bit tells the two
        // apart.
        if (1 != (flags & flagInitialized)) {
            /*sdk初始化前调用了广告位 等待初始化拉取广告*/
            if ((flags & flagFailed) == flagFailed) {
                /*sdk初始化失败*/
                notifyError(new BidError(1, "初始化异常"));
            } else {
                /*标识状态 初始化完成后再请求广告*/
                flags = flags | flagRequested;
            }
            return;
        }
        // Without adNative only a log is written, and no listener is notified.
        if (adNative == null) {
            SdkLog.error("CsjNativeExpress", "穿山甲广告未初始化");
            return;
        }
        // A new loader replaces the previous one, so bid notices go to the latest request.
        loader = new DrawLoader(this);
        // Asks for two preloaded ads sized to the full screen width and height.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(getPlacementId())
                .setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(initConfig.getActivity()),
                        ScreenUtils.getScreenHeight(initConfig.getActivity()))
                .setAdCount(2)
                // 预加载模式
                .setAdLoadType(TTAdLoadType.PRELOAD)
                .build();
        MediationCustomServiceConfig configs = new MediationCustomServiceConfig(null);
        loader.load(initConfig.getActivity(), adSlot, configs);
    }
}
