/*
 * Empty marker interface: it declares no methods for implementers to provide.
 */
package com.pelmebex.bidding;

public interface AdvMarker {
}
