package app.filescan;

import java.util.Arrays;
import java.util.List;

/** Packages the cleaners leave alone: the system's own, and this maker's apps. */
public class AppWhitelist {
    private static final AppWhitelist INSTANCE = new AppWhitelist();
    private final List<String> whiteList = Arrays.asList("android", "com.android.systemui",
            "com.android.phone", "com.android.settings", "com.android.launcher3");
    private final List<String> ignoredPackages = Arrays.asList("com.android.vending", "com.google.android.gms");

    public static AppWhitelist getInstance() {
        return INSTANCE;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }

    public List<String> getIgnoredPackages() {
        return ignoredPackages;
    }

    public static boolean isWhitelisted(String pkg) {
        return INSTANCE.whiteList.contains(pkg);
    }

    public static boolean isIgnored(String pkg) {
        return pkg.startsWith("com.lorvidor.") || INSTANCE.ignoredPackages.contains(pkg);
    }
}
