/*
 * Stand-in for the OkGo library (com.lzy.okgo): written from this app's calls; hands HTTP on to okhttp.
 */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.OkHttpClient;

/** Global settings (client, common headers, cache mode and time, retries) and the request factories. */
public class OkGo {

    private static final OkGo INSTANCE = new OkGo();

    private Application context;
    private OkHttpClient okHttpClient = new OkHttpClient();
    private CacheMode cacheMode;
    private long cacheTime = CacheEntity.CACHE_NEVER_EXPIRE;
    private int retryCount;
    private final HttpHeaders commonHeaders = new HttpHeaders();
    private final Map<String, CacheEntity<?>> cache = new ConcurrentHashMap<>();
    private Handler delivery;

    public static OkGo getInstance() {
        return INSTANCE;
    }

    public static <T> GetRequest<T> get(String url) {
        return new GetRequest<>(url);
    }

    public static <T> PostRequest<T> post(String url) {
        return new PostRequest<>(url);
    }

    public OkGo init(Application app) {
        context = app;
        return this;
    }

    public Context getContext() {
        return context;
    }

    public OkGo setOkHttpClient(OkHttpClient client) {
        okHttpClient = client;
        return this;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public OkGo setCacheMode(CacheMode mode) {
        cacheMode = mode;
        return this;
    }

    public CacheMode getCacheMode() {
        return cacheMode;
    }

    public OkGo setCacheTime(long time) {
        cacheTime = time;
        return this;
    }

    public OkGo setRetryCount(int count) {
        retryCount = count;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public OkGo addCommonHeaders(HttpHeaders headers) {
        commonHeaders.put(headers);
        return this;
    }

    public HttpHeaders getCommonHeaders() {
        return commonHeaders;
    }

    /** Cancels the queued and running calls whose okhttp request carries this tag. */
    public void cancelTag(Object tag) {
        if (tag == null) return;
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (tag.equals(call.request().tag())) call.cancel();
        }
    }

    /** The cached entry under key, or null when there is none or it is older than the cache time. */
    @SuppressWarnings("unchecked")
    public <T> CacheEntity<T> getCache(String key) {
        CacheEntity<T> entity = (CacheEntity<T>) cache.get(key);
        if (entity == null) return null;
        if (cacheTime != CacheEntity.CACHE_NEVER_EXPIRE
                && System.currentTimeMillis() - entity.getLocalExpire() > cacheTime) {
            cache.remove(key);
            return null;
        }
        return entity;
    }

    public <T> void putCache(String key, T data) {
        cache.put(key, new CacheEntity<>(data, System.currentTimeMillis()));
    }

    /** Runs r on the Android main thread. */
    public synchronized void runOnUiThread(Runnable r) {
        if (delivery == null) delivery = new Handler(Looper.getMainLooper());
        delivery.post(r);
    }
}
