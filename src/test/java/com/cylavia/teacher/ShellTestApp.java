package com.cylavia.teacher;

import android.os.Looper;

import androidx.core.content.FileProvider;

import com.cylavia.core.app.Core;
import com.cylavia.core.utils.storage.SpType;
import com.cylavia.core.utils.storage.SpUtils;
import com.lzy.okgo.OkGo;
import com.readystatesoftware.chuck.internal.data.ChuckContentProvider;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Map;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The tests' application: the app's own App, with the test-server switch set first, as a tester
 * sets it in the app's preferences before the start. Each test is a fresh install in folders of
 * its own, so FileProvider forgets the folders of the test before. The app's fixed https addresses
 * (image uploads, HOST_JW) reach the backend stand-in as http, as the rest do: the stand-in is a
 * plain HTTP proxy. Android installs the manifest's content providers before the application's
 * onCreate; Robolectric does not, so Chuck's store is installed here, as the host would.
 */
public class ShellTestApp extends App {
    static final Interceptor HTTPS_AS_HTTP = chain -> {
        Request request = chain.request();
        if (request.url().isHttps()) {
            request = request.newBuilder().url(request.url().newBuilder().scheme("http").build()).build();
        }
        return chain.proceed(request);
    };

    /** Gives the app's own OkGo client the rewrite, unless it has it already. */
    static boolean routeToStandIn() {
        OkHttpClient client = OkGo.getInstance().getOkHttpClient();
        if (!client.interceptors().contains(HTTPS_AS_HTTP)) {
            OkGo.getInstance().setOkHttpClient(client.newBuilder().addInterceptor(HTTPS_AS_HTTP).build());
        }
        return true;
    }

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
        Robolectric.setupContentProvider(ChuckContentProvider.class, getPackageName() + ".chuck.provider");
        super.onCreate();
        routeToStandIn();
        // the app builds a new client at each login change (MainDelegate, the login screens): each
        // gets the rewrite as soon as the main thread is idle again
        Looper.myQueue().addIdleHandler(ShellTestApp::routeToStandIn);
    }
}
