/*
 * Counts down a fixed duration and reports the time left through onTick and the end through
 * onFinish, both passed to ThreadUtils.runOnUIThread. start() records an elapsed-realtime start
 * and launches the loop from startCount(). Each pass of the loop reads the remaining time under
 * the instance lock, then sleeps outside it. The loop stops when cancel() sets mFinished or when a
 * later start() changes mGeneration.
 */
package com.cylavia.core.utils.timer;

import android.os.SystemClock;

import com.cylavia.core.utils.thread.ThreadUtils;

/**
 * <b>功能描述：</b>倒计时<br>
 */
public abstract class CountDownTimer {

    /** 总时长*/
    private final long mMillisInFuture;

    /** 间隔时间*/
    private final long mCountdownInterval;

    /**
     * Taken from SystemClock.elapsedRealtime(), which counts from boot and is unaffected by
     * wall-clock changes.
     */
    private long mStartElapsedRealtime;

    /** 是否完成标志*/
    private volatile boolean mFinished = true;

    /** Incremented by each start() so that a loop from an earlier start() stops. */
    private int mGeneration;

    /**
     * 构造方法
     *
     * @param millisInFuture 总时长
     * @param countDownInterval 间隔时间
     */
    public CountDownTimer(long millisInFuture, long countDownInterval) {
        this.mMillisInFuture = millisInFuture;
        this.mCountdownInterval = countDownInterval;
    }

    /**
     * 取消计时
     */
    public synchronized final void cancel() {
        mFinished = true;
        mStartElapsedRealtime = 0;
    }

    /**
     * 计时开始
     *
     * @return 当前计时类实例
     */
    public synchronized final CountDownTimer start() {
        mGeneration++;
        // A zero or negative duration finishes at once and starts no loop.
        if (mMillisInFuture <= 0) {
            mFinished = true;
            ThreadUtils.runOnUIThread(this::onFinish);
        } else {
            mStartElapsedRealtime = SystemClock.elapsedRealtime();
            mFinished = false;
            startCount();
        }
        return this;
    }

    private synchronized void startCount() {
        // Captured so that once a later start() bumps mGeneration, this loop breaks on its next
        // pass instead of ticking beside the new one.
        final int generation = mGeneration;
        ThreadUtils.runOnSubThread(() -> {
            while (!mFinished) {
                synchronized (this) {
                    if (mFinished || generation != mGeneration) {
                        break;
                    }
                    final long millisLeft = getMillisUntilFinished();
                    if (millisLeft <= 0) {
                        mFinished = true;
                        ThreadUtils.runOnUIThread(this::onFinish);
                    } else {
                        mFinished = false;
                        ThreadUtils.runOnUIThread(() -> onTick(millisLeft));
                    }
                }
                // Sleeping outside the lock lets cancel() and start() run meanwhile. Example: 3000
                // ms at a 1000 ms interval gives ticks just under 3000, 2000 and 1000, then
                // onFinish.
                SystemClock.sleep(mCountdownInterval);
            }
        });
    }

    /**
     * 倒计时回调
     *
     * @param millisUntilFinished 剩余时间毫秒
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 倒计时完成回调
     */
    public abstract void onFinish();

    /**
     * 获取剩余时长
     * @return 剩余时长
     */
    private synchronized long getMillisUntilFinished() {
        // Example: start 10000, duration 3000, now 11200 gives 1800; the result turns negative
        // once the time has passed.
        return mStartElapsedRealtime + mMillisInFuture - SystemClock.elapsedRealtime();
    }
}
