package com.pelmebex.bidding;

/** Footer of a refresh layout. */
public interface RefreshFooter {
}
