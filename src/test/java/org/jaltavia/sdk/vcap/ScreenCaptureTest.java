package org.jaltavia.sdk.vcap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.cylavia.core.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

/** O1: screen capture asks for consent in its assistant activity, then runs the media service until stopped. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    @Test
    public void consentStartsTheForegroundServiceAndStopEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        List<String> events = new CopyOnWriteArrayList<>();
        BRTCScreenCaptureWrapper wrapper = new BRTCScreenCaptureWrapper(app);
        wrapper.setScreenCapturerEventListener(new BRTCScreenCaptureWrapper.ScreenCapturerEventListener() {
            @Override
            public void onScreenCaptureStarted() {
                events.add("started");
            }

            @Override
            public void onScreenCaptureStoped(BRTCScreenCaptureWrapper.ScreenStopReason reason) {
                events.add(reason.name());
            }

            @Override
            public void onScreenCaptureError(BRTCScreenCaptureWrapper.ScreenShareErrorCode code, String errorMessage) {
                events.add(code.name());
            }
        });

        wrapper.startCapture(1280, 720, 15);
        Backend.await(() -> shadowApp.peekNextStartedActivity() != null);
        Intent assistant = shadowApp.getNextStartedActivity();
        try (ActivityController<BRTCScreenCaptureWrapper.ScreenCaptureAssistantActivity> controller =
                     Robolectric.buildActivity(BRTCScreenCaptureWrapper.ScreenCaptureAssistantActivity.class, assistant).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            ShadowActivity.IntentForResult consent = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertEquals(BRTCScreenCaptureWrapper.MEDIA_PROJECTION_REQUEST_CODE, consent.requestCode);
            shadowOf(controller.get()).receiveResult(consent.intent, Activity.RESULT_OK, new Intent());
            assertTrue(controller.get().isFinishing());
        }

        Backend.await(() -> shadowApp.peekNextStartedService() != null);
        Intent service = shadowApp.getNextStartedService();
        assertEquals(BRTCScreenMediaService.class.getName(), service.getComponent().getClassName());
        BRTCScreenMediaService mediaService = Robolectric.buildService(BRTCScreenMediaService.class, service).create().get();
        assertEquals("屏幕共享进行中", shadowOf(shadowOf(mediaService).getLastForegroundNotification()).getContentTitle());
        Backend.await(() -> events.contains("started"));
        assertTrue(wrapper.isEnabled());

        wrapper.stopCapture();
        AtomicReference<Intent> stopped = new AtomicReference<>();
        Backend.await(() -> {
            if (stopped.get() == null) stopped.set(shadowApp.getNextStoppedService());
            return stopped.get() != null;
        });
        assertEquals(BRTCScreenMediaService.class.getName(), stopped.get().getComponent().getClassName());
        assertEquals("[started, STOP_BY_USER]", events.toString());
        wrapper.destroy();
    }
}
