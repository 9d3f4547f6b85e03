package com.pelmebex.bidding;

/** The result of a bid (竞价结果), handed to the loaders, factories and result callbacks. */
public class AdvResult {
}
