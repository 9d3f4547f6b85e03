/*
 * Holds integer resource ids for drawables as mutable static fields, grouped in one holder class.
 * The fields are public and not final, so callers can read them and can also overwrite them at
 * runtime. The private constructor keeps the class from being instantiated, so its only use is
 * through these static members.
 */
package com.talvevik.adsdk;

public final class R$drawable {
   public static int closeIcon = 2131230950;
   public static int drawableRes01 = 2131230806;
   public static int drawableRes03 = 2131230831;
   public static int drawableRes04 = 2131230832;
   public static int drawableRes05 = 2131230943;
   public static int drawableRes06 = 2131230949;
   public static int drawableRes08 = 2131230951;
   public static int drawableRes09 = 2131230953;
   public static int drawableRes10 = 2131230965;
   public static int drawableRes11 = 2131231106;
   public static int drawableRes12 = 2131231679;
   public static int drawableRes13 = 2131231680;
   public static int drawableRes14 = 2131231682;
   public static int drawableRes15 = 2131231683;
   public static int drawableRes16 = 2131231685;
   public static int drawableRes18 = 2131231713;
   public static int drawableRes20 = 2131231896;
   public static int drawableRes21 = 2131231915;
   public static int drawableRes22 = 2131231916;
   public static int drawableRes23 = 2131231938;
   public static int drawableRes24 = 2131231939;
   public static int progressDrawable = 2131231692;
   public static int sheetBackground = 2131230822;
   public static int starRating = 2131231731;

   private R$drawable() {
   }
}
