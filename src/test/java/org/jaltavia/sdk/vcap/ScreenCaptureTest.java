/*
 * Exercises BRTCScreenCaptureWrapper's start path under Robolectric. start() builds a wrapper
 * whose listener appends event names to a list, then asks it to start capturing. answerConsent
 * plays the assistant activity the wrapper launches, answers its media projection request and
 * checks that it finishes. With consent, the service BRTCScreenMediaService must be started with
 * its foreground notification and a started event, and stopCapture must stop that service. A
 * refusal must be reported as an error, followed only by the user's stop.
 */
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

/** Screen capture asks for consent in its assistant activity, then runs the media service until stopped. */
@RunWith(RobolectricTestRunner.class)
public class ScreenCaptureTest {

    /** A wrapper whose events are kept in order, asked to start. */
    private static BRTCScreenCaptureWrapper start(Application app, List<String> events) {
        BRTCScreenCaptureWrapper wrapper = new BRTCScreenCaptureWrapper(app);
        wrapper.setScreenCapturerEventListener(new BRTCScreenCaptureWrapper.ScreenCapturerEventListener() {
            @Override
            public void onScreenCaptureStarted() {
                events.add("started");
            }

            @Override
            public void onScreenCaptureStoped(BRTCScreenCaptureWrapper.ScreenStopReason reason) {
                // Enum names are recorded, so the expected strings are constant names such as
                // STOP_BY_USER or MEDIA_PROJECTION_PERMISSION_DENIED.
                events.add(reason.name());
            }

            @Override
            public void onScreenCaptureError(BRTCScreenCaptureWrapper.ScreenShareErrorCode code, String errorMessage) {
                events.add(code.name());
            }
        });
        // Consent has not been given at this point, and in the refused test no started event ever
        // follows this call.
        wrapper.startCapture(1280, 720, 15);
        return wrapper;
    }

    /** The user's answer to the system's consent, which the assistant activity asks for. */
    private static void answerConsent(ShadowApplication shadowApp, int resultCode) {
        // Waits until the assistant's start is recorded, then takes its intent off the queue, so
        // the activity is built from the very intent the wrapper sent.
        Backend.await(() -> shadowApp.peekNextStartedActivity() != null);
        Intent assistant = shadowApp.getNextStartedActivity();
        // Closing the controller at the end of the try block tears the assistant activity down
        // after the checks.
        try (ActivityController<BRTCScreenCaptureWrapper.ScreenCaptureAssistantActivity> controller =
                     Robolectric.buildActivity(BRTCScreenCaptureWrapper.ScreenCaptureAssistantActivity.class, assistant).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // The assistant must have asked for a result under MEDIA_PROJECTION_REQUEST_CODE;
            // receiveResult delivers the answer to that request with an empty data intent.
            ShadowActivity.IntentForResult consent = shadowOf(controller.get()).getNextStartedActivityForResult();
            assertEquals(BRTCScreenCaptureWrapper.MEDIA_PROJECTION_REQUEST_CODE, consent.requestCode);
            shadowOf(controller.get()).receiveResult(consent.intent, resultCode, new Intent());
            // The assistant finishes after either answer, OK or cancelled.
            assertTrue(controller.get().isFinishing());
        }
    }

    @Test
    public void consentStartsTheForegroundServiceAndStopEndsIt() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // A copy-on-write list lets the test read events while the listener may be adding them
        // from another thread.
        List<String> events = new CopyOnWriteArrayList<>();
        BRTCScreenCaptureWrapper wrapper = start(app, events);
        answerConsent(shadowApp, Activity.RESULT_OK);

        Backend.await(() -> shadowApp.peekNextStartedService() != null);
        Intent service = shadowApp.getNextStartedService();
        assertEquals(BRTCScreenMediaService.class.getName(), service.getComponent().getClassName());
        // Robolectric only records a started service, so the test builds it from that intent; only
        // create() runs, so the foreground notification checked next comes from creating the
        // service.
        BRTCScreenMediaService mediaService = Robolectric.buildService(BRTCScreenMediaService.class, service).create().get();
        assertEquals("屏幕共享进行中", shadowOf(shadowOf(mediaService).getLastForegroundNotification()).getContentTitle());
        Backend.await(() -> events.contains("started"));
        assertTrue(wrapper.isEnabled());

        wrapper.stopCapture();
        AtomicReference<Intent> stopped = new AtomicReference<>();
        // getNextStoppedService removes the intent it returns, so the first non-null one is kept
        // in stopped rather than lost on a later check.
        Backend.await(() -> {
            if (stopped.get() == null) stopped.set(shadowApp.getNextStoppedService());
            return stopped.get() != null;
        });
        assertEquals(BRTCScreenMediaService.class.getName(), stopped.get().getComponent().getClassName());
        // The exact list proves the user's stop came after started and that no error was reported
        // in between.
        assertEquals("[started, STOP_BY_USER]", events.toString());
        wrapper.destroy();
    }

    @Test
    public void refusedConsentReportsTheErrorAndNoStart() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new CopyOnWriteArrayList<>();
        BRTCScreenCaptureWrapper wrapper = start(app, events);
        answerConsent(shadowOf(app), Activity.RESULT_CANCELED);
        // The first event must be the refusal; waiting for it keeps the order in the final check
        // fixed.
        Backend.await(() -> !events.isEmpty());
        // the capture thread takes the stop after it has handled the refusal
        wrapper.stopCapture();
        Backend.await(() -> events.contains("STOP_BY_USER"));
        // started is absent: refusing consent led to no capture start.
        assertEquals("[MEDIA_PROJECTION_PERMISSION_DENIED, STOP_BY_USER]", events.toString());
        wrapper.destroy();
    }
}
