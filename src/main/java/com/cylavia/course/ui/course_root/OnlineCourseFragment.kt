/*
 * Shows a pull-to-refresh list of online courses, filtered either by the user's current intent or
 * by a search keyword. Arguments from newInstance set the course type and search mode, and the
 * adapter is built from those values. Each page load goes through getData, which picks province
 * and subject filters and passes them to OnlineCoursePresenter, which reports back through
 * onGetDataSuccess or onGetDataFail. In search mode, loading does not start by itself and the
 * keyword comes from setSearchKeyWords. A tap opens either the package detail page or the
 * single-course detail page.
 */
package com.cylavia.course.ui.course_root

import android.os.Bundle
import android.text.TextUtils
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.course.R
import com.cylavia.course.ui.course_root.adapter.OnlineCourseAdapter
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate
import com.cylavia.course.ui.online_course_detail.OnlineCoursePackageDetailDelegate
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.login.utils.IntentUtils
import com.cylavia.player.model.OnlineCourseListContentBean

import me.yokeyword.fragmentation.SupportFragment

/**
 * 线上课列表
 */
class OnlineCourseFragment : PullToRefreshFragment<OnlineCourseListContentBean, OnlineCoursePresenter>(), IRefreshIntent {
    companion object {
        const val KEY_TYPE_ONLINE_COURSE = "KEY_TYPE_ONLINE_COURSE"//线上课类型
        const val KEY_FROM_SEARCH = "KEY_FROM_SEARCH"//是否来自于搜索栏
        const val TYPE_ONLINE_COURSE_ALL = 0;//全部
        const val TYPE_ONLINE_COURSE_GK = 1;
        const val TYPE_ONLINE_COURSE_KQ = 2;
        const val TYPE_ONLINE_COURSE_JX = 3;
        const val TYPE_ONLINE_COURSE_XT = 4;

        /**
         * The defaults give a non-search page; fromSearch turns off auto-loading and sends
         * province 0 with the all-subjects filter.
         */
        fun newInstance(typeOnlineCourse: Int, fromSearch: Boolean = false): OnlineCourseFragment {
            val fragment = OnlineCourseFragment()
            val args = Bundle()
            args.putInt(KEY_TYPE_ONLINE_COURSE, typeOnlineCourse)
            args.putBoolean(KEY_FROM_SEARCH, fromSearch)
            fragment.arguments = args
            return fragment
        }
    }

    //是否来自于搜索栏
    private var mFromSearch = false

    //省份id
    private var mProvinceId = 0

    //科目类型
    private var mTypeSubject = Subject.TYPE_ONLINE_COURSE_ZP

    //线上课类型
    private var mTypeOnlineCourse = 1

    //搜索关键字
    private var mSearchKeyWords = ""

    /**
     * The adapter gets the current flag, type and keyword when it is built, so the arguments must
     * already be read by then; later keyword changes reach it only through setSearchKeyWords.
     */
    override fun setAdapter(): BaseQuickAdapter<OnlineCourseListContentBean, BaseViewHolder> {
        return OnlineCourseAdapter(
                mFromSearch,
                mTypeOnlineCourse, mSearchKeyWords
        )
    }

    override fun setRecyclerView(): RecyclerView {
        // The view must already exist, or the `!!` throws.
        return view!!.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return view!!.findViewById(R.id.srl_container)
    }

    override fun setContentView(): Any {
        return R.layout.item_course_view_pager
    }

    override fun getIntentOrArgumentsData() {
        // Bundle.getInt returns 0 for a missing key, so a bundle without this key gives
        // TYPE_ONLINE_COURSE_ALL; GK is used only when there are no arguments at all.
        mTypeOnlineCourse = arguments?.getInt(KEY_TYPE_ONLINE_COURSE) ?: TYPE_ONLINE_COURSE_GK
        mFromSearch = arguments?.getBoolean(KEY_FROM_SEARCH) ?: false
    }

    override fun autoLoad(): Boolean {
        //如果来自于搜索页面，就不自动加载数据
        return !mFromSearch
    }

    override fun setPresenter(): OnlineCoursePresenter {
        return OnlineCoursePresenter(this)
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        //来自搜索时，属性为空
        if (mFromSearch) {
            mProvinceId = 0
            mTypeSubject = Subject.TYPE_ONLINE_COURSE_ALL
        } else {
            // The intent values are read again on every load, so a refresh after onIntentChange
            // uses the new area and subject.
            mProvinceId = IntentUtils.getIntentOnlineCourseAreaId()
            // Only the first managed id matters here, and the array must not be empty or the index
            // throws.
            mTypeSubject = if (IntentUtils.getIntentManageIds()[0] == 22) {
                Subject.TYPE_ONLINE_COURSE_ZP
            } else {
                Subject.TYPE_ONLINE_COURSE_ZG
            }
        }
        // The stored keyword is sent on every load; the presenter ignores it unless the subject is
        // TYPE_ONLINE_COURSE_ALL.
        presenter.getOnlineCourseData(currentPage, mTypeOnlineCourse, mTypeSubject, mProvinceId, isRefresh, mSearchKeyWords)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<OnlineCourseListContentBean, BaseViewHolder>, view: View, position: Int) {
        val data = adapter.getItem(position) ?: return
        val startFragment = if (mFromSearch) {
            //来自于搜索界面
            parentSupportFragment
        } else {
            // Outside search, detail pages are started from the grandparent fragment, which must
            // be a SupportFragment or null; if it is null, the tap does nothing.
            parentFragment?.parentFragment as SupportFragment?
        }
        // The match is exact and case-sensitive, so any other sellType, including null, opens the
        // single-course page.
        if (TextUtils.equals("PACKAGE", data.sellType)) {
            //跳到套餐课页面
            startFragment?.start(OnlineCoursePackageDetailDelegate.newInstance(data.courseId))
        } else {
            //跳到普通单课页面
            startFragment?.start(OnlineCourseDetailDelegate.newInstance(data.courseId))
        }
    }

    //设置搜索关键字
    fun setSearchKeyWords(keyWords: String) {
        // This does not reload the list; the next getData call sends the keyword, and the adapter
        // uses it for highlighting when rows are bound.
        mSearchKeyWords = keyWords
        (adapter as OnlineCourseAdapter?)?.setSearchKeyWords(keyWords)
    }

    /**
     * 更改意图，当前页面相关的数据需要重新加载
     */
    override fun onIntentChange() {
        // Before the view exists, nothing happens; the first load reads the intent values fresh
        // anyway.
        if (mIsViewCreated) {
            refresh()
        }
    }
}
