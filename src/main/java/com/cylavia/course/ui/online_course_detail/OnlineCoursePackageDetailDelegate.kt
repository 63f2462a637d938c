/*
 * Shows a course package: its name, its member courses and a favourite toggle in the title bar.
 * The package id arrives in the fragment arguments and is read in initData. Loading and favourite
 * changes go through the shared OnlineCourseDetailPresenter, whose callbacks update the view. The
 * comment callbacks are left empty because this page shows no comments.
 */
package com.cylavia.course.ui.online_course_detail

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.ui.course_root.adapter.OnlineCourseAdapter
import com.cylavia.player.model.CourseCommentBean
import com.cylavia.player.model.OnlineCourseDetailsBean
import me.yokeyword.fragmentation.ISupportFragment

class OnlineCoursePackageDetailDelegate : SwipeBackMVPBaseDelegate<OnlineCourseDetailPresenter>(),
	IOnlineCourseDetailHandler {
	/**
	 * Falls back to 0 when no arguments were set.
	 */
	private var mCoursePackageId: Int = 0
	/**
	 * Mirrors the server's favourite state. It is set from the detail response and after a
	 * confirmed change, never optimistically.
	 */
	private var mIsFav = false

	override fun setContentView(): Any {
		return R.layout.delegate_online_course_package_detail
	}

	override fun initView(contentView: View, savedInstanceState: Bundle?) {
		contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
			.setOnBackClickListener { v -> pop() }
		contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
			.setOnCollectClickListener {
				// Requests the opposite of the current state. mIsFav stays as it is until
				// onChangeUerCourseFavSuccess confirms the change.
				presenter.changeUserCourseFav(
                        SpUtils.readUserId(),
                        mCoursePackageId, !mIsFav
				)
			}
		// The layout manager is set up front. The adapter is attached later, and only when the
		// package has courses.
		contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_package_course)
			.layoutManager = LinearLayoutManager(context)
	}

	override fun setPresenter(): OnlineCourseDetailPresenter {
		return OnlineCourseDetailPresenter(this)
	}

	override fun initData(presenter: OnlineCourseDetailPresenter) {
		val bundle = arguments
		// getInt also yields 0 when the key is absent, so a bundle without the id still loads
		// package 0.
		mCoursePackageId = if (bundle != null) bundle.getInt(KEY_ONLINE_COURSE_PACKAGE_ID) else 0
		presenter
            .getOnlineCourseInfo(
                    SpUtils.readUserId(),
                    mCoursePackageId
            )
	}

	override fun onGetOnlineCourseInfoSuccess(
			courseDetails: OnlineCourseDetailsBean,
			extraTag: Boolean
	) {
		// On load the title bar is synced without a toast. The toast only follows a user toggle.
		mIsFav = courseDetails.isFav
		refreshCourseFav()
		getContentView().findViewById<TextView>(R.id.tv_package_name).text =
				courseDetails.courseInfo.name
		// A null or empty list leaves the recycler without an adapter, so nothing is drawn.
		if (courseDetails.CoursePackageList != null && !courseDetails.CoursePackageList.isEmpty()) {
			val adapter = OnlineCourseAdapter(false, 4)
			adapter.setOnItemClickListener { _, _, position ->
						val item =
								adapter.getItem(position) ?: return@setOnItemClickListener
						// Each tapped course opens its own detail page by the item's id.
						start(
								OnlineCourseDetailDelegate.newInstance(item.id) as ISupportFragment
						)
					}
			adapter.setNewData(courseDetails.CoursePackageList)
			getContentView()
					.findViewById<CustomNoScrollRecyclerView>(R.id.rv_package_course)
					.adapter = adapter
		}
	}

	override fun onGetOnlineCourseInfoFail(msg: String) {
		ToastUtils.showToast(msg)
	}

	/**
	 * The server-confirmed state replaces the local flag. The toast then says whether the course
	 * was added or removed.
	 */
	override fun onChangeUerCourseFavSuccess(isFav: Boolean) {
		mIsFav = isFav
		refreshCourseFav(true)
	}

	private fun refreshCourseFav(showToast: Boolean = false) {
		getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title).setCollectIsCheck(mIsFav)
		if (showToast) {
			if (mIsFav)
				ToastUtils.showToast("添加收藏成功")
			else
				ToastUtils.showToast("取消收藏成功")
		}
	}

	override fun onChangeUserCourseFavFail(msg: String) {
		ToastUtils.showToast(msg)
	}

	/**
	 * Comment results are not used on this page.
	 */
	override fun onGetOnlineCourseCommentSuccess(commentsInfo: CourseCommentBean) {}

	override fun onGetOnlineCourseCommentFail(msg: String) {}
	companion object {

		const val KEY_ONLINE_COURSE_PACKAGE_ID = "KEY_ONLINE_COURSE_PACKAGE_ID"

		/**
		 * Stores the id in the arguments, where initData reads it back.
		 */
		fun newInstance(onlineCoursePackageId: Int): OnlineCoursePackageDetailDelegate {

			val args = Bundle()
			args.putInt(KEY_ONLINE_COURSE_PACKAGE_ID, onlineCoursePackageId)
			val fragment = OnlineCoursePackageDetailDelegate()
			fragment.arguments = args
			return fragment
		}
	}
}
