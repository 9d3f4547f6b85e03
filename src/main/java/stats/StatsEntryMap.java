package stats;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The records of a StatsCache, oldest first; past MAX_ENTRIES the oldest is dropped.
 */
class StatsEntryMap extends LinkedHashMap<String, String> {
    static final int MAX_ENTRIES = 100;
    final StatsCache owner;

    StatsEntryMap(StatsCache owner) {
        this.owner = owner;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<String, String> eldest) {
        return size() > MAX_ENTRIES;
    }
}
