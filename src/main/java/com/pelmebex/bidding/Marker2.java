/*
 * Empty interface; it declares no members and only marks implementing types.
 */
package com.pelmebex.bidding;

public interface Marker2 {
}
