/*
 * Serializable data holder that pairs a detailed user record with top-level profile fields such as
 * a sale-user flag, avatar, nickname and times.
 */
package com.cylavia.login.model;

import java.io.Serializable;

public class LoginBean implements Serializable {


    public UserInfoDetailsBean user;

    public boolean isSaleUser;
    public int id;
    public String avatar;
    public String memTime;
    public String nickname;
    public String lastLoginTime;


}
