/*
 * Lists the courses bundled with one offline sub course and opens the matching online detail page
 * for a tapped row. The sub course travels serialized in the arguments under KEY_COURSE_INFO, and
 * its courseList feeds the adapter.
 */
package com.cylavia.course.ui.offline_course_detail

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseDetailsContentBean
import com.cylavia.course.ui.course_root.adapter.OnlineCourseAdapter
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate
import com.cylavia.course.ui.online_course_detail.OnlineCoursePackageDetailDelegate

class OfflineCourseDetailGiftCourseDelegate : SwipeBackBaseDelegate() {

    companion object {
        const val KEY_COURSE_INFO = "KEY_COURSE_INFO"

        fun newInstance(courseInfo: OfflineCourseDetailsContentBean): OfflineCourseDetailGiftCourseDelegate {
            val obj = OfflineCourseDetailGiftCourseDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_COURSE_INFO, courseInfo)
            obj.arguments = bundle
            return obj
        }
    }

    override fun setContentView() = R.layout.delegate_offline_course_detail_gift_course

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The nullable cast plus early return means missing arguments leave the page unbound,
        // without even the back listener set below.
        val courseInfo = arguments?.getSerializable(KEY_COURSE_INFO) as OfflineCourseDetailsContentBean? ?: return
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
        contentView.findViewById<RecyclerView>(R.id.rv_gift_course_list).apply {
            layoutManager = LinearLayoutManager(this@OfflineCourseDetailGiftCourseDelegate.context)
            val adapter = OnlineCourseAdapter(false, 4)
            adapter.setNewData(courseInfo.courseList)
            adapter.setOnItemClickListener { _, _, position ->
                val item = adapter.getItem(position) ?: return@setOnItemClickListener
                // Exact, case-sensitive match: only "PACKAGE" opens the package detail, while a
                // null or any other sellType opens the single course detail page.
                if (TextUtils.equals("PACKAGE", item.sellType)) {
                    start(OnlineCoursePackageDetailDelegate.newInstance(item.id))
                } else {
                    start(OnlineCourseDetailDelegate.newInstance(item.id))
                }
            }
            this.adapter = adapter
        }
    }
}
