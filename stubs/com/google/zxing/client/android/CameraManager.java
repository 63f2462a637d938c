package com.google.zxing.client.android;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Stand-in for the camera manager of the zxing scanner library (com.google.zxing.client.android):
 * written from this app's calls. Opens the back camera on the preview surface, hands out one
 * preview frame at a time, and knows the square in the middle of the preview where codes are read.
 */
public final class CameraManager {
    private Camera camera;
    private Rect framingRect;

    synchronized void open(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        }
    }

    synchronized void close() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    synchronized Camera.Size previewSize() {
        return camera.getParameters().getPreviewSize();
    }

    /** The next preview frame goes to the callback (NV21 data, the preview size). */
    synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(callback);
        }
    }

    /** The scan square, 5/8 of the view's shorter side, centred in a view of that size. */
    Rect getFramingRect(int width, int height) {
        int side = Math.min(width, height) * 5 / 8;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        framingRect = new Rect(left, top, left + side, top + side);
        return framingRect;
    }
}
