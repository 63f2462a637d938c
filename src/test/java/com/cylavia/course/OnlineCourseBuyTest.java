/*
 * Robolectric tests of buying an online course, from the class-option dialog or a directly built
 * order page through coupon choice to payment. orderOf builds the confirm-order page with fixed
 * course arguments, varying only the posts-data flag and the preset address. awaitOrder waits for
 * that page's content to load. The tests check the Alipay broadcast caught by CourseScreens.listen
 * and the toasts that refuse an order. They also check the coupon list's marks and the standalone
 * pay page. One test swaps OkGo's HTTP client for one that fakes an empty address list, and
 * restores the original client afterwards.
 */
package com.cylavia.course;

import static com.cylavia.course.CourseScreens.click;
import static com.cylavia.course.CourseScreens.row;
import static com.cylavia.course.CourseScreens.text;
import static com.cylavia.course.CourseScreens.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.alipay.sdk.app.PayTask;
import com.cylavia.core.Backend;
import com.cylavia.core.model.AliPayResultBean;
import com.cylavia.core.ui.loader.CustomDialog;
import com.cylavia.course.model.AliPayBean;
import com.cylavia.course.ui.online_course_choose_coupon.OnlineCourseChooseCouponDelegate;
import com.cylavia.course.ui.online_course_confirm_order.OnlineCourseConfirmOrderDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate;
import com.cylavia.course.ui.online_course_pay.OnlineCoursePayDelegate;
import com.cylavia.module.course.dialog.CourseLiBaoDialog;
import com.lzy.okgo.OkGo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** Buying an online course, its coupon and its payment. */
@RunWith(RobolectricTestRunner.class)
public class OnlineCourseBuyTest {

    /** The order page once its price (and, for a course that posts data, the address) has loaded. */
    private static OnlineCourseConfirmOrderDelegate awaitOrder(CourseScreens screens) {
        OnlineCourseConfirmOrderDelegate order = screens.awaitTop(OnlineCourseConfirmOrderDelegate.class);
        // The content view only turns visible once the price has loaded, so tests read the page
        // after this wait.
        Backend.await(() -> view(order, R.id.sv_content).getVisibility() == View.VISIBLE);
        return order;
    }

    private static OnlineCourseConfirmOrderDelegate orderOf(boolean postsData, int preAddressId) {
        // Course 1024 at 199.00, with postsData passed through. Every caller here gives -1 as the
        // preset address id.
        return OnlineCourseConfirmOrderDelegate.Companion.newInstance(
                1024, "2026教师招聘笔试系统班", "199.00", "", postsData, preAddressId, null, "31");
    }

    private static boolean shows(View parent, int imageId, int drawableId) {
        // Matches the resource id the image's drawable was created from, via its Robolectric
        // shadow.
        ImageView image = parent.findViewById(imageId);
        return shadowOf(image.getDrawable()).getCreatedFromResId() == drawableId;
    }

    private static boolean checked(View row, int markId) {
        return shows(row, markId, R.mipmap.checked_mark);
    }

    @Test
    public void classOptionLeadsToAnOrderPaidByAlipay() {
        CourseScreens.installAlipay();
        CourseScreens screens = new CourseScreens(OnlineCourseDetailDelegate.Companion.newInstance(1024));
        OnlineCourseDetailDelegate detail = screens.awaitTop(OnlineCourseDetailDelegate.class);
        Backend.await(() -> view(detail, R.id.sv_content).getVisibility() == View.VISIBLE);
        click(view(detail, R.id.tv_join_study));

        // Joining opens the class-option dialog, taken as the latest dialog shown.
        CourseLiBaoDialog classes = (CourseLiBaoDialog) ShadowDialog.getLatestDialog();
        click(row(classes.findViewById(R.id.recy_libao), 1));
        // Row 1 is the second option, and its price shows as "299.0".
        assertEquals("299.0", ((TextView) classes.findViewById(R.id.tv_price)).getText().toString());
        click(classes.findViewById(R.id.stv_go));

        OnlineCourseConfirmOrderDelegate order = awaitOrder(screens);
        // The address arrives separately from the content, so it needs its own wait.
        Backend.await(() -> text(order, R.id.tv_address_user_name).length() > 0);
        assertEquals("2026教师招聘笔试系统班", text(order, R.id.tv_course_name));
        assertEquals("提高班（含教材）", text(order, R.id.tv_libao_name));
        // the default address, the best coupon and the price after it
        assertEquals("李明", text(order, R.id.tv_address_user_name));
        assertEquals("广东省广州市天河区 天河路100号", text(order, R.id.tv_address_detail));
        assertEquals("¥199.00", text(order, R.id.tv_total_price));
        assertEquals("-¥50.00", text(order, R.id.tv_coupon_title));
        assertEquals("¥20.00", text(order, R.id.tv_yu_price));
        // Pay price = total − coupon − balance: 199.00 − 50.00 − 20.00 = 129.00.
        assertEquals("¥129.00", text(order, R.id.tv_pay_price));

        List<Intent> alipay = CourseScreens.listen("INTENT_FILTER_ALIPAY_RESULT");
        click(view(order, R.id.tv_submit_order));
        Backend.await(() -> !alipay.isEmpty());
        AliPayBean params = (AliPayBean) alipay.get(0).getSerializableExtra("KEY_ALI_PAY_NATIVE_RESULT");
        assertTrue(params.getParameter().contains("TEA202611020001"));
        // Online orders report course type 0, while offline written classes report 1.
        assertEquals(0, alipay.get(0).getIntExtra("KEY_COURSE_TYPE", -1));

        // billing can't be had here: Alipay answers the order unpaid, which the app doesn't read as paid
        AliPayResultBean answer = new AliPayResultBean(new PayTask(screens.activity).pay(params.getParameter(), true));
        assertEquals("6001", answer.getResultStatus());
    }

