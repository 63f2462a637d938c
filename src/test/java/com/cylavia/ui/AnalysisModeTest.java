package com.cylavia.ui;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.practice.R;
import com.cylavia.ui.start_test.StartParserTestDelegate;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** Practising in analysis mode: each answer's analysis on demand, and collecting questions. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class AnalysisModeTest {

    @Before
    public void signIn() {
        Practice.signIn();
        SpUtils.putPracticeMode(1);
    }

    @Test
    public void answerShowsItsAnalysisAndTheQuestionIsCollected() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            StartParserTestDelegate test = (StartParserTestDelegate) Practice.practiseFirstPoint(activity);
            View screen = test.getView();
            // Both the collection lookup and the first question page arrive asynchronously, so the
            // test waits for both. The lookup asks about all seven questions of the point in one
            // request.
            Practice.await(activity, () -> Practice.sent("app/v2/exam/myExercises/getUserIfCollectionBatch") != null
                    && Practice.page(screen).getView() != null);
            assertEquals("解析答题", Practice.text(screen.findViewById(R.id.tl_title), R.id.tv_title));
            assertEquals("1101,1102,1103,1104,1105,1106,1107",
                    Practice.sent("app/v2/exam/myExercises/getUserIfCollectionBatch").get("fkExamV2SmallQuestionMainIds"));
            View question = Practice.page(screen).getView();
            // Choosing option 1 records the answer B against the correct A, yet the analysis stays
            // hidden until ll_show_parser is pressed.
            Practice.choose(activity, question, 1);
            assertEquals("the analysis waits until asked for", View.GONE, question.findViewById(R.id.ll_parser_container).getVisibility());

            View showAnalysis = screen.findViewById(R.id.ll_show_parser);
            long now = SystemClock.uptimeMillis();
            // The press is sent as a down event and an up event at the same time and point inside
            // the view; layout then runs the work the press posts.
            showAnalysis.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
            showAnalysis.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
            Practice.layout(activity);
            assertEquals(View.VISIBLE, question.findViewById(R.id.ll_parser_container).getVisibility());
            assertEquals("A", Practice.text(question, R.id.tv_correct_answer));
            assertEquals("B", Practice.text(question, R.id.tv_user_answer));
            View star = screen.findViewById(R.id.tl_title).findViewById(R.id.iv_star);
            assertEquals("an analysed question can be starred", View.VISIBLE, star.getVisibility());

            // Starring sends the first question's id 1101 with its point path as attr1. The
            // success toast is awaited because the reply arrives asynchronously.
            star.performClick();
            Practice.await(activity, () -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("1101", Practice.sent("app/v2/exam/myExercises/addCollectionQst").get("fkExamV2SmallQuestionMain"));
            assertEquals("0,3,31,311", Practice.sent("app/v2/exam/myExercises/addCollectionQst").get("attr1"));

            // leaving the practice records what was answered
            activity.onBackPressed();
            activity.onBackPressed();
            // The answer record of type 7 and the answer batch are sent as the practice is left.
            // The batch's first question carries the answer B chosen above.
            Practice.await(activity, () -> Practice.sent("app/v2/useranswer/addUserAnswerBatch") != null);
            assertEquals("7", Practice.sent("app/v2/useranswer/addUserAnswerRecord").get("answerRecordType"));
            JsonObject record = JsonParser.parseString(Practice.sent("app/v2/useranswer/addUserAnswerBatch").get("examV2UserAnswerRecordBatch")).getAsJsonObject();
            assertEquals("B", record.getAsJsonArray("examV2SmallQuestionMains").get(0).getAsJsonObject()
                    .getAsJsonObject("examV2UserAnswer").get("userAnswerContent").getAsString());
        }
    }
}
