/*
 * Shows a question error-report page where the user types a correction, and confirming sends it
 * through the presenter along with the stored user id, question id and record type. The question
 * id and record type come from the arguments bundle built by newInstance and are copied into
 * fields in initData. A successful submit shows a toast and pops the page.
 */
package com.cylavia.ui.report_error

import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.practice.R
import com.cylavia.testlib.ui.report_error.ReportErrorPresenter

/**
 * @package: com.cylavia.ui.report_error
 * @function: 试题纠错Fragment
 */
class ReportErrorDelegate : SwipeBackMVPBaseDelegate<ReportErrorPresenter>() {
    
    private var mQuestionId = 0
    private var mRecordType = 0
    
    companion object {
        const val KEY_QUESTION_ID = "KEY_QUESTION_ID"
        const val KEY_RECORD_TYPE = "KEY_RECORD_TYPE"
        
        /**
         * Use this factory so both ids travel in the arguments bundle, which the fragment keeps
         * across recreation.
         */
        fun newInstance(questionId: Int, recordType: Int): ReportErrorDelegate {
            val delegate = ReportErrorDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_QUESTION_ID, questionId)
            bundle.putInt(KEY_RECORD_TYPE, recordType)
            delegate.arguments = bundle
            return delegate
        }
    }
    
    override fun setContentView(): Any {
        return R.layout.delegate_report_error
    }
    
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            // Input is trimmed first, so whitespace-only text is rejected with a toast and never
            // reaches the presenter.
            val errorString = contentView.findViewById<EditText>(R.id.et_input).text.trim().toString()
            if (errorString.isBlank()) {
                ToastUtils.showToast("请输入纠错内容")
            } else {
                getPresenter().reportError(SpUtils.readUserId(), mQuestionId, errorString, mRecordType)
            }
        }
    }
    
    override fun initData(presenter: ReportErrorPresenter) {
        // A missing key yields 0 from getInt, and null arguments also fall back to 0.
        mQuestionId = arguments?.getInt(KEY_QUESTION_ID) ?: 0
        mRecordType = arguments?.getInt(KEY_RECORD_TYPE) ?: 0
    }
    
    fun onReportSuccess() {
        ToastUtils.showToast("纠错内容提交成功")
        pop()
    }
    
    override fun setPresenter(): ReportErrorPresenter {
        return ReportErrorPresenter(this)
    }
    
}
