package com.pelmebex.bidding;

import java.util.SortedSet;
import java.util.TreeSet;

public final class SortedSetProvider implements b3.j_2 {
   public static final SortedSetProvider INSTANCE = new SortedSetProvider();

   public static b3.j_2 getInstance() {
      return INSTANCE;
   }

   @Override
   public SortedSet<Object> a() {
      return new TreeSet<>();
   }
}
