/*
 * Shows the paged list of mock packages in state 1 in the second pager tab, using the same
 * pull-to-refresh base as the ongoing tab. Each load derives the package type from the manager
 * name and asks MockReviewedPresenter for one page, and the presenter answers through
 * onGetDataSuccess or onGetDataFail. Tapping a row opens that package's MockListDelegate from the
 * parent fragment.
 */
package com.cylavia.ui.mock.mock_page

import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.login.utils.IntentUtils
import com.cylavia.model.MockPageListBean
import com.cylavia.practice.R
import com.cylavia.ui.mock.adapter.MockPageListAdapter
import com.cylavia.ui.mock.mock_list.MockListDelegate

class MockReviewedFragment : PullToRefreshFragment<MockPageListBean.TeaRecruitMockPackageListBean,
        MockReviewedPresenter>() {


    /**
     * The package type sent with each request: 1 or 2 from the name check, or 0 until a non-empty
     * name is seen. An empty name keeps the previous value.
     */
    var type: Int = 0
    override fun setContentView(): Any {
        return R.layout.mock_view_pager
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)

    }

    override fun setAdapter(): BaseQuickAdapter<MockPageListBean.TeaRecruitMockPackageListBean,
            BaseViewHolder> {
        return MockPageListAdapter().apply {
            // State 1 matches the mockState that getData sends, so the adapter draws rows for this
            // list.
            mockState = 1
        }
    }

    override fun setPresenter(): MockReviewedPresenter {
        return MockReviewedPresenter(this)
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        //根据信息管理员的角色名称拿到type的值
        val intentManageName = IntentUtils.getIntentManageName()
        // The check is skipped when the name is empty, so the earlier type is reused.
        if (!TextUtils.isEmpty(intentManageName)) {
            // A name shorter than three characters gives 2. Characters 0 and 2 joined equal to
            // "教招" give type 1, and any other name gives 2.
            if (intentManageName.length >= 3 && intentManageName.substring(0, 1) + intentManageName.substring(2, 3) == "教招") {
                type = 1
            } else {
                type = 2
            }
        }
        // State 1 selects this tab's list. For example, page 1 with type 1 asks for mockState 1,
        // mockPackageType 1 and currentPage 1.
        presenter.getMockPageListData(SpUtils.readUserId(), currentPage, 1, type, isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<MockPageListBean.TeaRecruitMockPackageListBean, BaseViewHolder>,
                               view: View, position: Int) {
        // An out-of-range position returns without navigating. The page is started on the parent
        // fragment, so nothing opens without one.
        val listBean = adapter.getItem(position) ?: return
        (parentSupportFragment)?.start(MockListDelegate.newInstance(listBean.mockIds, listBean.mockPackageName))
    }

}
