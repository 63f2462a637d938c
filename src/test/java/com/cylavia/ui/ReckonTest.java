/*
 * Tests score-estimation events: the event list reached by the 考试估分 shortcut, an event's detail
 * and its papers, my estimates with their report, and the ranking. Event states and the time left
 * in a paper follow the server time carried in the answers. @Before sets the default time zone
 * before signing in, so formatted times match the expected text. The events helper opens the list
 * and returns its three rows. Tests then click through to a detail, paper, report or ranking, and
 * check screen texts and the parameters in Practice.sent.
 */
package com.cylavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.practice.R;
import com.cylavia.ui.my_test.MyTestDelegate;
import com.cylavia.ui.reckon_test.ReckonTestDelegate;
import com.cylavia.ui.reckon_test.ReckonTestDetailDelegate;
import com.cylavia.ui.reckon_test.ReckonTestRankDelegate;
import com.cylavia.ui.start_test.StartTestDelegate;
import com.cylavia.ui.test_report.TestReportDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Score-estimation events, taking one, its report and its ranking. The stand-in's
 * answers carry the server time 2026-06-10 09:00 (China), against which each event's window
 * is judged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class ReckonTest {

    @Before
    public void signIn() {
        // The zone is set before anything formats a time. A different default would shift the
        // hours and days shown.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Practice.signIn();
    }

    private static String title(View screen) {
        // The title text lives inside the tl_title bar, so the lookup starts there.
        return Practice.text(screen.findViewById(R.id.tl_title), R.id.tv_title);
    }

    private static List<View> events(ProxyActivity activity) {
        // Practice.shortcut opens the shortcut with this label. The delegate it returns is cast to
        // the event list.
        View screen = ((ReckonTestDelegate) Practice.shortcut(activity, "考试估分")).getView();
        return Practice.items(activity, screen.findViewById(R.id.rv_reckon_test), 3);
    }

    @Test
    public void eventsShowTheirStateByTheServerTimeAndMyEstimatesOpenTheirReport() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            List<View> events = events(activity);
            // The list request carries reckonState 0.
            assertEquals("0", Practice.sent("app/v2/reckon/getRecordShell").get("reckonState"));
            assertEquals("2026年广东教招笔试估分", Practice.text(events.get(0), R.id.tv_reckon_name));
            assertEquals("估分进行中", Practice.text(events.get(0), R.id.tv_view_detail));
            assertEquals("估分未开始", Practice.text(events.get(1), R.id.tv_view_detail));
            assertEquals("2026-06-20(周六) ~ 2026-06-21(周日)", Practice.text(events.get(1), R.id.tv_reckon_time));
            assertEquals("估分已结束", Practice.text(events.get(2), R.id.tv_view_detail));
            assertEquals("no window of its own: its papers' earliest start to latest end",
                    "2026-05-20(周三) ~ 2026-05-20(周三)", Practice.text(events.get(2), R.id.tv_reckon_time));

            ((ReckonTestDelegate) Practice.top(activity)).getView().findViewById(R.id.tl_title).findViewById(R.id.tv_confirm).performClick();
            // tv_confirm in the list's title bar opens my estimates.
            Practice.layout(activity);
            View mine = ((MyTestDelegate) Practice.top(activity)).getView();
            assertEquals("我的估分", title(mine));
            List<View> records = Practice.items(activity, mine.findViewById(R.id.rv_content), 2);
            Map<String, String> sent = Practice.sent("app/v2/exam/myExercises/getExercisesHistoryRecord");
            // answerRecordTypes 10 selects estimation records, matching the answerRecordType 10
            // sent when a paper is started below.
            assertEquals("10", sent.get("answerRecordTypes"));
            assertNull("estimates of every subject", sent.get("fkExamV2PaperCategroy"));
            records.get(0).performClick();
            Practice.layout(activity);
            View report = ((TestReportDelegate) Practice.top(activity)).getView();
            Practice.await(activity, () -> report.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
            sent = Practice.sent("app/v2/useranswer/getReckonRankList");
            // The report asks for the ranking by event 81 and paper 811. It then shows my place,
            // 12, and a button to the ranking.
            assertEquals("81", sent.get("fkExamV2ReckonShell"));
            assertEquals("811", sent.get("fkExamV2Reckon"));
            assertEquals("12", Practice.text(report, R.id.tv_rank));
            assertEquals("查看排名", Practice.text(report, R.id.tv_addition_button));
        }
    }

    @Test
    public void estimateUnderWayIsTakenUntilTheEventsEnd() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // Row 0 is the event under way, and its tv_view_detail opens the detail of event 81.
            events(activity).get(0).findViewById(R.id.tv_view_detail).performClick();
            Practice.layout(activity);
            View detail = ((ReckonTestDetailDelegate) Practice.top(activity)).getView();
            List<View> papers = Practice.items(activity, detail.findViewById(R.id.rv_sub_reckon_test), 2);
            assertEquals("81", Practice.sent("app/v2/reckon/getRecordShell").get("id"));
            assertEquals("估分进行中", Practice.text(detail, R.id.tv_reckon_test_state));
            assertEquals("2026-06-10 08:00 ~ 2026-06-10 11:00", Practice.text(detail, R.id.tv_reckon_time));
            // Paper 0 already has a record, so it offers its report. Paper 1 has none, so it
            // offers to start.
            assertEquals("查看报告", Practice.text(papers.get(0), R.id.tv_start));
            assertEquals("已有 954 人参加估分", Practice.text(papers.get(1), R.id.tv_join_count));
            assertEquals("我要估分", Practice.text(papers.get(1), R.id.tv_start));

            papers.get(1).findViewById(R.id.tv_start).performClick();
            Practice.layout(activity);
            StartTestDelegate test = (StartTestDelegate) Practice.top(activity);
            Practice.await(activity, () -> Practice.sent("app/v2/useranswer/addUserAnswerRecord") != null
                    && Practice.page(test.getView()).getView() != null);
            // Starting paper 1 fetches paper 812 and creates a record of type 10 that ties shell
            // 81 to reckon 812.
            assertEquals("812", Practice.sent("app/v2/reckon/getPaperByReckonId").get("id"));
            Map<String, String> record = Practice.sent("app/v2/useranswer/addUserAnswerRecord");
            assertEquals("10", record.get("answerRecordType"));
            assertEquals("81", record.get("fkExamV2ReckonShell"));
            assertEquals("812", record.get("fkExamV2Reckon"));
            // The timer is the event's end less the server time: 11:00 minus 09:00 gives 120
            // minutes, shown as 120:00. The pattern also accepts 119:xx in case a second has
            // already ticked.
            assertTrue("two hours left: the event's end less the paper's server time, not the paper's 30 minutes",
                    title(test.getView()).matches("1(20:00|19:\\d\\d)"));
        }
    }

    @Test
    public void estimateIsRefusedBeforeAndAfterItsWindow() {
        // Each case holds the event id, the expected state text and the expected button text: 82
        // has not opened and 83 has closed.
        String[][] cases = {{"82", "估分未开始", "等待估分"}, {"83", "估分已结束", "估分结束"}};
        for (String[] event : cases) {
            try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
                ProxyActivity activity = controller.get();
                // The detail is hosted directly by event id, without going through the list.
                View detail = Practice.host(activity, ReckonTestDetailDelegate.Companion.newInstance(Integer.parseInt(event[0]))).getView();
                View paper = Practice.items(activity, detail.findViewById(R.id.rv_sub_reckon_test), 1).get(0);
                assertEquals(event[1], Practice.text(detail, R.id.tv_reckon_test_state));
                assertEquals(event[2], Practice.text(paper, R.id.tv_start));
                // A tap outside the window shows the state as a toast, and no paper is fetched.
                paper.findViewById(R.id.tv_start).performClick();
                Practice.layout(activity);
                assertEquals(event[1], ShadowToast.getTextOfLatestToast());
                assertNull(Practice.sent("app/v2/reckon/getPaperByReckonId"));
            }
        }
    }

    @Test
    public void rankingListsTheTopAndMyOwnPlace() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            View rank = Practice.host(activity, ReckonTestRankDelegate.Companion.newInstance(81, 811)).getView();
            RecyclerView list = rank.findViewById(R.id.rv_content);
            List<View> rows = Practice.items(activity, list, 5);
            // The rows are taken first. The await then holds separately until my own rank block is
            // visible.
            Practice.await(activity, () -> rank.findViewById(R.id.ll_my_rank).getVisibility() == View.VISIBLE);
            assertEquals("12", Practice.text(rank, R.id.tv_my_rank));
            assertEquals("21.50", Practice.text(rank, R.id.tv_my_score));
            assertEquals("陈晓", Practice.text(rows.get(0), R.id.tv_user_name));
            // The first three rows hide the number text, while row 3 shows its place, 4.
            assertEquals("the top three get a medal", View.GONE, rows.get(0).findViewById(R.id.tv_rank).getVisibility());
            assertEquals("4", Practice.text(rows.get(3), R.id.tv_rank));
            assertEquals("no nickname", "示例学员", Practice.text(rows.get(3), R.id.tv_user_name));
            assertEquals("25.50", Practice.text(rows.get(3), R.id.tv_score));
        }
    }
}
