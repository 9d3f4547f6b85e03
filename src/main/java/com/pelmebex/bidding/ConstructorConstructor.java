package com.pelmebex.bidding;

import com.google.gson.Gson;
import com.google.gson.internal.ObjectConstructor;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;

/**
 * Makes the object constructor for a type, for the copied adapter factories; hands on to Gson's
 * own (no-arg constructor, collections and maps, else allocation without a constructor).
 */
public class ConstructorConstructor {

    private final com.google.gson.internal.ConstructorConstructor constructors =
            new com.google.gson.internal.ConstructorConstructor(Collections.emptyMap(), true, Collections.emptyList());

    public <T> ObjectConstructor<T> get(Gson gson, TypeToken<T> type) {
        return constructors.get(type);
    }
}
