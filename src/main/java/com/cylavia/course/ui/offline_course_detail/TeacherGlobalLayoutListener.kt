/*
 * Runs once after the next layout pass: it has the detail delegate recompute its scroll target
 * height, then unregisters itself from the teacher list's view tree observer.
 */
package com.cylavia.course.ui.offline_course_detail

import android.view.ViewTreeObserver
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.course.R

class TeacherGlobalLayoutListener(private val delegate: OfflineCourseDetailDelegate) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        delegate.refreshScrollViewTargetHeight()
        delegate.getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher).apply {
            viewTreeObserver.removeOnGlobalLayoutListener(this@TeacherGlobalLayoutListener)
        }
    }
}
