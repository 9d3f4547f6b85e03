/*
 * Declares an empty callback interface that carries no methods.
 */
package com.pelmebex.bidding;

public interface AdCallback {

}
