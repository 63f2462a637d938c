/*
 * Carries a list of message notifications, each a nested record that mixes post, reply and
 * announcement fields, so one record type holds replies, mentions and announcement replies alike.
 */
package com.cylavia.discuss.model;

import java.io.Serializable;
import java.util.List;

public class DiscussUserMessageBean implements Serializable {

    public List<MyMsgListBean> myMsgList;
    /**
     * Static nested and Serializable, so list items can be built alone and the enclosing bean can
     * serialize its list.
     */
    public static class MyMsgListBean implements Serializable{

    public String discussMsagManageAddtime;//消息通知时间
    public String announcementCommentContent;//活动回复内容
    public String announcementAnmtName;//活动名称
    /**
     * This announcement id is a String while fkTeaRecruitDiscuss is an int, so the two ids are
     * compared differently.
     */
    public String fkTeaRecruitAnnouncement;//活动回复ID
    public String discussCommentContent;//帖子回复文本内容
    public String discussArticleContent;//帖子文本内容
    public String discussPhotoUrl;//帖子图片链接
    public int fkTeaRecruitDiscuss;//发帖id
    public String discussMsagManageContent;//相互推送的内容
    public String discussCommentPhotoUrl;//帖子回复图片链接
    /**
     * The type is an int code, but discussMsagManageStatus is a String holding 0 or 1, so the
     * viewed state must be compared as text.
     */
    public int discussMsagManageType;//消息类型(50:回复，51:@)
    public String myComments;//换行展示
    public String discussMsagManageStatus;//消息查看状态,0:未查看，1:已查看
    public String byAnnouncementCommentContent;

    public String receiverCommentPhotoUrl;//头像链接
    public String nickname;//昵称
        public int discussType;//帖子类型//0为论坛参与的帖子消息；1为论坛发起的帖子ID
        public String fkTeaRecruitDiscussComment;//被回复的帖子id
        /**
         * A String here, unlike the int receiveUserId in the reply record.
         */
        public String receiveUserId;//被回复者ID
        public String avatar;//用户头像
        public String transpondDiscussArticleContent;//转发内容
        public int discussMsagManageUserId;//消息所属用户ID
        public int id;//主键ID自增
    }
}
