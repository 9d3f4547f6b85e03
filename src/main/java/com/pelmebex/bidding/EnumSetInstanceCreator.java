/*
 * Gson object constructor that yields an empty EnumSet whose element class comes from the declared
 * generic type. Gson can then fill it during deserialization.
 */
package com.pelmebex.bidding;

import com.google.gson.internal.ObjectConstructor;

import com.google.gson.JsonIOException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumSet;

/**
 * 枚举类型对象创建器.
 *
 */
@SuppressWarnings("rawtypes")
public final class EnumSetInstanceCreator implements ObjectConstructor {

	/**
	 * 类型.
	 */
	public final Type enumSetType;

	/**
	 * 构造.
	 * @param enumSetType 枚举参数
	 */
	public EnumSetInstanceCreator(Type enumSetType) {
		this.enumSetType = enumSetType;
	}

	/**
	 * 创建对象实例.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Object construct() {
		// A raw EnumSet carries no element type, so construction fails with JsonIOException.
		if (!(enumSetType instanceof ParameterizedType)) {
			throw new JsonIOException("Invalid EnumSet type: " + enumSetType.toString());
		}

		Type elementType = ((ParameterizedType) enumSetType).getActualTypeArguments()[0];
		// Only a concrete class argument works. For example, EnumSet<TimeUnit> gives
		// EnumSet.noneOf(TimeUnit.class), while a wildcard or a type variable throws.
		if (!(elementType instanceof Class)) {
			throw new JsonIOException("Invalid EnumSet type: " + enumSetType.toString());
		}
		return EnumSet.noneOf((Class) elementType);
	}
}
