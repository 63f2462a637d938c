/*
 * Covers a recorded lesson in VodVideoActivity. open launches it as the course page's chapter list
 * does and returns once the title shows, and play advances the main looper's clock by whole
 * seconds plus half. The tests check speed and sound-only mode, and resuming at the last position
 * after the activity is destroyed and opened again. They also check that the rating dialog refuses
 * an empty comment and that leaving after a few seconds asks for a rating. The resume test relies
 * on the position being kept between two opens within one test.
 */
package com.cylavia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cylavia.core.Backend;
import com.cylavia.player.R;
import com.cylavia.player.model.OnlineCourseDetailsBean;
import com.cylavia.player.ui.video_play.vod.VodVideoActivity;
import com.cylavia.player.ui.view.CustomVideoCommentDialog;
import com.willy.ratingbar.ScaleRatingBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** PL1 a recorded lesson, PL4 rating it; the position kept for the next time. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerTestApp.class)
public class VodVideoTest {
    private static final String NAME = "第1章 第1节 教育的本质与功能";

    /** Opened from the course page's chapter list, as goToPlay opens it; plays once prepared. */
    private static ActivityController<VodVideoActivity> open() {
        Backend.get();
        OnlineCourseDetailsBean course = Lessons.course();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // Start position 0 and the empty last argument are passed to startAction as they stand.
        VodVideoActivity.Companion.startAction(caller, NAME, course.courseInfo.name, course, Lessons.lesson(course, 2011), 0, "");
        Intent started = shadowOf(caller).getNextStartedActivity();
        ActivityController<VodVideoActivity> controller = Robolectric.buildActivity(VodVideoActivity.class, started).setup();
        // The title appearing marks the page as loaded. Timing checks start from the clock moves
        // after this point.
        Backend.await(() -> NAME.equals(text(controller.get(), R.id.tv_title)));
        return controller;
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static void play(int seconds) {
        // Adds half a second so a tick exactly on the boundary still runs. For example, play(30)
        // idles 30500 ms and shows 00:30.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(seconds * 1000L + 500));
    }

    @Test
    public void lessonPlaysFasterAndAsSoundOnly() {
        try (ActivityController<VodVideoActivity> controller = open()) {
            VodVideoActivity page = controller.get();
            play(30);
            assertEquals("00:30", text(page, R.id.tv_play_time));
            assertEquals("30:00", text(page, R.id.tv_total_time));

            // Two taps step the speed twice, to 1.50X. At 1.5x, 10 s of clock adds 15 s: 30 + 15 =
            // 45.
            page.findViewById(R.id.tv_video_speed).performClick();
            page.findViewById(R.id.tv_video_speed).performClick();
            assertEquals("1.50X", text(page, R.id.tv_video_speed));
            play(10);
            assertEquals("00:45", text(page, R.id.tv_play_time));

            // In sound-only mode the button offers 视频 to switch back, the audio tip shows, and the
            // surface view is shrunk to width 1 rather than removed.
            page.findViewById(R.id.tv_video_and_audio_change).performClick();
            assertEquals("视频", text(page, R.id.tv_video_and_audio_change));
            assertEquals(View.VISIBLE, page.findViewById(R.id.iv_audio_tip).getVisibility());
            assertEquals(1, page.findViewById(R.id.sv_video).getLayoutParams().width);

            // Pausing keeps the position at 00:45, and the play button is left selected.
            page.findViewById(R.id.iv_play_btn).performClick();
            play(10);
            assertEquals("00:45", text(page, R.id.tv_play_time));
            assertTrue(page.findViewById(R.id.iv_play_btn).isSelected());
        }
    }

    @Test
    public void lessonGoesOnWhereItWasLeft() {
        try (ActivityController<VodVideoActivity> controller = open()) {
            play(40);
            // Taking the activity through pause, stop and destroy lets it keep the 40 s position
            // before the second open reads it.
            controller.pause().stop().destroy();
        }
        try (ActivityController<VodVideoActivity> controller = open()) {
            // Progress here is in seconds: 40 s played restores to 40, and one more second reads
            // 00:41.
            assertEquals(40, ((SeekBar) controller.get().findViewById(R.id.sb_video_progress)).getProgress());
            play(1);
            assertEquals("00:41", text(controller.get(), R.id.tv_play_time));
        }
    }

    @Test
    public void ratingIsSentAndAnEmptyCommentRefused() {
        try (ActivityController<VodVideoActivity> controller = open()) {
            controller.get().findViewById(R.id.tv_video_comment).performClick();
            Backend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomVideoCommentDialog);
            CustomVideoCommentDialog dialog = (CustomVideoCommentDialog) ShadowDialog.getLatestDialog();
            ((ScaleRatingBar) dialog.findViewById(R.id.srb_teacher_rating)).setRating(4);

            // With a rating but no text, confirming only shows a toast and the dialog stays open.
            dialog.findViewById(R.id.tv_confirm_comment).performClick();
            assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());

            ((EditText) dialog.findViewById(R.id.et_comment_input)).setText("讲得很清楚");
            dialog.findViewById(R.id.tv_confirm_comment).performClick();
            // With text entered, the dialog closes once the Backend answers, and only then is the
            // success toast checked.
            Backend.await(() -> !dialog.isShowing());
            assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void leavingAfterWatchingAsksForARating() {
        try (ActivityController<VodVideoActivity> controller = open()) {
            VodVideoActivity page = controller.get();
            // Moving the enter time 6000 ms back makes the page count six seconds watched, so back
            // shows the rating dialog instead of finishing.
            page.setMEnterTime(page.getMEnterTime() - 6000);
            page.onBackPressed();
            Backend.await(() -> ShadowDialog.getLatestDialog() instanceof CustomVideoCommentDialog);
            assertFalse(page.isFinishing());
            // Cancel dismisses the dialog. Idling the looper lets the finish go through before
            // isFinishing is checked.
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.isFinishing());
        }
    }
}
