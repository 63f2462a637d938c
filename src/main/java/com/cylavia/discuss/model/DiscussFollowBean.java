/*
 * Holds two lists built from one shared nested record type, one for followed users and one for
 * fans, so both relationships carry the same fields.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussFollowBean implements Serializable {
    public List<UserAttentionListBean> userAttentionList;
    public List<UserAttentionListBean> userFansList;

    /**
     * Static nested, so a record can be created without an outer bean.
     */
    public static class UserAttentionListBean implements Serializable {
        public String attentionUserAvatar;//关注头像
        public String attentionUserNickname;//关注用户名
        public int attentionUserId;//关注用户id
        public int id;
        public int status;
        public int userId;
    }
}
