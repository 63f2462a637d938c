/*
 * Shows the paged list of real test papers for one subject, filtered by an area the user picks
 * from tabs. The area tabs, pull-to-refresh and the load-more footer all reset or advance
 * mCurrentPage and call the presenter's getTestPaperList with the current area, page and subject.
 * Results come back through onGetDataSuccess, which replaces the adapter data on page 1 and
 * appends it on later pages, then tells the footer whether more pages exist. Swiping an item right
 * shows a download entry that calls createPdf; onCreatePdfSuccess builds a web share link from the
 * returned URL and opens a share dialog.
 */
package com.cylavia.ui.real_test_paper_list

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.yanzhenjie.recyclerview.OnItemMenuClickListener
import com.yanzhenjie.recyclerview.SwipeMenuCreator
import com.yanzhenjie.recyclerview.SwipeMenuItem
import com.yanzhenjie.recyclerview.SwipeRecyclerView
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.CustomShareDialog
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.utils.IntentUtils
import com.cylavia.model.RealTestPaperBean
import com.cylavia.practice.R
import com.cylavia.ui.real_test_paper_list.adapter.RealTestPaperListAdapter
import com.cylavia.ui.start_test.StartTestDelegate
import com.cylavia.ui.test_report.TestReportDelegate

/**
 * Holds the paging state (mCurrentPage, mAreaId, mPaperSubject) that every list request reads, so
 * any new entry point that loads data must set these first.
 */
class RealTestListDelegate1 : MVPBaseDelegate<RealTestListSubPresenter1>() {
    companion object {
        /**
         * 试卷科目
         */
        const val KEY_PAPER_SUBJECT = "KEY_PAPER_SUBJECT"

        /**
         * [paperSubject] 试卷科目
         * @return RealTestListDelegate1
         */
        fun newInstance(paperSubject: Int): RealTestListDelegate1 {
            // The subject travels in the fragment arguments, and initView reads it back under the
            // same key.
            val delegate = RealTestListDelegate1()
            val args = Bundle()
            args.putInt(KEY_PAPER_SUBJECT, paperSubject)
            delegate.arguments = args
            return delegate
        }
    }

    /**
     * Assigned in setPresenter and returned from it as the presenter instance.
     */
    private lateinit var realTestListSubPresenter: RealTestListSubPresenter1
    private lateinit var mRealTestPaperListAdapter: RealTestPaperListAdapter

    /** 分享连接*/
    private var mUMShareFile: UMWeb? = null

    /**
     * Rebuilt on every call, so the share uses the latest URL and title.
     */
    private fun initUmengFile(pdfUrl: String, paperName: String) {
        mUMShareFile = null
        if (mUMShareFile == null) {
            mUMShareFile = UMWeb(pdfUrl)
            mUMShareFile?.title = paperName
            mUMShareFile?.setThumb(UMImage(context, R.mipmap.teacher_logo))
            mUMShareFile?.description = "点击查看试题及解析，也可以在PC端导出打印"
        }
    }

    /** 当前页码*/
    private var mCurrentPage = 1

    /** 试卷科目*/
    var mPaperSubject: Int = 0

