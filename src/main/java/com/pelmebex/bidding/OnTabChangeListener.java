/*
 * Callback for tab changes, given the selected or reselected tab's index.
 */
package com.pelmebex.bidding;

public interface OnTabChangeListener {
    void onTabSelect(int index);

    void onTabReselect(int index);
}
