/*
 * Insertion-ordered map with a size cap, used by CacheHolder.
 */
package app.settings.util;

import java.util.LinkedHashMap;
import java.util.Map;

/** A map that keeps at most its limit of entries, dropping the eldest. */
public class LimitedMap<K, V> extends LinkedHashMap<K, V> {
    public int limit;

    public LimitedMap(int limit) {
        this.limit = limit;
    }

    @Override
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        // Called after each put; with limit 2, a third key makes size 3 and drops the first one
        // inserted.
        return size() > limit;
    }
}
