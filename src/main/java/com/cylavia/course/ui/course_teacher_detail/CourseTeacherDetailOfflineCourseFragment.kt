/*
 * Lists a teacher's offline courses in a pull-to-refresh list. The teacher name is read from the
 * arguments in getIntentOrArgumentsData. Each getData call hands that name to the presenter, which
 * fetches a token and then the courses and reports back through onGetDataSuccess or onGetDataFail
 * with the same refresh flag. The set methods supply the layout, list view, refresh view, adapter
 * and presenter that the base class asks for.
 */
package com.cylavia.course.ui.course_teacher_detail

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.course.R
import com.cylavia.course.model.TeacherOfflineCourseBean
import com.cylavia.course.ui.course_teacher_detail.adpter.CourseTeacherDetailOfflineCourseAdapter

class CourseTeacherDetailOfflineCourseFragment : PullToRefreshFragment<TeacherOfflineCourseBean.DataBean, CourseTeacherDetailOfflineCoursePresenter>(false) {
    companion object {
        const val KEY_TEACHER_NAME = "KEY_TEACHER_NAME"
        /**
         * Stores the teacher name in the arguments, because the name is the only input the course
         * request uses.
         */
        fun newInstance(teacherName: String): CourseTeacherDetailOfflineCourseFragment {
            val delegate = CourseTeacherDetailOfflineCourseFragment()
            val bundle = Bundle()
            bundle.putString(KEY_TEACHER_NAME, teacherName)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Stays empty until getIntentOrArgumentsData runs; an empty name is still sent to the server
     * as it is.
     */
    private var mTeacherName = ""

    override fun getIntentOrArgumentsData() {
        mTeacherName = arguments?.getString(KEY_TEACHER_NAME) ?: ""
    }

    override fun setContentView(): Any {
        return R.layout.fragment_course_teacher_detail_offline_course
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun setAdapter(): BaseQuickAdapter<TeacherOfflineCourseBean.DataBean, BaseViewHolder> {
        return CourseTeacherDetailOfflineCourseAdapter()
    }

    override fun setPresenter(): CourseTeacherDetailOfflineCoursePresenter {
        return CourseTeacherDetailOfflineCoursePresenter(this)
    }

    /**
     * currentPage is not passed on, so each request asks for the courses by teacher name alone.
     * isRefresh travels through both requests and comes back in the success or failure call.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getCourseTeacherDetailToken(mTeacherName, isRefresh)
    }

    /**
     * Tapping an item does nothing.
     */
    override fun onRvItemClick(adapter: BaseQuickAdapter<TeacherOfflineCourseBean.DataBean, BaseViewHolder>, view: View, position: Int) {

    }
}
