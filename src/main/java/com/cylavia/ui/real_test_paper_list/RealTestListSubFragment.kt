/*
 * Shows a paged, pull-to-refresh list of real test papers filtered by subject and area, and lets
 * the user open a finished paper's report, start answering, or request a PDF to share. newInstance
 * stores subject and area in the arguments, getIntentOrArgumentsData reads them back, and every
 * page load in getData passes them to the presenter. The presenter answers PDF requests through
 * onCreatePdfSuccess or onCreatePdfFail. On success, initUmengFile builds the link into
 * mUMShareFile, and each share-dialog callback attaches it to the outgoing action. Navigation goes
 * through the parent fragment, so without a parent the navigating taps do nothing.
 */
package com.cylavia.ui.real_test_paper_list

import android.app.Activity
import android.app.AlertDialog
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.ui.CustomShareDialog
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.RealTestPaperBean
import com.cylavia.practice.R
import com.cylavia.ui.real_test_paper_list.adapter.RealTestPaperListAdapter
import com.cylavia.ui.start_test.StartTestDelegate
import com.cylavia.ui.test_report.TestReportDelegate
import com.cylavia.ui.view.SlideRecyclerView

/**
 * 真题试卷列表子类
 */
class RealTestListSubFragment : PullToRefreshFragment<RealTestPaperBean.PageInfoBean.ListBean,
        RealTestListSubPresenter>() {

    companion object {
        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"
        const val KEY_AREA_ID = "KEY_AREA_ID"

        /**
         * The values stay in the bundle until getIntentOrArgumentsData copies them into the
         * fields.
         */
        fun newInstance(paperSubject: Int, areaId: Int): RealTestListSubFragment {
            val fragment = RealTestListSubFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_PAPER_SUBJECT, paperSubject)
            bundle.putInt(KEY_AREA_ID, areaId)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * 试卷类型
     */
    private var mPaperSubject: Int = 0

    /**
     * 试卷区域
     */
    private var mAreaId: Int = 0

    /**
     * 适配器
     */
    private lateinit var mRealTestPaperListAdapter: RealTestPaperListAdapter

    /**
     * 要分享的文件
     */
    private var mUMShareFile : UMWeb?= null

    override fun setContentView(): Any = R.layout.fragment_real_test_list_sub

    override fun setSwipeRefreshView(): SwipeRefreshLayout = contentView.findViewById(R.id.srl_container)

    override fun setRecyclerView(): RecyclerView = contentView.findViewById<SlideRecyclerView>(R.id.rv_real_paper)

    /**
     * The adapter's download button goes straight to PDF creation for that row, and its item-click
     * callback does nothing.
     */
    override fun setAdapter():  BaseQuickAdapter<RealTestPaperBean.PageInfoBean.ListBean, BaseViewHolder>? {
        mRealTestPaperListAdapter = RealTestPaperListAdapter()
        mRealTestPaperListAdapter.setOnDownLoadClickListener(object :
            RealTestPaperListAdapter.OnDownLoadClickListener {
            override fun setOnItemClickListener(position: RealTestPaperBean.PageInfoBean.ListBean) {
            }

            override fun setOnDownLoadClickListener(position: RealTestPaperBean.PageInfoBean.ListBean) {
                presenter.createPdf(position.id, position.paperMainName)
            }
        })
        return mRealTestPaperListAdapter
    }

    override fun setPresenter(): RealTestListSubPresenter? = RealTestListSubPresenter(this)

    override fun getIntentOrArgumentsData() {
        // Missing arguments fall back to 0, and an area of 0 makes the presenter send no area
        // filter.
        mPaperSubject = arguments?.getInt(KEY_PAPER_SUBJECT) ?: 0
        mAreaId = arguments?.getInt(KEY_AREA_ID) ?: 0
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // The stored user id is sent with every page request, and isRefresh is handed back
        // unchanged to onGetDataSuccess or onGetDataFail.
        presenter.getTestPaperList(SpUtils.readUserId(), mAreaId, currentPage, mPaperSubject, isRefresh)
    }

    override fun onRvItemClick(
        adapter: BaseQuickAdapter<RealTestPaperBean.PageInfoBean.ListBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // A position with no item ends the tap without any action.
        val data = adapter.getItem(position) ?: return
        // Only a paper with userIsDone equal to 3 and a nonzero answer record id opens the report;
        // userIsDone 3 with record 0 falls through to the choice dialog.
        if (data.userIsDone == 3 && data.fkExamV2UserAnswerRecord != 0) {
            val parentFragment = parentSupportFragment
            parentFragment?.start(TestReportDelegate.newInstance(
                data.fkExamV2UserAnswerRecord, mPaperSubject, Subject.TEST_PAPER
            ))
        } else {
            // item holds the dialog's current choice and starts at 0 to match the preselected
            // first entry, so confirming without touching the list starts the test.
            var item = 0
            val items = arrayOf("开始答题随后查看解析", "生成PDF发送到QQ或微信")
            // Because it is not cancelable, the dialog closes only through the cancel or confirm
            // button.
            AlertDialog.Builder(context)
                .setTitle("请选择")
                .setSingleChoiceItems(
                    items,
                    0
                ) { _, which -> item = which }
                .setCancelable(false)
                .setNegativeButton("取消"
                ) { dialog, _ -> dialog.dismiss() }
                .setPositiveButton("确定"
                ) { _, _ ->
                    if (item == 0) {
                        val parentFragment = parentSupportFragment
                        parentFragment?.start(StartTestDelegate.newInstance(Subject.TEST_PAPER,
                            data.id, mPaperSubject))
                    } else {
                        // Choice 1 takes the same PDF path as the row's download button.
                        presenter.createPdf(data.id, data.paperMainName)
                    }
                }
                .show()
        }
    }

    /**
     * 创建pdf的请求失败
     */
    fun onCreatePdfFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 创建pdf的请求成功.弹出一个用于分享的dialog
     */
    fun onCreatePdfSuccess(pdfUrl: String, paperName: String) {
        // Without an Activity context, neither the share file nor the dialog is created.
        val activity = (context as Activity?) ?: return
        // The share file must exist before the dialog is shown, because each share callback reads
        // mUMShareFile when a target is picked.
        initUmengFile(pdfUrl, paperName)
        CustomShareDialog(activity, object :
            CustomShareDialog.OnShareClickListener {
            override fun onQQClick(shareAction: ShareAction) {
                shareAction.withMedia(mUMShareFile)
            }

            override fun onWeChatClick(shareAction: ShareAction) {
                shareAction.withMedia(mUMShareFile)
            }

            override fun onWeChatCircleClick(shareAction: ShareAction) {
                shareAction.withMedia(mUMShareFile)
            }
        }).show()
    }

    /**
     * 初始化友盟要分享的文件
     */
    private fun initUmengFile(pdfUrl: String?, paperName: String?) {
        // Replaces any earlier share file, so each successful PDF request shares its own link.
        mUMShareFile = UMWeb(pdfUrl)
        mUMShareFile?.title = paperName
        mUMShareFile?.setThumb(UMImage(context, R.mipmap.teacher_logo))
        mUMShareFile?.description = "点击查看试题及解析，也可以在PC端导出打印"
    }
}
