/*
 * Empty marker interface: it declares no members, so implementers share only the type.
 */
package com.pelmebex.bidding;

public interface AdMarker {
}
