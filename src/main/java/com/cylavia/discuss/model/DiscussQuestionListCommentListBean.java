/*
 * Holds one reply record: sender and receiver identity, reply text, status strings, a like count
 * and a timestamp.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;

public class DiscussQuestionListCommentListBean implements Serializable {

    public String arrter1;//老版本头像路径
    public String discussCommentPhotoUrl;//评论者头像链接
    public String discussCommentUserIdMobile;//评论者手机号
    public String discussCommentUserName;//评论人名称
    /**
     * Links the reply to its post through that post's int id.
     */
    public int fkTeaRecruitDiscuss;//回复问题id
    public int discussCommentUserId;//回复者id
    public String discussCommentContent;//回复内容
    /**
     * Review status and source are Strings, while the like count and discussCommentStatus are
     * ints, so each is compared in its own way.
     */
    public String discussCommentRreviewStatus;//回复审核状态
    public String discussCommentFrom;//回复来源
    public int discussCommentLikeAmount;//回复点赞数量
    public int discussCommentStatus;//回复数量
    public String receiver;//被回复人名称
    public String discussCommentAddtime;//回复时间




    public int id;


    public String senderAvatar;
    public int ifLikeByComment;
    /**
     * Together with receiverAvatar, adds the replied-to user's int id and picture next to the
     * receiver name.
     */
    public int receiveUserId;
    public String receiverAvatar;
}
