/*
 * Base for feed-ad SDK initializers that keeps the init config handed in and the list of ad types
 * read from it.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.NativeExpressAdvInitConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告初始化
 */
public abstract class NativeExpressAdapter implements AdvSdkInitializer {
    public int counter;
    public NativeExpressAdvInitConfig sdkConfig;
    public List adTypes;

    public NativeExpressAdapter() {
        this.counter = 0;
        this.adTypes = new ArrayList();
    }

    public void setAdTypes(List list) {
        this.adTypes = list;
    }


    @Override
    public void setInitConfig(NativeExpressAdvInitConfig nativeExpressAdvInitConfig) {
        this.sdkConfig = nativeExpressAdvInitConfig;
        // The config and its SDK config must be non-null here; the default empty list is replaced
        // by the config's motivation ad types.
        setAdTypes(nativeExpressAdvInitConfig.getSdkConfig().getMotivation_ad_type());
    }

}
