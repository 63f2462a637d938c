/*
 * Exercises LiveReplayActivity, a live class's replay, with time moved forward by hand. open
 * launches it through startAction and blocks until the duration label reads 01:00:00, so every
 * test begins from a prepared replay. play then advances the main looper's clock. The first test
 * checks that position and chat rows follow that clock, faster at double speed and not at all when
 * paused. The second makes the lesson unbought with one free minute, then checks the dialog at
 * sixty seconds, the halt there, and the course id broadcast when the dialog's positive button is
 * pressed.
 */
package com.cylavia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.player.adapter.LiveChatMessageAdapter;
import com.cylavia.player.model.OnlineCourseDetailsBean;
import com.cylavia.player.model.OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean;
import com.cylavia.player.ui.video_play.live.LiveReplayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** PL3: a live class's replay, its chat played along; the free minutes of a course not bought. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerTestApp.class)
public class LiveReplayTest {
    private static final String NAME = "第2章 第2节 真题精讲";

    /**
     * The 4 and false are passed to startAction as they stand. Waiting for the duration text ties
     * each test's start to a prepared replay rather than to the moment setup returns.
     */
    private static ActivityController<LiveReplayActivity> open(ChildKpointsBean lesson, OnlineCourseDetailsBean course) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LiveReplayActivity.Companion.startAction(caller, NAME, course, lesson, 4, false);
        ActivityController<LiveReplayActivity> controller =
                Robolectric.buildActivity(LiveReplayActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
        Backend.await(() -> "01:00:00".equals(text(controller.get(), R.id.tv_video_duration)));
        return controller;
    }

    /**
     * Every label read here sits inside the doc view dv_live, so the id is resolved within that
     * view.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(R.id.dv_live).findViewById(id)).getText().toString();
    }

    private static int chatSize(Activity page) {
        RecyclerView history = page.findViewById(R.id.ll_chat_msg_container).findViewById(R.id.rv_chat_history);
        return ((LiveChatMessageAdapter) history.getAdapter()).getData().size();
    }

    /**
     * Advances the clock by the given seconds plus half a second, so a tick falling exactly on the
     * boundary still runs. For example, play(12) idles 12500 ms and the position reads 00:12.
     */
    private static void play(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 500));
    }

    @Test
    public void replayPlaysItsChatAlong() {
        Backend.get();
        OnlineCourseDetailsBean course = Lessons.course();
        try (ActivityController<LiveReplayActivity> controller = open(Lessons.lesson(course, 2022), course)) {
            LiveReplayActivity page = controller.get();
            assertEquals(NAME, text(page, R.id.tv_top_title));
            // After 12 s at normal speed, two chat messages have been played into the history.
            play(12);
            assertEquals("00:12", text(page, R.id.tv_play_duration));
            assertEquals(2, chatSize(page));

            // At double speed, 10 s of clock moves the replay 20 s (12 + 20 = 32), and a third
            // chat message falls inside that span.
            page.findViewById(R.id.dv_live).findViewById(R.id.tv_speed_200).performClick();
            play(10);
            assertEquals("00:32", text(page, R.id.tv_play_duration));
            assertEquals(3, chatSize(page));

            // The play button pauses the replay here, so another 10 s of clock leaves the position
            // at 00:32.
            page.findViewById(R.id.dv_live).findViewById(R.id.iv_play_btn).performClick();
            play(10);
            assertEquals("00:32", text(page, R.id.tv_play_duration));
        }
    }

    @Test
    public void courseNotBoughtStopsAfterItsFreeMinutes() {
        Backend.get();
        OnlineCourseDetailsBean course = Lessons.course();
        ChildKpointsBean lesson = Lessons.lesson(course, 2022);
        // The lesson is given one free minute and marked not bought, which makes the replay stop
        // at 60 s.
        lesson.freeMinute = 1;
        lesson.isok = false;
        AtomicInteger joined = new AtomicInteger();
        // Stores the course id carried by the join-study broadcast. If the extra is absent it
        // stores 0, which would fail the later check.
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                joined.set(intent.getIntExtra("KEY_ONLINE_COURSE_JOIN_STUDY_ID", 0));
            }
        };
        try (ActivityController<LiveReplayActivity> controller = open(lesson, course)) {
            // The receiver is registered after open returns but well before the dialog can appear,
            // so the broadcast sent from the dialog is not missed.
            LocalBroadcastManager.getInstance(controller.get()).registerReceiver(receiver, new IntentFilter("INTENT_FILTER_ONLINE_COURSE_JOIN_STUDY"));
            // 59 s (59.5 s by the clock) is still inside the free minute, so there is no dialog
            // yet. One more second crosses 60 s and the dialog shows.
            play(59);
            assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
            play(1);
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("当前章节只能试看1分钟，如要继续观看，请先购买课程", shadowOf(dialog).getMessage().toString());
            // Five more seconds leave the position at 01:00, which shows playback was halted at
            // the free limit and not only covered by the dialog.
            play(5);
            assertEquals("01:00", text(controller.get(), R.id.tv_play_duration));

            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the main looper lets the local broadcast be delivered and the finish go
            // through before the checks.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(Lessons.COURSE_ID, joined.get());
            assertTrue(controller.get().isFinishing());
        }
    }
}
