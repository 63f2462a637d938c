/*
 * Robolectric tests walk an offline class package from its detail page to the confirm-order page
 * of a written-exam class (package 201) or an interview class (package 202), then submit. signUp
 * opens the detail page through OfflineCourseDetailTest, taps join, and waits until the order page
 * has its default address and a price. Each test then opens sub-pages in turn: exam site, remark,
 * recommender, position, sex dialog, and the voucher activity. After each sub-page it waits for
 * the order page to be on top again before reading it. Results are checked in three places: the
 * form fields CourseScreens.sent reports for the signup and order endpoints, the Alipay broadcast
 * caught by CourseScreens.listen, and the toast that blocks a submission.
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

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.core.Backend;
import com.cylavia.core.ui.CustomChooseItemDialog;
import com.cylavia.course.model.AliPayBean;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineCourseConfirmOrderPositionDelegate;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineCourseConfirmOrderRecommendDelegate;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineCourseConfirmOrderRemarkDelegate;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineInterviewCourseConfirmOrderDelegate;
import com.cylavia.course.ui.offline_course_confirm_order.OfflineWriteCourseConfirmOrderDelegate;
import com.cylavia.course.ui.offline_course_confirm_order.VoucherInterviewWriteActivity;
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate;
import com.cylavia.course.ui.offline_course_location.OfflineCourseInterviewLocationDelegate;
import com.cylavia.course.ui.offline_course_location.OfflineCourseWriteLocationDelegate;
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderDetailDelegate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** Signing up for a written-exam or an interview class. */
@RunWith(RobolectricTestRunner.class)
public class OfflineCourseSignUpTest {

    @Before
    public void record() {
        // Before every test, Backend.get() is called first and then CourseScreens.record().
        Backend.get();
        CourseScreens.record();
    }

    /** The class package's first class, chosen and joined as a user does. */
    private static <T extends Fragment> T signUp(CourseScreens screens, Class<T> page) {
        // choose(detail) gives back a view holding the join button, and the order page that join
        // leads to is given by the caller as page.
        OfflineCourseDetailDelegate detail = OfflineCourseDetailTest.openDetail(screens);
        click(OfflineCourseDetailTest.choose(detail).findViewById(R.id.tv_join_study));
        T order = screens.awaitTop(page);
        // the default address and the best class coupon have come
        Backend.await(() -> view(order, R.id.ll_address_detail_container).getVisibility() == View.VISIBLE
                && text(order, R.id.tv_real_price).length() > 0);
        return order;
    }

    /**
     * Compares the resource id the mark's drawable was created from, through its Robolectric
     * shadow. The check therefore only holds when the drawable was set from a resource.
     */
    private static boolean checked(Fragment page, int markId) {
        ImageView mark = view(page, markId);
        return shadowOf(mark.getDrawable()).getCreatedFromResId() == R.mipmap.checked_mark;
    }

    private static void confirm(Fragment page) {
        // The confirm button lives in the page's title bar, so it is looked up inside tl_title
        // rather than on the page itself.
        click(view(page, R.id.tl_title).findViewById(R.id.tv_confirm));
    }

    /** Opens the order's recommender page and confirms the phone number entered there. */
    private static OfflineCourseConfirmOrderRecommendDelegate recommend(CourseScreens screens, Fragment order, String phone) {
        // Returns the recommender page without waiting for anything afterwards. On success the
        // caller must await the order page again; on failure the caller reads the page's tip.
        click(view(order, R.id.ll_recommend_container));
        OfflineCourseConfirmOrderRecommendDelegate recommend = screens.awaitTop(OfflineCourseConfirmOrderRecommendDelegate.class);
        ((EditText) view(recommend, R.id.et_phone_num)).setText(phone);
        confirm(recommend);
        return recommend;
    }

    private static OfflineWriteCourseConfirmOrderDelegate writeOrder(CourseScreens screens) {
        return signUp(screens, OfflineWriteCourseConfirmOrderDelegate.class);
    }

    @Test
    public void writtenClassSignUpWithSiteRemarkRecommenderAndVoucherGoesToAlipay() {
        // Called in each test here that expects the Alipay broadcast. The refusal tests never
        // reach payment and skip it.
        CourseScreens.installAlipay();
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(201));
        OfflineWriteCourseConfirmOrderDelegate order = writeOrder(screens);
        assertEquals("¥1980.00", text(order, R.id.tv_course_price));
        assertEquals("李明", text(order, R.id.tv_address_user_name));
        // the best class coupon, C300
        assertEquals("-¥300.00", text(order, R.id.tv_voucher_title));
        // The to-pay price is the class price less the coupon: 1980.00 − 300.00 = 1680.00.
        assertEquals("¥1680.00", text(order, R.id.tv_to_pay_price));

