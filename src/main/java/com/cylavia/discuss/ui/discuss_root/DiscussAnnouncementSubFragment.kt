/*
 * Lists discussion announcements of one status type in a pull-to-refresh list and opens the detail
 * page for a tapped entry. The base fragment asks getData for a page. This fragment passes the
 * channel, area name, type and page to DiscussAnnouncementSubPresenter, which answers through
 * onGetDataSuccess or onGetDataFail. When the selected intent changes, onIntentChange reloads the
 * list, but only once the view exists.
 */
package com.cylavia.discuss.ui.discuss_root

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussAnnouncementListContentBean
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate
import com.cylavia.discuss.ui.discuss_root.adapter.DiscussAnnouncementAdapter
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.login.utils.IntentUtils

import me.yokeyword.fragmentation.SupportFragment

class DiscussAnnouncementSubFragment : PullToRefreshFragment<DiscussAnnouncementListContentBean, DiscussAnnouncementSubPresenter>(), IRefreshIntent {
    companion object {
        const val KEY_ANNOUNCEMENT_TYPE = "KEY_ANNOUNCEMENT_TYPE"
        /**
         * Stores the type under KEY_ANNOUNCEMENT_TYPE in the arguments bundle, so getData can read
         * it back on every load.
         */
        fun newInstance(type: Int): DiscussAnnouncementSubFragment {
            val fragment = DiscussAnnouncementSubFragment()
            val args = Bundle()
            args.putInt(KEY_ANNOUNCEMENT_TYPE, type)
            fragment.arguments = args
            return fragment
        }

        /**
         * Values for the type argument, which the presenter sends as signStatus.
         */
        const val TYPE_ALL = 0
        const val TYPE_GOING = 1
        const val TYPE_END = 2
        const val TYPE_READY = 3
    }

    private var mAnnouncementType = 0

    override fun setAdapter(): BaseQuickAdapter<DiscussAnnouncementListContentBean, BaseViewHolder> = DiscussAnnouncementAdapter()

    override fun setRecyclerView(): RecyclerView = contentView.findViewById(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout = contentView.findViewById(R.id.srl_container)

    override fun setPresenter(): DiscussAnnouncementSubPresenter = DiscussAnnouncementSubPresenter(this)

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // Read again on every load. With no arguments the type falls back to 0, the TYPE_ALL
        // value.
        mAnnouncementType = arguments?.getInt(KEY_ANNOUNCEMENT_TYPE) ?: 0
        // channel depends on the first selected intent manage id
        val channelId = if (IntentUtils.getIntentManageIds()[0] == 22) 1926 else 1922
        // The page number is passed through unchanged, and the presenter turns it into pageNo.
        presenter.getDiscussAnnouncementSubData(channelId, IntentUtils.getIntentAreaName(), mAnnouncementType,currentPage, isRefresh)
    }

    override fun setContentView(): Any = R.layout.item_discuss_view_pager

    override fun onRvItemClick(adapter: BaseQuickAdapter<DiscussAnnouncementListContentBean, BaseViewHolder>, view: View, position: Int) {
        // A position with no item gives null, and then no page is opened.
        val recordId = adapter.getItem(position)?.id
        // The detail page is started on the fragment three levels up. If that ancestor is missing
        // or is not a SupportFragment, the tap does nothing.
        recordId?.let {
            (parentFragment?.parentFragment?.parentFragment as? SupportFragment)?.start(DiscussDetailDelegate.newInstance(it, 1))
        }
    }

    override fun onIntentChange() {
        // Before the view is created there is no list to refresh, so a change at that point is
        // ignored.
        if (mIsViewCreated) {
            refresh()
        }
    }

}
