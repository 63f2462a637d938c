/*
 * Shows the current user's discussion messages as a paged, pull-to-refresh list and opens the page
 * each message points to. The overrides hand the swipe-back refresh base its layout, list, refresh
 * view, adapter and presenter. getData sends the stored user id and page number to
 * DiscussUserMessagePresenter, which answers through onGetDataSuccess, onGetDataFail or
 * onGetDataFails. On leaving, the view broadcasts a message count of 0 and empties the stored
 * SHOW_NEW_MESSAGE_IDS, which the presenter sends as msgIds on its next request.
 */
package com.cylavia.discuss.ui.discuss_user_message

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomErrorView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussUserMessageBean
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate
import com.cylavia.discuss.ui.discuss_user_info.DiscussUserInfoDelegate
import com.cylavia.discuss.ui.discuss_user_message.adapter.DiscussUserMessageAdapter
import com.cylavia.discuss.ui.notice.NoticeDetailDelegate

class DiscussUserMessageDelegate : SwipeBackPullToRefreshFragment<DiscussUserMessageBean.MyMsgListBean, DiscussUserMessagePresenter>() {
    companion object {
        fun newInstance() = DiscussUserMessageDelegate()
    }

    /**
     * Created with the fragment and returned from setAdapter, so the listener wired there and the
     * load-more state read in onGetDataFails belong to this same instance.
     */
    override val adapter = DiscussUserMessageAdapter()

    override fun setContentView() = R.layout.delegate_discuss_user_message

    override fun setRecyclerView(): RecyclerView = getContentView().findViewById(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout = getContentView().findViewById(R.id.srl_container)

    override fun setAdapter(): BaseQuickAdapter<DiscussUserMessageBean.MyMsgListBean, BaseViewHolder> {
        adapter.setMOnMessageClickListener(object : DiscussUserMessageAdapter.OnOnMessageClickListener {
            override fun onMessageClick(position: Int, data: DiscussUserMessageBean.MyMsgListBean, isOfficial: Boolean) {
                // isOfficial only picks the type passed to DiscussDetailDelegate, 0 when true and
                // 2 otherwise; messages of type 7 or 8 skip it and open the notice by its
                // announcement id instead.
                val type = if (isOfficial) 0 else 2
                if (data.discussMsagManageType == 7 || data.discussMsagManageType == 8) {
                    start(NoticeDetailDelegate.newInstance(data.fkTeaRecruitAnnouncement.toInt()))
                } else {
                    start(DiscussDetailDelegate.newInstance(data.fkTeaRecruitDiscuss, type))
                }
            }

            override fun onUserInfoClick(position: Int, attentionUserId: Int) {
                // Opens the profile page for the user id the adapter reports for that row.
                start(DiscussUserInfoDelegate.newInstance(attentionUserId))
            }
        })
        return adapter
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
    }

    override fun setPresenter() = DiscussUserMessagePresenter(this)

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getDiscussUserMessageData(SpUtils.readUserId(), currentPage, isRefresh)
    }

    override fun onDestroyView() {
        // Runs before super.onDestroyView: a count of 0 goes out under
        // INTENT_FILTER_CHECK_NEW_MESSAGE, and then the saved message ids are emptied.
        sendLocalBroadcast("INTENT_FILTER_CHECK_NEW_MESSAGE", "KEY_NEW_MESSAGE_COUNT", 0)
        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS, "")
        super.onDestroyView()
    }

    /**
     * Row clicks are handled by the message listener set in setAdapter; this override does
     * nothing.
     */
    override fun onRvItemClick(
        adapter: BaseQuickAdapter<DiscussUserMessageBean.MyMsgListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
    }

    /**
     * Called by the presenter when the server answers with success false; the server message is
     * shown as a toast before the list is reset.
     */
    fun onGetDataFails(message: String) {
        ToastUtils.showToast(message)
        // Stops the refresh spinner and fails a pending page load. The empty view becomes an
        // error view whose retry calls refresh().
        getContentView().findViewById<SwipeRefreshLayout>(R.id.srl_container)?.let {
            it.isRefreshing = false
        }
        // loadMoreFail is applied only while a page load is in progress, so a failed refresh
        // leaves the load-more state as it was.
        if (adapter.loadMoreModule.loadMoreStatus == LoadMoreStatus.Loading) {
            adapter.loadMoreModule.loadMoreFail()
        }
        adapter?.setEmptyView(CustomErrorView(context) { refresh() }.errorView)
    }
}
