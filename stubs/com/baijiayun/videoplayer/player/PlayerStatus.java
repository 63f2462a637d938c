package com.baijiayun.videoplayer.player;

/** Stand-in for the BJY player's states. */
public enum PlayerStatus {
    STATE_PREPARED, STATE_STARTED, STATE_PAUSED, STATE_PLAYBACK_COMPLETED, STATE_ERROR
}
