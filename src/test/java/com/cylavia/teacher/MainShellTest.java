/*
 * Robolectric tests of the main tab shell: who reaches the tabs, how the tabs switch, what a
 * course broadcast opens, how logging out leads back to login, how the version check downloads an
 * update, and when the promo popup shows. Each test builds a ShellHost in try-with-resources, so
 * it is closed when the test ends. The builder's flags pick the starting state: no loggedIn call
 * leads to login, loggedIn(false) leads to the intent choice and loggedIn(true) leads to the tabs.
 * A test then clicks views, lets ShellHost.settle run, and checks the top screen, stored
 * preferences or shown dialogs. The three static helpers are also used by PayTest, QRScanTest and
 * ScreenWalkTest.
 */
package com.cylavia.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.cylavia.core.Backend;
import com.cylavia.core.ui.CustomUpdateDialog;
import com.cylavia.core.utils.NewAPiUtils;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.course.ui.course_root.CourseDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate;
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate;
import com.cylavia.login.ui.login.LoginDelegate;
import com.cylavia.teacher.model.EmuTipBean;
import com.cylavia.teacher.view.CustomEmuTipDialog;
import com.cylavia.ui.mock.mock_list.MockListDelegate;
import com.cylavia.ui.practice_root.PracticeDelegate;
import com.cylavia.user.ui.setting.SettingDelegate;
import com.cylavia.user.ui.user_root.UserDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** T5 to T7: the tab shell behind its login gate, the version check and the promo popup. */
@RunWith(RobolectricTestRunner.class)
public class MainShellTest {

