/*
 * Receives Csj express-ad load results. It keeps one ad on the owner and reports its ecpm, or
 * reports code 2 errors through base.
 */
package com.pelmebex.bidding;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.List;

public class CsjBannerLoadListener implements TTAdNative.NativeExpressAdListener {
	public final CsjBannerAd owner;
	public final BannerAdBase base;
	
	public CsjBannerLoadListener(CsjBannerAd owner, BannerAdBase base) {
		this.owner = owner;
		this.base = base;
	}
	
	@Override
	public void onError(int i, String s) {
		SdkLog.debug("CsjBanner", "onError, code: " + i + ", message: " + s);
		base.notifyError(new BidError(2, "onError, code: " + i + ", message: " + s));
	}
	
	@Override
	public void onNativeExpressAdLoad(List<TTNativeExpressAd> adList) {
		// Any earlier ad is destroyed first, so the owner never holds two loaded ads.
		if (owner.expressAd != null) {
			owner.expressAd.destroy();
			owner.expressAd = null;
		}
		
		if (adList.isEmpty()) {
			base.notifyError(new BidError(2, "adList is empty"));
			return;
		}
		// The index is a random number from 0 to 99, modulo the list size. For example, 0.734
		// becomes 73, and with two ads 73 % 2 gives index 1.
		int index = (int) (Math.random() * 100) % adList.size();
		owner.expressAd = adList.get(index);
		owner.expressAd.setExpressInteractionListener(new CsjBannerInteractionListener(this));
		// The interaction listener is attached before success is reported, so later show events
		// can read this same ad's ecpm.
		owner.notifySuccessFromString(owner.expressAd.getMediationManager().getShowEcpm().getEcpm());
	}
}
