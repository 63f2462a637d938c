/*
 * Covers the two tabs of the online course page: my courses and my orders. Each test calls tab()
 * to start the page on one tab and gets that tab's fragment back. The courses test checks a row's
 * progress and teacher views, then searches and opens a course. The order tests check the status
 * text and action button of each row, and where paying leads or that it is refused.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.course.ui.online_course_confirm_order.OnlineCourseConfirmOrderDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate;
import com.cylavia.user.ui.user_online_course.UserOnlineCourseDelegate;

import org.junit.Test;

import androidx.fragment.app.Fragment;

/** My online courses and my online-course orders. */
public class OnlineCourseTest extends UserScreens {

    /**
     * Starts a new page each call, opened on index; index must be 0 or 1, since the page is
     * awaited to hold exactly two fragments.
     */
    private Fragment tab(int index) {
        UserOnlineCourseDelegate page = start(UserOnlineCourseDelegate.Companion.newInstance(index));
        await(() -> page.getFragments().size() == 2 && page.getFragments().get(index).getView() != null);
        return page.getFragments().get(index);
    }

    /**
     * Shown text of the TextView with this id inside one row.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void myCoursesShowProgressAndTeachersAndAreSearchedHere() {
        Fragment courses = tab(0);
        RecyclerView list = view(courses, R.id.rv_content);
        await(() -> items(list).size() == 3);
        View first = item(list, 0);
        assertEquals("教师招聘笔试系统班", text(first, R.id.tv_course_name));
        // tv_study_progress1 holds only the total part of the count, while the bar's progress is
        // 25.
        assertEquals("/12 节", text(first, R.id.tv_study_progress1));
        assertEquals(25, ((ProgressBar) first.findViewById(R.id.pb_study_progress)).getProgress());
        // teachers with a picture first, the default name last, long names cut to four characters
        LinearLayout teachers = first.findViewById(R.id.ll_teacher_container);
        // Three teacher views: child 1 shows a long name cut to its first four characters, and
        // child 2 shows the default name.
        assertEquals(3, teachers.getChildCount());
        assertEquals("李明华老", text(teachers.getChildAt(1), R.id.tv_teacher_name));
        assertEquals("示例名师", text(teachers.getChildAt(2), R.id.tv_teacher_name));

        ((EditText) view(courses, R.id.et_search_input)).setText("笔试");
        // Typing into the search field turns the cancel button into a search button; tapping it
        // leaves only the one matching course in the list.
        assertEquals("搜索", UserScreens.text(courses, R.id.tv_cancel));
        click(courses, R.id.tv_cancel);
        assertEquals(1, items(list).size());
        item(list, 0).performClick();
        awaitTop(OnlineCourseDetailDelegate.class);
    }

    @Test
    public void ordersShowTheirStateAndOpenPayment() {
        Fragment orders = tab(1);
        RecyclerView list = view(orders, R.id.rv_content);
        // Five orders, asserted by position: row 0 finished, row 1 unpaid, row 2 refunded, row 3
        // cancelled, row 4 a top-up.
        await(() -> items(list).size() == 5);
        View done = item(list, 0);
        assertEquals("已完成", text(done, R.id.tv_order_status));
        // On a finished order the action button reads as view logistics, the agreement link is
        // shown, and the paid amount and address are filled in.
        assertEquals("查看物流", text(done, R.id.tv_order_pay));
        assertEquals(View.VISIBLE, done.findViewById(R.id.tv_order_agreement).getVisibility());
        assertEquals("¥179.00", text(done, R.id.tv_real_fee));
        assertEquals("北京市 北京市 东城区 示例路1号", text(done, R.id.tv_location_user_address));
        assertEquals("已退款", text(item(list, 2), R.id.tv_order_status));
        // A refunded order has no action button at all.
        assertEquals(View.GONE, item(list, 2).findViewById(R.id.tv_order_pay).getVisibility());
        assertEquals("已取消", text(item(list, 3), R.id.tv_order_status));

        View unpaid = item(list, 1);
        assertEquals("待支付", text(unpaid, R.id.tv_order_status));
        // Paying an unpaid order opens the confirm-order page.
        unpaid.findViewById(R.id.tv_order_pay).performClick();
        awaitTop(OnlineCourseConfirmOrderDelegate.class);
    }

    @Test
    public void topUpOrdersAreNotPaidOnAndroid() {
        Fragment orders = tab(1);
        RecyclerView list = view(orders, R.id.rv_content);
        await(() -> items(list).size() == 5);
        // The top-up order's pay button only shows a toast and opens nothing.
        item(list, 4).findViewById(R.id.tv_order_pay).performClick();
        assertEquals("安卓手机不支持账户充值", toast());
    }
}
