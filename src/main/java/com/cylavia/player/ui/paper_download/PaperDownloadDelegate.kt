/*
 * Shows the chapters of one course that carry a PDF handout, and opens the chosen handout in
 * PdfViewActivity. The course arrives in the fragment arguments through newInstance. initView sets
 * up the list. initData then reads the course, wires the adapter and fills the list through
 * refreshPaper, which asks PaperDownloadPresenter for the chapters. Each later return to view
 * calls refreshPaper again, so the list picks up download records that appeared in the meantime.
 */
package com.cylavia.player.ui.paper_download

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.adapter.PaperDownloadChapterAdapter
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.ui.video_pdf.PdfViewActivity

/**
 * Description: 配套讲义下载.
 */
class PaperDownloadDelegate : SwipeBackMVPBaseDelegate<PaperDownloadPresenter>() {

    override fun setContentView(): Any {
        return R.layout.delegate_paper_download
    }

    /**
     * Created in initData. refreshPaper feeds it the presenter's list, so nothing may use it
     * before initData has run.
     */
    private lateinit var mChapterAdapter: PaperDownloadChapterAdapter

    /**
     * 是否第一次加载完成.
     */
    private var mIsFirstLoadFinish = false

    /**
     * Read from the arguments in initData. The presenter writes chapter indexes, paths and
     * download records back into the chapter beans this object holds.
     */
    private lateinit var mCourseDetails: OnlineCourseDetailsBean

    override fun setPresenter(): PaperDownloadPresenter {
        return PaperDownloadPresenter(this)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }

        // 关闭条目变更时的动画
        val animator = contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_paper).itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false

        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_paper).isFocusableInTouchMode = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_paper).isNestedScrollingEnabled = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_paper).layoutManager = LinearLayoutManager(context)
    }

    override fun initData(presenter: PaperDownloadPresenter) {

        // The argument must be present: a missing bundle or key makes this cast throw, because
        // null is cast to a non-null type.
        mCourseDetails = arguments?.getSerializable(KEY_COURSE_DETAILS) as OnlineCourseDetailsBean

        mChapterAdapter = PaperDownloadChapterAdapter()

        mChapterAdapter.setOnItemClickListener(object : PaperDownloadChapterAdapter.OnItemClickListener {
            override fun onItemClick(position: Int, data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean) {

                // An empty courseware address leaves nothing to open, so only a toast is shown.
                if (data.courseware.isEmpty()) {
                    ToastUtils.showToast("该章节没有讲义")
                } else {
                    // The presenter sets both state 3 and a record only when a downloaded file's
                    // path equals this chapter's handout path. In that case the local file path is
                    // passed along with the address.
                    if (data.state == 3 && data.downloadInfo != null) {
                        PdfViewActivity.startAction(context, data.downloadInfo.path, data.courseware)
                    } else {
                        // Otherwise an empty path is passed, leaving only the courseware address.
                        PdfViewActivity.startAction(context, "", data.courseware)
                    }
                }
            }
        })

        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_paper).adapter = mChapterAdapter

        // Fills the list once here; onSupportVisible handles every later refresh.
        refreshPaper()

        // Set last, so onSupportVisible cannot call refreshPaper before mCourseDetails and
        // mChapterAdapter exist.
        mIsFirstLoadFinish = true
    }

    /**
     * 刷新列表.
     */
    private fun refreshPaper() {
        // The list is rebuilt from the downloader on each call, so each refresh reflects the
        // current download records.
        val list = presenter.getDownloadInfo(mCourseDetails)

        // With no PDF chapters the list is hidden and the tip explains why; the tip card is shown
        // in both branches, only its text changes.
        if (list.isEmpty()) {
            contentView.findViewById<TextView>(R.id.tv_paper_tip).text = "所有章节都没有配套讲义"
            contentView.findViewById<CardView>(R.id.cv_paper_tip_container).visibility = View.VISIBLE
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_paper).visibility = View.GONE
        } else {
            contentView.findViewById<TextView>(R.id.tv_paper_tip).text = "以下章节含有配套讲义"
            contentView.findViewById<CardView>(R.id.cv_paper_tip_container).visibility = View.VISIBLE
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_paper).visibility = View.VISIBLE
            mChapterAdapter.setNewData(list)
        }
    }

    override fun onSupportVisible() {
        super.onSupportVisible()

        // Skips any visibility before initData finishes, then refreshes on each return to view.
        if (mIsFirstLoadFinish) {
            refreshPaper()
        }
    }

    companion object {

        const val KEY_COURSE_DETAILS = "KEY_COURSE_DETAILS"

        /**
         * Stores the course as a Serializable argument under KEY_COURSE_DETAILS, the key that
         * initData reads back.
         */
        fun newInstance(courseDetails: OnlineCourseDetailsBean): PaperDownloadDelegate {
            val delegate = PaperDownloadDelegate()
            val bundle = Bundle()
            bundle.putSerializable(KEY_COURSE_DETAILS, courseDetails)
            delegate.arguments = bundle
            return delegate
        }
    }
}
