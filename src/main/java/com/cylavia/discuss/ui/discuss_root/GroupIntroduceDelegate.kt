/*
 * Shows a page with a title bar and one block of text. newInstance stores the text in the
 * arguments bundle under KEY_CONTENT. initView reads it back into the content TextView and wires
 * the title bar's back button to pop this page.
 */
package com.cylavia.discuss.ui.discuss_root

import android.os.Bundle
import android.view.View
import android.widget.TextView

import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.discuss.R

class GroupIntroduceDelegate : BaseDelegate() {

    private var mContent = ""

    override fun setContentView(): Any {
        return R.layout.fragment_group_introduce
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // A missing bundle or key gives an empty string, so the text view shows nothing instead of
        // receiving null.
        mContent = arguments?.getString(KEY_CONTENT) ?: ""
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        contentView.findViewById<TextView>(R.id.tv_introduce_content).text = mContent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        const val KEY_CONTENT = "KEY_CONTENT"

        fun newInstance(type: String): GroupIntroduceDelegate {
            val fragment = GroupIntroduceDelegate()
            val args = Bundle()
            args.putString(KEY_CONTENT, type)
            fragment.arguments = args
            return fragment
        }
    }
}
