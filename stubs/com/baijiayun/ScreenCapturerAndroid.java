package com.baijiayun;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Build;
import android.util.Log;

/**
 * Stand-in for the live SDK's ScreenCapturerAndroid (com.baijiayun): written from this app's calls.
 * Plain: while it captures, it runs the app's foreground service of type mediaProjection (needed
 * from Android Q on) and holds the projection that the consent result grants; it renders no frames.
 */
public class ScreenCapturerAndroid {
    private static final String TAG = "ScreenCapturerAndroid";

    private final Intent permissionResultData;
    private final MediaProjection.Callback projectionCallback;
    private SurfaceTextureHelper surfaceTextureHelper;
    private Context context;
    private CapturerObserver capturerObserver;
    private MediaProjection mediaProjection;
    private Intent serviceIntent;

    public ScreenCapturerAndroid(Intent permissionResultData, MediaProjection.Callback projectionCallback) {
        this.permissionResultData = permissionResultData;
        this.projectionCallback = projectionCallback;
    }

    public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
        this.surfaceTextureHelper = surfaceTextureHelper;
        this.context = context;
        this.capturerObserver = capturerObserver;
    }

    /**
     * Width and height only reach the log in this stub, unlike WebRTC's ScreenCapturerAndroid,
     * which creates its virtual display at that size and then sends frames.
     */
    public synchronized void startCapture(int width, int height, int fps) {
        if (serviceIntent == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            serviceIntent = mediaProjectionService();
            if (serviceIntent != null) {
                context.startForegroundService(serviceIntent);
            }
        }
        if (mediaProjection == null) {
            MediaProjectionManager manager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
            mediaProjection = manager.getMediaProjection(Activity.RESULT_OK, permissionResultData);
            if (mediaProjection != null) {
                mediaProjection.registerCallback(projectionCallback, surfaceTextureHelper.getHandler());
            }
        }
        final boolean success = mediaProjection != null;
        Log.i(TAG, "startCapture " + width + "x" + height + "@" + fps + ", projection: " + success);
        surfaceTextureHelper.getHandler().post(new Runnable() {
            @Override
            public void run() {
                capturerObserver.onCapturerStarted(success);
            }
        });
    }

    public synchronized void stopCapture() {
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (serviceIntent != null) {
            context.stopService(serviceIntent);
            serviceIntent = null;
        }
        surfaceTextureHelper.getHandler().post(new Runnable() {
            @Override
            public void run() {
                capturerObserver.onCapturerStopped();
            }
        });
    }

    public void enableScreenStream(boolean enable) {
        Log.i(TAG, "screen stream " + (enable ? "on" : "off"));
    }

    /** The service the app declares with foregroundServiceType mediaProjection, or null. */
    private Intent mediaProjectionService() {
        try {
            ServiceInfo[] services = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SERVICES).services;
            if (services != null) {
                for (ServiceInfo service : services) {
                    if ((service.getForegroundServiceType() & ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION) != 0) {
                        return new Intent().setClassName(context.getPackageName(), service.name);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "no package info", e);
        }
        return null;
    }
}
