/*
 * A reduced subscription record without add time or announcement fields, where subscribeType is a
 * String rather than an Int.
 */
package com.cylavia.user.model

/**
 * No parameter has a default, so callers supply all nine.
 */
data class SubscribeRecordBean(
        val fkSubscribeCity : String,
        val fkSubscribeDistrict : String,
        val fkSubscribeProvince : String,
        val fkSubscribeSubject : String,
        val fkUserId : Int,
        val id : Int,
        val subscribeStatus : String,
        val subscribeType : String,
        val subscribeUpdateTime : String
)
