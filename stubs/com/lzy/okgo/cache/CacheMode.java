/*
 * Stand-in for the OkGo library (com.lzy.okgo): written from this app's calls; hands HTTP on to okhttp.
 */
package com.lzy.okgo.cache;

/** The cache modes this app sets; a request with no mode (and no global mode) does not use the cache. */
public enum CacheMode {
    /** Requests; on failure a cached answer, when there is one, is handed to onCacheSuccess instead of onError. */
    REQUEST_FAILED_READ_CACHE,
    /** Hands a cached answer, when there is one, to onCacheSuccess, then requests as usual. */
    FIRST_CACHE_THEN_REQUEST
}
