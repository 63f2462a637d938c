/*
 * Shows a paged ranking list for one mock exam, with a header for the signed-in user's own rank
 * and score. newInstance stores the mock id and shell in the arguments, and
 * getIntentOrArgumentsData copies them into fields. getData passes those fields and the page
 * number to MockRankingPresenter. The presenter calls back into onGetUserRankInfoSuccess,
 * onGetUserRankInfoFail and loadMoreComplete to update the header and stop load-more. The avatar
 * and nickname come from SpUtils storage when the view is built, not from the response.
 */
package com.cylavia.ui.mock.mock_ranking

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
import com.cylavia.model.MockPaperDetailBean
import com.cylavia.model.MockRankBean
import com.cylavia.practice.R
import com.cylavia.ui.mock.adapter.MockRankingAdapter

/**
 *@name: 模考排名列表
 */
class MockRankingDelegate :
    SwipeBackPullToRefreshFragment<MockRankBean.PageInfoBean.ListBean, MockRankingPresenter>(
    ) {

    /**
     * Mock id from the arguments; it must hold only digits, because getData converts it with
     * toInt.
     */
    var mReckonId = ""
    var mMockShell = 0

    override fun setContentView(): Any {
        return R.layout.mock_ranking
    }

    /**
     * The title bar gets top padding equal to the status bar height, and its height is that plus
     * the x100 dimension, so its content sits below the status bar.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.let {
            it.findViewById<RelativeLayout>(R.id.rl_title)
                .setPadding(0, DimenUtils.getStatusBarHeight(), 0, 0)
            it.findViewById<RelativeLayout>(R.id.rl_title)
                .layoutParams.height = (DimenUtils.getStatusBarHeight() + Core.getDimen(R.dimen.x100)).toInt()

            it.findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                pop()
            }
            ImageUtils.loadHeadImage(
                context,
                SpUtils.readString(SpType.USER_HEAD),
                it.findViewById<CustomCircleImageView>(R.id.iv_head)
            )
            it.findViewById<TextView>(R.id.tv_name)
                .text = SpUtils.readString(SpType.USER_NICK_NAME)
        }
    }

    /**
     * Turns off auto load-more for pages that do not fill the screen, then marks the load finished
     * so the spinner stops.
     */
    fun loadMoreComplete() {
        adapter?.loadMoreModule?.isEnableLoadMoreIfNotFullPage = false
        adapter?.loadMoreModule?.loadMoreComplete()
    }

    companion object {
        const val KEY_MOCK_ID = "KEY_MOCK_ID"
        const val KEY_MOCK_SHELL = "KEY_MOCK_SHELL"

        /**
         * 静态创建本fragment方法，使用bundle传值
         */
        fun newInstance(
            mockId: String,
            fkExamV2MockShell: Int
        ): MockRankingDelegate {
            // The values put here are read back in getIntentOrArgumentsData under the same keys.
            val delegate = MockRankingDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_MOCK_ID, mockId)
            bundle.putInt(KEY_MOCK_SHELL, fkExamV2MockShell)
            delegate.arguments = bundle
            return delegate
        }
    }

    override fun setPresenter(): MockRankingPresenter {
        return MockRankingPresenter(this)
    }

    override fun getIntentOrArgumentsData() {
        mReckonId = arguments?.getString(KEY_MOCK_ID, "").toString()
        // Bundle.getInt returns 0 for a missing key, so the !! only throws when no arguments were
        // set at all.
        mMockShell = arguments?.getInt(KEY_MOCK_SHELL)!!
    }

    override fun setAdapter(): BaseQuickAdapter<MockRankBean.PageInfoBean.ListBean, BaseViewHolder> {
        return MockRankingAdapter()
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    /**
     * Tapping a ranking row does nothing.
     */
    override fun onRvItemClick(
        adapter: BaseQuickAdapter<MockRankBean.PageInfoBean.ListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {

    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // A userId of 0 makes the presenter leave out the userId parameter and send network errors
        // to onGetDataFail.
        presenter.getMockRankListData(mMockShell, mReckonId.toInt(), 0, currentPage, isRefresh)
    }

    /**
     * 接口回调
     */
    fun onGetUserRankInfoSuccess(
        rankInfo: List<MockRankBean.PageInfoBean.ListBean>?,
        record: MockPaperDetailBean.RecordBean?
    ) {
        // A null list comes only from an empty refresh; the user's rank and score are hidden and
        // tv_view2 is shown instead.
        if (null == rankInfo) {
            contentView.findViewById<TextView>(R.id.tv_view1).visibility = View.GONE
            contentView.findViewById<TextView>(R.id.tv_view2).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_mock_rank_my).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.lin_score).visibility = View.GONE
        } else {
            // Each loaded page is scanned for the stored user id, and only a matching row changes
            // the header. If the user is not on this page, the header keeps its earlier state.
            rankInfo.forEach { it ->
                if (SpUtils.readUserId() == it.userId) {
                    contentView.findViewById<TextView>(R.id.tv_view1).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.tv_view2).visibility = View.GONE
                    contentView.findViewById<LinearLayout>(R.id.lin_score).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.tv_mock_rank_my).text =
                        it.mockRank.toString()
                    // Reads the paper score of the first mock in the record, so the record needs
                    // at least one mock; a score of 100 shows as "/100分".
                    contentView.findViewById<TextView>(R.id.tv_total_score).text =
                        "/" + record?.examV2Mocks!![0].examV2PaperMain.paperMainScore + "分"
                    // The user's total score is formatted by NumberUtils.formatDecimal with 2 as
                    // its second argument.
                    contentView.findViewById<TextView>(R.id.tv_my_score).text =
                        NumberUtils.formatDecimal(it.mockTotalScore, 2).toString()
                }
            }
        }
    }

    /**
     * Reached only from the presenter's error path when a non-zero userId was sent.
     */
    fun onGetUserRankInfoFail(netError: String) {
        ToastUtils.showToast(netError)
    }
}
