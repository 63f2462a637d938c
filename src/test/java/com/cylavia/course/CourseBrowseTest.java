/*
 * Drives the course tab under Robolectric, using CourseScreens to host screens, wait on the
 * backend and read rows. The first test reads the online list on page 0 and its broadcast icon,
 * then opens a row's detail. The second reads the offline list on page 4, including a package row.
 * The third searches. Each test builds its own host, so nothing on screen carries over between
 * tests.
 */
package com.cylavia.course;

import static com.cylavia.course.CourseScreens.click;
import static com.cylavia.course.CourseScreens.idle;
import static com.cylavia.course.CourseScreens.row;
import static com.cylavia.course.CourseScreens.text;
import static com.cylavia.course.CourseScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.course.ui.course_root.CourseDelegate;
import com.cylavia.course.ui.course_search.CourseSearchDelegate;
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The course tab's online courses and offline classes, and the search over both. */
@RunWith(RobolectricTestRunner.class)
public class CourseBrowseTest {

    /**
     * CourseDelegate sits inside Tabs rather than on the host's stack, so the top screen is Tabs
     * and the tab has to be found among its child fragments. An AssertionError is thrown if no
     * child is a CourseDelegate.
     */
    private static CourseDelegate courseTab(CourseScreens screens) {
        Fragment tabs = screens.awaitTop(CourseScreens.Tabs.class);
        for (Fragment child : tabs.getChildFragmentManager().getFragments()) {
            if (child instanceof CourseDelegate) return (CourseDelegate) child;
        }
        throw new AssertionError("no course tab");
    }

    /**
     * Throws if the row has no view with this id, or if that view is not a TextView.
     */
    private static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void onlineCoursesAreListedAndOpenTheirDetails() {
        CourseScreens screens = new CourseScreens(new CourseScreens.Tabs());
        CourseDelegate course = courseTab(screens);
        assertEquals("系统课", course.getTitles().get(0));
        // The tab holds six pages, with a title for each; page 0 is the online list read below.
        assertEquals(6, course.getFragments().size());
        RecyclerView list = view(course.getFragments().get(0), R.id.rv_content);
        View first = row(list, 0);
        assertEquals("2026教师招聘笔试系统班", rowText(first, R.id.tv_real_name));
        assertEquals("¥199.00", rowText(first, R.id.tv_price));
        assertEquals("356人已购买", rowText(first, R.id.tv_buy_count));
        // Each teacher of a course gets its own child view in this container, so two teachers give
        // two children.
        ViewGroup teachers = first.findViewById(R.id.ll_teacher_container);
        assertEquals(2, teachers.getChildCount());
        assertEquals("李晓明", rowText(teachers.getChildAt(0), R.id.tv_teacher_name));
        assertEquals("免费", rowText(row(list, 1), R.id.tv_price));
        // A course with several prices shows its lowest and highest joined by " ~ ", each with its
        // ¥ sign.
        assertEquals("¥399.00 ~ ¥1299.00", rowText(row(list, 2), R.id.tv_price));

        // the icon beside the search opens the user's own courses
        List<Intent> myCourses = CourseScreens.listen("INTENT_FILTER_USER_ONLINE_COURSE");
        click(view(course, R.id.iv_qr_scan));
        assertEquals(1, myCourses.size());

        // Tapping a row pushes that course's detail; awaitTop fails if it never comes on top.
        click(first);
        screens.awaitTop(OnlineCourseDetailDelegate.class);
    }

    @Test
    public void offlineClassesAreListedWithTheirSubClasses() {
        CourseScreens screens = new CourseScreens(new CourseScreens.Tabs());
        CourseDelegate course = courseTab(screens);
        ((ViewPager) view(course, R.id.vp_course)).setCurrentItem(4);
        idle();
        RecyclerView list = view(course.getFragments().get(4), R.id.rv_content);
        View first = row(list, 0);
        assertEquals("教招笔试集训营", rowText(first, R.id.tv_real_name));
        // Unlike the online list, offline price ranges carry no ¥ sign.
        assertEquals("2980.00 ~ 5980.00", rowText(first, R.id.tv_price));
        ViewGroup subClasses = first.findViewById(R.id.fl_sub_course_container);
        assertEquals(3, subClasses.getChildCount());
        assertEquals("暑期班", rowText(subClasses.getChildAt(1), R.id.tv_sub_course));
        // Row 2 is a package: it shows the package tip, and each combo shows its name with a count
        // beside it.
        View pack = row(list, 2);
        assertEquals(View.VISIBLE, pack.findViewById(R.id.tv_package_tip).getVisibility());
        ViewGroup combos = pack.findViewById(R.id.fl_sub_course_container);
        assertEquals("笔试+面试+网课", rowText(combos.getChildAt(1), R.id.tv_sub_course_package));
        assertEquals("3", rowText(combos.getChildAt(1), R.id.tv_sub_course_count_package));

        click(first);
        screens.awaitTop(OfflineCourseDetailDelegate.class);
    }

    @Test
    public void searchFindsCoursesAndMarksTheKeyword() {
        CourseScreens screens = new CourseScreens(new CourseScreens.Tabs());
        CourseDelegate course = courseTab(screens);
        // The search icon pushes CourseSearchDelegate, whose pages mirror the tab's pages.
        click(view(course, R.id.iv_search));
        CourseSearchDelegate search = screens.awaitTop(CourseSearchDelegate.class);
        RecyclerView open = view(search.getFragments().get(0), R.id.rv_content);
        // search pages wait for a keyword
        assertEquals(0, open.getAdapter().getItemCount());
        // tv_cancel acts as the search button; with an empty input it only shows the toast and
        // loads nothing.
        click(view(search, R.id.tv_cancel));
        assertEquals("请输入文本内容", ShadowToast.getTextOfLatestToast());

        EditText input = view(search, R.id.et_search_input);
        input.setText("教育");
        click(view(search, R.id.tv_cancel));
        // row() waits for the results, so this also proves the search ran on the open page.
        assertEquals("教育综合知识精讲", rowText(row(open, 1), R.id.tv_real_name));

        ((ViewPager) view(search, R.id.vp_search_type)).setCurrentItem(4);
        idle();
        input.setText("集训");
        click(view(search, R.id.tv_cancel));
        TextView name = row(view(search.getFragments().get(4), R.id.rv_content), 0).findViewById(R.id.tv_real_name);
        Spanned marked = (Spanned) name.getText();
        // The match is marked with exactly one colour span, covering only the typed keyword.
        ForegroundColorSpan[] spans = marked.getSpans(0, marked.length(), ForegroundColorSpan.class);
        assertNotNull(spans);
        assertEquals(1, spans.length);
        assertEquals("集训", marked.subSequence(marked.getSpanStart(spans[0]), marked.getSpanEnd(spans[0])).toString());
    }
}
