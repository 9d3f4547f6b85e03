package com.pelmebex.bidding;

/**
 * The SDK's environment, set by BCVideoSDK.setEnvType (0 production, else test); ApiConfig picks the server by it.
 */
public final class EnvConfig {
    public static int envType = 0;

    private EnvConfig() {
    }
}
