package com.cylavia.core;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.cylavia.core.delegate.BaseDelegate;
import com.cylavia.core.proxy.ProxyActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Where the modules' tests put their screens, as the app does, and how their requests reach the stand-in. */
public final class Hosts {
    private Hosts() {
    }

    /** Loads the delegate as the activity's root, as the shell loads its first screen. */
    public static <T extends ISupportFragment> T root(ProxyActivity activity, T delegate) {
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        activity.loadRootFragment(container.getId(), delegate);
        return delegate;
    }

    /** A root screen that holds tabs as its children, as MainDelegate does; screens start on top of it. */
    public static class Tabs extends BaseDelegate {
        public final int containerId = View.generateViewId();
        private final ISupportFragment[] tabs;

        public Tabs(ISupportFragment... tabs) {
            this.tabs = tabs;
        }

        @Override
        public Object setContentView() {
            FrameLayout container = new FrameLayout(getContext());
            container.setId(containerId);
            return container;
        }

        @Override
        public void initView(View rootView, Bundle savedInstanceState) {
            if (tabs.length > 0) loadMultipleRootFragment(containerId, 0, tabs);
        }
    }

    /**
     * A client whose requests to the app's https addresses reach the stand-in as http, as the rest
     * do; each request's path, query and form fields are kept in sent.
     */
    public static OkHttpClient plainHttp(List<Map<String, String>> sent) {
        return new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().isHttps()) {
                request = request.newBuilder().url(request.url().newBuilder().scheme("http").build()).build();
            }
            Map<String, String> fields = new HashMap<>();
            fields.put("path", request.url().encodedPath());
            for (String name : request.url().queryParameterNames()) fields.put(name, request.url().queryParameter(name));
            if (request.body() instanceof FormBody) {
                FormBody form = (FormBody) request.body();
                for (int i = 0; i < form.size(); i++) fields.put(form.name(i), form.value(i));
            }
            sent.add(fields);
            return chain.proceed(request);
        }).build();
    }
}
