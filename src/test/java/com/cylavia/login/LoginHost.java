package com.cylavia.login;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Hosts;
import com.cylavia.core.Backend;
import com.cylavia.core.delegate.BaseDelegate;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.ui.login.LoginDelegate;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;
import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The shell's part for the login screens: a ProxyActivity with a root page from which a screen is
 * started, as MainDelegate and the other tabs start them; the requests the screens send (seen
 * through OkGo's client) and the local broadcasts they send.
 */
public final class LoginHost implements AutoCloseable {

    /** The screen under the login screens (the shell's tab page), which gets their results. */
    public static class Root extends BaseDelegate {
        public int requestCode = -1;
        public int resultCode;
        public Bundle result;

        @Override
        public Object setContentView() {
            return new FrameLayout(getContext());
        }

        @Override
        public void initView(View rootView, Bundle savedInstanceState) {
        }

        @Override
        public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
            super.onFragmentResult(requestCode, resultCode, data);
            this.requestCode = requestCode;
            this.resultCode = resultCode;
            this.result = data;
        }
    }

    private static final List<Request> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final Interceptor RECORDER = chain -> {
        SENT.add(chain.request());
        return chain.proceed(chain.request());
    };

    public final ActivityController<ProxyActivity> controller;
    public final Root root = new Root();
    final List<Intent> broadcasts = new ArrayList<>();
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent);
        }
    };

    public LoginHost() {
        Backend.get();
        // a user who has answered the agreement dialog once; tests of the dialog set it back
        SpUtils.save(SpType.SHOW_PRIVACY_POLICY, false);
        SENT.clear();
        controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        Hosts.root(controller.get(), root);
        IntentFilter filter = new IntentFilter();
        for (String action : new String[]{"INTENT_FILTER_LOGIN", "INTENT_FILTER_GET_USER_INFO_SUCCESS",
                "INTENT_FILTER_REGISTER_OR_RESET_PASSWORD_THEN_JUMP_TO_LOGIN", "INTENT_FILTER_CHANGE_INTENT"}) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(controller.get()).registerReceiver(receiver, filter);
        settle();
    }

    /** Starts the screen from the root page and returns it once it has entered. */
    public <T extends ISupportFragment> T start(T screen) {
        root.start(screen);
        settle();
        return screen;
    }

    /** The login screen as the shell starts it when nobody is signed in, and one of its choices tapped. */
    public ISupportFragment fromLogin(int choiceId) {
        LoginDelegate login = start(LoginDelegate.Companion.newInstance());
        login.getContentView().findViewById(choiceId).performClick();
        settle();
        return top();
    }

    public ISupportFragment top() {
        return SupportHelper.getTopFragment(controller.get().getSupportFragmentManager());
    }

    /** Runs the main looper, with the screens' short delays (enter, dialogs, 500 ms hand-overs). */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** From now on, the requests through OkGo's current client are recorded. */
    public static void record() {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (!client.interceptors().contains(RECORDER)) {
            OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(RECORDER).build());
        }
    }

    /** The form of the last recorded request to a path ending so, or null when none was sent. */
    public static Map<String, String> sent(String pathEnd) {
        synchronized (SENT) {
            for (int i = SENT.size() - 1; i >= 0; i--) {
                Request request = SENT.get(i);
                if (!request.url().encodedPath().endsWith(pathEnd)) continue;
                Map<String, String> form = new LinkedHashMap<>();
                if (request.body() instanceof FormBody) {
                    FormBody body = (FormBody) request.body();
                    for (int j = 0; j < body.size(); j++) form.put(body.name(j), body.value(j));
                }
                return form;
            }
        }
        return null;
    }

    public Intent broadcast(String action) {
        for (Intent intent : broadcasts) {
            if (action.equals(intent.getAction())) return intent;
        }
        return null;
    }

    public static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        return null;
    }

    /** The row at position, laying the list out first. */
    public static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the row at position. */
    public static void clickItem(RecyclerView list, int position) {
        row(list, position).performClick();
        settle();
    }

    @Override
    public void close() {
        LocalBroadcastManager.getInstance(controller.get()).unregisterReceiver(receiver);
        controller.close();
    }
}
