/*
 * Holds one announcement record as immutable values, with no logic of its own.
 */
package com.cylavia.discuss.model

/**
 * Being a data class, equality, hashCode, toString and copy cover all twenty-six constructor
 * properties, id included. None has a default and none is nullable, so every value must be
 * supplied and non-null. Times stay unparsed strings, and location ids sit beside their names.
 */
data class AnnouncementListBean(
    val announcementAddPeople: String,
    val announcementAddTime: String,
    val announcementCondition: Int,
    val announcementContent: String,
    val announcementEndTime: String,
    val announcementFilesUrl: String,
    val announcementLookAmount: Int,
    val announcementName: String,
    val announcementRecruitAmount: Int,
    val announcementStartTime: String,
    val announcementState: Int,
    val announcementStatus: Int,
    val announcementType: Int,
    val announcementUpdatePeople: String,
    val announcementUpdateTime: String,
    val announcementWeixinCode: String,
    val fkAnnouncementCity: Int,
    val fkAnnouncementClassIds: String,
    val fkAnnouncementCourseIds: String,
    val fkAnnouncementDistrict: Int,
    val fkAnnouncementProvince: Int,
    val fkAnnouncementSubject: String,
    val provinceName: String,
    val districtName: String,
    val cityName: String,

    val id: Int
)
