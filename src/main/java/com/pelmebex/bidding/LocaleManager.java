/*
 * Lazily created singleton holding a language mode that wrapContext applies to contexts. Mode 1
 * returns the given context untouched. Any other value returns a context built from the resources'
 * configuration, and mode 2 sets its locale to English first.
 */
package com.pelmebex.bidding;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

public class LocaleManager {
   public static LocaleManager instance;
   // 1 keeps the context unchanged, 2 switches it to English
   public Integer languageMode = 1;

   /**
    * Created on the first call and shared afterwards.
    */
   public static LocaleManager getInstance() {
      if (instance == null) {
         instance = new LocaleManager();
      }

      return instance;
   }

   public Context wrapContext(Context context) {
      // Setting the mode to null makes this unboxing throw NullPointerException.
      if (this.languageMode.intValue() != 1) {
         Resources resources = context.getResources();
         Configuration configuration = resources.getConfiguration();
         if (this.languageMode.intValue() == 2) {
            configuration.setLocale(Locale.ENGLISH);
         }

         context = context.createConfigurationContext(configuration);
      }

      return context;
   }

   public void setLanguageMode(Integer language) {
      this.languageMode = language;
   }

   public Integer getLanguageMode() {
      return this.languageMode;
   }
}
