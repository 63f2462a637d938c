/*
 * Covers the two tabs of the offline class page: class orders and classes. Each test calls tab()
 * to start the page on one tab and gets that tab's fragment back. The order tests check each row's
 * state, which buttons it shows, and where the agreement link and the pay button lead. The classes
 * test checks the schedule text and the teachers, and that only a class with a schedule opens.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.course.ui.offline_course_confirm_order.OfflineCourseConfirmOrderPayDelegate;
import com.cylavia.course.ui.offline_course_manager.OfflineCourseManagerDelegate;
import com.cylavia.user.ui.user_offline_course.UserOfflineCourseDelegate;
import com.cylavia.user.ui.user_offline_course_agreement.ClassAgreementWebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** My class orders and my classes. */
public class OfflineCourseTest extends UserScreens {

    /**
     * Starts a new page each call, opened on index; index must be 0 or 1, since the page is
     * awaited to hold exactly two fragments.
     */
    private Fragment tab(int index) {
        UserOfflineCourseDelegate page = start(UserOfflineCourseDelegate.Companion.newInstance(index));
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
    public void classOrdersShowTheirStateAndOpenTheAgreementPreview() {
        RecyclerView list = view(tab(0), R.id.rv_content);
        // Six orders, and the asserts rely on their order: row 0 waits for review, row 1 has an
        // agreement not yet accepted, row 2 can be paid, row 3 shows logistics instead of pay, row
        // 4 is a group order.
        await(() -> items(list).size() == 6);
        View waiting = item(list, 0);
        assertEquals("笔试封闭班", text(waiting, R.id.tv_class_name));
        assertEquals("订单编号：C20260101001", text(waiting, R.id.tv_class_sub_time));
        assertEquals("等待审核", text(waiting, R.id.tv_check_status));
        // A row waiting for review still offers editing of the student details and shows the
        // remaining-fee area.
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.tv_edit_student_info).getVisibility());
        assertEquals(View.VISIBLE, waiting.findViewById(R.id.ll_remain_fee_container).getVisibility());
        assertEquals(View.GONE, item(list, 3).findViewById(R.id.tv_pay).getVisibility());
        assertEquals(View.VISIBLE, item(list, 3).findViewById(R.id.tv_view_logistics).getVisibility());

        // the agreement of a class not yet accepted opens the online preview
        item(list, 1).findViewById(R.id.tv_agreement).performClick();
        // The test waits until a started activity is recorded, then takes it and checks its target
        // and extras.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ClassAgreementWebActivity.class.getName(), preview.getComponent().getClassName());
        // The extras carry the student id 602, KEY_IS_AGR 1 and KEY_TYPE 2, and the url path holds
        // the same ids as /1/602/1001.
        assertEquals(602, preview.getIntExtra("KEY_STUDENT_ID", 0));
        assertEquals(1, preview.getIntExtra("KEY_IS_AGR", 0));
        assertEquals(2, preview.getIntExtra("KEY_TYPE", 0));
        assertTrue(preview.getStringExtra("url").contains("/1/602/1001"));
    }

    @Test
    public void paymentFollowsTheOrderKind() {
        RecyclerView list = view(tab(0), R.id.rv_content);
        await(() -> items(list).size() == 6);
        // The pay button depends on the row: row 0, waiting for review, and row 4, a group order,
        // only give a toast, while row 2 opens the confirm-and-pay page.
        item(list, 0).findViewById(R.id.tv_pay).performClick();
        assertEquals("请等待审核", toast());
        item(list, 4).findViewById(R.id.tv_pay).performClick();
        assertEquals("请在小程序支付拼团订单", toast());
        item(list, 2).findViewById(R.id.tv_pay).performClick();
        awaitTop(OfflineCourseConfirmOrderPayDelegate.class);
    }

    @Test
    public void classesAreListedAndOnlyScheduledOnesOpen() {
        Fragment classes = tab(1);
        RecyclerView list = view(classes, R.id.rv_content);
        // Four classes: row 0 has a schedule and two teachers, row 2 shows a correction service
        // name instead of dates, row 3 has no schedule.
        await(() -> items(list).size() == 4);
        assertEquals("上课时间：2026-07-01 至 2026-08-30", text(item(list, 0), R.id.tv_class_sub_time));
        assertEquals("面试批改", text(item(list, 2), R.id.tv_class_sub_time));
        assertEquals(2, ((android.widget.LinearLayout) item(list, 0).findViewById(R.id.ll_teacher_container)).getChildCount());

        // A class without a schedule shows a toast instead of opening; a scheduled one opens the
        // class manager page.
        item(list, 3).performClick();
        assertEquals("该班级未排课", toast());
        item(list, 0).performClick();
        awaitTop(OfflineCourseManagerDelegate.class);
    }
}
