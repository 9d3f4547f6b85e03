/*
 * Empty marker interface that declares no methods for implementers.
 */
package com.pelmebex.bidding;

public interface BiddingMarker {
}
