/*
 * Robolectric tests of an online course's detail page and of the package page that lists its
 * courses. openDetail waits for the detail content to load before each test reads it. The tests
 * cover the intro, chapters, teachers, comments, favourite, share, bargain, adviser copy and live
 * booking. In the download test, a file fetched from the backend is played from a chapter of a
 * bought course. Clicks that would leave the app are checked by the next started activity, the
 * clipboard or the latest toast.
 */
package com.cylavia.course;

import static com.cylavia.course.CourseScreens.click;
import static com.cylavia.course.CourseScreens.row;
import static com.cylavia.course.CourseScreens.text;
import static com.cylavia.course.CourseScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.woblog.android.downloader.domain.DownloadInfo;

import com.cylavia.core.Backend;
import com.cylavia.core.download.Down;
import com.cylavia.core.download.DownloadPath;
import com.cylavia.core.ui.CustomPageTitleLayout;
import com.cylavia.core.ui.CustomShareDialog;
import com.cylavia.course.ui.online_course_detail.BookOnlineCourseDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCoursePackageDetailDelegate;
import com.cylavia.course.ui.view.CustomWeChatAddTipDialog;
import com.cylavia.player.ui.video_play.vod.VodVideoActivity;
import com.google.android.material.tabs.TabLayout;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An online course's details and what they lead to. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCourseDetailTest {

    private static OnlineCourseDetailDelegate openDetail(CourseScreens screens) {
        OnlineCourseDetailDelegate detail = screens.awaitTop(OnlineCourseDetailDelegate.class);
        // The content view becomes visible only after the details load, so every test reads the
        // page after this wait.
        Backend.await(() -> view(detail, R.id.sv_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    @Test
    public void detailsShowIntroChaptersTeachersCommentsAndFavourite() {
        CourseScreens screens = new CourseScreens(OnlineCourseDetailDelegate.Companion.newInstance(1024));
        OnlineCourseDetailDelegate detail = openDetail(screens);
        assertEquals("2026教师招聘笔试系统班", text(detail, R.id.tv_course_name));
        assertEquals("199.00", text(detail, R.id.tv_price));
        assertEquals("加入学习", text(detail, R.id.tv_join_study));
        // Four tabs head the detail page.
        assertEquals(4, ((TabLayout) view(detail, R.id.tl_course_detail_page)).getTabCount());
        // six chapters of two parents, the two teachers, three comments
        assertEquals(6, ((RecyclerView) view(detail, R.id.rv_chapter)).getAdapter().getItemCount());
        assertEquals("第1章 教育学基础", ((android.widget.TextView) row(view(detail, R.id.rv_chapter), 0)
                .findViewById(R.id.tv_chapter_parent_name)).getText().toString());
        assertEquals(2, ((RecyclerView) view(detail, R.id.rv_teacher_in)).getAdapter().getItemCount());
        assertEquals("评论详情（3人评价）", text(detail, R.id.tv_comment_count));
        assertEquals(3, ((RecyclerView) view(detail, R.id.rv_comment)).getAdapter().getItemCount());
        assertEquals("第1章 第2节 教育目的与培养目标", text(detail, R.id.tv_free_chapter_name));

        CustomPageTitleLayout title = view(detail, R.id.tl_title);
        // Favouriting reports success by toast, which is polled until it appears.
        click(title.findViewById(R.id.iv_collect));
        Backend.await(() -> "添加收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        click(title.findViewById(R.id.iv_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomShareDialog);
    }

    @Test
    public void bargainOpensTheWeChatMiniProgramOnlyWhereWeChatIs() {
        CourseScreens screens = new CourseScreens(OnlineCourseDetailDelegate.Companion.newInstance(1024));
        OnlineCourseDetailDelegate detail = openDetail(screens);
        // a bargain goes before a group buy
        Backend.await(() -> view(detail, R.id.ll_activity_info_container).getVisibility() == View.VISIBLE);
        assertEquals("砍价仅需 99.00 元", text(detail, R.id.tv_active_name));
        assertEquals("去砍价", text(detail, R.id.tv_active_go));
        click(view(detail, R.id.ll_activity_info_container));
        // no WeChat app on this host: the request to open the mini program goes nowhere
        assertNull(shadowOf(screens.activity).getNextStartedActivity());
    }

    @Test
    public void adviserWeChatIdIsCopied() {
        CourseScreens screens = new CourseScreens(OnlineCourseDetailDelegate.Companion.newInstance(1024));
        OnlineCourseDetailDelegate detail = openDetail(screens);
        click(view(detail, R.id.ll_we_chat_container));
        CustomWeChatAddTipDialog dialog = (CustomWeChatAddTipDialog) ShadowDialog.getLatestDialog();
        // The dialog shows the adviser's WeChat id, which the sure button copies.
        assertEquals("kcgw_2026", ((TextView) dialog.findViewById(R.id.tv_dialog_content)).getText().toString());
        click(dialog.findViewById(R.id.tv_btn_sure));
        ClipboardManager clipboard = (ClipboardManager) screens.activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("kcgw_2026", clipboard.getText().toString());
        // Confirming both copies the id to the clipboard and dismisses the dialog.
        assertFalse(dialog.isShowing());
        // WeChat itself can't be opened here
        assertEquals("复制微信号失败，请手动搜索微信号", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadedVideoChapterOfABoughtCourseIsPlayed() {
        String path = new File(DownloadPath.COURSE_VOD_DOWNLOAD_PATH).getPath() + File.separator
                + "1025￥教师招聘笔试系统班￥教育学基础￥教育目的与培养目标￥vodVideo￥2012";
        // The test fetches an image from the test backend into the exact path that the course's
        // chapter looks for.
        DownloadInfo download = new DownloadInfo.Builder().setUrl(Backend.get().url("img/pic.png")).setPath(path).build();
        Down.Companion.getDownloader().download(download);
        Backend.await(() -> download.getStatus() == DownloadInfo.STATUS_COMPLETED);
        // the download path is relative, so the file lands in the working folder: it goes afterwards
        new File(path).getParentFile().deleteOnExit();
        new File(path).deleteOnExit();
        // Course 1025 is the bought course whose first chapter contains the downloaded lesson.
        CourseScreens screens = new CourseScreens(OnlineCourseDetailDelegate.Companion.newInstance(1025));
        OnlineCourseDetailDelegate detail = openDetail(screens);
        // the chapter opens, then its second lesson is tapped
        click(row(view(detail, R.id.rv_chapter), 0).findViewById(R.id.fl_parent_title_container));
        RecyclerView chapters = view(detail, R.id.rv_chapter);
        // Opening the chapter adds its lessons as new rows, which must be laid out before row 1
        // can be read.
        CourseScreens.layout(chapters);
        row(chapters, 1).performClick();
        Intent video = shadowOf(screens.activity).getNextStartedActivity();
        assertEquals(VodVideoActivity.class.getName(), video.getComponent().getClassName());
        // The video page gets the local file path, so the lesson plays from the download rather
        // than the network.
        assertEquals(path, video.getStringExtra(VodVideoActivity.KEY_LOCAL_PATH));
    }

    @Test
    public void upcomingLiveChapterIsBooked() {
        CourseScreens screens = new CourseScreens(OnlineCourseDetailDelegate.Companion.newInstance(1024));
        OnlineCourseDetailDelegate detail = openDetail(screens);
        // The upcoming live lesson is named in the booking tip.
        assertEquals("第2章 第3节 考前冲刺", text(detail, R.id.tv_book_chapter_name));
        click(view(detail, R.id.ll_book_tip_container));
        BookOnlineCourseDelegate book = screens.awaitTop(BookOnlineCourseDelegate.class);
        assertEquals("即将开始", text(book, R.id.tv_live_status));
        assertEquals("12月20日 19:00 ~ 21:00 ", text(book, R.id.tv_live_time));
        assertEquals("主讲老师：王老师", text(book, R.id.tv_teacher_name));
        assertEquals("立即预约", text(book, R.id.tv_book_status));
        // Booking returns to the detail page and confirms with a toast.
        click(view(book, R.id.tv_book_status));
        screens.awaitTop(OnlineCourseDetailDelegate.class);
        assertEquals("预约成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void packageListsItsCoursesAndOpensThem() {
        CourseScreens screens = new CourseScreens(OnlineCoursePackageDetailDelegate.Companion.newInstance(103));
        OnlineCoursePackageDetailDelegate pack = screens.awaitTop(OnlineCoursePackageDetailDelegate.class);
        RecyclerView courses = view(pack, R.id.rv_package_course);
        // Row 1 is the package's second course, which is opened by the click below.
        View second = row(courses, 1);
        assertEquals("2026教师招聘笔试系统班", text(pack, R.id.tv_package_name));
        assertEquals("结构化面试精讲", ((TextView) second.findViewById(R.id.tv_real_name)).getText().toString());
        assertEquals("¥299.00", ((TextView) second.findViewById(R.id.tv_price)).getText().toString());
        click(second);
        screens.awaitTop(OnlineCourseDetailDelegate.class);
    }
}
