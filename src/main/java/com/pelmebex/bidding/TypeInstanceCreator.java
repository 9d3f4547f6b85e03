package com.pelmebex.bidding;

import com.google.gson.InstanceCreator;

import factory.ObjectFactory;

import java.lang.reflect.Type;

/**
 * Adapts a Gson InstanceCreator to ObjectFactory, always creating instances of the Type fixed at
 * construction.
 */
public final class TypeInstanceCreator implements ObjectFactory {
	public final Type type;
	public final InstanceCreator creator;

	public TypeInstanceCreator(InstanceCreator creator, Type type) {
		this.creator = creator;
		this.type = type;
	}

	@Override
	public Object create() {
		return this.creator.createInstance(this.type);
	}
}
