/*
 * Shared base for bidding strategies: initConfig keeps the config and copies its ad type list,
 * which subclasses walk in loadAd, and index is a cursor the round-robin strategy moves.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.RewardVideoAdvInitConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseBidder implements RewardVideoController {
    public RewardVideoAdvInitConfig config;
    public int index = 0;
    public List<Integer> adTypes = new ArrayList<>();

    public void setAdTypes(List<Integer> adTypes) {
        this.adTypes = adTypes;
    }

    @Override
    public void initConfig(RewardVideoAdvInitConfig config) {
        this.config = config;
        setAdTypes(config.getSdkConfig().getMotivation_ad_type());
    }
}
