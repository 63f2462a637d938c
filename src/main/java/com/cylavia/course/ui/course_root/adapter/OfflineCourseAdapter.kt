/*
 * Binds each offline course row: the name, with the search keyword highlighted in search mode; a
 * package or plain background; up to three tags; a price range; and sub-course chips in a flow
 * layout limited to three lines. After the chips are laid out, the flow layout's callback sets the
 * expand arrow and stores the next line limit in the arrow's tag. Tapping the mask reads that tag
 * back. Every view state is set in both branches because the row holders are reused.
 */
package com.cylavia.course.ui.course_root.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.ui.CustomFlowLayout
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseListContentBean

import java.util.ArrayList

/**
 * mSearchKeyWord can change after construction, but the adapter does not rebind itself; rows show
 * a new keyword only when they are bound again.
 */
class OfflineCourseAdapter(private val mIsFromSearch: Boolean,
                           private var mSearchKeyWord: String = "")
    : BaseQuickAdapter<OfflineCourseListContentBean, BaseViewHolder>(R.layout.item_offline_course_list), LoadMoreModule {
    companion object {
        const val MAX_SUB_COURSE_LINE_COUNT = 3
    }

    fun setSearchKeyWords(keyWords: String) {
        mSearchKeyWord = keyWords
    }

    override fun convert(holder: BaseViewHolder, data: OfflineCourseListContentBean) {
        //填充课程的名字
        if (mIsFromSearch) {
            val sourceStr = data.name
            // The search is case-sensitive and finds only the first match; for a name "ABCD" and
            // keyword "BC", startIndex is 1 and the span covers 1 to 3.
            val startIndex = sourceStr.indexOf(mSearchKeyWord, ignoreCase = false)
            // indexOf of an empty string returns 0, so without the emptiness check an empty
            // keyword would add an empty span.
            if (startIndex >= 0 && !TextUtils.isEmpty(mSearchKeyWord)) {
                val style = SpannableString(data.name)
                style.setSpan(ForegroundColorSpan(Core.getColor(R.color.ColorMain)),
                        startIndex, startIndex + mSearchKeyWord.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                holder.getView<TextView>(R.id.tv_real_name).text = style
            } else {
                holder.getView<TextView>(R.id.tv_real_name).text = data.name
            }
        } else {
            holder.getView<TextView>(R.id.tv_real_name).text = data.name
        }

        //是否是套餐课，3 为套餐班课
        val type = data.type
        val isPackage = type == 3
        if (isPackage) {//是套餐课
            holder.getView<FrameLayout>(R.id.fl_offline_course_package_bg_container).visibility = View.VISIBLE
            // Both frames are set on every bind so a reused row does not keep the other kind's
            // background; INVISIBLE keeps the hidden frame's space in the layout.
            holder.getView<FrameLayout>(R.id.fl_offline_course_bg_container).visibility = View.INVISIBLE
            holder.getView<SuperTextView>(R.id.tv_package_tip).visibility = View.VISIBLE
        } else {//不是套餐课
            holder.getView<FrameLayout>(R.id.fl_offline_course_package_bg_container).visibility = View.INVISIBLE
            holder.getView<FrameLayout>(R.id.fl_offline_course_bg_container).visibility = View.VISIBLE
            // GONE takes the package tip out of the layout completely, unlike the frames.
            holder.getView<SuperTextView>(R.id.tv_package_tip).visibility = View.GONE
        }

        //填充标签
        //1.创建标签列表
        val tagList = ArrayList<String>()
        // Tags that are null or blank are skipped, so the list keeps only the filled tags in
        // order; if only tagstwo is filled, it appears in the first tip.
        val tag1 = data.tagsone
        if (!tag1.isNullOrBlank()) {
            tagList.add(tag1)
        }
        val tag2 = data.tagstwo
        if (!tag2.isNullOrBlank()) {
            tagList.add(tag2)
        }
        val tag3 = data.tagsthree
        if (!tag3.isNullOrBlank()) {
            tagList.add(tag3)
        }
        //2.填充标签
        val listSize = tagList.size
        // The size can only be 0 to 3, so every case is covered; the first tip's visibility is
        // never changed here, and with no tags it shows a default text.
        when (listSize) {
            0 -> {
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_1).text = "名师坐镇"
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            1 -> {
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_1).text = tagList[0]
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            2 -> {
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_1).text = tagList[0]
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_2).text = tagList[1]
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            3 -> {
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_1).text = tagList[0]
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_2).text = tagList[1]
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_3).text = tagList[2]
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.getView<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.VISIBLE
            }
        }

        //填充价格
        val startPrice = NumberUtils.formatPrice(data.minPrice)
        val endPrice = NumberUtils.formatPrice(data.maxPrice)
        // Both ends are always shown, even when the minimum equals the maximum.
        holder.getView<TextView>(R.id.tv_price).text = "$startPrice ~ $endPrice"

        //填充课程标签
        holder.getView<CustomFlowLayout>(R.id.fl_sub_course_container).removeAllViews()
        //1.先填充预览数量
        holder.getView<CustomFlowLayout>(R.id.fl_sub_course_container).maxLineCount = MAX_SUB_COURSE_LINE_COUNT
        //2.添加子课程
        if (isPackage) {
            // Each package chip shows the package name and the number of entries in its
            // classInfoList; a null list leaves the container empty.
            val packageList = data.classPackageComboList
            if (packageList != null) {
                packageList.forEach {
                    //1.创建view
                    val itemView = LayoutInflater.from(context).inflate(R.layout.item_offline_course_package_sub_bg, null)
                    //2.赋值
                    itemView.findViewById<TextView>(R.id.tv_sub_course_package).text = it.classPackageName
                    // The count is shown as plain digits with no unit.
                    itemView.findViewById<TextView>(R.id.tv_sub_course_count_package).text = it.classInfoList.size.toString()
                    //3.添加至父布局
                    holder.getView<CustomFlowLayout>(R.id.fl_sub_course_container).addView(itemView)
                }
            }
        } else {
            val classNames = data.classnames
            if (!classNames.isNullOrBlank()) {
                // The string is split on commas without trimming, so spaces are kept and "A,,B"
                // makes an empty middle chip.
                val classNameArray = classNames.split(",")
                classNameArray.forEach {
                    //1.创建view
                    val itemView = LayoutInflater.from(context).inflate(R.layout.item_offline_course_sub_bg, null)
                    // Chips are inflated with no parent, so the flow layout gives them its own
                    // layout params.
                    itemView.findViewById<SuperTextView>(R.id.tv_sub_course).text = it
                    //2.添加至父布局
                    holder.getView<CustomFlowLayout>(R.id.fl_sub_course_container).addView(itemView)
                }
            }
        }

        //控制是否显示箭头
        holder.getView<CustomFlowLayout>(R.id.fl_sub_course_container).setOnAddViewFinishListener { firstLineViewCount, currentViewCount, currentLineCount, lastLineVisibleViewCount ->
            if (currentViewCount < firstLineViewCount) {//未添加完成所有view
                // This branch shows a down arrow and stores 0 in the tag, which the mask click
                // then passes as the new line limit.
                holder.getView<ImageView>(R.id.iv_show_more).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.iv_show_more_mask).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.iv_show_more).setImageResource(R.mipmap.arrow_gray_down)
                holder.getView<ImageView>(R.id.iv_show_more).tag = 0//展开标记0
            } else if (currentLineCount > MAX_SUB_COURSE_LINE_COUNT) {//超过最大行数
                holder.getView<ImageView>(R.id.iv_show_more).visibility = View.VISIBLE
                holder.getView<ImageView>(R.id.iv_show_more_mask).visibility = View.VISIBLE
                // When there are more lines than the limit, an up arrow appears and the tag goes
                // back to 3, so the next tap limits the chips to three lines again.
                holder.getView<ImageView>(R.id.iv_show_more).setImageResource(R.mipmap.arrow_gray_up)
                holder.getView<ImageView>(R.id.iv_show_more).tag = MAX_SUB_COURSE_LINE_COUNT//切换成收起标记
            } else {
                // With everything shown within three lines, both the arrow and its tap area are
                // hidden.
                holder.getView<ImageView>(R.id.iv_show_more).visibility = View.INVISIBLE
                holder.getView<ImageView>(R.id.iv_show_more_mask).visibility = View.INVISIBLE
            }
        }
        holder.getView<ImageView>(R.id.iv_show_more_mask).setOnClickListener {
            // If the arrow has no tag yet, the limit defaults to 3.
            holder.getView<CustomFlowLayout>(R.id.fl_sub_course_container).refreshMaxLineCount((holder.getView<ImageView>(R.id.iv_show_more).tag as Int?) ?: 3)
        }
        //第一项顶部留出间距
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Position 0 gets the shared top divider; every other row, including a stale holder at
        // NO_POSITION, has its margin reset to 0.
        if (holder.adapterPosition == 0) {
            params.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            params.topMargin = 0
        }
    }
}
