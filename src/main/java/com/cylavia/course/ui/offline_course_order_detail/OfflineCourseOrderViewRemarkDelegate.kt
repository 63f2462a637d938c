/*
 * Shows a single remark text on its own page. newInstance stores the text in the arguments under
 * KEY_REMARK_CONTENT, and initView reads it back into tv_content. The title bar's back button
 * leaves the page through pop().
 */
package com.cylavia.course.ui.offline_course_order_detail

import android.os.Bundle
import android.view.View
import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R

/**
 * 查看备注
 */
class OfflineCourseOrderViewRemarkDelegate : SwipeBackBaseDelegate() {
    companion object {
        const val KEY_REMARK_CONTENT = "KEY_REMARK_CONTENT"

        fun newInstance(remark: String): OfflineCourseOrderViewRemarkDelegate {
            val delegate = OfflineCourseOrderViewRemarkDelegate()
            Bundle().apply {
                putString(KEY_REMARK_CONTENT, remark)
                delegate.arguments = this
            }
            return delegate
        }
    }

    override fun setContentView(): Any = R.layout.delegate_offline_course_order_view_remark

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val bundle = arguments
        // An empty string is used when there are no arguments or no stored remark, so the text
        // view is cleared rather than left showing layout text.
        val memo: String = bundle?.getString(KEY_REMARK_CONTENT) ?: ""
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                .setOnBackClickListener { pop() }
        contentView.findViewById<SuperTextView>(R.id.tv_content).text = memo
    }


}
