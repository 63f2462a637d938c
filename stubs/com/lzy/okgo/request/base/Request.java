/*
 * Stand-in for the OkGo library (com.lzy.okgo): written from this app's calls; hands HTTP on to okhttp.
 */
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheEntity;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.AbsCallback;
import com.lzy.okgo.model.HttpHeaders;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;

/**
 * A request being built: url, tag, params, headers and cache mode; execute hands it to the OkGo client.
 * R is the concrete request type the builder methods return.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public abstract class Request<T, R extends Request> {

    protected final String url;
    protected Object tag;
    protected final LinkedHashMap<String, String> params = new LinkedHashMap<>();
    protected final HttpHeaders headers = new HttpHeaders();
    protected CacheMode cacheMode;

    protected Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public R params(String key, String value) {
        if (value != null) params.put(key, value);
        return (R) this;
    }

    public R params(String key, int value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, long value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, float value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, double value) {
        return params(key, String.valueOf(value));
    }

    public R params(String key, boolean value) {
        return params(key, String.valueOf(value));
    }

    public R params(Map<String, String> map) {
        for (Map.Entry<String, String> e : map.entrySet()) params(e.getKey(), e.getValue());
        return (R) this;
    }

    public R headers(HttpHeaders headers) {
        this.headers.put(headers);
        return (R) this;
    }

    public R headers(String key, String value) {
        headers.put(key, value);
        return (R) this;
    }

    public R cacheMode(CacheMode cacheMode) {
        this.cacheMode = cacheMode;
        return (R) this;
    }

    /** The okhttp request with the common headers, then this request's own, and the tag. */
    protected abstract okhttp3.Request generateRequest();

    protected okhttp3.Request.Builder requestBuilder() {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().tag(tag);
        for (Map.Entry<String, String> e : OkGo.getInstance().getCommonHeaders().getHeadersMap().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        for (Map.Entry<String, String> e : headers.getHeadersMap().entrySet()) {
            builder.header(e.getKey(), e.getValue());
        }
        return builder;
    }

    /** The key this request's answers are cached under. */
    protected String cacheKey() {
        return url + "?" + params;
    }

    /** Runs the request on the calling thread. */
    public okhttp3.Response execute() throws IOException {
        return OkGo.getInstance().getOkHttpClient().newCall(generateRequest()).execute();
    }

    /** Runs the request on okhttp's dispatcher and reports to callback on the main thread. */
    public void execute(final AbsCallback<T> callback) {
        final OkGo okGo = OkGo.getInstance();
        final CacheMode mode = cacheMode != null ? cacheMode : okGo.getCacheMode();
        final String key = cacheKey();
        final Request<T, R> self = this;
        okGo.runOnUiThread(() -> callback.onStart(self));
        if (mode == CacheMode.FIRST_CACHE_THEN_REQUEST) {
            final CacheEntity<T> cached = okGo.getCache(key);
            if (cached != null) {
                okGo.runOnUiThread(() -> callback.onCacheSuccess(new Response<>(cached.getData(), null, null)));
            }
        }
        final okhttp3.Request request;
        try {
            request = generateRequest();
        } catch (RuntimeException e) {
            fail(callback, mode, key, e, null);
            return;
        }
        okGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
            private int retriesLeft = okGo.getRetryCount();

            @Override
            public void onFailure(Call call, IOException e) {
                // Any IOException is retried here while retries remain and the call is not
                // canceled, by re-enqueueing a clone of the call; OkGo itself retries a failed
                // call only on SocketTimeoutException.
                if (retriesLeft-- > 0 && !call.isCanceled()) {
                    call.clone().enqueue(this);
                    return;
                }
                fail(callback, mode, key, e, null);
            }

            @Override
            public void onResponse(Call call, okhttp3.Response raw) {
                // Every status outside 2xx fails the request here. OkGo itself sends only 404 and
                // 5xx responses to onError and hands other statuses on to convertResponse.
                if (!raw.isSuccessful()) {
                    raw.close();
                    fail(callback, mode, key, new IOException("HTTP " + raw.code() + " " + raw.message()), raw);
                    return;
                }
                final T body;
                try {
                    body = callback.convertResponse(raw);
                } catch (Throwable t) {
                    raw.close();
                    fail(callback, mode, key, t, raw);
                    return;
                }
                // The cache keeps parsed answers; a downloaded file is already on disk.
                if (mode != null && body != null && !(body instanceof File)) okGo.putCache(key, body);
                okGo.runOnUiThread(() -> {
                    callback.onSuccess(new Response<>(body, null, raw));
                    callback.onFinish();
                });
            }
        });
    }

    private void fail(final AbsCallback<T> callback, CacheMode mode, String key, final Throwable t, final okhttp3.Response raw) {
        final OkGo okGo = OkGo.getInstance();
        final CacheEntity<T> cached = mode == CacheMode.REQUEST_FAILED_READ_CACHE ? okGo.<T>getCache(key) : null;
        okGo.runOnUiThread(() -> {
            if (cached != null) {
                callback.onCacheSuccess(new Response<>(cached.getData(), null, null));
            } else {
                callback.onError(new Response<>(null, t, raw));
            }
            callback.onFinish();
        });
    }
}
