/*
 * Drives the live-class screen under Robolectric. A plain caller activity runs LivePlayActivity's
 * startAction, and the intent it recorded is replayed into a real LivePlayActivity. The test then
 * polls Backend.await until the chat adapter holds the expected rows. One test checks the title,
 * the slide and video views placed in the doc view, and that sending typed text and a hot word
 * each add one chat row. The other points the lesson at another room and checks for a not-started
 * toast while the page stays open.
 */
package com.cylavia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.livecore.ppt.PPTView;
import com.baijiayun.livecore.wrapper.impl.LPVideoView;
import com.cylavia.core.Backend;
import com.cylavia.player.adapter.LiveChatMessageAdapter;
import com.cylavia.player.adapter.LiveHotWordAdapter;
import com.cylavia.player.model.OnlineCourseDetailsBean;
import com.cylavia.player.model.VideoChatMessageBean;
import com.cylavia.player.ui.video_play.live.LivePlayActivity;
import com.cylavia.player.ui.view.LivePlayDocView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import cpm.nzh.common.views.dialog.BaseTipDialog;

/** PL2: a live class, with the teacher's video, the slides, the chat and its hot words. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerTestApp.class)
public class LiveClassTest {
    private static final String NAME = "第2章 第1节 教育心理学直播串讲";

    /**
     * Reads the adapter's backing list afresh on each call, so a Backend.await condition built on
     * it sees rows as they arrive. The history list is looked up inside the chat container, not
     * the whole page.
     */
    private static List<VideoChatMessageBean> chat(Activity page) {
        RecyclerView history = page.findViewById(R.id.ll_chat_msg_container).findViewById(R.id.rv_chat_history);
        return ((LiveChatMessageAdapter) history.getAdapter()).getData();
    }

    @Test
    public void classShowsTeacherSlidesAndChatAndTakesMessages() {
        // Backend.get() runs before anything is launched, so the Backend exists when the page
        // makes its first requests.
        Backend.get();
        OnlineCourseDetailsBean course = Lessons.course();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LivePlayActivity.Companion.startAction(caller, NAME, Lessons.lesson(course, 2021), false);
        // startAction only records an intent on the caller's shadow. Taking it here and passing it
        // to buildActivity gives LivePlayActivity exactly the extras startAction put in.
        Intent started = shadowOf(caller).getNextStartedActivity();
        try (ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class, started).setup()) {
            LivePlayActivity page = controller.get();
            // The three messages come in asynchronously, so their count is awaited before any
            // content is read. Index 0 is the teacher's welcome.
            Backend.await(() -> chat(page).size() == 3);
            assertEquals("欢迎来到直播间", chat(page).get(0).mMsg);
            assertEquals("Teacher", chat(page).get(0).mUserRole);

            LivePlayDocView doc = page.findViewById(R.id.dv_live);
            assertEquals(NAME, ((TextView) doc.findViewById(R.id.tv_top_title)).getText().toString());
            // The doc view places the live SDK's PPTView as the first child of its doc container
            // and LPVideoView as the first child of its video container.
            assertTrue(((FrameLayout) doc.findViewById(R.id.fl_doc_container)).getChildAt(0) instanceof PPTView);
            assertTrue(((FrameLayout) doc.findViewById(R.id.fl_video_container)).getChildAt(0) instanceof LPVideoView);

            ((EditText) page.findViewById(R.id.et_chat_input)).setText("老师讲得真好");
            // Sending appends the typed text as the fourth row, at index 3, and the input is
            // expected to be cleared afterwards.
            page.findViewById(R.id.tv_send_msg).performClick();
            Backend.await(() -> chat(page).size() == 4);
            assertEquals("老师讲得真好", chat(page).get(3).mMsg);
            assertEquals("", ((EditText) page.findViewById(R.id.et_chat_input)).getText().toString());

            doc.findViewById(R.id.iv_hot_word).performClick();
            LiveHotWordAdapter hotWords = (LiveHotWordAdapter) ((RecyclerView) doc.findViewById(R.id.rv_hot_word)).getAdapter();
            // The item click is fired through the adapter's own listener at position 5, with the
            // doc view passed as the clicked view. The expected result is a toast and a fifth chat
            // row holding that hot word's text.
            hotWords.getOnItemClickListener().onItemClick(hotWords, doc, 5);
            assertEquals("热词已发送", ShadowToast.getTextOfLatestToast());
            Backend.await(() -> chat(page).size() == 5);
            assertEquals("老师我还有问题", chat(page).get(4).mMsg);
        }
    }

    @Test
    public void earlyJoinerIsToldTheClassHasNotStartedAndStays() {
        Backend.get();
        OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean lesson = Lessons.lesson(Lessons.course(), 2021);
        // room 770202 on the stand-in: class not started yet
        lesson.videourl = "770202";
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        LivePlayActivity.Companion.startAction(caller, NAME, lesson, false);
        try (ActivityController<LivePlayActivity> controller = Robolectric.buildActivity(LivePlayActivity.class, shadowOf(caller).getNextStartedActivity()).setup()) {
            // The room is polled until the not-started toast shows. After that, neither the
            // ended-live tip dialog nor finishing may have happened, so an early joiner stays on
            // the page.
            Backend.await(() -> "直播尚未开始".equals(ShadowToast.getTextOfLatestToast()));
            assertFalse("no dialog saying the live has ended", ShadowDialog.getLatestDialog() instanceof BaseTipDialog);
            assertFalse(controller.get().isFinishing());
        }
    }
}
