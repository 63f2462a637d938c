/*
 * Shows a web page for evaluating one class session. The address is built from the student, class
 * and schedule ids passed to newInstance, plus the stored nickname and user id. The base delegate
 * loads the address from loadUrl into the WebView that setWeb finds in the layout from
 * setContentView.
 */
package com.cylavia.course.ui.offline_course_manager

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebView

import com.cylavia.core.delegate.WebBaseDelegate
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.R

class OfflineCourseCommentFragment : WebBaseDelegate() {

    override fun isLazy(): Boolean = true

    /**
     * The path segments are read with the same argument keys that newInstance writes, so the two
     * must stay spelled alike. Uri.encode escapes the nickname so that a space or an ampersand in
     * it cannot break the query.
     */
    override fun loadUrl(): String {
        return "https://www.app.example/H5/index.html#/myClassEvaluate/" +
                "${arguments?.getInt("studentId")}/${arguments?.getInt("classId")}/${arguments?.getInt("scheduleId")}" +
                "?name=${Uri.encode(SpUtils.readString(SpType.USER_NICK_NAME))}&isApp=1&userId=${SpUtils.readUserId()}"
    }

    override fun setContentView(): Any {
        return R.layout.fragment_offline_course_comment
    }

    override fun setWeb(): WebView {
        return contentView.findViewById(R.id.wv_content)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
    }

    companion object {

        fun newInstance(studentId: Int, classId: Int, scheduleId: Int): OfflineCourseCommentFragment {
            val args = Bundle()
            args.putInt("studentId", studentId)
            args.putInt("classId", classId)
            args.putInt("scheduleId", scheduleId)
            val fragment = OfflineCourseCommentFragment()
            fragment.arguments = args
            return fragment
        }
    }
}
