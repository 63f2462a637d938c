/*
 * Sends the course detail page's network requests through OkGo and hands each outcome to the
 * IOnlineCourseDetailHandler given at construction. Every request is tagged with that handler.
 * Results only come back through the handler's callbacks; nothing is returned or stored here. Only
 * the detail request drives the loading dialog. Activity info has no failure callback of its own.
 */
package com.cylavia.course.ui.online_course_detail

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.course.model.ActiveBean
import com.cylavia.player.model.CourseCommentBean
import com.cylavia.player.model.OnlineCourseDetailsBean

class OnlineCourseDetailPresenter(private val delegate: IOnlineCourseDetailHandler) : IBasePresenter {


	/**
	 * 用户收藏课程
	 */
	fun changeUserCourseFav(userId: Int, courseId: Int, isFav: Boolean) {
		// The flag picks the endpoint: true posts to the add-favourite URL, false to the remove
		// one.
		OkGo.post<Model<Any>>(
				if (isFav) Address.TeacherAddress.URL_ONLINE_COURSE_ADD_FAV
				else Address.TeacherAddress.URL_ONLINE_COURSE_REMOVE_FAV
		)
				.params("userId", userId)
				.params("courseId", courseId)
				.tag(delegate)
				.execute(object : LoaderNetCallBacks<Model<Any>>(delegate, false) {
					override fun onResult(result: Model<Any>) {
						if (result.success)
							// The requested state is echoed back, so the caller changes its own
							// flag only once the server agrees.
							delegate.onChangeUerCourseFavSuccess(isFav)
						else
							delegate.onChangeUserCourseFavFail(result.message)
					}

					override fun onError(response: Response<Model<Any>>) {
						delegate.onChangeUserCourseFavFail("网络错误")
					}
				})
	}

	/**
	 * 获取在线课程详情
	 */
	fun getOnlineCourseInfo(userId: Int, courseId: Int, extraTag: Boolean = true) {
		// The loading dialog shows before the request. Both onResult and onError stop it, so it
		// closes on every outcome.
		LoaderDialog.showLoading(delegate)
		OkGo.post<Model<OnlineCourseDetailsBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_DETAILS)
				.params("userId", userId)
				.params("courseId", courseId)
				.tag(delegate)
				.execute(object : LoaderNetCallBacks<Model<OnlineCourseDetailsBean>>(delegate, false) {
					override fun onResult(result: Model<OnlineCourseDetailsBean>) {
						val courseDetails = result.entity
						// A response counts as success only if the flag is set and the entity is
						// present. A success with a null entity goes to the fail callback with the
						// server's message.
						if (result.success && courseDetails != null)
							delegate.onGetOnlineCourseInfoSuccess(courseDetails, extraTag)
						else
							delegate.onGetOnlineCourseInfoFail(result.message)
						LoaderDialog.stopAllLoading()
					}

					override fun onError(response: Response<Model<OnlineCourseDetailsBean>>) {
						delegate.onGetOnlineCourseInfoFail("网络错误")
						LoaderDialog.stopAllLoading()
					}
				})
	}

	/**
	 * 获取在线课程评论
	 */
	fun getOnlineCourseComments(courseId: Int, currentPage: Int) {
		// Pages are fixed at 10 items. The caller supplies currentPage.
		OkGo.post<Model<CourseCommentBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_COMMENTS)
				.params("courseId", courseId)
				.params("currentPage", currentPage)
				.params("pageSize", 10)
				.tag(delegate)
				.execute(object : LoaderNetCallBacks<Model<CourseCommentBean>>(delegate, currentPage == 1) {
					override fun onResult(result: Model<CourseCommentBean>) {
						val courseComments = result.entity
						if (result.success && courseComments != null)
							delegate.onGetOnlineCourseCommentSuccess(courseComments)
						else
							delegate.onGetOnlineCourseCommentFail("网络错误")
					}

					override fun onError(response: Response<Model<CourseCommentBean>>) {
						delegate.onGetOnlineCourseCommentFail("网络错误")
					}
				})
	}

	/**
	 *获取活动信息
	 */
	fun getActiveInfo(courseId: Int) {
		OkGo.post<Model<ActiveBean>>(Address.TeacherAddress.URL_ACTIVITY_INFO)
				.params("courseId", courseId)
				.tag(delegate)
				.execute(object : LoaderNetCallBacks<Model<ActiveBean>>(delegate, false) {
					// Only a non-null entity reaches initActiveInfo. A missing one is dropped
					// without any callback.
					override fun onResult(result: Model<ActiveBean>) {
						result.entity?.let { delegate.initActiveInfo(it) }
					}
				})
	}
}
