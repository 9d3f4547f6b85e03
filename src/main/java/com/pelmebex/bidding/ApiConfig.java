package com.pelmebex.bidding;

/**
 * The video SDK's server. The address is a setting (system property videosdk.baseUrl) so that runs and tests
 * point it at this machine; the default is the SDK's own host.
 */
public final class ApiConfig {
    public static String baseUrl = System.getProperty("videosdk.baseUrl", "http://video-api.example/");

    private ApiConfig() {
    }
}
