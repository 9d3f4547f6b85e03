/*
 * Single-method callback that receives an AdvResult when one is produced.
 */
package com.pelmebex.bidding;

public interface ResultCallback2 {
    void onResult2(AdvResult result);
}