    /**
     * Returns a layout resource id typed as Any, which the base delegate inflates.
     */
    override fun setContentView(): Any {
        return R.layout.delegate_real_test_list1
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        val customPageTitleLayout = contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
        customPageTitleLayout.setOnBackClickListener { pop() }
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        contentView.findViewById<com.yanzhenjie.recyclerview.SwipeRecyclerView>(R.id.rv_real_paper).layoutManager = layoutManager
        contentView.findViewById<com.yanzhenjie.recyclerview.SwipeRecyclerView>(R.id.rv_real_paper).setSwipeMenuCreator(mSwipeMenuCreator)
        contentView.findViewById<com.yanzhenjie.recyclerview.SwipeRecyclerView>(R.id.rv_real_paper).setOnItemMenuClickListener(mItemMenuClickListener)
        // One footer instance is both added as a footer and registered as the load-more view, so
        // the library's load-more states show up inside the list itself.
        val footerView = DefineLoadMoreView(context)
        contentView.findViewById<com.yanzhenjie.recyclerview.SwipeRecyclerView>(R.id.rv_real_paper).addFooterView(footerView)
        contentView.findViewById<com.yanzhenjie.recyclerview.SwipeRecyclerView>(R.id.rv_real_paper).setLoadMoreView(footerView)
        contentView.findViewById<com.yanzhenjie.recyclerview.SwipeRecyclerView>(R.id.rv_real_paper).setLoadMoreListener(mLoadMoreListener)
        // Falls back to 0 when the delegate was created without arguments.
        mPaperSubject = arguments?.getInt(KEY_PAPER_SUBJECT) ?: 0
        val mAreas = IntentUtils.intentAreas
        val mIntentAreaId = IntentUtils.intentAreaId
        // 将当前意向地区移到首位
        val defaultArea = mAreas.firstOrNull { it.id == mIntentAreaId }
        // Example: areas [A, B, C] where C has the intent area id become [C, A, B]; when no area
        // matches, the order is left as it was.
        if (defaultArea != null) {
            mAreas.remove(defaultArea)
            mAreas.add(0, defaultArea)
        }
        // Titles are filled in area order, so tab i always shows mAreas[i].
        for (area in mAreas) {
            titles.add(area.areaName)
        }
        // Fixed mode spreads the tabs evenly instead of letting them scroll.
        contentView.findViewById<TabLayout>(R.id.tl_course_type).tabMode = TabLayout.MODE_FIXED
        val intentManageName = IntentUtils.getIntentManageName()
        if (!TextUtils.isEmpty(intentManageName)) {
            // A name shorter than three characters hides the tabs. It compares the 1st
            // and 3rd characters: a name with 教 first and 招 third shows the tabs. An empty name
            // leaves the layout's own visibility unchanged.
            val oneName = intentManageName.substring(0, 1)
            val twoName = intentManageName.getOrNull(2)?.toString() ?: ""
            if (oneName + twoName == "教招") {
                contentView.findViewById<TabLayout>(R.id.tl_course_type).visibility = View.VISIBLE
            } else {
                contentView.findViewById<TabLayout>(R.id.tl_course_type).visibility = View.GONE
            }
        }
        val size = titles.size
        for (index in 0 until size) {
            contentView.findViewById<TabLayout>(R.id.tl_course_type).addTab(contentView.findViewById<TabLayout>(R.id.tl_course_type).newTab().setText(titles[index]))
        }

        // Needs at least one area. After the reordering this is the intent area when one matched,
        // so the first request uses the same area as the first tab.
        val areaName = mAreas[0].areaName
        mAreaId = IntentUtils.getOfflineCourseAreaIdByIntentAreaName(areaName)
        // Pull-to-refresh goes back to page 1 and passes true, so the result replaces the list.
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).setOnRefreshListener {
            mCurrentPage = 1
            getPresenter().getTestPaperList(
                    SpUtils.readUserId(),
                    mAreaId,
                    mCurrentPage,
                    mPaperSubject,
                    true
            )
        }
        // The listener is attached only after the tabs are added, so selecting the first added tab
        // automatically does not send a request of its own.
        contentView.findViewById<TabLayout>(R.id.tl_course_type).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.run {
                    // Tabs are matched to areas by display name. Every area whose name equals the
                    // tab text resets the page and sends one request.
                    for (area in mAreas) {
                        if (TextUtils.equals(area.areaName, this.text)) {
                            mCurrentPage = 1
                            mAreaId = IntentUtils.getOfflineCourseAreaIdByIntentAreaName(area.areaName)
                            getPresenter().getTestPaperList(
                                    SpUtils.readUserId(),
                                    mAreaId,
                                    mCurrentPage,
                                    mPaperSubject,
                                    true
                            )
                        }
                    }
                }
            }
        })
    }

    /**
     * 地区ID
     */
    var mAreaId: Int = 0
    private val fragments = ArrayList<Fragment>()
    private val titles = ArrayList<String>()

    /**
     * Sends the first request for page 1 with the mAreaId and mPaperSubject already stored on the
     * delegate.
     */
    override fun initData(presenter: RealTestListSubPresenter1) {
        super.initData(presenter)
        presenter.getTestPaperList(
                SpUtils.readUserId(),
                mAreaId,
                1,
                mPaperSubject,
                true
        )
        // The adapter is lateinit and is only assigned here, so onGetDataSuccess and the
        // swipe-menu listener must not run before this point.
        mRealTestPaperListAdapter = RealTestPaperListAdapter()
        getContentView().findViewById<SwipeRecyclerView>(R.id.rv_real_paper).adapter = mRealTestPaperListAdapter
        mRealTestPaperListAdapter.setOnDownLoadClickListener(object : RealTestPaperListAdapter.OnDownLoadClickListener {
            override fun setOnItemClickListener(position: RealTestPaperBean.PageInfoBean.ListBean) {
                // A record is counted as finished only when userIsDone is 3 and an answer record
                // id exists. Example: userIsDone 3 with record 0 still opens a new test instead of
                // a report.
                if (position.userIsDone == 3 && position.fkExamV2UserAnswerRecord != 0) { // 试卷已做完
                    start(TestReportDelegate.newInstance(position.fkExamV2UserAnswerRecord, mPaperSubject, Subject.TEST_PAPER))
                } else { // 试卷未做完
                    start(StartTestDelegate.newInstance(Subject.TEST_PAPER, position.id, mPaperSubject))
                }
            }

            override fun setOnDownLoadClickListener(position: RealTestPaperBean.PageInfoBean.ListBean) {

            }

        })
    }

    /**
     * Creates the presenter with this delegate as its view and keeps a reference to it.
     */
    override fun setPresenter(): RealTestListSubPresenter1 {
        realTestListSubPresenter = RealTestListSubPresenter1(this)
        return realTestListSubPresenter
    }

    fun onGetDataFail(isRefresh: Boolean) {
    }

    /**
     * Uses mCurrentPage, not isRefresh, to choose between replacing and appending. Each branch
     * ends with loadMoreFinish(dataEmpty, hasMore), which drives the footer's onLoadFinish.
     */
    fun onGetDataSuccess(mList: List<RealTestPaperBean.PageInfoBean.ListBean>?, isRefresh: Boolean) {
        // An empty page 1 clears the list and shows the "no data" footer. An empty later page
        // keeps the rows and shows the "no more data" footer.
        if (mList == null || mList.size <= 0) {
            if (mCurrentPage == 1) {
                getContentView().findViewById<SwipeRefreshLayout>(R.id.srl_container).isRefreshing = false
                mRealTestPaperListAdapter.setNewInstance(mutableListOf())
                getContentView().findViewById<SwipeRecyclerView>(R.id.rv_real_paper).loadMoreFinish(true, false)
            } else {
                getContentView().findViewById<SwipeRecyclerView>(R.id.rv_real_paper).loadMoreFinish(false, false)
            }
        } else {
            // A non-empty page 1 stops the refresh spinner and replaces the rows. A later page
            // appends its rows, and both keep load-more enabled.
            if (mCurrentPage == 1) {
                getContentView().findViewById<SwipeRefreshLayout>(R.id.srl_container).isRefreshing = false
                getContentView().findViewById<SwipeRecyclerView>(R.id.rv_real_paper).loadMoreFinish(false, true)
                mRealTestPaperListAdapter.setNewInstance(mList as MutableList<RealTestPaperBean.PageInfoBean.ListBean>)
            } else {
                mRealTestPaperListAdapter.addData(mList)
                getContentView().findViewById<SwipeRecyclerView>(R.id.rv_real_paper).loadMoreFinish(false, true)
            }
        }
    }

    /**
     * Returns without showing a dialog when the delegate has no context. The share link is rebuilt
     * before the dialog opens.
     */
    fun onCreatePdfSuccess(pdfUrl: String, paperName: String) {
        val activity = context as Activity? ?: return
        initUmengFile(pdfUrl, paperName)
        // All three share targets attach the same web link built by initUmengFile.
        val shareDialog = CustomShareDialog(activity, object : CustomShareDialog.OnShareClickListener {
            override fun onWeChatClick(shareAction: ShareAction) {
                shareAction.withMedia(mUMShareFile)
            }

            override fun onWeChatCircleClick(shareAction: ShareAction) {
                shareAction.withMedia(mUMShareFile)
            }

            override fun onQQClick(shareAction: ShareAction) {
                shareAction.withMedia(mUMShareFile)
            }

        })
        shareDialog.show()
    }

    /**
     * Shows the failure message as a toast.
     */
    fun onCreatePdfFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * The page number is advanced before the request, and false marks the call as an append rather
     * than a refresh.
     */
    private val mLoadMoreListener: SwipeRecyclerView.LoadMoreListener =
            SwipeRecyclerView.LoadMoreListener {
                mCurrentPage++
                getPresenter().getTestPaperList(
                        SpUtils.readUserId(),
                        mAreaId,
                        mCurrentPage,
                        mPaperSubject,
                        false
                )
            }

    /** 列表底部的加载更多视图*/
    class DefineLoadMoreView(context: Context?) : LinearLayout(context), SwipeRecyclerView.LoadMoreView, View.OnClickListener {
        /**
         * Holds the listener handed over in onWaitToLoadMore, so that tapping the footer can
         * trigger a load.
         */
        private var mLoadMoreListener: SwipeRecyclerView.LoadMoreListener? = null
        private var mProgressBar: ProgressBar
        private var mTvMessage: TextView

        /**
         * Shows the spinner and the loading text while a page is being fetched.
         */
        override fun onLoading() {
            visibility = VISIBLE
            mProgressBar.visibility = VISIBLE
            mTvMessage.visibility = VISIBLE
            mTvMessage.text = "正在努力加载，请稍后"
        }

        /**
         * When there are more pages the footer stays in the layout but is invisible. Otherwise the
         * message tells the user whether the list is empty or simply has no more pages.
         */
        override fun onLoadFinish(dataEmpty: Boolean, isHasMore: Boolean) {
            if (!isHasMore) {
                visibility = VISIBLE
                if (dataEmpty) {
                    mProgressBar.visibility = GONE
                    mTvMessage.visibility = VISIBLE
                    mTvMessage.text = "暂时没有数据"
                } else {
                    mProgressBar.visibility = GONE
                    mTvMessage.visibility = VISIBLE
                    mTvMessage.text = "没有更多数据啦"
                }
            } else {
                visibility = INVISIBLE
            }
        }

        /**
         * Stores the library's listener and invites a tap to load the next page.
         */
        override fun onWaitToLoadMore(loadMoreListener: SwipeRecyclerView.LoadMoreListener) {
            mLoadMoreListener = loadMoreListener
            visibility = VISIBLE
            mProgressBar.visibility = GONE
            mTvMessage.visibility = VISIBLE
            mTvMessage.text = "点我加载更多"
        }

        /**
         * Hides the spinner and shows the error message as it was passed in.
         */
        override fun onLoadError(errorCode: Int, errorMessage: String) {
            visibility = VISIBLE
            mProgressBar.visibility = GONE
            mTvMessage.visibility = VISIBLE
            mTvMessage.text = errorMessage
        }

        /**
         * Does nothing until onWaitToLoadMore has supplied a listener.
         */
        override fun onClick(v: View) {
            if (mLoadMoreListener != null) {
                mLoadMoreListener!!.onLoadMore()
            }
        }

        /**
         * The footer starts out GONE and only appears once the library reports a load-more state.
         */
        init {
            val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            layoutParams = lp
            gravity = Gravity.CENTER
            visibility = GONE
            // Converts 60 dp to pixels with rounding. Example: at a density of 3, 60 * 3 + 0.5 =
            // 180.5, which truncates to 180 px.
            minimumHeight = (60 * resources.displayMetrics.density + 0.5).toInt()
            inflate(context, R.layout.layout_fotter_loadmore, this)
            mProgressBar = findViewById(R.id.progress_bar)
            mTvMessage = findViewById(R.id.tv_message)
            setOnClickListener(this)
        }
    }

    /**
     * The menu is closed before anything else runs, which keeps the open or closed state of each
     * item consistent.
     */
    private val mItemMenuClickListener: OnItemMenuClickListener = OnItemMenuClickListener { menuBridge, adapterPosition ->
        // 任何操作必须先关闭菜单，否则可能出现Item菜单打开状态错乱。
        menuBridge.closeMenu()

        // 左侧还是右侧菜单：
        val direction = menuBridge.direction
        // 菜单在Item中的Position：
        val menuPosition = menuBridge.position
        // Only the right-hand menu acts. It reads the item at the adapter position and asks the
        // presenter to create a PDF from that item's id and main name.
        if (direction == SwipeRecyclerView.RIGHT_DIRECTION) {
            val item = mRealTestPaperListAdapter.getItem(adapterPosition)
            getPresenter().createPdf(item.id, item.paperMainName)
        }
    }

    /**
     * Adds a single right-side download item to every row; no left menu is created.
     */
    private var mSwipeMenuCreator = SwipeMenuCreator { leftMenu, rightMenu, viewType ->
        // 注意：哪边不想要菜单，那么不要添加即可。
        val width1 = resources.getDimensionPixelSize(R.dimen.dp_60)
        // The width comes from a dimension resource. Height -1 equals
        // ViewGroup.LayoutParams.MATCH_PARENT, so the item fills the row's height.
        val deleteItem = SwipeMenuItem(requireContext())
                .setBackground(R.color.F7F7)
                .setImage(R.mipmap.shujuanxiazai)
                .setText("试卷下载")
                .setTextColor(resources.getColor(R.color.ColorMain))
                .setWidth(width1)
                .setHeight(-1)
        rightMenu.addMenuItem(deleteItem) // 添加一个按钮到右侧侧菜单。
    }
}
