package com.cylavia.core;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import server.BackendStandIn;

/** The backend stand-in for the tests, started once, and a wait for its answers. */
public final class Backend {
    private static BackendStandIn standIn;

    public static synchronized BackendStandIn get() {
        if (standIn == null) {
            try {
                standIn = BackendStandIn.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return standIn;
    }

    /** Runs the main looper until the condition holds (answers arrive on other threads). */
    public static void await(BooleanSupplier done) {
        long end = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            if (System.nanoTime() > end) throw new AssertionError("timed out waiting for the backend");
            LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5));
        }
    }
}
