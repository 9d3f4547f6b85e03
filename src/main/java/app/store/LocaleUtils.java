package app.store;

import java.util.Locale;

public class LocaleUtils {
    /** Whether the device language is Chinese. */
    public static boolean isChinese() {
        return "zh".equals(Locale.getDefault().getLanguage());
    }
}
