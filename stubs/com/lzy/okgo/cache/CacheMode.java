/* Stand-in for OkGo's CacheMode: NO_CACHE keeps a request's answer out of CacheManager. */
package com.lzy.okgo.cache;

public enum CacheMode {
    /**
     * Only NO_CACHE exists here, while OkGo's CacheMode also has DEFAULT and several other
     * cache-reading modes.
     */
    NO_CACHE
}
