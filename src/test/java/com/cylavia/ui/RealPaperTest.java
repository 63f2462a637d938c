/*
 * Tests the real-paper list opened from the practice tab's shortcut, and the saving and resuming
 * of an unfinished practice. The papers helper waits for the first subject's shortcut pager and
 * clicks the third shortcut. It then waits until the list holds four children, so paper(list, n)
 * can take row views by adapter position. The resume test spans two activities. The first leaves a
 * practice by pressing back twice, and SpUtils keeps its paper and record. After Practice.SENT is
 * cleared, the second activity resumes from that saved state and submits it.
 */
package com.cylavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.practice.R;
import com.cylavia.ui.practice_root.PracticeDelegate;
import com.cylavia.ui.real_test_paper_list.RealTestListDelegate1;
import com.cylavia.ui.start_test.StartTestDelegate;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

/** The real past papers of a subject; a practice left and resumed. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class RealPaperTest {

    @Before
    public void signIn() {
        Practice.signIn();
    }

    /** Opens the practice tab's 真题套卷 shortcut and waits for the papers. */
    private static RecyclerView papers(ProxyActivity activity, PracticeDelegate home) {
        ViewPager subjects = home.getView().findViewById(R.id.vp_practice);
        // Waiting on the shortcut pager's child count makes sure the shortcut list exists before
        // it is clicked.
        Practice.await(activity, () -> subjects.getChildCount() > 0
                && ((ViewPager) subjects.getChildAt(0).findViewById(R.id.vp_practice_top)).getChildCount() > 0);
        RecyclerView shortcuts = ((ViewPager) subjects.getChildAt(0).findViewById(R.id.vp_practice_top)).getChildAt(0).findViewById(R.id.rv_top_item);
        // Child 2 of the first shortcut page opens the real-paper list, which is cast to
        // RealTestListDelegate1 below.
        shortcuts.getChildAt(2).performClick();
        Practice.layout(activity);
        RecyclerView list = ((RealTestListDelegate1) Practice.top(activity)).getView().findViewById(R.id.rv_real_paper);
        // three papers and the list's load-more footer
        Practice.await(activity, () -> list.getChildCount() == 4);
        return list;
    }

    private static View paper(RecyclerView list, int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out. The
        // tests only use positions 0 and 1 of the four children waited for.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void paperListShowsThePapersAndOpensANewOne() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            RecyclerView list = papers(activity, Practice.tab(activity, new PracticeDelegate()));
            assertEquals("203", Practice.sent("app/v2/papermain/getRecord").get("fkExamV2PaperCategroy"));
            // endsWith allows any text placed ahead of the paper name.
            assertTrue(Practice.text(paper(list, 0), R.id.tv_paper_name).endsWith("2023年教师招聘考试《教育综合》真题"));
            assertEquals("1286人已练习", Practice.text(paper(list, 0), R.id.tv_done_count));
            // tv_done_status is GONE on row 0 and shows a finished state on row 1.
            assertEquals(View.GONE, paper(list, 0).findViewById(R.id.tv_done_status).getVisibility());
            assertEquals("答题完成", Practice.text(paper(list, 1), R.id.tv_done_status));

            // The row's card is the click target. Opening it loads paper 501 with all its
            // questions.
            paper(list, 0).findViewById(R.id.lin_card).performClick();
            Practice.layout(activity);
            StartTestDelegate test = (StartTestDelegate) Practice.top(activity);
            Practice.await(activity, () -> Practice.page(test.getView()).getView() != null);
            assertEquals("501", Practice.sent("app/v2/papermain/getPaperMainAndAllQuestion").get("id"));
            // The screen starts on the first part's title page, so the current page carries the
            // module introduction.
            assertEquals("a paper begins with its first part's title page", "一、选择与判断题", Practice.text(test.getView(), R.id.tv_question_type));
            assertEquals("共3题。单选、多选各一题，判断一题。",
                    ((TextView) Practice.page(test.getView()).getView().findViewById(R.id.tv_module_introduce)).getText().toString().trim());
        }
    }

    @Test
    public void leftPracticeIsResumedLaterAndUpdatesItsRecord() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // practiseFirstPoint starts a practice. The await needs both the new answer record
            // request and a page view before an option is chosen.
            StartTestDelegate test = (StartTestDelegate) Practice.practiseFirstPoint(activity);
            Practice.await(activity, () -> Practice.sent("app/v2/useranswer/addUserAnswerRecord") != null
                    && Practice.page(test.getView()).getView() != null);
            // Option 0 answers the first question. The resumed practice therefore starts at
            // question 2 of 7, as checked later.
            Practice.choose(activity, Practice.page(test.getView()).getView(), 0);
            // back twice within two seconds leaves the practice and keeps it for later
            activity.onBackPressed();
            activity.onBackPressed();
            // Layout runs the pending pops, so the tab container is on top when checked.
            Practice.layout(activity);
            assertTrue(Practice.top(activity) instanceof com.cylavia.core.Hosts.Tabs);
        }
        // These values are read after the first activity has closed, so they come from storage
        // that outlives it.
        assertEquals(501, SpUtils.readPreLastUnFinishPaper());
        assertEquals("the record made when the practice began", 9002, SpUtils.readPreLastUnFinishHistory());

        // Clearing the captured requests makes every read of Practice.sent below belong to the
        // resumed run. Otherwise the first run's addUserAnswerRecord would fail the null check.
        Practice.SENT.clear();
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            PracticeDelegate home = Practice.tab(activity, new PracticeDelegate());
            ViewPager subjects = home.getView().findViewById(R.id.vp_practice);
            Practice.await(activity, () -> subjects.getChildCount() > 0);
            // With paper 501 and record 9002 stored, the resume button on page 0 is expected to be
            // visible.
            View resume = subjects.getChildAt(0).findViewById(R.id.last_answer_btn);
            assertEquals(View.VISIBLE, resume.getVisibility());
            resume.performClick();
            Practice.layout(activity);
            StartTestDelegate resumed = (StartTestDelegate) Practice.top(activity);
            View screen = resumed.getView();
            Practice.await(activity, () -> Practice.page(screen).getView() != null);
            assertEquals("501", Practice.sent("app/v2/papermain/getPaperMainAndAllQuestion").get("id"));
            assertNull("the earlier record is kept, no new one is made", Practice.sent("app/v2/useranswer/addUserAnswerRecord"));

            assertEquals("it goes on after the answer given before leaving", "2 / 7", Practice.text(screen, R.id.tv_question_index));
            ViewPager pages = screen.findViewById(R.id.vp_exam_content);
            // The last page holds start_answer, which submits the practice behind a confirming
            // dialog.
            pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
            Practice.layout(activity);
            Practice.page(screen).getView().findViewById(R.id.start_answer).performClick();
            Practice.layout(activity);
            // The positive button of the latest dialog confirms the submission.
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Practice.await(activity, () -> Practice.sent("app/v2/useranswer/addUserAnswerBatch") != null);
            // The batch is sent as one JSON string parameter. It is parsed to read the first
            // question's answer, A, which comes from option 0 chosen before leaving.
            JsonObject record = JsonParser.parseString(Practice.sent("app/v2/useranswer/addUserAnswerBatch").get("examV2UserAnswerRecordBatch")).getAsJsonObject();
            assertEquals("A", record.getAsJsonArray("examV2SmallQuestionMains").get(0).getAsJsonObject()
                    .getAsJsonObject("examV2UserAnswer").get("userAnswerContent").getAsString());
            assertEquals("the earlier record is fetched and updated", "9002",
                    Practice.sent("app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple").get("id"));
            // the loader stays up for three seconds before the report opens
            Practice.pass(activity, Duration.ofSeconds(3));
        }
    }
}
