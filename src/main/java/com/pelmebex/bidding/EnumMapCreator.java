/*
 * Gson object constructor that builds an empty EnumMap for a declared map type, taking the enum
 * key class from the type's first type argument.
 */
package com.pelmebex.bidding;

import com.google.gson.internal.ObjectConstructor;

import com.google.gson.JsonIOException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.EnumMap;

public final class EnumMapCreator implements ObjectConstructor {
    public final Type type;

    public EnumMapCreator(Type type) {
        this.type = type;
    }

    @Override
    public Object construct() {
        if (!(type instanceof ParameterizedType)) {
            throw new JsonIOException("Invalid EnumMap type: " + type.toString());
        }
        // For EnumMap<Color, String> this gives Color.class; a wildcard or type variable is not a
        // Class and is rejected below.
        Type keyType = ((ParameterizedType) type).getActualTypeArguments()[0];
        if (!(keyType instanceof Class<?>)) {
            throw new JsonIOException("Invalid EnumMap type: " + type);
        }
        // Raw types are needed because the key class is known only at run time.
        return new EnumMap((Class) keyType);
    }
}
