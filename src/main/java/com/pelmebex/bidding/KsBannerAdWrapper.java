/*
 * Adapts a `KsAdSDK` banner to `BannerAdBase`. `onConfigReady` initializes the SDK in two chained
 * steps and `onSdkReady` marks it ready. If `onStart` is called before that, it sets a pending bit
 * that `onSdkReady` replays. A successful load stores the ad. `isReady` then builds its view and
 * reports it shown, and `notifyWin` and `notifyLoss` pass the auction outcome back to the SDK.
 */
package com.pelmebex.bidding;

import android.view.View;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsAdVideoPlayConfig;
import com.kwad.sdk.api.KsBannerAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.kwad.sdk.api.model.AdExposureFailedReason;

public class KsBannerAdWrapper extends BannerAdBase {
	/**
	 * Bit set: 1 means the SDK is ready, 2 means a start was requested before then, and 4 means
	 * initialization failed.
	 */
	public Integer flags = 0;
	public final int readyFlag = 1;
	public final int pendingFlag = 2;
	public final int errorFlag = 4;
	public KsBannerAd bannerAd;

	public KsBannerAdWrapper() {
		super(5);
	}

	@Override
	public boolean isReady() {
		// Returns false until `onBannerAdLoad` has stored an ad, and each true call builds a new
		// view.
		if (bannerAd != null) {
			final KsBannerAd ad = bannerAd;
			View view = ad.getView(initConfig.getActivity(),
					new KsBannerAd.BannerAdInteractionListener() {
						@Override
						public void onAdClicked() {
							SdkLog.debug("onAdClicked");
						}

						@Override
						public void onAdShow() {
							SdkLog.debug("onAdShow, ecpm=" + ad.getECPM());
							// The eCPM is reported again through `notifyLoaded` when the banner is
							// shown.
							notifyLoaded(ad.getECPM());
						}

						@Override
						public void onAdClose() {
							SdkLog.debug("onAdClose");
							notifyClose();
						}

						@Override
						public void onAdShowError(int i, String s) {
							SdkLog.error("onAdShowError, i=" + i + "s=" + s);
						}
					}, new KsAdVideoPlayConfig.Builder().build());
			notifyShown(view);
			return true;
		}
		return false;
	}

	@Override
	public void notifyLoss(AdvBidNotification notification) {
		if (bannerAd != null) {
			AdExposureFailedReason mAdExposureFailedReason = null;
			// Maps the loss reason to the SDK's report type: 2 for bit 8, -9999 for bit 2, 5 for
			// bit 4, and 0 otherwise.
			int ecpmType = 2;
			// Bit 8 is tested first, so a combined reason of 12 (bits 4 and 8) yields type 2
			// rather than 5.
			if ((notification.getReason() & 8) == 8) {
				if (notification.getAdPlatform() != getPlatformId().intValue()) {
					mAdExposureFailedReason = new AdExposureFailedReason();
					int otherPlatform = getPlatformId();
					mAdExposureFailedReason.setAdnType(otherPlatform);
					mAdExposureFailedReason.setAdnName(DrawAdBidAdapter.platformName(otherPlatform));
					// The failure reason is attached only when the notification's platform differs
					// from this one, and it carries the round's top price as the winning eCPM.
					mAdExposureFailedReason.setWinEcpm(notification.getMaxPrice());
				}
			} else if ((notification.getReason() & 2) == 2) {
				ecpmType = -9999;
			} else if ((notification.getReason() & 4) == 4) {
				ecpmType = 5;
			} else {
				ecpmType = 0;
			}
			bannerAd.reportAdExposureFailed(ecpmType, mAdExposureFailedReason);
		}
	}

	@Override
	public void notifyWin(AdvBidNotification notification) {
		if (bannerAd != null) {
			// The winner passes its own price and the notification's loss max price to the SDK.
			bannerAd.setBidEcpm(notification.getPrice(),
					notification.getLossMaxPrice());
		}
	}

	@Override
	public void destroy() {
		super.destroy();
	}

	@Override
	public void onConfigReady() {
		super.onConfigReady();
		// Without a medium entry for this platform there is nothing to init or load; onStart then
		// reports the failure.
		if (getMediumConfig() == null) {
			flags = flags | errorFlag;
			return;
		}
		DrawAdBidAdapter.initSdk(initConfig.getActivity(), getMediumId(),
				new OnCallbackListener() {
					@Override
					public void onError(AdException error) {
						// A failure in either init step sets the error bit and raises an exception
						// with code 1; a pending start is not replayed, so the next `onStart`
						// reports the error.
						flags = flags | errorFlag;
						notifyException(new AdException(
								Integer.valueOf(1),
								error.getMessage()));
					}

					public void onInitialized(Boolean success) {
						DrawAdBidAdapter.completeImmediately(initConfig
								.getActivity(), new OnCallbackListener() {
							@Override
							public void onError(AdException error) {
								flags = flags | errorFlag;
								notifyException(new AdException(
										Integer.valueOf(1),
										error.getMessage()));
							}

							public void onCompleted(Boolean success) {
								// Only after the second init step succeeds is the wrapper marked
								// ready.
								onSdkReady();
							}

							@Override
							public void onSuccess(Object o) {
								onCompleted((Boolean) o);
							}
						});
					}

					@Override
					public void onSuccess(Object o) {
						onInitialized((Boolean) o);
					}
				});
	}

	@Override
	public void onStart() {
		super.onStart();

		// When not ready, `onStart` either fails at once with code 1 if init already failed, or
		// records a pending start for `onSdkReady` to replay.
		if ((flags & readyFlag) != 1) {
			if ((flags & errorFlag) == errorFlag) {
				notifyError(new BidError(1, "初始化异常"));
			} else {
				flags = flags | pendingFlag;
			}
			return;
		}

		// The placement id must parse as a long, otherwise `Long.parseLong` throws
		// `NumberFormatException` before any load.
		KsScene scene = new KsScene.Builder(Long.parseLong(getPlacementId()))
				.screenOrientation(1).build();

		final KsBannerAdWrapper wrapper = this;

		KsAdSDK.getLoadManager().loadBannerAd(scene,
				new KsLoadManager.BannerAdListener() {

					@Override
					public void onError(int code, String msg) {
						SdkLog.error("KsBanner",
								"onError, code=" + code + ", msg=" + msg);
						// Both load errors and a null ad are reported with code 2.
						wrapper.notifyError(new BidError(2, msg));
					}

					@Override
					public void onBannerAdLoad(KsBannerAd ad) {
						if (ad == null) {
							SdkLog.error("onBannerAdLoad is null");
							wrapper.notifyError(new BidError(2,
									"onBannerAdLoad is null"));
							return;
						}
						// The ad is stored before success is reported, so `isReady`, `notifyWin`
						// and `notifyLoss` can use it from then on.
						bannerAd = ad;
						wrapper.notifySuccess(ad.getECPM());
					}
				});
	}

	public final void onSdkReady() {
		// Acts only on the first call: it sets the ready bit, clears any earlier error bit, and
		// runs a start that was requested too early.
		if (readyFlag != (flags & readyFlag)) {
			flags = flags | readyFlag;
			flags = flags & (~errorFlag);
			if ((flags & pendingFlag) == pendingFlag) {
				onStart();
			}
		}
	}
}