        // two exam sites: none is taken until one is chosen
        click(view(order, R.id.ll_choose_write_course_location));
        OfflineCourseWriteLocationDelegate sites = screens.awaitTop(OfflineCourseWriteLocationDelegate.class);
        // Row 1 is the second site, which is why trainingPlace is later sent as "2".
        click(row(view(sites, R.id.rv_offline_course_write_location), 1));
        screens.awaitTop(OfflineWriteCourseConfirmOrderDelegate.class);
        assertEquals("上海市上海市徐汇区漕溪北路8号", text(order, R.id.tv_course_location));

        click(view(order, R.id.ll_remark_container));
        OfflineCourseConfirmOrderRemarkDelegate remark = screens.awaitTop(OfflineCourseConfirmOrderRemarkDelegate.class);
        ((EditText) view(remark, R.id.et_remark)).setText("  需要发票  ");
        confirm(remark);
        screens.awaitTop(OfflineWriteCourseConfirmOrderDelegate.class);
        assertEquals("(已填)", text(order, R.id.tv_remark));

        // This number belongs to an existing recommender, whose id 66 is sent later as
        // recommendSysUserId.
        recommend(screens, order, "13912345678");
        screens.awaitTop(OfflineWriteCourseConfirmOrderDelegate.class);
        Backend.await(() -> "(已填)".equals(text(order, R.id.tv_recommend)));

        // another voucher from the voucher list
        click(view(order, R.id.lin_choose_voucher));
        // The voucher list is a separate activity started for a result, so it is built by hand
        // from the captured intent. Its result is then handed back with receiveResult. The intent
        // carries the chosen class's id.
        Intent asked = shadowOf(screens.activity).getNextStartedActivityForResult().intent;
        assertEquals(5, asked.getIntExtra("classId", 0));
        VoucherInterviewWriteActivity vouchers = Robolectric.buildActivity(VoucherInterviewWriteActivity.class, asked).setup().get();
        // Picking a row finishes the voucher activity at once, which makes its result intent
        // available.
        click(row(vouchers.findViewById(R.id.rv_voucher), 1));
        assertTrue(vouchers.isFinishing());
        shadowOf(screens.activity).receiveResult(asked, Activity.RESULT_OK, shadowOf(vouchers).getResultIntent());
        // Swapping C300 for C100 raises the total: 1980.00 − 100.00 = 1880.00. The update is
        // asynchronous, hence the wait.
        Backend.await(() -> "¥1880.00".equals(text(order, R.id.tv_to_pay_price)));
        assertEquals("-¥100.00", text(order, R.id.tv_voucher_title));

