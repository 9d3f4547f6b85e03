/*
 * Feed ad loader that delegates to the host app's custom ad listener taken from BCVideoSDK. A
 * static initialization that runs once per process queues each caller's listener while the host's
 * initAdv is in flight, and replays success or error to all of them when it answers. Each instance
 * tracks its own bit flags: onInitConfig starts initialization, and onLoadAdv either fails, waits
 * until init succeeds, or asks the host to load an ad into the container. The rendered view is
 * kept until releaseView hands it to notifyAdShow.
 */
package com.pelmebex.bidding;

import android.app.Activity;
import android.view.View;

import com.ex.videosdk.BCVideoSDK;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.ex.videosdk.service.listener.open.OnCustomAdvInitListener;
import com.ex.videosdk.service.listener.open.OnCustomAdvListener;
import com.ex.videosdk.service.listener.open.OnCustomNativeExpressAdvListener;

import java.util.LinkedList;

/**
 * 自定义信息流广告
 */
public class CustomNativeExpressAd extends BaseAdvLoader {

    public View adView;
    /**
     * Shared across instances: bit 1 means initialization is in progress, bit 2 means it has
     * succeeded.
     */
    public static int initState = 0;
    /**
     * Callers waiting for the in-flight initialization; drained in order by either outcome.
     */
    public static final LinkedList pendingListeners = new LinkedList();
    /**
     * Per instance: bit 1 set once init succeeded, bit 2 a load requested before that, bit 4 init
     * failed.
     */
    public int stateFlags;
    public OnCustomAdvListener customAdvListener;


    public CustomNativeExpressAd() {
        super(6);
        this.stateFlags = 0;
        this.customAdvListener = BCVideoSDK.Companion.getInstance().getCustomAdvListener();
    }

    public static synchronized void initCustomAdv(Activity activity, String str, final OnCallbackListener onCallbackListener) {
        // Already initialized: answer at once without touching the queue.
        if ((initState & 2) == 2) {
            onCallbackListener.onSuccess(true);
            return;
        }
        if ((initState & 1) != 1) {
            initState |= 1;
            pendingListeners.add(onCallbackListener);
            if (BCVideoSDK.Companion.getInstance().getCustomAdvListener() != null) {
                BCVideoSDK.Companion.getInstance().getCustomAdvListener().initAdv(activity, str, new OnCustomAdvInitListener() {
                    @Override // com.ex.videosdk.service.listener.open.OnCustomAdvInitListener
                    public void onError(int i, String str) {
                        // Clearing only the in-progress bit lets a later call start a fresh
                        // attempt.
                        CustomNativeExpressAd.initState &= -2;
                        while (!CustomNativeExpressAd.pendingListeners.isEmpty()) {
                            ((OnCallbackListener) CustomNativeExpressAd.pendingListeners.removeFirst()).onError(new AdException(i, str));
                        }
                    }

                    @Override // com.ex.videosdk.service.listener.open.OnCustomAdvInitListener
                    public void onSuccess() {
                        // Sets done and clears in-progress, e.g. 1 becomes 3 & ~1 = 2, so later
                        // calls take the fast path above.
                        CustomNativeExpressAd.initState = (CustomNativeExpressAd.initState | 2) & -2;
                        while (!CustomNativeExpressAd.pendingListeners.isEmpty()) {
                            ((OnCallbackListener) CustomNativeExpressAd.pendingListeners.removeFirst()).onSuccess(true);
                        }
                    }
                });
            } else {
                // No host listener: undo the in-progress mark and take this caller back out of the
                // queue, so it is told of the failure once, with code 1.
                initState &= -2;
                pendingListeners.remove(onCallbackListener);
                onCallbackListener.onError(new AdException(1, "customAdvListener not init"));
            }
        } else {
            // Another caller already started initialization; wait in the queue for its outcome.
            pendingListeners.add(onCallbackListener);
        }
    }

