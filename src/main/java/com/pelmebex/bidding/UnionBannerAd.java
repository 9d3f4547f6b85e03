/*
 * Loads a Union unified banner for bidding and forwards the SDK's events to BannerAdBase.
 * onConfigReady starts SDK init, and on success retryLoad replays a start that was deferred while
 * init was running. onStart checks the shared init state, replaces any earlier banner, and loads a
 * new one. Receive reports the ecpm as a bid, and exposure reports it as loaded. notifyWin and
 * notifyLoss forward the auction outcome to the banner, and do nothing when no banner exists.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.base.AppDataHolder;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.HashMap;
import java.util.Map;

public class UnionBannerAd extends BannerAdBase {
	/**
	 * 位 2: SDK 初始化完成后需要重新加载.
	 */
	public Integer pendingFlags = 0;
	public UnifiedBannerView bannerView = null;
	
	public UnionBannerAd() {
		super(1);
	}
	
	@Override
	public boolean isReady() {
		if (bannerView == null) return false;
		notifyShown(bannerView);
		return true;
	}

	@Override
	public void notifyLoss(AdvBidNotification notification) {
		if (bannerView != null) {
			Map<String, Object> winInfo = new HashMap<>();
			// Reason bits are tested in the order 2, 4, 8, and the first match wins. For example,
			// a reason of 6 maps to lossReason 2, and a reason of 1 maps to 10001.
			if ((notification.getReason() & 2) == 2) {
				winInfo.put("lossReason", 2);
			} else if ((notification.getReason() & 4) == 4) {
				winInfo.put("lossReason", 101);
			} else if ((notification.getReason() & 8) == 8) {
				winInfo.put("lossReason", 1);
			} else {
				winInfo.put("lossReason", 10001);
			}

			// adnId is 4 only when the winning platform equals this slot's own platform id, and 2
			// otherwise.
			if (notification.getAdPlatform() != getPlatformId().intValue()) {
				winInfo.put("adnId", 2);
			} else {
				winInfo.put("adnId", 4);
			}
			bannerView.sendLossNotification(winInfo);
		}
	}

	@Override
	public void notifyWin(AdvBidNotification notification) {
		if (bannerView != null) {
			Map<String, Object> winInfo = new HashMap<>();
			// The winning price is forwarded as the expected cost price.
			winInfo.put("expectCostPrice", notification.getPrice());
			bannerView.sendWinNotification(winInfo);
		}
	}

	@Override
	public void destroy() {
		super.destroy();
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}
	}
	
	@Override
	public void onConfigReady() {
		super.onConfigReady();
		// An init failure is reported as code 1. Success only replays a start that onStart
		// deferred.
		UnionNativeExpressAd.initUnionSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
			@Override
			public void onSuccess(Boolean arg) {
				retryLoad();
			}
			@Override
			public void onError(AdException e) {
				notifyError(new BidError(1, e.getMessage()));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// If init is still running, bit 2 defers this start for retryLoad. If init is neither done
		// nor running, the failure is reported at once.
		if (!AppDataHolder.getInstance().getUnionAdvInitSuccess()) {
			if (UnionNativeExpressAd.isInitializing()) {
				pendingFlags |= 2;
			} else {
				notifyError(new BidError(1, "初始化异常"));
			}
			return;
		}

		// Each start destroys the previous banner, so only one is loaded at a time.
		if (bannerView != null) {
			bannerView.destroy();
			bannerView = null;
		}

		bannerView = new UnifiedBannerView(initConfig.getActivity(), getPlacementId(), new UnifiedBannerADListener() {
			@Override
			public void onNoAD(AdError error) {
				SdkLog.warn("UnionBanner", "onNoAD errorMsg: " + error.getErrorMsg() + ", errorCode: " + error.getErrorCode());
				notifyError(new BidError(2, error.getErrorMsg()));
			}

			@Override
			public void onADClosed() {
				SdkLog.debug("UnionBanner", "onADClosed");
				notifyClose();
			}

			@Override
			public void onADLeftApplication() {

			}

			@Override
			public void onADClicked() {
				SdkLog.debug("UnionBanner", "onADClicked");
			}

			@Override
			public void onADExposure() {
				SdkLog.debug("UnionBanner", "onADExposure");
				// Exposure and receive both read the ecpm from the current bannerView, which is
				// the one created in this same call.
				notifyLoaded(bannerView.getECPM());
			}

			@Override
			public void onADReceive() {
				SdkLog.debug("UnionBanner", "onADReceive");
				notifySuccess(bannerView.getECPM());
			}
		});

		bannerView.loadAD();
	}
	
	public final void retryLoad() {
		// Only a start deferred by onStart triggers a reload, so a successful init with nothing
		// pending does nothing.
		if ((pendingFlags & 2) == 2) {
			pendingFlags = ~2;
			onStart();
		}
	}
}
