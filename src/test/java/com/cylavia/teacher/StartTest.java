/*
 * Starts the app through ShellHost as the system would, and checks where each start lands. Every
 * host is closed by try-with-resources, which destroys its activities and clears the saved
 * preferences and sticky events before the next test. Agreed launches go through enter, which
 * waits for the start image and ad to be saved and then runs the looper into MainActivity. A page
 * opened by a link, the start ad or a push is checked by MainActivity's top fragment and by the
 * number in that fragment's arguments.
 */
package com.cylavia.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cylavia.core.Backend;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate;
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate;
import com.cylavia.teacher.view.UserAgreementDialog;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** T1 to T4: the launcher with its agreement, start image and ad; links and pushes that open a page. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the int under the first key of the fragment's argument bundle, so it gives the page's
     * id only while that bundle holds one entry. An empty bundle throws NoSuchElementException.
     * For the link with id=3, it returns 3.
     */
    static int arg(Object delegate) {
        Fragment fragment = (Fragment) delegate;
        return fragment.getArguments().getInt(fragment.getArguments().keySet().iterator().next());
    }

    /** Push's notification handler, which App's set-up after the agreement gives it. */
    static Field pushHandler() throws Exception {
        Field field = PushAgent.class.getDeclaredField("notificationClickHandler");
        field.setAccessible(true);
        return field;
    }

    static UmengNotificationClickHandler awaitPushHandler(ShellHost host) throws Exception {
        Field field = pushHandler();
        // Polls, because the set-up that gives PushAgent its handler runs after the agreement and
        // not at once. A failed read becomes an AssertionError inside the lambda, so the test
        // fails at that point.
        Backend.await(() -> {
            try {
                return field.get(PushAgent.getInstance(host.app)) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        return (UmengNotificationClickHandler) field.get(PushAgent.getInstance(host.app));
    }

    @Test
    public void firstStartAsksForTheAgreementThenCachesTheStartImagesAndOpensTheMainScreen() throws Exception {
        try (ShellHost host = new ShellHost()) {
            StartActivity start = host.launch(null);
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog instanceof UserAgreementDialog);
            Spanned text = (Spanned) ((TextView) dialog.findViewById(R.id.tv_subtitle)).getText();
            // Characters 60 to 66 of the subtitle must be the bracketed agreement title, and the
            // whole text must carry exactly four tappable spans.
            assertEquals("《用户协议》", text.subSequence(60, 66).toString());
            assertEquals(4, text.getSpans(0, text.length(), ClickableSpan.class).length);

            // PushAgent's instance outlives a single test, so the handler is cleared first. A
            // handler seen afterwards can then only come from the set-up that the yes button
            // starts.
            pushHandler().set(PushAgent.getInstance(host.app), null);
            dialog.findViewById(R.id.button_yes).performClick();
            assertTrue(SpUtils.getIsClickXy());
            assertNotNull(awaitPushHandler(host));
            host.enter(start);
            assertEquals(Backend.get().url("img/startup.png"), SpUtils.readString(SpType.START_IMAGE_URL));
        }
    }

    @Test
    public void refusingTheAgreementEndsTheApp() {
        try (ShellHost host = new ShellHost()) {
            StartActivity start = host.launch(null);
            ShadowDialog.getLatestDialog().findViewById(R.id.tv_no).performClick();
            // Waits the same 5000 ms (plus ShellHost's 600) as enter does, so a start screen that
            // would still hand over has done so before the checks below.
            ShellHost.settle(2000 + 3000);
            assertTrue(start.isFinishing());
            assertFalse(SpUtils.getIsClickXy());
            assertNull(host.nextStarted());
        }
    }

    @Test
    public void tappingTheStartAdOpensItsTarget() {
        try (ShellHost host = new ShellHost().agreed()) {
            StartActivity start = host.launch(null);
            // The ad container shows only once the ad file is saved and the 2000 ms of logo time
            // have run. The tap saves the target, and MainActivity then opens online course 3 and
            // clears the saved target.
            Backend.await(() -> !SpUtils.readString(SpType.START_AD_FILE).isEmpty());
            ShellHost.settle(2000);
            View ad = start.findViewById(R.id.ll_ad_container);
            assertEquals(View.VISIBLE, ad.getVisibility());
            ad.performClick();
            assertEquals("live-3", SpUtils.readString(SpType.START_AD_TARGET));

            MainActivity main = (MainActivity) host.follow();
            OnlineCourseDetailDelegate course = (OnlineCourseDetailDelegate) ShellHost.top(main);
            assertEquals(3, arg(course));
            assertEquals("", SpUtils.readString(SpType.START_AD_TARGET));
        }
    }

    @Test
    public void aWebLinkOpensThePageItNames() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            // Type 2 with id 3 puts online course 3 on top of MainActivity.
            MainActivity main = host.enter(host.launch(Uri.parse("cylaviateacher://open?type=2&id=3")));
            assertEquals(OnlineCourseDetailDelegate.class, ShellHost.top(main).getClass());
            assertEquals(3, arg(ShellHost.top(main)));
        }
    }

    @Test
    public void aLinkOfAnUnknownTypeOpensNothing() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            // Type 5 names no page, so MainDelegate stays on top.
            MainActivity main = host.enter(host.launch(Uri.parse("cylaviateacher://open?type=5&id=3")));
            assertEquals(MainDelegate.class, ShellHost.top(main).getClass());
        }
    }

    @Test
    public void aLinkWhoseTypeIsNoNumberOpensNothing() {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            // A type that is not a number does not stop the start; the main screen still opens
            // with MainDelegate on top.
            MainActivity main = host.enter(host.launch(Uri.parse("cylaviateacher://open?type=abc&id=3")));
            assertEquals(MainDelegate.class, ShellHost.top(main).getClass());
        }
    }

    @Test
    public void aTappedPushOpensTheAppAtItsPage() throws Exception {
        try (ShellHost host = new ShellHost().agreed().loggedIn(true)) {
            UMessage message = new UMessage();
            // The push's extras are strings. launchApp starts StartActivity, which follow builds,
            // and its hand-over opens offline course 7.
            message.extra.put("id", "7");
            message.extra.put("type", "3");
            awaitPushHandler(host).launchApp(host.app, message);

            MainActivity main = host.enter((StartActivity) host.follow());
            assertEquals(OfflineCourseDetailDelegate.class, ShellHost.top(main).getClass());
            assertEquals(7, arg(ShellHost.top(main)));
        }
    }
}
