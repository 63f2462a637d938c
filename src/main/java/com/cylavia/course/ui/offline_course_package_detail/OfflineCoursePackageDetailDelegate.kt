/*
 * Pull-to-refresh page listing the course combos of one package. newInstance stores the package id
 * and name in the arguments. getIntentOrArgumentsData copies the id into mPackageId, and initView
 * shows the name under the title. Each getData call asks the presenter for that package, and the
 * presenter answers through onGetDataSuccess or onGetDataFail. Tapping a row opens the course
 * detail page for that item's classPackageId.
 */
package com.cylavia.course.ui.offline_course_package_detail

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.course.R
import com.cylavia.course.model.OfflineCourseListContentBean
import com.cylavia.course.ui.course_root.adapter.OfflineCourseAdapter
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate

/**
 * 线下课包详情（课程列表）
 */
class OfflineCoursePackageDetailDelegate :
        SwipeBackPullToRefreshFragment<OfflineCourseListContentBean, OfflineCoursePackageDetailPresenter>(false) {
    override fun setContentView(): Any = R.layout.delegate_offline_course_package_detail

    /**
     * Holds the package id sent with every request. It stays 0 until getIntentOrArgumentsData
     * reads the arguments.
     */
    private var mPackageId: Int = 0

    companion object {
        const val KEY_PACKAGE_ID = "KEY_PACKAGE_ID"
        const val KEY_PACKAGE_NAME = "KEY_PACKAGE_NAME"

        fun newInstance(packageId: Int, packageName: String): OfflineCoursePackageDetailDelegate {
            val delegate = OfflineCoursePackageDetailDelegate()
            Bundle().apply {
                putInt(KEY_PACKAGE_ID, packageId)
                putString(KEY_PACKAGE_NAME, packageName)
                delegate.arguments = this
            }
            return delegate
        }
    }

    override fun setPresenter(): OfflineCoursePackageDetailPresenter = OfflineCoursePackageDetailPresenter(this)

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).apply {
            setOnBackClickListener {
                pop()
            }
        }
        contentView.findViewById<SuperTextView>(R.id.tv_package_name)
                .apply {
                    // The text is null when no package name was stored.
                    text = arguments?.getString(KEY_PACKAGE_NAME)
                }
    }

    override fun getIntentOrArgumentsData() {
        // Bundle.getInt gives 0 for a missing key, and the elvis operator covers missing
        // arguments, so both cases end as id 0.
        mPackageId = arguments?.getInt(KEY_PACKAGE_ID) ?: 0
    }

    override fun setAdapter(): BaseQuickAdapter<OfflineCourseListContentBean, BaseViewHolder> =
            OfflineCourseAdapter(false)

    override fun setRecyclerView(): RecyclerView = contentView.findViewById(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout = contentView.findViewById(R.id.srl_container)

    /**
     * currentPage is not used, so every call asks for the whole package. isRefresh is passed
     * through so the result is reported with the same flag.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getPackageDetails(mPackageId, isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<OfflineCourseListContentBean, BaseViewHolder>, view: View, position: Int) {
        // getItem returns null for a position outside the data, and the click is then ignored.
        val bean = adapter.getItem(position) ?: return
        start(OfflineCourseDetailDelegate.newInstance(bean.classPackageId))
    }
}
