package com.baijiayun.playback.ppt;

import android.content.Context;

import com.baijiayun.playback.PBRoom;

/** Stand-in for the BJY replay slides view: shows the replay's first slide once the room knows it. */
public class PPTView extends com.baijiayun.livecore.ppt.PPTView {

    public PPTView(Context context) {
        super(context);
    }

    public void attachRoom(PBRoom room) {
        room.attach(this);
    }
}
