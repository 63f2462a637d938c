/*
 * Binds announcements in one of two layouts chosen by shortType. In short mode, the title is
 * prefixed with city and district, and the recruit count and a status icon are shown. Otherwise
 * the plain title is shown and those two views are hidden. Both modes show the view count and a
 * coloured status label taken from announcementCondition.
 */
package com.cylavia.teacher.notice

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.discuss.R
import com.cylavia.discuss.model.AnnouncementListBean

/**
 * @Description: 招生公告
 */
class NoticeListAdapter constructor(
) : BaseQuickAdapter<AnnouncementListBean, BaseViewHolder>(
    R.layout.recy_notice_item,
    null
), LoadMoreModule {

    /**
     * Read on every bind; defaults to the short layout.
     */
    private var shortType: Boolean = true

    fun getShortType(): Boolean {
        return shortType
    }

    /**
     * Rows already on screen keep their old layout until they are rebound.
     */
    fun setShortType(shortType: Boolean) {
        this.shortType = shortType
    }

    override fun convert(holder: BaseViewHolder, data: AnnouncementListBean) {
        // City "A", district "B" and name "C" give "【AB】C".
        if (shortType) {
            holder.setText(
                R.id.tv_item_notice_title,
                "【${data.cityName}${data.districtName}】${data.announcementName}"
            )
        } else {
            holder.setText(R.id.tv_item_notice_title, data.announcementName.toString())
        }
        holder.setText(R.id.tv_item_read_num, "${data.announcementLookAmount}浏览")
        // Visibility is set in both branches because rows are recycled between layouts.
        if (shortType) {
            holder.getView<ImageView>(R.id.item_img_notice_ori).visibility = View.VISIBLE
            holder.getView<TextView>(R.id.tv_item_recruit_person).visibility = View.VISIBLE
            holder.setText(
                R.id.tv_item_recruit_person,
                "招录${data.announcementRecruitAmount}人"
            )
            // Status 1 shows the red icon; 0 and any other value show the green one.
            when (data.announcementStatus) {
                0 -> {
                    holder.setImageResource(R.id.item_img_notice_ori, R.drawable.has_green)
                }
                1 -> {
                    holder.setImageResource(R.id.item_img_notice_ori, R.drawable.has_red)
                }
                else -> {
                    holder.setImageResource(R.id.item_img_notice_ori, R.drawable.has_green)
                }
            }
        } else {
            holder.getView<ImageView>(R.id.item_img_notice_ori).visibility = View.GONE
            holder.getView<TextView>(R.id.tv_item_recruit_person).visibility = View.GONE
        }
        // Only conditions 1, 2 and 3 set the label; for any other value its text and colour stay
        // as they were.
        when (data.announcementCondition) {
            1 -> {
                // setText returns the holder, so setTextColor chains onto the same row.
                holder.setText(R.id.tv_item_status, "已经结束").setTextColor(
                    R.id.tv_item_status,
                    context?.resources?.getColor(R.color.F999)!!
                )
            }
            2 -> {
                holder.setText(R.id.tv_item_status, "即将开始").setTextColor(
                    R.id.tv_item_status,
                    context?.resources?.getColor(R.color.ColorMain)!!
                )
            }
            3 -> {
                holder.setText(R.id.tv_item_status, "正在报名").setTextColor(
                    R.id.tv_item_status,
                    context?.resources?.getColor(R.color.ff5e26)!!
                )
            }
        }
    }

}
