/*
 * Abstract base for banner ad services that keeps the last config passed to loadBanner and copies
 * the SDK's motivation ad type list out of it for subclasses to read.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.BannerAdvInitConfig;

import java.util.ArrayList;
import java.util.List;

public abstract class AdvConfigLoader implements BannerAdvService  {

    public List<Integer> motivationTypes = new ArrayList<>();

    public BannerAdvInitConfig config;

    public int adType = 0;

    public void setMotivationTypes(List<Integer> motivationTypes) {
        this.motivationTypes = motivationTypes;
    }


    @Override
    public void loadBanner(BannerAdvInitConfig config){
        this.config = config;
        // Needs config and its SDK config to be non-null; the motivation list is stored by
        // reference through the setter.
        setMotivationTypes(config.getSdkConfig().getMotivation_ad_type());
    }

}
