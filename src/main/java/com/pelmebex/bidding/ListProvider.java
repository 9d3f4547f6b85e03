package com.pelmebex.bidding;

public final class ListProvider implements b3.j_2 {
   public static final ListProvider INSTANCE = new ListProvider();

   public static b3.j_2 getInstance() {
      return INSTANCE;
   }

   @Override
   public b3.g_2 a() {
      return new b3.g_2<>();
   }
}
