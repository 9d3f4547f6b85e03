/*
 * Gson factory that builds a CollectionAdapter for collection types and declines everything else
 * by returning null, which lets Gson try its other factories. For an accepted type it resolves the
 * element type, asks Gson for that element's adapter and gets a constructor for the concrete
 * collection from ConstructorConstructor, then hands all three to the adapter.
 */
package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.$Gson$Types;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Type;
import java.util.Collection;

/**
 * 集合类适配器
 */
public class CollectionTypeAdapterFactory implements TypeAdapterFactory {

    public final ConstructorConstructor constructorConstructor;

    public CollectionTypeAdapterFactory(ConstructorConstructor constructorConstructor) {
        this.constructorConstructor = constructorConstructor;
    }

    @Override
    public TypeAdapter create(Gson gson, TypeToken type) {
        Type elementType = type.getType();
        Class rawType = type.getRawType();

        // Classes in ReflectionUtil's simple-type list are declined first; that check matches
        // exact classes only.
        if (ReflectionUtil.isSimpleType(rawType)) {
            return null;
        }

        if (type.getType() instanceof GenericArrayType
                || (type.getType() instanceof Class && ((Class) type.getType()).isArray())) {
            //数组类型
            return null;
        }

        if (!Collection.class.isAssignableFrom(rawType)) {
            //判断是否是集合类型
            return null;
        }


        // For List<String> this yields String; for a raw List it yields Object.
        Type collectionElementType = $Gson$Types.getCollectionElementType(elementType, rawType);
        TypeAdapter<?> elementTypeAdapter = gson.getAdapter(TypeToken.get(collectionElementType));
        ObjectConstructor constructor = constructorConstructor.get(gson, type);

        CollectionAdapter collectionAdapter = new CollectionAdapter(gson, collectionElementType, elementTypeAdapter, constructor);
        collectionAdapter.init(type, null);
        return collectionAdapter;
    }
}
