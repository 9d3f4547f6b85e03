package com.pelmebex.bidding;

/**
 * Callback with one abstract method, so it can be given as a lambda; it receives a BidError.
 */
public interface ErrorListener {
   void onError(BidError error);
}
