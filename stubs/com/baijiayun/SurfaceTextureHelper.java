package com.baijiayun;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * Stand-in for the live SDK's SurfaceTextureHelper (com.baijiayun): written from this app's calls.
 * Plain: the thread that a capturer reports on (no frames, no GL).
 */
public class SurfaceTextureHelper {
    private final HandlerThread thread;
    private final Handler handler;

    private SurfaceTextureHelper(String threadName) {
        thread = new HandlerThread(threadName);
        thread.start();
        handler = new Handler(thread.getLooper());
    }

    public static SurfaceTextureHelper create(String threadName) {
        return new SurfaceTextureHelper(threadName);
    }

    public Handler getHandler() {
        return handler;
    }

    public void dispose() {
        thread.quitSafely();
    }
}
