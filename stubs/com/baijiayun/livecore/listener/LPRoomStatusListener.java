package com.baijiayun.livecore.listener;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.livecore.context.LiveRoom;

/** Stand-in for the BJY live SDK's room status listener. */
public interface LPRoomStatusListener {
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(LiveRoom room);

    void onLivingError(LPError error);

    void onQuitRoom();
}
