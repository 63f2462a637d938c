/*
 * Holds one subscription record as a Kotlin data class: the user and record ids, the subscribed
 * province, city, district and subject keys, status, type and timestamps, and a set of
 * announcement filter fields.
 */
package com.cylavia.user.model

/**
 * The four subscribe key strings default to empty and the subject list defaults to a new empty
 * list; every other field must be passed.
 */
data class SubscribeRecord (
    val fkSubscribeCity : String = "",
    val fkSubscribeDistrict : String = "",
    val fkSubscribeProvince : String = "",
    val fkSubscribeSubject : String = "",
    val fkUserId : Int,
    val id : Int,
    val subscribeAddTime : String,
    val subscribeStatus : String,
    val subscribeType : Int,
    val subscribeUpdateTime : String,
    val announcementState : String,
    val announcementType : String,
    val announcementCondition : String,
    val fkAnnouncementDistricts : String,
    val fkAnnouncementCitys : String,
    val fkAnnouncementProvinces : String,
    val fkAnnouncementSubjectList : MutableList<String> = mutableListOf()
)
