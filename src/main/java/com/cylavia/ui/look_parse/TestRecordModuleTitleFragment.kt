/*
 * Shows one exam module's introduction. newInstance stores the module bean in the fragment's
 * argument Bundle, and onViewCreated passes the view to initView. initView reads the bean back and
 * renders its bigMainDescription as rich text in tv_module_introduce, using the TextLite colour.
 * getModuleName reads the same field, so it returns null until the view has been created.
 */
package com.cylavia.ui.look_parse

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cylavia.core.richtext.RichText
import com.cylavia.model.PaperMainBean
import com.cylavia.practice.R
import com.cylavia.utils.TestUtils

class TestRecordModuleTitleFragment : Fragment() {

    companion object {

        private const val KEY_MODULE = "KEY_MODULE"

        fun newInstance(module: PaperMainBean.BigQuestionMainListBean) =
            TestRecordModuleTitleFragment().apply {
                arguments = Bundle().apply {
                    putSerializable(KEY_MODULE, module)
                }
            }
    }

    private var mModule: PaperMainBean.BigQuestionMainListBean? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.fragment_test_module_title, container, false
        )
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        initView(v)
    }

    private fun initView(v: View) {
        // The nullable cast means missing arguments leave mModule null, and the rich text is then
        // given a null description.
        mModule = arguments?.getSerializable(KEY_MODULE) as PaperMainBean.BigQuestionMainListBean?
        val bigMainDescription = v.findViewById<RichText>(R.id.tv_module_introduce)
        TestUtils.convertExamRichText(
            bigMainDescription, mModule?.bigMainDescription, R.color.TextLite
        )
    }

    /**
     * Returns null if called before onViewCreated has run initView.
     */
    fun getModuleName(): String? {
        return mModule?.bigQuestionName
    }
}
