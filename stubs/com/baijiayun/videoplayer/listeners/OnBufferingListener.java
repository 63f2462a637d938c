package com.baijiayun.videoplayer.listeners;

/** Stand-in for the BJY player's buffering listener. */
public interface OnBufferingListener {
    void onBufferingStart();

    void onBufferingEnd();
}
