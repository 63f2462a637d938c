package com.cylavia.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.Hosts;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.ui.loader.LoaderDialog;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

/**
 * Hosts the user screens as the app does: a root delegate on ProxyActivity (MainDelegate's place)
 * that starts them, or holds the Me page as its child. A signed-in user (id 1001) talks to the
 * backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class UserScreens {
    protected ActivityController<ProxyActivity> controller;
    protected Hosts.Tabs host;
    protected final List<String> broadcasts = new ArrayList<>();

    @Before
    public void signIn() {
        Backend.get();
        // the stored settings outlive a test (SpUtils keeps the first application's preferences)
        SpUtils.clear();
        SpUtils.save(SpType.CHANGE_TEST_SERVER, true);
        SpUtils.saveUserId(1001);
        SpUtils.save(SpType.USER_SIGN, "sign-1001");
        controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        ProxyActivity activity = controller.get();
        host = Hosts.root(activity, new Hosts.Tabs());
        LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        }, filter("INTENT_FILTER_GET_USER_INFO_SUCCESS", "INTENT_FILTER_LOGOUT", "INTENT_FILTER_CANCEL_ACCOUNT",
                "INTENT_FILTER_REFRESH_USER_PAGE", "INTENT_FILTER_QR_SCAN"));
        idle();
    }

    @After
    public void close() {
        // the loaders are kept in a static list: none may outlive its screen
        LoaderDialog.stopAllLoading();
        controller.close();
        // and the next test's App starts from the same settings (no test mode after a log-out)
        SpUtils.clear();
        SpUtils.save(SpType.CHANGE_TEST_SERVER, true);
    }

    private static IntentFilter filter(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) filter.addAction(action);
        return filter;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier done) {
        Backend.await(done);
    }

    /** Starts a screen from the host, as MainDelegate's children do through their parent. */
    protected <T extends ISupportFragment> T start(T screen) {
        host.start(screen);
        idle();
        return screen;
    }

    protected ISupportFragment top() {
        return SupportHelper.getTopFragment(controller.get().getSupportFragmentManager());
    }

    /** Waits until a screen of this class is on top of the stack. */
    protected <T> T awaitTop(Class<T> type) {
        await(() -> type.isInstance(top()));
        return type.cast(top());
    }

    protected static <V extends View> V view(Fragment screen, int id) {
        V view = screen.requireView().findViewById(id);
        if (view == null) throw new AssertionError("no view " + screen.getResources().getResourceEntryName(id));
        return view;
    }

    protected static String text(Fragment screen, int id) {
        return ((TextView) view(screen, id)).getText().toString();
    }

    protected static void click(Fragment screen, int id) {
        view(screen, id).performClick();
        idle();
    }

    protected static void awaitText(Fragment screen, int id, String expected) {
        await(() -> expected.equals(text(screen, id)));
        assertEquals(expected, text(screen, id));
    }

    /** The last dialog of this class that was shown. */
    protected static <T extends android.app.Dialog> T dialog(Class<T> type) {
        List<android.app.Dialog> shown = org.robolectric.shadows.ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (type.isInstance(shown.get(i))) return type.cast(shown.get(i));
        }
        throw new AssertionError("no " + type.getSimpleName() + " shown");
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String expected) {
        await(() -> expected.equals(toast()));
    }

    /** The items that a list's adapter holds (BaseQuickAdapter counts its footers as items too). */
    @SuppressWarnings("unchecked")
    protected static <T> List<T> items(RecyclerView list) {
        return Hosts.items(list);
    }

    /** Lays the screen out and runs the pre-draw work that views wait for. */
    protected void layout() {
        Hosts.layout(controller.get());
    }

    /** Lays the list out and returns the item view at position, or fails when there is none. */
    protected static View item(RecyclerView list, int position) {
        return Hosts.item(list, position);
    }
}
