/*
 * Shows the stored user's offline classes in a pull-to-refresh list and opens a class's management
 * screen when one is tapped. Loading goes through UserOfflineCourseManagerPresenter, which calls
 * back onGetDataSuccess or onGetDataFail. A tap first asks the presenter whether the class has
 * been corrected, and only the success callback navigates. Classes whose classStatus is -1 never
 * reach that server check.
 */
package com.cylavia.user.ui.user_offline_course

import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.ui.offline_course_manager.OfflineCourseManagerDelegate
import com.cylavia.user.R
import com.cylavia.user.model.UserOfflineCourseManagerBean
import com.cylavia.user.ui.user_offline_course.adapter.UserOfflineCourseManagerAdapter

class UserOfflineCourseManagerFragment :
        PullToRefreshFragment<UserOfflineCourseManagerBean.DataBean.ListBean, UserOfflineCourseManagerPresenter>(false) {
    override fun setContentView(): Any = R.layout.item_user_course_pager

    override fun setRecyclerView(): RecyclerView = contentView.findViewById<RecyclerView>(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout? = contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container)

    override fun setPresenter(): UserOfflineCourseManagerPresenter = UserOfflineCourseManagerPresenter(this)


    override fun setAdapter(): BaseQuickAdapter<UserOfflineCourseManagerBean.DataBean.ListBean, BaseViewHolder>? = UserOfflineCourseManagerAdapter()

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // currentPage is ignored, so every load, whether a refresh or not, requests the whole list
        // for the stored user id.
        presenter.getUserOfflineCourseManagerData(SpUtils.readUserId(), isRefresh)
    }

    override fun onRvItemClick(
            adapter: BaseQuickAdapter<UserOfflineCourseManagerBean.DataBean.ListBean, BaseViewHolder>,
            view: View,
            position: Int) {
        // A position with no item ends the click without any message.
        val courseInfo = adapter.getItem(position) ?: return

        // A classStatus of -1 only shows a toast, so these classes never open the management
        // screen.
        if (courseInfo.classStatus == -1) {
            ToastUtils.showToast("该班级未排课")
        } else {
            presenter.checkCourseHasCorrect(courseInfo, courseInfo.pkScheduleClassId)
        }
    }


    fun onCheckCourseHasCorrectSuccess(courseInfo: UserOfflineCourseManagerBean.DataBean.ListBean, hasCorrect: Int) {
        // Integer flags become booleans by comparing with 0; for example, isHomeWork 2 gives true
        // and hasCorrect 0 gives false. The last flag is always true here because -1 was filtered
        // out before the check. If there is no parent delegate, nothing opens.
        parentSupportDelegate?.forceStart(
                OfflineCourseManagerDelegate.newInstance(courseInfo.classStudentId,
                        courseInfo.pkScheduleClassId,
                        courseInfo.pkScheduleId,
                        courseInfo.pkScheduleClassName, courseInfo.isHomeWork != 0, hasCorrect != 0,courseInfo.classStatus != -1))

    }

    fun onCheckCourseHasCorrectFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
