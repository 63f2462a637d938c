package com.baijiayun.livebase.models;

import com.baijiayun.livebase.context.LPConstants;

import org.json.JSONObject;

/** Stand-in for the BJY live SDK's user: who is in a room or wrote a message. */
public class LPUserModel {
    public String userId;
    public String name;
    public String number;
    public String avatar;
    public String cameraCover;
    public LPConstants.LPUserType type = LPConstants.LPUserType.Student;

    public String getName() {
        return name;
    }

    public LPConstants.LPUserType getType() {
        return type;
    }

    public String getCameraCover() {
        return cameraCover;
    }

    /** A user as the media service tells it: name, type (as LPUserType's names), cover. */
    public static LPUserModel from(JSONObject json) {
        LPUserModel user = new LPUserModel();
        user.name = json.optString("name");
        user.number = json.optString("number");
        user.cameraCover = json.optString("cameraCover");
        user.type = LPConstants.LPUserType.valueOf(json.optString("type", "Student"));
        return user;
    }
}
