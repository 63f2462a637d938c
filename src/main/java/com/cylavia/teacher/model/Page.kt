/*
 * Holds one set of paging values, such as current page, size, record bounds and totals.
 */
package com.cylavia.teacher.model

data class Page(
    val currentPage: Int,
    val endRecord: Int,
    val first: Boolean,
    val last: Boolean,
    val pageNums: List<Int>,
    val pageSize: Int,
    val startRecord: Int,
    val startRow: Int,
    val totalPageSize: Int,
    val totalResultSize: Int
)
