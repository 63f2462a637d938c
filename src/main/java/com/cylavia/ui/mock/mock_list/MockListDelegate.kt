/*
 * Lists mock exams in a pull-to-refresh page and handles sign-up and detail navigation for each
 * row. getData hands each page request to MockListPresenter with the ids passed in through
 * newInstance. The presenter feeds results back through onGetDataSuccess or onGetDataFail and then
 * calls initMockData. Button taps arrive through the adapter's OnConfirmSignClickListener: an open
 * exam goes to signUpMockTest, and a successful sign-up calls onSignUpSuccess, which reloads page
 * 1 either at once or after a dialog closes.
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

/**
 * 模考列表
 */
class MockListDelegate :
    PullToRefreshFragment<MockTestListBean.PageInfoBean.ListBean, MockListPresenter>() {

    var type = 0
    var keyName = ""
    /**
     * Exam ids sent with every list request; filled from the fragment arguments in initView.
     */
    var ids = ""

    override fun setContentView(): Any = R.layout.mock_list_pager

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun setAdapter(): BaseQuickAdapter<MockTestListBean.PageInfoBean.ListBean, BaseViewHolder> {
        val adapter = MockListAdapter()
        adapter.mOnConfirmSignClickListener = (object : MockListAdapter.OnConfirmSignClickListener {
            override fun onSignClick(position: Int) {
                val data = adapter.getItem(position)

                // mockState 0 is the only state that allows sign-up; any other value gets the
                // ended toast. Among open exams, mockTypeInnerOut "1" is refused locally before
                // any request is sent.
                if (data!!.mockState == 0) {
                    if (data.mockTypeInnerOut == "1") {
                        ToastUtils.showToast("本次模考仅支持部分指定课程的购买学员参与")
                        return
                    }
                    // The user id and phone come from local storage, and the row itself is passed
                    // along so onSignUpSuccess can read its dialog settings.
                    presenter.signUpMockTest(
                        data.id,
                        SpUtils.readUserId(),
                        SpUtils.readString(SpType.USER_PHONE),
                        data
                    )

                } else {
                    ToastUtils.showToast("模考已经结束")
                }
            }

            override fun onEndClick(position: Int) {
                ToastUtils.showToast("模考已结束")
            }

            override fun onViewClick(position: Int) {
                val data = adapter.getItem(position)
                // Opens the detail page with the row's id as text, its name and its sign-up count.
                this@MockListDelegate.start(
                    MockDetailDelegate.newInstance(
                        data!!.id.toString(),
                        data.mockName,
                        data.mockSignNum!!
                    )
                )
            }

        })
        return adapter
    }

    override fun setPresenter(): MockListPresenter = MockListPresenter(this)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        val spaceView = contentView.findViewById<View>(R.id.view_status_bar_space)
        val lp = spaceView.layoutParams
        // Gives the spacer view the height of the status bar.
        lp.height = DimenUtils.getStatusBarHeight()
        // Both arguments are required: a missing value throws here, so the fragment has to be
        // created through newInstance.
        keyName = arguments?.getString(KEY_MOCK_NMAE)!!
        ids = arguments?.getString(KEY_MOCKIDS)!!
        contentView.findViewById<TextView>(R.id.tv_title).text = keyName ?: "模考列表"
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
    }

    override fun getData(
        currentPage: Int,
        isRefresh: Boolean
    ) {
        presenter.getMockListData(ids, currentPage, isRefresh)
    }

    /**
     * 拿到模考列表网络数据后为每项写入系统时间
     */
    fun initMockData(result: Model<MockTestListBean>) {
        // Stamps each row with the response's systemTime, or 0 when that is absent; an empty or
        // missing list leaves nothing to stamp.
        if (result.entity?.pageInfo?.list?.isNotEmpty() == true) {
            for (bean in result.entity?.pageInfo?.list!!) {
                bean.systemTime = result.entity?.systemTime ?: 0
            }
        }
    }

    fun onSignUpSuccess(data: MockTestListBean.PageInfoBean.ListBean) {
        // mockAdIsEject "3" shows a success dialog built from an image URL and the row's Android
        // group key, and the reload waits until the dialog is dismissed; any other value shows a
        // toast and reloads at once.
        if (data.mockAdIsEject == "3") { // 显示对话框
            val dialog = CustomMockExamSignUpSuccessDialog(
                context,
                "https://static.mock-school.example/upload/images/2019/09/10/1568088401174.jpg",
                data.mockQqGroupKeyAndroid
            )
            dialog.setOnDismissListener {
                // Resetting mCurrentPage keeps the page counter in step with the page-1 refresh
                // requested on the next line.
                mCurrentPage = 1
                presenter.getMockListData(ids, 1, true)
            }
            dialog.show()
        } else {
            ToastUtils.showToast("报名成功")

            mCurrentPage = 1
            presenter.getMockListData(
                ids,
                1, true
            )
        }
    }

    /**
     * Row taps do nothing; every action comes through the adapter's button callbacks.
     */
    override fun onRvItemClick(
        adapter: BaseQuickAdapter<MockTestListBean.PageInfoBean.ListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {

    }

    companion object {
        /**
         * Argument keys shared by newInstance, which writes them, and initView, which reads them.
         */
        const val KEY_MOCK_NMAE = "KEY_MOCK_NMAE"
        const val KEY_MOCKIDS = "KEY_MOCKIDS"

        fun newInstance(ids: String, name: String): MockListDelegate {
            val args = Bundle()
            val fragment = MockListDelegate()
            args.putString(KEY_MOCKIDS, ids)
            args.putString(KEY_MOCK_NMAE, name)
            fragment.arguments = args
            return fragment
        }
    }
}
