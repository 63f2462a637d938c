package com.cylavia.teacher.model

/**
 * Description : 公告集合数据bean
 */
data class AnnouncementListBean(
    val announcementAddPeople: String,
    val announcementAddTime: String, //公告新增时间
    val announcementCondition: Int, //公告条件
    val announcementContent: String, //公告内容
    val announcementEndTime: String, //公告结束时间
    val announcementFilesUrl: String, //公告附件路径
    val announcementLookAmount: Int, //公告浏览量
    val announcementName: String, //公告名字
    val announcementRecruitAmount: Int,
    val announcementStartTime: String, //公告开始时间
    val announcementState: Int, //审核状态
    val announcementStatus: Int, //公告状态
    val announcementType: Int, //公告类型
    val announcementUpdatePeople: String, //公告修改人
    val announcementUpdateTime: String, //公告修改时间
    val announcementWeixinCode: String, //公告二维码路径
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
