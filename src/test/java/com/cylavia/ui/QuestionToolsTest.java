/*
 * Covers two question tools: the error report reached from a question's analysis, and the question
 * search reached from the practice tab. Tests host a screen with Practice.host or Practice.tab,
 * then drive it by clicks and text. They check the toasts, the delegate now on top, and the
 * parameters captured by Practice.sent, where null means the request never went out. The search
 * helper types the words and presses tv_cancel, which acts as the search button once the field has
 * text. So each search test begins from a submitted search.
 */
package com.cylavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.practice.R;
import com.cylavia.ui.look_parse.LookParseDelegate;
import com.cylavia.ui.practice_root.PracticeDelegate;
import com.cylavia.ui.practice_root.parcticesearch.PracticeSearchDelegate;
import com.cylavia.ui.report_error.ReportErrorDelegate;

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

/** Reporting an error in a question; searching questions and reading one's analysis. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class QuestionToolsTest {

    @Before
    public void signIn() {
        Practice.signIn();
    }

    @Test
    public void errorReportIsSentTrimmedAndABlankOneIsRefused() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // Analysis of record 9001 is hosted with the flag false. The await waits for both the
            // pager adapter and the current page's view, since the pager fills in only after the
            // record loads.
            View analysis = Practice.host(activity, LookParseDelegate.Companion.newInstance(9001, false)).getView();
            ViewPager pages = analysis.findViewById(R.id.vp_exam_content);
            Practice.await(activity, () -> pages.getAdapter() != null && Practice.page(analysis).getView() != null);
            // Moving to page 1 sets which question the report names: 7101 in the sent parameters
            // below.
            pages.setCurrentItem(1, false);
            Practice.layout(activity);
            analysis.findViewById(R.id.iv_report_error).performClick();
            Practice.layout(activity);
            View report = ((ReportErrorDelegate) Practice.top(activity)).getView();
            // The confirm button is looked up inside the title bar tl_title, so the search finds
            // the bar's own button.
            View submit = report.findViewById(R.id.tl_title).findViewById(R.id.tv_confirm);
            ((EditText) report.findViewById(R.id.et_input)).setText("   ");
            // Three spaces count as blank. The screen refuses with a toast, and Practice.sent
            // returns null because no request was made.
            submit.performClick();
            Practice.layout(activity);
            assertEquals("请输入纠错内容", ShadowToast.getTextOfLatestToast());
            assertNull(Practice.sent("app/v2/exam/myExercises/addExamErrorCheck"));

            ((EditText) report.findViewById(R.id.et_input)).setText("  选项C与题干不符  ");
            // The text keeps its outer spaces, but the content sent is trimmed. The await holds
            // until the success toast shows.
            submit.performClick();
            Practice.await(activity, () -> "纠错内容提交成功".equals(ShadowToast.getTextOfLatestToast()));
            Map<String, String> sent = Practice.sent("app/v2/exam/myExercises/addExamErrorCheck");
            // questionid is the question on page 1, and attr1 is the paper subject of record 9001.
            assertEquals("the question on screen", "7101", sent.get("questionid"));
            assertEquals("the record's paper subject", "203", sent.get("attr1"));
            assertEquals("选项C与题干不符", sent.get("content"));
            // After success the report screen is popped, so the analysis is on top again.
            assertTrue("the report page closes", Practice.top(activity) instanceof LookParseDelegate);
        }
    }

    /** Opens the search from the practice tab and types the words. */
    private static View search(ProxyActivity activity, String words) {
        PracticeDelegate home = Practice.tab(activity, new PracticeDelegate());
        // iv_search on the tab opens the search screen, which becomes the top delegate.
        home.getView().findViewById(R.id.iv_search).performClick();
        Practice.layout(activity);
        View screen = ((PracticeSearchDelegate) Practice.top(activity)).getView();
        ((EditText) screen.findViewById(R.id.et_search_input)).setText(words);
        // With text in the field, the cancel button reads as search, and clicking it submits.
        assertEquals("搜索", Practice.text(screen, R.id.tv_cancel));
        screen.findViewById(R.id.tv_cancel).performClick();
        Practice.layout(activity);
        return screen;
    }

    @Test
    public void searchListsTheQuestionsFoundAndOpensOnesAnalysis() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // The outer spaces are trimmed before sending, as headSearchByQuestionContent shows
            // below.
            View screen = search(activity, " 教育目的 ");
            // Practice.items gives the result rows, three here, for the reads and clicks that
            // follow.
            List<View> found = Practice.items(activity, screen.findViewById(R.id.rv_content), 3);
            assertEquals("教育目的", Practice.sent("app/v2/headSearch/searchAllSmallQuestionMainList").get("headSearchByQuestionContent"));
            // A new search asks for page 1 of the results.
            assertEquals("1", Practice.sent("app/v2/headSearch/searchAllSmallQuestionMainList").get("page"));
            assertEquals("[多选题]下列属于教育目的的功能的有（　　）。", Practice.text(found.get(1), R.id.question_content));
            assertEquals("来源： 2023年教师招聘考试《教育综合》真题", Practice.text(found.get(1), R.id.question_source));

            // Clicking the first row opens its analysis, which fetches that question's details by
            // id 1101.
            found.get(0).performClick();
            Practice.layout(activity);
            View analysis = ((LookParseDelegate) Practice.top(activity)).getView();
            Practice.await(activity, () -> Practice.page(analysis).getView() != null);
            assertEquals("1101", Practice.sent("app/v2/headSearch/getOneSmallQuestionMainDetails").get("id"));
            assertEquals(View.VISIBLE, analysis.findViewById(R.id.tv_question_title).getVisibility());
            // On analysis opened from search, the collect icon is GONE.
            assertEquals("a found question is not collected from here", View.GONE, analysis.findViewById(R.id.iv_collect).getVisibility());
            assertEquals("A", Practice.text(Practice.page(analysis).getView(), R.id.tv_correct_answer_single));
        }
    }

    @Test
    public void blankSearchSendsNothingAndShowsNoResults() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // Three spaces leave nothing to search. No request is sent and the result list stays
            // GONE.
            View screen = search(activity, "   ");
            assertEquals(View.GONE, screen.findViewById(R.id.rv_content).getVisibility());
            assertNull(Practice.sent("app/v2/headSearch/searchAllSmallQuestionMainList"));
            ((EditText) screen.findViewById(R.id.et_search_input)).setText("");
            assertEquals("an empty field turns the button back into cancel", "取消", Practice.text(screen, R.id.tv_cancel));
        }
    }
}
