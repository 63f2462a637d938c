/*
 * Binds one sign-up address per row. It joins the address parts into one text, shows the period in
 * full-width parentheses and picks the checked or unchecked icon by comparing the row's id with
 * mPreSelectedId.
 */
package com.cylavia.course.ui.offline_course_location.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseDetailsContentBean

class OfflineCourseLocationAdapter : BaseQuickAdapter<OfflineCourseDetailsContentBean.OfflineCourseSignUpAddress, BaseViewHolder>(R.layout.item_offline_course_write_location) {
    /**
     * This stays -1 until setPreSelectedId is called. Setting it redraws nothing, so callers
     * follow it with notifyDataSetChanged.
     */
    private var mPreSelectedId = -1

    fun setPreSelectedId(selectedId: Int) {
        mPreSelectedId = selectedId
    }

    override fun convert(holder: BaseViewHolder, data: OfflineCourseDetailsContentBean.OfflineCourseSignUpAddress) {
        // The parts are joined with no separator and null parts become empty, so province "A",
        // city null, town "C" and addr "D" give "ACD".
        holder.itemView.findViewById<TextView>(R.id.tv_location).text = StringBuilder()
            .append(data.provinceName ?: "")
            .append(data.cityName ?: "")
            .append(data.townName ?: "")
            .append(data.addr ?: "")
            .toString()
        holder.itemView.findViewById<TextView>(R.id.tv_period).text = "（${data.periods}）"
        // Both branches set an image because a recycled holder keeps the icon of the row it showed
        // before.
        if (data.id == mPreSelectedId) {
            holder.itemView.findViewById<ImageView>(R.id.iv_choose_mark).setImageResource(R.mipmap.checked_mark)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_choose_mark).setImageResource(R.drawable.unchecked_mark)
        }
    }
}
