/*
 * Contract for setting up banner ads, then loading one banner from an init config.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.BannerAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

public interface BannerAdvService {
    void init(OnCallbackListener listener);
    void loadBanner(BannerAdvInitConfig config);
}
