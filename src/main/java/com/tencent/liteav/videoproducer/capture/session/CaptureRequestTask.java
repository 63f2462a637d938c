/*
 * Bundles a capture request with its session so that applying them to a session callback can be
 * queued as a Runnable and done later.
 */
package com.tencent.liteav.videoproducer.capture.session;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

/**
 * Deferred task that passes a capture request and its session back to the owning callback.
 */
final class CaptureRequestTask implements Runnable {
    private final CameraSessionController.CaptureSessionCallback owner;
    private final CaptureRequest request;
    private final CameraCaptureSession session;

    private CaptureRequestTask(CameraSessionController.CaptureSessionCallback owner, CaptureRequest request, CameraCaptureSession session) {
        this.owner = owner;
        this.request = request;
        this.session = session;
    }

    /**
     * Nothing is applied until the returned Runnable runs.
     */
    public static Runnable create(CameraSessionController.CaptureSessionCallback owner, CaptureRequest request, CameraCaptureSession session) {
        return new CaptureRequestTask(owner, request, session);
    }

    @Override
    public final void run() {
        // Each run passes the same stored request and session to the owner again.
        this.owner.applyCaptureRequest(this.request, this.session);
    }
}
