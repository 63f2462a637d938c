package com.cylavia.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.cylavia.core.Backend;
import com.cylavia.core.utils.storage.CacheUtils;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.cylavia.login.utils.IntentUtils;

import org.greenrobot.eventbus.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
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
        EventBus.getDefault().removeAllStickyEvents();
        shadowOf(app).clearNextStartedActivities();
        // a new local broadcast manager on this test's application (the app's receivers start
        // activities from its context), not the one an earlier test left
        try {
            Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** A user who accepted the agreement on an earlier start. */
    public ShellHost agreed() {
        SpUtils.putIsClickXy(true);
        return this;
    }

    /** A user who logged in earlier (the login data's user), with an intent chosen or not. */
    public ShellHost loggedIn(boolean withIntent) {
        SpUtils.saveUserId(1001);
        if (withIntent) {
            IntentUtils.INSTANCE.saveIntentAreaId(1);
        } else {
            CacheUtils.get().remove("USER_INTENT_AREA_ID-1001");
        }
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

    /**
     * The start screen, once its fetches of the start image and ad have been saved, through its
     * logo and ad time to the activity it hands over to (MainActivity).
     */
    public MainActivity enter(StartActivity start) {
        Backend.await(() -> !SpUtils.readString(SpType.START_IMAGE_FILE).isEmpty()
                && !SpUtils.readString(SpType.START_AD_FILE).isEmpty());
        settle(2000 + 3000);
        if (!start.isFinishing()) throw new AssertionError("the start screen did not hand over");
        return (MainActivity) follow();
    }

    /** The launcher on an agreed install, through to MainActivity. */
    public MainActivity home() {
        return enter(launch(null));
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
        // the agreement answered here would let App's waiting set-up of later tests run in them
        SpUtils.clear();
        EventBus.getDefault().removeAllStickyEvents();
    }
}
