/*
 * Shows a pull-to-refresh list of announcements whose category comes from the user's current
 * intent name. initView calls onIntentChange, which sets announcementType and shortType and loads
 * page 1. getData hands the type to PreparationGuidancePresenter, which reports back through the
 * base class's success and fail callbacks. The adapter's short mode is set only after that first
 * call, so it follows the intent at creation time. Tapping a row opens the notice detail on the
 * grandparent fragment.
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

class PreparationGuidanceFragment : PullToRefreshFragment<AnnouncementListBean, PreparationGuidancePresenter>(),
    IRefreshIntent {

    /**
     * Starts as TYPE_FOLLOW, then is read from arguments, then is overwritten by onIntentChange
     * whenever the intent name is non-empty.
     */
    var announcementType = TYPE_FOLLOW
    var shortType = true

    override val adapter = InformationAdapter()

    override fun setContentView(): Any {
        return R.layout.delegate_zixun
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        onIntentChange()
        adapter.setShortType(shortType)

        //隐藏公告栏
        val noticeArea = contentView.findViewById<LinearLayout>(R.id.lin_notice_area)
        noticeArea.visibility = View.GONE
    }

    override fun getIntentOrArgumentsData() {
        announcementType = arguments?.getInt(KEY_TYPE) ?: TYPE_FOLLOW
    }

    override fun setPresenter(): PreparationGuidancePresenter {
        return PreparationGuidancePresenter(this)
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
        // The second filter value is always "2" for every page request.
        presenter?.getData(announcementType, "2", currentPage, isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<AnnouncementListBean, BaseViewHolder>, view: View, position: Int) {
        val item = adapter.getItem(position)

    // The detail page is started from the fragment two levels up, so it stacks there rather than
    // inside this child. If either parent is missing, nothing opens.
    val parentDelegate = (parentFragment?.parentFragment as SupportFragment?)

    parentDelegate?.start(NoticeDetailDelegate.newInstance(item.id))
}

    override fun onIntentChange() {
        val titleType = IntentUtils.getIntentManageName()
        if (!TextUtils.isEmpty(titleType)) {
            //取意向名称的第1、3个字判断类型
            val firstIntentName = titleType.substring(0, 1)
            val nextIntentName = titleType.substring(2, 3)
            if ("$firstIntentName$nextIntentName" == "教招") {
                announcementType = 1
                shortType = true
            } else {
                announcementType = 2
                shortType = false
            }
        }
        // Reloads page 1 as a refresh even when the type did not change.
        getData(1, true)
    }

    companion object {
        const val TYPE_FOLLOW = 0
        const val KEY_TYPE = "KEY_TYPE"

        fun newInstance(type: Int): PreparationGuidanceFragment {
            val args = Bundle()
            args.putInt(KEY_TYPE, type)
            val fragment = PreparationGuidanceFragment()
            fragment.arguments = args
            return fragment
        }
    }

    fun setSearchKeyWords(searchKeyWords: String) {
    }
    /**
     * True shows the list again. False disables pull-to-refresh and hides the list.
     */
    fun setSearchNull(isShow : Boolean){
        if (isShow){
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
        } else {
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = false
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
        }
    }
}
