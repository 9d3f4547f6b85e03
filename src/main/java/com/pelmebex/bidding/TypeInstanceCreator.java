package com.pelmebex.bidding;

import com.google.gson.InstanceCreator;

import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

/**
 * Adapts a Gson InstanceCreator to ObjectConstructor, always creating instances of the Type fixed at
 * construction.
 */
public final class TypeInstanceCreator implements ObjectConstructor {
	public final Type type;
	public final InstanceCreator creator;

	public TypeInstanceCreator(InstanceCreator creator, Type type) {
		this.creator = creator;
		this.type = type;
	}

	@Override
	public Object construct() {
		return this.creator.createInstance(this.type);
	}
}
