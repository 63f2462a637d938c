/*
 * Shows a one-field page for editing a single piece of user information and returns the entry to
 * the page that opened it. newInstance stores a title and an optional previous value in the
 * arguments. initView reads them back, sets the title bar and pre-fills the input. Confirm hands
 * the trimmed text back as a fragment result and pops the page, while empty input keeps the page
 * open and shows a toast.
 */
package com.cylavia.user.ui.user_info

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.EditText
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.user.R

/**
 * 修改用户信息 --- 中间页面
 */
class ChangeUserInfoDelegate : SwipeBackBaseDelegate() {
        private var mTitle = ""
        private var mPreInfo = ""

        override fun setContentView(): Any {
                return R.layout.delegate_change_user_info
        }

        override fun initView(contentView: View, savedInstanceState: Bundle?) {
                // Missing arguments fall back to empty strings, so a null preInfo from newInstance
                // leaves the field empty.
                mTitle = arguments?.getString(KEY_TITLE) ?: ""
                mPreInfo = arguments?.getString(KEY_PRE_INFO) ?: ""
                contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).run {
                        setTitle(mTitle)
                        setOnBackClickListener { pop() }
                        setOnConfirmClickListener {
                                val text = contentView.findViewById<EditText>(R.id.et_input).text.toString().trim()
                                // The text is trimmed first, so input made only of spaces counts
                                // as empty.
                                if (text.isNotEmpty()) {
                                        val bundle = Bundle()
                                        bundle.putString(RESULT_KEY_FOR_INPUT, text)
                                        // The result goes out under RESULT_OK with the text stored
                                        // at RESULT_KEY_FOR_INPUT. The back button pops without
                                        // setting any result.
                                        setFragmentResult(Activity.RESULT_OK, bundle)
                                        pop()
                                } else {
                                        ToastUtils.showToast("请输入文本内容")
                                }
                        }
                }
                if (mPreInfo.isNotBlank()) {
                        contentView.findViewById<EditText>(R.id.et_input).run {
                                setText(mPreInfo)
                                // Places the cursor after the pre-filled text.
                                setSelection(mPreInfo.length)
                        }
                }
        }

        companion object {
                const val KEY_TITLE = "KEY_TITLE"
                const val KEY_PRE_INFO = "KEY_PRE_INFO"
                const val RESULT_KEY_FOR_INPUT = "RESULT_KEY_FOR_INPUT"

                fun newInstance(title: String, preInfo: String?): ChangeUserInfoDelegate {
                        val delegate = ChangeUserInfoDelegate()
                        delegate.arguments = Bundle().apply {
                                putString(KEY_TITLE, title)
                                putString(KEY_PRE_INFO, preInfo)
                        }
                        return delegate
                }
        }
}
