/*
 * Holds the fields of one announcement comment, including text, sender, parent id, like count and
 * status, and implements Serializable so Java serialization can write it.
 */
package com.cylavia.teacher.model

import java.io.Serializable

/**
 * Only the like count, status and ifLikeByQA are var and can change after construction; ifLikeByQA
 * defaults to 0, and every other field must be passed in.
 */
data class TeaRecruitAnnouncementCommentBean(
    val announcementCommentAddtime: String,
    val announcementCommentByUserId: String,
    val announcementCommentContent: String,
    val announcementCommentFrom: String,
    var announcementCommentLikeAmount: Int,
    val announcementCommentParentId: Int,
    val announcementCommentPhotoUrl: String,
    var announcementCommentStatus: Int,
    val announcementCommentUserId: Int,
    val announcementCommentUserIdMobile: String,
    val announcementCommentUserName: String,
    val fkTeaRecruitAnnouncement: Int,
    val id: Int,
    val receiver: String,
    var ifLikeByQA: Int=0,
    val senderAvatar: String
): Serializable {
}
