/*
 * Plays one video address, VIDEO, in two screens side by side: TestVideoActivity and
 * VodVideoActivity, each opened by its one-argument startAction. Both intents are captured from
 * the caller before either activity is built. Both activities are then set up in one
 * try-with-resources and share the main looper's clock, so a single idle advances them together.
 * The checks are a five-minute length, 20 s played in each, and the rating button hidden in both.
 */
package com.cylavia.player;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cylavia.core.Backend;
import com.cylavia.player.ui.test_video.TestVideoActivity;
import com.cylavia.player.ui.video_play.vod.VodVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** PL5: a video played by its address, from a question's analysis and from a teacher's intro. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerTestApp.class)
public class VideoByAddressTest {
    private static final String VIDEO = "880201";

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void analysisAndIntroVideosPlayWithoutRating() {
        Backend.get();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        TestVideoActivity.Companion.startAction(caller, VIDEO);
        // Each intent is taken right after its own startAction, so it is paired with the activity
        // class built from it.
        Intent toAnalysis = shadowOf(caller).getNextStartedActivity();
        VodVideoActivity.Companion.startAction(caller, VIDEO);
        Intent toIntro = shadowOf(caller).getNextStartedActivity();
        try (ActivityController<TestVideoActivity> analysis = Robolectric.buildActivity(TestVideoActivity.class, toAnalysis).setup();
             ActivityController<VodVideoActivity> intro = Robolectric.buildActivity(VodVideoActivity.class, toIntro).setup()) {
            // Waits until the analysis player shows its total time and both bottom control bars
            // are visible, meaning both players are prepared before the clock is moved.
            Backend.await(() -> "05:00".equals(text(analysis.get(), R.id.tv_total_time))
                    && analysis.get().findViewById(R.id.ll_bottom_control_container).getVisibility() == View.VISIBLE
                    && intro.get().findViewById(R.id.ll_bottom_control_container).getVisibility() == View.VISIBLE);
            // 20.5 s of clock; the extra half second lets the 20 s tick land, so both screens read
            // 00:20.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20_500));
            assertEquals("00:20", text(analysis.get(), R.id.tv_play_time));
            assertEquals("00:20", text(intro.get(), R.id.tv_play_time));
            assertEquals("05:00", text(intro.get(), R.id.tv_total_time));
            assertEquals(View.GONE, analysis.get().findViewById(R.id.tv_video_comment).getVisibility());
            assertEquals(View.GONE, intro.get().findViewById(R.id.tv_video_comment).getVisibility());
        }
    }
}
