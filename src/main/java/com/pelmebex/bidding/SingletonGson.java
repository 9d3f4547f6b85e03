package com.pelmebex.bidding;

import com.google.gson.Gson;

/**
 * The one Gson that the SDK's Retrofit converters use.
 */
public final class SingletonGson {
    private static final Gson GSON = new Gson();

    private SingletonGson() {
    }

    public static Gson getSingletonGson() {
        return GSON;
    }
}
