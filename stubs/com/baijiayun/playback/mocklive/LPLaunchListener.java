package com.baijiayun.playback.mocklive;

import com.baijiayun.livebase.context.LPError;
import com.baijiayun.playback.PBRoom;

/** Stand-in for the BJY replay room's launch listener. */
public interface LPLaunchListener {
    void onLaunchSteps(int step, int totalStep);

    void onLaunchError(LPError error);

    void onLaunchSuccess(PBRoom room);
}
