/*
 * Contract that takes a native-express init config and runs initialization, reporting through a
 * callback listener.
 */
package com.pelmebex.bidding;

import com.ex.videosdk.domain.dto.NativeExpressAdvInitConfig;
import com.ex.videosdk.service.listener.OnCallbackListener;

public interface AdvSdkInitializer {
    void setInitConfig(NativeExpressAdvInitConfig initConfig);

    void init(final OnCallbackListener listener);
}
