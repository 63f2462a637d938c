/*
 * Drives the course module's teacher profile and class-management screens under Robolectric, with
 * CourseScreens hosting each screen. Each test builds a screen from its delegate's newInstance and
 * waits for it to reach the top. The page helper then turns the screen's ViewPager, and the test
 * reads that page's views and list rows, plus the request fields recorded through
 * CourseScreens.sent. The timetable test renders the calendar's month view into a bitmap, checks
 * pixel colours at day cells, and then sends synthetic taps. Before each test, Backend.get and
 * CourseScreens.record run ahead of any screen being built.
 */
package com.cylavia.course;

import static com.cylavia.course.CourseScreens.click;
import static com.cylavia.course.CourseScreens.row;
import static com.cylavia.course.CourseScreens.text;
import static com.cylavia.course.CourseScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.Backend;
import com.cylavia.core.app.Core;
import com.cylavia.core.ui.CustomPageTitleLayout;
import com.cylavia.course.ui.course_teacher_detail.CourseTeacherDetailCommentFragment;
import com.cylavia.course.ui.course_teacher_detail.CourseTeacherDetailDelegate;
import com.cylavia.course.ui.course_teacher_detail.CourseTeacherDetailIntroduceFragment;
import com.cylavia.course.ui.course_teacher_detail.CourseTeacherDetailOfflineCourseFragment;
import com.cylavia.course.ui.course_teacher_detail.CourseTeacherDetailOnlineCourseFragment;
import com.cylavia.course.ui.offline_course_manager.OfflineCourseCommentFragment;
import com.cylavia.course.ui.offline_course_manager.OfflineCourseManagerDelegate;
import com.cylavia.course.ui.offline_course_manager.OfflineCourseTeacherFragment;
import com.cylavia.course.ui.offline_course_manager.OfflineCourseTimeTableFragment;
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate;
import com.cylavia.player.ui.video_play.vod.VodVideoActivity;
import com.haibin.calendarview.CalendarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/** A teacher's profile, and managing an enrolled class (timetable calendar, teachers, rating). */
@RunWith(RobolectricTestRunner.class)
public class TeacherAndClassTest {

    @Before
    public void record() {
        // Runs before CourseScreens.record and before every test body, so both are in place before
        // a screen issues its first request.
        Backend.get();
        CourseScreens.record();
    }

    /** Turns the screen's pager to the page, and returns the page's fragment. */
    private static <T extends Fragment> T page(Fragment host, int pagerId, int index, Class<T> type) {
        ((ViewPager) view(host, pagerId)).setCurrentItem(index);
        // Idling the main looper lets the pager attach the fragment for the new page before the
        // child fragments are searched. Without it, a page that has not yet been created would not
        // be found.
        CourseScreens.idle();
        // Returns the first child fragment of the requested class in the manager's list order. The
        // other pages stay attached, so the type, not the index, picks the page.
        for (Fragment child : host.getChildFragmentManager().getFragments()) {
            if (type.isInstance(child)) return type.cast(child);
        }
        // Reached only when no attached child is of that class, for example when the pager has not
        // created the page.
        throw new AssertionError("no page " + type.getSimpleName());
    }

    private static String rowText(RecyclerView list, int position, int id) {
        // Fails with a ClassCastException if the view is not a TextView, or with a
        // NullPointerException if the row has no view with that id.
        return ((TextView) row(list, position).findViewById(id)).getText().toString();
    }