        // The listener is registered before submitting, so the broadcast sent during submission is
        // caught.
        List<Intent> alipay = CourseScreens.listen("INTENT_FILTER_ALIPAY_RESULT");
        click(view(order, R.id.tv_submit_order));
        CourseScreens.awaitPaced(() -> !alipay.isEmpty());
        // Every field of the signup request comes from a choice made above: the package, the
        // voucher page's class, the default address, site row 1, the trimmed remark, the
        // recommender and the swapped coupon.
        Map<String, String> signUp = CourseScreens.sent("app/signup/writtenClass");
        assertEquals("201", signUp.get("packageId"));
        assertEquals("5", signUp.get("classId"));
        assertEquals("501", signUp.get("addressId"));
        assertEquals("2", signUp.get("trainingPlace"));
        assertEquals("需要发票", signUp.get("studentRemarks"));
        assertEquals("66", signUp.get("recommendSysUserId"));
        assertEquals("C100", signUp.get("couponCode"));
        // Submitting also creates a payment order on a second endpoint. The Alipay parameters then
        // carry the order number, checked below.
        assertEquals("9001", CourseScreens.sent("app/teaRecruit/createTeaClassOrder").get("studentId"));
        assertTrue(((AliPayBean) alipay.get(0).getSerializableExtra("KEY_ALI_PAY_NATIVE_RESULT")).getParameter()
                .contains("TEA2027030100601"));
        // Written classes report course type 1, whereas the online order in OnlineCourseBuyTest
        // reports 0.
        assertEquals(1, alipay.get(0).getIntExtra("KEY_COURSE_TYPE", 0));
    }

    @Test
    public void depositPaysTheEarnestAndFullPaymentTheRest() {
        CourseScreens.installAlipay();
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(201));
        OfflineWriteCourseConfirmOrderDelegate order = writeOrder(screens);
        // Full payment is selected by default.
        assertTrue(checked(order, R.id.iv_pay_full));
        // this class may also be paid in two parts
        assertEquals(View.VISIBLE, view(order, R.id.ll_trade_type_container).getVisibility());
        assertEquals("¥500.00", text(order, R.id.tv_small_value));

        // Choosing deposit moves the check mark and drops the to-pay price to 200.00.
        click(view(order, R.id.ll_deposit_container));
        assertTrue(checked(order, R.id.iv_pay_deposit));
        assertFalse(checked(order, R.id.iv_pay_full));
        assertEquals("¥200.00", text(order, R.id.tv_to_pay_price));
        click(view(order, R.id.ll_choose_write_course_location));
        // A site must be chosen before submitting, so the first one is taken here.
        click(row(view(screens.awaitTop(OfflineCourseWriteLocationDelegate.class), R.id.rv_offline_course_write_location), 0));
        screens.awaitTop(OfflineWriteCourseConfirmOrderDelegate.class);
        List<Intent> alipay = CourseScreens.listen("INTENT_FILTER_ALIPAY_RESULT");
        click(view(order, R.id.tv_submit_order));
        // The same list collects both payments, so the first broadcast makes its size 1 and the
        // second makes it 2.
        CourseScreens.awaitPaced(() -> alipay.size() == 1);
        Map<String, String> deposit = CourseScreens.sent("app/teaRecruit/createTeaClassOrder");
        assertEquals("DEPOSIT", deposit.get("tradeType"));
        // A deposit order sends no payValue field at all.
        assertNull(deposit.get("payValue"));

        // full payment: the price after the coupon again, sent as the rest
        click(view(order, R.id.ll_pay_full_container));
        // Switching back restores the coupon-adjusted price of 1980.00 − 300.00 = 1680.00.
        Backend.await(() -> "¥1680.00".equals(text(order, R.id.tv_to_pay_price)));
        click(view(order, R.id.tv_submit_order));
        CourseScreens.awaitPaced(() -> alipay.size() == 2);
        assertEquals("REST", CourseScreens.sent("app/teaRecruit/createTeaClassOrder").get("tradeType"));
    }

    @Test
    public void writtenSignUpNeedsAnExamSiteAndARecommenderWhoExists() {
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(201));
        OfflineWriteCourseConfirmOrderDelegate order = writeOrder(screens);
        // Submitting before any site is chosen only shows a toast. No signup request is sent.
        click(view(order, R.id.tv_submit_order));
        assertEquals("未选上课地址", ShadowToast.getTextOfLatestToast());
        assertNull(CourseScreens.sent("app/signup/writtenClass"));

        OfflineCourseConfirmOrderRecommendDelegate recommend = recommend(screens, order, "13000000000");
        // nobody has that number: the page stays and says so
        Backend.await(() -> "推荐人不存在".equals(text(recommend, R.id.tv_tip)));
        // A failed lookup keeps the recommender page on top instead of returning to the order.
        assertEquals(recommend, screens.top());
        // The entered number is what gets checked against the user lookup endpoint.
        assertEquals("13000000000", CourseScreens.sent("app/uc/checkSysUserTel").get("tel"));
    }

    @Test
    public void interviewSignUpWithPositionSiteSexAndRecommenderOpensItsOrder() {
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(202));
        OfflineInterviewCourseConfirmOrderDelegate order = signUp(screens, OfflineInterviewCourseConfirmOrderDelegate.class);
        // The two price fields use different yuan signs, full-width on the class price and ¥ on
        // the real price, and the assertions match them exactly.
        assertEquals("￥2680.00", text(order, R.id.tv_class_price));
        // With coupon C300, 2680.00 − 300.00 = 2380.00.
        assertEquals("¥2380.00", text(order, R.id.tv_real_price));
        // the one site is taken at once
        assertEquals("湖南省长沙市岳麓区麓山南路2号", text(order, R.id.tv_course_location));

        click(view(order, R.id.ll_choose_interview_position));
        OfflineCourseConfirmOrderPositionDelegate positions = screens.awaitTop(OfflineCourseConfirmOrderPositionDelegate.class);
        RecyclerView list = view(positions, R.id.rv_content);
        // Row 1 of the position list is sent later as postId 32.
        click(row(list, 1));
        screens.awaitTop(OfflineInterviewCourseConfirmOrderDelegate.class);
        assertEquals("长沙市实验小学 小学数学教师", text(order, R.id.tv_course_position));

        click(view(order, R.id.ll_choose_interview_course_location));
        // Taking row 0 of the interview site list is sent as trainingPlace 3.
        click(row(view(screens.awaitTop(OfflineCourseInterviewLocationDelegate.class), R.id.rv_offline_course_write_location), 0));
        screens.awaitTop(OfflineInterviewCourseConfirmOrderDelegate.class);

        click(view(order, R.id.ll_sex_container));
        CustomChooseItemDialog sex = CourseScreens.awaitDialog(CustomChooseItemDialog.class);
        // Row 1 of the sex dialog is "女". The choice is shown on the order page at once, with no
        // wait.
        click(row(sex.findViewById(R.id.rv_content), 1));
        assertEquals("女", text(order, R.id.tv_sex));
        ((EditText) view(order, R.id.et_written_score)).setText("86.5");
        ((EditText) view(order, R.id.et_written_rank)).setText("3");

        recommend(screens, order, "13912345678");
        screens.awaitTop(OfflineInterviewCourseConfirmOrderDelegate.class);
        Backend.await(() -> "(已填)".equals(text(order, R.id.tv_recommend)));

        // Interview classes confirm with tv_confirm_pay, which opens the order detail page rather
        // than Alipay.
        click(view(order, R.id.tv_confirm_pay));
        OfflineCourseOrderDetailDelegate detail = screens.awaitTop(OfflineCourseOrderDetailDelegate.class);
        Map<String, String> signUp = CourseScreens.sent("app/signup/interviewClass");
        assertEquals("32", signUp.get("postId"));
        assertEquals("3", signUp.get("trainingPlace"));
        assertEquals("女", signUp.get("sex"));
        // Score and rank are sent exactly as typed.
        assertEquals("86.5", signUp.get("score"));
        assertEquals("3", signUp.get("ranking"));
        assertEquals("C300", signUp.get("couponCode"));
        assertEquals("66", signUp.get("recommendSysUserId"));
        // The order detail fills in after loading, so its content view is awaited before reading
        // the position.
        Backend.await(() -> view(detail, R.id.sv_content).getVisibility() == View.VISIBLE);
        assertEquals("高中语文教师", text(detail, R.id.tv_position));
    }

    @Test
    public void interviewSignUpRefusesAnEmptyRequiredField() {
        CourseScreens screens = new CourseScreens(OfflineCourseDetailDelegate.Companion.newInstance(202));
        OfflineInterviewCourseConfirmOrderDelegate order = signUp(screens, OfflineInterviewCourseConfirmOrderDelegate.class);
        // The interview checks run in order: position, then sex, then score empty, then score not
        // a number. Each failure shows its own toast and stops there.
        click(view(order, R.id.tv_confirm_pay));
        assertEquals("未选岗位", ShadowToast.getTextOfLatestToast());

        click(view(order, R.id.ll_choose_interview_position));
        RecyclerView list = view(screens.awaitTop(OfflineCourseConfirmOrderPositionDelegate.class), R.id.rv_content);
        click(row(list, 0));
        screens.awaitTop(OfflineInterviewCourseConfirmOrderDelegate.class);
        click(view(order, R.id.tv_confirm_pay));
        assertEquals("未选性别", ShadowToast.getTextOfLatestToast());
        click(view(order, R.id.ll_sex_container));
        click(row(CourseScreens.awaitDialog(CustomChooseItemDialog.class).findViewById(R.id.rv_content), 0));
        // the written score left empty, then not a number
        click(view(order, R.id.tv_confirm_pay));
        assertEquals("未填笔试成绩", ShadowToast.getTextOfLatestToast());
        ((EditText) view(order, R.id.et_written_score)).setText("八十");
        click(view(order, R.id.tv_confirm_pay));
        assertEquals("请输入正确笔试成绩", ShadowToast.getTextOfLatestToast());
        assertNull(CourseScreens.sent("app/signup/interviewClass"));
        // After all four refusals, no interview signup has been sent and the order page is still
        // on top.
        assertEquals(order, screens.top());
    }
}
