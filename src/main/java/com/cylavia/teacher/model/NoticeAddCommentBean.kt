/*
 * Wraps exactly one announcement comment object, held in the field named comment.
 */
package com.cylavia.teacher.model

data class NoticeAddCommentBean(
    val comment: TeaRecruitAnnouncementCommentBean
)
