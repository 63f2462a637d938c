/*
 * Defines a value class holding one discussion record, in which only the two var fields can change
 * in place.
 */
package com.cylavia.discuss.model

/**
 * To change discussLikeAmount or ifLikeByQA, assign them directly; for every other field, use
 * copy(). Because equals and hashCode cover the two var fields, changing them alters an instance's
 * hash, including while it is stored in a hash-based collection.
 */
data class RecruitDiscussByQA(
    val avatar: String,
    val commentNum: Int,
    val discussAddtime: String,
    val discussArticleContent: String,
    val discussFrom: Int,
    var discussLikeAmount: Int,
    //浏览量
    val discussPageView: String,
    val discussPhotoUrl: String,

    val fkTeaRecruitDiscussTagName: String,
    val discussShareAmount: String,
    val discussStatus: Int,
    val discussType: Int,
    val discussUserId: Int,
    val discussUserMobile: String,
    val discussUserName: String,
    val fkTeaRecruitDiscussTag: Int,
    val id: Int,
    var ifLikeByQA: Int,
    val istop: Int,
    val lastCommentTime: String,
    val topicRecordList: List<TopicRecord>
)
