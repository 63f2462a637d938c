/*
 * Queries the topic list by title and page, then hands the results to DiscussTopicDelegate. The
 * entity is forwarded without checking a success flag. Because onFinish calls onGetFail after
 * every request, the empty view is installed after both successful and failed loads.
 */
package com.cylavia.discuss.ui.discuss_topic

import com.lzy.okgo.OkGo
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.discuss.model.TopicBean

class DiscussTopicPresenter(private val delegate: DiscussTopicDelegate):IBasePresenter {

    fun searchQuestions(keyWord: String, currentPage: Int, needLoader: Boolean) {
        OkGo.post<Model<List<TopicBean>>>(Address.TeacherAddress.TOPICLIST).
        params("topicTitle", keyWord).
        params("currentPage", currentPage).
        execute(object : LoaderNetCallBacks<Model<List<TopicBean>>>(delegate, needLoader) {
            override fun onResult(result: Model<List<TopicBean>>) {
                result.run {
                    // needLoader carries the delegate's isRefresh value, so it is passed on as the
                    // refresh flag.
                    delegate.onGetDataSuccess(entity, needLoader)
                }
            }

            override fun onFinish() {
                super.onFinish()
                delegate.onGetFail(needLoader)
            }
        })
    }
}
