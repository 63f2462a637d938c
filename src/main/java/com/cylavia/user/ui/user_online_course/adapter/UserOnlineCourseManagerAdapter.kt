/*
 * Binds each course row of a paginated list: it rebuilds the teacher strip, then fills the course
 * name, the lesson progress and deadline, and sets the row's top margin. The teacher strip is
 * built in four steps. The bean's own teacherList is sorted in place, repeats are dropped, blank
 * or long names are rewritten on the bean items themselves, and one view is inflated per kept
 * teacher, up to showTeacherCount. A row with no teachers gets a single placeholder view with an
 * empty image path and the default name.
 */
package com.cylavia.user.ui.user_online_course.adapter

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.ViewGroup
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.player.model.CourseTeacherListBean
import com.cylavia.user.R
import com.cylavia.user.model.UserOnlineCourseManagerBean

class UserOnlineCourseManagerAdapter : BaseQuickAdapter<UserOnlineCourseManagerBean.MyLiveListBean, BaseViewHolder>(R.layout.item_user_online_course_manager),
    LoadMoreModule {

    /**
     * 课程展示的老师最大个数
     */
    private val showTeacherCount = 4

    /**
     * 老师名字字数最大显示
     */
    private val showTeacherNameMaxLength = 4

    /**
     * 展示 老师列表
     */
    @SuppressLint("SetTextI18n")
    override fun convert(holder: BaseViewHolder, data: UserOnlineCourseManagerBean.MyLiveListBean) {
        //添加老师列表
        holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).removeAllViews()

        if (!data.teacherList.isNullOrEmpty()) {

            // Teachers to display, in sorted order; the loop below fills it and stops adding once
            // it holds showTeacherCount entries.
            val courseTeacherList = mutableListOf<CourseTeacherListBean>()

            //对老师进行排序
            if (data.teacherList.size > 1) {
                // Ascending, stable sort on the key below, so longer picPath values come first,
                // teachers without a picPath (key 0) come after them, and the default name comes
                // last. Example: path lengths 10, none and 25 give keys -10, 0 and -25, so the
                // order becomes 25, 10, none.
                data.teacherList.sortBy {
                    if (TextUtils.equals("示例名师", it.name)) {
                        //放在最后
                        Int.MAX_VALUE
                    } else {
                        //头像地址越长越靠前，没有头像的靠后
                        -(it.picPath?.length ?: 0)
                    }
                }
            }

            // A teacher is skipped when an already kept one shares its id or its name. The name
            // rewrite below runs for every non-duplicate, even after the cap is reached, and
            // changes the bean item itself.
            data.teacherList.forEach { teacherItem ->
                //判断有没有 老师的集合里面有就不添加了
                if (courseTeacherList.firstOrNull { it.id == teacherItem.id || it.name == teacherItem.name } == null) {
                    //老师名字为空时显示默认名称
                    val teacherName = teacherItem.name
                    if (teacherName.isNullOrBlank()) {
                        teacherItem.name = "示例名师"
                    } else {
                        // Names longer than showTeacherNameMaxLength are cut to that length; a
                        // six-character name keeps its first four characters.
                        if (teacherName.length > showTeacherNameMaxLength) {
                            teacherItem.name = teacherName.substring(0, showTeacherNameMaxLength)
                        }
                    }
                    // Once four distinct teachers are kept, later ones are not shown; six distinct
                    // teachers show only the first four in sorted order.
                    if (courseTeacherList.size < showTeacherCount) {
                        //防止展示的列表过长
                        courseTeacherList.add(teacherItem)
                    }
                }
            }
            // The container was emptied at the start of convert, so a recycled row does not keep
            // teacher views from an earlier binding.
            courseTeacherList.forEach { teacherItem ->
                val teacherView = LayoutInflater.from(context).inflate(R.layout.item_online_course_list_teacher, holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container), false)
                ImageUtils.loadHeadImage(context, teacherItem.picPath, teacherView.findViewById<CustomCircleImageView>(R.id.civ_teacher_head))
                teacherView.findViewById<TextView>(R.id.tv_teacher_name).text = teacherItem.name
                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(teacherView)
            }

        } else {
            //空头像占位
            val teacherView = LayoutInflater.from(context).inflate(R.layout.item_online_course_list_teacher, holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container), false)
            ImageUtils.loadHeadImage(context, "", teacherView.findViewById<CustomCircleImageView>(R.id.civ_teacher_head))
            teacherView.findViewById<TextView>(R.id.tv_teacher_name).text = "示例名师"
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(teacherView)
        }

        //课程名字
        holder.itemView.findViewById<TextView>(R.id.tv_course_name).text = data.name

        //学习进度
        try {
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress).text = "${data.studyCount}"
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress1).text = "/${data.lessionnum} 节"
            holder.itemView.findViewById<TextView>(R.id.tv_study_time).text = data.learningDeadline
            // Percentage of lessons studied, truncated toward zero: 3 of 8 lessons gives 37.5,
            // shown as 37.
            holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress).progress = (data.studyCount.toFloat() / data.lessionnum * 100).toInt()
        } catch (e: Exception) {
            // Reached on any exception from the four assignments above; the views set before the
            // throw keep their new values.
            holder.itemView.findViewById<TextView>(R.id.tv_study_progress).text = "学习进度待查"
            holder.itemView.findViewById<ProgressBar>(R.id.pb_study_progress).progress = 0
        }

        val indexLayoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the first row gets the divider margin. The else branch resets the margin because a
        // recycled view may still carry it from an earlier position 0.
        if (holder.adapterPosition == 0) {
            //设置分割线
            indexLayoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            indexLayoutParams.topMargin = 0
        }
    }
}
