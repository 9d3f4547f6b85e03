package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MapTypeAdapterFactory implements TypeAdapterFactory {
    public final ConstructorProvider constructorProvider;
    public final boolean complexKeySerialization;

    public MapTypeAdapterFactory(ConstructorProvider constructorProvider, boolean complexKeySerialization) {
        this.constructorProvider = constructorProvider;
        this.complexKeySerialization = complexKeySerialization;
    }

    public final TypeAdapter<?> getKeyAdapter(Gson context, Type keyType) {
        return (keyType == Boolean.TYPE || keyType == Boolean.class) ? TypeAdapters.f : context.getAdapter(TypeToken.b(keyType));
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        if (!Map.class.isAssignableFrom(typeToken.getRawType())) {
            return null;
        }
        Type[] keyAndValueTypes = b3.b_2.j(type, b3.b_2.k(type));
        Type keyType = keyAndValueTypes[0];
        Type valueType = keyAndValueTypes[1];
        TypeAdapter<?> keyAdapter = getKeyAdapter(gson, keyType);
        TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.b(valueType));
        b3.j_2 constructor = constructorProvider.get(gson, typeToken);
        MapTypeAdapter adapter = new MapTypeAdapter(gson, keyType, keyAdapter, valueType, valueAdapter, constructor, complexKeySerialization);
        adapter.bind(typeToken, null);
        return (TypeAdapter<T>) adapter;
    }
}
