/*
 * Holds integer resource ids for layouts as public static fields.
 */
package com.talvevik.adsdk;

public final class R$layout {
   public static int layoutRes02 = 2131492978;
   public static int webViewLayout = 2131492933;

   private R$layout() {
   }
}
