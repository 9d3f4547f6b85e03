/*
 * Declares an empty interface with no methods.
 */
package com.lorvidor.storelib.base;

public interface PageCallback {
}
