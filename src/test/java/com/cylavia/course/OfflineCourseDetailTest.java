/*
 * Opens offline class details, the sub-class chooser dialog and a class package, each on a fresh
 * CourseScreens host. Ids 201 to 205 pick backend answers that lead to a written class, an
 * interview package, and classes already signed up for. Tests tap through to follow-on screens,
 * such as confirm order, order detail, teacher, gift and package pages, and check the arguments
 * those screens receive. Helpers wait for content to load before reading it, because the backend
 * answers asynchronously.
 */
package com.cylavia.course;

import static com.cylavia.course.CourseScreens.click;
import static com.cylavia.course.CourseScreens.row;
import static com.cylavia.course.CourseScreens.text;
import static com.cylavia.course.CourseScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.ui.CustomPageTitleLayout;
import com.cylavia.core.ui.CustomShareDialog;
import com.cylavia.course.ui.course_teacher_detail.CourseTeacherDetailDelegate;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineInterviewCourseConfirmOrderDelegate;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineWriteCourseConfirmOrderDelegate;
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailChooseDialog;
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate;
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailGiftBookDelegate;
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailGiftCourseDelegate;
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderDetailDelegate;
import com.cylavia.course.ui.offline_course_package_detail.OfflineCoursePackageDetailDelegate;
import com.cylavia.course.ui.online_course_confirm_order.OnlineCourseConfirmOrderDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCoursePackageDetailDelegate;
import com.cylavia.course.ui.view.CustomGoSignInterviewDialog;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An offline class's details, its sub-classes, gifts, and a class package. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCourseDetailTest {

    /**
     * The scroll view turns visible only once the detail is loaded, so waiting on it keeps later
     * reads from seeing empty views.
     */
    static OfflineCourseDetailDelegate openDetail(CourseScreens screens) {
        OfflineCourseDetailDelegate detail = screens.awaitTop(OfflineCourseDetailDelegate.class);
        Backend.await(() -> view(detail, R.id.sv_content).getVisibility() == View.VISIBLE);
        return detail;
    }

    /** The sub-class chooser, opened from the detail's join button. */
    static OfflineCourseDetailChooseDialog choose(OfflineCourseDetailDelegate detail) {
        // The chooser is taken as the most recent dialog, so the cast fails if any other dialog
        // has shown after it.
        click(view(detail, R.id.tv_join_study));
        return (OfflineCourseDetailChooseDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Returns null when the dialog has no view with this id.
     */
    static TextView chooser(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    /** The chooser's class button with the name. */
    static View subClass(Dialog dialog, String name) {
        // Each child of the flow layout is one class; the matched TextView is returned so that
        // clicks land on it directly.
        android.view.ViewGroup flow = dialog.findViewById(R.id.fl_container);
        for (int i = 0; i < flow.getChildCount(); i++) {
            TextView button = flow.getChildAt(i).findViewById(R.id.tv_sub_course);
            if (name.contentEquals(button.getText())) return button;
        }
        throw new AssertionError("no class " + name);
    }

    @Test
    public void detailsShowTheClassTeachersConsultationAndComments() {
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(201));
        OfflineCourseDetailDelegate detail = openDetail(screens);
        assertEquals("教招笔试集训营", text(detail, R.id.tv_course_name));
        assertEquals("小班授课", text(detail, R.id.tv_offline_course_item_tip_1));
        // INVISIBLE rather than GONE: the third tip keeps its place in the layout while showing
        // nothing.
        assertEquals(View.INVISIBLE, view(detail, R.id.tv_offline_course_item_tip_3).getVisibility());
        // the first class is the one shown
        assertEquals("1980.00", text(detail, R.id.tv_price));
        assertEquals("笔试班", text(detail, R.id.tv_sub_course));
        assertEquals("15天", text(detail, R.id.tv_sub_course_duration));
        assertEquals("封闭集训营", text(detail, R.id.tv_choose_sub_course_type));
        assertEquals("立即报名", text(detail, R.id.tv_join_study));
        assertEquals("陈老师", text(detail, R.id.tv_class_manager_name));
        assertEquals("13600136000", text(detail, R.id.tv_class_manager_mobile));
        // a teacher named twice is shown once; four tabs as there are teachers
        assertEquals(2, ((RecyclerView) view(detail, R.id.rv_teacher)).getAdapter().getItemCount());
        assertEquals(4, ((TabLayout) view(detail, R.id.tl_course_detail_page)).getTabCount());
        // The count in the heading agrees with the two comment rows below it.
        assertEquals("评论详情（2人评价）", text(detail, R.id.tv_comment_count));
        assertEquals(2, ((RecyclerView) view(detail, R.id.rv_comment)).getAdapter().getItemCount());
        // The activity block loads after the rest of the detail, so it needs its own wait.
        Backend.await(() -> view(detail, R.id.ll_activity_info_container).getVisibility() == View.VISIBLE);
        assertEquals("砍价仅需 99.00 元", text(detail, R.id.tv_active_name));

        // The share icon lives inside the custom title layout, so it is looked up there.
        click(((CustomPageTitleLayout) view(detail, R.id.tl_title)).findViewById(R.id.iv_share));
        assertTrue(ShadowDialog.getLatestDialog() instanceof CustomShareDialog);
        // The teacher's name travels to the teacher page as an argument under KEY_TEACHER_NAME.
        click(row(view(detail, R.id.rv_teacher), 0));
        assertEquals("李晓明", screens.awaitTop(CourseTeacherDetailDelegate.class).getArguments()
                .getString(CourseTeacherDetailDelegate.KEY_TEACHER_NAME));
    }

    @Test
    public void chosenSubClassLeadsToItsSignUp() {
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(201));
        OfflineCourseDetailDelegate detail = openDetail(screens);
        OfflineCourseDetailChooseDialog dialog = choose(detail);
        // The chooser's join button includes the remaining places of the selected class.
        assertEquals("立即报名（剩余38名额)", chooser(dialog, R.id.tv_join_study).getText().toString());
        // a full class refuses
        click(subClass(dialog, "周末班"));
        // A choice made in the dialog also updates the detail page behind it.
        assertEquals("见简章", text(detail, R.id.tv_sub_course_duration));
        assertEquals("报名人数已满", chooser(dialog, R.id.tv_join_study).getText().toString());
        // For a full class, pressing join only shows the toast and opens no order.
        click(chooser(dialog, R.id.tv_join_study));
        assertEquals("手慢了，下次早点报名支付哦", ShadowToast.getTextOfLatestToast());
        // an online class is bought as a course
        click(subClass(dialog, "笔试系统网课"));
        // The join text of an online class is set once its answer returns, hence the wait below;
        // the price behind the dialog follows as well.
        assertEquals("网课", chooser(dialog, R.id.tv_sub_course).getText().toString());
        Backend.await(() -> "立即报名".contentEquals(chooser(dialog, R.id.tv_join_study).getText()));
        assertEquals("199.00", text(detail, R.id.tv_price));

        // Joining a written class opens its confirm order page and dismisses the chooser.
        click(subClass(dialog, "封闭集训营"));
        click(chooser(dialog, R.id.tv_join_study));
        OfflineWriteCourseConfirmOrderDelegate order = screens.awaitTop(OfflineWriteCourseConfirmOrderDelegate.class);
        assertEquals("教招笔试封闭集训营", text(order, R.id.tv_course_name));
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void onlineSubClassOpensItsOrder() {
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(201));
        OfflineCourseDetailChooseDialog dialog = choose(openDetail(screens));
        click(subClass(dialog, "笔试系统网课"));
        Backend.await(() -> "立即报名".contentEquals(chooser(dialog, R.id.tv_join_study).getText()));
        click(chooser(dialog, R.id.tv_join_study));
        screens.awaitTop(OnlineCourseConfirmOrderDelegate.class);
    }

    @Test
    public void interviewPackageAsksForTheInterviewSignUp() {
        // For id 202 the shown class is an interview class, so joining without picking another
        // opens the interview confirm order page.
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(202));
        OfflineCourseDetailDelegate detail = openDetail(screens);
        assertEquals("面试班", text(detail, R.id.tv_sub_course));
        click(choose(detail).findViewById(R.id.tv_join_study));
        OfflineInterviewCourseConfirmOrderDelegate order = screens.awaitTop(OfflineInterviewCourseConfirmOrderDelegate.class);
        assertEquals("结构化面试特训班", text(order, R.id.tv_course_name));
    }

    @Test
    public void signedUpClassesOfferTheirOrders() {
        // a written class already signed up: a prompt to see its order
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(204));
        // For id 204 a prompt shows as soon as the class opens; its positive button opens that
        // sign-up's order, student id 9004.
        click(CourseScreens.awaitDialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE));
        assertEquals(9004, screens.awaitTop(OfflineCourseOrderDetailDelegate.class).getArguments()
                .getInt(OfflineCourseOrderDetailDelegate.KEY_OFFLINE_COURSE_STUDENT_ID));

        // an interview class: the positions signed up for, each leading to its order
        CourseScreens interview = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(205));
        // For id 205 a dialog lists the positions signed up for; row 0 leads to the order with
        // student id 9002.
        Dialog positions = CourseScreens.awaitDialog(CustomGoSignInterviewDialog.class);
        RecyclerView list = positions.findViewById(R.id.rv_sign_position);
        assertEquals("长沙市实验小学 小学数学教师",
                ((TextView) row(list, 1).findViewById(R.id.tv_position_name)).getText().toString());
        click(row(list, 0));
        assertEquals(9002, interview.awaitTop(OfflineCourseOrderDetailDelegate.class).getArguments()
                .getInt(OfflineCourseOrderDetailDelegate.KEY_OFFLINE_COURSE_STUDENT_ID));
    }

    @Test
    public void giftCoursesAndBooks() {
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(201));
        OfflineCourseDetailDelegate detail = openDetail(screens);
        // empty names between the commas are dropped
        assertEquals("教育学精讲等", text(detail, R.id.tv_book));
        click(view(detail, R.id.tv_book));
        // The gift books page lists three books, with the last one at row 2.
        RecyclerView books = view(screens.awaitTop(OfflineCourseDetailGiftBookDelegate.class), R.id.rv_books);
        assertEquals(3, books.getAdapter().getItemCount());
        assertEquals("历年真题", ((TextView) row(books, 2).findViewById(R.id.tv_book_name)).getText().toString());

        // a gift package opens as a package (a screen starts one page a second: a new one each)
        CourseScreens second = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(201));
        OfflineCourseDetailDelegate again = openDetail(second);
        assertEquals("2026教师招聘笔试系统班", text(again, R.id.tv_course));
        // Row 1 of the gift list is a package, so it opens the package detail rather than a course
        // detail.
        click(view(again, R.id.ll_gift_course));
        click(row(view(second.awaitTop(OfflineCourseDetailGiftCourseDelegate.class), R.id.rv_gift_course_list), 1));
        second.awaitTop(OnlineCoursePackageDetailDelegate.class);

        // the chooser lists the same gifts; a gift course opens as a course
        CourseScreens third = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(201));
        OfflineCourseDetailChooseDialog dialog = choose(openDetail(third));
        click(chooser(dialog, R.id.tv_course));
        // Row 0 is a single course, so it opens the online course detail with course id 1024.
        click(row(view(third.awaitTop(OfflineCourseDetailGiftCourseDelegate.class), R.id.rv_gift_course_list), 0));
        assertEquals(1024, third.awaitTop(OnlineCourseDetailDelegate.class).getArguments()
                .getInt(OnlineCourseDetailDelegate.KEY_ONLINE_COURSE_ID));
    }

    @Test
    public void packageListsItsCombosLeadingToTheirClasses() {
        // The package name passed in is shown as the page's title.
        CourseScreens screens = new CourseScreens(OfflineCoursePackageDetailDelegate.Companion.newInstance(203, "笔面一体套餐班"));
        OfflineCoursePackageDetailDelegate pack = screens.awaitTop(OfflineCoursePackageDetailDelegate.class);
        assertEquals("笔面一体套餐班", text(pack, R.id.tv_package_name));
        RecyclerView combos = view(pack, R.id.rv_content);
        View second = row(combos, 1);
        assertEquals("笔试+面试+网课", ((TextView) second.findViewById(R.id.tv_real_name)).getText().toString());
        // Tapping a combo opens the offline detail of the class it leads to, which becomes the new
        // top screen.
        click(second);
        OfflineCourseDetailDelegate detail = openDetail(screens);
        assertEquals("教招面试特训班", text(detail, R.id.tv_course_name));
    }
}