    @Test
    public void weChatPayAsksForTheWeChatApp() {
        CourseScreens screens = new CourseScreens(orderOf(false, -1));
        OnlineCourseConfirmOrderDelegate order = awaitOrder(screens);
        click(view(order, R.id.ll_wechat_pay));
        // The selection is shown by swapping the WeChat row's image to the checked drawable.
        assertTrue(shows(view(order, R.id.ll_wechat_pay), R.id.iv_wechat_pay_select, R.mipmap.pay_checked));
        click(view(order, R.id.tv_submit_order));
        Backend.await(() -> "请先安装微信".equals(ShadowToast.getTextOfLatestToast()));
        // Besides the toast, the test checks that no loading dialog of the order is left showing.
        assertFalse("the order's loading dialog closes",
                ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof CustomDialog && dialog.isShowing()));
    }

    @Test
    public void orderOfACourseThatPostsDataIsRefusedWithoutAnAddress() {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        // this user has saved no address yet
        OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(chain ->
                chain.request().url().encodedPath().endsWith("app/user/address")
                        ? new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                        .body(ResponseBody.create(MediaType.get("application/json"),
                                "{\"success\":true,\"message\":\"\",\"entity\":{\"userAddressList\":[]}}")).build()
                        : chain.proceed(chain.request())).build());
        try {
            CourseScreens screens = new CourseScreens(orderOf(true, -1));
            OnlineCourseConfirmOrderDelegate order = awaitOrder(screens);
            // With no saved address, the add-address mark appears in place of an address.
            Backend.await(() -> view(order, R.id.ll_add_new_address_mark).getVisibility() == View.VISIBLE);
            click(view(order, R.id.tv_submit_order));
            assertEquals("未添加地址", ShadowToast.getTextOfLatestToast());
        } finally {
            // Restoring the original client in finally keeps the fake address answer from leaking
            // into later tests, even when an assertion fails.
            OkGo.getInstance().setOkHttpClient(client);
        }
    }

    @Test
    public void bestCouponIsTakenAndAnotherCanBeChosen() {
        CourseScreens screens = new CourseScreens(orderOf(false, -1));
        OnlineCourseConfirmOrderDelegate order = awaitOrder(screens);
        click(view(order, R.id.ll_coupon_choose));
        OnlineCourseChooseCouponDelegate coupons = screens.awaitTop(OnlineCourseChooseCouponDelegate.class);
        // Fragment 0 of the coupon page holds the usable coupons, and fragment 1 holds the
        // unusable ones.
        RecyclerView usable = view(coupons.getFragments().get(0), R.id.rv_content);
        View best = row(usable, 0);
        assertEquals("50", ((TextView) best.findViewById(R.id.tv_coupon_count)).getText().toString());
        assertEquals("满100元可用", ((TextView) best.findViewById(R.id.tv_coupon_use_count_limit)).getText().toString());
        assertEquals("2026/01/01 - 2027/12/31", ((TextView) best.findViewById(R.id.tv_coupon_use_date)).getText().toString());
        // The best coupon is pre-selected, so its row is checked and the second row is not.
        assertTrue(checked(best, R.id.iv_coupon_choose_mark));
        assertFalse(checked(row(usable, 1), R.id.iv_coupon_choose_mark));

        // the coupons that can't be used say why
        ((ViewPager) view(coupons, R.id.vp_coupon)).setCurrentItem(1);
        // The fragment is read after switching the pager to page 1, so its rows have been created.
        Fragment unusable = coupons.getFragments().get(1);
        View blocked = row(view(unusable, R.id.rv_content), 0);
        assertEquals("仅限面授班使用", ((TextView) blocked.findViewById(R.id.tv_coupon_use_range)).getText().toString());

        // Choosing row 1 closes the coupon page and returns to the order.
        click(row(usable, 1));
        screens.awaitTop(OnlineCourseConfirmOrderDelegate.class);
        click(view(order, R.id.ll_coupon_choose));
        OnlineCourseChooseCouponDelegate again = screens.awaitTop(OnlineCourseChooseCouponDelegate.class);
        RecyclerView usableAgain = view(again.getFragments().get(0), R.id.rv_content);
        // Reopening the coupon list shows row 1 still checked, so the choice carries over to the
        // next visit.
        assertTrue(checked(row(usableAgain, 1), R.id.iv_coupon_choose_mark));
    }

    @Test
    public void payPageShowsThePriceAndPaysByAlipay() {
        CourseScreens.installAlipay();
        CourseScreens screens = new CourseScreens(
                OnlineCoursePayDelegate.Companion.newInstance(1024, "199.00", "129.00", "20.00", 502, "C50", "31"));
        OnlineCoursePayDelegate pay = screens.awaitTop(OnlineCoursePayDelegate.class);
        assertEquals("¥199.00", text(pay, R.id.course_price));
        assertEquals("¥20.00", text(pay, R.id.account_money));
        // Course price, balance and amount due are shown exactly as passed in.
        assertEquals("¥129.00", text(pay, R.id.need_pay));
        List<Intent> alipay = CourseScreens.listen("INTENT_FILTER_ALIPAY_RESULT");
        click(view(pay, R.id.tv_confirm_pay));
        Backend.await(() -> !alipay.isEmpty());
        assertTrue(((AliPayBean) alipay.get(0).getSerializableExtra("KEY_ALI_PAY_NATIVE_RESULT")).getParameter()
                .contains("TEA202611020001"));
    }
}
