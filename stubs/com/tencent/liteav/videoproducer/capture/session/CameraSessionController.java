package com.tencent.liteav.videoproducer.capture.session;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;
import android.util.Log;

/**
 * Stand-in for LiteAV's CameraSessionController (com.tencent.liteav): written from this app's
 * calls. Its session callback applies a capture request as the session's repeating request.
 */
public class CameraSessionController {
    private static final String TAG = "CameraSessionController";

    public static class CaptureSessionCallback {

        void applyCaptureRequest(CaptureRequest request, CameraCaptureSession session) {
            try {
                session.setRepeatingRequest(request, null, null);
            } catch (CameraAccessException | IllegalStateException e) {
                Log.e(TAG, "applyCaptureRequest failed", e);
            }
        }
    }
}
