/*
 * Bundles a DiscussTopic, a Page, a RecruitDiscussByQA list and a success flag into one immutable
 * value.
 */
package com.cylavia.discuss.model

data class TopicDetailBean(
    val discussTopic: DiscussTopic,
    val page: Page,
    val recruitDiscussByQAList: List<RecruitDiscussByQA>,
    val success: Boolean
)
