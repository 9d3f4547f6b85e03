package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

/** Builds rawType the usual way, through the constructor the ConstructorConstructor gives for it. */
public final class PrimaryInstanceConstructor implements ObjectConstructor {

    public final ConstructorConstructor constructorProvider;
    public final Gson gson;
    public final Class rawType;

    public PrimaryInstanceConstructor(ConstructorConstructor constructorProvider, Gson gson, Class rawType) {
        this.constructorProvider = constructorProvider;
        this.gson = gson;
        this.rawType = rawType;
    }

    @Override
    public Object construct() {
        return constructorProvider.get(gson, TypeToken.get(rawType)).construct();
    }
}
