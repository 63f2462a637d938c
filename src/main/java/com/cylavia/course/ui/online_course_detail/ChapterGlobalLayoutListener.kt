/*
 * Recomputes the delegate's scroll view target height on a global layout pass, then removes itself
 * from the chapter list's view tree observer so later layout passes don't repeat the work.
 */
package com.cylavia.course.ui.online_course_detail

import android.view.ViewTreeObserver
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.course.R

class ChapterGlobalLayoutListener(private val delegate: OnlineCourseDetailDelegate) : ViewTreeObserver.OnGlobalLayoutListener {
	override fun onGlobalLayout() {
		delegate.refreshScrollViewTargetHeight()
		delegate.getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter)
					.viewTreeObserver.removeOnGlobalLayoutListener(this)
	}
}
