/*
 * Gates banner loading behind an init step. setStrategy must come first. init then validates the
 * config, stores it and sets the init bit in initState before asking the strategy to load the
 * banner. load refuses to run until that bit is set.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.BannerAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

public class BannerAdvManager {

    public BannerAdvService strategy;
    public Integer initState = 0;
    public Integer initedFlag = 1;
    public BannerAdvInitConfig config;

    public void setStrategy(BannerAdvService strategy) {
        this.strategy = strategy;
    }

    public void init(BannerAdvInitConfig config) {
        if (strategy == null) {
            SdkLog.warn("请选选择策略");
            throw new AdException("请选选择策略");
        }
        // Rejects a config whose SDK config is null or whose motivation ad type is null or empty.
        if (config.getSdkConfig() == null || config.getSdkConfig().getMotivation_ad_type() == null || config.getSdkConfig().getMotivation_ad_type().isEmpty()) {
            SdkLog.warn("init banner adv is empty");
            throw new AdException("init banner adv is empty");
        }
        this.config = config;
        // With initState 0 and initedFlag 1, 0 | 1 gives 1, and load then checks that 1 & 1 equals
        // 1.
        initState |= initedFlag;
        strategy.loadBanner(this.config);
    }

    public final void load(OnCallbackListener listener) {
        if (!initedFlag.equals(initState & initedFlag)) {
            throw new AdException("banner adv is not init");
        }
        // Hands the listener to the strategy's init; calling load before init throws AdException
        // instead.
        strategy.init(listener);

    }
}
