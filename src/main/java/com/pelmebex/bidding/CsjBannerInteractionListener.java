/*
 * Bridges express-ad interaction events to the bidding base. Show events report the shown ad's
 * ecpm through loadListener.base, and render failures become a BidError with code 5.
 */
package com.pelmebex.bidding;

import android.view.View;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

public class CsjBannerInteractionListener implements TTNativeExpressAd.ExpressAdInteractionListener {
	public final CsjBannerLoadListener loadListener;
	
	public CsjBannerInteractionListener(CsjBannerLoadListener loadListener) {
		this.loadListener = loadListener;
	}
	
	@Override
	public void onAdClicked(View view, int type) {
		SdkLog.debug("CsjBanner", "onAdClicked, type: " + type);
	}
	
	@Override
	public void onAdShow(View view, int i) {
		// The ecpm is read from owner.expressAd, so this relies on the load listener having stored
		// the same ad before it attached this listener.
		SdkLog.debug("CsjBanner", "onAdShow, ecpm: " + loadListener.owner.expressAd.getMediationManager().getShowEcpm().getEcpm());
		loadListener.base.notifyLoadedFromString(loadListener.owner.expressAd.getMediationManager().getShowEcpm().getEcpm());
	}
	
	@Override
	public void onRenderFail(View view, String msg, int code) {
		SdkLog.error("CsjBanner", "onRenderFail, msg: " + msg + ", code: " + code);
		loadListener.base.notifyError(new BidError(5, "onRenderFail"));
	}
	
	@Override
	public void onRenderSuccess(View view, float width, float height) {
		SdkLog.debug("CsjBanner", "onRenderSuccess, width: " + width + ", height: " + height);
	}
}
