package com.baijiayun.livecore.models.imodels;

import com.baijiayun.livebase.models.LPUserModel;

/** Stand-in for a live chat message: its text and who wrote it. */
public interface IMessageModel {
    String getContent();

    LPUserModel getFrom();
}
