/*
 * Adapter for the gift course list that uses the item_online_course_list layout with
 * OnlineCourseListContentBean items.
 */
package com.cylavia.course.ui.offline_course_detail.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.course.R
import com.cylavia.player.model.OnlineCourseListContentBean

/**
 * 离线课详情Adapter 赠送课程
 */

class OfflineCourseDetailGiftCourseAdapter : BaseQuickAdapter<OnlineCourseListContentBean, BaseViewHolder>(R.layout.item_online_course_list) {

    override fun convert(holder: BaseViewHolder, data: OnlineCourseListContentBean) {


    }
}
