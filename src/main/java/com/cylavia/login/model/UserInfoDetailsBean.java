/*
 * Serializable flat record of one user's profile, made of identity and contact strings, many int
 * counters, int availability flags and dates held as strings. Every field is public and mutable
 * and nothing checks its values, so callers read and write them directly and must keep them
 * consistent themselves.
 */
package com.cylavia.login.model;

import java.io.Serializable;

public class UserInfoDetailsBean implements Serializable {

    public String customerkey;
    public String registerFrom;
    public int userType;
    public int loginNum;
    public int studyNum;
    public int examNum;
    public int answerNum;
    public int noteNum;
    public int msgNum;
    public int weiBoNum;
    public int fansNum;
    public int sysMsgNum;
    public int attentionNum;
    public int commonFriendNum;
    public int cusNum;
    public int assessNum;
    public int unreadFansNum;
    public int id;
    public String userip;
    public String createdate;
    public String lastLoginTime;
    public String lastSystemTime;
    public int isavalible;
    public int mobileIsavalible;
    public int emailIsavalible;
    public String mobile;
    public String email;
    public String nickname;
    public String avatar;
    public String password;
    public String showname;
    public String realname;
    public String userInfo;
    public int current;
    public String city;
    public int gender;
    public String sign;
    public int friendId;
    public int mutual;
    public int cusId;
}
