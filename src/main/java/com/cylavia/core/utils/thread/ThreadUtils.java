package com.cylavia.core.utils.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * <b>功能描述：</b>线程切换工具<br>
 * Sub-thread work goes to a cached pool, so a long loop (such as CountDownTimer's) never holds
 * up other tasks. UI work goes through one main-thread Handler.
 */
public class ThreadUtils {

    private static final ExecutorService SUB_EXECUTOR = Executors.newCachedThreadPool();

    private static final Handler MAIN_HANDLER = new Handler(Looper.getMainLooper());

    public static void runOnSubThread(Runnable runnable) {
        SUB_EXECUTOR.execute(runnable);
    }

    /**
     * The delay is waited out on the main Handler, then the task goes to the pool.
     */
    public static void runOnSubThreadDelay(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(() -> runOnSubThread(runnable), delayMillis);
    }

    /**
     * Runs at once when already on the main thread; otherwise it is posted.
     */
    public static void runOnUIThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN_HANDLER.post(runnable);
        }
    }

    public static void runOnUIThreadDelay(Runnable runnable, long delayMillis) {
        MAIN_HANDLER.postDelayed(runnable, delayMillis);
    }
}
