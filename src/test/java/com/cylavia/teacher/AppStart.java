/*
 * Walks the app from a first launch to the first tab in one test, saving each screen in order. A
 * ShellHost launches the start activity, and the flow accepts the agreement and waits for the
 * start ad to load. It then follows to MainActivity, waits for the update dialog, opens phone
 * login, accepts the privacy terms and fills the form. Finally it picks intent rows and an area
 * and waits for the practice tab's pager to fill. until drives the main looper in 100 ms steps for
 * up to 30 s of real time; tap lays a list out until its row exists; save numbers screens through
 * the screen field.
 */
package com.cylavia.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cylavia.core.Backend;
import com.cylavia.core.ui.CustomUpdateDialog;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.ui.choose_intent.ChooseIntentAreaDelegate;
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate;
import com.cylavia.login.ui.login.LoginDelegate;
import com.cylavia.login.ui.phone_login.PhoneLoginPasswordFragment;
import com.cylavia.login.utils.UserLoginRegDialog;
import com.cylavia.ui.WaitingSystemClock;
import com.cylavia.ui.practice_root.PracticeDelegate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The start: the backend stand-in, then the app under Robolectric from the manifest's launcher on
 * a fresh install (with the test-server switch a tester sets), as a user goes: the agreement, the
 * start ad, the main screen's login, the exam intent, and MainActivity's first tab. Each screen's
 * texts are printed and the screen is saved as target/start-N.png. Not named *Test: AppMain runs it.
 * Background sleeps wait for the clock as on a device, so the practice banner's timer can't run it
 * away.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = WaitingSystemClock.class)
