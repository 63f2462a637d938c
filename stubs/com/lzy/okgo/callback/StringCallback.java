/*
 * Stand-in for the OkGo library (com.lzy.okgo): written from this app's calls; hands HTTP on to okhttp.
 */
package com.lzy.okgo.callback;

/** Hands on the body as a string. */
public abstract class StringCallback extends AbsCallback<String> {

    @Override
    public String convertResponse(okhttp3.Response response) throws Throwable {
        try {
            return response.body() == null ? null : response.body().string();
        } finally {
            response.close();
        }
    }
}
