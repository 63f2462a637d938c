/*
 * Shows a teacher's online courses as a list and opens a course detail page when one is tapped. It
 * shares the presenter and the callback interface with the introduce page. On lazy load it reads
 * the teacher id from the arguments and requests the same teacher details, then builds a new
 * adapter over CourseMergeList from the response. A failure shows the message as a toast.
 */
package com.cylavia.course.ui.course_teacher_detail

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseTeacherDetailsBean
import com.cylavia.course.ui.course_root.adapter.OnlineCourseAdapter
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate

class CourseTeacherDetailOnlineCourseFragment : MVPBaseDelegate<CourseTeacherDetailIntroduceAndOnlineCoursePresenter>(), ICourseTeacherDetailIntroduceAndOnlineCourseHandler {
    companion object {
        const val KEY_TEACHER_ID = "KEY_TEACHER_ID"
        fun newInstance(teacherId: Int): CourseTeacherDetailOnlineCourseFragment {
            val delegate = CourseTeacherDetailOnlineCourseFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TEACHER_ID, teacherId)
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Teacher id from the arguments, 0 until initLazyData runs.
     */
    private var mTeacherId = 0

    override fun initLazyData(presenter: CourseTeacherDetailIntroduceAndOnlineCoursePresenter) {
        // A missing bundle or a missing key both give id 0.
        mTeacherId = arguments?.getInt(KEY_TEACHER_ID) ?: 0
        presenter.getCourseTeacherInfoAndOnlineCourseData(mTeacherId)
    }

    override fun isLazy(): Boolean {
        return true
    }

    override fun setContentView(): Any {
        return R.layout.fragment_course_teacher_detail_online_course
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The layout manager is set here, before the adapter that only arrives with the data.
        contentView.findViewById<RecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(context)
    }

    override fun setPresenter(): CourseTeacherDetailIntroduceAndOnlineCoursePresenter {
        return CourseTeacherDetailIntroduceAndOnlineCoursePresenter(this)
    }

    override fun onGetCourseTeacherInfoAndOnlineCourseDataSuccess(data: OfflineCourseTeacherDetailsBean) {
        data.run {
            //将网课数据加载到RecyclerView
            contentView.findViewById<RecyclerView>(R.id.rv_content).adapter = OnlineCourseAdapter(false).apply {
                setNewData(CourseMergeList)
                setOnItemClickListener { _, _, position ->
                    getItem(position)?.let {
                        // Opens the detail page for the tapped item's courseId through the parent
                        // fragment. The tap does nothing if there is no parent or the position has
                        // no item.
                        parentSupportFragment?.start(OnlineCourseDetailDelegate.newInstance(it.courseId))
                    }
                }
            }
        }
    }

    /**
     * The list keeps whatever adapter it had before.
     */
    override fun onGetCourseTeacherInfoAndOnlineCourseDataFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
