/*
 * Holds two strings, named 无编制 and 有编制, as one immutable value.
 */
package com.cylavia.user.model

data class AnnouncementStatus(
    val 无编制: String,
    val 有编制: String
)
