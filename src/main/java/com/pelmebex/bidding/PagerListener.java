package com.pelmebex.bidding;

/** Listener of the pager that a ViewerConfig describes. */
public interface PagerListener {
}
