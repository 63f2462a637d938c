package com.cylavia.teacher;

import android.preference.PreferenceManager;

import com.cylavia.core.utils.storage.SpType;

/**
 * The tests' application: the app's own App, with the test-server switch set first, as a tester
 * sets it in the app's preferences before the start.
 */
public class ShellTestApp extends App {
    @Override
    public void onCreate() {
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(SpType.CHANGE_TEST_SERVER.name(), true).commit();
        super.onCreate();
    }
}
