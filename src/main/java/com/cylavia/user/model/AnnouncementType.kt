/*
 * Holds two strings, named 教师招聘 and 教师资格, as one immutable value.
 */
package com.cylavia.user.model

data class AnnouncementType(
    val 教师招聘: String,
    val 教师资格: String
)
