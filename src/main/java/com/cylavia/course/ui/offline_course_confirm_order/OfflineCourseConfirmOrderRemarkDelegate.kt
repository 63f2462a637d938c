/*
 * Lets the user write a free-text order remark and returns it to the caller. Any earlier remark
 * passed in the arguments is filled into the input. Confirm sends the trimmed text back as
 * RESULT_OK and closes the page, while back closes it without setting a result.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R

/**
 * @description: 填写备注页
 */
class OfflineCourseConfirmOrderRemarkDelegate : SwipeBackBaseDelegate() {

    companion object {
        const val KEY_PRE_CONTENT = "KEY_PRE_CONTENT"
        const val RESULT_KEY_FOR_CONTENT = "RESULT_KEY_FOR_CONTENT"
        fun newInstance(preContent: String): OfflineCourseConfirmOrderRemarkDelegate {
            val fragment = OfflineCourseConfirmOrderRemarkDelegate()
            val args = Bundle()
            args.putString(KEY_PRE_CONTENT, preContent)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_offline_course_confirm_order_remark
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).apply {
            this.setOnBackClickListener {
                pop()
            }
            this.setOnConfirmClickListener {
                setResultAndExit()
            }
        }
        // A blank earlier remark is skipped. Otherwise the text is filled in and the cursor moves
        // to the end so the user can keep typing.
        arguments?.getString(KEY_PRE_CONTENT)?.let {
            if (it.isBlank()) {
                return@let
            }
            contentView.findViewById<EditText>(R.id.et_remark).apply {
                setText(it)
                setSelection(it.length)
            }
        }
    }

    /**
     * Trimming can return an empty string, and that empty string is still sent back as a result
     * with RESULT_OK.
     */
    private fun setResultAndExit() {
        //返回输入的内容
        val bundle = Bundle()
        bundle.putString(
            RESULT_KEY_FOR_CONTENT,
            contentView.findViewById<EditText>(R.id.et_remark).text.toString().trim()
        )
        setFragmentResult(RESULT_OK, bundle)
        pop()
    }

    /**
     * The keyboard is hidden first, while the view it belongs to still exists.
     */
    override fun onDestroyView() {
        hideSoftInput()
        super.onDestroyView()
    }
}
