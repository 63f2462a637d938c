package com.cylavia.course.ui.course_root

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseListContentBean
import com.cylavia.course.ui.course_root.adapter.OfflineCourseAdapter
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate
import com.cylavia.course.ui.offline_course_package_detail.OfflineCoursePackageDetailDelegate
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.login.utils.IntentUtils

import me.yokeyword.fragmentation.SupportFragment

class OfflineCourseFragment : PullToRefreshFragment<OfflineCourseListContentBean, OfflineCoursePresenter>(), IRefreshIntent {
    companion object {
        const val KEY_TYPE_OFFLINE_COURSE = "KEY_TYPE_OFFLINE_COURSE"
        const val KEY_FROM_SEARCH = "KEY_FROM_SEARCH"

        const val TYPE_OFFLINE_COURSE_WRITE = 1//笔试班
        const val TYPE_OFFLINE_COURSE_INTERVIEW = 2//面试班
        const val TYPE_OFFLINE_COURSE_PACKAGE = 3//套餐课

        fun newInstance(typeOfflineCourse: Int, fromSearch: Boolean = false): OfflineCourseFragment = OfflineCourseFragment().apply {
            arguments = Bundle().apply {
                putInt(KEY_TYPE_OFFLINE_COURSE, typeOfflineCourse)
                putBoolean(KEY_FROM_SEARCH, fromSearch)
            }
        }
    }

    //用于区分展示行测课程还是申论课程
    private var mTypeSubject = Subject.TYPE_OFFLINE_COURSE_ZP

    private var mTypeOfflineCourse = TYPE_OFFLINE_COURSE_WRITE
    private var mProvinceId = 0
    private var mSearchKeyWords: String = ""
    private var mFromSearch = false

    override fun setContentView(): Any = R.layout.item_course_view_pager

    override fun setAdapter(): BaseQuickAdapter<OfflineCourseListContentBean, BaseViewHolder> =
        OfflineCourseAdapter(mIsFromSearch = mFromSearch, mSearchKeyWord = mSearchKeyWords)

    override fun setRecyclerView(): RecyclerView = view!!.findViewById(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout = view!!.findViewById(R.id.srl_container)

    override fun getIntentOrArgumentsData() {
        // Bundle.getInt returns 0 for a missing key. The fallback applies only when arguments
        // itself is null.
        mTypeOfflineCourse = arguments?.getInt(KEY_TYPE_OFFLINE_COURSE) ?: TYPE_OFFLINE_COURSE_WRITE
        mFromSearch = arguments?.getBoolean(KEY_FROM_SEARCH) ?: false
    }

    /**
     * Search instances start empty and wait for keywords before loading.
     */
    override fun autoLoad(): Boolean = !mFromSearch

    override fun setPresenter(): OfflineCoursePresenter = OfflineCoursePresenter(this)

    /**
     * Area and subject are recomputed on every request, so the next load after an intent change
     * uses the new intent.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        if (mFromSearch) {
            mProvinceId = 0//0为全部地区
            mTypeSubject = Subject.TYPE_OFFLINE_COURSE_ALL
        } else {
            mProvinceId = IntentUtils.getIntentOfflineCourseAreaId()
            // Reads the first intent id, so an empty intentManageIds throws here.
            mTypeSubject = if (IntentUtils.getIntentManageIds()[0] == 22) Subject.TYPE_OFFLINE_COURSE_ZP else Subject.TYPE_OFFLINE_COURSE_ZG
        }

        presenter.getOfflineCourseData(currentPage, mTypeOfflineCourse, mTypeSubject, mProvinceId, isRefresh, mSearchKeyWords)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<OfflineCourseListContentBean, BaseViewHolder>, view: View, position: Int) {
        //跳转线下课程详情
        adapter.getItem(position)?.let {

            // Which fragment to start from depends on nesting. From search it is the direct
            // parent; otherwise it is two levels up, past the pager host. The cast throws if that
            // fragment is not a SupportFragment.
            val parentDelegate = if (mFromSearch) parentSupportFragment else parentFragment?.parentFragment as SupportFragment?
            when (it.type) {
                // Package items need the name as well as the id; every other type opens the plain
                // detail page.
                TYPE_OFFLINE_COURSE_PACKAGE -> {
                    parentDelegate?.start(OfflineCoursePackageDetailDelegate.newInstance(it.id, it.name))
                }
                else -> {
                    parentDelegate?.start(OfflineCourseDetailDelegate.newInstance(it.id))
                }
            }

        }
    }

    /**
     * Stores the keywords for the next request and passes them to the adapter. It does not reload
     * by itself.
     */
    fun setSearchKeyWords(keyWords: String) {
        mSearchKeyWords = keyWords
        (adapter as? OfflineCourseAdapter)?.setSearchKeyWords(keyWords)
    }

    /**
     * Skipped before the view exists; there is nothing to refresh yet.
     */
    override fun onIntentChange() {
        if (mIsViewCreated) {
            //切换意向后刷新数据
            refresh()
        }
    }
}
