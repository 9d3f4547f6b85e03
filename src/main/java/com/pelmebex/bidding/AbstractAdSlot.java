/*
 * Base for ad slots that keeps the platform id given at construction and an ad config, and derives
 * the medium id from the subclass's medium config.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.bean.SDKConfig;
import com.ex.videosdk.bean.SDKConfigMedium;

public abstract class AbstractAdSlot implements AdLifecycle {
	
	public SDKConfig adConfig;
	public Integer adPlatform;
	
	public AbstractAdSlot(Integer adPlatform) {
		this.adPlatform = adPlatform;
	}
	
	@Override
	public Integer getPlatformId() {
		return adPlatform;
	}
	
	public abstract SDKConfigMedium getMediumConfig();
	
	/**
	 * getMediumConfig must be non-null here, since its result is dereferenced directly.
	 */
	public final String getMediumId() {
		return getMediumConfig().getMedium_id();
	}
	
	@Override
	public void destroy() {
		
	}
}