    /**
     * Hands Backend.await a check that scans every dialog Robolectric has shown and keeps the last
     * one that is of the asked type and still showing. The one-element array carries that result
     * out, because a lambda can capture only effectively final locals. If the check never finds
     * one, found[0] stays null and type.cast(null) returns null.
     */
    static <T extends Dialog> T awaitDialog(Class<T> type) {
        Dialog[] found = new Dialog[1];
        Backend.await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) found[0] = dialog;
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /**
     * Returns the first child fragment of the shell that is an instance of the type. If none
     * matches it throws an AssertionError that names the class, so a test fails with a readable
     * message instead of a NullPointerException later.
     */
    static <T extends Fragment> T tab(MainDelegate shell, Class<T> type) {
        for (Fragment fragment : shell.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        throw new AssertionError("no tab " + type.getSimpleName());
    }

    /**
     * Looks the shell up by the tag of its class name. The cast of a missing fragment gives null.
     */
    static MainDelegate shell(MainActivity main) {
        return (MainDelegate) main.getSupportFragmentManager().findFragmentByTag(MainDelegate.class.getName());
    }

    /**
     * A user who has chosen an intent sees the guide bar, the new-message mark and the practice
     * tab first. A click on the course button swaps which tab is hidden.
     */
    @Test
    public void aUserWithAnIntentGetsTheTabsAndTheNewMessageMark() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            MainActivity main = host.home();
            MainDelegate shell = shell(main);
            assertEquals(MainDelegate.class, ShellHost.top(main).getClass());
            View view = shell.getView();
            assertEquals(View.VISIBLE, view.findViewById(R.id.br_guide).getVisibility());
            // The message count appears only later, so the test waits for it. The stored count
            // must then be above zero.
            Backend.await(() -> view.findViewById(R.id.tv_new_message_count).getVisibility() == View.VISIBLE);
            assertTrue(SpUtils.readInt(SpType.SHOW_NEW_MESSAGE_COUNT) > 0);
            assertFalse(tab(shell, PracticeDelegate.class).isHidden());

            view.findViewById(R.id.rb_course).performClick();
            // Lets the tab switch run before the hidden states are read.
            ShellHost.settle(0);
            assertFalse(tab(shell, CourseDelegate.class).isHidden());
            assertTrue(tab(shell, PracticeDelegate.class).isHidden());
        }
    }

    @Test
    public void aMocksAnalysisCourseButtonOpensTheCourse() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            MainActivity main = host.home();
            // as MockTestSubAdapter and MockDetailDelegate send it
            NewAPiUtils.INSTANCE.sendBroadcastHandler(main, new Intent("KEY_JUMP_COURSE").putExtra("mockCourse", 3));
            // Runs the broadcast's handling, so that the course detail is on top and holds the
            // extra's value 3 as its argument.
            ShellHost.settle(0);
            assertEquals(OnlineCourseDetailDelegate.class, ShellHost.top(main).getClass());
            assertEquals(3, StartTest.arg(ShellHost.top(main)));
        }
    }

    @Test
    public void withNoUserTheLoginScreenComesFirstAndWithNoIntentItsChoice() {
        // With no user at all, login is on top, and the guide bar is INVISIBLE rather than GONE.
        // The second host in this test starts again, this time with loggedIn(false).
        try (ShellHost host = new ShellHost().agreed()) {
            MainActivity main = host.home();
            assertEquals(LoginDelegate.class, ShellHost.top(main).getClass());
            assertEquals(View.INVISIBLE, shell(main).getView().findViewById(R.id.br_guide).getVisibility());
        }
        try (ShellHost host = new ShellHost().agreed().loggedIn(false)) {
            MainActivity main = host.home();
            assertEquals(ChooseIntentManageDelegate.class, ShellHost.top(main).getClass());
        }
    }

    @Test
    public void loggingOutInTheSettingsBringsBackTheLoginGateWhereTheUserLogsInAgain() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            MainActivity main = host.home();
            // The path to the logout button is the user tab, then its settings icon, then the
            // settings screen. Each click is settled before the next view is looked up.
            shell(main).getView().findViewById(R.id.rb_user).performClick();
            ShellHost.settle(0);
            tab(shell(main), UserDelegate.class).getView().findViewById(R.id.iv_setting).performClick();
            ShellHost.settle(0);
            ((SettingDelegate) ShellHost.top(main)).getView().findViewById(R.id.tv_logout).performClick();
            // Waits 300 rather than 0 before the login screen is expected on top.
            ShellHost.settle(300);
            assertEquals(LoginDelegate.class, ShellHost.top(main).getClass());

            // log-out stores test mode: from then on the app's requests go through Chuck's
            // interceptor, and logging in again (a request with no cached answer) is answered
            assertTrue(SpUtils.readBoolean(SpType.TEST_MODE));
            ((LoginDelegate) ShellHost.top(main)).getView().findViewById(R.id.tv_phone_login).performClick();
            // Opens the phone login form. The agreement box is ticked below, alongside the number
            // and password.
            ShellHost.settle(0);
            View tab = ((Fragment) ShellHost.top(main)).getView();
            ((EditText) tab.findViewById(R.id.et_username)).setText("13800138000");
            ((EditText) tab.findViewById(R.id.et_password)).setText("abc123");
            ((CompoundButton) tab.findViewById(R.id.check_xy)).setChecked(true);
            tab.findViewById(R.id.tv_login).performClick();
            // The stored phone number is taken as the sign that the login request was answered.
            Backend.await(() -> "13800138000".equals(SpUtils.readString(SpType.USER_PHONE)));

            // and the next start, with test mode stored, still reaches the tabs
            StartActivity start = host.launch(null);
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
            assertEquals(MainDelegate.class, ShellHost.top(host.enter(start)).getClass());
        }
    }

    @Test
    public void aNewerVersionIsDownloadedAndHandedToTheInstaller() {
        try (ShellHost host = new ShellHost().agreed()) {
            MainActivity main = host.home();
            CustomUpdateDialog update = awaitDialog(CustomUpdateDialog.class);
            update.findViewById(R.id.tv_btn_sure).performClick();
            Intent[] install = new Intent[1];
            // Each pass of the check stores the next started intent, so the first non-null one is
            // kept as the installer intent.
            Backend.await(() -> (install[0] = host.nextStarted()) != null);
            assertFalse(update.isShowing());
            assertEquals(Intent.ACTION_VIEW, install[0].getAction());
            // The file is handed over through the app's file provider, so the intent carries a
            // content URI with that authority.
            assertEquals("com.cylavia.teacher.fileprovider", install[0].getData().getAuthority());
            File apk = new File(main.getExternalFilesDir(null), "zhTeacher.apk");
            // Compares the downloaded file's length with the server stub's APK, so a cut-off
            // download fails here.
            assertEquals(new File("stubs/server/data/apk/teacher-2.0.4.apk").length(), apk.length());
        }
    }

    @Test
    public void thePromoPopupShowsOncePerTipAndOpensItsMockExams() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            MainActivity main = host.home();
            awaitDialog(CustomEmuTipDialog.class).findViewById(R.id.iv_romo).performClick();
            ShellHost.settle(0);
            MockListDelegate mocks = (MockListDelegate) ShellHost.top(main);
            // The argument key is not fixed here, so every argument value is scanned for the tip's
            // "7".
            assertTrue(mocks.getArguments().keySet().stream().anyMatch(k -> "7".equals(mocks.getArguments().get(k))));
            assertEquals(21, SpUtils.getAdTipShowId());

            // the same tip again on the same day stays away; another one shows
            int shown = ShadowDialog.getShownDialogs().size();
            EmuTipBean.WebsiteImagesListBean tip = new EmuTipBean.WebsiteImagesListBean();
            tip.id = 21;
            tip.imagesUrl = Backend.get().url("img/emu_tip.png");
            shell(main).getTanSucccess(tip);
            ShellHost.settle(0);
            assertEquals(shown, ShadowDialog.getShownDialogs().size());
            tip.id = 22;
            shell(main).getTanSucccess(tip);
            ShellHost.settle(0);
            assertTrue(ShadowDialog.getLatestDialog() instanceof CustomEmuTipDialog);
            assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
        }
    }
}
