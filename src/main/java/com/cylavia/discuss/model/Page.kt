/*
 * Immutable paging values: current page, record bounds, page size, totals, first/last flags and
 * page numbers.
 */
package com.cylavia.discuss.model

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
