/*
 * Drives the offline cache screens with real download tasks made by Lessons.download: the course
 * summary, the list of unfinished downloads, and one course's cached lessons. Each test creates
 * its tasks first and then roots a delegate in a ProxyActivity. Lessons.layout idles the main
 * looper so lists bind their rows before row() reads them. Finished tasks count as cached and
 * unfinished ones as downloading; playing, opening the course and deleting are checked through the
 * views, the task states and the files on disk.
 */
package com.cylavia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.cylavia.core.Backend;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.ui.CustomPageTitleLayout;
import com.cylavia.player.ui.video_download.VideoDownloadCacheDetailsDelegate;
import com.cylavia.player.ui.video_download.VideoDownloadResultDelegate;
import com.cylavia.player.ui.video_play.live.LiveReplayActivity;
import com.cylavia.player.ui.video_play.vod.VodVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.atomic.AtomicInteger;

/** PL7 my offline cache, PL8 downloads in progress, PL9 one course's cached lessons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerTestApp.class, qualifiers = "h800dp")
public class DownloadCacheTest {

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String text(Activity page, int id) {
        return text(page.getWindow().getDecorView(), id);
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row not yet laid out, so callers lay out
     * before reading a row.
     */
    private static View row(Activity page, int list, int position) {
        return ((RecyclerView) page.findViewById(list)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void cacheShowsEachCourseWithItsLessonsAndSize() {
        // Backend.get() comes before the Lessons helpers, which post to the backend and wait for
        // its answer.
        Backend.get();
        Context app = RuntimeEnvironment.getApplication();
        // Lessons 2011 and 2022 are downloaded to the end and 2012 is only created. The one course
        // therefore shows "2节" and a size of "64.00 KB", and tv_downloading_count shows 1.
        Lessons.download(app, 2011, true);
        Lessons.download(app, 2022, true);
        Lessons.download(app, 2012, false);
        ProxyActivity host = Lessons.host(VideoDownloadResultDelegate.Companion.newInstance(VideoDownloadResultDelegate.TYPE_DOWNLOAD_VIDEO));

        assertEquals(1, ((RecyclerView) host.findViewById(R.id.rv_download_course)).getAdapter().getItemCount());
        View course = row(host, R.id.rv_download_course, 0);
        assertEquals("教师招聘笔试系统班", text(course, R.id.tv_real_name));
        assertEquals("2节", text(course, R.id.tv_download_count));
        assertEquals("64.00 KB", text(course, R.id.tv_file_size));
        assertEquals("1", text(host, R.id.tv_downloading_count));
        assertEquals(View.GONE, host.findViewById(R.id.ll_no_data).getVisibility());
    }

    @Test
    public void emptyCacheSaysSo() {
        ProxyActivity host = Lessons.host(VideoDownloadResultDelegate.Companion.newInstance(VideoDownloadResultDelegate.TYPE_DOWNLOAD_VIDEO));
        // With no tasks at all, the no-data view shows and the downloading card is hidden.
        assertEquals(View.VISIBLE, host.findViewById(R.id.ll_no_data).getVisibility());
        assertEquals(View.GONE, host.findViewById(R.id.cv_downloading_info).getVisibility());
    }

    @Test
    public void downloadsGoFromWaitingToDone() {
        Backend.get();
        Context app = RuntimeEnvironment.getApplication();
        DownloadTask first = Lessons.download(app, 2012, false);
        DownloadTask second = Lessons.download(app, 2013, false);
        ProxyActivity host = Lessons.host(VideoDownloadResultDelegate.Companion.newInstance(VideoDownloadResultDelegate.TYPE_DOWNLOAD_VIDEO));
        // The downloading card opens the list of unfinished tasks, where a task created but never
        // started shows "创建任务".
        host.findViewById(R.id.cv_downloading_info).performClick();
        Lessons.layout();
        assertEquals("创建任务", text(row(host, R.id.rv_download_info, 0), R.id.tv_download_status));

        // Pause all moves the tasks to TaskStatus.Pause, shown in row 1 as "缓存暂停".
        host.findViewById(R.id.tv_pause_all).performClick();
        Lessons.layout();
        assertEquals("缓存暂停", text(row(host, R.id.rv_download_info, 1), R.id.tv_download_status));
        assertEquals(TaskStatus.Pause, second.getTaskStatus());

        host.findViewById(R.id.tv_start_all).performClick();
        // Start all lets both tasks finish, and finished tasks leave this list, so the wait is for
        // an empty adapter.
        Backend.await(() -> ((RecyclerView) host.findViewById(R.id.rv_download_info)).getAdapter().getItemCount() == 0);
        assertEquals(TaskStatus.Finish, first.getTaskStatus());
        assertEquals(TaskStatus.Finish, second.getTaskStatus());

        // Back on the summary, the two now-finished lessons count under the course and the
        // downloading card is gone.
        host.onBackPressed();
        Lessons.layout();
        assertEquals("2节", text(row(host, R.id.rv_download_course, 0), R.id.tv_download_count));
        assertEquals(View.GONE, host.findViewById(R.id.cv_downloading_info).getVisibility());
    }

    @Test
    public void cachedLessonsPlayOfflineAndCanBeDeleted() {
        Backend.get();
        Context app = RuntimeEnvironment.getApplication();
        DownloadTask video = Lessons.download(app, 2011, true);
        Lessons.download(app, 2022, true);
        ProxyActivity host = Lessons.host(VideoDownloadCacheDetailsDelegate.Companion.newInstance(Lessons.COURSE_ID, 0));
        // Both started lessons, 2011 and 2022, are finished, so the details screen counts 2 cached
        // lessons.
        Backend.await(() -> "共2个缓存".equals(text(host, R.id.tv_cache_count)));
        Lessons.layout();
        assertEquals("教师招聘笔试系统班", text(host, R.id.tv_course_name));
        assertEquals("教育学基础 教育的本质与功能", text(row(host, R.id.rv_cache_details, 0), R.id.tv_chapter_name));

        row(host, R.id.rv_cache_details, 0).performClick();
        // The captured intent from the row click is replayed into a real VodVideoActivity. After
        // the looper idles 3.5 seconds, the play time reads "00:03".
        try (ActivityController<VodVideoActivity> lesson = Robolectric.buildActivity(VodVideoActivity.class, shadowOf(host).getNextStartedActivity()).setup()) {
            Backend.await(() -> "教育学基础 教育的本质与功能".equals(text(lesson.get(), R.id.tv_title)));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
            assertEquals("00:03", text(lesson.get(), R.id.tv_play_time));
        }
        row(host, R.id.rv_cache_details, 1).performClick();
        // The second row opens a LiveReplayActivity instead, whose dv_live view reports
        // "01:00:00".
        try (ActivityController<LiveReplayActivity> replay = Robolectric.buildActivity(LiveReplayActivity.class, shadowOf(host).getNextStartedActivity()).setup()) {
            View doc = replay.get().findViewById(R.id.dv_live);
            Backend.await(() -> "01:00:00".equals(text(doc, R.id.tv_video_duration)));
            assertEquals("直播课 真题精讲", text(doc, R.id.tv_top_title));
        }

        // The receiver keeps the course id from INTENT_FILTER_JUMP_TO_COURSE. A local broadcast is
        // delivered through the main looper, so the looper is idled before the check that the
        // course card sent COURSE_ID.
        AtomicInteger shownCourse = new AtomicInteger();
        LocalBroadcastManager.getInstance(host).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                shownCourse.set(intent.getIntExtra("KEY_COURSE_ID", 0));
            }
        }, new IntentFilter("INTENT_FILTER_JUMP_TO_COURSE"));
        host.findViewById(R.id.cv_course_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Lessons.COURSE_ID, shownCourse.get());

        ((CustomPageTitleLayout) host.findViewById(R.id.tl_title)).findViewById(R.id.tv_confirm).performClick();
        Lessons.layout();
        // Deleting row 0 removes lesson 2011: the count drops to 1, its downloaded file is gone
        // from disk, and the reloaded download manager holds one task.
        row(host, R.id.rv_cache_details, 0).findViewById(R.id.iv_delete_download).performClick();
        assertEquals("共1个缓存", text(host, R.id.tv_cache_count));
        assertFalse(new File(video.getVideoDownloadInfo().targetPath).exists());
        assertTrue(Lessons.downloads(app).getAllTasks().size() == 1);
    }
}
