package com.cylavia.teacher.model

/**
 * Description : 公告集合bean
 */
data class NoticeListBean(
    val page: Page,
    val announcementList: List<AnnouncementListBean>
)
