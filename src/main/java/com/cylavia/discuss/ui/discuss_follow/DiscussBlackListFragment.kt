/*
 * Shows the current user's locally stored black list in a pull-to-refresh list, and lets a tap on
 * an entry remove it after a confirmation dialog. Loading and removal both read the JSON array in
 * BlackList.json through FileUtil and Gson. Loading keeps only the entries whose userId matches
 * SpUtils.readUserId(). Removal rewrites the whole file without the tapped entry, then rebuilds
 * the list by reading the file again. The file is the only shared state, and no presenter or
 * network call is involved.
 */
package com.cylavia.discuss.ui.discuss_follow

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.ui.discuss_follow.adapter.DiscussBlackListAdapter
import com.cylavia.discuss.ui.discuss_root.bean.BlackListModel
import com.cylavia.login.R

import cpm.nzh.common.utils.FileUtil

class DiscussBlackListFragment : PullToRefreshFragment<BlackListModel, IBasePresenter>(false) {
    private lateinit var mAdapter: DiscussBlackListAdapter

    companion object {
        /**
         * No arguments are stored; the empty Bundle only makes sure arguments is not null.
         */
        fun newInstance(): DiscussBlackListFragment {
            val args = Bundle()

            val fragment = DiscussBlackListFragment()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Keeps the adapter in mAdapter and sends its item-click callback to the confirmation dialog.
     */
    override fun setAdapter(): BaseQuickAdapter<BlackListModel, BaseViewHolder> {
        mAdapter = DiscussBlackListAdapter()
        mAdapter.setOnItemClickListener(object : DiscussBlackListAdapter.OnItemClickListener {
            override fun onItemClick(data: BlackListModel) {
                showSendFeedbackResultDialog(data)
            }

        })
        return mAdapter
    }

    private fun showSendFeedbackResultDialog(data: BlackListModel) {
        // Returns without showing a dialog when the fragment has no Context, since the builder
        // needs one.
        val context: Context = context ?: return
        val dialog = AlertDialog.Builder(context)
            .setTitle("提醒")
            .setMessage("是否取消拉黑此(${data.blackName})用户")
            .setPositiveButton("取消拉黑") { _, _ ->
                try {
                    // Builds the new list from every account's entries in the file, so other
                    // accounts' entries are written back too. Every entry of this user with the
                    // tapped blackId is dropped, not just the first.
                    val blackList: ArrayList<BlackListModel> = ArrayList()
                    // A missing file is read as an empty string, for which Gson returns null, and
                    // the ?: turns that into an empty list.
                    val allBlackList: List<BlackListModel> = Gson().fromJson<List<BlackListModel>>(
                        FileUtil.readDateFile("BlackList.json", requireContext()) ?: "",
                        object : TypeToken<List<BlackListModel>>() {}.type
                    ) ?: ArrayList()
                    if (allBlackList.size > 0) {
                        for (model: BlackListModel in allBlackList) {
                            // Example: the tapped entry has userId 5 and blackId 9, and the file
                            // holds (5,9), (5,3) and (7,9); the loop keeps (5,3) and (7,9) because
                            // at least one field differs.
                            if (model.blackId != data.blackId || model.userId != data.userId) {
                                blackList.add(model)
                            }
                        }
                    } else {
                        blackList.addAll(allBlackList)
                    }
                    val blackListJson: String = Gson().toJson(blackList)
                    FileUtil.writeDateFile(
                        "BlackList.json", blackListJson.encodeToByteArray(),
                        requireContext()
                    )
                    // Reloads from the file just written instead of removing the row from the
                    // adapter, so the screen shows what was saved.
                    onGetDataSuccess(getUserBlackList(), false)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            .setNegativeButton("下次再说", null)
            .create()
        dialog.show()
        // AlertDialog returns its buttons only after show() has built the views, so the colour is
        // set after showing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE)
            .setTextColor(Core.getColor(R.color.RedLite))
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(com.cylavia.discuss.R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(com.cylavia.discuss.R.id.srl_container)
    }

    /**
     * Neither the page number nor the refresh flag is used, so each call loads the full filtered
     * list from the file.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        onGetDataSuccess(getUserBlackList(), false)
    }

    // Reads the saved black list and keeps only the entries of the current user
    fun getUserBlackList(): ArrayList<BlackListModel> {
        val list = ArrayList<BlackListModel>()
        try {
            val gson = Gson()
            val blackListJsonData =
                FileUtil.readDateFile("BlackList.json", requireContext()) ?: ""
            // An empty or missing file gives an empty list without calling Gson.
            if (blackListJsonData.isNotEmpty()) {
                val listType = object : TypeToken<List<BlackListModel>>() {}.type
                val black: List<BlackListModel> =
                    gson.fromJson<List<BlackListModel>>(blackListJsonData, listType)
                if (black.isNotEmpty()) {
                    for (model: BlackListModel in black) {
                        // The stored user id is read again for each entry.
                        if (model.userId == SpUtils.readUserId()) {
                            list.add(model)
                        }
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return list
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<BlackListModel, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val data = adapter.getItem(position)
    }

    override fun setContentView(): Any = com.cylavia.discuss.R.layout.item_discuss_follow_view_pager

    override fun setPresenter(): IBasePresenter = NonPresent()

    override fun getIntentOrArgumentsData() {
    }

    /**
     * Fills the presenter slot the base class needs and adds nothing to IBasePresenter.
     */
    class NonPresent : IBasePresenter {

    }
}
