/*
 * Shows the current user's letters as a paged list that can be pulled to refresh. The base
 * fragment takes the swipe layout, the recycler view and the adapter from the overrides here. It
 * then calls getData with a page number and a refresh flag. getData passes the request, with the
 * stored user id, to UserMessagePresenter, which reports back through onGetDataSuccess or
 * onGetDataFail. The title bar's back control pops this fragment.
 */
package com.cylavia.user.ui.user_message

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.user.R
import com.cylavia.user.model.UserMessageBean
import com.cylavia.user.ui.user_message.adapter.UserMessageAdapter

class UserMessageDelegate :SwipeBackPullToRefreshFragment<UserMessageBean.LetterListBean, UserMessagePresenter>() {
    companion object {
        fun newInstance(): UserMessageDelegate {
            return UserMessageDelegate()
        }
    }


    override fun setContentView(): Any = R.layout.delegate_user_message

    /**
     * Both lookups go through contentView, so they only work after the delegate_user_message
     * layout has been inflated from setContentView.
     */
    override fun setSwipeRefreshView(): SwipeRefreshLayout = contentView.findViewById(R.id.srl_container)

    override fun setRecyclerView(): RecyclerView = contentView.findViewById(R.id.rv_content)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
    }

    override fun setAdapter(): BaseQuickAdapter<UserMessageBean.LetterListBean, BaseViewHolder> = UserMessageAdapter()

    override fun setPresenter(): UserMessagePresenter = UserMessagePresenter(this)

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // The user id is read from storage again on every page request, so a change of account
        // shows up on the next refresh or page.
        presenter.getUserMessageData(SpUtils.readUserId(),currentPage,isRefresh)
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<UserMessageBean.LetterListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {

    }
}
