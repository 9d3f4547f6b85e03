/*
 * Footer contract that combines ExtendedAdapter and OnStateChangeListener and adds no members.
 */
package com.pelmebex.bidding;

public interface RefreshFooterComponent extends ExtendedAdapter, OnStateChangeListener {

}
