/*
 * Gson ObjectConstructor singleton that returns a new, empty ArrayDeque on each construct call,
 * giving Queue-typed targets a concrete instance.
 */
package com.pelmebex.bidding;

import com.google.gson.internal.ObjectConstructor;

import java.util.ArrayDeque;
import java.util.Queue;

@SuppressWarnings("rawtypes")
public final class QueueSupplier implements ObjectConstructor {
    public static final QueueSupplier INSTANCE = new QueueSupplier();

    public static ObjectConstructor getInstance() {
        return INSTANCE;
    }

    @Override
    public Queue construct() {
        return new ArrayDeque();
    }
}
