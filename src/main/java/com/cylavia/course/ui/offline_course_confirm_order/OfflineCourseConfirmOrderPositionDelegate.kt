/*
 * Shows a paged, pull-to-refresh list of interview positions for one sub-course and lets the user
 * pick one. The caller passes the sub-course id and an already chosen position id as arguments.
 * getIntentOrArgumentsData copies them into fields, and the adapter is seeded with the chosen id
 * so it can be highlighted. The base fragment calls getData for each page, and the presenter
 * answers through onGetDataSuccess or onGetDataFail. A valid tap sends the picked bean back as a
 * fragment result under RESULT_KEY_FOR_CHECKED_POSITION and closes the page.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseInterviewPositionContentBean
import com.cylavia.course.ui.offline_course_confirm_order.adapter.OfflineCourseInterviewPositionAdapter

/**
 * @description: 选择岗位页
 */
class OfflineCourseConfirmOrderPositionDelegate :
    SwipeBackPullToRefreshFragment<OfflineCourseInterviewPositionContentBean, OfflineCourseConfirmOrderPositionPresenter>() {
    /**
     * Sent as classId in every page request.
     */
    private var mSubCourseId = 0
    /**
     * The id of the currently chosen position; -1 means none is chosen. It is passed to the
     * adapter for highlighting, and tapping it again does nothing.
     */
    private var mPreSelectedId = -1

    companion object {
        const val KEY_SUB_COURSE_ID = "KEY_SUB_COURSE_ID"
        const val KEY_PRE_CHECKED_ID = "KEY_PRE_CHECKED_ID"
        const val RESULT_KEY_FOR_CHECKED_POSITION = "RESULT_KEY_FOR_CHECKED_POSITION"
        /**
         * Builds the fragment with both ids in its arguments. If preCheckedId is left out, it is
         * -1, so nothing starts out selected.
         */
        fun newInstance(
            subCourseId: Int,
            preCheckedId: Int = -1
        ): OfflineCourseConfirmOrderPositionDelegate {
            val fragment = OfflineCourseConfirmOrderPositionDelegate()
            val args = Bundle()
            args.putInt(KEY_SUB_COURSE_ID, subCourseId)
            args.putInt(KEY_PRE_CHECKED_ID, preCheckedId)
            fragment.arguments = args
            return fragment
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_offline_course_confirm_order_position
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).apply {
            this.setOnBackClickListener {
                pop()
            }
            // The confirm button sends RESULT_OK with a null value under the position key and
            // leaves the page open.
            this.setOnConfirmClickListener {
                val bundle = Bundle()
                bundle.putSerializable(RESULT_KEY_FOR_CHECKED_POSITION, null)
                setFragmentResult(RESULT_OK, bundle)
            }
        }
    }

    override fun getIntentOrArgumentsData() {
        // Bundle.getInt returns 0 for a missing key. The ?: fallbacks are therefore used only when
        // the fragment has no arguments at all.
        mSubCourseId = arguments?.getInt(KEY_SUB_COURSE_ID) ?: 0
        mPreSelectedId = arguments?.getInt(KEY_PRE_CHECKED_ID) ?: -1
    }

    override fun setAdapter(): BaseQuickAdapter<OfflineCourseInterviewPositionContentBean, BaseViewHolder> {
        // Arguments have already been read by this point, so the adapter can start with the chosen
        // id highlighted.
        return OfflineCourseInterviewPositionAdapter().also {
            it.setPreSelectedId(mPreSelectedId)
        }
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun setPresenter(): OfflineCourseConfirmOrderPositionPresenter {
        return OfflineCourseConfirmOrderPositionPresenter(this)
    }

    /**
     * The page number and refresh flag come from the base fragment's paging logic. They are passed
     * to the presenter unchanged together with the stored user id.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getOfflineCourseConfirmOrderPositionData(
            SpUtils.readUserId(),
            mSubCourseId,
            currentPage,
            isRefresh
        )
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<OfflineCourseInterviewPositionContentBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Checks run in this order: the already chosen position, then positions the user has
        // already signed up for, then full positions. Only the first one that fails triggers a
        // toast.
        val data = adapter.getItem(position) ?: return
        adapter as OfflineCourseInterviewPositionAdapter
        //同岗位不支持重复选择
        if (data.id == mPreSelectedId) {
            return
        }
        //已报名过的岗位不支持再次报名
        if (data.hasSign) {
            ToastUtils.showToast("你已报名过该岗位")
            return
        }
        //报名人数已满不支持报名
        if (data.nums - data.signupNums <= 0) {
            ToastUtils.showToast("报名人数已满")
            return
        }
        // The adapter's highlight is updated before the result is sent. The new choice is then
        // visible for as long as the page remains on screen.
        mPreSelectedId = data.id
        adapter.setPreSelectedId(mPreSelectedId)
        adapter.notifyDataSetChanged()
        //选择完成,返回所选岗位
        val bundle = Bundle()
        bundle.putSerializable(
            RESULT_KEY_FOR_CHECKED_POSITION,
            data
        )
        // The whole bean is stored with putSerializable, so the caller receives every field of the
        // chosen position.
        setFragmentResult(RESULT_OK, bundle)
        pop()
    }
}
