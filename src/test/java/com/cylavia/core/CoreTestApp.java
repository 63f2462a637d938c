package com.cylavia.core;

import android.app.Application;

import com.cylavia.core.app.Core;
import com.cylavia.core.ui.picker.GlideImageLoader;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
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
        Core.init(this).Configure();
        // SpUtils holds the preferences of the first test's app for the whole run: each test
        // starts from none but the test-server switch
        SpUtils.clear();
        SpUtils.save(SpType.CHANGE_TEST_SERVER, true);
        cpm.nzh.common.app.App.INSTANCE.setMApplication(this);
        OkGo.getInstance().init(this);
        ImagePicker.getInstance().setImageLoader(new GlideImageLoader());
    }
}
