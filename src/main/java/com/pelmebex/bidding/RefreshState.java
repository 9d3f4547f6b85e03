package com.pelmebex.bidding;

/** State of a refresh layout, handed to OnStateChangeListener. */
public enum RefreshState {
}
