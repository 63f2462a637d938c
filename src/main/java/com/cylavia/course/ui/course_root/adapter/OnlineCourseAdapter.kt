/*
 * Binds each course list row: price or price range, up to three tags, the course name and the
 * buyer count, plus a strip of at most four teacher avatars. When the adapter is built for search,
 * the stored keyword is coloured inside the name; otherwise the trial-view badge is shown or
 * hidden instead. Everything happens in convert, which resets each recycled row's views on every
 * bind, and setSearchKeyWords changes the keyword used by later binds. LoadMoreModule lets the
 * list page in more items at its end.
 */
package com.cylavia.course.ui.course_root.adapter

import android.text.SpannableString
import android.text.Spanned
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
import com.cylavia.course.R
import com.cylavia.player.model.CourseTeacherListBean
import com.cylavia.player.model.OnlineCourseListContentBean
import kotlin.math.max

/**
 * Invoke : 课程列表
 */
class OnlineCourseAdapter constructor(
    private val mIsFromSearch : Boolean,
    private val mTypeOnlineCourse : Int = 4,
    private var mSearchKeyWord : String = ""
) : BaseQuickAdapter<OnlineCourseListContentBean, BaseViewHolder>(
    R.layout.item_online_course_list
), LoadMoreModule {


    /* 最多显示老师 */
    private val showTeacherCount = 4

    /* 老师姓名最大显示字数 */
    private val showTeacherNameMaxLength = 4

    /**
     * Only rows bound after this call use the new keyword; rows already on screen keep their old
     * highlight until they are bound again.
     */
    fun setSearchKeyWords(keyWords : String){
        mSearchKeyWord = keyWords
    }

    /**
     * Every branch below sets both text and visibility (or rebuilds children), because the holder
     * may still carry values from an earlier course.
     */
    override fun convert(holder: BaseViewHolder, data: OnlineCourseListContentBean) {

        // Package courses show a min–max range from minPrice and maxPrice; all other sell types
        // show currentprice alone.
        if(TextUtils.equals("PACKAGE",data.sellType)){
            val minPrice = NumberUtils
                .formatPrice(data.minPrice)

            val maxPrice = NumberUtils
                .formatPrice(data.maxPrice)

            holder.itemView.findViewById<TextView>(R.id.tv_price).text = "¥$minPrice ~ ¥$maxPrice"
            holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(Core.getColor(R.color.OrangePlus))
        }else{
            val price = NumberUtils
                .formatPrice(data.currentprice)
            // The free label depends on the formatted string, so a price of 0 only counts as free
            // if formatPrice renders it exactly as "0.00".
            if(TextUtils.equals(price,"0.00")){
                holder.itemView.findViewById<TextView>(R.id.tv_price).text = "免费"
                holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(Core.getColor(R.color.ColorMain))
            }else{
                holder.itemView.findViewById<TextView>(R.id.tv_price).text = "¥$price"
                holder.itemView.findViewById<TextView>(R.id.tv_price).setTextColor(Core.getColor(R.color.OrangePlus))
            }
        }

        /* 标签设置*/
        val tipsList = ArrayList<String>()
        // Null or blank tags are skipped, so tipsList keeps the remaining tags in order with no
        // gaps, holding from zero to three entries.
        if(data.tagsone != null && !data.tagsone.isBlank()){
            tipsList.add(data.tagsone)
        }
        if(data.tagstwo != null && !data.tagstwo.isBlank()){
            tipsList.add(data.tagstwo)
        }
        if(data.tagsthree != null && !data.tagsthree.isBlank()){
            tipsList.add(data.tagsthree)
        }

        // Slot 1 always shows text, using a fixed default label when there are no tags; slots 2
        // and 3 are hidden with INVISIBLE, not GONE, so the row keeps its width.
        when(tipsList.size){
            0->{
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = "名师坐镇"
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            1->{
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tipsList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            2->{
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tipsList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tipsList[1]

                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            3->{
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tipsList[0]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tipsList[1]
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text = tipsList[2]

                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.VISIBLE
            }
        }



        if(mIsFromSearch){

            // indexOf finds only the first, case-sensitive match. For the name "Kotlin basics" and
            // the keyword "basics" it returns 7, so the span below covers 7 to 13.
            val startIndex = data.name.indexOf(mSearchKeyWord)

            // The empty check is needed because indexOf("") returns 0, which would otherwise add a
            // zero-length span.
            if(startIndex >= 0 && !TextUtils.isEmpty(mSearchKeyWord)){
                val textColor = Core.getColor(R.color.ColorMain)
                val spannableString = SpannableString(data.name)
                // EXCLUSIVE_EXCLUSIVE keeps the colour from spreading to text inserted at either
                // edge of the match.
                spannableString.setSpan(ForegroundColorSpan(textColor), startIndex, startIndex+mSearchKeyWord.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                val spannableStringName = SpannableString("  ${data.name}")


                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = spannableString
            }else{
                val spannableString = SpannableString("  ${data.name}")
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = data.name
            }
        }else{
            var spannableString = SpannableString("  ${data.name}")


            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = data.name

            // The trial badge is handled only outside search mode; search rows leave it as the
            // layout defines it.
            holder.itemView.findViewById<SuperTextView>(R.id.tv_try_view_tip).text = "试看"

            // A freeMinite of 0 means no trial, so GONE removes the badge and its space.
            if(data.freeMinite == 0){
                holder.itemView.findViewById<SuperTextView>(R.id.tv_try_view_tip).visibility = View.GONE
            }else{
                holder.itemView.findViewById<SuperTextView>(R.id.tv_try_view_tip).visibility = View.VISIBLE
            }

        }




        // The larger of the two counts is shown. For example, pageBuycount 12 and buycount 30 give
        // "30人已购买".
        holder.itemView.findViewById<TextView>(R.id.tv_buy_count).text = "${max(data.pageBuycount,data.buycount)}人已购买"

        // The container is cleared first so a recycled row does not pile new teacher views on top
        // of old ones.
        holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).removeAllViews()

        // newTeacherList is merged into teacherList, or used directly when teacherList is null,
        // before anything is filtered.
        if(data.teacherList != null){
            data.teacherList.addAll(data.newTeacherList?: ArrayList())
        }else{
            data.teacherList = data.newTeacherList
        }

        if(data.teacherList != null && !data.teacherList.isEmpty() ){
            var teacherSet = ArrayList<CourseTeacherListBean>()


            /* 有头像的老师优先，头像地址越长越靠前，默认名称的老师排最后 */
            if(data.teacherList.size > 1){
                // sortBy is stable and sorts by an ascending key. The default-named teacher gets
                // Int.MAX_VALUE and so sorts last. Others get minus their picPath length, so
                // lengths 40 and 0 give keys −40 and 0, and the 40-character path comes first.
                data.teacherList.sortBy {
                    if(TextUtils.equals("优选名师",it.name)){
                        return@sortBy Int.MAX_VALUE
                    }else{
                        return@sortBy -(it.picPath?.length?:0)
                    }
                }
            }


            // The list is walked in sorted order, so the teachers kept are the first four distinct
            // ones by avatar priority.
            data.teacherList.forEach {
                var findSame : CourseTeacherListBean? = null
                // A teacher counts as a duplicate when its id, or its name as it stands before
                // being normalised, equals that of a teacher already kept.
                teacherSet.forEach { findIt ->
                    if(findIt.id == it.id || findIt.name == it.name){
                        findSame = findIt
                        return@forEach
                    }
                }
                if(findSame == null){

                    /* 无名称时使用默认名称，过长时截断 */
                    it.name = if(it.name == null || it.name.isBlank()){
                        "优选名师"
                    }else{
                        // Names longer than showTeacherNameMaxLength are cut to their first four
                        // characters, so a six-character name keeps characters 0 to 3.
                        if(it.name.length > showTeacherNameMaxLength){
                            it.name.substring(0,showTeacherNameMaxLength)
                        }else{
                            it.name
                        }
                    }

                    // Once four teachers are kept, later ones still have their names normalised
                    // but are not added.
                    if(teacherSet.size < showTeacherCount){
                        teacherSet.add(it)
                    }


                }
            }

            teacherSet.forEach {

                // attachToRoot is false so that inflate returns the item view itself, with the
                // container's layout params; addView below attaches it.
                val currentInflateView = LayoutInflater
                    .from(context)
                    .inflate(
                        R.layout.item_online_course_list_teacher,
                        holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container),
                        false
                    )

                ImageUtils.loadHeadImage(
                    context,
                    it.picPath,
                    currentInflateView.findViewById<CustomCircleImageView>(R.id.civ_teacher_head))

                currentInflateView.findViewById<TextView>(R.id.tv_teacher_name).text = it.name


                holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(currentInflateView)
            }

        }else{

            // With no teachers at all, one placeholder entry is added, with an empty image path
            // and the default name.
            val currentInflateView = LayoutInflater
                .from(context)
                .inflate(
                    R.layout.item_online_course_list_teacher,
                    holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container),
                    false
                )

            ImageUtils.loadHeadImage(
                context,
                "",
                currentInflateView.findViewById<CustomCircleImageView>(R.id.civ_teacher_head))

            currentInflateView.findViewById<TextView>(R.id.tv_teacher_name).text = "优选名师"


            holder.itemView.findViewById<LinearLayout>(R.id.ll_teacher_container).addView(currentInflateView)
        }

        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // Only the row at adapter position 0 gets the divider top margin. Other rows must reset it
        // to 0, because a recycled view may have been the first row before.
        if(holder.adapterPosition == 0){

            layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER

        }else{

            layoutParams.topMargin = 0

        }
    }

}
