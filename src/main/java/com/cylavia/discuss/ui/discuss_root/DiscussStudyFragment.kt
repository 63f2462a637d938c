/*
 * Shows a pull-to-refresh list of discussion entries under three tabs and opens an entry's detail
 * page when it is tapped. Each tab click sets mTitleType, restyles the three tabs and asks
 * DiscussStudyPresenter for page 1. The base class's own refresh and paging go through getData,
 * which reuses the stored mTitleType, so later pulls stay on the last tab chosen. The presenter
 * reports back through onGetDataSuccess or onGetDataFail.
 */
package com.cylavia.discuss.ui.discuss_root

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.TeaDiscussQuestionListContentBean
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.teacher.notice.DiscussStudyAdapter

import me.yokeyword.fragmentation.SupportFragment

class DiscussStudyFragment : PullToRefreshFragment<TeaDiscussQuestionListContentBean, DiscussStudyPresenter>(), IRefreshIntent {
    override val adapter = DiscussStudyAdapter()

    override fun setContentView(): Any {
        return R.layout.delegate_discuss_study

    }

    override fun initView(rootView: View, savedInstanceState: Bundle?) {
        mDividePage = false
        // The three tab listeners mirror each other. The chosen tab gets a white background and a
        // visible marker view, and the other two get the grey background with hidden markers. Each
        // then reloads from page 1 with refresh set to true.
        rootView.findViewById<LinearLayout>(R.id.lin_my_group).setOnClickListener {
            mTitleType = ""
            rootView.findViewById<LinearLayout>(R.id.lin_my_group).setBackgroundColor(requireContext().resources.getColor(R.color.White))
            rootView.findViewById<View>(R.id.view_my_group).visibility = View.VISIBLE

            rootView.findViewById<View>(R.id.view_area_group).visibility = View.GONE
            rootView.findViewById<View>(R.id.view_subject_group).visibility = View.GONE

            rootView.findViewById<LinearLayout>(R.id.lin_area_group).setBackgroundColor(requireContext().resources.getColor(R.color.BackgroundGrayLitePlus))
            rootView.findViewById<LinearLayout>(R.id.lin_subject_group).setBackgroundColor(requireContext().resources.getColor(R.color.BackgroundGrayLitePlus))
            // The presenter passes refresh=true back unchanged to onGetDataSuccess or
            // onGetDataFail, so the base class handles the result as a refresh.
            presenter.getData(mTitleType,1,true)
        }
        rootView.findViewById<LinearLayout>(R.id.lin_area_group).setOnClickListener {
            mTitleType = "2"
            rootView.findViewById<LinearLayout>(R.id.lin_area_group).setBackgroundColor(requireContext().resources.getColor(R.color.White))
            rootView.findViewById<View>(R.id.view_area_group).visibility = View.VISIBLE

            rootView.findViewById<View>(R.id.view_my_group).visibility = View.GONE
            rootView.findViewById<View>(R.id.view_subject_group).visibility = View.GONE

            rootView.findViewById<LinearLayout>(R.id.lin_my_group).setBackgroundColor(requireContext().resources.getColor(R.color.BackgroundGrayLitePlus))
            rootView.findViewById<LinearLayout>(R.id.lin_subject_group).setBackgroundColor(requireContext().resources.getColor(R.color.BackgroundGrayLitePlus))
            presenter.getData(mTitleType,1,true)
        }
        rootView.findViewById<LinearLayout>(R.id.lin_subject_group).setOnClickListener {
            mTitleType = "1"
            rootView.findViewById<LinearLayout>(R.id.lin_subject_group).setBackgroundColor(requireContext().resources.getColor(R.color.White))
            rootView.findViewById<View>(R.id.view_subject_group).visibility = View.VISIBLE

            rootView.findViewById<View>(R.id.view_my_group).visibility = View.GONE
            rootView.findViewById<View>(R.id.view_area_group).visibility = View.GONE

            rootView.findViewById<LinearLayout>(R.id.lin_area_group).setBackgroundColor(requireContext().resources.getColor(R.color.BackgroundGrayLitePlus))
            rootView.findViewById<LinearLayout>(R.id.lin_my_group).setBackgroundColor(requireContext().resources.getColor(R.color.BackgroundGrayLitePlus))
            presenter.getData(mTitleType,1,true)
        }
    }

    override fun getIntentOrArgumentsData() {

    }

    override fun setPresenter(): DiscussStudyPresenter {
        return DiscussStudyPresenter(this)
    }

    override fun setAdapter(): BaseQuickAdapter<TeaDiscussQuestionListContentBean, BaseViewHolder> {
        // Returns the same instance as the adapter property, so the base class and this fragment
        // share one adapter.
        return adapter as BaseQuickAdapter<TeaDiscussQuestionListContentBean, BaseViewHolder>
    }

    override fun setRecyclerView(): RecyclerView {
        // contentView comes from the base class and is inflated from the layout returned by
        // setContentView, so these ids must exist in delegate_discuss_study.
        return contentView.findViewById<RecyclerView>(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container)
    }

    /**
     * The base class calls this on pull-to-refresh and paging. Forwarding mTitleType keeps the
     * request on the current tab, for example "2" after the area tab was tapped.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getData(mTitleType,currentPage,isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<TeaDiscussQuestionListContentBean, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.getItem(position)
        // The detail page is pushed on the grandparent fragment. If there is no grandparent,
        // parent is null and the safe call starts nothing.
        val parent = parentFragment?.parentFragment as SupportFragment?
        parent?.start(DisStudyDetailFragment1.newInstance(item.id))
    }

    // "" = my groups, "2" = area groups, "1" = subject groups
    var mTitleType = ""
    /**
     * Shows the given message as a toast and leaves the list unchanged.
     */
    fun onGetAreaDataFail(message: String) {
        ToastUtils.showToast(message)
    }

    override fun onIntentChange() {

    }

}