public class AppStart {
    /**
     * Counts saved screens over the test, so file names start-1.png, start-2.png and so on follow
     * the order of save calls.
     */
    private int screen;

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in on 127.0.0.1:" + Backend.get().port());
        try (ShellHost host = new ShellHost()) {
            StartActivity start = host.launch(null);
            // The agreement dialog is expected to be showing as soon as launch returns, before any
            // idling.
            Dialog agreement = ShadowDialog.getLatestDialog();
            save("StartActivity: the agreement", agreement.getWindow().getDecorView());
            agreement.findViewById(R.id.button_yes).performClick();

            // Waits until the ad entry in START_AD_FILE is non-empty, then settles 2 s and polls
            // until iv_ad has a drawable before saving.
            Backend.await(() -> !SpUtils.readString(SpType.START_AD_FILE).isEmpty());
            ShellHost.settle(2000);
            until(() -> ((ImageView) start.findViewById(R.id.iv_ad)).getDrawable() != null);
            save("StartActivity: the start ad", start.getWindow().getDecorView());

            // Another 3 s lets the start screen move on. follow returns the next activity, which
            // is cast to MainActivity.
            ShellHost.settle(3000);
            MainActivity main = (MainActivity) host.follow();
            // The version-check dialog must be found showing before the login screen under it is
            // read.
            save("MainActivity: the version check", awaitUpdateOffer().getWindow().getDecorView());
            LoginDelegate login = (LoginDelegate) ShellHost.top(main);
            save("MainActivity: the login", main.getWindow().getDecorView());

            login.getContentView().findViewById(R.id.tv_phone_login).performClick();
            until(() -> ShadowDialog.getLatestDialog() instanceof UserLoginRegDialog);
            save("MainActivity: the login's privacy terms", ShadowDialog.getLatestDialog().getWindow().getDecorView());
            ShadowDialog.getLatestDialog().findViewById(R.id.button_yes).performClick();
            // The password form is found among the child fragments of the delegate on top.
            View form = child((Fragment) ShellHost.top(main), PhoneLoginPasswordFragment.class).getContentView();
            ((EditText) form.findViewById(R.id.et_username)).setText("13800138000");
            ((EditText) form.findViewById(R.id.et_password)).setText("abc123");
            ((CompoundButton) form.findViewById(R.id.check_xy)).setChecked(true);
            save("MainActivity: the phone login", main.getWindow().getDecorView());
            form.findViewById(R.id.tv_login).performClick();

            until(() -> ShellHost.top(main) instanceof ChooseIntentManageDelegate);
            View intent = ((ChooseIntentManageDelegate) ShellHost.top(main)).getContentView();
            // Waits for the first list to have items before any row is tapped.
            until(() -> count(intent, R.id.rv_type_1) > 0);
            tap(intent, R.id.rv_type_1, 0);
            tap(intent, R.id.rv_type_2, 0);
            // Picks rows 0, 0 and 1 of the three lists, one row per list.
            tap(intent, R.id.rv_type_3, 1);
            save("MainActivity: the exam intent", main.getWindow().getDecorView());
            intent.findViewById(R.id.tv_next).performClick();
            until(() -> ShellHost.top(main) instanceof ChooseIntentAreaDelegate);
            View area = ((ChooseIntentAreaDelegate) ShellHost.top(main)).getContentView();
            tap(area, R.id.rv_areas, 1);
            save("MainActivity: the exam area", main.getWindow().getDecorView());
            area.findViewById(R.id.tv_next).performClick();

            until(() -> ShellHost.top(main) instanceof MainDelegate);
            // Reaches the practice tab through MainShellTest's helpers. A pager adapter with at
            // least one page marks the tab as loaded.
            PracticeDelegate practice = MainShellTest.tab(MainShellTest.shell(main), PracticeDelegate.class);
            until(() -> {
                ViewPager pages = practice.getContentView().findViewById(R.id.vp_practice);
                return pages.getAdapter() != null && pages.getAdapter().getCount() > 0;
            });
            ShellHost.settle(1000);
            save("MainActivity: the first tab", main.getWindow().getDecorView());
        }
    }

    /** Runs the main looper (its clock too) until the condition holds: the screens post delays. */
    static void until(BooleanSupplier done) {
        // The 30 s limit is real time, independent of the looper's clock that each round moves.
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(30);
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > end) throw new AssertionError("the app did not get there");
            // Each round runs everything due in the next 100 ms of looper time, then parks 5 ms of
            // real time so other threads can post their results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5));
        }
    }

    private static Dialog awaitUpdateOffer() {
        // A one-element array lets the lambda hand its find back to the method.
        Dialog[] offer = new Dialog[1];
        until(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                // All shown dialogs are scanned, not only the latest, since another dialog may
                // come after the update dialog. The last showing match wins.
                if (dialog instanceof CustomUpdateDialog && dialog.isShowing()) offer[0] = dialog;
            }
            return offer[0] != null;
        });
        return offer[0];
    }

    private static <T extends Fragment> T child(Fragment parent, Class<T> type) {
        for (Fragment fragment : parent.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return type.cast(fragment);
        }
        // Fails the test when the parent has no child fragment of that type.
        throw new AssertionError("no " + type.getSimpleName());
    }

    private static int count(View page, int list) {
        RecyclerView.Adapter<?> adapter = ((RecyclerView) page.findViewById(list)).getAdapter();
        // Reports 0 while no adapter is set, so a waiting until keeps looping.
        return adapter == null ? 0 : adapter.getItemCount();
    }

    /** Taps a row of a list, once it has laid its rows out. */
    private static void tap(View page, int list, int position) {
        RecyclerView rows = page.findViewById(list);
        until(() -> {
            // Measures at exactly 1080 px wide and up to 4000 px tall, then lays out. This repeats
            // each round until a holder exists for the position.
            rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
            rows.layout(0, 0, rows.getMeasuredWidth(), rows.getMeasuredHeight());
            return rows.findViewHolderForAdapterPosition(position) != null;
        });
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        ShellHost.settle(0);
    }

    private void save(String what, View view) throws Exception {
        screen++;
        System.out.println("screen " + screen + ", " + what + ":");
        dump(view);
        // The directory comes from the screenshot.dir property and defaults to target. For
        // example, the third save writes target/start-3.png.
        File out = new File(System.getProperty("screenshot.dir", "target"), "start-" + screen + ".png");
        png(view, out);
        System.out.println("  saved as " + out.getAbsolutePath());
    }

    /** Draws the view as it shows into a PNG file. */
    static void png(View view, File out) throws Exception {
        // The bitmap takes the view's laid-out size. A width or height of 0 makes createBitmap
        // throw.
        Bitmap bmp = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bmp));
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
    }

    private static void dump(View v) {
        // Prints only shown, non-empty texts, so hidden views and blank labels are skipped.
        // Recursion visits children in index order.
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }
}
