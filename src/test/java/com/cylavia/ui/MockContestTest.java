package com.cylavia.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.proxy.ProxyActivity;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.core.ui.CustomShareDialog;
import com.cylavia.practice.R;
import com.cylavia.ui.mock.mock_ad.MockAdActivity;
import com.cylavia.ui.mock.mock_list.MockListDelegate;
import com.cylavia.ui.mock.mock_list.MockMyDelegate;
import com.cylavia.ui.mock.mock_page.MockPageListDelegate;
import com.cylavia.ui.mock.mock_win.AdressManagerActivity;
import com.cylavia.ui.mock.mock_win.MockWinningActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * The mock contests (ongoing and past), my mocks, signing up for a mock, and a
 * contest's intro page with its share, prizes and prize address. The lists carry the server
 * time 2026-06-10 09:00 (China) against which each mock's sessions are judged.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WaitingSystemClock.class)
public class MockContestTest {

    @Before
    public void signIn() {
        // The zone is set before anything formats a time, so the sessions' clock times come out in
        // China time as the assertions expect.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        Practice.signIn();
    }

    /** The contests' ongoing tab, opened from the practice tab's shortcut. */
    private static List<View> contests(ProxyActivity activity) {
        // The shortcut is found by its label. The pager's pages attach later, so the helper waits
        // for a first child before reading that page's RecyclerView.
        View screen = ((MockPageListDelegate) Practice.shortcut(activity, "模考大赛")).getView();
        ViewPager tabs = screen.findViewById(R.id.mock_pager);
        Practice.await(activity, () -> tabs.getChildCount() > 0);
        return Practice.items(activity, tabs.getChildAt(0).findViewById(R.id.rv_content), 3);
    }

    @Test
    public void contestsOngoingAndPastAndMyMocks() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            List<View> ongoing = contests(activity);
            // The ongoing tab asks with mockState 0; the past tab, below, asks with 1.
            assertEquals("0", Practice.sent("app/teaMockPackage/getMockPackageList").get("mockState"));
            assertEquals("2026年教招笔试全真模考（第一期）", Practice.text(ongoing.get(0), R.id.tv_mock_name));
            assertEquals("2026年06月01日（星期一）09:00~2026年06月20日（星期六）18:00", Practice.text(ongoing.get(0), R.id.tv_mock_time));
            assertEquals("查看模考", Practice.text(ongoing.get(0), R.id.tv_see_mock));
            // The three ongoing rows cover the prize states: row 0's prizes are drawn, row 1 hides
            // the drawn label, and row 2 hides its prize link altogether.
            assertEquals("已开奖", Practice.text(ongoing.get(0), R.id.tv_mock_prize));
            assertTrue("prizes not drawn yet", ongoing.get(1).findViewById(R.id.tv_mock_prize).getVisibility() != View.VISIBLE);
            assertTrue("no prizes", ongoing.get(2).findViewById(R.id.tv_mock_jiang).getVisibility() != View.VISIBLE);

            View screen = ((MockPageListDelegate) Practice.top(activity)).getView();
            ViewPager tabs = screen.findViewById(R.id.mock_pager);
            // Switching without smooth scroll and then laying out lets the past tab load. Its list
            // then holds two rows, and the first is labelled as ended.
            tabs.setCurrentItem(1, false);
            Practice.layout(activity);
            Fragment reviewed = ((FragmentPagerAdapter) tabs.getAdapter()).getItem(1);
            List<View> past = Practice.items(activity, reviewed.getView().findViewById(R.id.rv_content), 2);
            assertEquals("1", Practice.sent("app/teaMockPackage/getMockPackageList").get("mockState"));
            assertEquals("2025年教招笔试模考（冬季）", Practice.text(past.get(0), R.id.tv_mock_name));
            assertEquals("已结束", Practice.text(past.get(0), R.id.tv_see_mock));

