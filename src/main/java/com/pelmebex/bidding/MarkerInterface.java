/*
 * Declares no members, so implementing it adds no methods to a type.
 */
package com.pelmebex.bidding;

public interface MarkerInterface {
}
