/*
 * Shows a paged list of comments about one teacher, with good, middle and bad filters and a header
 * of counts and an average score. The base pull-to-refresh class calls getData with a page number.
 * getData passes the teacher id and the current filter to the presenter. The presenter answers
 * with onGetCommentTotalData for the header and then onGetDataSuccess or onGetDataFail for the
 * list. Tapping a filter changes the filter state, recolors the header and reloads the list.
 */
package com.cylavia.course.ui.course_teacher_detail

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.willy.ratingbar.ScaleRatingBar
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.course.R
import com.cylavia.course.ui.online_course_detail.adapter.CourseCommentAdapter
import com.cylavia.player.model.CourseCommentBean

class CourseTeacherDetailCommentFragment : PullToRefreshFragment<CourseCommentBean.CourseAssessListBean, CourseTeacherDetailCommentPresenter>() {
    /**
     * This is read from the arguments. It is 0 when newInstance was not used.
     */
    private var mTeacherId: Int = 0
    /**
     * This is sent as evaluateType on every request. It starts at TYPE_COMMENT_ALL.
     */
    private var mType: Int = 0
    /**
     * The header is filled from the first response only. Later pages and filter changes leave the
     * counts and score as they were first shown.
     */
    private var mHasCommentTotal=false

    override fun setAdapter(): BaseQuickAdapter<CourseCommentBean.CourseAssessListBean, BaseViewHolder> {
        return CourseCommentAdapter()
    }

    override fun setContentView(): Any {
        return R.layout.fragment_course_teacher_detail_comment
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun getIntentOrArgumentsData() {
        mTeacherId = arguments?.getInt(KEY_TEACHER_ID) ?: 0


    }

    override fun setPresenter(): CourseTeacherDetailCommentPresenter {
        return CourseTeacherDetailCommentPresenter(this)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val llGoodComment: LinearLayout = contentView.findViewById(R.id.ll_good_comment)
        llGoodComment.setOnClickListener {
            changeCommentState(TYPE_COMMENT_GOOD)
        }
        val llMiddleComment: LinearLayout = contentView.findViewById(R.id.ll_middle_comment)
        llMiddleComment.setOnClickListener {
            changeCommentState(TYPE_COMMENT_MIDDLE)
        }
        val llBadComment: LinearLayout = contentView.findViewById(R.id.ll_bad_comment)
        llBadComment.setOnClickListener {
            changeCommentState(TYPE_COMMENT_BAD)
        }

    }

    /**
     * Tapping the active filter again turns filtering off. For example, with mType 1, tapping good
     * gives 0. Tapping middle from 1 gives 2.
     */
    private fun changeCommentState(newType: Int) {
        mType = if (mType == newType) {
            TYPE_COMMENT_ALL
        } else {
            newType
        }
        // Every label is reset before one is highlighted, so for TYPE_COMMENT_ALL none of them
        // stays highlighted.
        contentView.findViewById<TextView>(R.id.tv_good_comment_count_tip).setTextColor(Core.getColor(R.color.TextLite))
        contentView.findViewById<TextView>(R.id.tv_middle_comment_count_tip).setTextColor(Core.getColor(R.color.TextLite))
        contentView.findViewById<TextView>(R.id.tv_bad_comment_count_tip).setTextColor(Core.getColor(R.color.TextLite))

        contentView.findViewById<TextView>(R.id.tv_good_comment_count).setTextColor(Core.getColor(R.color.TextPlus))
        contentView.findViewById<TextView>(R.id.tv_middle_comment_count).setTextColor(Core.getColor(R.color.TextPlus))
        contentView.findViewById<TextView>(R.id.tv_bad_comment_count).setTextColor(Core.getColor(R.color.TextPlus))

        when (mType) {
            TYPE_COMMENT_GOOD -> {
                contentView.findViewById<TextView>(R.id.tv_good_comment_count_tip).setTextColor(Core.getColor(R.color.ColorMain))
                contentView.findViewById<TextView>(R.id.tv_good_comment_count).setTextColor(Core.getColor(R.color.ColorMain))
            }
            TYPE_COMMENT_MIDDLE -> {
                contentView.findViewById<TextView>(R.id.tv_middle_comment_count_tip).setTextColor(Core.getColor(R.color.ColorMain))
                contentView.findViewById<TextView>(R.id.tv_middle_comment_count).setTextColor(Core.getColor(R.color.ColorMain))
            }
            TYPE_COMMENT_BAD -> {
                contentView.findViewById<TextView>(R.id.tv_bad_comment_count_tip).setTextColor(Core.getColor(R.color.ColorMain))
                contentView.findViewById<TextView>(R.id.tv_bad_comment_count).setTextColor(Core.getColor(R.color.ColorMain))
            }
        }
        // The list is reloaded so the next request carries the new mType.
        refresh()

    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        /**
         *   根据老师id，和当前页码获取课程评价
         */
        val presenter = presenter as CourseTeacherDetailCommentPresenter
        presenter.getCommentData(mTeacherId, mType, currentPage, isRefresh)
    }

    /**
     * The presenter calls this before handing over the list items, on every response that includes
     * a summary.
     */
    fun onGetCommentTotalData(teacherCommentTotal: CourseCommentBean.QueryCourseAssessBean) {
        if (mHasCommentTotal){
            return
        }
        mHasCommentTotal=true
        contentView.findViewById<TextView>(R.id.tv_good_comment_count).text = "(" + teacherCommentTotal.goodCount + ")"
        contentView.findViewById<TextView>(R.id.tv_middle_comment_count).text = "(" + teacherCommentTotal.middleCount + ")"
        contentView.findViewById<TextView>(R.id.tv_bad_comment_count).text = "(" + teacherCommentTotal.badCount + ")"
        contentView.findViewById<TextView>(R.id.tv_teacher_score).text = NumberUtils.formatDecimal(teacherCommentTotal.avgScore, 1)

        // The 10-point average is truncated to an integer, halved, and has 0.5 added. For example,
        // 7.6 gives 7, then 3.5, then 4.0. An average of 8.0 gives 4.5. An average of exactly 0
        // leaves the bar empty.
        val score: Float = if (teacherCommentTotal.avgScore != 0F) {
            //十分制转为五分制
            NumberUtils.formatDecimal((teacherCommentTotal.avgScore.toInt() / 2F) + 0.5F, 1).toFloat()
        } else {
            0F
        }
        contentView.findViewById<ScaleRatingBar>(R.id.srb_teacher_rating).rating = score
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<CourseCommentBean.CourseAssessListBean, BaseViewHolder>, view: View, position: Int) {
        /**
         *   列表项点击，目前无操作
         */
    }

    companion object {
        const val KEY_TEACHER_ID = "KEY_TEACHER_ID"

        /**
         * These values are sent unchanged as the request's evaluateType.
         */
        const val TYPE_COMMENT_ALL = 0

        const val TYPE_COMMENT_GOOD = 1

        const val TYPE_COMMENT_MIDDLE = 2

        const val TYPE_COMMENT_BAD = 3

        fun newInstance(teacherId: Int): CourseTeacherDetailCommentFragment {
            val fragment = CourseTeacherDetailCommentFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TEACHER_ID, teacherId)
            fragment.arguments = bundle
            return fragment
        }
    }
}
