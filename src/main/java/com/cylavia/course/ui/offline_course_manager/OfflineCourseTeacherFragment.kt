/*
 * Lists the teachers of one class session in a pull-to-refresh RecyclerView and opens a teacher's
 * detail page on tap. The base fragment calls getData to load, and getData hands the ids to
 * OfflineCourseTeacherPresenter. The presenter answers through onGetDataSuccess or onGetDataFail
 * on this fragment, and OfflineCourseTeacherAdapter draws the rows.
 */
package com.cylavia.course.ui.offline_course_manager

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.R
import com.cylavia.course.ui.course_teacher_detail.CourseTeacherDetailDelegate
import com.cylavia.course.ui.offline_course_manager.adapter.OfflineCourseTeacherAdapter
import com.cylavia.player.model.CourseTeacherListBean

class OfflineCourseTeacherFragment : PullToRefreshFragment<CourseTeacherListBean, OfflineCourseTeacherPresenter>(false, true) {

    private var mClassId = 0
    private var mScheduleId = 0

    override fun setContentView(): Any = R.layout.delegate_offline_course_teacher

    override fun setSwipeRefreshView(): SwipeRefreshLayout = contentView.findViewById(R.id.srl_container)
    override fun setRecyclerView(): RecyclerView = contentView.findViewById(R.id.rv_content)
    override fun setAdapter(): BaseQuickAdapter<CourseTeacherListBean, BaseViewHolder> = OfflineCourseTeacherAdapter()
    override fun setPresenter(): OfflineCourseTeacherPresenter = OfflineCourseTeacherPresenter(this)

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // The ids are read from arguments on every load, so a refresh uses the same values given
        // to newInstance. A missing key gives 0.
        mScheduleId = arguments?.getInt(KEY_SCHEDULE_ID) ?: 0
        mClassId = arguments?.getInt(KEY_CLASS_ID) ?: 0
        presenter.getOfflineCourseTeacherData(SpUtils.readUserId(), mScheduleId, mClassId, isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<CourseTeacherListBean, BaseViewHolder>, view: View, position: Int) {
        adapter.getItem(position)?.also {
            // A teacherId of 0 skips navigation. The detail page is started from the parent
            // fragment, so it goes onto the host's stack rather than inside this pager page.
            // Nothing opens if there is no parent.
            if (it.teacherId != 0) {
                parentSupportFragment?.start(CourseTeacherDetailDelegate.newInstance(it.teacherId, it.name))
            }
        }
    }

    companion object {

        const val KEY_CLASS_ID = "KEY_CLASS_ID"
        const val KEY_SCHEDULE_ID = "KEY_SCHEDULE_ID"

        fun newInstance(classId: Int, scheduleId: Int): OfflineCourseTeacherFragment {
            val fragment = OfflineCourseTeacherFragment()
            val args = Bundle()
            args.putInt(KEY_CLASS_ID, classId)
            args.putInt(KEY_SCHEDULE_ID, scheduleId)
            fragment.arguments = args
            return fragment
        }
    }
}
