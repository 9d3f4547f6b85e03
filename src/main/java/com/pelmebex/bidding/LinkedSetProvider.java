package com.pelmebex.bidding;

import java.util.LinkedHashSet;
import java.util.Set;

public final class LinkedSetProvider implements b3.j_2 {
   public static final LinkedSetProvider INSTANCE = new LinkedSetProvider();

   public static b3.j_2 getInstance() {
      return INSTANCE;
   }

   @Override
   public Set<Object> a() {
      return new LinkedHashSet<>();
   }
}
