package com.cylavia.player;

import com.baijiayun.BJYPlayerSDK;
import com.baijiayun.livecore.LiveSDK;
import com.cylavia.core.CoreTestApp;
import com.cylavia.core.download.Down;

/**
 * The part of the app's own App.onCreate that the player needs besides core's: the download
 * module's application, and the BJY SDKs set up as App.initCCLive sets them.
 */
public class PlayerTestApp extends CoreTestApp {
    @Override
    public void onCreate() {
        super.onCreate();
        Down.Companion.setMApplication(this);
        new BJYPlayerSDK.Builder(this).setDevelopMode(true).setCustomDomain("YOUR_CUSTOM_DOMAIN").setEncrypt(true).build();
        LiveSDK.customEnvironmentPrefix = "YOUR_CUSTOM_DOMAIN";
        LiveSDK.init(this);
    }
}
