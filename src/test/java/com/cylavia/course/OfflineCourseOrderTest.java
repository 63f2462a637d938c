/*
 * Opens class orders and pays them, recording every OkGo request so the tests can read the trade
 * type and student id sent. Order 9004 has its deposit paid, so the pay page offers only the
 * balance. Order 9001 is unpaid and switches between deposit and full payment. Each payment is
 * seen through the local Alipay result broadcast, and the Alipay app is installed in @Before so
 * that the pay path goes ahead.
 */
package com.cylavia.course;

import static com.cylavia.course.CourseScreens.click;
import static com.cylavia.course.CourseScreens.row;
import static com.cylavia.course.CourseScreens.text;
import static com.cylavia.course.CourseScreens.view;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.cylavia.core.Backend;
import com.cylavia.core.model.AliPayResultBean;
import com.cylavia.course.model.AliPayBean;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineCourseConfirmOrderPayDelegate;
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderDetailDelegate;
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderViewRemarkDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** A class order, and paying its deposit or its balance. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCourseOrderTest {

    @Before
    public void record() {
        Backend.get();
        // Clears the record of earlier tests, so sent() finds only this test's requests.
        CourseScreens.record();
        CourseScreens.installAlipay();
    }

    private static OfflineCourseOrderDetailDelegate openOrder(CourseScreens screens) {
        OfflineCourseOrderDetailDelegate order = screens.awaitTop(OfflineCourseOrderDetailDelegate.class);
        // The total fee is empty until the order has loaded, so waiting for text keeps the asserts
        // below from reading blanks.
        Backend.await(() -> text(order, R.id.tv_total_fee).length() > 0);
        return order;
    }

    private static OfflineCourseConfirmOrderPayDelegate openPay(CourseScreens screens, OfflineCourseOrderDetailDelegate order) {
        click(view(order, R.id.tv_confirm_pay));
        OfflineCourseConfirmOrderPayDelegate pay = screens.awaitTop(OfflineCourseConfirmOrderPayDelegate.class);
        // The amount to pay fills in only after the pay page's own request returns.
        Backend.await(() -> text(pay, R.id.tv_real_pay_count).length() > 0);
        return pay;
    }

    @Test
    public void orderWithItsDepositPaidPaysTheBalance() {
        CourseScreens screens = new CourseScreens(OfflineCourseOrderDetailDelegate.Companion.newInstance(9004, 0));
        OfflineCourseOrderDetailDelegate order = openOrder(screens);
        assertEquals("教招笔试集训营（春季）（春季集训营）", text(order, R.id.tv_offline_course_name));
        assertEquals("笔", text(order, R.id.tv_offline_course_type));
        assertEquals("北京市北京市海淀区学院路1号教学楼", text(order, R.id.tv_write_location));
        assertEquals("¥1980.00", text(order, R.id.tv_total_fee));
        assertEquals("¥200.00", text(order, R.id.tv_earnest));
        assertEquals("¥200.00", text(order, R.id.tv_paid_count));
        View paid = row(view(order, R.id.rv_pay_record), 0);
        assertEquals("¥200.00（定金）", ((TextView) paid.findViewById(R.id.tv_pay_amount)).getText().toString());
        assertEquals("支付成功", ((TextView) paid.findViewById(R.id.tv_pay_status)).getText().toString());
        assertEquals("支付宝", ((TextView) paid.findViewById(R.id.tv_pay_type)).getText().toString());
        assertEquals(View.VISIBLE, view(order, R.id.cv_remark_container).getVisibility());

        OfflineCourseConfirmOrderPayDelegate pay = openPay(screens, order);
        assertEquals("¥1980.00", text(pay, R.id.tv_need_pay_count));
        assertEquals("¥200.00", text(pay, R.id.tv_paid_count));
        // The balance is the total minus what was paid: 1980.00 - 200.00 = 1780.00, which is also
        // the amount to pay.
        assertEquals("¥1780.00", text(pay, R.id.tv_total_need_paid_count));
        assertEquals("¥1780.00", text(pay, R.id.tv_to_pay_price));
        // the deposit is paid: no second deposit
        assertEquals(View.GONE, view(pay, R.id.ll_deposit_container).getVisibility());

        // The receiver must be registered before the click, or the result broadcast would be
        // missed.
        List<Intent> alipay = CourseScreens.listen("INTENT_FILTER_ALIPAY_RESULT");
        click(view(pay, R.id.tv_confirm_pay));
        // The screen hands over to pay after 300 ms, so the clock is stepped 100 ms at a time
        // while waiting.
        CourseScreens.awaitPaced(() -> !alipay.isEmpty());
        // sent() reads the last request to that path, so these values come from this click's
        // order.
        assertEquals("REST", CourseScreens.sent("app/teaRecruit/createTeaClassOrder").get("tradeType"));
        assertEquals("9004", CourseScreens.sent("app/teaRecruit/createTeaClassOrder").get("studentId"));
        // The broadcast carries the order parameters that go to PayTask.
        AliPayBean params = (AliPayBean) alipay.get(0).getSerializableExtra("KEY_ALI_PAY_NATIVE_RESULT");
        // billing can't be had here: Alipay answers the order unpaid
        assertEquals("6001", new AliPayResultBean(new PayTask(screens.activity).pay(params.getParameter(), true)).getResultStatus());

        // the order's remark, on a page of its own
        CourseScreens again = new CourseScreens(OfflineCourseOrderDetailDelegate.Companion.newInstance(9004, 0));
        click(view(openOrder(again), R.id.cv_remark_container));
        assertEquals("请安排靠窗座位", text(again.awaitTop(OfflineCourseOrderViewRemarkDelegate.class), R.id.tv_content));
    }

    @Test
    public void unpaidOrderPaysTheDepositOrInFull() {
        CourseScreens screens = new CourseScreens(OfflineCourseOrderDetailDelegate.Companion.newInstance(9001, 0));
        OfflineCourseOrderDetailDelegate order = openOrder(screens);
        // No payments have been made, so the record section is hidden.
        assertEquals(View.GONE, view(order, R.id.ll_pay_record_container).getVisibility());
        OfflineCourseConfirmOrderPayDelegate pay = openPay(screens, order);
        // Full payment is the default choice, so the whole 1980.00 is due.
        assertEquals("¥1980.00", text(pay, R.id.tv_to_pay_price));
        assertEquals("定金支付", text(pay, R.id.tv_deposit_pay));
        assertEquals("¥200.00", text(pay, R.id.tv_earnest_price));

        // Picking the deposit sends its own request with DEPOSIT and switches the amount due to
        // 200.00.
        click(view(pay, R.id.ll_deposit_container));
        Backend.await(() -> "¥200.00".equals(text(pay, R.id.tv_to_pay_price)));
        assertEquals("DEPOSIT", CourseScreens.sent("app/signup/offlineCoursePayment").get("tradeType"));
        List<Intent> alipay = CourseScreens.listen("INTENT_FILTER_ALIPAY_RESULT");
        click(view(pay, R.id.tv_confirm_pay));
        // Counting broadcasts tells this payment apart from the next one on the same page.
        CourseScreens.awaitPaced(() -> alipay.size() == 1);
        assertEquals("DEPOSIT", CourseScreens.sent("app/teaRecruit/createTeaClassOrder").get("tradeType"));

        // Switching back to full payment brings the amount back to 1980.00 and orders with REST.
        click(view(pay, R.id.ll_pay_full_container));
        Backend.await(() -> "¥1980.00".equals(text(pay, R.id.tv_to_pay_price)));
        click(view(pay, R.id.tv_confirm_pay));
        CourseScreens.awaitPaced(() -> alipay.size() == 2);
        assertEquals("REST", CourseScreens.sent("app/teaRecruit/createTeaClassOrder").get("tradeType"));

        // WeChat pay needs the WeChat app, which this host lacks
        click(view(pay, R.id.ll_wechat_pay));
        click(view(pay, R.id.tv_confirm_pay));
        // The order is not created; only this toast shows.
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());
    }
}
