package com.cylavia.player;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.cylavia.core.CoreTestApp;
import com.cylavia.core.download.Down;
import com.cylavia.core.download.DownloadPath;

import java.io.File;

/**
 * The part of the app's own App.onCreate that the player needs besides core's: the download
 * module's application, and the BJY SDKs set up as App.initCCLive sets them.
 */
public class PlayerTestApp extends CoreTestApp {
    @Override
    public void onCreate() {
        super.onCreate();
        Down.Companion.setMApplication(this);
        // DownloadPath computes its folders once per process from the application; the tests share
        // one process, each with an application of its own: the handout cache follows this one
        DownloadPath.TEMP_COURSE_DOWNLOAD_PARENT_PATH = getCacheDir() + File.separator + "TeacherDownloadCache";
        DownloadPath.TEMP_COURSE_VOD_PAPER_DOWNLOAD_PATH = DownloadPath.TEMP_COURSE_DOWNLOAD_PARENT_PATH + File.separator + "VodPaper";
        new BJYPlayerSDK.Builder(this).setDevelopMode(true).setCustomDomain("YOUR_CUSTOM_DOMAIN").setEncrypt(true).build();
        LiveSDK.customEnvironmentPrefix = "YOUR_CUSTOM_DOMAIN";
        LiveSDK.init(this);
    }
}
