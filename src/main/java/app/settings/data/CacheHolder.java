/*
 * Shared caches capped at 100 (largeCache) and 1000 (smallCache) entries, with the eldest entry
 * dropped first.
 */
package app.settings.data;

import app.settings.util.LimitedMap;

public class CacheHolder {
    public static LimitedMap<String, String> largeCache = new LimitedMap<>(100);
    public static LimitedMap<String, String> smallCache = new LimitedMap<>(1000);
}
