package com.cylavia.user.model

/**
 * 描述： 科目
 */
data class SubjectBean(
    val id: Int,
    val subjectName: String,
    var isSelect: Int = 0
)
