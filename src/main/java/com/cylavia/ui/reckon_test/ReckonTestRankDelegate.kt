/*
 * Shows a paged ranking list for one reckon and sub-reckon, above which sits a header with the
 * current user's own rank and score. The reckon ids are read from the fragment arguments. One
 * presenter request with the stored user id and page 1 fills the header through
 * onGetUserRankInfoSuccess or onGetUserRankInfoFail. List pages are requested through getData with
 * user id 0 and come back through the base class's onGetDataSuccess and onGetDataFail. The base
 * class gets its layout, refresh view, recycler view, adapter and presenter from the set*
 * overrides.
 */
package com.cylavia.ui.reckon_test

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ReckonRankBean
import com.cylavia.practice.R
import com.cylavia.ui.reckon_test.adapter.ReckonTestRankAdapter

class ReckonTestRankDelegate : SwipeBackPullToRefreshFragment<ReckonRankBean.PageInfoBean.ListBean, ReckonTestRankPresenter>() {

    companion object {
        const val KEY_RECKON_ID = "KEY_RECKON_ID"
        const val KEY_RECKON_SUB_ID = "KEY_RECKON_SUB_ID"
        /**
         * Puts both ids into the arguments Bundle under the companion keys, and
         * getIntentOrArgumentsData reads them back from there.
         */
        fun newInstance(reckonId: Int, reckonSubId: Int): ReckonTestRankDelegate {
            val delegate = ReckonTestRankDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_RECKON_ID, reckonId)
            bundle.putInt(KEY_RECKON_SUB_ID, reckonSubId)
            delegate.arguments = bundle
            return delegate
        }
    }

    private var mReckonId = 0
    private var mReckonSubId = 0

    override fun setContentView(): Any {
        return R.layout.delegate_reckon_test_rank
    }

    @SuppressLint("SetTextI18n")
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The title bar is padded down by the status bar height, and its height is set to that
        // height plus x100. For example, a 24 px status bar and an x100 of 88 px give a 112 px bar
        // whose content starts below the status bar.
        contentView.findViewById<RelativeLayout>(R.id.rl_title).setPadding(0, DimenUtils.getStatusBarHeight(), 0, 0)
        contentView.findViewById<RelativeLayout>(R.id.rl_title).layoutParams.height = (DimenUtils.getStatusBarHeight() + Core.getDimen(R.dimen.x100)).toInt()
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            pop()
        }
        // The avatar and nickname in the header come from stored preferences, not from the rank
        // response.
        val headPath = SpUtils.readString(SpType.USER_HEAD)
        ImageUtils.loadHeadImage(context, headPath, contentView.findViewById<CustomCircleImageView>(R.id.iv_head))
        contentView.findViewById<TextView>(R.id.tv_name).text = SpUtils.readString(SpType.USER_NICK_NAME)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setAdapter(): BaseQuickAdapter<ReckonRankBean.PageInfoBean.ListBean, BaseViewHolder> {
        return ReckonTestRankAdapter()
    }

    override fun setPresenter(): ReckonTestRankPresenter {
        return ReckonTestRankPresenter(this)
    }

    override fun getIntentOrArgumentsData() {
        // With no arguments both ids stay 0, and requests are still sent with those zeros.
        mReckonId = arguments?.getInt(KEY_RECKON_ID) ?: 0
        mReckonSubId = arguments?.getInt(KEY_RECKON_SUB_ID) ?: 0
        // Passing the stored user id makes the presenter add userId and send the reply to the
        // user-rank callbacks rather than the list callbacks.
        getPresenter().getReckonRank(mReckonId, mReckonSubId, SpUtils.readUserId(), 1)
    }


    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // A user id of 0 tells the presenter to leave out userId and to deliver the page to the
        // list callbacks, passing isRefresh through.
        getPresenter().getReckonRank(mReckonId, mReckonSubId, 0, currentPage, isRefresh)
    }


    /**
     * Tapping a ranking row does nothing.
     */
    override fun onRvItemClick(adapter: BaseQuickAdapter<ReckonRankBean.PageInfoBean.ListBean, BaseViewHolder>, view: View, position: Int) {
    }

    @SuppressLint("SetTextI18n")
    fun onGetUserRankInfoSuccess(rankInfo: ReckonRankBean.PageInfoBean.ListBean?) {
        if (rankInfo == null) {
            contentView.findViewById<TextView>(R.id.tv_no_rank_tip).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_my_score).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_my_rank).visibility = View.GONE
        } else {
            contentView.findViewById<TextView>(R.id.tv_no_rank_tip).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_my_score).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_my_rank).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_my_rank).text = rankInfo.reckonRank.toString()
            contentView.findViewById<TextView>(R.id.tv_my_score).text = NumberUtils.formatDecimal(rankInfo.reckonTotalScore, 2).toString()
        }

    }

    /**
     * The presenter calls this with a fixed network-error message whenever the user-rank request
     * fails.
     */
    fun onGetUserRankInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }


}
