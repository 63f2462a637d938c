/*
 * Stand-in for the OkGo library (com.lzy.okgo): written from this app's calls; hands HTTP on to okhttp.
 */
package com.lzy.okgo.cache;

/** One in-memory cache entry: a converted answer and the time it was stored. */
public class CacheEntity<T> {

    public static final long CACHE_NEVER_EXPIRE = -1;

    private final T data;
    private final long localExpire;

    public CacheEntity(T data, long localExpire) {
        this.data = data;
        this.localExpire = localExpire;
    }

    public T getData() {
        return data;
    }

    /** When the entry was stored, in milliseconds. */
    public long getLocalExpire() {
        return localExpire;
    }
}
