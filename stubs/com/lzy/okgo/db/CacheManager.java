/* Stand-in for OkGo's request cache: the answers of GetRequest, by url. */
package com.lzy.okgo.db;

import java.util.concurrent.ConcurrentHashMap;

/**
 * This stub is an in-memory map, while OkGo's CacheManager keeps its entries in an SQLite
 * database.
 */
public class CacheManager extends ConcurrentHashMap<String, Object> {
    public static final CacheManager instance = new CacheManager();

    public static CacheManager getInstance() {
        return instance;
    }
}
