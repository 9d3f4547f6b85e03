/*
 * Wraps one mutable boolean in an object, so it can be shared by reference and changed later.
 */
package com.pelmebex.bidding;

public final class BooleanHolder {
    public boolean value;

    public BooleanHolder(boolean value) {
        super();
        this.value = value;
    }

    public final boolean getValue() {
        return value;
    }
}
