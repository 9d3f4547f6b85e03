package com.pelmebex.bidding;

/** Where the copied adapters report a JSON value they skipped instead of failing. */
public final class JsonErrors {

    public static void reportUnexpected() {
        SdkLog.error("unexpected JSON value skipped");
    }
}
