/*
 * Holds a single TeaRecruitAnnouncementCommentBean under the field named comment.
 */
package com.cylavia.discuss.model

data class NoticeAddCommentBean(
        val comment: TeaRecruitAnnouncementCommentBean
)
