/*
 * Pairs one announcement with the Page values that accompany it.
 */
package com.cylavia.discuss.model

data class NoticeDetailBean(val page: Page, val announcement: AnnouncementBean)
