/*
 * Drives the mock-exam screens inside a Robolectric ProxyActivity. It covers the detail list of a
 * mock's sessions, entering a session to answer it, the offer to hand in answers kept on the
 * device, and an ended session's ranking. Each test signs in through Practice and opens the detail
 * screen. It waits until the backend's replies have filled the rows, then taps views and checks
 * the texts shown and the form fields that Practice.sent recorded. Time moves only through
 * Practice.pass or a Backend.await loop, so countdowns are matched against small ranges of text
 * rather than one exact value.
 */
package com.cylavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.model.TestAnswerDetailBean;
import com.cylavia.practice.R;
import com.cylavia.ui.mock.mock_detail.MockDetailDelegate;
import com.cylavia.ui.mock.mock_ranking.MockRankingDelegate;
import com.cylavia.ui.start_test.StartTestDelegate;
import com.cylavia.utils.TestAnswerListUtils;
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
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * A mock's sessions, taking one, and its ranking. The stand-in's server clock reads
 * 2026-06-10 09:00 (China); mock 18 has a session that ended, one under way since 08:30, one
 * starting at 09:03 (within the five minutes of preview), one two days away and one done.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class MockExamTest {

    @Before
    public void signIn() {
        // Session times and countdowns are formatted in the default zone, so without this the
        // 08:30~10:30 text and the day count would shift on hosts in other zones; it is set before
        // sign-in so every screen built afterwards sees it.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Practice.signIn();
    }

    /** The mock's detail, as its list's 查看详情 opens it, with its sessions once they came. */
    private static List<View> sessions(ProxyActivity activity) {
        // The screen is hosted as the activity's root, and its id "18" is what getRecordShell is
        // sent with, which the first test checks.
        View screen = Practice.host(activity, MockDetailDelegate.Companion.newInstance("18", "教育综合全真模考", 2310)).getView();
        ViewGroup rows = screen.findViewById(R.id.ll_container);
        // Waiting on the full count of six rows rather than on any one row keeps the tests from
        // reading a half-filled container; only the first five are sessions.
        Practice.await(activity, () -> rows.getChildCount() == 6);
        List<View> sessions = new ArrayList<>();
        // The five sessions come back in a fixed order (ended, under way, about to start, two days
        // away, done), and every test picks a session by this index.
        for (int i = 0; i < 5; i++) sessions.add(rows.getChildAt(i));
        return sessions;
    }

    @Test
    public void sessionsShowTheirStateByTheServerClock() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            List<View> sessions = sessions(activity);
            assertEquals("18", Practice.sent("app/v2/mock/getRecordShell").get("id"));
            assertEquals("考试结束", Practice.text(sessions.get(0), R.id.tv_enter_exam));
            assertEquals(View.VISIBLE, sessions.get(0).findViewById(R.id.ll_emu_exam_download_container).getVisibility());
            assertEquals("进入考试", Practice.text(sessions.get(1), R.id.tv_enter_exam));
            assertEquals("2026年06月10日（星期三）08:30~10:30", Practice.text(sessions.get(1), R.id.tv_emu_exam_time));
            // At 09:00 the session starting at 09:03 lies inside the five-minute preview window,
            // so it offers 进入考试 before it has begun.
            assertEquals("within five minutes of its start it may be entered", "进入考试", Practice.text(sessions.get(2), R.id.tv_enter_exam));
            // The pattern accepts 00:03:00 or any 00:02:xx because some seconds may tick between
            // drawing and reading; one tick, for example, gives 00:02:59.
            assertTrue(Practice.text(sessions.get(2), R.id.tv_time).matches("还剩 00:0(3:00|2:[0-5]\\d) 开考"));
            assertEquals("尚未开始", Practice.text(sessions.get(3), R.id.tv_enter_exam));
            assertEquals("two days ahead, counted down from the first tick", "还剩 1 天开考", Practice.text(sessions.get(3), R.id.tv_time));
            assertEquals("查看解析", Practice.text(sessions.get(4), R.id.tv_enter_exam));

            // Tapping a session that cannot be entered only raises a toast; the not-started one is
            // tried first, then the ended one, and each toast is read right after its own tap.
            sessions.get(3).findViewById(R.id.tv_enter_exam).performClick();
            assertEquals("模考尚未开始", ShadowToast.getTextOfLatestToast());
            sessions.get(0).findViewById(R.id.tv_enter_exam).performClick();
            assertEquals("模考已经结束", ShadowToast.getTextOfLatestToast());
            // Three minutes take the clock from 09:00 to the 09:03 start of session 2.
            Practice.pass(activity, Duration.ofMinutes(3));
            assertEquals("at its start the countdown gives way", View.GONE, sessions.get(2).findViewById(R.id.tv_time).getVisibility());
        }
    }

    /** Taps the session's 进入考试 and chooses to answer; the test screen that opens. */
    private static StartTestDelegate enter(ProxyActivity activity, View session) {
        // The tap raises a 请选择 dialog whose positive button answers the session.
        session.findViewById(R.id.tv_enter_exam).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("请选择", shadowOf(choice).getTitle());
        // Earlier requests are cleared before confirming, so the getServerTime lookup below can
        // only match a request made by entering.
        Practice.SENT.clear();
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Practice.await(activity, () -> Practice.top(activity) instanceof StartTestDelegate);
        StartTestDelegate test = (StartTestDelegate) Practice.top(activity);
        // Both conditions are needed: the record must have been created, and the current page must
        // have a view, because callers read the screen's title timer as soon as this returns.
        Practice.await(activity, () -> Practice.sent("app/v2/useranswer/addUserAnswerRecord") != null
                && Practice.page(test.getView()).getView() != null);
        assertTrue("the server's clock is read again on entering", Practice.sent("app/v2/examIndex/getServerTime") != null);
        return test;
    }

    private static String title(View screen) {
        // The timer text sits in tv_title inside the tl_title bar.
        return Practice.text(screen.findViewById(R.id.tl_title), R.id.tv_title);
    }

    @Test
    public void sessionUnderWayIsTakenForTheTimeLeftOfIt() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            StartTestDelegate test = enter(activity, sessions(activity).get(1));
            assertEquals("no preview once it began", 0L, test.getArguments().getLong("KEY_MOCK_PREVIEW_TIME"));
            assertEquals("its end 10:30 less the server's 09:00", 5400L, test.getArguments().getLong("KEY_MOCK_LEFT_TIME"));
            // Paper 182 belongs to the session under way; the ended session's paper, 181, appears
            // in the later tests.
            assertEquals("182", Practice.sent("app/v2/mock/getPaperByMockId").get("id"));
            Map<String, String> record = Practice.sent("app/v2/useranswer/addUserAnswerRecord");
            assertEquals("4", record.get("answerRecordType"));
            assertEquals("18", record.get("fkExamV2MockShell"));
            assertEquals("182", record.get("fkExamV2Mock"));
            // 5400 seconds show as 90:00, or as 89:xx once a tick has passed before the read.
            assertTrue("the time left counts down, not the whole session: " + title(test.getView()), title(test.getView()).matches("(90:00|89:\\d\\d)"));
        }
    }

    @Test
    public void sessionAboutToStartIsPreviewedUntilItsStart() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            StartTestDelegate test = enter(activity, sessions(activity).get(2));
            assertEquals("its start 09:03 less the server's 09:00", 180L, test.getArguments().getLong("KEY_MOCK_PREVIEW_TIME"));
            // 7200 seconds are the whole two-hour session, because answering starts only at 09:03
            // after the preview.
            assertEquals("the whole session", 7200L, test.getArguments().getLong("KEY_MOCK_LEFT_TIME"));
            // The preview flag is stored while previewing and read back cleared once the
            // preview-ended toast has shown.
            assertTrue(SpUtils.getIsPreviewMock());
            // 180 seconds of preview show as 03:00, or 02:xx after a tick.
            assertTrue(title(test.getView()), title(test.getView()).matches("预览试题时间：0[23]:\\d\\d"));
            // three minutes pass, ten seconds at a time, until the timer's own thread has seen them go
            Backend.await(() -> {
                // Each poll moves the main looper ten seconds, so about eighteen polls cover the
                // three-minute preview.
                Practice.pass(activity, Duration.ofSeconds(10));
                return "试题预览结束，可以开始答题".equals(ShadowToast.getTextOfLatestToast());
            });
            assertTrue(!SpUtils.getIsPreviewMock());
            // the session's timer starts on its own thread, so its first tick comes after the toast
            Practice.await(activity, () -> !title(test.getView()).startsWith("预览试题时间"));
            // The full 7200 seconds now count down from 120:00, or 119:xx after a tick.
            assertTrue(title(test.getView()), title(test.getView()).matches("1(20:00|19:\\d\\d)"));
        }
    }

    /** Paper 701's single-choice question answered B on this device and not handed in. */
    private static void answerLeftUnsubmitted() {
        // One single-choice question of paper 701 is seeded, then B is put at index 0, so the
        // device holds an answer for 701 that was never handed in.
        TestAnswerDetailBean answer = new TestAnswerDetailBean(0, 701, 51, "一、选择与判断题", 511, "单选", 1101, "A", 1, 1);
        TestAnswerListUtils.INSTANCE.initUserAnswerList(701, new ArrayList<>(Collections.singletonList(answer)));
        TestAnswerListUtils.INSTANCE.putAnswer(701, 0, "B");
    }

    @Test
    public void answersLeftUnsubmittedAreSubmittedAfterTheSessionEnded() {
        // The answer is seeded before the activity exists, so the detail screen finds it while it
        // first loads.
        answerLeftUnsubmitted();
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            sessions(activity);
            // The hand-in offer is already showing by the time sessions() returns.
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("你似乎有模考做题记录，但是并未交卷，是否现在交卷？", shadowOf(offer).getMessage());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Practice.await(activity, () -> "交卷成功".equals(ShadowToast.getTextOfLatestToast()));
            // The answers go into the ended session's paper, 181, and not into 182 of the session
            // under way.
            assertEquals("the ended session's paper", "181", Practice.sent("app/v2/mock/getPaperByMockId").get("id"));
            Map<String, String> record = Practice.sent("app/v2/useranswer/addUserAnswerRecord");
            assertEquals("4", record.get("answerRecordType"));
            assertEquals("701", record.get("fkExamV2PaperMain"));
            // The whole batch travels as one JSON string in a form field, so it is parsed to check
            // state 3 and the B kept for the first small question.
            JsonObject batch = JsonParser.parseString(Practice.sent("app/v2/useranswer/addUserAnswerBatch").get("examV2UserAnswerRecordBatch")).getAsJsonObject();
            assertEquals(3, batch.get("answerRecordState").getAsInt());
            assertEquals("B", batch.getAsJsonArray("examV2SmallQuestionMains").get(0).getAsJsonObject()
                    .getAsJsonObject("examV2UserAnswer").get("userAnswerContent").getAsString());
        }
    }

    @Test
    public void answersOfAnEndedSessionWithARecordAreSubmittedIntoThatRecord() {
        answerLeftUnsubmitted();
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // mock 19's ended session already has record 9001, not yet handed in
            Practice.host(activity, MockDetailDelegate.Companion.newInstance("19", "教育综合全真模考（二）", 1280));
            Practice.await(activity, () -> ShadowAlertDialog.getLatestAlertDialog() != null);
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Practice.await(activity, () -> "交卷成功".equals(ShadowToast.getTextOfLatestToast()));
            // Fetching record 9001 by id shows that the existing record is reused for the hand-in.
            assertEquals("9001", Practice.sent("app/v2/papermain/getPaperMainAndAllQuestionAndRecordSimple").get("id"));
            assertEquals(3, JsonParser.parseString(Practice.sent("app/v2/useranswer/addUserAnswerBatch").get("examV2UserAnswerRecordBatch"))
                    .getAsJsonObject().get("answerRecordState").getAsInt());
        }
    }

    @Test
    public void rankingOfAnEndedSessionShowsMyPlace() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // On the ended session, the download container opens the ranking screen on top.
            sessions(activity).get(0).findViewById(R.id.ll_emu_exam_download_container).performClick();
            Practice.layout(activity);
            View rank = ((MockRankingDelegate) Practice.top(activity)).getView();
            // Five rows are awaited, enough to reach the first place shown by number.
            List<View> rows = Practice.items(activity, (RecyclerView) rank.findViewById(R.id.rv_content), 5);
            Map<String, String> sent = Practice.sent("app/v2/useranswer/getRankList");
            assertEquals("18", sent.get("fkExamV2MockShell"));
            // The ranking request names the mock (18) together with its ended session's paper
            // (181).
            assertEquals("181", sent.get("fkExamV2Mock"));
            assertEquals("4", Practice.text(rank, R.id.tv_mock_rank_my));
            assertEquals("24.50", Practice.text(rank, R.id.tv_my_score));
            assertEquals("/30.0分", Practice.text(rank, R.id.tv_total_score));
            // The first row shows a medal, so its rank text is hidden, while the fifth row shows
            // its number, 5.
            assertEquals("the top three get a medal", View.GONE, rows.get(0).findViewById(R.id.tv_rank).getVisibility());
            assertEquals("5", Practice.text(rows.get(4), R.id.tv_rank));
            assertEquals("no name", "展鸿学员", Practice.text(rows.get(4), R.id.tv_user_name));
        }
    }
}
