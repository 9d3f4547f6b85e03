package com.pelmebex.bidding;

import com.google.gson.internal.ObjectConstructor;

import com.google.gson.Gson;

public final class ReflectiveInstanceFactory implements ObjectConstructor {

    public final ObjectConstructor delegate;
    public final Class rawType;

    public ReflectiveInstanceFactory(ConstructorConstructor constructorProvider, Gson gson, Class rawType) {
        this.rawType = rawType;
        this.delegate = new PrimaryInstanceConstructor(constructorProvider, gson, rawType);

    }

    @Override
    public Object construct() {

        // The delegate is tried first, and only a null result falls back to InstanceAllocator for
        // rawType.
        Object instance = delegate.construct();
        if (instance != null) {
            return instance;
        } else {
            try {
                return com.google.gson.internal.UnsafeAllocator.INSTANCE.newInstance(rawType);
            }
            catch (Exception e) {
                throw new RuntimeException("Unable to create instance of " + rawType + ". Registering an InstanceCreator or a TypeAdapter for this type, or adding a no-args constructor may fix this problem.", e);
            }
        }
    }
}
