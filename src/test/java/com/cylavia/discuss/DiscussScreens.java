package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.Hosts;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.model.UserIntentBean;
import com.cylavia.login.utils.IntentUtils;
import com.lzy.okgo.OkGo;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

/**
 * Hosts the circle's screens as the app does: a root delegate on ProxyActivity in MainDelegate's
 * place, which starts screens or holds the Discuss tab as its child. User 1001 is signed in; every
 * request goes to the backend stand-in and is kept (path and form fields) for the checks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DiscussScreens {
    protected ActivityController<ProxyActivity> controller;
    protected Hosts.Tabs host;
    protected final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void signIn() {
        Backend.get();
        OkGo.getInstance().setOkHttpClient(Hosts.recording(sent));
        SpUtils.saveUserId(1001);
        controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        host = Hosts.root(controller.get(), new Hosts.Tabs());
        idle();
    }

    @After
    public void close() {
        controller.close();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void await(BooleanSupplier done) {
        Backend.await(done);
    }

    /** Loads a tab into the host, as MainDelegate loads its five tabs. */
    protected <T extends SupportFragment> T tab(T screen) {
        host.loadMultipleRootFragment(host.containerId, 0, screen);
        idle();
        layout();
        return screen;
    }

    /** Starts a screen from the host, as the tabs start theirs through their parent. */
    protected <T extends ISupportFragment> T start(T screen) {
        host.forceStart(screen);
        idle();
        layout();
        return screen;
    }

    protected ISupportFragment top() {
        return SupportHelper.getTopFragment(controller.get().getSupportFragmentManager());
    }

    protected <T> T awaitTop(Class<T> type) {
        await(() -> type.isInstance(top()));
        layout();
        return type.cast(top());
    }

    /** The requests sent so far to the endpoint whose path ends so, oldest first. */
    protected List<Map<String, String>> sentTo(String pathEnd) {
        List<Map<String, String>> found = new ArrayList<>();
        synchronized (sent) {
            for (Map<String, String> fields : sent) if (fields.get("path").endsWith(pathEnd)) found.add(fields);
        }
        return found;
    }

    /** Runs the action and returns the request to that endpoint that it sends. */
    protected Map<String, String> sends(String pathEnd, Runnable action) {
        int before = sentTo(pathEnd).size();
        action.run();
        idle();
        await(() -> sentTo(pathEnd).size() > before);
        return sentTo(pathEnd).get(before);
    }

    /** Saves the user's exam intent as the intent screen does (the notice screens read its name). */
    protected static void intent(int id, String name) {
        UserIntentBean.IntentionManageListBean exam = new UserIntentBean.IntentionManageListBean();
        exam.id = id;
        exam.intentionName = name;
        IntentUtils.INSTANCE.saveIntentManageParentCategory(Collections.singletonList(exam));
        IntentUtils.INSTANCE.saveIntentManageIds(id, -1, -1);
    }

    protected Map<String, String> awaitSent(String pathEnd) {
        await(() -> !sentTo(pathEnd).isEmpty());
        List<Map<String, String>> found = sentTo(pathEnd);
        return found.get(found.size() - 1);
    }

    protected static <V extends View> V view(View root, int id) {
        V view = root.findViewById(id);
        if (view == null) throw new AssertionError("no view " + root.getResources().getResourceEntryName(id));
        return view;
    }

    protected static <V extends View> V view(Fragment screen, int id) {
        return view(screen.requireView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) view(root, id)).getText().toString();
    }

    protected static String text(Fragment screen, int id) {
        return text(screen.requireView(), id);
    }

    protected void click(View root, int id) {
        view(root, id).performClick();
        idle();
        layout();
    }

    protected void click(Fragment screen, int id) {
        click(screen.requireView(), id);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void awaitToast(String expected) {
        await(() -> expected.equals(toast()));
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    protected static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @SuppressWarnings("unchecked")
    protected static <T> List<T> items(RecyclerView list) {
        return Hosts.items(list);
    }

    protected <T> List<T> awaitItems(Fragment screen, int listId, int count) {
        await(() -> items(view(screen, listId)).size() == count);
        layout();
        return items(view(screen, listId));
    }

    /** Lays the screen out and runs the pre-draw work that views wait for. */
    protected void layout() {
        Hosts.layout(controller.get());
    }

    /** Lays the list out and returns the item view at position, or fails when there is none. */
    protected static View item(RecyclerView list, int position) {
        return Hosts.item(list, position);
    }

    protected static void assertText(String expected, View root, int id) {
        assertEquals(expected, text(root, id));
    }
}
