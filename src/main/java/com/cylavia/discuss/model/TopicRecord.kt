/*
 * Holds one topic entry as an immutable value: the comment count, add time and like amount are
 * strings, while the status, id and two fk links are ints.
 */
package com.cylavia.discuss.model

data class TopicRecord(
    val commentNum: String,
    val discussAddTime: String,
    val discussArticleContent: String,
    val discussLikeAmount: String,
    val discussStatus: Int,
    val discussUserMobile: String,
    val discussUserName: String,
    val fkTeaRecruitDiscuss: Int,
    val fkTeaRecruitDiscussTag: String,
    val fkTeaRecruitDiscussTopic: Int,
    val id: Int,
    val topicTitle: String
)
