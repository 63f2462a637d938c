/*
 * Sends the two network requests the real-test-paper list fragment needs and reports each outcome
 * back to it. createPdf posts the paper id with type 2 through a loader callback built with the
 * fragment. It hands a non-blank returned URL to onCreatePdfSuccess and reports every other result
 * as a failure. getTestPaperList posts one page of public papers, ten per page, tagged with the
 * fragment. It passes the page list, or the failure, back with the unchanged isRefresh flag.
 */
package com.cylavia.ui.real_test_paper_list

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.model.RealTestPaperBean

/**
 * 真题试卷列表子类p层
 */
class RealTestListSubPresenter(private val delegate: RealTestListSubFragment) : IBasePresenter {

    /**
     * 生成 pdf
     */
    fun createPdf(paperId: Int, paperName: String) {
        val request = OkGo.post<Model<String>>(Address.PracticeAddress.URL_CREATE_PAPER_PDF)
            .params("id", paperId)
            .params("type", 2)
        request.execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
            override fun onResult(result: Model<String>) {
                val entity = result.entity
                // A null or blank URL counts as failure with a fixed message, so
                // onCreatePdfSuccess never receives an empty link.
                if (entity.isNullOrBlank()) {
                    delegate.onCreatePdfFail("网络错误")
                } else {
                    delegate.onCreatePdfSuccess(entity, paperName)
                }
            }
        })
    }

    /**
     * 学生进入真题试卷列表
     */
    fun getTestPaperList(userId: Int, areaId: Int, currentPage: Int, paperSubject: Int, isRefresh: Boolean) {
        // The fragment is the OkGo tag for this request, so requests can be cancelled by that tag.
        val request = OkGo.post<Model<RealTestPaperBean>>(Address.PracticeAddress.URL_REAL_PAPER_LIST)
            .tag(delegate)
            .params("userId", userId)
            .params("page", currentPage)
            //limit:每次获取10条
            .params("limit", 10)
            .params("fkExamV2PaperCategroy", paperSubject)
            //paperMainIsOpen: 公开(0) 私密(1)
            .params("paperMainIsOpen", 0)
        // An area of 0 or below sends no area filter, so papers from every area are listed.
        if (areaId > 0) {
            request.params("paperMainUserArea", areaId)
        }
        request.execute(object : NetCallBacks<Model<RealTestPaperBean>>() {
            override fun onResult(result: Model<RealTestPaperBean>) {
                // If the entity, page info or list is missing, null is passed on as is.
                val list = result.entity?.pageInfo?.list
                delegate.onGetDataSuccess(list, isRefresh)
            }

            override fun onError(response: Response<Model<RealTestPaperBean>>?) {
                delegate.onGetDataFail(isRefresh)
            }
        })
    }
}
