package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.models.LPUserModel;

/** Stand-in for a user's published media in a live room. */
public interface IMediaModel {
    String getMediaId();

    LPUserModel getUser();

    boolean isVideoOn();

    boolean isAudioOn();
}
