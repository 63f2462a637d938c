/*
 * Tests the report of a finished real paper and the screens it leads to: the score summary, the
 * answer-sheet colours, the analysis PDF share, the full analysis with a teacher's correction, and
 * the wrong-only analysis. The report helper hosts TestReportDelegate for record 9001 in category
 * 203. It waits until the content scroll view is visible and the knowledge-point list has rows, so
 * each test reads a filled screen. The mark helper reads a GradientDrawable's fill colour to tell
 * right, wrong, answered and blank apart. Tests continue from the report by clicks and check
 * texts, colours, dialogs and the parameters in Practice.sent.
 */
package com.cylavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.constant.Subject;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.ui.CustomShareDialog;
import com.cylavia.practice.R;
import com.cylavia.ui.look_parse.LookParseDelegate;
import com.cylavia.ui.look_parse.TestRecordMaterialQuestionFragment;
import com.cylavia.ui.subjective_teacher_correct_detail.SubjectiveTeacherCorrectDetailDelegate;
import com.cylavia.ui.test_report.TestReportDelegate;
import com.cylavia.ui.view.test_bottom_drawer_view.TestBottomDrawerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The report of a done paper, its PDF, and the analysis with the teacher's correction. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class ReportTest {

    @Before
    public void signIn() {
        Practice.signIn();
    }

    /** The report of the done real paper, opened as the paper list opens it. */
    private static View report(ProxyActivity activity) {
        // The arguments are record 9001, paper category 203 and the TEST_PAPER subject, the same
        // way the paper list opens a done paper.
        TestReportDelegate report = Practice.host(activity, TestReportDelegate.Companion.newInstance(9001, 203, Subject.TEST_PAPER));
        View root = report.getView();
        // The await holds until both conditions are true, so no test reads a half-filled report.
        Practice.await(activity, () -> root.findViewById(R.id.sv_content).getVisibility() == View.VISIBLE
                && ((RecyclerView) root.findViewById(R.id.rv_key_point)).getChildCount() > 0);
        return root;
    }

    @Test
    public void reportShowsScoreAccuracyAndKnowledgePoints() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            View report = report(controller.get());
            assertEquals("9001", Practice.sent("app/v2/papermain/getPaperMainAndAllQuestionAndRecordStatistics").get("id"));
            assertEquals("2022年教师招聘考试《教育综合》真题", Practice.text(report, R.id.tv_exam_type));
            assertEquals("19.00", Practice.text(report, R.id.tv_score));
            assertEquals("总分 / 31.00", Practice.text(report, R.id.tv_total_score));
            assertEquals("9题", Practice.text(report, R.id.tv_total_question_num));
            // The counts need not add up to the 9 questions. With 3 right, 2 wrong and 2 blank,
            // the remaining 2 are answered subjective questions, which are neither right nor
            // wrong, as the sheet colours in the next test show.
            assertEquals("3题", Practice.text(report, R.id.tv_correct_question_num));
            assertEquals("2题", Practice.text(report, R.id.tv_error_question_num));
            assertEquals("an empty objective and an empty subjective answer", "2题", Practice.text(report, R.id.tv_no_answer_question_num));
            // Accuracy is split over two views: the right count 3, and the total shown as /9.
            assertEquals("accuracy: right of all", "3", Practice.text(report, R.id.tv_correct_question_num1));
            assertEquals("/9", Practice.text(report, R.id.tv_total_question_num1));
            // Used time is shown as hours, minutes and seconds.
            assertEquals("00:41:05", Practice.text(report, R.id.tv_used_time));
            RecyclerView points = report.findViewById(R.id.rv_key_point);
            assertEquals("the subject's three top knowledge points", 3, points.getAdapter().getItemCount());
            assertEquals("教育学", Practice.text(points.getChildAt(0), R.id.tv_item_name));
            assertEquals("已答4题，答对2题，答错2题", Practice.text(points.getChildAt(0), R.id.tv_total_correct));
        }
    }

    /** The answer sheet's mark of each question: its fill colour, or none when left blank. */
    private static Integer mark(View number) {
        GradientDrawable shape = (GradientDrawable) number.findViewById(R.id.tv_answer_detail).getBackground();
        // getColor returns a ColorStateList, or null when no fill was set. The tests read null as
        // a blank answer.
        return shape.getColor() == null ? null : shape.getColor().getDefaultColor();
    }

    @Test
    public void rightAnswerRulesOfEachQuestionKind() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // rv_answer_result has one row per part. Child 0 is the objective part and child 1 the
            // subjective part, each with its own grid of question numbers.
            RecyclerView parts = report(activity).findViewById(R.id.rv_answer_result);
            RecyclerView objective = parts.getChildAt(0).findViewById(R.id.rv_answer_detail_item);
            RecyclerView subjective = parts.getChildAt(1).findViewById(R.id.rv_answer_detail_item);
            // The expected colours are read from the app's resources, so the asserts follow its
            // palette.
            int right = activity.getColor(R.color.Green);
            int wrong = activity.getColor(R.color.Red);
            assertEquals("single choice: the one right option", (Integer) right, mark(objective.getChildAt(0)));
            assertEquals("single choice: another option", (Integer) wrong, mark(objective.getChildAt(1)));
            assertEquals("multiple choice: the right options in any order (D,A,C)", (Integer) right, mark(objective.getChildAt(2)));
            assertEquals("true or false: the other one", (Integer) wrong, mark(objective.getChildAt(3)));
            assertEquals("left blank: neither right nor wrong", null, mark(objective.getChildAt(4)));
            assertEquals("a material's choice question counts as any choice", (Integer) right, mark(subjective.getChildAt(0)));
            // Blue marks a question that was answered but is not scored right or wrong.
            int answered = activity.getColor(R.color.Blue);
            assertEquals("a subjective answer is marked answered, not right or wrong", (Integer) answered, mark(subjective.getChildAt(1)));
            assertEquals(null, mark(subjective.getChildAt(2)));
            assertEquals("so is a self-scored one", (Integer) answered, mark(subjective.getChildAt(3)));
        }
    }

    @Test
    public void analysisPdfIsMadeAndOfferedForSharing() {
        PackageInfo qq = new PackageInfo();
        qq.packageName = "com.tencent.mobileqq";
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // The share target's package is installed in the shadow package manager before the
            // report opens, so that share option can be used.
            Shadows.shadowOf(activity.getPackageManager()).installPackage(qq);
            View report = report(activity);
            assertEquals("打印解析", Practice.text(report, R.id.tv_addition_button));
            report.findViewById(R.id.tv_addition_button).performClick();
            // The PDF request carries paper 602, the record's paper, not record id 9001.
            Practice.await(activity, () -> ShadowDialog.getLatestDialog() instanceof CustomShareDialog);
            assertEquals("the record's paper", "602", Practice.sent("papermain/createPaperPDFById").get("id"));
            Dialog share = ShadowDialog.getLatestDialog();
            // ll_qq_share comes from the core module's resources, hence com.cylavia.core.R.
            share.findViewById(com.cylavia.core.R.id.ll_qq_share).performClick();
            Practice.layout(activity);
            // Choosing a target dismisses the dialog before the share itself runs.
            assertTrue(!share.isShowing());
            // the PDF link goes to Umeng's share, whose QQ counterpart this host lacks
            assertEquals("网络错误", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void analysisShowsEachAnswerAndTheTeachersCorrection() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            report(activity).findViewById(R.id.tv_all_analyze).performClick();
            Practice.layout(activity);
            LookParseDelegate analysis = (LookParseDelegate) Practice.top(activity);
            View screen = analysis.getView();
            ViewPager pages = screen.findViewById(R.id.vp_exam_content);
            Practice.await(activity, () -> pages.getAdapter() != null && Practice.page(screen).getView() != null);
            // Eight question pages hold nine questions, so one page carries more than one
            // question.
            assertEquals("two part titles and eight pages", 10, pages.getAdapter().getCount());
            assertEquals("一、客观题", Practice.text(screen, R.id.tv_question_type));
            // With the part title at page 0, page 2 is question 2 of 9. Its correct answer A and
            // user answer D match the wrong mark of sheet item 1.
            pages.setCurrentItem(2, false);
            Practice.layout(activity);
            View question = Practice.page(screen).getView();
            assertEquals("A", Practice.text(question, R.id.tv_correct_answer));
            assertEquals("D", Practice.text(question, R.id.tv_user_answer));
            assertEquals("2 / 9", Practice.text(screen, R.id.tv_question_index));

            // Page 7 is a material question. Its bottom drawer holds sub-question pages, and page
            // 1 of the drawer is the one a teacher corrected.
            pages.setCurrentItem(7, false);
            Practice.layout(activity);
            TestRecordMaterialQuestionFragment material = (TestRecordMaterialQuestionFragment) Practice.page(screen);
            TestBottomDrawerView drawer = material.getView().findViewById(R.id.bdv_question);
            View corrected = drawer.getMAdapter().getPages().get(1);
            TextView teacher = corrected.findViewById(R.id.tv_teacher_correct);
            assertEquals(View.VISIBLE, teacher.getVisibility());
            teacher.performClick();
            Practice.layout(activity);
            View correction = ((SubjectiveTeacherCorrectDetailDelegate) Practice.top(activity)).getView();
            assertEquals("结合材料分析到位，条理清楚；可再补充对学生的长远影响。", Practice.text(correction, R.id.tv_opinion));
            // startsWith allows text after the score.
            assertTrue(Practice.text(correction, R.id.tv_score).startsWith("8.00"));
        }
    }

    @Test
    public void wrongAnalysisHoldsOnlyTheWrongAndBlankChoiceQuestions() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // tv_error_analyze opens an analysis limited to the wrong and blank choice questions.
            report(activity).findViewById(R.id.tv_error_analyze).performClick();
            Practice.layout(activity);
            View screen = ((LookParseDelegate) Practice.top(activity)).getView();
            ViewPager pages = screen.findViewById(R.id.vp_exam_content);
            Practice.await(activity, () -> pages.getAdapter() != null && Practice.page(screen).getView() != null);
            // There are 4 pages: part one's title, then sheet items 1 and 3 (wrong) and 4 (blank).
            // The subjective part adds no page.
            assertEquals("the first part's title, then its wrong and blank questions; the second part has none", 4, pages.getAdapter().getCount());
            // Page 3 is the last one, the blank question. It shows as unanswered, with correct
            // answer B.
            pages.setCurrentItem(3, false);
            Practice.layout(activity);
            assertEquals("B", Practice.text(Practice.page(screen).getView(), R.id.tv_correct_answer));
            assertEquals("未答", Practice.text(Practice.page(screen).getView(), R.id.tv_user_answer));
        }
    }
}
