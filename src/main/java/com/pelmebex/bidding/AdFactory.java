/*
 * Builds an ad slot from an Android context and an ad result.
 */
package com.pelmebex.bidding;

import android.content.Context;

public  interface AdFactory {

    AbstractAdSlot create(Context context, AdvResult mAdvResult);
}
