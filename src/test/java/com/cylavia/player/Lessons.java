package com.cylavia.player;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baijiayun.download.DownloadManager;
import com.baijiayun.download.DownloadTask;
import com.baijiayun.download.constant.TaskStatus;
import com.cylavia.core.Hosts;
import com.cylavia.core.Backend;
import com.cylavia.core.address.Address;
import com.cylavia.core.model.Model;
import com.cylavia.core.net.NetCallBacks;
import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.player.model.OnlineCourseDetailsBean;
import com.cylavia.player.model.OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean;
import com.cylavia.player.ui.video_download.CustomDownloadService;
import com.cylavia.player.ui.video_download.VideoDownloadDelegate;
import com.cylavia.player.ui.video_download.VideoDownloadPresenter;
import com.lzy.okgo.OkGo;

import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

import me.yokeyword.fragmentation.ISupportFragment;

/** The course the player's screens are opened with, and what they need around them. */
final class Lessons {
    static final int COURSE_ID = 1025;

    /**
     * The course as the course page loads it from the backend stand-in, its lessons numbered and
     * named after the course as that page does before it opens one (the download page does the same).
     */
    static OnlineCourseDetailsBean course() {
        AtomicReference<Model<OnlineCourseDetailsBean>> answer = new AtomicReference<>();
        OkGo.<Model<OnlineCourseDetailsBean>>post(Address.TeacherAddress.URL_ONLINE_COURSE_DETAILS)
                .params("courseId", COURSE_ID)
                .execute(new NetCallBacks<Model<OnlineCourseDetailsBean>>() {
                    @Override
                    public void onResult(Model<OnlineCourseDetailsBean> result) {
                        answer.set(result);
                    }
                });
        Backend.await(() -> answer.get() != null);
        OnlineCourseDetailsBean course = answer.get().entity;
        new VideoDownloadPresenter(new VideoDownloadDelegate()).getDownloadInfo(course, new ArrayList<>());
        return course;
    }

    static ChildKpointsBean lesson(OnlineCourseDetailsBean course, int id) {
        for (OnlineCourseDetailsBean.FKpointsBean chapter : course.fKpoints) {
            for (ChildKpointsBean lesson : chapter.childKpoints) {
                if (lesson.id == id) return lesson;
            }
        }
        throw new IllegalArgumentException("no lesson " + id);
    }

    /** A delegate started as the root of the app's host activity. */
    static ProxyActivity host(ISupportFragment delegate) {
        ProxyActivity activity = Robolectric.buildActivity(ProxyActivity.class).setup().get();
        Hosts.root(activity, delegate);
        layout();
        return activity;
    }

    /** Lets the screen draw its next frame: lists bind their rows then. */
    static void layout() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** The download manager as the download screens set it up. */
    static DownloadManager downloads(Context context) {
        DownloadManager manager = CustomDownloadService.getDownloadManager(context);
        manager.setTargetFolder(context.getFilesDir() + "/bb_video_downloaded/");
        manager.loadDownloadInfo();
        return manager;
    }

    /** A lesson put in the download list (under the name the download page gives it), and started. */
    static DownloadTask download(Context context, int lessonId, boolean start) {
        ChildKpointsBean lesson = lesson(course(), lessonId);
        DownloadManager manager = downloads(context);
        DownloadTask task = (lesson.courseVideoType == 1
                ? manager.newPlaybackDownloadTask(lesson.videoDownloadPath, Long.parseLong(lesson.videourl), 0, "token", "")
                : manager.newVideoDownloadTask(lesson.videoDownloadPath, Long.parseLong(lesson.videourl), "token", ""))
                .blockingFirst();
        if (start) {
            task.start();
            Backend.await(() -> task.getTaskStatus() == TaskStatus.Finish);
        }
        return task;
    }
}
