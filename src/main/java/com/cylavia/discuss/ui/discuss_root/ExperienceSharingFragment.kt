/*
 * Shows a pull-to-refresh list of announcements through InformationAdapter.
 * ExperienceSharingPresenter fetches the pages and returns them through the PullToRefreshFragment
 * callbacks. The announcement type is first read from the KEY_TYPE argument, then overwritten in
 * onIntentChange from the current intent name. That method also sets the adapter's shortType flag
 * and starts a first-page load. Tapping an item opens NoticeDetailDelegate on the grandparent
 * fragment.
 */
package com.cylavia.discuss.ui.discuss_root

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
import me.yokeyword.fragmentation.SupportFragment

class ExperienceSharingFragment :
    PullToRefreshFragment<AnnouncementListBean, ExperienceSharingPresenter>(), IRefreshIntent {

    /**
     * Sent as announcementType. It comes from the arguments and is replaced in onIntentChange
     * whenever an intent name exists.
     */
    var announcementType = 0

    override val adapter = InformationAdapter()

    companion object {
        const val TYPE_FOLLOW = 0
        const val KEY_TYPE = "KEY_TYPE"

        // Stores type under KEY_TYPE so getIntentOrArgumentsData can read it back; TYPE_FOLLOW
        // equals the default of 0.
        fun newInstance(type: Int): ExperienceSharingFragment {
            val xsfrag = ExperienceSharingFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_TYPE, type)
            xsfrag.arguments = bundle
            return xsfrag
        }

    }

    override fun setContentView(): Any = R.layout.delegate_zixun


    /**
     * Handed to the adapter in initView; onIntentChange sets it true for the 教招 intent and false
     * for any other non-empty intent.
     */
    var shortType = true

    /**
     * onIntentChange has to run before setShortType so the adapter gets the flag for the current
     * intent. It also starts the first page load. The area filter bar in the shared layout is
     * hidden here.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        onIntentChange()
        adapter.setShortType(shortType)
        contentView.findViewById<LinearLayout>(R.id.lin_notice_area).visibility = View.GONE
    }

    /**
     * With no arguments, announcementType stays 0.
     */
    override fun getIntentOrArgumentsData() {
        announcementType = this.arguments?.getInt(KEY_TYPE) ?: 0
    }

    override fun setPresenter(): ExperienceSharingPresenter {
        return ExperienceSharingPresenter(this)
    }

    override fun setAdapter(): BaseQuickAdapter<AnnouncementListBean, BaseViewHolder> {
        return adapter
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById<RecyclerView>(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container)
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // attr1 is always "3" for this list.
        presenter?.getData(announcementType, "3", currentPage, isRefresh)
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<AnnouncementListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // The detail page is started on the grandparent fragment; if that fragment is absent, the
        // safe cast gives null and nothing opens.
        val bean = adapter.getItem(position)
        ((this.parentFragment?.parentFragment) as SupportFragment?)?.start(
            NoticeDetailDelegate.newInstance(
                bean.id
            )
        )
    }

    /**
     * When the intent name is empty, announcementType and shortType keep their earlier values, but
     * the reload below still runs.
     */
    override fun onIntentChange() {
        val intentName = IntentUtils.getIntentManageName()
        if (!TextUtils.isEmpty(intentName)) {
            // Joins the first and third characters, so the name must be at least three characters
            // long; for example, "abcd" becomes "ac".
            val intent = intentName.substring(0, 1) + intentName.substring(2, 3)
            if (intent == "教招"){
                announcementType = 1//教师招聘
                shortType = true
            } else {
                announcementType = 2
                shortType = false
            }
        }
        // Always reloads page 1 as a refresh, whichever branch ran.
        getData(1, true)
    }

    /**
     * Showing makes the list visible again, but only hiding touches swipe refresh, which it
     * disables; the show branch doesn't re-enable it.
     */
    fun setSearchNull(isShow: Boolean) {
        if (isShow) {
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
        } else {
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = false
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
        }
    }

    fun setSearchKeyWords(searchKeyWords: String) {

    }
}
