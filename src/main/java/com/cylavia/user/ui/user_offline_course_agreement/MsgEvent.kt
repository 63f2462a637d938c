package com.cylavia.user.ui.user_offline_course_agreement

/**
 * EventBus message posted when the online agreement is accepted: value is the agreement flag
 * (isAgr), then the student id and the order type.
 */
data class MsgEvent(
    val value: Int,
    val studentId: Int,
    val type: Int
)
