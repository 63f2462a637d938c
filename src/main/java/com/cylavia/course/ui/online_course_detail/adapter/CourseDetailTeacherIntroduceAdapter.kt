/*
 * Fills a lecturer introduction list: each row loads the avatar through Glide with a placeholder
 * and shows the name, specialty, career text and score. The score is shown twice, halved and
 * rounded for the star bar and as the raw value for the text label.
 */
package com.cylavia.course.ui.online_course_detail.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.willy.ratingbar.ScaleRatingBar
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.course.R
import com.cylavia.player.model.CourseTeacherListBean

/**
 * 讲师列表适配器
 */
class CourseDetailTeacherIntroduceAdapter(context: Context) : BaseQuickAdapter<CourseTeacherListBean, CourseDetailTeacherIntroduceAdapter.ViewHolder>(R.layout.item_online_course_detail_teacher_introduce) {

    override fun convert(holder: ViewHolder, item: CourseTeacherListBean) {
        //加载主讲老师头像
        Glide.with(context)
                .load(ImageUtils.formatImageUrl(item.picPath))
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.itemView.findViewById<CustomCircleImageView>(R.id.iv_teacher_head))
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text = item.name
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_specialized_direction).text = "主攻方向：" + item.specializedDirection
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_career).text = item.career.toString()
        //设置老师评分
        val score = if (item.score != 0f) NumberUtils.formatDouble(item.score.toInt() / 2.0f + 0.5f, 1) else 0f
        holder.itemView.findViewById<ScaleRatingBar>(R.id.srb_comment_rating).rating = score
        // The text uses the unhalved score with one decimal followed by the 分 suffix, so it stays
        // on the original scale and not the star scale.
        holder.itemView.findViewById<TextView>(R.id.tv_teacher_score).text = "${NumberUtils.formatDecimal(item.score, 1)}分"
    }

    /**
     * The adapter's second type parameter is this holder, so BaseQuickAdapter builds rows with it.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView)

}
