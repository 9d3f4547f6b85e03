/*
 * Gson ObjectConstructor singleton whose construct returns a new LinkedTreeMap, Gson's
 * insertion-ordered map, on every call.
 */
package com.pelmebex.bidding;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

public final class ListProvider implements ObjectConstructor {
   public static final ListProvider INSTANCE = new ListProvider();

   public static ObjectConstructor getInstance() {
      return INSTANCE;
   }

   @Override
   public LinkedTreeMap construct() {
      return new LinkedTreeMap<>();
   }
}
