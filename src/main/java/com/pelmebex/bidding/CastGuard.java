/*
 * Static check that accepts null and throws ClassCastException for any other object.
 */
package com.pelmebex.bidding;

/**
 * 参数不为null时抛出ClassCastException
 */
public abstract class CastGuard {
    public static void requireNull(Object obj) {
        if(obj != null) {
            throw new ClassCastException();
        }
    }
}
