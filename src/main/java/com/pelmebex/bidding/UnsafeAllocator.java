package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.internal.ObjectConstructor;

/** Allocates rawType without running a constructor (Gson's allocator); null where that can't be done. */
public final class UnsafeAllocator implements ObjectConstructor {

    public final Class rawType;

    public UnsafeAllocator(ConstructorConstructor constructorConstructor, Gson gson, Class rawType) {
        this.rawType = rawType;
    }

    @Override
    public Object construct() {
        try {
            return com.google.gson.internal.UnsafeAllocator.INSTANCE.newInstance(rawType);
        } catch (Exception e) {
            return null;
        }
    }
}
