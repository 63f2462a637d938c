/*
 * Sorts course teachers by descending picture-path length, with one fixed name always last.
 */
package com.cylavia.course.ui.online_course_detail

import android.text.TextUtils
import com.cylavia.player.model.CourseTeacherListBean

class CourseTeacherComparator : Comparator<Any> {
	/**
	 * Keys ascend: lengths 10 and 5 give -10 and -5, so 10 sorts first; null counts as 0.
	 */
	override fun compare(o1: Any, o2: Any)= compareValues(if (TextUtils.equals("展鸿名师", (o1 as CourseTeacherListBean).name)) Int.MAX_VALUE else -(o1.picPath?.length?:0),
				if (TextUtils.equals("展鸿名师", (o2 as CourseTeacherListBean).name)) Int.MAX_VALUE else -(o2.picPath?.length?:0))
}
