/*
 * Combines ResultCallback and ResultCallback2 into one type and adds no members.
 */
package com.pelmebex.bidding;

public interface ExtendedAdapter extends ResultCallback, ResultCallback2 {
}