    @Test
    public void teacherShowsIntroVideoCoursesClassesAndReviews() {
        // Teacher id 11 and the name go into the delegate's arguments. The class-list request
        // below is checked to carry that same name as lecturerName.
        CourseScreens screens = new CourseScreens(CourseTeacherDetailDelegate.Companion.newInstance(11, "李晓明"));
        CourseTeacherDetailDelegate teacher = screens.awaitTop(CourseTeacherDetailDelegate.class);
        CourseTeacherDetailIntroduceFragment intro = page(teacher, R.id.vp_teacher, 0, CourseTeacherDetailIntroduceFragment.class);
        // The intro page fills in after its data arrives. ll_content turning visible is the
        // signal, so the text checks wait for it instead of reading empty views.
        Backend.await(() -> view(intro, R.id.ll_content).getVisibility() == View.VISIBLE);
        assertEquals("李晓明", text(intro, R.id.tv_teacher_name));
        assertEquals("十年教招培训经验，主讲教育学与心理学。", text(intro, R.id.tv_teacher_introduce));
        // a written-exam video, no interview one
        assertEquals(View.GONE, view(intro, R.id.iv_view_video_ms).getVisibility());
        // The started intent is read from the activity's shadow, which Robolectric records without
        // launching VodVideoActivity.
        click(view(intro, R.id.iv_view_video_bs));
        Intent video = shadowOf(screens.activity).getNextStartedActivity();
        assertEquals(VodVideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("880101", video.getStringExtra(VodVideoActivity.KEY_ANALYZE_PATH));

        // Pages are visited in the order 0, 2, 3, 1. Each call to page moves the pager and idles,
        // so the order does not matter to the lookups.
        CourseTeacherDetailOfflineCourseFragment classes = page(teacher, R.id.vp_teacher, 2, CourseTeacherDetailOfflineCourseFragment.class);
        RecyclerView classList = view(classes, R.id.rv_content);
        assertEquals("面试特训班", rowText(classList, 1, R.id.tv_class_name));
        assertEquals("面试班", rowText(classList, 1, R.id.tv_class_type));
        // The score is read from row 0, while the name and type are read from row 1. Each row
        // binds its own values.
        assertEquals("9.2", rowText(classList, 0, R.id.tv_comment_score));
        // The recorded fields of the class-list request include both form fields and the
        // Authorization header, so the same map is checked for each.
        assertEquals("李晓明", CourseScreens.sent("api/admin/evaluate/moreclass").get("lecturerName"));
        assertEquals("the token that was just issued", "jw-token-stand-in", CourseScreens.sent("api/admin/evaluate/moreclass").get("Authorization"));

        CourseTeacherDetailCommentFragment reviews = page(teacher, R.id.vp_teacher, 3, CourseTeacherDetailCommentFragment.class);
        RecyclerView reviewList = view(reviews, R.id.rv_content);
        // Called only for its effect: it requires a third review row to exist before the header
        // counts and score are read.
        row(reviewList, 2);
        // Two good reviews and one middle review match the three rows required above.
        assertEquals("(2)", text(reviews, R.id.tv_good_comment_count));
        assertEquals("(1)", text(reviews, R.id.tv_middle_comment_count));
        assertEquals("9.0", text(reviews, R.id.tv_teacher_score));

        // The online-course page comes last. Tapping its first row opens
        // OnlineCourseDetailDelegate with course id 1024 in its arguments.
        CourseTeacherDetailOnlineCourseFragment courses = page(teacher, R.id.vp_teacher, 1, CourseTeacherDetailOnlineCourseFragment.class);
        click(row(view(courses, R.id.rv_content), 0));
        assertEquals(1024, screens.awaitTop(OnlineCourseDetailDelegate.class).getArguments().getInt(OnlineCourseDetailDelegate.KEY_ONLINE_COURSE_ID));
    }

    /** The month's day view drawn as the screen draws it. */
    private static Bitmap draw(View days) {
        // The bitmap matches the view's laid-out size. A view with zero width or height would make
        // createBitmap throw, so the view must already be measured and laid out.
        Bitmap bitmap = Bitmap.createBitmap(days.getWidth(), days.getHeight(), Bitmap.Config.ARGB_8888);
        // draw renders the view and its children onto the bitmap, giving pixels the test can read
        // back with getPixel.
        days.draw(new Canvas(bitmap));
        return bitmap;
    }

    private static void tap(View days, int x, int y) {
        // Both events share one timestamp, forming a zero-length tap at (x, y) in the view's own
        // coordinates. The idle afterwards runs the handlers posted to the main looper before the
        // assertions.
        long now = SystemClock.uptimeMillis();
        days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        days.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        CourseScreens.idle();
    }

    /**
     * NATIVE graphics makes Robolectric rasterise real pixels, so getPixel returns drawn colours.
     * The xxhdpi qualifier fixes the density that the pixel offsets below depend on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "xxhdpi")
    public void timetableMarksItsDaysOnTheCalendar() {
        CourseScreens screens = new CourseScreens(
                OfflineCourseManagerDelegate.Companion.newInstance(701, 81, 71, "笔试冲刺班", true, true, true));
        OfflineCourseManagerDelegate manager = screens.awaitTop(OfflineCourseManagerDelegate.class);
        assertEquals("笔试冲刺班", ((CustomPageTitleLayout) view(manager, R.id.tl_title)).getTitle());
        OfflineCourseTimeTableFragment timetable = page(manager, R.id.vp_course_manager, 0, OfflineCourseTimeTableFragment.class);
        // The calendar container turning visible marks that the schedule response has been
        // applied.
        Backend.await(() -> view(timetable, R.id.cv_content).getVisibility() == View.VISIBLE);
        assertEquals("71", CourseScreens.sent("api/evaluate/schedule/getMyScheduleInformation").get("scheduleId"));
        // three days, the first with two sessions in time order
        RecyclerView days = view(timetable, R.id.rv_course_timetable);
        // The timetable list has three day rows. The first day row holds a nested list of its
        // sessions.
        assertEquals(3, days.getAdapter().getItemCount());
        assertEquals("01", rowText(days, 0, R.id.tv_date));
        RecyclerView sessions = row(days, 0).findViewById(R.id.rv_sub_course_timetable);
        assertEquals("上午  08:30至11:30  3.0小时", rowText(sessions, 0, R.id.tv_schedule_time));
        assertEquals("晚上  19:00至21:00  2.0小时", rowText(sessions, 1, R.id.tv_schedule_time));
        // the calendar has gone to the timetable's first day
        Backend.await(() -> "3月1日".equals(text(timetable, R.id.tv_current_date)));

        // March 2027 begins on a Monday, the week's first column: day d is cell d - 1
        View month = ((CalendarView) view(timetable, R.id.cv_date)).getChildAt(1);
        Bitmap drawn = draw(month);
        // The grid is split evenly into seven columns and five rows. The remainder of an uneven
        // width or height is dropped.
        int cellWidth = month.getWidth() / 7;
        int cellHeight = month.getHeight() / 5;
        // Days that have classes are expected to show a marker drawn in the ColorMain colour.
        int dot = Core.getColor(R.color.ColorMain);
        for (int day : new int[]{2, 3, 4, 5}) {
            // Day d sits at cell index d - 1. For d = 5 the index is 4, so x = 4 * cellWidth +
            // cellWidth / 2 and y = cellHeight - 50, 50 pixels above the bottom of the first row.
            int x = ((day - 1) % 7) * cellWidth + cellWidth / 2;
            int y = ((day - 1) / 7) * cellHeight + cellHeight - 50;
            // Days 2 and 5 must carry the marker colour at that point, and days 3 and 4 must not.
            if (day == 2 || day == 5) {
                assertEquals("day " + day, dot, drawn.getPixel(x, y));
            } else {
                assertNotEquals("day " + day, dot, drawn.getPixel(x, y));
            }
        }
        // a tapped day is selected in the week bar; a day without classes says so
        ViewGroup weekBar = (ViewGroup) ((CalendarView) view(timetable, R.id.cv_date)).getChildAt(0);
        // Column 4 of the first row is day 5, which has a marker. Selecting it marks week-bar
        // child 4 and shows no toast.
        tap(month, 4 * cellWidth + cellWidth / 2, cellHeight / 2);
        assertTrue(weekBar.getChildAt(4).isSelected());
        assertEquals(0, ShadowToast.shownToastCount());
        // Column 2 is day 3, which has no marker. Tapping it selects week-bar child 2 and raises
        // the no-classes toast.
        tap(month, 2 * cellWidth + cellWidth / 2, cellHeight / 2);
        assertTrue(weekBar.getChildAt(2).isSelected());
        assertEquals("当天无课表", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void classTeachersLeadToTheirProfilesAndTheRatingPageOpens() {
        CourseScreens screens = new CourseScreens(
                OfflineCourseManagerDelegate.Companion.newInstance(701, 81, 71, "笔试冲刺班", true, true, true));
        OfflineCourseManagerDelegate manager = screens.awaitTop(OfflineCourseManagerDelegate.class);
        OfflineCourseTeacherFragment teachers = page(manager, R.id.vp_course_manager, 1, OfflineCourseTeacherFragment.class);
        RecyclerView list = view(teachers, R.id.rv_content);
        // Rows 1 and 2 show different teachers. Row 1 has no introduction and shows the
        // placeholder text instead.
        assertEquals("钱老师", rowText(list, 1, R.id.tv_teacher_name));
        assertEquals("远航名师", rowText(list, 2, R.id.tv_teacher_name));
        assertEquals("暂无简介", rowText(list, 1, R.id.tv_teacher_introduce));
        // a teacher without a profile stays; one with a profile opens it
        click(row(list, 1));
        // Tapping row 1 leaves the manager on top, so no profile screen was started.
        assertEquals(manager, screens.top());
        click(row(list, 0));
        // Row 0's teacher opens a profile with teacher id 11, the same id the profile test uses.
        assertEquals(11, screens.awaitTop(CourseTeacherDetailDelegate.class).getArguments()
                .getInt(CourseTeacherDetailDelegate.KEY_TEACHER_ID));
        // Popping the profile returns to the manager so its pager can be turned again. The idle
        // lets the pop complete first.
        screens.activity.onBackPressed();
        CourseScreens.idle();

        OfflineCourseCommentFragment rating = page(manager, R.id.vp_course_manager, 2, OfflineCourseCommentFragment.class);
        String page = shadowOf((WebView) view(rating, R.id.wv_content)).getLastLoadedUrl();
        // The rating page is a WebView whose URL carries the three ids from newInstance, joined by
        // slashes.
        assertTrue(page, page.contains("myClassEvaluate/701/81/71"));
    }
}
