/*
 * Loads and shows a TradPlus reward video for the bidding base. resetResult initializes the
 * TradPlus SDK asynchronously and marks pendingFlags once it is ready. doLoad either builds a
 * TPReward and loads it, defers itself, or reports an init error. The stored userId and bidToken
 * let a deferred doLoad be replayed from the ready callback. Listener events map onto the base:
 * loaded gives the ecpm, a failure gives code 2, and impression, reward and close each notify it.
 * doShow needs a loaded tpReward.
 */
package com.pelmebex.bidding;

import android.text.TextUtils;

import com.ex.videosdk.domain.dto.AdvBidNotification;
import com.ex.videosdk.service.listener.OnCallbackListener;
import com.google.gson.Gson;
import com.tradplus.ads.open.TPAdError;
import com.tradplus.ads.open.TPAdInfo;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;

import java.util.HashMap;
import java.util.Map;

public class TradPlusRewardAd extends RewardVideoAdBase {
	/**
	 * Bits in pendingFlags: INITED after the SDK is ready, PENDING when doLoad ran before that,
	 * and FAILED after an init error.
	 */
	public final int FLAG_INITED = 1;
	public final int FLAG_PENDING = 2;
	public final int FLAG_FAILED = 4;
	
	public Integer pendingFlags = 0;
	public String userId;
	public String bidToken;
	
	public TPReward tpReward;
	public final Gson gson = new Gson();
	
	public TradPlusRewardAd() {
		super(7);
	}
	
	@Override
	public void sendWinNotification(AdvBidNotification notification) {
	
	}
	
	@Override
	public void sendLossNotification(AdvBidNotification notification) {
	
	}
	
	@Override
	public void destroy() {
		super.destroy();
		if (tpReward != null) {
			tpReward.onDestroy();
		}
	}
	
	@Override
	public void doLoad(String userId, String bidToken) {
		super.doLoad(userId, bidToken);
		// The arguments are kept so that the ready callback in resetResult can repeat this call
		// with the same values.
		this.userId = userId;
		this.bidToken = bidToken;
		
		// Before init, an earlier failure is reported at once through onLoadError. Otherwise the
		// load is parked as FLAG_PENDING.
		if (FLAG_INITED != (pendingFlags & FLAG_INITED)) {
			if ((pendingFlags & FLAG_FAILED) == FLAG_FAILED) {
				onLoadError(new BidError(1, "初始化异常"));
			} else {
				pendingFlags |= FLAG_PENDING;
			}
			return;
		}
		
		// Each load replaces the previous TPReward, and the old one is destroyed first.
		if (tpReward != null) {
			tpReward.onDestroy();
			tpReward = null;
		}
		
		// The custom data is the bid token, then the medium id, then the extra if it is non-empty,
		// all joined by commas. For example, token t1, medium m9 and extra x give "t1,m9,x".
		String textData = bidToken + "," + getMediumId();
		if (!TextUtils.isEmpty(initConfig.getExtra())) {
			textData += "," + initConfig.getExtra();
		}
		
		tpReward = new TPReward(initConfig.getActivity(), getMotivationPlacementId());
		Map customParams = new HashMap<>();
		customParams.put("user_id", userId);
		customParams.put("custom_data", textData);
		
		tpReward.setCustomParams(customParams);
		tpReward.setAdListener(new RewardAdListener() {
			@Override
			public void onAdLoaded(TPAdInfo info) {
				// The ecpm from the load info becomes the bid result, and on impression the same
				// ecpm is passed to setRewardCode.
				onSuccessString(info.ecpm);
			}

			@Override
			public void onAdFailed(TPAdError error) {
				onLoadError(new BidError(2, error.getErrorMsg()));
			}

			@Override
			public void onAdImpression(TPAdInfo info) {
				notifyShow();
				setRewardCode(info.ecpm);
			}

			@Override
			public void onAdReward(TPAdInfo info) {
				onReward2(new HashMap<String, String>());
			}

			@Override
			public void onAdClosed(TPAdInfo info) {
				closeAd();
			}
		});
		tpReward.loadAd();
	}
	
	@Override
	public void resetResult() {
		super.resetResult();
		// Init completion is a two-step chain: initSdk, then notifyInitialized. Either step
		// failing sets FLAG_FAILED and reports code 1.
		TradPlusBidder.initSdk(initConfig.getActivity(), getMediumId(), new OnCallbackListener<Boolean>() {
			@Override
			public void onSuccess(Boolean aBoolean) {
				TradPlusBidder.notifyInitialized(initConfig.getActivity(), new OnCallbackListener<Boolean>() {
					@Override
					public void onSuccess(Boolean aBoolean) {
						// The INITED guard makes a repeated ready callback a no-op. A parked load
						// is replayed at most once, from here.
						if (FLAG_INITED != (pendingFlags & FLAG_INITED)) {
							pendingFlags |= FLAG_INITED;
							pendingFlags &= ~FLAG_FAILED;
							if ((pendingFlags & FLAG_PENDING) == FLAG_PENDING) {
								doLoad(userId, bidToken);
							}
						}
					}
					
					@Override
					public void onError(AdException e) {
						pendingFlags |= FLAG_FAILED;
						onLoadException(new AdException(Integer.valueOf(1), e.getMessage()));
					}
				});
			}
			
			@Override
			public void onError(AdException e) {
				pendingFlags |= FLAG_FAILED;
				onLoadException(new AdException(Integer.valueOf(1), e.getMessage()));
			}
		});
	}
	
	@Override
	public boolean doShow() {
		if (tpReward == null) {
			return false;
		}
		
		// The show text uses the motivation placement id in place of the medium id, followed by
		// the same optional extra.
		String textData = bidToken + "," + getMotivationPlacementId();
		if (!TextUtils.isEmpty(initConfig.getExtra())) {
			textData += "," + initConfig.getExtra();
		}
		tpReward.showAd(initConfig.getActivity(), textData);
		return true;
	}
}
