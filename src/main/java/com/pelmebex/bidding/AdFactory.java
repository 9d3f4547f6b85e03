package com.pelmebex.bidding;

import android.content.Context;

/**
 * Creates an AdBase for a context from the given AdvResult.
 */
public  interface AdFactory {

    AdBase create(Context context, AdvResult mAdvResult);
}
