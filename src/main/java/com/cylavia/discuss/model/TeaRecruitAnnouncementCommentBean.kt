/*
 * Holds one comment on a recruitment announcement: author, content, parent id, like count and
 * status. It is Serializable, so it can travel through Java serialization, for example as an
 * Intent extra.
 */
package com.cylavia.discuss.model

import java.io.Serializable

/**
 * Only the like count, status and ifLikeByQA are var, so they can change on an existing instance.
 * ifLikeByQA defaults to 0, so callers that omit it must pass senderAvatar by name.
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
        var ifLikeByQA: Int = 0,
        val senderAvatar: String
) : Serializable
