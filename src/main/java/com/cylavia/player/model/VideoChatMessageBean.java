/*
 * One chat message held as strings: sender role, id, name, avatar, text and time.
 */
package com.cylavia.player.model;

import java.io.Serializable;

public class VideoChatMessageBean implements Serializable {
    public String mUserRole;
    public String mUserId;
    public String mUserName;
    public String mUserAvatar;
    public String mMsg;
    public String mTime;
}
