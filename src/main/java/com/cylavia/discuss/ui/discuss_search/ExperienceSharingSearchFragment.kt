/*
 * Shows announcement search results in a pull-to-refresh list and opens an item's detail page on
 * tap. getData asks ExperienceSharingSearchPresenter for a page using announcementType, a fixed
 * attr1 of "3" and the keyword stored by setSearchKeyWords. onIntentChange, which initView also
 * runs, picks announcementType and the adapter's shortType flag from the user's stored intent name
 * and then reloads page 1. setSearchNull switches between the list and an empty, non-refreshable
 * state.
 */
package com.cylavia.discuss.ui.discuss_search

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.discuss.R
import com.cylavia.discuss.model.AnnouncementListBean
import com.cylavia.discuss.ui.notice.NoticeDetailDelegate
import com.cylavia.login.ui.choose_intent.IRefreshIntent
import com.cylavia.login.utils.IntentUtils
import com.cylavia.teacher.notice.InformationAdapter

class ExperienceSharingSearchFragment : PullToRefreshFragment<AnnouncementListBean, ExperienceSharingSearchPresenter>(), IRefreshIntent {
    companion object {

        const val TYPE_FOLLOW = 0
        const val KEY_TYPE = "KEY_TYPE"

        /**
         * The type travels in the arguments bundle under KEY_TYPE and is read back by
         * getIntentOrArgumentsData.
         */
        fun newInstance(type: Int): ExperienceSharingSearchFragment {
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            val fragment = ExperienceSharingSearchFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    var announcementType = 0
    var shortType = true
    override val adapter = InformationAdapter()
    var mSearchKeyWords = ""
    override fun setContentView(): Any {
        return R.layout.delegate_zixun
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // onIntentChange runs before setShortType so that the adapter receives the shortType
        // chosen from the intent name.
        onIntentChange()
        adapter.setShortType(shortType)
        contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility = View.GONE
    }

    override fun getIntentOrArgumentsData() {
        // Falls back to 0 when no arguments are set.
        announcementType = arguments?.getInt(KEY_TYPE) ?: 0
    }

    override fun setPresenter(): ExperienceSharingSearchPresenter {
        return ExperienceSharingSearchPresenter(this)
    }

    override fun setAdapter(): BaseQuickAdapter<AnnouncementListBean, BaseViewHolder> = adapter

    override fun setRecyclerView() = contentView.findViewById<RecyclerView>(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout = contentView.findViewById(R.id.srl_container)

    /**
     * Returns false; the first load is started by onIntentChange instead.
     */
    override fun autoLoad() = false

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter?.getData(announcementType, "3", currentPage, isRefresh, mSearchKeyWords)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<AnnouncementListBean, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.getItem(position)
        // The detail page is started on the parent fragment rather than on this one, using the
        // tapped item's id.
        parentSupportFragment?.start(NoticeDetailDelegate.newInstance(item.id))
    }

    override fun onIntentChange() {
        val intentManageName = IntentUtils.getIntentManageName()
        if (!TextUtils.isEmpty(intentManageName)) {
            // Takes the first and third characters of the intent name, so the name needs at least
            // three characters. For example, "ABCD" gives "AC", which is then compared with the
            // fixed literal.
            val minFirst = intentManageName.substring(0, 1)
            val minLast = intentManageName.substring(2, 3)
            val intent = minFirst + minLast
            // A match selects announcementType 1 with shortType true. Any other non-empty name
            // selects 2 with shortType false, and an empty name keeps the current values.
            if (intent == "教招") {
                announcementType = 1
                shortType = true
            } else {
                announcementType = 2
                shortType = false
            }
        }
        // Every call reloads page 1 as a refresh, whether or not the type changed.
        getData(1, true)
    }

    fun setSearchKeyWords(searchKeyWords: String) {
        // The keyword is only stored here and takes effect on the next getData call.
        mSearchKeyWords = searchKeyWords
    }

    /**
     * 设置默认不搜索显示
     */
    fun setSearchNull(isShow: Boolean) {
        if(isShow){
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = true
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
        }else{
            // Hiding the list also disables pull-to-refresh. Showing it again re-enables it.
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = false
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
        }
    }

}
