/*
 * Gson object constructor that makes a new ConcurrentSkipListMap per call, so deserialized maps
 * are kept sorted by key and can be used concurrently; one shared instance serves all callers.
 */
package com.pelmebex.bidding;

import com.google.gson.internal.ObjectConstructor;

import java.util.concurrent.ConcurrentSkipListMap;

public final class SkipListMapSupplier implements ObjectConstructor {
	public static final SkipListMapSupplier instance = new SkipListMapSupplier();

	public static ObjectConstructor getInstance() {
		return instance;
	}

	@Override
	public ConcurrentSkipListMap construct() {
		return new ConcurrentSkipListMap();
	}
}
