/*
 * Holds integer resource ids for views as public static fields.
 */
package com.talvevik.adsdk;

public final class R$id {
   public static int idRes01 = 2131299759;
   public static int progressBarId = 2131299819;
   public static int webViewId = 2131300738;

   private R$id() {
   }
}
