/*
 * Shows the current user's reckon-test list with pull-to-refresh and opens a detail screen for a
 * tapped entry. initView wires the title bar, so back pops and confirm opens MyTestDelegate, and
 * it also sets up the list and the refresh gesture. initData attaches a ReckonTestAdapter and asks
 * the presenter for data keyed by the stored user id. The presenter answers through
 * onGetReckonTestDataSuccess or onGetReckonTestDataFail, and both of them stop the refresh
 * spinner. The success path casts the list's adapter to ReckonTestAdapter, so it depends on
 * initData having already attached it.
 */
package com.cylavia.ui.reckon_test

import android.os.Bundle
import android.view.View
import android.widget.ScrollView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.ReckonTestListBean
import com.cylavia.practice.R
import com.cylavia.ui.my_test.MyTestDelegate
import com.cylavia.ui.reckon_test.adapter.ReckonTestAdapter

class ReckonTestDelegate : SwipeBackMVPBaseDelegate<ReckonTestPresenter>() {

    companion object{
        fun newInstance() = ReckonTestDelegate()
    }

    override fun setContentView(): Any = R.layout.delegate_reckon_test

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            start(MyTestDelegate.newInstance(true))
        }

        // Nested scrolling and touch-mode focus are switched off so the list neither scrolls on
        // its own nor grabs focus when touched.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_reckon_test).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_reckon_test).isNestedScrollingEnabled = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_reckon_test).isFocusableInTouchMode = false

        // A pull repeats the same request as initData, and the spinner it shows is cleared only by
        // one of the two result callbacks.
        contentView.findViewById<SwipeRefreshLayout>(R.id.pull_r_container).setOnRefreshListener {
            presenter.getReckonTestData(SpUtils.readUserId())
        }
    }

    override fun setPresenter() = ReckonTestPresenter(this)

    override fun initData(presenter: ReckonTestPresenter) {
        val reckonTestAdapter = ReckonTestAdapter()
        reckonTestAdapter.setOnReckonViewDetailClickListener(object : ReckonTestAdapter.OnReckonViewDetailClickListener{
            // The state argument is ignored, and a position that yields no item ends the click
            // without navigating.
            override fun onReckonViewDetailClick(position: Int, state: Int) {
                val item = reckonTestAdapter.getItem(position) ?: return
                start(ReckonTestDetailDelegate.newInstance(item.id))
            }
        })
        getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_reckon_test).adapter = reckonTestAdapter

        presenter.getReckonTestData(SpUtils.readUserId())
    }

    /**
     * setNewData replaces the whole list, and sv_content is made visible only here, so a failed
     * load leaves its visibility as it was.
     */
    fun onGetReckonTestDataSuccess(reckonTestList: MutableList<ReckonTestListBean.PageInfoBean.ListBean>) {
        (getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_reckon_test).adapter as ReckonTestAdapter).setNewData(reckonTestList)
        getContentView().findViewById<ScrollView>(R.id.sv_content).visibility = View.VISIBLE
        getContentView().findViewById<SwipeRefreshLayout>(R.id.pull_r_container).isRefreshing = false

    }

    /**
     * The existing list is kept on failure, and only a toast with the message is shown.
     */
    fun onGetReckonTestDataFail(msg :String){
        ToastUtils.showToast(msg)
        getContentView().findViewById<SwipeRefreshLayout>(R.id.pull_r_container).isRefreshing = false
    }
}
