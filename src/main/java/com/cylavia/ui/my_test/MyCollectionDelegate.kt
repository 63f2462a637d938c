/*
 * Handles taps on collection categories: a category with zero collected questions, or with no
 * paper path, only shows a toast; otherwise it opens LookParseDelegate in collection mode for that
 * path.
 */
package com.cylavia.ui.my_test

import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ExamV2ExaminationPointListBean
import com.cylavia.ui.look_parse.LookParseDelegate

class MyCollectionDelegate: TestCategoryDelegate() {

    override fun onItemClick(position: Int, bean: ExamV2ExaminationPointListBean) {
        if (bean.collectionQstNum == 0){
            ToastUtils.showToast("该分类下没有收藏的题目")
            return
        }
        if (bean.path.isNullOrBlank()){
            ToastUtils.showToast("暂无试卷")
        } else {
            start(LookParseDelegate.newInstance(bean.path, "collection", bean.examinationPointContent))
        }
    }
}
