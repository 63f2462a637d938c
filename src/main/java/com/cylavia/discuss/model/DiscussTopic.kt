package com.cylavia.discuss.model

/**
 * 讨论话题
 */
public data class DiscussTopic(
    val id: Int,
    val topicAddPeople: String,
    val topicAddTime: String,
    val topicCommentHeat: Int,
    val topicCoverUrl: String,
    val topicDescription: String,
    val topicHeat: Int,
    val topicModifier: String,
    val topicPageView: Int,
    val topicStatus: Int,
    val topicTitle: String,
    val topicUpdateTime: String
)
