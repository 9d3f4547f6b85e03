/*
 * Loads a Csj banner express ad and reports it into the BannerAdBase bidding flow. onConfigReady
 * initializes the SDK asynchronously and, once the SDK is ready, creates adNative. onStart then
 * loads, defers the load, or reports an init error. pendingFlags is the state shared between the
 * async init callbacks and onStart, so a start that arrives before init finishes is replayed once
 * init succeeds. CsjBannerLoadListener stores the loaded ad in expressAd, and destroy releases it.
 */
package com.pelmebex.bidding;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdLoadType;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;

public class CsjBannerAd extends BannerAdBase {
	/**
	 * Bits combined in pendingFlags: INITED is set when the SDK reports ready, PENDING when
	 * onStart ran before that, and FAILED when the config was missing or init failed.
	 */
	public final int FLAG_INITED = 1;
	public final int FLAG_PENDING = 2;
	public final int FLAG_FAILED = 4;
	
	public Integer pendingFlags = 0;
	public TTNativeExpressAd expressAd;
	public TTAdNative adNative;
	
	public CsjBannerAd() {
		super(3);
	}
	
	@Override
	public boolean isReady() {
		// A true result also hands the express view to notifyShown and renders it, so this check
		// has side effects.
		if (expressAd != null) {
			notifyShown(expressAd.getExpressAdView());
            expressAd.render();
			return true;
		} else {
			return false;
		}
	}
	
	@Override
	public void notifyWin(AdvBidNotification notification) {
	
	}
	
	@Override
	public void notifyLoss(AdvBidNotification notification) {
	
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if (expressAd != null) {
			expressAd.destroy();
			expressAd = null;
		}
	}
	
	@Override
	public void onConfigReady() {
		super.onConfigReady();
		// Without a medium entry for this platform there is nothing to init or load; onStart then
		// reports the failure.
		if (getMediumConfig() == null) {
			pendingFlags |= FLAG_FAILED;
			return;
		}
		CsjNativeExpressLoader.initSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				CsjNativeExpressLoader.notifyReady(initConfig.getActivity(), new OnCallbackListener<Boolean>() {
					@Override
					public void onSuccess(Boolean aBoolean) {
						// The INITED guard makes a repeated ready callback a no-op. Clearing
						// FAILED undoes an earlier failure, and a parked start is replayed only
						// here.
						if (FLAG_INITED != (pendingFlags & FLAG_INITED)) {
							pendingFlags |= FLAG_INITED;
							pendingFlags &= ~FLAG_FAILED;
							adNative = TTAdSdk.getAdManager().createAdNative(initConfig.getActivity());
							if ((pendingFlags & FLAG_PENDING) == FLAG_PENDING) {
								onStart();
							}
						}
					}
					
					@Override
					public void onError(AdException e) {
						pendingFlags |= FLAG_FAILED;
						notifyException(new AdException(Integer.valueOf(1), e.getMessage()));
					}
				});
			}
			
			@Override
			public void onError(AdException e) {
				pendingFlags |= FLAG_FAILED;
				notifyException(new AdException(Integer.valueOf(1), e.getMessage()));
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Before init, a recorded failure is reported at once. Otherwise the start is parked as
		// FLAG_PENDING for the ready callback to replay.
		if (FLAG_INITED != (pendingFlags & FLAG_INITED)) {
			if ((pendingFlags & FLAG_FAILED) == FLAG_FAILED) {
				notifyError(new BidError(1, "初始化异常"));
			} else {
				pendingFlags |= FLAG_PENDING;
			}
			return;
		}
		
		if (adNative == null) {
			SdkLog.warn("CsjBanner", "未初始化");
			notifyException(new AdException(Integer.valueOf(1), "未初始化"));
			return;
		}
		
		// The requested size is the full screen width by width/6.4. For example, a width of 1080
		// gives a height of 168.75.
		AdSlot adSlot = new AdSlot.Builder()
				.setCodeId(getPlacementId())
				.setSupportDeepLink(true)
				.setAdCount(1)
				.setExpressViewAcceptedSize(ScreenUtils.getScreenWidth(initConfig.getActivity()), ScreenUtils.getScreenWidth(initConfig.getActivity()) / 6.4f)
				.setAdLoadType(TTAdLoadType.PRELOAD)
				.build();

		// This object is passed as both owner and base, so the listener stores the ad here and
		// reports through this same BannerAdBase.
		adNative.loadBannerExpressAd(adSlot, new CsjBannerLoadListener(this, this));
	}
	
}
