package com.zjch.common.nativelib;

/**
 * Stand-in for the native library com.zjch.common.nativelib.AesLib (libaes, not to be had): the protocol key and
 * IV come from the settings videosdk.aes.key / videosdk.aes.iv (16 characters each), which the stub server's
 * VideoApi reads too. The real hidden key is not recovered.
 */
public final class AesLib {
    public static final String DEFAULT_KEY = "stub-key-0123456";
    public static final String DEFAULT_IV = "stub-iv-65432100";

    private AesLib() {
    }

    public static String getKey() {
        return System.getProperty("videosdk.aes.key", DEFAULT_KEY);
    }

    public static String getIv() {
        return System.getProperty("videosdk.aes.iv", DEFAULT_IV);
    }
}
