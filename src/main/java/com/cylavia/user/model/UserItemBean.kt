package com.cylavia.user.model

/**
 * 描述：我的页面的菜单项
 */
data class UserItemBean(
    val id: Int,
    val iconResId: Int,
    val name: String
)
