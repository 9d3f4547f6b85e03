/*
 * Gives Gson one shared constructor that makes a new, empty sorted set each time one is needed.
 */
package com.pelmebex.bidding;

import com.google.gson.internal.ObjectConstructor;

import java.util.SortedSet;
import java.util.TreeSet;

public final class SortedSetProvider implements ObjectConstructor {
   public static final SortedSetProvider INSTANCE = new SortedSetProvider();

   public static ObjectConstructor getInstance() {
      return INSTANCE;
   }

   @Override
   public SortedSet<Object> construct() {
      // Uses natural ordering, so the elements added must be mutually comparable.
      return new TreeSet<>();
   }
}
