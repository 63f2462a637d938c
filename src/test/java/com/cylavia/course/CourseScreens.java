package com.cylavia.course;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.BroadcastReceiver;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.Hosts;
import com.cylavia.core.delegate.BaseDelegate;
import com.cylavia.core.proxy.ProxyActivity;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

/** Hosts course screens on the app's ProxyActivity, as the app starts them, and reads what they show. */
final class CourseScreens {
    final ActivityController<ProxyActivity> controller;
    final ProxyActivity activity;

    /** The tab host of the main screen: it holds a tab as its child, as MainDelegate does. */
    public static class Tabs extends BaseDelegate {
        @Override
        public Object setContentView() {
            FrameLayout container = new FrameLayout(getContext());
            container.setId(R.id.fl_container);
            return container;
        }

        @Override
        public void initView(View rootView, Bundle savedInstanceState) {
            loadMultipleRootFragment(R.id.fl_container, 0, new com.cylavia.course.ui.course_root.CourseDelegate());
        }

        @Override
        public void initData(Bundle savedInstanceState) {
        }
    }

    CourseScreens(ISupportFragment root) {
        Backend.get();
        controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        activity = controller.get();
        Hosts.root(activity, root);
        idle();
    }

    private static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<>());

    /** From now on the requests through OkGo are kept; those of an earlier test are let go. */
    static void record() {
        SENT.clear();
        OkGo.getInstance().setOkHttpClient(Hosts.recording(SENT));
    }

    /** The query and form of the last kept request to a path ending so, or null when none was sent. */
    static Map<String, String> sent(String pathEnd) {
        synchronized (SENT) {
            for (int i = SENT.size() - 1; i >= 0; i--) {
                if (SENT.get(i).get("path").endsWith(pathEnd)) return SENT.get(i);
            }
        }
        return null;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the backend while the screens' short delays pass (an order's 300 ms hand-over to pay). */
    static void awaitPaced(BooleanSupplier done) {
        Backend.await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return done.getAsBoolean();
        });
    }

    /** The screen on top of the host's stack. */
    Fragment top() {
        return (Fragment) SupportHelper.getTopFragment(activity.getSupportFragmentManager());
    }

    /** Waits until a screen of the type is on top, and returns it. */
    <T extends Fragment> T awaitTop(Class<T> type) {
        Backend.await(() -> type.isInstance(top()));
        return type.cast(top());
    }

    /** Waits until a dialog of the type shows (a loader may show after it), and returns it. */
    static <T extends Dialog> T awaitDialog(Class<T> type) {
        Backend.await(() -> shown(type) != null);
        return shown(type);
    }

    private static <T extends Dialog> T shown(Class<T> type) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (type.isInstance(dialog) && dialog.isShowing()) return type.cast(dialog);
        }
        return null;
    }

    static <T extends View> T view(Fragment screen, int id) {
        T view = screen.requireView().findViewById(id);
        if (view == null) throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id));
        return view;
    }

    static String text(Fragment screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    static void click(View view) {
        view.performClick();
        idle();
    }

    /** Lays the list out whole, which binds its rows again after a change. */
    static void layout(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
    }

    /** Waits until the list shows rows, and returns the row at the position, laid out. */
    static View row(RecyclerView list, int position) {
        Backend.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        idle();
        if (list.findViewHolderForAdapterPosition(position) != null) return list.findViewHolderForAdapterPosition(position).itemView;
        layout(list);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("row " + position + " not laid out");
        return holder.itemView;
    }

    /** The broadcasts of the action the app's screens send within the app. */
    static List<Intent> listen(String action) {
        List<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).registerReceiver(
                new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        received.add(intent);
                    }
                }, new IntentFilter(action));
        return received;
    }

    /** The device has the Alipay app (the app checks for it before asking for the order string). */
    static void installAlipay() {
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(alipay);
    }
}
