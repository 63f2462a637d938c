/*
 * Combines announcement list items, their Page values, and a SubscribeRecord.
 */
package com.cylavia.discuss.model

import com.cylavia.user.model.SubscribeRecord

data class NoticeListBean(
    val page: Page,
    val announcementList: List<AnnouncementListBean>,
    val announcement: SubscribeRecord
)
