/*
 * Shows the signed-in user's favourite online courses as a paged list with pull-to-refresh, and
 * opens the matching detail screen when an item is tapped. The base fragment asks this class for
 * the layout, recycler view, refresh layout, adapter and presenter. It then calls getData with a
 * page number. The presenter posts the request and reports back through onGetDataSuccess or
 * onGetDataFail, passing the isRefresh flag through unchanged.
 */
package com.cylavia.user.ui.user_fav_online_course

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.ui.course_root.adapter.OnlineCourseAdapter
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate
import com.cylavia.course.ui.online_course_detail.OnlineCoursePackageDetailDelegate
import com.cylavia.player.model.OnlineCourseListContentBean
import com.cylavia.user.R

class UserFavOnlineCourseDelegate :
    SwipeBackPullToRefreshFragment<OnlineCourseListContentBean, UserFavOnlineCoursePresenter>(true) {

    companion object {
        fun newInstance() = UserFavOnlineCourseDelegate()
    }

    override fun setContentView(): Any {
        return R.layout.delegate_user_fav_online_course
    }

    override fun setRecyclerView(): RecyclerView {
        // The view!! means this is only valid once the fragment's view exists; an earlier call
        // throws.
        return view!!.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return view!!.findViewById(R.id.srl_container)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
    }

    override fun setAdapter(): BaseQuickAdapter<OnlineCourseListContentBean, BaseViewHolder> {
        return OnlineCourseAdapter(false)
    }

    override fun setPresenter(): UserFavOnlineCoursePresenter {
        return UserFavOnlineCoursePresenter(this)
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // The user id is read from storage on every page load, so each refresh or next page uses
        // whatever id is stored at that moment.
        presenter.getUserFavOnlineCourseData(SpUtils.readUserId(), currentPage, isRefresh)
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<OnlineCourseListContentBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // A position with no item ends the click quietly.
        val bean = adapter.getItem(position) ?: return
        // Only a sellType exactly equal to "PACKAGE" opens the package screen; any other value,
        // including null, opens the single-course screen.
        if (TextUtils.equals("PACKAGE", bean.sellType)) {
            start(OnlineCoursePackageDetailDelegate.newInstance(bean.courseId))
        } else {
            start(OnlineCourseDetailDelegate.newInstance(bean.courseId))
        }
    }
}
