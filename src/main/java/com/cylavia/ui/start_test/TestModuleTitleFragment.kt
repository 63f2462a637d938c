/*
 * Shows the introduction text of one big question module in a test, taken from the bean given to
 * newInstance. The bean travels through the fragment arguments as a Serializable. It is read back
 * only in initView, which onViewCreated calls, so moduleName stays null until the view exists.
 */
package com.cylavia.ui.start_test

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.cylavia.core.richtext.RichText
import com.cylavia.model.PaperMainBean
import com.cylavia.practice.R
import com.cylavia.utils.TestUtils

class TestModuleTitleFragment : Fragment() {

    private var mModule: PaperMainBean.BigQuestionMainListBean? = null

    companion object {
        private const val KEY_MODULE = "KEY_MODULE"

        fun newInstance(module: PaperMainBean.BigQuestionMainListBean): TestModuleTitleFragment {
            val testModuleTitleFragment = TestModuleTitleFragment()
            val bundle = Bundle()
            bundle.putSerializable(KEY_MODULE, module)
            testModuleTitleFragment.arguments = bundle
            return testModuleTitleFragment
        }
    }

    /**
     * Returns null before onViewCreated has run, or when the module has no name.
     */
    val moduleName: String?
        get() = mModule?.bigQuestionName

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_test_module_title, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    private fun initView(contentView: View) {
        // A missing argument leaves mModule null, and the rich text is then built from a null
        // description.
        mModule = arguments?.getSerializable(KEY_MODULE) as PaperMainBean.BigQuestionMainListBean?
        val richText = contentView.findViewById<RichText>(R.id.tv_module_introduce)
        TestUtils.convertExamRichText(richText, mModule?.bigMainDescription, R.color.TextLite)
    }
}
