/*
 * Drives the practice tab inside a ProxyActivity under Robolectric. Each test builds and sets up
 * the activity, puts a PracticeDelegate on it through the Practice helpers, waits in firstSubject
 * until the first subject's page has loaded, then taps views and checks the screen and the request
 * parameters read back with Practice.sent. Every test starts from Practice.signIn in the @Before
 * step. Each test closes its activity controller with try-with-resources, so one test's activity
 * does not carry into the next.
 */
package com.cylavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.practice.R;
import com.cylavia.ui.practice_root.PracticeDelegate;
import com.cylavia.ui.test_mode.TestModeDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The practice tab of each subject, its banners and the practice mode. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class PracticeHomeTest {

    @Before
    public void signIn() {
        Practice.signIn();
    }

    /** The first subject's page once its category tree has come. */
    private static View firstSubject(ProxyActivity activity, PracticeDelegate home) {
        // Page 0 must exist and its category container must be visible. Checking only the child
        // count could return a page whose knowledge-point tree has not arrived yet.
        ViewPager subjects = home.getView().findViewById(R.id.vp_practice);
        Practice.await(activity, () -> subjects.getChildCount() > 0
                && subjects.getChildAt(0).findViewById(R.id.cv_category_container).getVisibility() == View.VISIBLE);
        return subjects.getChildAt(0);
    }

    @Test
    public void homeShowsBannerShortcutsAndKnowledgePointTree() {
        // setup() takes the activity through create, start and resume, so the hosted views are
        // attached and respond to clicks.
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            PracticeDelegate home = Practice.tab(activity, new PracticeDelegate());
            View page = firstSubject(activity, home);
            // The adapter's count is read rather than the child count, because a ViewPager may
            // hold fewer children than it has pages.
            assertEquals("one page per subject of the intent", 2, ((ViewPager) home.getView().findViewById(R.id.vp_practice)).getAdapter().getCount());
            // The menu request is keyed by the subject id (3) and the record request by the paper
            // category (203). Both belong to the first subject.
            assertEquals("3", Practice.sent("app/v2/examinationpoint/getExaminationPointMenu").get("subjectId"));
            assertEquals("203", Practice.sent("app/v2/papermain/getRecord").get("fkExamV2PaperCategroy"));
            assertEquals(View.VISIBLE, page.findViewById(R.id.cv_banner_container).getVisibility());
            // real papers exist, so the first shortcut page holds 模考大赛, 考试估分, 真题套卷, 我的练习
            RecyclerView shortcuts = ((ViewPager) page.findViewById(R.id.vp_practice_top)).getChildAt(0).findViewById(R.id.rv_top_item);
            assertEquals("真题套卷", Practice.text(shortcuts.getChildAt(2), R.id.tv_real_name));

            // The tree holds only the top points until a row is clicked.
            RecyclerView tree = page.findViewById(R.id.rv_key_point);
            assertEquals("the three top knowledge points", 3, tree.getAdapter().getItemCount());
            assertEquals("教育学", Practice.text(tree.getChildAt(0), R.id.tv_item_name));
            assertEquals("12", Practice.text(tree.getChildAt(0), R.id.tv_done_count));
            // Clicking the first row expands it. Layout lets the adapter rebind, and the count
            // goes from 3 to 5 because its two sub points are inserted.
            tree.getChildAt(0).findViewById(R.id.ll_category_point_container).performClick();
            Practice.layout(activity);
            assertEquals("its two sub points open below it", 5, tree.getAdapter().getItemCount());
            // Positions are now parent 0, its subs 1 and 2, then the other two top points at 3 and
            // 4. So child 2 is the second sub point.
            assertEquals("教育目的", Practice.text(tree.getChildAt(2), R.id.tv_item_name));
        }
    }

    @Test
    public void tappedBannerSendsItsJumpToTheShell() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            List<Intent> jumps = new ArrayList<>();
            // One receiver listens for both jump actions, so the list keeps the jumps in the order
            // they arrive.
            IntentFilter filter = new IntentFilter("INTENT_FILTER_JUMP_TO_MOCK");
            filter.addAction("INTENT_FILTER_JUMP_TO_COURSE");
            LocalBroadcastManager.getInstance(activity).registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    jumps.add(intent);
                }
            }, filter);
            ViewPager banner = firstSubject(activity, Practice.tab(activity, new PracticeDelegate())).findViewById(R.id.vp_banner);
            // Pages 2 and 3 are the mock banner and the course banner: the first jump checked
            // below carries a mock id, the second a course id.
            for (int page : new int[]{2, 3}) {
                // Passing false puts the page in place at once, so the touch lands on it without
                // waiting for a scroll.
                banner.setCurrentItem(page, false);
                long now = SystemClock.uptimeMillis();
                // A DOWN followed by an UP at the same point and the same uptime is read as a tap
                // on the current page.
                banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
                banner.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 100, 100, 0));
                // Idling the main looper runs the posted click and the local broadcast delivery
                // before the next page is set. Without it, the jumps would still be queued when
                // the asserts run.
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, jumps.size());
            assertEquals("the mock banner names its mock", "18", jumps.get(0).getStringExtra("KEY_MOCK_ID"));
            // A default of 0 makes a missing extra fail the assert instead of passing unnoticed.
            assertEquals("the course banner names the course at the end of its link", 36, jumps.get(1).getIntExtra("KEY_COURSE_ID", 0));
            assertEquals("a recorded course", 3, jumps.get(1).getIntExtra("KEY_COURSE_TYPE", 0));
        }
    }

    @Test
    public void practiceModeIsSavedOnConfirm() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // The mode icon on the first subject's page opens the mode screen, which then becomes
            // the top delegate.
            firstSubject(activity, Practice.tab(activity, new PracticeDelegate())).findViewById(R.id.iv_practice_mode).performClick();
            Practice.layout(activity);
            TestModeDelegate mode = (TestModeDelegate) Practice.top(activity);
            View root = mode.getView();
            RecyclerView modes = root.findViewById(R.id.rv_practice_mode);
            assertEquals("做完全部看解析", Practice.text(modes.getChildAt(0), R.id.tv_item_name));
            // The second mode (position 1) is selected. It is read back as saved mode 1 after
            // confirm.
            modes.getChildAt(1).performClick();
            Practice.layout(activity);
            assertEquals("time per question is for the answer-first mode only", View.INVISIBLE, root.findViewById(R.id.cv_practice_time).getVisibility());
            ((RecyclerView) root.findViewById(R.id.rv_practice_count)).getChildAt(3).performClick();
            Practice.layout(activity);
            // The choices are only read back after confirm. The fourth count option (index 3)
            // comes back as 20 questions.
            root.findViewById(R.id.tv_confirm).performClick();
            Practice.layout(activity);
            assertEquals(1, SpUtils.getPracticeMode());
            assertEquals(20, SpUtils.getPracticeCount());
            // Confirm also closes the mode screen, leaving the host's tab container on top.
            assertTrue(Practice.top(activity) instanceof com.cylavia.core.Hosts.Tabs);
        }
    }
}
