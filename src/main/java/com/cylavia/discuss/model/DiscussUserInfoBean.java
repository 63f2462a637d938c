/*
 * Holds one user's profile summary: nickname, avatar link and id, plus follow and fan totals kept
 * as ints.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;

public class DiscussUserInfoBean implements Serializable {

    public String attentionUserNickname;//用户昵称
    public String attentionUserAvatar;//头像链接
    public int attentionUserId;//用户id
    public int attentionSum;//关注总数
    public int fansSum;//粉丝总数
    public int status;
    public int userId;
}
