package com.cylavia.teacher;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cylavia.core.Backend;
import com.cylavia.core.address.Address;
import com.cylavia.core.ui.webview.EasyWebActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The start: the backend stand-in, then the app under Robolectric from the manifest's launcher,
 * printing each screen's texts and saving it as a PNG under target/. Not named *Test: AppMain
 * runs it. Until the shell (com.cylavia.teacher) joins the build, the launcher is not there, and
 * the start opens the in-app web page with the user agreement instead.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in on 127.0.0.1:" + Backend.get().port());
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> cls;
        try {
            cls = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        } catch (ClassNotFoundException notYetInTheBuild) {
            System.out.println("launcher " + launch.getComponent().getClassName() + " is not in the build yet");
            cls = EasyWebActivity.class;
            launch = new Intent(app, cls).putExtra("url", Address.TeacherAddress.URL_USER_AGREEMENT)
                    .putExtra("title", "用户协议");
        }
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        save(activity, "start-1");
    }

    private static void save(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        System.out.println("screen " + activity.getClass().getName() + ":");
        dump(decor);
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        File out = new File(System.getProperty("screenshot.dir", "target"), name + ".png");
        out.getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }

    private static void dump(View v) {
        if (v instanceof TextView && v.isShown()) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i));
        }
    }
}
