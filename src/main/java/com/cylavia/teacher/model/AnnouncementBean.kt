package com.cylavia.teacher.model

//公告
data class AnnouncementBean(
    val announcementAddPeople: String,
    val announcementAddTime: String,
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
    val id: Int,
    var ifLikeByQA: Int,
    //老师评论
    val teaRecruitAnnouncementComment: MutableList<TeaRecruitAnnouncementCommentBean>
)
