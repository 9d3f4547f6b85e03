/*
 * Static holder for shared ad state: an ad list, a concurrent cache map and the last load time,
 * which starts at 0.
 */
package ad.interaction;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

public abstract class AdRegistry {
    public static final ArrayList ads = new ArrayList();
    public static final ConcurrentHashMap adCache = new ConcurrentHashMap();
    public static long lastLoadTime = 0;
}
