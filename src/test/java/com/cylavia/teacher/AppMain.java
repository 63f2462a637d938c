package com.cylavia.teacher;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/** The start: a plain main() that runs AppStart under Robolectric through JUnitCore. */
public final class AppMain {
    public static void main(String[] args) {
        // same as surefire's argLine, in case the launcher did not pass it
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        Result r = new JUnitCore().run(AppStart.class);
        for (Failure f : r.getFailures()) {
            System.err.println(f.getTestHeader() + ": " + f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "app started OK" : "app start FAILED");
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
