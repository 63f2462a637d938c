/*
 * Shows one pull-to-refresh list of follow records: either the accounts a user follows or that
 * user's fans, chosen by the type argument. getIntentOrArgumentsData fills the type and user id
 * from arguments. getData then asks DiscussFollowSubPresenter for the matching list, and the
 * presenter calls back onGetDataSuccess or onGetDataFail. A tap on the follow button goes to
 * changeFollow with the row position, and onChangeFollowSuccess flips that row's status locally
 * without reloading.
 */
package com.cylavia.discuss.ui.discuss_follow

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussFollowBean
import com.cylavia.discuss.ui.discuss_follow.adapter.DiscussFollowAdapter
import com.cylavia.discuss.ui.discuss_user_info.DiscussUserInfoDelegate

class DiscussFollowSubFragment :
    PullToRefreshFragment<DiscussFollowBean.UserAttentionListBean, DiscussFollowSubPresenter>(
        false
    ) {

    companion object {
        const val KEY_TYPE = "KEY_FOLLOW_TYPE"
        const val KEY_ATTENTION_USER_ID = "KEY_ATTENTION_USER_ID"
        /**
         * These two values decide which presenter request getData makes.
         */
        const val TYPE_FOLLOW = 0
        const val TYPE_FANS = 1
        fun newInstance(type: Int, attentionUserId: Int): DiscussFollowSubFragment {
            val fragment = DiscussFollowSubFragment()
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            args.putInt(KEY_ATTENTION_USER_ID, attentionUserId)
            fragment.arguments = args
            return fragment
        }
    }

    private lateinit var mAdapter: DiscussFollowAdapter
    private var mAttentionUserId: Int = 0
    private var mType: Int = 0

    override fun setAdapter(): BaseQuickAdapter<DiscussFollowBean.UserAttentionListBean, BaseViewHolder> {
        mAdapter = DiscussFollowAdapter()
        mAdapter.mOnDiscussFollowClickListener = object : DiscussFollowAdapter.OnDiscussFollowClickListener {
            override fun onDiscussFollowClick(hasFollow: Boolean, data: DiscussFollowBean.UserAttentionListBean, position: Int) {
                // hasFollow is not sent; the request carries only the two user ids, and position
                // is kept so the row can be updated when the answer arrives.
                presenter.changeFollow(SpUtils.readUserId(), data.attentionUserId, position)
            }
        }
        return mAdapter
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun getIntentOrArgumentsData() {
        // Missing arguments give type 0, so a fragment made without newInstance shows the follow
        // list.
        mType = arguments?.getInt(KEY_TYPE) ?: 0
        mAttentionUserId = arguments?.getInt(KEY_ATTENTION_USER_ID) ?: 0
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // currentPage is not passed on. A type other than the two constants makes no request.
        when (mType) {
            TYPE_FOLLOW -> {
                presenter.getUserFollowList(SpUtils.readUserId(), mAttentionUserId, isRefresh)
            }
            TYPE_FANS -> {
                presenter.getUserFansList(SpUtils.readUserId(), mAttentionUserId, isRefresh)
            }
        }
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<DiscussFollowBean.UserAttentionListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Opens the profile of the account in the tapped row; a null item does nothing.
        val data = adapter.getItem(position) ?: return
        parentSupportFragment?.start(
            DiscussUserInfoDelegate.newInstance(data.attentionUserId)
        )
    }

    override fun setContentView(): Any = R.layout.item_discuss_follow_view_pager

    override fun setPresenter(): DiscussFollowSubPresenter {
        return DiscussFollowSubPresenter(this)
    }

    fun onChangeFollowSuccess(position: Int) {
        val data = mAdapter.getItem(position) ?: return
        // Toggles the status: 0 becomes 1, and 1 or any other value becomes 0.
        if (data.status == 0) {
            data.status = 1
        } else {
            data.status = 0
        }
        // Only that row is redrawn, so position must still point at the same item when the
        // response arrives.
        mAdapter.notifyItemChanged(position)
    }

    fun onChangeFollowFail(msg: String) {
        ToastUtils.showToast(msg)
    }

}
