package com.pelmebex.bidding;

import factory.ObjectFactory;

import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Shared factory. Every create() returns a new, empty ConcurrentSkipListMap.
 */
public final class SkipListMapSupplier implements ObjectFactory {
	public static final SkipListMapSupplier instance = new SkipListMapSupplier();

	public static ObjectFactory getInstance() {
		return instance;
	}

	@Override
	public ConcurrentSkipListMap create() {
		return new ConcurrentSkipListMap();
	}
}
