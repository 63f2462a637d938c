/*
 * Plain data holder pairing a notice's status, type and subscribe record with its area and subject
 * lists and the user's subscription flag.
 */
package com.cylavia.user.model

data class UserNoticeBean(
        val announcementStatus: AnnouncementStatus,
        val announcementType: AnnouncementType,
        val subscribeRecord: SubscribeRecord,
        val areaList: List<AreaBean>,
        val subjectList: List<SubjectBean>,
        val userIsSubscribe: Boolean = false
)
