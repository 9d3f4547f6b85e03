/*
 * Front for a native express ad strategy. setAdapter supplies the strategy, init validates the
 * config and marks the adapter ready, and requestAd then starts loading through the strategy.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.NativeExpressAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

public class NativeExpressAdvAdapter {

    public AdvSdkInitializer adapter;

    public NativeExpressAdvInitConfig initConfig;


    public Integer state = 0;

    public Integer readyMask = 1;

    public void init(NativeExpressAdvInitConfig data) {

        // Without a strategy, or with a null or empty motivation type list, init throws
        // AdException and leaves the ready bit clear.
        if (adapter == null) {
            SdkLog.warn("请选选择策略");

            throw new AdException("请选选择策略");
        }
        if (data.getSdkConfig() == null
                || data.getSdkConfig().getMotivation_ad_type() == null
                || data.getSdkConfig().getMotivation_ad_type().isEmpty()) {
            SdkLog.warn("init native express adv is empty");
            throw new AdException("init native express adv is empty");
        }
        state |= readyMask;
        initConfig = data;
        adapter.setInitConfig(data);
    }



    public final void requestAd(OnCallbackListener listener) {

        // Calling requestAd before a successful init throws.
        if (!readyMask.equals(state & readyMask)) {
            throw new AdException("native express adv adapter is not init");
        }
        adapter.init(listener);
    }




    public void setAdapter(AdvSdkInitializer adapter) {
        this.adapter = adapter;
    }

}
