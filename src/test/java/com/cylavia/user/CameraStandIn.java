package com.cylavia.user;

import android.graphics.Bitmap;
import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;

/**
 * Stand-in for the device camera (android.hardware.Camera) that the ID-card screen drives through
 * core.ui.CustomImageCameraView: Robolectric's camera, whose parameters also list the video sizes
 * and focus modes that a real one reports, and whose picture is a real JPEG of the picture size
 * set (a plain grey card).
 */
@Implements(Camera.class)
public class CameraStandIn extends ShadowCamera {

    @Implementation
    @Override
    protected Camera.Parameters getParameters() {
        Camera.Parameters parameters = super.getParameters();
        if (parameters.get("video-size-values") == null) {
            parameters.set("video-size-values", "640x480,800x600");
            parameters.set("focus-mode-values", Camera.Parameters.FOCUS_MODE_AUTO);
        }
        return parameters;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
        Camera.Size size = getParameters().getPictureSize();
        Bitmap picture = Bitmap.createBitmap(size.width, size.height, Bitmap.Config.ARGB_8888);
        picture.eraseColor(0xFFDDDDDD);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
        if (shutter != null) shutter.onShutter();
        if (jpeg != null) jpeg.onPictureTaken(out.toByteArray(), null);
    }
}
