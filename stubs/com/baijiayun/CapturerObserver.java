package com.baijiayun;

/**
 * Stand-in for the live SDK's CapturerObserver (com.baijiayun): what a capturer reports to.
 */
public interface CapturerObserver {
    void onCapturerStarted(boolean success);

    void onCapturerStopped();
}
