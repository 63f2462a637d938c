package com.cylavia.teacher;

import androidx.core.content.FileProvider;

import com.cylavia.core.app.Core;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * The tests' application: the app's own App, with the test-server switch set first, as a tester
 * sets it in the app's preferences before the start. Each test is a fresh install in folders of
 * its own, so FileProvider forgets the folders of the test before.
 */
public class ShellTestApp extends App {
    @Override
    public void onCreate() {
        // SpUtils holds the preferences of the first test's app for the whole run: each test
        // starts from none but the test-server switch
        Core.init(this).Configure();
        SpUtils.clear();
        SpUtils.save(SpType.CHANGE_TEST_SERVER, true);
        try {
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}
