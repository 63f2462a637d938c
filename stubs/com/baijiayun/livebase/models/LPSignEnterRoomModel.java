package com.baijiayun.livebase.models;

/** Stand-in for the BJY live SDK's signed entry: room, user and the sign the app's server made. */
public class LPSignEnterRoomModel {
    public final long roomId;
    public final LPUserModel user;
    public final String sign;

    public LPSignEnterRoomModel(long roomId, LPUserModel user, String sign) {
        this.roomId = roomId;
        this.user = user;
        this.sign = sign;
    }
}
