package com.pelmebex.bidding;

/**
 * A status view of a load-status layout; the same thing as BaseItemView, whose ClickCallback it hands on.
 */
public abstract class LoadCallback extends BaseItemView {
}
