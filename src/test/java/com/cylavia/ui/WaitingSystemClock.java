package com.cylavia.ui;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowPausedSystemClock;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

/**
 * Robolectric's paused clock makes SystemClock.sleep move the clock on at once, on any thread.
 * The app's CountDownTimer paces a background thread with that sleep, so under Robolectric it
 * would tick without pause and run the clock away. Here a sleep on a background thread waits, as
 * on a device, until the clock has moved on by that much (the test moves it); a sleep begun
 * in an earlier test never ends, so a timer that its screen left running stays out of later ones. On the main thread it still moves
 * the clock on.
 */
@Implements(value = SystemClock.class, isInAndroidSdk = false)
public class WaitingSystemClock extends ShadowPausedSystemClock {

    @Implementation
    protected static void sleep(long millis) {
        if (Looper.getMainLooper().isCurrentThread()) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
            return;
        }
        // The field is read, not getApplication(): between tests that would create the next test's
        // application on this thread.
        Application test = RuntimeEnvironment.application;
        long start = SystemClock.uptimeMillis();
        while (SystemClock.uptimeMillis() < start + millis) {
            if (RuntimeEnvironment.application != test) {
                LockSupport.park();
            } else {
                LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(2));
            }
        }
    }
}