    @Override
    public boolean releaseView() {
        View view = this.adView;
        if (view == null) {
            return false;
        }
        // Hands the view over once and drops the reference, so a second call returns false until
        // another render arrives.
        notifyAdShow(view);
        this.adView = null;
        return true;
    }

    @Override
    public void onBidWin(AdvBidNotification advBidNotification) {

    }

    @Override
    public void onBidLoss(AdvBidNotification advBidNotification) {

    }

    @Override

    public void destroy() {
        super.destroy();
    }


    @Override
    public void onInitConfig() {
        super.onInitConfig();
        this.customAdvListener = BCVideoSDK.Companion.getInstance().getCustomAdvListener();
        // Without a host listener, mark init as failed so a later onLoadAdv reports an error
        // instead of waiting.
        if (this.customAdvListener == null) {
            this.stateFlags |= 4;
            SdkLog.error("CustomNativeExpress", "customAdvListener not init");
        } else {
            initCustomAdv(this.initConfig.getActivity(), getMediumId(), new OnCallbackListener() {
                @Override
                public void onError(AdException adException) {
                    int i = CustomNativeExpressAd.this.stateFlags;
                    CustomNativeExpressAd.this.stateFlags = i | 4;
                    notifyException(new AdException(1, adException.getMessage()));
                }

                public void onInitSuccess(Boolean bool) {
                    CustomNativeExpressAd customNativeExpressAd = CustomNativeExpressAd.this;
                    customNativeExpressAd.stateFlags = customNativeExpressAd.stateFlags | 1;
                    customNativeExpressAd.stateFlags &= -5;
                    // A load that arrived before init finished is replayed now.
                    if ((customNativeExpressAd.stateFlags & 2) == 2) {
                        customNativeExpressAd.onLoadAdv();
                    }
                }

                @Override
                public void onSuccess(Object o) {
                    onInitSuccess((Boolean) o);
                }
            });
        }
    }

    @Override
    public void onLoadAdv() {
        super.onLoadAdv();

        // Before init succeeds: report code 1 if init failed, otherwise remember the request in
        // bit 2 for the init callback to replay.
        if ((stateFlags & 1) != 1) {
            if ((stateFlags & 4) == 4) {
                BidError bidError = new BidError(1,"初始化异常");
                notifyError(bidError);
                return;
            } else {
                stateFlags = stateFlags | 2;
            }
            return;
        }
        int width = ScreenUtils.getScreenWidth(this.initConfig.getActivity());
        // Asks for a banner as wide as the screen with height width / 6.4, e.g. 1080 px wide gives
        // 168 px high after the int cast.
        this.customAdvListener.loadNativeExpressAdv(this.initConfig.getActivity(), getPlacementId(), this.initConfig.getContainer(), width, (int) (((float) width) / 6.4), new OnCustomNativeExpressAdvListener() {
            @Override
            public void onClick() {
                SdkLog.debug("CustomNativeExpress", "onClick");
            }

            @Override
            public void onClose() {
                SdkLog.debug("CustomNativeExpress", "onClose");
            }

            @Override
            public void onError(int i, String str) {
                SdkLog.error("CustomNativeExpress", "onError: " + str);
                notifyError(new BidError(2, str));
            }

            @Override
            public void onLoaded(Integer num) {
                SdkLog.debug("CustomNativeExpress", "onLoad");
                // Success is reported with 0, whatever value the host passes in.
                CustomNativeExpressAd.this.notifySuccess(0);
            }

            @Override
            public void onRenderFail() {
                SdkLog.error("CustomNativeExpress", "onRenderFail");
            }

            @Override
            public void onRenderSuccess(View view) {
                SdkLog.debug("CustomNativeExpress", "onRenderSuccess");
                // Stored for releaseView; a render failure only logs and leaves any earlier view
                // in place.
                adView = view;
            }

            @Override
            public void onShow() {
                SdkLog.debug("CustomNativeExpress", "onShow");
            }
        });
    }
}
