package com.cylavia.discuss;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cylavia.core.Backend;
import com.cylavia.core.delegate.BaseDelegate;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportFragment;
import me.yokeyword.fragmentation.SupportHelper;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Hosts the circle's screens as the app does: a root delegate on ProxyActivity in MainDelegate's
 * place, which starts screens or holds the Discuss tab as its child. User 1001 is signed in; every
 * request goes to the backend stand-in and is kept (path and form fields) for the checks.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DiscussScreens {
    protected ActivityController<ProxyActivity> controller;
    protected Host host;
    protected final List<Map<String, String>> sent = Collections.synchronizedList(new ArrayList<>());

    /** The tab host: one container, the tab loaded into it, screens started on top. */
    public static class Host extends BaseDelegate {
        final int containerId = View.generateViewId();

        @Override
        public Object setContentView() {
            FrameLayout container = new FrameLayout(getContext());
            container.setId(containerId);
            return container;
        }

        @Override
        public void initView(View rootView, Bundle savedInstanceState) {
        }
    }

    @Before
    public void signIn() {
        Backend.get();
        // The stand-in is a plain HTTP proxy: the https image host reaches it as http too.
        OkGo.getInstance().setOkHttpClient(new OkHttpClient.Builder().addInterceptor(chain -> {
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
        }).build());
        SpUtils.saveUserId(1001);
        controller = Robolectric.buildActivity(ProxyActivity.class).setup();
        ProxyActivity activity = controller.get();
        FrameLayout root = new FrameLayout(activity);
        root.setId(View.generateViewId());
        activity.setContentView(root);
        host = new Host();
        activity.loadRootFragment(root.getId(), host);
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
        if (!(list.getAdapter() instanceof BaseQuickAdapter)) return new ArrayList<>();
        return ((BaseQuickAdapter<T, ?>) list.getAdapter()).getData();
    }

    protected <T> List<T> awaitItems(Fragment screen, int listId, int count) {
        await(() -> items(view(screen, listId)).size() == count);
        layout();
        return items(view(screen, listId));
    }

    /** Lays the screen out (720 x 1280) and runs the pre-draw work that views wait for. */
    protected void layout() {
        View decor = controller.get().getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 720, 1280);
        decor.getViewTreeObserver().dispatchOnPreDraw();
        idle();
    }

    /** Lays the list out and returns the item view at position, or fails when there is none. */
    protected static View item(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 6000);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) throw new AssertionError("no item " + position);
        return holder.itemView;
    }

    protected static void assertText(String expected, View root, int id) {
        assertEquals(expected, text(root, id));
    }
}
