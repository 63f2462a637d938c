/*
 * Runs a course's download chooser inside a ProxyActivity host at 800dp height, so the list can
 * lay out the rows tapped. First it checks the six lessons and that rows 3 and 5 carry state 2,
 * then the toast when nothing is chosen. It then uses choose-all and taps row 1 to take it back
 * out. After confirming, it waits until three download tasks exist, rows 0 and 2 reach state 3 and
 * row 4's task is Finish. Each downloaded file must be 32 KiB.
 */
package com.cylavia.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.cylavia.core.Backend;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.player.adapter.VideoDownloadChapterAdapter;
import com.cylavia.player.model.OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean;
import com.cylavia.player.ui.video_download.VideoDownloadDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

/** PL6: choosing a course's lessons to download, videos and replays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = PlayerTestApp.class, qualifiers = "h800dp")
public class VideoDownloadTest {

    @Test
    public void chosenLessonsAreDownloaded() {
        Backend.get();
        ProxyActivity host = Lessons.host(VideoDownloadDelegate.Companion.newInstance(Lessons.course()));
        RecyclerView list = host.findViewById(R.id.rv_course_chapter);
        List<ChildKpointsBean> rows = ((VideoDownloadChapterAdapter) list.getAdapter()).getData();
        assertEquals(6, rows.size());
        // the class on air now and the one to come can't be downloaded
        assertEquals(2, rows.get(3).state);
        assertEquals(2, rows.get(5).state);

        // Confirming with nothing checked only shows a toast and starts no task.
        host.findViewById(R.id.tv_confirm_download).performClick();
        assertEquals("请勾选需要下载的视频", ShadowToast.getTextOfLatestToast());

        host.findViewById(R.id.ll_choose_all).performClick();
        assertTrue(rows.get(0).isCheck && rows.get(4).isCheck);
        // Row 1's holder is looked up after Lessons.layout(), so the list has bound rows to tap.
        Lessons.layout();
        // After choose-all, tapping row 1 unchecks it, leaving rows 0, 2 and 4. That gives three
        // tasks, and row 1's status text stays empty.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        host.findViewById(R.id.tv_confirm_download).performClick();

        // Rows 0 and 2 are judged by their state field and row 4 by its task status. All three
        // must hold in the same poll.
        Backend.await(() -> Lessons.downloads(host).getAllTasks().size() == 3
                && rows.get(0).state == 3 && rows.get(2).state == 3 && rows.get(4).downloadModel.status == TaskStatus.Finish);
        Lessons.layout();
        assertEquals("缓存完成", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_download_status)).getText().toString());
        assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_download_status)).getText().toString());
        for (DownloadTask task : Lessons.downloads(host).getAllTasks()) {
            // 32 * 1024 = 32768 bytes expected for every task's target file.
            assertEquals(32 * 1024, new File(task.getVideoDownloadInfo().targetPath).length());
        }
    }
}
