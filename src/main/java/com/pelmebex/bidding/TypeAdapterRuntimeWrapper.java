/*
 * A Gson adapter that reads with the delegate for the declared type, but writes with an adapter
 * for the value's runtime class when that gives a closer match.
 */
package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.bind.ReflectiveTypeAdapterFactory;
import com.google.gson.internal.bind.SerializationDelegatingTypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.lang.reflect.Type;
import java.lang.reflect.TypeVariable;

public class TypeAdapterRuntimeWrapper<T> extends TypeAdapter<T> {
    public final Gson context;
    public final TypeAdapter<T> delegate;
    public final Type type;

    public TypeAdapterRuntimeWrapper(Gson context, TypeAdapter<T> delegate, Type type) {
        this.context = context;
        this.delegate = delegate;
        this.type = type;
    }

    @Override
    public T read(JsonReader in) throws IOException {
        return this.delegate.read(in);
    }

    @Override
    public void write(JsonWriter out, T value) throws IOException {
        TypeAdapter chosen = this.delegate;
        Type runtimeType = getRuntimeType(this.type, value);
        // A different runtime type uses its own adapter unless that adapter is reflective and the
        // declared one is not. For example, with a declared Animal holding a Dog, Dog's adapter is
        // used unless it is reflective while Animal has a custom one.
        if (runtimeType != this.type) {
            TypeAdapter runtimeTypeAdapter = this.context.getAdapter(TypeToken.get(runtimeType));
            if ((!(runtimeTypeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter)) || isReflective(this.delegate)) {
                chosen = runtimeTypeAdapter;
            } else {
                chosen = this.delegate;
            }
        }
        chosen.write(out, value);
    }

    public static Type getRuntimeType(Type type, Object value) {
        // Only a plain Class or a type variable is replaced by the value's class. A parameterized
        // type such as List<String> is kept so its type arguments are not lost, and a null value
        // keeps the declared type.
        return (value == null || !((type instanceof Class) || (type instanceof TypeVariable))) ? type : value.getClass();
    }

    public static boolean isReflective(TypeAdapter<?> typeAdapter) {
        // Follows serialization delegates down the chain, stopping when an adapter returns itself,
        // and tests the last adapter for reflection.
        while (typeAdapter instanceof SerializationDelegatingTypeAdapter) {
            TypeAdapter<?> delegate = ((SerializationDelegatingTypeAdapter<?>) typeAdapter).getSerializationDelegate();
            if (delegate == typeAdapter) {
                break;
            }
            typeAdapter = delegate;
        }
        return typeAdapter instanceof ReflectiveTypeAdapterFactory.Adapter;
    }
}
