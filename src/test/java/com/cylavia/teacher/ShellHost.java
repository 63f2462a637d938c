package com.cylavia.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.cylavia.core.Backend;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.ISupportFragment;
import me.yokeyword.fragmentation.SupportHelper;

/**
 * Starts the app as the system does (its launcher, a link, an activity another one started),
 * on a fresh install that talks to the backend stand-in, and destroys every activity at the end.
 */
public final class ShellHost implements AutoCloseable {
    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();

    public ShellHost() {
        Backend.get();
        SpUtils.clear();
        SpUtils.save(SpType.CHANGE_TEST_SERVER, true);
        shadowOf(app).clearNextStartedActivities();
    }

    /** A user who accepted the agreement on an earlier start. */
    public ShellHost agreed() {
        SpUtils.putIsClickXy(true);
        return this;
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            started.add(controller);
            settle(0);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The launcher, as the home screen starts it; with a link, as a web page opens the app. */
    public StartActivity launch(Uri link) {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        if (link != null) {
            intent.setAction(Intent.ACTION_VIEW).setData(link);
        }
        return (StartActivity) start(intent);
    }

    /** Starts the activity that the app asked for last. */
    public Activity follow() {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null) throw new AssertionError("no activity was started");
        return start(next);
    }

    public Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** Runs the main looper for the given time, plus the short delays the screens post. */
    public static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis + 600));
    }

    public static ISupportFragment top(Activity activity) {
        return SupportHelper.getTopFragment(((FragmentActivity) activity).getSupportFragmentManager());
    }

    @Override
    public void close() {
        for (int i = started.size() - 1; i >= 0; i--) {
            started.get(i).close();
        }
        settle(0);
    }
}
