package com.cylavia.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import com.cylavia.core.delegate.BaseDelegate;
import com.cylavia.core.proxy.ProxyActivity;
import com.lzy.okgo.OkGo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/** Where the modules' tests put their screens, as the app does, and what their requests send. */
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

    /** Lays the window out (720 x 1280) and runs the pre-draw work that views wait for. */
    public static void layout(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        decor.getViewTreeObserver().dispatchOnPreDraw();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the list out and returns the item view at position, or fails when there is none. */
    public static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no item " + position);
        return holder.itemView;
    }

    /** The items that a list's adapter holds (BaseQuickAdapter counts its footers as items too). */
    @SuppressWarnings("unchecked")
    public static <T> List<T> items(RecyclerView list) {
        if (!(list.getAdapter() instanceof BaseQuickAdapter)) return new ArrayList<>();
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    /**
     * The app's own client (which reaches the stand-in), keeping each request's path, query,
     * form fields and Authorization header in sent.
     */
    public static OkHttpClient recording(List<Map<String, String>> sent) {
        return OkGo.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            Map<String, String> fields = new HashMap<>();
            fields.put("path", request.url().encodedPath());
            if (request.header("Authorization") != null) fields.put("Authorization", request.header("Authorization"));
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
