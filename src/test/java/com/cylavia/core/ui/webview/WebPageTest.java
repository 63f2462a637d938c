/*
 * Tests the in-app web screen EasyWebActivity. open starts the screen through startAction from a
 * plain caller activity and checks that the intent targets EasyWebActivity. It then builds the
 * activity from that same intent, so the url and title arrive as the app passes them. One test
 * checks the shown title, the loaded URL, JavaScript and the back button. The other drives a file
 * input through the album option and checks the picked URI reaches the page's callback.
 */
package com.cylavia.core.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.TextView;

import com.cylavia.core.Backend;
import com.cylavia.core.R;
import com.cylavia.core.address.Address;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.atomic.AtomicReference;

/** C1: an in-app web page, and a file the page asks for, picked from the album. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private ActivityController<EasyWebActivity> open(String url, String title) {
        // Starts the test backend before any page loads, so a URL that points at it can be
        // answered.
        Backend.get();
        // started from a screen, as the agreement and privacy links do
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        EasyWebActivity.Companion.startAction(caller, url, title);
        Intent started = shadowOf(caller).getNextStartedActivity();
        assertEquals(EasyWebActivity.class.getName(), started.getComponent().getClassName());
        // Building the activity from the captured intent, rather than a fresh one, keeps the
        // extras that startAction put in.
        return Robolectric.buildActivity(EasyWebActivity.class, started).setup();
    }

    @Test
    public void pageOpensWithItsTitleAndUrl() {
        String url = Address.TeacherAddress.URL_USER_AGREEMENT;
        try (ActivityController<EasyWebActivity> controller = open(url, "用户协议")) {
            Activity page = controller.get();
            assertEquals("用户协议", ((TextView) page.findViewById(R.id.tv_title)).getText().toString());
            WebView web = page.findViewById(R.id.wb_content);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            assertTrue(web.getSettings().getJavaScriptEnabled());

            page.findViewById(R.id.iv_back).performClick();
            // The back button finishes the screen.
            assertTrue(page.isFinishing());
        }
    }

    @Test
    public void fileInputGetsThePictureChosenFromTheAlbum() {
        try (ActivityController<EasyWebActivity> controller = open(Address.TeacherAddress.URL_USER_AGREEMENT, "")) {
            EasyWebActivity page = controller.get();
            WebView web = page.findViewById(R.id.wb_content);
            AtomicReference<Uri[]> chosen = new AtomicReference<>();
            ValueCallback<Uri[]> callback = chosen::set;
            // Calls the WebView's chrome client directly, as the page does for a file input. The
            // chooser params are null because the screen's behaviour here does not depend on them.
            shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, null);

            ShadowDialog.getLatestDialog().findViewById(R.id.tv_view_album).performClick();
            // Choosing the album starts a chooser activity for a result, and the test reads that
            // request from the shadow.
            Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());

            Uri picture = Uri.parse("content://media/external/images/media/7");
            // The result is matched to the chooser request and carries the picture URI as its
            // data. Idling then lets it reach the callback.
            shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picture));
            shadowOf(Looper.getMainLooper()).idle();
            assertNotNull(chosen.get());
            // The callback receives an array whose first entry is the picked URI.
            assertEquals(picture, chosen.get()[0]);
        }
    }
}
