/*
 * Shows a paged, pull-to-refresh list of announcements filtered by type and an optional search
 * keyword, and opens a notice's detail screen on tap. The type starts from the fragment arguments.
 * onIntentChange then replaces it, along with the adapter's shortType flag, using the current
 * intent name, and reloads page one. Each page request goes to PreparationGuidanceSearchPresenter
 * with the fixed attr1 "2" and whatever keyword setSearchKeyWords last stored, so the keyword must
 * be set before a reload for it to take effect.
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

class PreparationGuidanceSearchFragment :
    PullToRefreshFragment<AnnouncementListBean, PreparationGuidanceSearchPresenter>(),
    IRefreshIntent {
    override val adapter = InformationAdapter()


    /**
     * Sent as announcementType with every request. It becomes 1 or 2 once onIntentChange sees a
     * non-empty intent name; otherwise it keeps the argument value, or 0 if none was given.
     */
    var announcementType: Int = 0
    /**
     * Handed to the adapter in initView after onIntentChange has derived it from the intent name.
     */
    var shortType: Boolean = true
    /**
     * An empty value means the presenter sends no announcementName filter at all.
     */
    var mSearchKeyWords: String = ""

    /**
     * The first page is already requested by onIntentChange during initView.
     */
    override fun autoLoad(): Boolean {
        return false
    }

    fun getInformationAdapter(): InformationAdapter {
        return adapter
    }

    override fun setContentView(): Any {
        return R.layout.delegate_zixun
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Must run before setShortType so the adapter receives the flag derived from the intent
        // name rather than the field's default.
        onIntentChange()
        adapter.setShortType(shortType)
        contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility=View.GONE;
    }

    override fun getIntentOrArgumentsData() {
        announcementType = arguments?.getInt(KEY_TYPE) ?: 0
    }

    override fun setPresenter(): PreparationGuidanceSearchPresenter {
        return PreparationGuidanceSearchPresenter(this)
    }

    override fun setAdapter(): BaseQuickAdapter<AnnouncementListBean, BaseViewHolder> {
        return adapter
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter?.getData(announcementType, "2", currentPage, isRefresh, mSearchKeyWords)
    }


    /**
     * Opens the detail screen for the tapped announcement's id through the parent fragment; with
     * no parent fragment the tap does nothing.
     */
    override fun onRvItemClick(
        adapter: BaseQuickAdapter<AnnouncementListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        val flag = adapter.getItem(position)
        parentSupportFragment?.run {
            start(NoticeDetailDelegate.newInstance(flag.id))
        }
    }

    /**
     * Joins the first and third characters of the intent name. If they form "教招", the type becomes
     * 1 and shortType becomes true; any other pair gives type 2 and false. An empty name keeps the
     * current values. In every case page 1 is then reloaded as a refresh.
     */
    override fun onIntentChange() {
        val intentManageName = IntentUtils.getIntentManageName()
        if (!TextUtils.isEmpty(intentManageName)) {
            val currentCharacters = intentManageName.substring(0, 1)
            val intentCharacters = intentManageName.substring(2, 3)
            if (currentCharacters + intentCharacters == "教招") {
                announcementType = 1
                shortType = true

            } else {
                announcementType = 2
                shortType = false
            }
        }
        getData(1, true)
    }

    fun setSearchKeyWords(searchKeyWords: String) {
        mSearchKeyWords = searchKeyWords
    }

    /**
     * Passing true shows the list and re-enables pull-to-refresh, so the two always change
     * together.
     */
    fun setSearchNull(isShow: Boolean) {
        if (isShow) {
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = true
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
        } else {
            // Pull-to-refresh is disabled here and re-enabled when the list is shown again.
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = false
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
        }
    }

    companion object {
        const val KEY_TYPE = "KEY_TYPE"
        const val TYPE_FOLLOW = 0
        /**
         * The type is stored under KEY_TYPE and read back by getIntentOrArgumentsData, which falls
         * back to 0 if it is missing.
         */
        fun newInstance(type: Int): PreparationGuidanceSearchFragment {
            val fragment = PreparationGuidanceSearchFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
