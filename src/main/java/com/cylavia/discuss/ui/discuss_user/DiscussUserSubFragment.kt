/*
 * Shows one pull-to-refresh tab listing the current user's discussion topics, either those joined
 * or those posted, chosen by an int in the fragment arguments. The base class asks getData for a
 * page with a refresh flag, and the presenter answers through onGetDataSuccess or onGetDataFail.
 * Tapping a row opens the discussion detail on the parent fragment.
 */
package com.cylavia.discuss.ui.discuss_user

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussQuestionListContentBean
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate
import com.cylavia.discuss.ui.discuss_root.adapter.DiscussQuestionSubAdapter

class DiscussUserSubFragment
    : PullToRefreshFragment<DiscussQuestionListContentBean, DiscussUserSubPresenter>() {

    companion object {
        const val KEY_DISCUSS_USER_TYPE = "KEY_DISCUSS_USER_TYPE"
        const val TYPE_PARTICIPATION = 0 //参与的
        const val TYPE_ESTABLISH = 1 //发布的

        /**
         * The type is kept in the arguments bundle, which Android restores when the fragment is
         * recreated, rather than in a field.
         */
        fun newInstance(type: Int): DiscussUserSubFragment {
            val discussUserSubFragment = DiscussUserSubFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_DISCUSS_USER_TYPE, type)
            discussUserSubFragment.arguments = bundle
            return discussUserSubFragment
        }
    }

    // Stays 0, the participation type, until setPresenter reads the arguments, and onRvItemClick
    // depends on it.
    private var mType = 0


    override fun setContentView(): Any = R.layout.item_discuss_view_pager

    override fun setRecyclerView(): RecyclerView = contentView.findViewById(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout =
        contentView.findViewById(R.id.srl_container)

    override fun setAdapter(): BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder> =
        DiscussQuestionSubAdapter(true)

    // apply copies the argument into mType as a side effect. With no arguments, the presenter gets
    // 0 and mType keeps its default, so both agree on participation.
    override fun setPresenter(): DiscussUserSubPresenter =
        DiscussUserSubPresenter(
            this,
            arguments?.getInt(KEY_DISCUSS_USER_TYPE)
                ?.apply { mType = this } ?: 0
        )

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getDiscussUserSubData(SpUtils.readUserId(), currentPage, isRefresh)
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        adapter.getItem(position)?.let {
            // Joined rows point to their discussion through fkTeaRecruitDiscuss, while posted rows
            // use their own id.
            val id = if (mType == TYPE_PARTICIPATION) it.fkTeaRecruitDiscuss else it.id
            // The detail screen is started by the parent fragment so it opens over the pager
            // screen rather than inside this tab.
            parentSupportFragment?.start(DiscussDetailDelegate.newInstance(id, 2))
        }
    }


}