            // The title bar's confirm button opens my mocks, which are fetched for user 10086. The
            // second of them is already signed up and offers its details.
            screen.findViewById(R.id.tl_title).findViewById(R.id.tv_confirm).performClick();
            Practice.layout(activity);
            View mine = ((MockMyDelegate) Practice.top(activity)).getView();
            assertEquals("我的模考", Practice.text(mine, R.id.tv_title));
            List<View> mocks = Practice.items(activity, mine.findViewById(R.id.rv_content), 2);
            assertEquals("10086", Practice.sent("app/v2/mock/getRecordShellByUserId").get("userId"));
            assertEquals("教育综合全真模考", Practice.text(mocks.get(0), R.id.tv_emu_exam_name));
            assertEquals("signed up", "查看详情", Practice.text(mocks.get(1), R.id.tv_confirm_sign_up));
        }
    }

    /** The mocks of the first ongoing contest. */
    private static List<View> mocks(ProxyActivity activity) {
        // Pressing the first contest opens its mock list, titled with the contest's name, and the
        // helper waits for four rows.
        contests(activity).get(0).performClick();
        Practice.layout(activity);
        View screen = ((MockListDelegate) Practice.top(activity)).getView();
        assertEquals("2026年教招笔试全真模考（第一期）", Practice.text(screen, R.id.tv_title));
        return Practice.items(activity, screen.findViewById(R.id.rv_content), 4);
    }

    @Test
    public void mockOpenForSignUpIsSignedUpAndTheListReloads() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            List<View> mocks = mocks(activity);
            // All four mocks' records come in one request. Row 0 is signed up, row 1 is open, and
            // row 3 is ended because its last session is before the server time.
            assertEquals("18,19,20,21", Practice.sent("app/v2/mock/getRecordShell").get("ids"));
            assertEquals("查看详情", Practice.text(mocks.get(0), R.id.tv_confirm_sign_up));
            assertEquals("我要报名", Practice.text(mocks.get(1), R.id.tv_confirm_sign_up));
            assertEquals("its last session ended before the server time", "已结束", Practice.text(mocks.get(3), R.id.tv_confirm_sign_up));
            RecyclerView sessions = mocks.get(0).findViewById(R.id.rv_emu_sub);
            // Row 0's five sessions are listed in time order, and the third one offers the course
            // purchase.
            assertEquals(5, sessions.getAdapter().getItemCount());
            assertEquals("sessions in time order", "2026年06月08日（星期一）09:00~10:30", Practice.text(sessions.getChildAt(0), R.id.tv_emu_exam_time));
            assertEquals("购买解析课程", Practice.text(sessions.getChildAt(2), R.id.tv_emu_exam_buy));

            // SENT is cleared so that the checks below see only the requests caused by the sign-up
            // press.
            Practice.SENT.clear();
            // Row 1 is mock 19. A successful sign-up sends it with the user id, shows the success
            // toast and reloads the list from page 1.
            mocks.get(1).findViewById(R.id.tv_confirm_sign_up).performClick();
            Practice.await(activity, () -> "报名成功".equals(ShadowToast.getTextOfLatestToast())
                    && Practice.sent("app/v2/mock/getRecordShell") != null);
            Map<String, String> sent = Practice.sent("app/v2/mock/addSignInfoRecord");
            assertEquals("19", sent.get("fkExamV2ShellMock"));
            assertEquals("10086", sent.get("userId"));
            assertEquals("the list reloads from its first page", "1", Practice.sent("app/v2/mock/getRecordShell").get("page"));
        }
    }

    @Test
    public void signUpThatTheServerRefusesIsNotShownAsDone() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            List<View> mocks = mocks(activity);
            // the stand-in refuses user 10087's sign-up as already made
            SpUtils.saveUserId(10087);
            Practice.SENT.clear();
            mocks.get(1).findViewById(R.id.tv_confirm_sign_up).performClick();
            Practice.await(activity, () -> "您已报名该模考".equals(ShadowToast.getTextOfLatestToast()));
            assertEquals("19", Practice.sent("app/v2/mock/addSignInfoRecord").get("fkExamV2ShellMock"));
            assertNull("the list is not reloaded", Practice.sent("app/v2/mock/getRecordShell"));
        }
    }

    @Test
    public void signUpIsRefusedForCourseBuyersOnlyAndForAnEndedMock() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            List<View> mocks = mocks(activity);
            // Both refusals happen on the device: row 2 is open to course buyers only, and row 3
            // has ended. Each shows its toast, and no sign-up request is sent.
            mocks.get(2).findViewById(R.id.tv_confirm_sign_up).performClick();
            Practice.layout(activity);
            assertEquals("本次模考仅支持部分指定课程的购买学员参与", ShadowToast.getTextOfLatestToast());
            mocks.get(3).findViewById(R.id.tv_confirm_sign_up).performClick();
            Practice.layout(activity);
            assertEquals("模考已结束", ShadowToast.getTextOfLatestToast());
            assertNull(Practice.sent("app/v2/mock/addSignInfoRecord"));
        }
    }

    /** The activity that the app started last, created as the system would. */
    private static <T extends Activity> T started(Activity from, Class<T> type) {
        // Takes the next recorded start and removes it. The class is checked before the activity
        // is built and set up.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void introPageIsSharedAndThePrizeGetsItsAddress() {
        try (ActivityController<ProxyActivity> controller = Robolectric.buildActivity(ProxyActivity.class).setup()) {
            ProxyActivity activity = controller.get();
            // The prize link of the first ongoing contest opens its intro page, which loads the
            // intro address ending in the contest's id 7.
            contests(activity).get(0).findViewById(R.id.tv_mock_jiang).performClick();
            MockAdActivity intro = started(activity, MockAdActivity.class);
            WebView page = intro.findViewById(R.id.wb_content);
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("/teacherMockTestIntroApp/7"));
            // The share button must show the share dialog, which is then dismissed before the test
            // goes on.
            intro.findViewById(R.id.iv_share).performClick();
            Dialog share = ShadowDialog.getLatestDialog();
            assertTrue(share instanceof CustomShareDialog && share.isShowing());
            share.dismiss();

            // The intro offers the prize button because this contest's prizes are drawn. Pressing
            // it starts the prize screen, which fetches the user's prizes for package 7 and shows
            // the winner text once they arrive.
            assertEquals("prizes are drawn", View.VISIBLE, intro.findViewById(R.id.tv_sign_up).getVisibility());
            intro.findViewById(R.id.tv_sign_up).performClick();
            MockWinningActivity prize = started(intro, MockWinningActivity.class);
            Practice.await(activity, () -> Practice.text(prize.getWindow().getDecorView(), R.id.tv_mock_is_checked).equals("恭喜，你中奖啦！"));
            View win = prize.getWindow().getDecorView();
            assertEquals("7", Practice.sent("app/teaMockPackage/getPrizeListByUserId").get("fkMockPackageId"));
            assertEquals("一等奖 电子阅读器", Practice.text(win, R.id.tv_mock_prize));
            assertEquals("领奖说明：填写地址后七个工作日内寄出 ", Practice.text(win, R.id.tv_mock_remark));
            // The winners list holds one row per prize level, three here. The choose-address link
            // shows while the prize has no address.
            RecyclerView winners = win.findViewById(R.id.recy_mock_prize);
            assertEquals("one row per prize level", 3, winners.getAdapter().getItemCount());
            assertEquals("no address yet", View.VISIBLE, win.findViewById(R.id.tv_mock_choose_address).getVisibility());

            win.findViewById(R.id.tv_mock_choose_address).performClick();
            AdressManagerActivity addresses = started(prize, AdressManagerActivity.class);
            RecyclerView list = addresses.findViewById(com.cylavia.login.R.id.rv_address_choose);
            List<View> rows = Practice.items(activity, list, 3);
            // Choosing the second of the three saved addresses sends prize 3001 with address 502,
            // closes the chooser and fills in the prize screen's name and address lines.
            rows.get(1).performClick();
            Practice.await(activity, () -> Practice.sent("app/teaMockPackage/updateUserPrizeAddr") != null);
            assertTrue(addresses.isFinishing());
            assertEquals("王芳 (13900139000)", Practice.text(win, R.id.tv_mock_add_name));
            assertEquals("湖南省长沙市麓山南路20号", Practice.text(win, R.id.tv_mock_add_addreaa));
            Map<String, String> sent = Practice.sent("app/teaMockPackage/updateUserPrizeAddr");
            assertEquals("3001", sent.get("id"));
            assertEquals("502", sent.get("addressId"));
        }
    }
}
