/*
 * Gson ObjectConstructor singleton that returns a new LinkedHashSet on every call, so deserialized
 * sets keep the element order found in the JSON.
 */
package com.pelmebex.bidding;

import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashSet;
import java.util.Set;

public final class LinkedSetProvider implements ObjectConstructor {
   public static final LinkedSetProvider INSTANCE = new LinkedSetProvider();

   public static ObjectConstructor getInstance() {
      return INSTANCE;
   }

   @Override
   public Set<Object> construct() {
      return new LinkedHashSet<>();
   }
}
