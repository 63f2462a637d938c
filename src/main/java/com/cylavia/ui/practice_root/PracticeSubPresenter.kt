/*
 * Sends OkGo POST requests tagged with the PracticeSubFragment and passes each parsed result back
 * to that fragment through its callbacks. The banner and real-paper checks give simple flags. The
 * category request turns a flat list of examination points into a tree by grouping on parentId,
 * marking each group's first and last items, and setting each item's level, parent and child
 * flags. The fragment then gets both the top-level items and the full list.
 */
package com.cylavia.ui.practice_root

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.ExaminationPointListBean
import com.cylavia.model.PracticeBannerBean
import com.cylavia.model.RealTestPaperBean
import com.cylavia.model.TestCategoryBean

class PracticeSubPresenter(private val delegate: PracticeSubFragment) : IBasePresenter {

    fun getBannerData() {
        OkGo.post<Model<PracticeBannerBean>>(Address.TeacherAddress.URL_BANNER)
            .params("t", "teaRecruitBanner")
            .tag(delegate)
            .execute(object : NetCallBacks<Model<PracticeBannerBean>>() {
                override fun onResult(result: Model<PracticeBannerBean>) {
                    val entityData = result.entity
                    // The first argument is true only when the banner list is non-null and
                    // non-empty.
                    delegate.onGetBannerSuccess(!entityData?.teaRecruitBanner.isNullOrEmpty(), entityData?.teaRecruitBanner)
                }
            })
    }

    /**
     * 查询是否有真题
     */
    fun checkHasRealPaper(userId: Int, paperSubject: Int) {
        // Asks for page 1 with limit 1, because only whether at least one paper exists is needed.
        OkGo.post<Model<RealTestPaperBean>>(Address.PracticeAddress.URL_REAL_PAPER_LIST)
            .params("userId", userId)
            .params("page", 1)
            .params("limit", 1)
            .params("fkExamV2PaperCategroy", paperSubject)
            .params("paperMainIsOpen", 0)
            .tag(delegate)
            .execute(object : NetCallBacks<Model<RealTestPaperBean>>() {
                override fun onResult(result: Model<RealTestPaperBean>) {
                    val entityData = result.entity
                    delegate.hasRealPaper(!entityData?.pageInfo?.list.isNullOrEmpty())
                }

                override fun onError(response: Response<Model<RealTestPaperBean>>?) {
                    // A failed request is reported as having a real paper rather than hiding it.
                    delegate.hasRealPaper(true)
                }
            })
    }


    fun getCategoryData(userId: Int, typeSubject: Int, areaId: Int) {
        OkGo.post<Model<TestCategoryBean>>(Address.PracticeAddress.URL_TEST_CATEGORY)
            .params("userId", userId)
            .params("subjectId", typeSubject)
            .params("fkExamV2IntentionManager", areaId)
            .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<TestCategoryBean>>(delegate, false) {
                override fun onResult(result: Model<TestCategoryBean>) {
                    // A null entity or a null list returns early, and the fragment is not called.
                    val entityData = result.entity ?: return
                    val practiceList = entityData.examV2ExaminationPointList ?: return
                    val threeList = arrayListOf<ExaminationPointListBean>()
                    if (!practiceList.isNullOrEmpty()) {
                        // 去除 parentId 为 0 的分类
                        practiceList.find { it.parentId == 0 }?.let { parentItem ->
                            practiceList.remove(parentItem)
                        }
                        // 按父id分组，并标记每组的首尾项
                        val subCategoryMap = practiceList.groupBy { it.parentId }
                        // groupBy keeps list order, so the first and last items of each parent
                        // group get the start and end flags.
                        subCategoryMap.forEach {
                            it.value.first().isStart = true
                            it.value.last().isEnd = true
                        }

                        // 第二级分类id，判断是否是直接子分类
                        val typeSubCategory = typeSubject
                        // With typeSubject 10, an item with id 20 and parentId 10 has no parent,
                        // has children and goes into threeList; an item with parentId 20 has a
                        // parent, and it has children only if some item's parentId equals its id.
                        practiceList.forEach { item ->
                            // 直接子分类：父id 为第二级分类id（typeSubject）
                            item.hasParent = item.parentId != typeSubCategory
                            // 直接子分类，或是其他分类的父分类，即有子项
                            item.hasChild = !item.hasParent || subCategoryMap.containsKey(item.id)

                            // The level is the number of comma pieces in path minus 3, so the path
                            // "0,1,10,20" gives 4 minus 3, which is 1.
                            val level = item.path.split(",").size - 3
                            item.level = level
                            if (item.hasChild) {
                                item.childCategory = subCategoryMap[item.id]
                            }
                            if (!item.hasParent) {
                                threeList.add(item)
                            }
                        }
                        // threeList holds only the direct children of typeSubject, while
                        // practiceList is the full list after the root item is removed.
                        delegate.initTestCategoryData(threeList, practiceList)
                    } else {
                        // An empty list still calls the fragment, with two empty lists.
                        delegate.initTestCategoryData(threeList, arrayListOf())
                    }
                }
            })

    }
}
