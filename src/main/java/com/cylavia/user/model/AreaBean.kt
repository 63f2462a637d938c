/*
 * Models one area as a tree node: childList nests child areas, parentId and grandId point upward,
 * and two mutable Int fields carry selection markers.
 */
package com.cylavia.user.model

/**
 * 描述： 地区信息
 */
data class AreaBean(
        val areaName: String,
        val areaType: Int,
        val id: Int,
        val parentId: Int,
        var grandId: Int,
        val sort: Int,
        var isSelect: Int = 0,
        var isCitySelect: Int = 0,
        var childList: MutableList<AreaBean> = ArrayList()
) {
    /**
     * Delegates to Any.equals, so two instances are equal only when they are the same object, not
     * when their fields match.
     */
    override fun equals(other: Any?): Boolean {
        return super.equals(other)
    }
}
