/*
 * Opens a wrong-question practice run for the tapped category, but only when the category has
 * wrong questions and a paper path; otherwise it shows a toast and stays on this screen.
 */
package com.cylavia.testlib.ui.my_test

import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.constant.Subject
import com.cylavia.model.ExamV2ExaminationPointListBean
import com.cylavia.ui.my_test.TestCategoryDelegate
import com.cylavia.ui.start_test.StartParserTestDelegate
import com.cylavia.utils.TestUtils

/**
 * 我的错题
 */
class MyErrorDelegate : TestCategoryDelegate() {

    override fun onItemClick(position: Int, bean: ExamV2ExaminationPointListBean) {
        // A null count is treated as zero, so it also gets the no-wrong-questions toast.
        val wrongQstNum = bean.wrongQstNum ?: 0

        if (wrongQstNum == 0) {
            ToastUtils.showToast("该分类下没有错误的题目")
            return
        }

        val path = bean.path

        if (path.isNullOrBlank()) {
            ToastUtils.showToast("暂无试卷")
            return
        }

        val startTestDelegate =
            StartParserTestDelegate.newInstance(
                Subject.TEST_ERROR,
                path,
                TestUtils.getPaperCodeByTypeCode(mTypeSubject),
                false
            )

        start(startTestDelegate)
    }

}
