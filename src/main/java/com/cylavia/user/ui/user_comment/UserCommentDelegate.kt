/*
 * Shows the current user's course assessments as a paged, pull-to-refresh list with a swipe-back
 * gesture. The base fragment gets its layout, list, refresh container, adapter and presenter
 * through the set* overrides. When it asks for a page through getData, the request goes to
 * UserCommentPresenter with the stored user id. The presenter then reports the items or the
 * failure back to this fragment. The title bar's back control pops the fragment, and taps on list
 * items do nothing.
 */
package com.cylavia.user.ui.user_comment

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.ui.online_course_detail.adapter.CourseCommentAdapter
import com.cylavia.player.model.CourseCommentBean
import com.cylavia.user.R

/**
 * description：用户评价页
 */
class UserCommentDelegate :
    SwipeBackPullToRefreshFragment<CourseCommentBean.CourseAssessListBean, UserCommentPresenter>() {

    companion object {
        /**
         * Takes no arguments, so every caller gets the same page; which user's comments appear is
         * decided later in getData from storage.
         */
        fun newInstance(
        ): UserCommentDelegate {
            val fragment = UserCommentDelegate()
            return fragment
        }
    }


    override fun setContentView(): Any {
        return R.layout.delegate_user_comment
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    /**
     * The title bar is looked up in the contentView passed in, and its back control pops this
     * fragment.
     */
    override fun initView(contentView: View,savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
    }

    override fun setAdapter(): BaseQuickAdapter<CourseCommentBean.CourseAssessListBean, BaseViewHolder> {
        // Reuses the course detail comment adapter for the same CourseAssessListBean rows, with
        // its flag set to true.
        return CourseCommentAdapter(true)
    }

    override fun setPresenter(): UserCommentPresenter {
        return UserCommentPresenter(this)

    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // The user id is read from storage on each page request rather than held in a field, so
        // every refresh or next page uses the id stored at that moment.
        presenter.getUserCommentData(SpUtils.readUserId(), currentPage, isRefresh)
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<CourseCommentBean.CourseAssessListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {

    }
}
