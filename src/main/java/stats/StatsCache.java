/*
 * Process-wide store of per-key transfer stats. A single instance, created on the first
 * getInstance call through the holder class, keeps JSON strings in a synchronized map wrapped
 * around a StatsEntryMap that is handed this cache. Recording an existing key replaces its earlier
 * string.
 */
package stats;

import anet.channel.util.StringUtils;

import java.util.Collections;
import java.util.Map;

import transfer.TransferStats;

class StatsCache implements StatsRecorder {
    private Map<String, String> cache = Collections.synchronizedMap(new StatsEntryMap(this));

    private static class InstanceHolder {
        public static StatsCache INSTANCE = new StatsCache();
    }

    public static StatsCache getInstance() {
        return InstanceHolder.INSTANCE;
    }

    // Stores the one-way time and total size as a small JSON string under the given key.
    @Override // stats.StatsRecorder
    public void record(String key, TransferStats transferStats) {
        if (StringUtils.isBlank(key)) {
            return;
        }
        // 48 is only the starting capacity; longer output just grows the builder.
        StringBuilder sb = new StringBuilder(48);
        sb.append("{\"oneWayTime\" : ").append(transferStats.oneWayTime);
        sb.append(", \"totalSize\" : ").append(transferStats.totalSize).append("}");
        this.cache.put(key, sb.toString());
    }

    private StatsCache() {
    }
}
