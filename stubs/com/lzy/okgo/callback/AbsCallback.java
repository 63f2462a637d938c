/*
 * Stand-in for the OkGo library (com.lzy.okgo): written from this app's calls; hands HTTP on to okhttp.
 */
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

/**
 * Callback of Request.execute. convertResponse runs on okhttp's thread; the others on the main thread,
 * in the order onStart, [onCacheSuccess], onSuccess / onError / onCacheSuccess, onFinish.
 */
public abstract class AbsCallback<T> {

    /** Turns the raw response into the body handed to onSuccess; a throw makes the request fail. */
    public abstract T convertResponse(okhttp3.Response response) throws Throwable;

    public void onStart(Request<T, ? extends Request> request) {
    }

    public void onSuccess(Response<T> response) {
    }

    public void onCacheSuccess(Response<T> response) {
    }

    public void onError(Response<T> response) {
    }

    public void onFinish() {
    }

    public void downloadProgress(Progress progress) {
    }
}
