/*
 * Pairs a single announcement with a Page value; both are non-null properties.
 */
package com.cylavia.teacher.model

data class NoticeDetailBean(
    val page: Page,
    val announcement:AnnouncementBean
)
