/*
 * Drives the coupon and favourite-course screens through the UserScreens helpers and checks what
 * their lists show. Each test starts a screen, waits until its fragments and rows exist, reads
 * text and visibility from the row views, then clicks and waits for the expected screen on top.
 * The coupon tests reach the pager's three tabs by position (0, 1, 2). The row counts, texts and
 * row order they assert follow the data the screens load, so a change in that data or in the tab
 * order breaks them.
 */
package com.cylavia.user;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCoursePackageDetailDelegate;
import com.cylavia.player.model.OnlineCourseListContentBean;
import com.cylavia.user.ui.user_coupon.UserCouponDelegate;
import com.cylavia.user.ui.user_coupon.voucher.VoucherWkListDialog;
import com.cylavia.user.ui.user_fav_online_course.UserFavOnlineCourseDelegate;

import org.junit.Test;

/** My coupons and my favourite courses. */
public class CouponFavTest extends UserScreens {

    /**
     * Reads the shown text of the view with this id inside one row; the cast fails if that id is
     * not a TextView.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    @Test
    public void couponsShowAmountRangeAndTheCoursesTheyApplyTo() {
        UserCouponDelegate coupons = start(UserCouponDelegate.Companion.newInstance());
        // All three tabs must exist and the first must have its view before rv_content can be
        // looked up in it, so the test waits on both conditions.
        await(() -> coupons.getFragments().size() == 3 && coupons.getFragments().get(0).getView() != null);
        Fragment unused = coupons.getFragments().get(0);
        RecyclerView list = view(unused, R.id.rv_content);
        await(() -> items(list).size() == 3);
        View first = item(list, 0);
        // Each part of the first coupon has its own TextView: the amount, the spend threshold, the
        // courses it applies to and the validity period.
        assertEquals("50", text(first, R.id.tv_coupon_count));
        assertEquals("满199元可用", text(first, R.id.tv_coupon_use_count_limit));
        assertEquals("适用于32学苑指定课程", text(first, R.id.tv_coupon_use_range));
        assertEquals("2026/01/01 - 2026/12/31", text(first, R.id.tv_coupon_use_date));
        // Of the three rows, only the second is checked for a visible lin_class area.
        assertEquals(View.VISIBLE, item(list, 1).findViewById(R.id.lin_class).getVisibility());
        assertEquals("适用于32学苑面试专业下班级", text(item(list, 2), R.id.tv_coupon_use_range));

        // Tapping the first row's lin_wk opens a VoucherWkListDialog that lists two courses; its
        // tv_go button then leads to a course detail page.
        first.findViewById(R.id.lin_wk).performClick();
        Dialog courses = dialog(VoucherWkListDialog.class);
        assertEquals(2, items(courses.findViewById(R.id.recy_wk)).size());
        courses.findViewById(R.id.tv_go).performClick();
        awaitTop(OnlineCourseDetailDelegate.class);
    }

    @Test
    public void usedAndExpiredCouponsAreListedOnTheirTabs() {
        UserCouponDelegate coupons = start(UserCouponDelegate.Companion.newInstance());
        await(() -> coupons.getFragments().size() == 3 && coupons.getViewPager() != null);
        // The second tab's list is read only after the pager has moved to it and the main thread
        // has been run.
        coupons.getViewPager().setCurrentItem(1);
        idle();
        RecyclerView used = view(coupons.getFragments().get(1), R.id.rv_content);
        await(() -> items(used).size() == 1);
        assertEquals("rounded half up", "20", text(item(used, 0), R.id.tv_coupon_count));
        assertEquals("适用于32学苑所有网课", text(item(used, 0), R.id.tv_coupon_use_range));

        coupons.getViewPager().setCurrentItem(2);
        idle();
        RecyclerView expired = view(coupons.getFragments().get(2), R.id.rv_content);
        // The expired tab holds two coupons, and their ranges are checked in list order.
        await(() -> items(expired).size() == 2);
        assertEquals("适用于32学苑教师招聘专业下班级", text(item(expired, 0), R.id.tv_coupon_use_range));
        assertEquals("适用于32学苑面试班级", text(item(expired, 1), R.id.tv_coupon_use_range));
    }

    @Test
    public void favouritesOpenTheCourseOrThePackage() {
        UserFavOnlineCourseDelegate favourites = start(UserFavOnlineCourseDelegate.Companion.newInstance());
        RecyclerView list = view(favourites, R.id.rv_content);
        await(() -> items(list).size() == 3);
        // Rows of the favourites list are OnlineCourseListContentBean items, so price and buy
        // count are read from the bean rather than from the row view.
        OnlineCourseListContentBean first = (OnlineCourseListContentBean) items(list).get(0);
        assertEquals("199.00", first.currentprice);
        assertEquals(101, first.pageBuycount);
        // The second favourite is a package, so tapping it opens the package detail rather than
        // the course detail.
        item(list, 1).performClick();
        awaitTop(OnlineCoursePackageDetailDelegate.class);
    }
}
