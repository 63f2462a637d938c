package com.cylavia.core;

import android.app.Application;
import android.preference.PreferenceManager;

import com.cylavia.core.app.Core;
import com.cylavia.core.ui.picker.GlideImageLoader;
import com.cylavia.core.utils.storage.SpType;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.okgo.OkGo;

/**
 * The core part of the app's own App.onCreate (com.cylavia.teacher.App joins with the shell), with
 * the test-server switch set first, as a tester sets it before the start.
 */
public class CoreTestApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        PreferenceManager.getDefaultSharedPreferences(this).edit()
                .putBoolean(SpType.CHANGE_TEST_SERVER.name(), true).commit();
        Core.init(this).Configure();
        cpm.nzh.common.app.App.INSTANCE.setMApplication(this);
        OkGo.getInstance().init(this);
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
    }
}
