/*
 * Sends the booking request for one chapter and reports the outcome to the delegate.
 */
package com.cylavia.course.ui.online_course_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter

class BookOnlineCoursePresenter(private val delegate: BookOnlineCourseDelegate) : IBasePresenter {

    fun bookCourse(userId: Int, chapterId: Int) {
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_BOOK_COURSE)
            .tag(delegate).params("userId", userId)
            .params("kpointId", chapterId)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    // Success is judged by whether the server message contains that word, not by a
                    // status code, and any other message is shown to the user as the failure
                    // reason.
                    if (result.message.contains("成功")) {
                        delegate.onBookCourseSuccess()
                    } else {
                        delegate.onBookCourseFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>) {
                    // Transport errors replace the server text with a fixed network-error message.
                    delegate.onBookCourseFail("网络错误")
                }
            })
    }
}
