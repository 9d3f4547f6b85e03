/*
 * Contract for reward video controllers: initConfig supplies the config, and loadAd reports an
 * AdBidder through the callback listener.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.RewardVideoAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

public interface RewardVideoController {
	
	void initConfig(RewardVideoAdvInitConfig config);
	
	void loadAd(String userId, String bidToken, OnCallbackListener<AdBidder> onCallbackListener);
}
