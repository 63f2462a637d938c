/*
 * Binds one schedule entry of the offline-course manager list to a recycled row layout, while the
 * library supplies the list plumbing and load-more paging. Each `convert` call sets the class
 * name, a status icon, and the styling of the `ckbb` and `pj` buttons chosen by `classStatus`. It
 * also sets a type icon, the package name, and a time line or a fixed label. It then rebuilds the
 * teacher strip from `lecturerNameList` and gives only the first row a top margin. Rows are
 * reused, so every property set for one case is set again in the other cases.
 */
package com.cylavia.user.ui.user_offline_course.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.user.R
import com.cylavia.user.model.UserOfflineCourseManagerBean

/**
 * List items are the nested `ListBean` type of the manager bean, and `LoadMoreModule` turns on the
 * base adapter's load-more support.
 */
class UserOfflineCourseManagerAdapter() : BaseQuickAdapter<UserOfflineCourseManagerBean.DataBean.ListBean, BaseViewHolder>(R.layout.item_user_offline_course_manager), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, data: UserOfflineCourseManagerBean.DataBean.ListBean) {
        holder.getView<TextView>(R.id.tv_class_name).text = data.pkScheduleClassName

        // Statuses 2, 1, 0 and any unmatched value give both buttons the same grey-on-white and
        // main-colour-on-blue styling and differ only in the icon. Only -1 greys out both buttons,
        // with `ColorGrey` text on the `common_btn_bg_white1` background. Every branch sets all
        // five properties, so a reused row never keeps the look of its last item.
        when (data.classStatus) {
            2 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.yjk)
                holder.getView<TextView>(R.id.ckbb).setTextColor(context.resources.getColor(R.color.GrayPlus))
                holder.getView<TextView>(R.id.ckbb).setBackgroundResource(R.drawable.common_btn_bg_white)
                holder.getView<TextView>(R.id.pj).setTextColor(context.resources.getColor(R.color.ColorMain))
                holder.getView<TextView>(R.id.pj).setBackgroundResource(R.drawable.common_btn_bg_blue)
            }
            1 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.kking)
                holder.getView<TextView>(R.id.ckbb).setTextColor(context.resources.getColor(R.color.GrayPlus))
                holder.getView<TextView>(R.id.ckbb).setBackgroundResource(R.drawable.common_btn_bg_white)
                holder.getView<TextView>(R.id.pj).setTextColor(context.resources.getColor(R.color.ColorMain))
                holder.getView<TextView>(R.id.pj).setBackgroundResource(R.drawable.common_btn_bg_blue)
            }
            0 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.dkk)
                holder.getView<TextView>(R.id.ckbb).setTextColor(context.resources.getColor(R.color.GrayPlus))
                holder.getView<TextView>(R.id.ckbb).setBackgroundResource(R.drawable.common_btn_bg_white)
                holder.getView<TextView>(R.id.pj).setTextColor(context.resources.getColor(R.color.ColorMain))
                holder.getView<TextView>(R.id.pj).setBackgroundResource(R.drawable.common_btn_bg_blue)
            }
            -1 -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.wpk)
                holder.getView<TextView>(R.id.ckbb).setTextColor(context.resources.getColor(R.color.ColorGrey))
                holder.getView<TextView>(R.id.ckbb).setBackgroundResource(R.drawable.common_btn_bg_white1)
                holder.getView<TextView>(R.id.pj).setTextColor(context.resources.getColor(R.color.ColorGrey))
                holder.getView<TextView>(R.id.pj).setBackgroundResource(R.drawable.common_btn_bg_white1)
            }
            else -> {
                holder.getView<ImageView>(R.id.img_state).setImageResource(R.mipmap.wpk)
                holder.getView<TextView>(R.id.ckbb).setTextColor(context.resources.getColor(R.color.GrayPlus))
                holder.getView<TextView>(R.id.ckbb).setBackgroundResource(R.drawable.common_btn_bg_white)
                holder.getView<TextView>(R.id.pj).setTextColor(context.resources.getColor(R.color.ColorMain))
                holder.getView<TextView>(R.id.pj).setBackgroundResource(R.drawable.common_btn_bg_blue)
            }
        }

        if (data.pkScheduleClassType == 1) {
            holder.getView<ImageView>(R.id.img_type).setImageResource(R.mipmap.kkb)
        } else if (data.pkScheduleClassType == 2) {
            holder.getView<ImageView>(R.id.img_type).setImageResource(R.mipmap.kkm)
        }

        holder.getView<TextView>(R.id.tv_class_sub_name).text = data.classPackageName
        // A null or blank begin time shows a fixed label in place of the time range. Otherwise the
        // text is built as "begin 至 end" from the two schedule times.
        if (data.pkScheduleInfoBeginTime.isNullOrBlank()) {
            holder.getView<TextView>(R.id.tv_class_sub_time).text = "面试批改"
        } else {
            holder.getView<TextView>(R.id.tv_class_sub_time).text =
                "上课时间：${data.pkScheduleInfoBeginTime} 至 ${data.pkScheduleInfoEndTime}"
        }

        // Clearing first is required because the holder is reused: without it, teachers from the
        // last bound item would pile up under this item's teachers.
        holder.getView<LinearLayout>(R.id.ll_teacher_container).removeAllViews()
        val lecturerNames = data.lecturerNameList
        // A null or empty list leaves the strip empty after the clear above.
        if (lecturerNames.isNullOrEmpty().not()) {
            lecturerNames.forEach {
                // Each teacher gets a fresh view, inflated without a parent and only then added to
                // the container, with its head image loaded through `ImageUtils`.
                val teacherView = LayoutInflater.from(context).inflate(R.layout.item_user_offline_course_manager_teacher, null)
                ImageUtils.loadHeadImage(context, it.picPath, teacherView.findViewById<CustomCircleImageView>(R.id.iv_teacher_head))
                teacherView.findViewById<TextView>(R.id.tv_teacher_name).text = it.name
                holder.getView<LinearLayout>(R.id.ll_teacher_container).addView(teacherView)
            }
        }

        // The item's layout params are cast to margin params, so the row root's parent must supply
        // `MarginLayoutParams`. Position 0 gets `COMMON_ITEM_DIVIDER` as its top margin and every
        // other row is reset to 0, so a reused first-row view does not carry the gap elsewhere.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0) {
            layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            layoutParams.topMargin = 0
        }
    }
}
