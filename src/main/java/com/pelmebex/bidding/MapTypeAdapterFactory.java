/*
 * Gson factory that supplies a MapTypeAdapter for every Map type. create returns null for other
 * types, so Gson moves on to the next factory. For maps it resolves the key and value types and
 * picks an adapter for each. It then gets an ObjectConstructor from the ConstructorConstructor and
 * passes these, with the complex-key flag, to the adapter.
 */
package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.internal.bind.TypeAdapters;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Map;

public class MapTypeAdapterFactory implements TypeAdapterFactory {
    public final ConstructorConstructor constructorProvider;
    public final boolean complexKeySerialization;

    public MapTypeAdapterFactory(ConstructorConstructor constructorProvider, boolean complexKeySerialization) {
        this.constructorProvider = constructorProvider;
        this.complexKeySerialization = complexKeySerialization;
    }

    public final TypeAdapter<?> getKeyAdapter(Gson context, Type keyType) {
        // JSON object keys are strings, so boolean keys use the string form; for example, the key
        // "true" reads back as Boolean.TRUE.
        return (keyType == Boolean.TYPE || keyType == Boolean.class) ? TypeAdapters.BOOLEAN_AS_STRING : context.getAdapter(TypeToken.get(keyType));
    }

    @Override
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> typeToken) {
        Type type = typeToken.getType();
        if (!Map.class.isAssignableFrom(typeToken.getRawType())) {
            return null;
        }
        // For Map<String, Integer> this yields [String, Integer]; Gson resolves a raw Map to
        // [Object, Object].
        Type[] keyAndValueTypes = $Gson$Types.getMapKeyAndValueTypes(type, $Gson$Types.getRawType(type));
        Type keyType = keyAndValueTypes[0];
        Type valueType = keyAndValueTypes[1];
        TypeAdapter<?> keyAdapter = getKeyAdapter(gson, keyType);
        TypeAdapter<?> valueAdapter = gson.getAdapter(TypeToken.get(valueType));
        // The constructor creates the concrete map instance that is filled during reading.
        ObjectConstructor constructor = constructorProvider.get(gson, typeToken);
        MapTypeAdapter adapter = new MapTypeAdapter(gson, keyType, keyAdapter, valueType, valueAdapter, constructor, complexKeySerialization);
        adapter.setTypeInfo(typeToken, null);
        return (TypeAdapter<T>) adapter;
    }
}
