/*
 * Checks three screens reached through the practice tab's shortcuts: practice history, collected
 * questions and wrong questions. Each test opens a screen with Practice.shortcut and waits for
 * Practice.items to fill its list. It then checks the request form fields recorded by
 * Practice.sent and the texts shown. Finally it taps an empty entry, which gives only a toast and
 * no request, and a filled entry, which opens the next screen on top.
 */
package com.cylavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.practice.R;
import com.cylavia.testlib.ui.my_test.MyErrorDelegate;
import com.cylavia.ui.look_parse.LookParseDelegate;
import com.cylavia.ui.my_test.MyCollectionDelegate;
import com.cylavia.ui.my_test.MyTestDelegate;
import com.cylavia.ui.start_test.StartParserTestDelegate;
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

/** My practice history, my collected questions and my wrong questions, by category. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class MyRecordsTest {

    @Before
    public void signIn() {
        Practice.signIn();
    }

    private static String title(View screen) {
        return Practice.text(screen.findViewById(R.id.tl_title), R.id.tv_title);
    }

    @Test
    public void historyListsDonePracticesAndOpensAReport() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // shortcut returns the top fragment after the tap, so the cast holds only if the
            // shortcut opened that screen.
            View screen = ((MyTestDelegate) Practice.shortcut(activity, "我的练习")).getView();
            List<View> records = Practice.items(activity, screen.findViewById(R.id.rv_content), 3);
            Map<String, String> sent = Practice.sent("app/v2/exam/myExercises/getExercisesHistoryRecord");
            // 203 is the first subject's paper code saved at sign-in, so the history is limited to
            // that subject.
            assertEquals("203", sent.get("fkExamV2PaperCategroy"));
            assertEquals("papers, knowledge points and combined papers", "1,3,5", sent.get("answerRecordTypes"));
            // The first record has an update time and shows it; the second shows when it began.
            assertEquals("2026-03-01 09:41:05", Practice.text(records.get(0), R.id.tv_time));
            assertEquals("共9题", Practice.text(records.get(0), R.id.tv_total_num));
            // The time taken is shown as minutes ' seconds '', here 41 minutes 5 seconds.
            assertEquals("41 ' 05 ''", Practice.text(records.get(0), R.id.tv_finish_time));
            assertEquals("3", Practice.text(records.get(0), R.id.tv_correct_num));
            assertEquals("no update time: the time it began", "2026-02-20 20:10:00", Practice.text(records.get(1), R.id.tv_time));
            assertEquals("2 ' 05 ''", Practice.text(records.get(1), R.id.tv_finish_time));
            assertEquals("no time taken: answered on a sheet", "答题卡识别答题", Practice.text(records.get(2), R.id.tv_finish_time));

            records.get(0).performClick();
            Practice.layout(activity);
            View report = ((TestReportDelegate) Practice.top(activity)).getView();
            // The report's content becomes visible only after its data has loaded, so earlier
            // reads would find it hidden.
            Practice.await(activity, () -> report.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
            // The report is fetched by the tapped record's id.
            assertEquals("9001", Practice.sent("app/v2/papermain/getPaperMainAndAllQuestionAndRecordStatistics").get("id"));
            assertEquals("打印解析", Practice.text(report, R.id.tv_addition_button));
        }
    }

    @Test
    public void collectedQuestionsOfACategoryOpenInTheAnalysis() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            View screen = ((MyCollectionDelegate) Practice.shortcut(activity, "我的收藏")).getView();
            assertEquals("我的收藏", title(screen));
            RecyclerView categories = screen.findViewById(R.id.rv_key_point);
            List<View> rows = Practice.items(activity, categories, 2);
            // Collections are fetched by subject type 3, which sign-in saved for paper 203.
            assertEquals("the subject's type, not its paper code", "3", Practice.sent("app/v2/exam/myExercises/getUserCollectionQstRecord").get("subjectId"));
            assertEquals("the root is not shown", 2, categories.getAdapter().getItemCount());
            assertEquals("教育学", Practice.text(rows.get(0), R.id.tv_item_name));
            assertEquals("3题", Practice.text(rows.get(0), R.id.tv_total_count));
            // Tapping a category's container expands it in place instead of opening it.
            rows.get(0).findViewById(R.id.ll_category_point_container).performClick();
            Practice.layout(activity);
            // The two sub points are inserted after position 0, so positions 1 and 2 are sub
            // points and position 3 is the second top-level category.
            assertEquals("its two sub points open below it", 4, categories.getAdapter().getItemCount());
            assertEquals("2题", Practice.text(categories.findViewHolderForAdapterPosition(1).itemView, R.id.tv_total_count));

            // Position 3 is the second category, which holds no collected questions, so only a
            // toast appears.
            categories.findViewHolderForAdapterPosition(3).itemView.performClick();
            Practice.layout(activity);
            assertEquals("该分类下没有收藏的题目", ShadowToast.getTextOfLatestToast());
            assertNull(Practice.sent("app/v2/exam/myExercises/getUserCollectionQstDetail"));

            // Tapping the row's item view, rather than its container, opens the analysis for that
            // category.
            categories.findViewHolderForAdapterPosition(0).itemView.performClick();
            Practice.layout(activity);
            View analysis = ((LookParseDelegate) Practice.top(activity)).getView();
            Practice.await(activity, () -> ((ViewPager) analysis.findViewById(R.id.vp_exam_content)).getAdapter() != null
                    && Practice.page(analysis).getView() != null);
            Map<String, String> sent = Practice.sent("app/v2/exam/myExercises/getUserCollectionQstDetail");
            // The category is sent by its path and the list kind, rather than by a single id.
            assertEquals("0,3,31", sent.get("path"));
            assertEquals("collection", sent.get("type"));
            // The analysis opens on the first of two questions.
            assertEquals("1 / 2", Practice.text(analysis, R.id.tv_question_index));
            assertEquals("a category has no answer sheet", View.GONE, analysis.findViewById(R.id.iv_answer_sheet).getVisibility());
        }
    }

    @Test
    public void wrongQuestionsOfACategoryAreRedone() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            View screen = ((MyErrorDelegate) Practice.shortcut(activity, "我的错题")).getView();
            assertEquals("我的错题", title(screen));
            List<View> rows = Practice.items(activity, screen.findViewById(R.id.rv_key_point), 2);
            assertEquals("3题", Practice.text(rows.get(0), R.id.tv_total_count));
            // The empty second category is tried first, so no wrongRedo request exists yet when
            // the null check runs.
            rows.get(1).performClick();
            Practice.layout(activity);
            assertEquals("该分类下没有错误的题目", ShadowToast.getTextOfLatestToast());
            assertNull(Practice.sent("app/v2/exam/myExercises/wrongRedo"));

            // Unlike the collection list, a tap here opens the redo screen directly, with no
            // expansion first.
            rows.get(0).performClick();
            Practice.layout(activity);
            View redo = ((StartParserTestDelegate) Practice.top(activity)).getView();
            Practice.await(activity, () -> Practice.page(redo).getView() != null);
            assertEquals("错题重做", title(redo));
            Map<String, String> sent = Practice.sent("app/v2/exam/myExercises/wrongRedo");
            // The same category path as in the collection test is sent here as fkPointId, together
            // with the paper code rather than the subject type.
            assertEquals("0,3,31", sent.get("fkPointId"));
            assertEquals("the type's paper code", "203", sent.get("paperCategroy"));
            assertEquals("false", sent.get("isTrue"));
            assertEquals(2, ((ViewPager) redo.findViewById(R.id.vp_exam_content)).getAdapter().getCount());
        }
    }
}
