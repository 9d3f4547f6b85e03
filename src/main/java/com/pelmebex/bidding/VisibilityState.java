package com.pelmebex.bidding;

/**
 * Four values declared in the order Show, Showing, Dismiss, Dismissing; ordinal() follows this
 * order, so reordering them changes it.
 */
public enum VisibilityState {
   Show,
   Showing,
   Dismiss,
   Dismissing;
}
