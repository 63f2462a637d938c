/*
 * Shows the user's own mock tests as a paged, pull-to-refresh list and handles the buttons on each
 * row. The base fragment asks for pages through getData, which hands off to MockMyPresenter; the
 * presenter calls back into onGetDataSuccess or onGetDataFail and then initMockData. A sign-up tap
 * passes local checks, then goes to the presenter's signUpMockTest, whose success returns to
 * onSignUpSuccess. Either success branch ends by fetching page 1 again with the refresh flag set,
 * so the list reflects the new sign-up.
 */
package com.cylavia.ui.mock.mock_list

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.model.Model
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.MockTestListBean
import com.cylavia.practice.R
import com.cylavia.ui.mock.CustomMockExamSignUpSuccessDialog
import com.cylavia.ui.mock.adapter.MockListAdapter
import com.cylavia.ui.mock.mock_detail.MockDetailDelegate
import com.cylavia.ui.mock.mock_my.MockMyPresenter

class MockMyDelegate : PullToRefreshFragment<MockTestListBean.PageInfoBean.ListBean, MockMyPresenter>() {

    companion object {
        fun newInstance() = MockMyDelegate()
    }

    override fun setContentView(): Any ?= R.layout.mock_list_pager

    override fun setRecyclerView(): RecyclerView = contentView.findViewById(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout = contentView.findViewById(R.id.srl_container)

    /**
     * The adapter's click callbacks give only a row position, so each handler reads the bean back
     * with getItem before acting on it.
     */
    override fun setAdapter(): BaseQuickAdapter<MockTestListBean.PageInfoBean.ListBean, BaseViewHolder> {
        return MockListAdapter().apply {
            mOnConfirmSignClickListener = object : MockListAdapter.OnConfirmSignClickListener {
                override fun onViewClick(position: Int) {
                    // 模考详情
                    val mockTestListBean = getItem(position)
                    // The id is sent as a string, and mockSignNum must be non-null for this row,
                    // since the !! throws otherwise.
                    start(MockDetailDelegate.newInstance(
                            mockTestListBean.id.toString(), mockTestListBean.mockName, mockTestListBean.mockSignNum!!))
                }

                override fun onEndClick(position: Int) {
                    // 模考结束
                    ToastUtils.showToast("模考已结束")
                }

                override fun onSignClick(position: Int) {
                    // 报名
                    val mockTestListBean = getItem(position)
                    // Checks run in order and the first match wins: any non-zero mockState refuses
                    // with a toast before the type is looked at. A mockTypeInnerOut of "1" refuses
                    // next. Only a row passing both checks sends a request, using the stored user
                    // id and phone.
                    when {
                        mockTestListBean.mockState != 0 -> ToastUtils.showToast("模考已经结束")
                        mockTestListBean.mockTypeInnerOut == "1" -> ToastUtils.showToast("本次模考仅支持部分指定课程的购买学员参与")
                        else -> presenter.signUpMockTest(mockTestListBean.id, SpUtils.readUserId(),
                                SpUtils.readString(SpType.USER_PHONE), mockTestListBean)
                    }
                }
            }
        }
    }

    override fun setPresenter(): MockMyPresenter = MockMyPresenter(this)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        contentView.run {
            // Pads the top spacer by the status bar height so the title row is not drawn beneath
            // it.
            findViewById<View>(R.id.view_status_bar_space).layoutParams.height = DimenUtils.getStatusBarHeight()
            findViewById<TextView>(R.id.tv_title).text = "我的模考"
            findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        }
    }

    /**
     * The presenter receives isRefresh as its needLoader argument, which it uses both for the
     * loader and for the refresh flag in its callback.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean)  =  presenter.getMockListData(currentPage, isRefresh)

    /**
     * Left empty because rows respond only through the adapter's button listener.
     */
    override fun onRvItemClick(adapter: BaseQuickAdapter<MockTestListBean.PageInfoBean.ListBean, BaseViewHolder>, view: View, position: Int) {}

    fun onSignUpSuccess(data: MockTestListBean.PageInfoBean.ListBean) {
        // For "3", the reload waits until the dialog is dismissed, whichever way that happens.
        // Every other value shows a toast and reloads at once. Both paths reset the inherited page
        // counter to 1 to match the page-1 request.
        if (data.mockAdIsEject == "3") {
            CustomMockExamSignUpSuccessDialog(context, "https://static.school.example/upload/images/2019/09/10/1568088401174.jpg",
                    data.mockQqGroupKeyAndroid).apply {
                setOnDismissListener {
                    mCurrentPage = 1
                    presenter.getMockListData(1, true)
                }
                show()
            }
        } else {
            ToastUtils.showToast("报名成功")
            mCurrentPage = 1
            presenter.getMockListData(1, true)
        }
    }

    /**
     * The presenter calls this after onGetDataSuccess. Each item in the returned page is given the
     * response's systemTime, or 0 when that value is null. A missing entity, pageInfo or list
     * skips the loop.
     */
    fun initMockData(result: Model<MockTestListBean>) {
        result.entity?.pageInfo?.list?.forEach {
            it.systemTime = result.entity?.systemTime ?: 0
        }
    }
}
