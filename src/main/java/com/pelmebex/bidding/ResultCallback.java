package com.pelmebex.bidding;

/**
 * Callback with one abstract method, so it can be given as a lambda; it receives an AdvResult.
 */
public interface ResultCallback {
   void onResult(AdvResult advResult);
}
