/*
 * Fills one online course row with list paging support. It sets the price text, up to three tag
 * labels, and the course name, which is highlighted in search mode or shown with a trial badge
 * otherwise. It also sets the buyer count, a row of teacher avatars and the top margin. The
 * teacher step merges two lists and then sorts, removes duplicates, shortens names and keeps at
 * most four entries. It writes the merged list and the shortened names back into the bean, so a
 * later bind of the same item starts from that changed data.
 */
package com.cylavia.teacher.notice.adapter

import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.ui.notice.bean.CourseTeacherListBean
import com.cylavia.discuss.ui.notice.bean.OnlineCourseListContentBean

/**
 * An empty search keyword means no highlight, even in search mode.
 */
class NoticeCourseAdapter(
    private val mIsFromSearch: Boolean,
    private val mTypeOnlineCourse: Int = 4,
    private var mSearchKeyWord: String = "",
) : BaseQuickAdapter<OnlineCourseListContentBean, BaseViewHolder>(R.layout.item_online_course_list_list),LoadMoreModule {
    /**
     * Limits for the teacher row: at most 4 teachers, and each name is cut to 4 characters.
     */
    private val showTeacherCount = 4
    private val showTeacherNameMaxLength = 4

    /**
     * Only updates the field, so rows that are already bound keep their old highlight until they
     * are bound again.
     */
    fun setSearchKeyWords(keyWords:String) { this.mSearchKeyWord = keyWords }


    override fun convert(holder: BaseViewHolder, item: OnlineCourseListContentBean) {
        // Package courses show a range built as "¥<min> ~ ¥<max>" from the two formatted prices,
        // in orange.
        if (TextUtils.equals("PACKAGE", item.sellType)){
            val formatMinPriceString = NumberUtils.formatPrice(item.minPrice)
            val formatMaxPriceString = NumberUtils.formatPrice(item.maxPrice)
            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "¥$formatMinPriceString ~ ¥$formatMaxPriceString"
            holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(Core.getColor(R.color.OrangePlus))
        } else {
            //免费or实际价格
            var priceString = NumberUtils.formatPrice(item.currentprice)
            // A course counts as free only when its formatted price is exactly "0.00"; it then
            // shows a text label in the main color instead of a price.
            if (TextUtils.equals(priceString, "0.00")) {
                priceString = "免费"
                holder.itemView.findViewById<TextView>(R.id.tv_price).text = priceString
                holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(Core.getColor(R.color.ColorMain))
            } else {
                priceString = "¥$priceString"
                holder.itemView.findViewById<TextView>(R.id.tv_price).text = priceString
                holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(Core.getColor(R.color.OrangePlus))
            }
        }


        //标签
        val tabs = mutableListOf<String>()
        // Blank tags are skipped, so later tags move up: a blank first tag with a second tag "A"
        // gives ["A"], shown in the first slot.
        if (item.tagsone != null) {
            if (!item.tagsone.isNullOrBlank()){
                tabs.add(item.tagsone!!)
            }
        }
        if (item.tagstwo != null) {
            if (!item.tagstwo.isNullOrBlank()){
                tabs.add(item.tagstwo!!)
            }
        }
        if (item.tagsthree != null) {
            if (!item.tagsthree.isNullOrBlank()){
                tabs.add(item.tagsthree!!)
            }
        }
        // The first slot is never hidden, and a default label fills it when there are no tags.
        // Unused slots are INVISIBLE, so they still take up space.
        when (tabs.size) {
            0 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = "名师坐镇"
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = (View.INVISIBLE)
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            1 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tabs[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            2 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tabs[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tabs[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            3 -> {
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tabs[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tabs[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text = tabs[2]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.VISIBLE
            }
        }

        //课程名 搜索状态下 关键字高亮
        if (mIsFromSearch) {
            // The match is case-sensitive and only the first occurrence is used. For the name
            // "Kotlin basics" and keyword "basics", index is 7 and the span covers 7 to 13.
            val index = item.name.indexOf(mSearchKeyWord, 0, ignoreCase = false)
            // The empty check is needed because indexOf on an empty keyword returns 0.
            if (index >= 0 && !TextUtils.isEmpty(mSearchKeyWord)) {
                val sp = SpannableString(item.name)
                val colorSpan = ForegroundColorSpan(Core.getColor(R.color.ColorMain))
                sp.setSpan(
                    colorSpan,
                    index,
                    index + mSearchKeyWord.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = sp
            } else {
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = item.name
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = item.name
            // The trial badge is only handled outside search mode, and it shows whenever
            // freeMinite is not 0.
            holder.itemView.findViewById<SuperTextView>(R.id.tv_try_view_tip).text= "试看"
            if (item.freeMinite == 0) {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_try_view_tip).visibility = View.GONE
            } else {
                holder.itemView.findViewById<SuperTextView>(R.id.tv_try_view_tip).visibility = View.VISIBLE
            }
        }
        //购课人数取两者中的较大值
        holder.itemView.findViewById<TextView>(R.id.tv_buy_count).text = "${Math.max(item.pageBuycount,item.buycount)}人已购买"
        // Rows are recycled and teacher views are appended below, so the old views must be removed
        // first.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).removeAllViews()
        // Adds each new teacher not already in the list, using equals. If teacherList is null, the
        // bean adopts newTeacherList itself as teacherList.
        if (item.teacherList != null) {
            item.newTeacherList?.forEach { if (item.teacherList?.contains(it) != true) item.teacherList?.add(it) }
        } else {
            item.teacherList = item.newTeacherList
        }
        // With no teachers, a single view shows the default name and an empty avatar path.
        if (item.teacherList == null || item.teacherList!!.isEmpty()) {//没有老师，显示默认老师
            val teacherView = LayoutInflater.from(context)
                .inflate(R.layout.item_online_course_list_teacher, holder.itemView.findViewById(R.id.ll_teacher_container), false)
            val civ_teacher_head = teacherView.findViewById<CustomCircleImageView>(R.id.civ_teacher_head)
            ImageUtils.loadHeadImage(context, "", civ_teacher_head)
            teacherView.findViewById<TextView>(R.id.tv_teacher_name).text = "远航名师"
            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(teacherView)
        } else {
            val finalTeachers = mutableListOf<CourseTeacherListBean>()
            // The sort keys put every teacher with the default name last. Everyone else is ordered
            // by descending avatar path length, with a null path counting as 0. For example,
            // lengths 30 and 10 plus a default teacher give keys -30, -10 and MAX_VALUE, in that
            // order.
            if (item.teacherList!!.size > 1) {
                //头像路径越长越靠前，默认老师排在最后
                item.teacherList!!.sortWith(Comparator { teaA, teaB ->
                    var headLengthA = Int.MAX_VALUE
                    if (!TextUtils.equals("远航名师", teaA.name)) {
                        headLengthA = -(teaA.picPath?.length ?: 0)
                    }
                    var headLengthB = Int.MAX_VALUE
                    if (!TextUtils.equals("远航名师", teaB.name)) {
                        headLengthB = -(teaB.picPath?.length ?: 0)
                    }
                    compareValues(headLengthA, headLengthB)
                })
            }

            // A teacher is skipped if any kept teacher has the same id or the same name. Kept
            // names are already shortened, while the incoming name is not yet.
            item.teacherList!!.forEach { bean ->
                var realBean: CourseTeacherListBean? = null
                finalTeachers.forEach {
                    if (it.id == bean.id || it.name == bean.name) {//去重
                        realBean = it
                    }
                }
                if (realBean == null) {
                    // The name is rewritten on the bean itself: blank becomes the default name,
                    // and "ABCDEFG" becomes "ABCD". Unique teachers beyond the cap are renamed
                    // too.
                    bean.name = if (bean.name.isNullOrBlank()) {
                        "远航名师"
                    } else {
                        if (bean.name.length > showTeacherNameMaxLength) {
                            bean.name.substring(0, showTeacherNameMaxLength)
                        } else {
                            bean.name
                        }
                    }
                    // Once four are kept, further unique teachers are dropped.
                    if (finalTeachers.size < showTeacherCount) {//最多只显示4位老师
                        finalTeachers.add(bean)
                    }
                }
            }

            // Each view is inflated without attaching to the parent and then added, so it gets the
            // container's layout params.
            finalTeachers.forEach {
                val teacherView = LayoutInflater.from(context)
                    .inflate(R.layout.item_online_course_list_teacher, holder.itemView.findViewById(R.id.ll_teacher_container), false)
                val headImg = it.picPath
                val civ_teacher_head = teacherView.findViewById<CustomCircleImageView>(R.id.civ_teacher_head)
                ImageUtils.loadHeadImage(context, headImg, civ_teacher_head)
                teacherView.findViewById<TextView>(R.id.tv_teacher_name).text = it.name

                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(teacherView)
            }
        }
        val layoutParams = holder.itemView.layoutParams
        // The cast requires the row's root layout params to be MarginLayoutParams.
        val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams

        //修复上下间隔
        if (holder.adapterPosition == 0) {
            // Only the first row gets a top gap of COMMON_ITEM_DIVIDER.
            marginLayoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else {
            // Reset to 0, because a recycled row may have been the first row before.
            marginLayoutParams.topMargin = 0
        }
    }
}
