package com.cylavia.ui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.Backend;
import com.cylavia.core.Hosts;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.model.UserIntentBean;
import com.cylavia.login.utils.IntentUtils;
import com.cylavia.practice.R;
import com.cylavia.ui.practice_root.PracticeDelegate;
import com.cylavia.utils.TestAnswerListUtils;
import com.lzy.okgo.OkGo;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The practice screens' test host: a signed-in user whose intent is the teacher exam with the
 * subjects 203 (教育综合, type 3) and 206, a ProxyActivity that loads a delegate as the app's tab
 * host does, and a record of the requests the screens send to the backend stand-in.
 */
public final class Practice {
    public static final int USER_ID = 10086;

    /** Form fields of each request, by path after the host, in the order sent. */
    public static final List<Map.Entry<String, Map<String, String>>> SENT = Collections.synchronizedList(new ArrayList<>());

    private Practice() {
    }

    /** The user and the intent that the login module saves after sign-in and choosing an intent. */
    public static void signIn() {
        Backend.get();
        SENT.clear();
        // each test's app builds its own client: the requests through it are kept
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            Map<String, String> fields = new LinkedHashMap<>();
            if (request.body() instanceof FormBody) {
                FormBody form = (FormBody) request.body();
                for (int i = 0; i < form.size(); i++) fields.put(form.name(i), form.value(i));
            }
            SENT.add(new java.util.AbstractMap.SimpleEntry<>(request.url().encodedPath().substring(1), fields));
            return chain.proceed(request);
        }).build());
        // a new user: no answers or settings kept from an earlier test
        TestAnswerListUtils.INSTANCE.clearUserAnswerList(501);
        SpUtils.putPracticeMode(0);
        SpUtils.putPracticeCount(10);
        SpUtils.putPracticeTime(0);
        SpUtils.savePreLastUnFinishPaper(0);
        SpUtils.saveUserId(USER_ID);
        UserIntentBean.TeaRecruitAreaListBean area = new UserIntentBean.TeaRecruitAreaListBean();
        area.id = 19;
        area.areaName = "广东";
        IntentUtils.INSTANCE.saveIntentAreas(Collections.singletonList(area));
        IntentUtils.INSTANCE.saveIntentAreaId(19);
        UserIntentBean.IntentionManageListBean exam = manage(22, "教师招聘", "203,206", "教育综合,学科专业");
        UserIntentBean.IntentionManageListBean parent = manage(2, "教招笔试", null, null);
        parent.childList = Collections.singletonList(exam);
        IntentUtils.INSTANCE.saveIntentManageParentCategory(Collections.singletonList(parent));
        IntentUtils.INSTANCE.saveIntentManageIds(2, 22, -1);
        IntentUtils.INSTANCE.saveIntentPaper(Arrays.asList(paper(203, "教育综合", 3), paper(206, "学科专业", 6)));
    }

    private static UserIntentBean.IntentionManageListBean manage(int id, String name, String categoryIds, String categoryNames) {
        UserIntentBean.IntentionManageListBean bean = new UserIntentBean.IntentionManageListBean();
        bean.id = id;
        bean.intentionName = name;
        bean.fkCategroyId = categoryIds;
        bean.fkCategroyName = categoryNames;
        return bean;
    }

    private static UserIntentBean.CategorySubjectTypesBean paper(int id, String name, int subjectId) {
        UserIntentBean.CategorySubjectTypesBean bean = new UserIntentBean.CategorySubjectTypesBean();
        bean.id = id;
        bean.name = name;
        bean.subjectId = subjectId;
        return bean;
    }

    /** Loads the screen as the activity's root, as the shell loads its first screen. */
    public static <T extends ISupportFragment> T host(ProxyActivity activity, T screen) {
        Hosts.root(activity, screen);
        layout(activity);
        return screen;
    }

    /** Loads the screen as a tab of a root screen, as the shell's MainDelegate holds the practice tab. */
    public static <T extends ISupportFragment> T tab(ProxyActivity activity, T screen) {
        host(activity, new Hosts.Tabs(screen));
        return screen;
    }

    /** Measures and lays the window out on a phone-sized screen, then runs what that posted. */
    public static void layout(ProxyActivity activity) {
        View decor = activity.getWindow().getDecorView();
        decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the stand-in's answers, laying the window out as frames would. */
    public static void await(ProxyActivity activity, BooleanSupplier done) {
        Backend.await(() -> {
            layout(activity);
            return done.getAsBoolean();
        });
    }

    /** Opens the practice tab and taps the first knowledge point of the first subject. */
    public static ISupportFragment practiseFirstPoint(ProxyActivity activity) {
        PracticeDelegate home = tab(activity, new PracticeDelegate());
        ViewPager subjects = home.getView().findViewById(R.id.vp_practice);
        await(activity, () -> subjects.getChildCount() > 0
                && ((RecyclerView) subjects.getChildAt(0).findViewById(R.id.rv_key_point)).getChildCount() > 0);
        ((RecyclerView) subjects.getChildAt(0).findViewById(R.id.rv_key_point)).getChildAt(0).performClick();
        layout(activity);
        return top(activity);
    }

    /** The page of the paper on screen. */
    public static Fragment page(View screen) {
        ViewPager pages = screen.findViewById(R.id.vp_exam_content);
        return ((FragmentPagerAdapter) pages.getAdapter()).getItem(pages.getCurrentItem());
    }

    /** Taps the option rows of a question's option view, by position. */
    public static void choose(ProxyActivity activity, View question, int... options) {
        ViewGroup rows = question.findViewById(R.id.cov_options);
        for (int option : options) {
            rows.getChildAt(option).performClick();
            layout(activity);
        }
    }

    /** Moves the clock on, running what falls due, as time passing on a device. */
    public static void pass(ProxyActivity activity, Duration time) {
        shadowOf(Looper.getMainLooper()).idleFor(time);
        layout(activity);
    }

    /** Opens the practice tab and taps the shortcut of that name on the first subject's page. */
    public static ISupportFragment shortcut(ProxyActivity activity, String name) {
        PracticeDelegate home = tab(activity, new PracticeDelegate());
        await(activity, () -> !withText(home.getView(), name).isEmpty());
        View item = withText(home.getView(), name).get(0);
        while (!(item.getParent() instanceof RecyclerView)) item = (View) item.getParent();
        item.performClick();
        layout(activity);
        return top(activity);
    }

    /** The item views of a list, once the stand-in's answer has filled it. */
    public static List<View> items(ProxyActivity activity, RecyclerView list, int count) {
        await(activity, () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count && list.getChildCount() >= count);
        List<View> items = new ArrayList<>();
        for (int i = 0; i < count; i++) items.add(list.findViewHolderForAdapterPosition(i).itemView);
        return items;
    }

    public static ISupportFragment top(ProxyActivity activity) {
        return SupportHelper.getTopFragment(activity.getSupportFragmentManager());
    }

    /** The form fields of the last request sent to path, or null. */
    public static Map<String, String> sent(String path) {
        synchronized (SENT) {
            for (int i = SENT.size() - 1; i >= 0; i--) {
                if (SENT.get(i).getKey().equals(path)) return SENT.get(i).getValue();
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The shown views under root whose text is text. */
    public static List<View> withText(View root, String text) {
        List<View> found = new ArrayList<>();
        collect(root, text, found);
        return found;
    }

    private static void collect(View view, String text, List<View> found) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text, found);
        }
    }
}
