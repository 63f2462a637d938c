package com.baijiayun.playback.bean.models.imodels;

import com.baijiayun.livebase.models.LPUserModel;

/** Stand-in for a replay's chat message: its text and who wrote it. */
public interface IMessageModel {
    String getContent();

    LPUserModel getFrom();
}
