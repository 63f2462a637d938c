/*
 * Drives the practice test screen inside a ProxyActivity under Robolectric: each test signs in,
 * opens the first knowledge point's test, then acts on its pages, dialogs and popups. Results are
 * checked through what the screen shows and through the parameters the screen sent, read back by
 * request path with Practice.sent, which gives null until that request has been made. Time only
 * moves when Practice.pass moves it, and the WaitingSystemClock shadow makes the screen's
 * countdown wait for that, so each clock assertion follows from the seconds a test passes.
 * Loading, uploads and submission finish asynchronously, hence the Practice.await calls.
 */
package com.cylavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.Backend;
import com.cylavia.core.address.Address;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.ui.CustomAddPicView;
import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.model.TestDrawSettingBean;
import com.cylavia.practice.R;
import com.cylavia.ui.dialog.CustomDrawDialog;
import com.cylavia.ui.start_test.StartTestDelegate;
import com.cylavia.ui.test_answer_sheet.TestAnswerSheetDelegate;
import com.cylavia.ui.test_report.TestReportDelegate;
import com.cylavia.utils.TestAnswerListUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

/** Practising a knowledge point, its question kinds, tools and answer sheet. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class TakeTestTest {

    /**
     * Runs before each test, so every test opens the practice screen as a signed-in user.
     */
    @Before
    public void signIn() {
        Practice.signIn();
    }

    /** Opens a knowledge point's test and waits for its first question. */
    private static StartTestDelegate open(ProxyActivity activity) {
        // Both conditions are needed: the answer record request is what starts the test (its id
        // reappears in the submitted batch), and the first page's fragment must have a view before
        // its questions can be read or clicked.
        StartTestDelegate test = (StartTestDelegate) Practice.practiseFirstPoint(activity);
        Practice.await(activity, () -> Practice.sent("app/v2/useranswer/addUserAnswerRecord") != null
                && Practice.page(test.getView()).getView() != null);
        return test;
    }

    @Test
    public void answeredPaperIsSubmittedAndItsReportShown() {
        // Closing the controller at the end of the block winds the activity down even when an
        // assertion fails, so the next test starts from a fresh activity.
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            StartTestDelegate test = open(activity);
            View screen = test.getView();
            // The question request carries the first knowledge point's id, 31.
            assertEquals("31", Practice.sent("app/v2/examinationpoint/getTopicSubject").get("pointId"));
            assertEquals("（单选题）教育学", Practice.text(screen, R.id.tv_question_type));
            // Seven questions in all; the submitted record below holds the same seven entries.
            assertEquals("1 / 7", Practice.text(screen, R.id.tv_question_index));

            // Choosing option 0 on a single-choice question answers it and turns the page by
            // itself, which is why the index is checked before the next choice.
            Practice.choose(activity, Practice.page(screen).getView(), 0);
            assertEquals("a single choice moves on to the next question", "2 / 7", Practice.text(screen, R.id.tv_question_index));
            // Options 2 then 0 on the second question: index 0 is A and 2 is C, and the record
            // below expects "A,C", so the answer is sent in letter order, not click order.
            Practice.choose(activity, Practice.page(screen).getView(), 2, 0);

            // the last page is the answer sheet: submit from there
            ViewPager pages = screen.findViewById(R.id.vp_exam_content);
            // The answer sheet is the adapter's last item; false turns the page without animation
            // so the next layout already shows it.
            pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
            // Lays out the new page so Practice.page returns a fragment whose view holds the
            // submit button.
            Practice.layout(activity);
            Practice.page(screen).getView().findViewById(R.id.start_answer).performClick();
            Practice.layout(activity);
            // Only two of the seven questions are answered, so submitting first asks for
            // confirmation, and the positive button accepts it.
            AlertDialog unfinished = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("还有试题尚未完成，确定交卷吗？", Shadows.shadowOf(unfinished).getMessage().toString());
            unfinished.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Practice.await(activity, () -> Practice.sent("app/v2/useranswer/addUserAnswerBatch") != null);

            // The whole batch travels as one JSON string parameter, so it is parsed back before
            // its fields can be checked.
            JsonObject record = JsonParser.parseString(Practice.sent("app/v2/useranswer/addUserAnswerBatch").get("examV2UserAnswerRecordBatch")).getAsJsonObject();
            assertEquals("the record made when the test began", 9002, record.get("id").getAsInt());
            assertEquals(3, record.get("answerRecordState").getAsInt());
            JsonArray questions = record.getAsJsonArray("examV2SmallQuestionMains");
            assertEquals(7, questions.size());
            assertEquals("A", answer(questions, 0).get("userAnswerContent").getAsString());
            assertEquals("A,C", answer(questions, 1).get("userAnswerContent").getAsString());
            // The untouched third question is still sent, with an empty answer, which is why all
            // seven entries appear.
            assertEquals("", answer(questions, 2).get("userAnswerContent").getAsString());
            // The score goes out as the string "2", taken from the question and not from whether
            // the answer was right.
            assertEquals("the question's own score is sent", "2", answer(questions, 0).get("userAnswerScore").getAsString());

            // the report opens after the three seconds of the loader, with what the backend answers
            Practice.pass(activity, Duration.ofSeconds(3));
            // The report only counts as open once its content scroll view is visible, which
            // happens after its own request has been answered.
            Practice.await(activity, () -> Practice.top(activity) instanceof TestReportDelegate
                    && ((TestReportDelegate) Practice.top(activity)).getView().findViewById(R.id.sv_content).getVisibility() == View.VISIBLE);
            View report = ((TestReportDelegate) Practice.top(activity)).getView();
            // The report is fetched for the paper, id 9001, not for the answer record, id 9002.
            assertEquals("9001", Practice.sent("app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple").get("id"));
            assertEquals("2022年教师招聘考试《教育综合》真题", Practice.text(report, R.id.tv_exam_type));
        }
    }

    /**
     * Reads the answer object nested in one question entry; getAsJsonObject gives null when the
     * entry has no such member, so the assertion reading from it would fail.
     */
    private static JsonObject answer(JsonArray questions, int index) {
        return questions.get(index).getAsJsonObject().getAsJsonObject("examV2UserAnswer");
    }

    @Test
    public void nothingAnsweredCannotBeSubmitted() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            View screen = open(activity).getView();
            ViewPager pages = screen.findViewById(R.id.vp_exam_content);
            pages.setCurrentItem(pages.getAdapter().getCount() - 1, false);
            Practice.layout(activity);
            Practice.page(screen).getView().findViewById(R.id.start_answer).performClick();
            Practice.layout(activity);
            assertEquals("没有答题不能交卷", ShadowToast.getTextOfLatestToast());
            assertNull(Practice.sent("app/v2/useranswer/addUserAnswerBatch"));
        }
    }

    /** The text of the screen's title bar: the timer. */
    private static String clock(View screen) {
        // The timer is the tv_title text inside the tl_title bar, so the lookup goes through the
        // bar first.
        return Practice.text(screen.findViewById(R.id.tl_title), R.id.tv_title);
    }

    /**
     * A single ACTION_DOWN at the current uptime is enough to count as user activity for the idle
     * check; no matching UP is sent.
     */
    private static void touch(ProxyActivity activity) {
        long now = SystemClock.uptimeMillis();
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
    }

    @Test
    public void timedPracticeCountsDownPausesWhenIdleAndSubmitsWhenTimeIsUp() {
        // Five questions of 30 seconds each make 5 × 30 = 150 seconds, shown as 02:30 when the
        // test starts.
        SpUtils.putPracticeCount(5);
        SpUtils.putPracticeTime(30);
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            View screen = open(activity).getView();
            assertEquals("5 questions of 30 seconds", "5", Practice.sent("app/v2/examinationpoint/getTopicSubject").get("randomNum"));
            Practice.await(activity, () -> clock(screen).equals("02:30"));
            // After 100 seconds the clock should read 150 − 100 = 50 seconds left.
            Practice.pass(activity, Duration.ofSeconds(100));
            // the screen's own steps took a moment of the clock too
            Practice.await(activity, () -> clock(screen).matches("00:(49|50)"));
            // Keeps only the seconds, 49 or 50, because the expected used time is worked out from
            // this reading.
            int shownLeft = Integer.parseInt(clock(screen).substring(3));
            // The touch is needed: 100 + 50 seconds without one would pass the two-minute idle
            // limit, and the pause would stop the clock before time ran out.
            touch(activity);
            // Fifty more seconds runs the remaining 49 or 50 down to zero, which brings up the
            // time-up dialog.
            Practice.pass(activity, Duration.ofSeconds(50));
            Practice.await(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null
                    && "交卷时间已到".equals(Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Practice.await(activity, () -> Practice.sent("app/v2/useranswer/addUserAnswerBatch") != null);
            JsonObject record = JsonParser.parseString(Practice.sent("app/v2/useranswer/addUserAnswerBatch").get("examV2UserAnswerRecordBatch")).getAsJsonObject();
            // With a reading of 00:50, the expected used time is 150 − 50 = 100 seconds.
            assertEquals("the used time is the total less what the clock last showed", 150 - shownLeft,
                    record.get("answerRecordAnswerTotalTime").getAsInt());
            // the loader stays up for three seconds before the report opens
            Practice.pass(activity, Duration.ofSeconds(3));
        }
    }

    @Test
    public void twoMinutesWithoutTouchPauseTheClock() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            View screen = open(activity).getView();
            // With no practice time set the clock counts up: 119 seconds shows 01:59, one second
            // short of the two-minute idle limit.
            Practice.pass(activity, Duration.ofSeconds(119));
            Practice.await(activity, () -> clock(screen).equals("01:59"));
            touch(activity);
            // Another 119 seconds makes 238 in all, shown as 03:58, still without a dialog because
            // the touch came only 119 seconds earlier.
            Practice.pass(activity, Duration.ofSeconds(119));
            Practice.await(activity, () -> clock(screen).equals("03:58"));
            assertNull("a touch restarts the two minutes", ShadowAlertDialog.getLatestAlertDialog());
            // Two more seconds take the idle time to 121 seconds, past two minutes, so the pause
            // dialog appears.
            Practice.pass(activity, Duration.ofSeconds(2));
            Practice.await(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            assertEquals("你已经长时间没有操作，已暂停计时", Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            String paused = clock(screen);
            // Thirty seconds later the text must be unchanged, proving the pause stops the clock
            // and not just shows a dialog.
            Practice.pass(activity, Duration.ofSeconds(30));
            assertEquals("the clock stands while paused", paused, clock(screen));
        }
    }

    @Test
    public void subjectiveAnswerIsPhotographedAndUploadedAndSelfScored() throws Exception {
        // The field is static, so its value is saved here and restored in finally; otherwise later
        // tests would keep this test's upload address.
        String upload = Address.TeacherAddress.URL_UPLOAD_IMAGE;
        // the upload host is a fixed https address, outside the test-server switch: pointed at the stand-in
        Address.TeacherAddress.URL_UPLOAD_IMAGE = Backend.get().url("goswf");
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            View screen = open(activity).getView();
            ViewPager pages = screen.findViewById(R.id.vp_exam_content);
            // Page 4 holds the subjective question, as the type label below confirms.
            pages.setCurrentItem(4, false);
            Practice.layout(activity);
            assertEquals("（主观题）教育学", Practice.text(screen, R.id.tv_question_type));
            CustomAddPicView photos = Practice.page(screen).getView().findViewById(R.id.apv_images);
            // The first child of the picture view is its add entry; it opens a choice dialog whose
            // album entry starts the image picker for a result.
            photos.getChildAt(0).performClick();
            Dialog picker = ShadowDialog.getLatestDialog();
            picker.findViewById(com.cylavia.core.R.id.tv_view_album).performClick();
            ShadowActivity.IntentForResult album = Shadows.shadowOf(activity).getNextStartedActivityForResult();
            assertEquals(ImageGridActivity.class.getName(), album.intent.getComponent().getClassName());

            // A real 40×40 PNG is written so the upload has a readable file to send; its length
            // goes into the item's size.
            File photo = new File(activity.getCacheDir(), "answer.png");
            try (FileOutputStream out = new FileOutputStream(photo)) {
                Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageItem item = new ImageItem();
            item.path = photo.getPath();
            item.size = photo.length();
            // The picked items go back as an ArrayList under the picker's result key, as if the
            // album had returned them.
            Shadows.shadowOf(activity).receiveResult(album.intent, 65532,
                    new Intent().putExtra("extra_result_items", new ArrayList<>(Collections.singletonList(item))));
            // The upload finishes asynchronously; once it does, the stored answer for (501, 5) is
            // the URL the backend returned, not the local path.
            Practice.await(activity, () -> !TestAnswerListUtils.INSTANCE.getAnswer(501, 5).isEmpty());
            assertEquals(Collections.singletonList(Backend.get().url("img/pic.png")), TestAnswerListUtils.INSTANCE.getAnswer(501, 5));
            assertEquals(1, photos.getSelImages().size());

            // Page 5 holds the self-scored question.
            pages.setCurrentItem(5, false);
            Practice.layout(activity);
            View selfScored = Practice.page(screen).getView();
            selfScored.findViewById(R.id.rela_gufen).performClick();
            View popup = Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
            View wheel = popup.findViewById(R.id.address);
            long now = SystemClock.uptimeMillis();
            // One wheel row is x80 tall, so dragging from 3 rows down to 1 row moves the wheel up
            // two rows and selects 2 out of 0 to 5.
            float row = activity.getResources().getDimension(R.dimen.x80);
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 3 * row, 0));
            wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, row, 0));
            // Closing the popup with img_guanbi also confirms the chosen score, as the next
            // assertions show.
            popup.findViewById(R.id.img_guanbi).performClick();
            Practice.layout(activity);
            assertEquals("a score of 5 offers 0 to 5: two rows down is 2", "2", Practice.text(selfScored, R.id.tv_user_score));
            assertEquals(Collections.singletonList("2"), TestAnswerListUtils.INSTANCE.getAnswer(501, 6));
            // Reopened and closed without a drag, the wheel starts again at its first row, so 0
            // replaces the earlier 2.
            selfScored.findViewById(R.id.rela_gufen).performClick();
            Shadows.shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.img_guanbi).performClick();
            Practice.layout(activity);
            assertEquals("reopened, the picker shows 0 and confirms it", Collections.singletonList("0"), TestAnswerListUtils.INSTANCE.getAnswer(501, 6));
        } finally {
            // Puts the static upload address back even when an assertion above has failed.
            Address.TeacherAddress.URL_UPLOAD_IMAGE = upload;
        }
    }

    @Test
    public void drawingPadOpensOverTheTestWithItsSettings() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            View screen = open(activity).getView();
            // The title bar's iv_share button opens the drawing pad over the test.
            screen.findViewById(R.id.tl_title).findViewById(R.id.iv_share).performClick();
            Dialog pad = ShadowDialog.getLatestDialog();
            assertTrue(pad instanceof CustomDrawDialog);
            // Picking the eraser shows its label in the main colour and turns the pen label white.
            pad.findViewById(R.id.ll_eraser).performClick();
            assertEquals(activity.getColor(R.color.ColorMain), ((TextView) pad.findViewById(R.id.tv_eraser)).getCurrentTextColor());
            assertEquals(activity.getColor(R.color.White), ((TextView) pad.findViewById(R.id.tv_pen)).getCurrentTextColor());

            pad.findViewById(R.id.ll_setting).performClick();
            Dialog settings = ShadowDialog.getLatestDialog();
            RadioGroup colours = settings.findViewById(R.id.rg_pen_color);
            // Seven pen colours are offered, and the first is checked before anything is chosen.
            assertEquals(7, colours.getChildCount());
            assertTrue("black is the pen's first colour", ((RadioButton) colours.getChildAt(0)).isChecked());
            // Clicking the third button and confirming stores its index, 2, in the cached draw
            // settings.
            colours.getChildAt(2).performClick();
            settings.findViewById(R.id.tv_confirm).performClick();
            assertEquals(2, CacheUtils.get().getAsEntity("KEY_TEST_DRAW_KEY", TestDrawSettingBean.class).getPenColor());
            // Confirming the settings closes only the settings dialog; the pad stays up until its
            // cancel button is clicked.
            assertTrue(pad.isShowing());
            pad.findViewById(R.id.iv_cancel).performClick();
            assertTrue(!pad.isShowing());
        }
    }

    @Test
    public void answerSheetShowsWhatIsAnsweredAndJumpsToAQuestion() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            StartTestDelegate test = open(activity);
            View screen = test.getView();
            // Option 1 answers the first question, which is single choice and so also turns to the
            // next page.
            Practice.choose(activity, Practice.page(screen).getView(), 1);
            // iv_collect in the title bar opens the answer sheet as a new screen on top.
            screen.findViewById(R.id.tl_title).findViewById(R.id.iv_collect).performClick();
            Practice.layout(activity);
            View sheet = ((TestAnswerSheetDelegate) Practice.top(activity)).getView();
            RecyclerView modules = sheet.findViewById(R.id.rv_answer_sheet);
            assertEquals("教育学", Practice.text(modules.getChildAt(0), R.id.tv_question_type));
            RecyclerView firstPart = modules.getChildAt(0).findViewById(R.id.rv_answer_detail_item);
            assertEquals("both parts of the paper take the knowledge point's name", "教育学", Practice.text(modules.getChildAt(1), R.id.tv_question_type));
            // The first part holds three questions, so the second part starts at question 4.
            assertEquals(3, firstPart.getAdapter().getItemCount());
            TextView first = firstPart.getChildAt(0).findViewById(R.id.tv_answer_detail);
            TextView second = firstPart.getChildAt(1).findViewById(R.id.tv_answer_detail);
            // An answered question shows white text and an unanswered one TextLite.
            assertEquals("answered", activity.getColor(R.color.White), first.getCurrentTextColor());
            assertEquals("not answered", activity.getColor(R.color.TextLite), second.getCurrentTextColor());
            RecyclerView secondPart = modules.getChildAt(1).findViewById(R.id.rv_answer_detail_item);
            assertEquals("4", Practice.text(secondPart.getChildAt(0), R.id.tv_answer_detail));
            // Tapping question 4 pops the sheet and turns the test to that question's page.
            secondPart.getChildAt(0).performClick();
            Practice.layout(activity);
            assertTrue(Practice.top(activity) == test);
            // Questions 1 to 3 take pages 0 to 2, so question 4 lands on page 3.
            assertEquals("the fourth question sits in the material page", 3, ((ViewPager) screen.findViewById(R.id.vp_exam_content)).getCurrentItem());
        }
    }
}
