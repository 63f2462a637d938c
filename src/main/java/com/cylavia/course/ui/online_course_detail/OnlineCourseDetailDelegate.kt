/*
 * Shows the detail page for one online course in a swipe-back fragment. It reads the course id
 * from its arguments, asks the presenter for details, activity offers and paged comments, and
 * fills the page from the presenter's callbacks. The purchase flag in the details picks the
 * layout. Buyers see chapters, download entries and a resume tip; other users see section tabs,
 * the introduction, free-trial and booking tips, teachers, comments and a join button. Chapter
 * rows are flattened from the nested chapter data and matched against tasks the video download
 * manager loaded in initData, so bjyDownLoad must run before initChapter. goToPlay routes a tapped
 * chapter to live, replay or on-demand playback and records its row so onSupportVisible can apply
 * the progress saved on return.
 */
package com.cylavia.course.ui.online_course_detail

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import cn.woblog.android.downloader.domain.DownloadInfo

import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.coorchice.library.SuperTextView
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.download.Down
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomNoScrollWebView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.CustomScrollStateCheckScrollView
import com.cylavia.core.ui.CustomShareDialog
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.common.CommonUtils
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.web.WebUtils
import com.cylavia.course.R
import com.cylavia.course.model.ActiveBean
import com.cylavia.course.ui.course_teacher_detail.CourseTeacherDetailDelegate
import com.cylavia.course.ui.online_course_confirm_order.OnlineCourseConfirmOrderDelegate
import com.cylavia.course.ui.online_course_detail.adapter.CourseCommentAdapter
import com.cylavia.course.ui.online_course_detail.adapter.CourseDetailTeacherIntroduceAdapter
import com.cylavia.course.ui.online_course_detail.adapter.OnlineCourseChapterAdapter
import com.cylavia.course.ui.online_course_detail.adapter.OnlineCourseDetailTeacherAdapter
import com.cylavia.course.ui.view.CustomWeChatAddTipDialog
import com.cylavia.login.ui.service.ServiceDelegate
import com.cylavia.module.course.dialog.CourseLiBaoDialog
import com.cylavia.player.model.CourseCommentBean
import com.cylavia.player.model.CourseTeacherListBean
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.ui.paper_download.PaperDownloadDelegate
import com.cylavia.player.ui.video_download.CustomDownloadService
import com.cylavia.player.ui.video_download.VideoDownloadDelegate
import com.cylavia.player.ui.video_play.live.LivePlayActivity
import com.cylavia.player.ui.video_play.live.LiveReplayActivity
import com.cylavia.player.ui.video_play.vod.VodVideoActivity
import com.cylavia.player.utils.UnZiper

import java.io.File
import java.util.Date

/**
 * Implements IOnlineCourseDetailHandler so the presenter can deliver its results here. Every
 * on*Success and on*Fail method below is one of those callbacks, and most of them rewrite views
 * found through getContentView().
 */
class OnlineCourseDetailDelegate : SwipeBackMVPBaseDelegate<OnlineCourseDetailPresenter>(),
    IOnlineCourseDetailHandler {

    /**
     * Last details delivered by the presenter. It is null until the first success; joinStudy and
     * refreshTopLiveTip do nothing while it is null.
     */
    internal var mCourseDetails: OnlineCourseDetailsBean? = null // 课程详情
    /**
     * Tab index that setTabCheck last selected. It starts at 0, so scrolling inside the
     * introduction section before any other tab is chosen selects nothing new.
     */
    private var mCheckedIndex ///选中项
            = 0
    /**
     * Scroll offsets where each section starts, filled by refreshScrollViewTargetHeight. While all
     * four are still 0, every scroll position falls through to the comment branch of the scroll
     * listener.
     */
    private var mIntroduceTopHeight = 0
    private var mChapterTopHeight = 0
    private var mTeacherTopHeight = 0
    private var mCommentTopHeight = 0

    /**
     * Copied from courseInfo.isok on every details load. It chooses between the bought and
     * unbought layouts, is handed to the chapter adapter, and gates playback in goToPlay.
     */
    private var mHadBought = false // 是否购买
    /**
     * Current favourite state. The title's collect click sends its negation, and only
     * onChangeUerCourseFavSuccess changes it.
     */
    private var mIsFav = false // 课程是否已收藏
    /**
     * Created in initData, before any comment request can return, so
     * onGetOnlineCourseCommentSuccess can always use it.
     */
    private lateinit var mCommentAdapter: CourseCommentAdapter
    /**
     * Page requested by getComments. Reaching the bottom of the scroll view adds one to it; page 1
     * replaces the list, and later pages append to it.
     */
    private var mCommentCurrentPage = 1 //评论所在页

    /**
     * Read from the arguments in initData, or 0 when the key is missing. joinStudy acts only on an
     * id equal to this one.
     */
    internal var mCourseId = 0
    /**
     * Share title and thumbnail. Both are refreshed from the course name and formatted logo on
     * each details success, and both stay empty before that.
     */
    internal var mUMShareText = ""
    private var mUMShareLogo = ""

    /**
     * Filled by bjyDownLoad. allTasks is a snapshot taken right after loadDownloadInfo, and
     * initChapter dereferences it without a null check, so it must be set first.
     */
    private var manager: DownloadManager? = null
    private var allTasks: MutableList<DownloadTask>? = null

    /**
     * Returns the same list instance that bjyDownLoad passes to the download manager as its
     * preferred definitions.
     */
    fun getDefinitionList(): MutableList<VideoDefinition> {
        return definitionList
    }

    /**
     * A single entry, 720P, used as the only preferred download definition.
     */
    private val definitionList: MutableList<VideoDefinition> =
        mutableListOf(VideoDefinition._720P)
    /**
     * -1 means no playback return is pending. goToPlay sets it only on the replay and on-demand
     * paths, and onSupportVisible clears it after one check whether or not the progress matched.
     */
    private var isGotoPlayIndex = -1 //用于记录跳转vod、live的下标，从而在返回该页面时刷新正确的item显示

    override fun setContentView(): Any {
        return R.layout.delegate_online_course_detail
    }

    /**
     * On return from playback, reads the saved progress string and applies it to the chapter row
     * that was opened. Example: isGotoPlayIndex 3 and a stored value "57_0.4" split into ["57",
     * "0.4"]; if row 3 has id 57, its percent becomes 0.4 and the list is redrawn, otherwise
     * nothing changes.
     */
    override fun onSupportVisible() {
        super.onSupportVisible()
        //从vod、live返回时刷新对应章节的播放进度
        try {
            if (isGotoPlayIndex != -1) {
                val tempProgress = SpUtils.getGoToPlayProgress()
                // Needs a non-empty value containing an underscore, and exactly two parts after
                // splitting. Anything else is ignored, but the index is still reset below.
                if (tempProgress != null && tempProgress != "" && tempProgress.contains("_")) {
                    val tempList = tempProgress.split("_")
                    if (tempList.size == 2) {
                        if (getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).adapter != null) {
                            val adapter =
                                getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).adapter as OnlineCourseChapterAdapter
                            // Guards against the list having shrunk, for example after a details
                            // reload, so the stored index never reads past the end.
                            if (adapter.data != null && adapter.data.size > isGotoPlayIndex) {
                                if (tempList[0] == adapter.data[isGotoPlayIndex].id.toString()) {
                                    adapter.data[isGotoPlayIndex].percent =
                                        tempList[1].toDouble()
                                    adapter.notifyDataSetChanged()
                                }
                            }
                        }
                    }
                }
                // Reset inside the outer if so that one return applies progress at most once.
                isGotoPlayIndex = -1
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Wires title actions and sets up the four lists once per view; their data arrives later
     * through the presenter callbacks.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnBackClickListener { pop() }
        // Sends the opposite of the current mIsFav for the stored user. The icon updates only when
        // the success callback arrives.
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnCollectClickListener {
                getPresenter().changeUserCourseFav(
                    SpUtils.readUserId(),
                    mCourseId, !mIsFav
                )
            }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnShareClickListener {
                // Passes this fragment to ShareDialogClickListener, which can read umWeb and
                // mUMShareText through their internal visibility.
                CustomShareDialog(activity, ShareDialogClickListener(this)).show()
            }
        contentView.findViewById<LinearLayout>(R.id.ll_service_container)
            .setOnClickListener { start(ServiceDelegate.newInstance()) }

        // The teacher avatar strip scrolls horizontally inside the page's vertical scroll view.
        contentView.findViewById<RecyclerView>(R.id.rv_teacher).layoutManager =
            LinearLayoutManager(
                context, LinearLayoutManager.HORIZONTAL,
                false
            )
        (contentView.findViewById<RecyclerView>(R.id.rv_teacher).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        // Nested scrolling and touch focus are turned off on each list so the outer scroll view
        // keeps handling scrolling; change animations are disabled so notifyDataSetChanged redraws
        // rows without a cross-fade.
        contentView.findViewById<RecyclerView>(R.id.rv_teacher).isNestedScrollingEnabled = false
        contentView.findViewById<RecyclerView>(R.id.rv_teacher).isFocusableInTouchMode = false

        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).isFocusableInTouchMode =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).isNestedScrollingEnabled =
            false
        // Chapters, teacher introductions and comments are vertical lists laid out in full inside
        // the scroll view, which is what makes the section heights measurable.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).layoutManager =
            LinearLayoutManager(context)

        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher_in).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher_in).isFocusableInTouchMode =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher_in).isNestedScrollingEnabled =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher_in).layoutManager =
            LinearLayoutManager(context)

        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).isFocusableInTouchMode =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).isNestedScrollingEnabled =
            false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).layoutManager =
            LinearLayoutManager(context)

        // Registered once per created view and unregistered in onDestroyView, so each registration
        // is paired with one removal.
        registerJoinStudyReceiver()
    }

    private fun registerJoinStudyReceiver() {
        // Uses the application-wide local broadcast instance, so the same instance must be used
        // again when unregistering.
        val mLocalBroadcastManager = LocalBroadcastManager.getInstance(Core.getApplicationContext())
        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_ONLINE_COURSE_JOIN_STUDY")
        mLocalBroadcastManager.registerReceiver(mJoinStudyReceiver, intentFilter)
    }

    /**
     * Lets other screens trigger joinStudy on this page through a local broadcast. mIsViewCreated
     * keeps it from touching views that do not exist yet.
     */
    private val mJoinStudyReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (mIsViewCreated && intent != null) {
                // Falls back to -1 when the extra is missing; joinStudy then acts only if that
                // value equals mCourseId.
                val targetChapterId = intent.getIntExtra("KEY_ONLINE_COURSE_JOIN_STUDY_ID", -1)
                joinStudy(targetChapterId)
            }
        }
    }

    /**
     * Builds a new share object on every read: a link carrying mCourseId, the course name as
     * title, the logo as thumbnail, and a fixed description. Before the first details load the
     * title and thumbnail source are empty strings.
     */
    internal val umWeb: UMWeb
        get() {
            var web =
                UMWeb("https://share.course.example/H5/index.html#/courseInfo/$mCourseId")
            web.title = mUMShareText
            val thumb = UMImage(context, mUMShareLogo)
            web.setThumb(thumb)  //缩略图
            web.description = "向你推荐\"启明教师\"：考教师，选启明"

            return web
        }

    /**
     * 选择项目页内容（详情、课时、教师、评论）
     */
    private fun initTabsAndScrollView() {
        // Both the in-page tab bar and the sticky copy at the top get the same titles and the same
        // click targets.
        initTabTitles(getContentView().findViewById<FrameLayout>(R.id.fl_course_detail_page_container))
        initTabTitles(getContentView().findViewById<FrameLayout>(R.id.fl_course_detail_page_top_container))

        //处理滑动到底部，加载评论
        getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
            .setReachBottomListener(object :
                CustomScrollStateCheckScrollView.ReachBottomListener {
                // Each bottom hit requests the next comment page; the page number is raised before
                // the request is sent.
                override fun onReachBottom(scrollView: ScrollView) {
                    mCommentCurrentPage++
                    getComments()
                }
            })

        // 配置tab项
        getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
            .setScrollListener(object : CustomScrollStateCheckScrollView.OnScrollListener {
                // Runs on every scroll step. It shows the sticky tab bar and selects the tab whose
                // section contains the current offset.
                override fun onScrollChanged(
                    scrollView: ScrollView,
                    horizontalValue: Int,
                    verticalValue: Int,
                    oldHorizontalValue: Int,
                    oldVerticalValue: Int,
                    scrollState: Int
                ) {
                    val location = IntArray(2)
                    getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page)
                        .getLocationOnScreen(location)
                    // Once the in-page tab bar's top on screen reaches the title bar's height or
                    // above, the sticky copy becomes visible; otherwise it is invisible but keeps
                    // its space.
                    if (location[1] <= getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title).height) {
                        getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page_top).visibility =
                            View.VISIBLE
                    } else {
                        getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page_top).visibility =
                            View.INVISIBLE
                    }

                    when {
                        // Picks the section from the cumulative offsets. Example: chapter 900,
                        // teacher 1600, comment 2100; an offset of 1000 selects the chapter tab,
                        // 1700 the teacher tab and 2500 the comment tab.
                        verticalValue >= 0 && verticalValue < mChapterTopHeight -> {//介绍0<=StartY<mChapterTopHeight
                            setTabCheck(INDEX_INTRODUCE)
                        }
                        verticalValue < mTeacherTopHeight //章节mChapterTopHeight>=<mTeacherTopHeight
                                && verticalValue >= mChapterTopHeight -> {
                            setTabCheck(INDEX_CHAPTER)
                        }
                        verticalValue < mCommentTopHeight //讲师mTeacherTopHeight>=<mCommentTopHeight
                                && verticalValue >= mTeacherTopHeight -> {
                            setTabCheck(INDEX_TEACHER)
                        }
                        else //评论
                        -> {
                            setTabCheck(INDEX_COMMENT)
                        }
                    }
                }

                // Heights are recomputed whenever a scroll starts from rest, because
                // asynchronously loaded content may have changed the section sizes since the last
                // computation.
                override fun onStateChanged(currentState: Int, oldState: Int) {
                    if (oldState == 0) {
                        // 从静止状态开始滑动时重新计算节点高度
                        refreshScrollViewTargetHeight()
                    }
                }
            })
    }

    /**
     * 因页面内容异步加载，需要在所有内容加载完毕后再次计算滑动节点高度
     */
    internal fun refreshScrollViewTargetHeight() {
        // Introduction start = status bar height - title height + top container height + tab
        // container height. Example: 60 - 150 + 900 + 120 = 930.
        mIntroduceTopHeight = DimenUtils.getStatusBarHeight() -
                getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title).height +
                getContentView().findViewById<LinearLayout>(R.id.ll_top_container).height +
                getContentView().findViewById<FrameLayout>(R.id.fl_course_detail_page_container).height

        // Each later section start adds the heights of the sections before it. Example: with
        // introduction 930, introduction block 700 and chapter block 500, chapters start at 1630
        // and teachers at 2130.
        mChapterTopHeight = mIntroduceTopHeight +
                getContentView().findViewById<LinearLayout>(R.id.ll_introduce_container).height
        mTeacherTopHeight = mIntroduceTopHeight +
                getContentView().findViewById<LinearLayout>(R.id.ll_introduce_container).height +
                getContentView().findViewById<LinearLayout>(R.id.ll_chapter_container).height
        // Sections hidden with GONE measure 0 height, so in the bought layout several of these
        // offsets are equal.
        mCommentTopHeight = mIntroduceTopHeight +
                getContentView().findViewById<LinearLayout>(R.id.ll_introduce_container).height +
                getContentView().findViewById<LinearLayout>(R.id.ll_chapter_container).height +
                getContentView().findViewById<LinearLayout>(R.id.ll_teacher_containerlin).height
    }

    /**
     * Keeps both tab bars on the same tab. The equality check stops the scroll listener from
     * reselecting the same tab on every pixel of scrolling.
     */
    private fun setTabCheck(index: Int) {
        if (mCheckedIndex != index) {
            getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page).getTabAt(
                index
            )?.select()
            getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page_top).getTabAt(
                index
            )?.select()
            mCheckedIndex = index
        }
    }

    /**
     * Walks the direct children of a tab container. A TabLayout gets four fixed-width tabs in
     * INDEX_TITLES order; a sibling group with exactly four children gets one scroll target per
     * child, in the same index order.
     */
    private fun initTabTitles(tabContainer: ViewGroup) {
        val childCount = tabContainer.childCount
        for (i in 0 until childCount) {
            when (val child = tabContainer.getChildAt(i)) {
                is TabLayout -> {
                    val tabLayout: TabLayout = child
                    tabLayout.tabMode = TabLayout.MODE_FIXED
                    for (title in INDEX_TITLES) {
                        val tab = tabLayout.newTab()
                        tab.text = title
                        tabLayout.addTab(tab)
                    }
                }
                is ViewGroup -> {
                    // Child order must match INDEX_INTRODUCE through INDEX_COMMENT. Any other
                    // child count leaves the group without click handlers.
                    if (child.childCount == INDEX_TITLES.size) {
                        child.getChildAt(INDEX_INTRODUCE).setOnClickListener {
                            // Recomputes heights before each jump, so a tap always scrolls to the
                            // current section start even if content has loaded since the last
                            // scroll.
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
                                .smoothScrollTo(0, mIntroduceTopHeight)
                        }
                        child.getChildAt(INDEX_CHAPTER).setOnClickListener {
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
                                .smoothScrollTo(0, mChapterTopHeight)
                        }
                        child.getChildAt(INDEX_TEACHER).setOnClickListener {
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
                                .smoothScrollTo(0, mTeacherTopHeight)
                        }
                        child.getChildAt(INDEX_COMMENT).setOnClickListener {
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
                                .smoothScrollTo(0, mCommentTopHeight)
                        }
                    }
                }
            }
        }
    }

    override fun setPresenter(): OnlineCourseDetailPresenter {
        return OnlineCourseDetailPresenter(this)
    }

    /**
     * Starts all loading for the page. Every network result comes back through the callbacks
     * below.
     */
    override fun initData(presenter: OnlineCourseDetailPresenter) {
        var tempArguments = arguments
        // A missing bundle or key gives course id 0, which is still sent to the presenter.
        mCourseId = tempArguments?.getInt(KEY_ONLINE_COURSE_ID) ?: 0

        mCommentAdapter =
            CourseCommentAdapter()

        // Must run before the details request is made, because initChapter, reached from the
        // details callback, dereferences allTasks.
        bjyDownLoad()

        //获取课程详情
        presenter.getOnlineCourseInfo(SpUtils.readUserId(), mCourseId)
        //获取活动信息
        presenter.getActiveInfo(mCourseId)
    }

    /**
     * 获取课程详情成功
     */
    override fun onGetOnlineCourseInfoSuccess(
        courseDetails: OnlineCourseDetailsBean,
        extraTag: Boolean
    ) {
        // Stores the details and share data, then builds the layout for the purchase state.
        // initCommonView runs first because it sets the visibility of containers that both
        // branches rely on.
        mCourseDetails = courseDetails
        mHadBought = courseDetails.courseInfo.isok
        mIsFav = courseDetails.isFav
        mUMShareText = courseDetails.courseInfo.name
        mUMShareLogo = ImageUtils.formatImageUrl(courseDetails.courseInfo.logo)
        initCommonView(courseDetails)

        // Bought layout: no tabs, introduction or comments; the chapter list takes the page, and
        // initChapter reveals the scroll view.
        if (mHadBought) {
            getContentView().findViewById<FrameLayout>(R.id.fl_course_detail_page_container).visibility =
                View.GONE
            getContentView().findViewById<LinearLayout>(R.id.ll_introduce_container).visibility =
                View.GONE
            getContentView().findViewById<ImageView>(R.id.iv_chapter_divider).visibility =
                View.GONE
            initChapter(courseDetails)

            getContentView().findViewById<LinearLayout>(R.id.ll_comment_container).visibility =
                View.GONE
        } else {
            //防刷新后重复设置onScrollChanged监听器
            if (extraTag) {
                // onFragmentResult reloads the details with false, so tabs are not added a second
                // time and scroll listeners are not installed again.
                initTabsAndScrollView()
            }

            getContentView().findViewById<FrameLayout>(R.id.fl_course_detail_page_container).visibility =
                View.VISIBLE
            initIntroduce(courseDetails)
            getContentView().findViewById<ImageView>(R.id.iv_chapter_divider).visibility =
                View.VISIBLE
            // initChapter must come before initFreeAndBookView, because it writes parentIndex and
            // childIndex onto the same chapter objects that the free and booking labels print.
            initChapter(courseDetails)
            initFreeAndBookView(courseDetails)

            //教师信息
            val adapter_teacher_in =
                CourseDetailTeacherIntroduceAdapter(requireContext())
            // Receives courseDetails.newTeacherList after initCommonView has sorted it in place
            // and rewritten its names and image paths, so this list shows that same order and
            // those edited values.
            adapter_teacher_in.setNewInstance(courseDetails.newTeacherList)
            getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher_in).adapter =
                adapter_teacher_in
            adapter_teacher_in.setOnItemClickListener { _, _, position ->
                val bean = adapter_teacher_in.getItem(position)
                if (bean != null) {
                    // An id of 0 cannot open a teacher page, so it shows an error toast instead.
                    if (bean.id == 0) {
                        ToastUtils.showToast("网络错误")
                        return@setOnItemClickListener
                    }
                    start(CourseTeacherDetailDelegate.newInstance(bean.id, bean.name))
                }
            }

            //评论信息
            getComments()
        }
    }

    /**
     * Fills the free-trial and next-live booking tips for users who have not bought the course. A
     * free chapter id of 0 or a null recent live skips that tip.
     */
    private fun initFreeAndBookView(courseDetails: OnlineCourseDetailsBean) {
        if (courseDetails.freeChapterId != 0) {
            var temp: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean? =
                null
            var childIndex = 0//制作下标供播放页使用
            // childIndex counts child chapters before the match, across all parents. Example:
            // parents with 3 and 2 children, where the free chapter is the second child of the
            // second parent, give childIndex 4.
            o@ for (parentChapter in courseDetails.fKpoints) {
                for (childChapter in parentChapter.childKpoints) {
                    if (childChapter.id == courseDetails.freeChapterId) {
                        temp = childChapter
                        break@o
                    }
                    childIndex++
                }
            }
            // An id that matches no child leaves the free tip untouched.
            if (temp != null) {
                //首先显示免费试读
                getContentView().findViewById<RelativeLayout>(R.id.ll_free_tip_container).visibility =
                    View.VISIBLE
                getContentView().findViewById<RelativeLayout>(R.id.ll_free_tip_container)
                    .setOnClickListener {
                        // temp is a captured var, so it is re-asserted non-null inside the lambda.
                        // No adapter is passed, so a downloaded replay that still needs unzipping
                        // cannot start from this tip.
                        goToPlay(
                            temp!!.courseVideoType == 1,
                            temp!!,
                            courseDetails,
                            isDownloaded = false,
                            downloadInfo = null,
                            index = childIndex,
                            chapterAdapter = null
                        )
                    }

                //隐藏免费与预约分割线
                getContentView().findViewById<ImageView>(R.id.iv_free_and_book_divider).visibility =
                    View.INVISIBLE
                //隐藏预约信息
                getContentView().findViewById<RelativeLayout>(R.id.ll_book_tip_container).visibility =
                    View.INVISIBLE

                // parentIndex and childIndex are the 1-based values written by initChapter.
                getContentView().findViewById<TextView>(R.id.tv_free_chapter_name).text =
                    "第${temp.parentIndex}章 第${temp.childIndex}节 ${temp.name}"
            }
        }

        // Looks up the chapter that matches the recent live entry's id. The loop does not count an
        // index, because booking needs only the chapter object.
        if (courseDetails.rencentLive != null) {
            var temp: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean? =
                null
            o@ for (parentChapter in courseDetails.fKpoints) {
                for (childChapter in parentChapter.childKpoints) {
                    if (childChapter.id == courseDetails.rencentLive.id) {
                        temp = childChapter
                        break@o
                    }
                }
            }
            if (temp != null) {
                // Copies the booking state onto the chapter so that goToPlay's unbought live
                // branch sees it.
                temp.bookStatus = courseDetails.rencentLive.bookStatus
                //显示预约分割线
                if (getContentView().findViewById<RelativeLayout>(R.id.ll_free_tip_container).visibility == View.VISIBLE) {
                    // With both tips visible, a divider goes between them. With only the booking
                    // tip, the free tip and its divider are removed and a separate divider is
                    // shown instead.
                    getContentView().findViewById<ImageView>(R.id.iv_free_and_book_divider).visibility =
                        View.VISIBLE
                } else {
                    //隐藏免费体验
                    getContentView().findViewById<RelativeLayout>(R.id.ll_free_tip_container).visibility =
                        View.GONE
                    //隐藏免费与预约分割线
                    getContentView().findViewById<ImageView>(R.id.iv_free_and_book_divider).visibility =
                        View.GONE
                    //显示额外的分割线
                    getContentView().findViewById<View>(R.id.view_extra_divider).visibility =
                        View.VISIBLE
                }
                val tempRecentLiveName =
                    "第${temp.parentIndex}章 第${temp.childIndex}节 ${temp.name}"
                getContentView().findViewById<RelativeLayout>(R.id.ll_book_tip_container).visibility =
                    View.VISIBLE
                getContentView().findViewById<RelativeLayout>(R.id.ll_book_tip_container)
                    .setOnClickListener {
                        // Opens the booking page for a result. A RESULT_OK reply with data makes
                        // onFragmentResult reload the details, which refreshes bookStatus.
                        startForResult(
                            BookOnlineCourseDelegate.newInstance(
                                tempRecentLiveName, courseDetails,
                                temp, temp.bookStatus
                            ), REQUEST_FOR_BOOK_CHAPTER
                        )
                    }
                getContentView().findViewById<TextView>(R.id.tv_book_chapter_name).text =
                    tempRecentLiveName
            }
        }
    }

    /**
     * Sets up what both purchase states share: favourite icon, title, teacher strip. It then shows
     * either the buyer entries or the price, sale state, join button and contact block.
     */
    private fun initCommonView(courseDetails: OnlineCourseDetailsBean) {
        refreshCourseFav()

        getContentView().findViewById<TextView>(R.id.tv_course_name).text =
            courseDetails.courseInfo.name

        //授课老师
        val teacherList = mutableListOf<CourseTeacherListBean>()
        if (courseDetails.newTeacherList != null && courseDetails.newTeacherList.isNotEmpty()) {
            val temp = courseDetails.newTeacherList
            // Sorts the details' own list in place, so the ordering also reaches the teacher
            // introduction list built later.
            if (temp.size > 1) temp.sortWith(CourseTeacherComparator())
            for (item in temp) {
                //筛除重复老师
                val firstOrNullTeacher = teacherList.firstOrNull { itemIn ->
                    itemIn.id == item.id || itemIn.name == item.name
                }
                // A teacher is skipped when an already kept entry has the same id or the same
                // name.
                if (firstOrNullTeacher == null) {
                    item.picPath = ImageUtils.formatImageUrl(item.picPath)
                    // A blank name becomes the default label, and a name longer than 4 characters
                    // is cut to its first 4. Example: a 6-character name keeps characters 0 to 3.
                    item.name = if (item.name.isNullOrBlank())
                        "启明名师"
                    else if (item.name.length > SHOW_TEACHER_NAME_MAX_LENGTH) {
                        item.name.substring(0, SHOW_TEACHER_NAME_MAX_LENGTH)
                    } else {
                        item.name
                    }
                    // Only the first SHOW_TEACHER_COUNT distinct teachers are shown, but later
                    // items are still normalized, because the loop goes through the whole list.
                    if (teacherList.size < SHOW_TEACHER_COUNT) {
                        teacherList.add(item)
                    }
                }
            }
        } else {
            // With no teachers, one entry carrying only the default name is shown; tapping it goes
            // through the id check below.
            teacherList.add(CourseTeacherListBean().apply {
                name = "启明名师"
            })
        }
        val teacherAdapter = OnlineCourseDetailTeacherAdapter()
        teacherAdapter.setOnItemClickListener { _, _, position ->
            val bean = teacherAdapter.getItem(position)
            if (bean != null) {
                if (bean.id == 0) {
                    ToastUtils.showToast("网络错误")
                    return@setOnItemClickListener
                }
                start(CourseTeacherDetailDelegate.newInstance(bean.id, bean.name))
            }
        }
        teacherAdapter.setNewData(teacherList)

        getContentView().findViewById<RecyclerView>(R.id.rv_teacher).adapter = teacherAdapter

        // Bought: the price, tips and join bar are hidden, and the video download, handout
        // download and notes entries are shown.
        if (mHadBought) {
            getContentView().findViewById<LinearLayout>(R.id.ll_price_info_container).visibility =
                View.GONE
            getContentView().findViewById<ImageView>(R.id.iv_top_divider).visibility = View.GONE
            getContentView().findViewById<LinearLayout>(R.id.ll_free_and_book_tip_container).visibility =
                View.GONE
            getContentView().findViewById<LinearLayout>(R.id.ll_had_bought_container).visibility =
                View.VISIBLE

            getContentView().findViewById<LinearLayout>(R.id.ll_join_container).visibility =
                View.GONE

            /**
             * 视频下载、讲义下载和笔记入口
             */
            getContentView().findViewById<FrameLayout>(R.id.fl_bought_download_container)
                .setOnClickListener {
                    // Each entry reads mCourseDetails at click time, so a reload in the meantime
                    // is reflected.
                    start(mCourseDetails?.let {
                        VideoDownloadDelegate.newInstance(
                            it
                        )
                    })
                }
            getContentView().findViewById<FrameLayout>(R.id.fl_bought_paper_container)
                .setOnClickListener {
                    start(mCourseDetails?.let {
                        PaperDownloadDelegate.newInstance(
                            it
                        )
                    })
                }
            getContentView().findViewById<FrameLayout>(R.id.fl_bought_note_container)
                .setOnClickListener {
                    ToastUtils.showToast("暂无笔记")
                }
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_price_info_container).visibility =
                View.VISIBLE
            // The tip row and its divider appear only when there is a free chapter or a recent
            // live to show.
            if (courseDetails.rencentLive == null && courseDetails.freeChapterId == 0) {
                getContentView().findViewById<LinearLayout>(R.id.ll_free_and_book_tip_container).visibility =
                    View.GONE
                getContentView().findViewById<ImageView>(R.id.iv_top_divider).visibility =
                    View.GONE
            } else {
                getContentView().findViewById<LinearLayout>(R.id.ll_free_and_book_tip_container).visibility =
                    View.VISIBLE
                getContentView().findViewById<ImageView>(R.id.iv_top_divider).visibility =
                    View.VISIBLE
            }
            getContentView().findViewById<LinearLayout>(R.id.ll_had_bought_container).visibility =
                View.GONE

            getContentView().findViewById<LinearLayout>(R.id.ll_join_container).visibility =
                View.VISIBLE
            // formatPrice's result is shown with toString().
            val price = NumberUtils.formatPrice(courseDetails.courseInfo.currentprice)
            getContentView().findViewById<TextView>(R.id.tv_price).text = price.toString()

            v@ kotlin.run {
                val buyCount = courseDetails.courseInfo.buycount.toString()
                getContentView().findViewById<TextView>(R.id.tv_buy_count).text = buyCount
                // A positive maxBuyCount means the course has a purchase limit; 0 or less means
                // unlimited.
                val hasLimit = if (courseDetails.courseInfo.maxBuyCount > 0) {
                    true
                } else {
                    false
                }

                // Remaining places, clamped at 0. Example: limit 100 with 120 bought gives 0, and
                // limit 100 with 30 bought gives 70. Without a limit it stays Int.MAX_VALUE.
                var remain = Int.MAX_VALUE
                if (courseDetails.courseInfo.maxBuyCount > 0) {
                    remain = courseDetails.courseInfo.maxBuyCount - courseDetails.courseInfo.buycount
                    if (remain < 0) remain = 0
                }
                val startBuy = courseDetails.courseInfo.ksTime
                val endBuy = courseDetails.courseInfo.tsTime

                // ksTime and tsTime choose the button: started and not ended means on sale,
                // neither means not yet on sale, both means stopped. The fourth combination leaves
                // the button as it was.
                if (startBuy && !endBuy) {
                    getContentView().findViewById<SuperTextView>(R.id.tv_join_study)
                        .solid = Core.getColor(R.color.ColorMain)
                    getContentView().findViewById<SuperTextView>(R.id.tv_join_study).text =
                        "加入学习"
                    if (hasLimit) {
                        getContentView().findViewById<TextView>(R.id.tv_remain_count).visibility =
                            View.VISIBLE
                        getContentView().findViewById<TextView>(R.id.tv_remain_count).text =
                            "$remain"
                    } else {
                        getContentView().findViewById<TextView>(R.id.tv_remain_count).visibility =
                            View.GONE
                    }

                } else if (!startBuy && !endBuy) {
                    getContentView().findViewById<SuperTextView>(R.id.tv_join_study)
                        .solid = Core.getColor(R.color.YellowPlus)
                    getContentView().findViewById<SuperTextView>(R.id.tv_join_study).text =
                        "尚未开售"
                    getContentView().findViewById<TextView>(R.id.tv_remain_count).visibility =
                        View.GONE
                } else if (startBuy && endBuy) {
                    getContentView().findViewById<SuperTextView>(R.id.tv_join_study)
                        .solid = Core.getColor(R.color.RedLite)
                    getContentView().findViewById<SuperTextView>(R.id.tv_join_study).text =
                        "已经停售"
                    getContentView().findViewById<TextView>(R.id.tv_remain_count).visibility =
                        View.GONE
                }
            }

            // Uses mCourseId, so joinStudy's id check always passes for this button.
            getContentView().findViewById<SuperTextView>(R.id.tv_join_study).setOnClickListener {
                joinStudy(mCourseId)
            }

            //微信二维码，要根据接口显隐
            if (courseDetails.courseInfo.weixin.isNullOrBlank() || courseDetails.courseInfo.wxImg.isNullOrBlank()) {
                // The contact block is shown only when both the account id and its image are
                // non-blank.
                getContentView().findViewById<LinearLayout>(R.id.ll_we_chat_container).visibility =
                    View.GONE
            } else {
                getContentView().findViewById<LinearLayout>(R.id.ll_we_chat_container).visibility =
                    View.VISIBLE
                getContentView().findViewById<LinearLayout>(R.id.ll_we_chat_container)
                    .setOnClickListener {
                        // The dialog gets both values. Its button copies the account id and opens
                        // the app through jumpToWeChat, then closes the dialog.
                        val customWeChatAddTipDialog = CustomWeChatAddTipDialog(
                            context,
                            courseDetails.courseInfo.weixin, courseDetails.courseInfo.wxImg
                        )
                        customWeChatAddTipDialog.setOnBtnClickListener {
                            val weChatCode =
                                courseDetails.courseInfo.weixin
                            jumpToWeChat(weChatCode)
                            customWeChatAddTipDialog.dismiss()
                        }
                        customWeChatAddTipDialog.show()
                    }
            }
        }
    }
    
    //加入学习
    private fun joinStudy(targetCourseId: Int){
        // Repeats the sale checks from initCommonView against the latest details, so a broadcast
        // or a tap acts on current data. Ids other than mCourseId, or missing details, do nothing.
        if ((targetCourseId == mCourseId) && mCourseDetails != null) {
            var remain = Int.MAX_VALUE
            var tempCourseDetails = mCourseDetails!!
            if (tempCourseDetails.courseInfo.maxBuyCount > 0) {
                remain =
                    tempCourseDetails.courseInfo.maxBuyCount - tempCourseDetails.courseInfo.buycount
                if (remain < 0) remain = 0
            }
            val startBuy = tempCourseDetails.courseInfo.ksTime
            val endBuy = tempCourseDetails.courseInfo.tsTime

            if (startBuy && !endBuy) {
                // A limited course with 0 places left shows the sold-out toast instead of the
                // order flow.
                if (remain > 0) {
                    //未设置logo时依次使用packageLogo、mobileLogo
                    val logo = if (!tempCourseDetails.courseInfo.logo.isNullOrEmpty()) {
                        tempCourseDetails.courseInfo.logo
                    } else {
                        // Logo fallback order is logo, then packageLogo, then mobileLogo; the
                        // first non-empty one is used.
                        if (!tempCourseDetails.courseInfo.packageLogo.isNullOrEmpty()) {
                            tempCourseDetails.courseInfo.packageLogo
                        } else {
                            tempCourseDetails.courseInfo.mobileLogo
                        }
                    }

                    // Courses with class options go through CourseLiBaoDialog, whose go button is
                    // handled by CourseLiBaoGoListener. Other courses open the order confirmation
                    // page directly.
                    if (tempCourseDetails.courseInfo != null && tempCourseDetails.courseInfo.eduCourseClass != null && tempCourseDetails.courseInfo.eduCourseClass.size > 0) {
                        val customCourseLiBaoDialog = tempCourseDetails.courseInfo?.let {
                            CourseLiBaoDialog(requireContext(), it)
                        }
                        customCourseLiBaoDialog?.setOnGoClickListener(
                            CourseLiBaoGoListener(
                                customCourseLiBaoDialog,
                                tempCourseDetails,
                                this@OnlineCourseDetailDelegate,
                                tempCourseDetails.courseInfo,
                                logo
                            )
                        )

                        customCourseLiBaoDialog?.show()
                    } else {
                        // The final flag is true only when isDataPost equals 1.
                        start(
                            OnlineCourseConfirmOrderDelegate.newInstance(
                                mCourseId,
                                tempCourseDetails.courseInfo.name,
                                tempCourseDetails.courseInfo.currentprice,
                                logo,
                                tempCourseDetails.courseInfo.isDataPost == 1
                            )
                        )
                    }
                } else {
                    ToastUtils.showToast("课程已售完")
                }
            } else if (!startBuy && !endBuy) {
                ToastUtils.showToast("课程尚未开售")
            } else if (startBuy && endBuy) {
                ToastUtils.showToast("课程已经停售")
            }
        }
    }

    /**
     * 1，添加到剪切板
     * 2，跳转到微信
     */
    private fun jumpToWeChat(weChatCode: String?) {
        // Copies the account id to the clipboard, shows a toast, and launches the app for the
        // fixed package name. Any exception thrown during these steps shows the failure toast
        // instead, even if the copied toast has already appeared.
        try {
            val myClipboard: ClipboardManager =
                getContext()?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            myClipboard.text = weChatCode
            ToastUtils.showToast("微信号已复制到剪切板")
            val intent = getContext()?.packageManager?.getLaunchIntentForPackage("com.tencent.mm")
            startActivity(intent)
        } catch (e: Exception) {
            ToastUtils.showToast("复制微信号失败，请手动搜索微信号")
        }
    }

    /**
     * The introduction block and its rich-text web view are filled only when the course text is
     * not blank; otherwise their visibility is left unchanged.
     */
    private fun initIntroduce(courseDetails: OnlineCourseDetailsBean) {
        if (!courseDetails.courseInfo.context.isNullOrBlank()) {
            getContentView().findViewById<LinearLayout>(R.id.ll_introduce_container).visibility =
                View.VISIBLE
            WebUtils.setWebViewByRichText(
                context,
                getContentView().findViewById<CustomNoScrollWebView>(R.id.wb_introduce),
                courseDetails.courseInfo.context
            )
        }
    }

    /**
     * Prepares the video download manager and snapshots its tasks, which initChapter uses to link
     * chapters to existing downloads.
     */
    private fun bjyDownLoad() {
        allTasks?.clear()

        manager =
            CustomDownloadService.getDownloadManager(context?.applicationContext)

        // API 33 and above store downloads under the app's internal files directory; older
        // versions use the external cache directory. Both use the same subfolder name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            manager!!.setTargetFolder(context?.filesDir.toString() + "/bb_video_downloaded/");
        } else {
            manager!!.setTargetFolder((context?.applicationContext?.externalCacheDir?.absolutePath) + "/bb_video_downloaded/");
        }
        //设置首选清晰度为720p
        manager!!.setPreferredDefinitionList(definitionList)
        // Task info is loaded before allTasks is read, so the snapshot includes tasks saved
        // earlier.
        manager!!.loadDownloadInfo()
        allTasks = manager?.allTasks
    }

    /**
     * Flattens parents and children into one adapter list. Each child row gets 1-based indices,
     * parent and course names, a logo, its expected download path and any matching download info.
     * A parent without children becomes a single placeholder row.
     */
    private fun initChapter(courseDetails: OnlineCourseDetailsBean) {
        val chapterList = mutableListOf<OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean>()

        if (courseDetails.fKpoints != null && courseDetails.fKpoints.isNotEmpty()) {
            //for循环序号需要从1开始计数，所以遍历for时取下标+1
            for ((parentIndex, parentChapter) in courseDetails.fKpoints.withIndex()) {
                if (!parentChapter.childKpoints.isNullOrEmpty()) {
                    //子目录存在
                    for ((childIndex, childChapter) in parentChapter.childKpoints.withIndex()) {
                        //为子目录设置索引与父章节名
                        childChapter.parentIndex = parentIndex + 1
                        childChapter.childIndex = childIndex + 1
                        childChapter.parentName = parentChapter.name
                        childChapter.courseName = courseDetails.courseInfo.name
                        // Uses packageLogo when logo is empty, then formats the chosen URL.
                        childChapter.courseLogo =
                            ImageUtils.formatImageUrl(if (TextUtils.isEmpty(courseDetails.courseInfo.logo)) courseDetails.courseInfo.packageLogo else courseDetails.courseInfo.logo)

                        //生成下载路径，直播路径去掉斜杠与反斜杠
                        val path: String =
                            if (childChapter.courseVideoType == 1) {
                                // A live chapter's path joins course id, course name, parent name,
                                // chapter name, a type marker, chapter id and live mode with a
                                // separator. Slashes and backslashes are removed so that the whole
                                // string stays one file name under the live directory.
                                val xuanchuanTitlelive =
                                    childChapter.courseId.toString() + "￥" + childChapter.courseName + "￥" + childChapter.parentName + "￥" + childChapter.name + "￥" + "liveVideo" + "￥" + childChapter.id + "￥liveModel=" + childChapter.liveMode
                                var livename = xuanchuanTitlelive
                                if (livename.contains("/")) {
                                    livename = livename.replace("/", "")
                                }
                                if (livename.contains("\\")) {
                                    livename = livename.replace("\\", "")
                                }
                                val dowPath = File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH).path +
                                        File.separator + livename
                                dowPath
                            } else {
                                // An on-demand chapter uses the same fields without live mode. Its
                                // name is not stripped, so a slash in any name adds extra
                                // directory levels under the on-demand directory.
                                val xuanchuanTitlevod = childChapter.courseId.toString() + "￥" + childChapter.courseName + "￥" + childChapter.parentName + "￥" + childChapter.name + "￥" + "vodVideo" + "￥" + childChapter.id
                                val dowPath = File(DownloadPath.COURSE_VOD_DOWNLOAD_PATH).path +
                                        File.separator + xuanchuanTitlevod
                                dowPath

                            }
                        childChapter.videoDownloadPath = path
                        // A task belongs to this row when its id matches the chapter's videourl
                        // and its stored video name equals the row's path with every "/" removed.
                        // Later matching tasks overwrite earlier ones.
                        if (allTasks!!.size > 0) {
                            if (allTasks != null && allTasks!!.isNotEmpty()) {
                                for (myDownloader in allTasks!!) {
                                    if (childChapter.courseVideoType == 1) {//直播视频
                                        // Live tasks are keyed by room id and also carry signal
                                        // download info. On-demand tasks are keyed by video id and
                                        // carry only video info.
                                        if (myDownloader.videoDownloadInfo.roomId.toString() == childChapter.videourl) {
                                            if (myDownloader.videoDownloadInfo.videoName == childChapter.videoDownloadPath.replace(
                                                    "/",
                                                    ""
                                                ).toString()
                                            ) {
                                                childChapter.downloadModel = myDownloader.videoDownloadInfo
                                                childChapter.singleDownloadModel =
                                                    myDownloader.signalDownloadInfo
                                            }
                                        }

                                    } else if (childChapter.courseVideoType == 0) {//点播视频
                                        if (myDownloader.videoDownloadInfo.videoId.toString() == childChapter.videourl.toString()) {
                                            if (myDownloader.videoDownloadInfo.videoName == childChapter.videoDownloadPath.replace(
                                                    "/",
                                                    ""
                                                ).toString()
                                            ) {
                                                childChapter.downloadModel = myDownloader.videoDownloadInfo
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        // Every row carries the purchase flag and starts collapsed.
                        childChapter.isok = courseDetails.courseInfo.isok
                        childChapter.isOpen = false
                        chapterList.add(childChapter)
                    }
                } else {
                    // The placeholder row has childIndex -1 and no course name, which keeps
                    // refreshTopLiveTip's third rule from choosing it.
                    val outerChapter = OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean()
                    outerChapter.parentIndex = parentIndex + 1
                    outerChapter.parentId = parentChapter.id
                    outerChapter.childIndex = -1
                    outerChapter.parentName = parentChapter.name
                    outerChapter.isok = courseDetails.courseInfo.isok
                    //设置全部收起
                    outerChapter.isOpen = false
                    chapterList.add(outerChapter)
                }
            }
        }

        // A fresh adapter is built on every details load, replacing the one onSupportVisible and
        // refreshTopLiveTip read from the list.
        val chapterAdapter = OnlineCourseChapterAdapter(
            mHadBought,
            requireActivity()
        )
        chapterAdapter.setNewData(chapterList)
        chapterAdapter.mOnItemClickListener = (object :
            OnlineCourseChapterAdapter.OnOnlineCourseItemClickListener {
            override fun onOnlineCourseItemClick(
                data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
                isLive: Boolean,
                isDownloaded: Boolean,
                downloadInfo: DownloadInfo?,
                index: Int
            ) {
                // A videourl of "1" or a courseVideoType of 2 cannot play here and shows the
                // customer-service toast instead.
                if (data.videourl == "1" || data.courseVideoType == 2) {
                    ToastUtils.showToast("请联系客服老师处理~")
                    return
                } else {
                    goToPlay(
                        isLive,
                        data,
                        courseDetails,
                        isDownloaded,
                        downloadInfo,
                        index,
                        chapterAdapter
                    )
                }
            }

            // Expanding or collapsing rows changes the list height, so the section offsets must be
            // measured again after the new layout.
            override fun onOnlineCourseItemOpenOrCloseChange(isOpen: Boolean) {
                //列表展开或收起后，布局变化时重新计算滑动节点高度
                getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).viewTreeObserver.addOnGlobalLayoutListener(
                    object : ViewTreeObserver.OnGlobalLayoutListener {

                        // 标志位，避免本方法中的刷新再次触发重复计算
                        private var isAlreadyChange = false

                        override fun onGlobalLayout() {
                            // The first layout after the toggle recomputes heights and redraws the
                            // list, which causes a second layout; that second callback only
                            // removes the listener.
                            if (isAlreadyChange) {
                                isAlreadyChange = false
                                getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).viewTreeObserver.removeOnGlobalLayoutListener(this)
                                return
                            }
                            isAlreadyChange = true
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).adapter?.notifyDataSetChanged()
                        }
                    })
            }

            override fun onHomeworkClick(
                data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
                index: Int
            ) {
                ToastUtils.showToast("暂无作业")
            }

            override fun onJiangyiPermission() {

            }
        })
        getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).adapter =
            chapterAdapter
        // Run after the adapter is set, because refreshTopLiveTip reads its rows from the list's
        // adapter.
        refreshTopLiveTip()

        // In the bought layout, no comment load reveals the scroll view, so it is shown here once.
        // The margins and background are adjusted just before it first appears.
        if (mHadBought) {
            if (getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).visibility != View.VISIBLE) {
                (getContentView().findViewById<LinearLayout>(R.id.ll_top_content_container).layoutParams as ViewGroup.MarginLayoutParams).bottomMargin =
                    0
                (getContentView().findViewById<LinearLayout>(R.id.ll_chapter_container).layoutParams as LinearLayout.LayoutParams).bottomMargin =
                    ConstValue.COMMON_ITEM_DIVIDER
                getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter)
                    .setBackgroundResource(R.color.BackgroundGrayLite)
                getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).visibility =
                    View.VISIBLE
            }
        }
    }

    /**
     * Chooses the chapter for the top tip of a bought course and wires the tip to play it. It
     * needs both the chapter adapter and the details; otherwise it returns without changing
     * anything.
     */
    private fun refreshTopLiveTip() {
        val chapterAdapter =
            getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_chapter).adapter as OnlineCourseChapterAdapter?
        if (chapterAdapter == null) {
            return
        }
        val courseDetails = mCourseDetails ?: return
        val chapterList = chapterAdapter.data
        var refreshTipType = 0 //1：正在直播 2：继续学习 3：开始学习
        var liveChapter: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean? =
            null
        // Priority order: a chapter that is live now (type 1), then the last watched child chapter
        // saved for this course (type 2), then the first row with a course name (type 3). For
        // users who have not bought the course, the tip is hidden.
        if (mHadBought) {
            //1、首先查找直播中的课程
            for (courseChapter in chapterList) {
                if (courseChapter.livePlayStatu == 1) {//直播中
                    liveChapter = courseChapter
                    break
                }
            }
            if (liveChapter != null) {
                refreshTipType = 1
            }
            //2、判断上次看到哪了
            if (liveChapter == null) {
                val preWatchChapterId =
                    SpUtils.readPreWatchChildChapterId(courseDetails.courseInfo.id)
                // A stored id of 0 means nothing has been watched yet, so the list is not
                // searched.
                if (preWatchChapterId != 0) {
                    for (courseChapter in chapterList) {
                        if (courseChapter.id == preWatchChapterId) {
                            liveChapter = courseChapter
                            break
                        }
                    }
                }
                if (liveChapter != null) {
                    refreshTipType = 2
                }
            }
            //3、均没有，令其默认展示第一个有课程名的章节
            if (liveChapter == null) {
                if (chapterList.isNotEmpty()) {
                    for (courseChapter in chapterList) {
                        // Only real child rows get courseName in initChapter, so this picks the
                        // first child chapter and skips placeholder rows.
                        if (!courseChapter.courseName.isNullOrBlank()) {
                            liveChapter = courseChapter
                            break
                        }
                    }
                }
                if (liveChapter != null) {
                    refreshTipType = 3
                }
            }
            if (liveChapter != null && refreshTipType != 0) {
                liveChapter?.let {
                    getContentView().findViewById<FrameLayout>(R.id.fl_live_tip_container).visibility =
                        View.VISIBLE
                    when (refreshTipType) {
                        1 -> {
                            getContentView().findViewById<ImageView>(R.id.iv_live_tip_icon)
                                .setImageResource(R.mipmap.live_tip)
                            getContentView().findViewById<SuperTextView>(R.id.tv_live_tip_type).text =
                                "正在直播"
                        }
                        2 -> {
                            getContentView().findViewById<ImageView>(R.id.iv_live_tip_icon)
                                .setImageResource(R.mipmap.video_tip)
                            getContentView().findViewById<SuperTextView>(R.id.tv_live_tip_type).text =
                                "继续学习"
                        }
                        else -> {
                            getContentView().findViewById<ImageView>(R.id.iv_live_tip_icon)
                                .setImageResource(R.mipmap.video_tip)
                            getContentView().findViewById<SuperTextView>(R.id.tv_live_tip_type).text =
                                "开始学习"
                        }
                    }
                    getContentView().findViewById<TextView>(R.id.tv_live_tip_chapter_name).text =
                        "第${liveChapter?.parentIndex}章 第${liveChapter?.childIndex}节 ${liveChapter?.name}"
                    getContentView().findViewById<FrameLayout>(R.id.fl_live_tip_container)
                        .setOnClickListener {
                            //查找已下载的文件，并跳转播放
                            val isLive = liveChapter.courseVideoType == 1
                            val path: String
                            var downloadInfo: DownloadInfo? = null
                            var isDownloaded: Boolean
                            // Rebuilds the same download path as initChapter, so the lookup below
                            // finds a finished file by exact path.
                            if (isLive) {
                                val xuanchuanTitlelive =
                                    liveChapter.courseId.toString() + "￥" + liveChapter.courseName + "￥" + liveChapter.parentName + "￥" + liveChapter.name + "￥" + "liveVideo" + "￥" + liveChapter.id + "￥liveModel=" + liveChapter.liveMode
                                var livename = xuanchuanTitlelive
                                if (livename.contains("/")) {
                                    livename = livename.replace("/", "")
                                }
                                if (livename.contains("\\")) {
                                    livename = livename.replace("\\", "")
                                }
                                val dowPath = File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH).path +
                                        File.separator + livename
                                path = dowPath
                            } else {
                                val xuanchuanTitlevod =
                                    liveChapter.courseId.toString() + "￥" + liveChapter.courseName + "￥" + liveChapter.parentName + "￥" + liveChapter.name + "￥" + "vodVideo" + "￥" + liveChapter.id
                                val dowPath = File(DownloadPath.COURSE_VOD_DOWNLOAD_PATH).path +
                                        File.separator + xuanchuanTitlevod
                                path = dowPath
                            }
                            // Searches every finished download by path. With no downloader,
                            // downloadInfo stays null.
                            Down.downloader?.findAllDownloaded()?.let {
                                downloadInfo =
                                    it.find { it1 -> TextUtils.equals(it1.path, path) }
                            }
                            // The chapter counts as downloaded only when a record is found and its
                            // status equals 5.
                            isDownloaded =
                                downloadInfo != null && downloadInfo!!.status == 5
                            // The row position is looked up with indexOf so that onSupportVisible
                            // can later update that row.
                            goToPlay(
                                isLive,
                                liveChapter,
                                courseDetails,
                                isDownloaded,
                                downloadInfo,
                                chapterAdapter.data.indexOf(liveChapter),
                                chapterAdapter
                            )
                        }
                }
            } else {
                getContentView().findViewById<FrameLayout>(R.id.fl_live_tip_container).visibility =
                    View.GONE
            }
        } else {
            getContentView().findViewById<FrameLayout>(R.id.fl_live_tip_container).visibility =
                View.GONE
        }
    }

    /**
     * Routes a chapter tap by type and purchase state. Buyers save the chapter as last watched,
     * and some paths record index for the progress refresh. After any branch, the top tip is
     * refreshed so it reflects the saved chapter.
     */
    private fun goToPlay(
        isLive: Boolean,
        data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
        courseDetails: OnlineCourseDetailsBean,
        isDownloaded: Boolean,
        downloadInfo: DownloadInfo?,
        index: Int,
        chapterAdapter: OnlineCourseChapterAdapter?
    ) {
        val chapterTitle = "第${data.parentIndex}章 第${data.childIndex}节 ${data.name}"
        if (isLive) {
            // For buyers, livePlayStatu 1 plays the live room, 2 shows not-started, 3 plays the
            // replay. Any other value does nothing.
            if (mHadBought) {//购买了才能看直播
                when (data.livePlayStatu) {
                    1 -> {//直播间未关闭，播放直播
                        ToastUtils.showLongToast("即将播放在线视频")
                        //保存上次阅览的章节
                        SpUtils.savePreWatchChapterId(
                            courseDetails.courseInfo.id,
                            data.parentId
                        )
                        SpUtils.savePreWatchChildChapterId(
                            courseDetails.courseInfo.id,
                            data.id
                        )
                        LivePlayActivity.startAction(context, chapterTitle, data)
                    }
                    2 -> {//直播间未开始，提示请期待
                        ToastUtils.showToast("直播尚未开始")
                    }
                    3 -> {//直播间已关闭，视频回看
                        //保存上次阅览的章节
                        SpUtils.savePreWatchChapterId(
                            courseDetails.courseInfo.id,
                            data.parentId
                        )
                        SpUtils.savePreWatchChildChapterId(
                            courseDetails.courseInfo.id,
                            data.id
                        )
                        //播放直播回放
                        if (isDownloaded && downloadInfo != null) {
                            // If the downloaded file no longer exists, nothing plays and no toast
                            // is shown.
                            val oriFile = File(downloadInfo.path)
                            if (oriFile.exists()) {
                                //解压文件路径
                                val unzipRootFile = File(DownloadPath.getUnzipDir(oriFile))
                                // An existing unzip folder is played directly. Otherwise the
                                // archive is extracted first, and OnlineCourseUnZipListener
                                // receives the result while a loading dialog shows.
                                if (unzipRootFile != null && unzipRootFile.exists()) {
                                    //不需要解压了
                                    ToastUtils.showLongToast("即将播放已下载视频")
                                    isGotoPlayIndex = index
                                    LiveReplayActivity.startAction(
                                        context,
                                        chapterTitle,
                                        courseDetails,
                                        data,
                                        DownloadPath.getUnzipDir(oriFile),
                                        index
                                    )
                                } else {
                                    //需要解压
                                    if (chapterAdapter != null) {
                                        // Extraction needs a chapter adapter, so a call with a
                                        // null adapter does nothing here.
                                        createUnZiper(
                                            context,
                                            data,
                                            downloadInfo,
                                            oriFile,
                                            index,
                                            chapterAdapter
                                        ).unZipFile()
                                        LoaderDialog.showLoading(context)
                                    }
                                }
                            }
                        } else {
                            ToastUtils.showLongToast("即将播放在线视频")
                            //保存上次阅览的章节
                            SpUtils.savePreWatchChapterId(
                                courseDetails.courseInfo.id,
                                data.parentId
                            )
                            SpUtils.savePreWatchChildChapterId(
                                courseDetails.courseInfo.id,
                                data.id
                            )

                            isGotoPlayIndex = index
                            LiveReplayActivity.startAction(context, chapterTitle, courseDetails, data, index)
                        }
                    }
                }
            } else {//未购买课程
                // A non-zero bookStatus, set from the recent live data, lets a user who has not
                // bought the course watch that chapter; the trailing true flag is passed to both
                // player screens.
                if (data.bookStatus != 0) {//能看
                    when (data.livePlayStatu) {
                        1 -> {//直播间未关闭，播放直播
                            ToastUtils.showLongToast("即将播放在线视频")
                            LivePlayActivity.startAction(context, chapterTitle, data, true)
                        }
                        2 -> {//直播间未开始，提示请期待
                            ToastUtils.showToast("直播尚未开始")
                        }
                        3 -> {//直播间已关闭，视频回看
                            //播放直播回放
                            ToastUtils.showLongToast("即将播放在线视频")
                            LiveReplayActivity.startAction(context, chapterTitle, courseDetails, data, index, true)
                        }
                    }
                } else {//不能看，走正常流程
                    // Without a booking, only a positive free-trial length allows viewing, and
                    // only as a replay after the live has ended.
                    if (data.freeMinute > 0) {//如果直播视频本身有免费试读时长
                        when (data.livePlayStatu) {
                            1 -> {//直播中不可试看
                                ToastUtils.showToast("直播后才可以试看回放")
                            }
                            2 -> {//直播间未开始，提示请期待
                                ToastUtils.showToast("直播尚未开始")
                            }
                            3 -> {//直播间已关闭，视频回看
                                //播放直播回放
                                ToastUtils.showLongToast("即将播放在线视频")
                                LiveReplayActivity.startAction(context, chapterTitle, courseDetails, data, index)
                            }
                        }
                    } else {
                        ToastUtils.showToast("尚未购买课程")
                    }
                }
            }
        } else {
            // Buyers of on-demand chapters play the local file when a finished download exists;
            // otherwise they stream. Both paths record index.
            if (mHadBought) {//购买了才能看视频
                //保存上次阅览的章节
                SpUtils.savePreWatchChapterId(
                    courseDetails.courseInfo.id,
                    data.parentId
                )
                SpUtils.savePreWatchChildChapterId(
                    courseDetails.courseInfo.id,
                    data.id
                )

                if (isDownloaded && downloadInfo != null) {
                    ToastUtils.showLongToast("即将播放已下载视频")
                    isGotoPlayIndex = index
                    VodVideoActivity.startAction(context, chapterTitle, courseDetails.courseInfo.name, courseDetails, data, index, downloadInfo.path)
                } else {
                    isGotoPlayIndex = index
                    ToastUtils.showLongToast("即将播放在线视频")
                    VodVideoActivity.startAction(context, chapterTitle, courseDetails.courseInfo.name, courseDetails, data, index)
                }
            } else {//未购买课程
                // A user who has not bought the course can stream an on-demand chapter only when
                // it has a positive free-trial length.
                if (data.freeMinute > 0) {//如果视频本身有免费试读时长
                    ToastUtils.showLongToast("即将播放在线视频")
                    //播放视频
                    isGotoPlayIndex = index
                    VodVideoActivity.startAction(context, chapterTitle, courseDetails.courseInfo.name, courseDetails, data, index)
                } else {
                    ToastUtils.showToast("尚未购买课程")
                }
            }
        }
        // Refreshes the tip after last-watched ids may have been saved, so it can switch to
        // continue-learning for this chapter.
        refreshTopLiveTip()
    }

    /**
     * Unzips the archive into the folder DownloadPath.getUnzipDir gives for it, using the same
     * folder goToPlay checks. The listener gets the adapter and index to continue playback after
     * extraction.
     */
    private fun createUnZiper(
        context: Context?,
        data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
        downloadInfo: DownloadInfo?,
        file: File,
        index: Int,
        chapterAdapter: OnlineCourseChapterAdapter
    ): UnZiper {
        return UnZiper(
            OnlineCourseUnZipListener(
                chapterAdapter,
                downloadInfo,
                context,
                data,
                this,
                file,
                index
            ), file, DownloadPath.getUnzipDir(file)
        )
    }

    /**
     * Requests whatever page mCommentCurrentPage holds. Callers set the page before calling.
     */
    private fun getComments() {
        getPresenter().getOnlineCourseComments(
            mCourseId,
            mCommentCurrentPage
        )
    }

    /**
     * 获取课程详情失败
     */
    override fun onGetOnlineCourseInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 获取评价信息成功
     */
    override fun onGetOnlineCourseCommentSuccess(commentsInfo: CourseCommentBean) {
        // Sets the comment area's minimum height to the view height minus the title, tab bar, join
        // bar and one x1 dimension, rounded by adding 0.5 before truncating. Example: 1920 - 150 -
        // 120 - 140 - 1.0 = 1509, plus 0.5 gives 1509.5, which becomes 1509.
        getContentView().findViewById<LinearLayout>(R.id.ll_comment_container_content).minimumHeight =
            ((getContentView().height -
                    getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title).height -
                    getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page).height -
                    getContentView().findViewById<LinearLayout>(R.id.ll_join_container).height -
                    Core.getDimen(R.dimen.x1)) + 0.5f).toInt()

        getContentView().findViewById<TextView>(R.id.tv_comment_count).text =
            "评论详情（" + commentsInfo.page.totalResultSize + "人评价）"

        // Page 1 replaces the adapter data and attaches the adapter the first time. Later pages
        // append. An empty page 1 clears the list, and an empty later page changes nothing.
        if (commentsInfo.courseAssessList != null && commentsInfo.courseAssessList.isNotEmpty()) {
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.setNewData(commentsInfo.courseAssessList)
                if (getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter == null) {
                    getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter =
                        mCommentAdapter
                }
            } else {
                mCommentAdapter.addData(commentsInfo.courseAssessList)
            }
        } else {
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.data.clear()
                mCommentAdapter.notifyDataSetChanged()
            }
        }

        if (getContentView().findViewById<LinearLayout>(R.id.ll_comment_container).visibility != View.VISIBLE)
            getContentView().findViewById<LinearLayout>(R.id.ll_comment_container).visibility =
                View.VISIBLE
        // In the unbought layout this is where the scroll view first appears. Heights are measured
        // after a 300 ms delay so the newly shown content has been laid out.
        if (getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).visibility != View.VISIBLE) {
            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).visibility =
                View.VISIBLE
            //延迟300ms后刷新滑动节点高度
            ThreadUtils.runOnUIThreadDelay({ refreshScrollViewTargetHeight() }, 300L)
        }
    }

    /**
     * 获取评价信息失败
     */
    override fun onGetOnlineCourseCommentFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Stores the confirmed state and shows the added or removed toast.
     */
    override fun onChangeUerCourseFavSuccess(isFav: Boolean) {
        mIsFav = isFav
        refreshCourseFav(true)
    }

    /**
     * Default false keeps the initial details load silent; only a favourite change shows a toast.
     */
    private fun refreshCourseFav(needTip: Boolean = false) {
        getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setCollectIsCheck(mIsFav)
        if (needTip) {
            if (mIsFav) {
                ToastUtils.showToast("添加收藏成功")
            } else {
                ToastUtils.showToast("取消收藏成功")
            }
        }
    }

    override fun onChangeUserCourseFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * A successful booking reply reloads the details with false, so layout is rebuilt without
     * adding tabs or scroll listeners again.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_BOOK_CHAPTER) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    getPresenter().getOnlineCourseInfo(SpUtils.readUserId(), mCourseId, false)
                }
            }
        }
    }

    /**
     * 活动信息
     */
    override fun initActiveInfo(info: ActiveBean) {
        // Uses only the first offer, and bargain offers take priority over group offers. The offer
        // is shown only if its end time is more than one second away; the 1 or 2 passed on tap
        // tells the mini-program jump which kind it is.
        if (info.bargainList != null && info.bargainList.size > 0) {
            val bargainBean = info.bargainList[0] as ActiveBean.BargainListBean
            val nowTime = Date().time
            val targetTimeNum = NumberUtils.getLongTime(bargainBean.endDate)
            if (targetTimeNum - nowTime > 1000) {//活动未结束
                getContentView().findViewById<SuperTextView>(R.id.tv_active_name).text =
                    "砍价仅需 ${NumberUtils.formatPrice(bargainBean.bargainingTarget)} 元"
                getContentView().findViewById<TextView>(R.id.tv_active_go).text = "去砍价"
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container)
                    .setOnClickListener {
                        CommonUtils.jumpToMiniProgramActivity(
                            context,
                            bargainBean.id,
                            bargainBean.shopType,
                            1
                        )
                    }
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility =
                    View.VISIBLE
            } else {//活动已经结束
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility =
                    View.GONE
            }
        } else if (info.collageList != null && info.collageList.size > 0) {
            // Same handling as the bargain case, but for group buying, with its target price and
            // the type 2 code.
            val collageBean = info.collageList[0] as ActiveBean.CollageListBean
            val nowTime = Date().time
            val targetTimeNum = NumberUtils.getLongTime(collageBean.endDate)
            if (targetTimeNum - nowTime > 1000) {//活动未结束
                getContentView().findViewById<SuperTextView>(R.id.tv_active_name).text =
                    "拼团仅需 ${NumberUtils.formatPrice(collageBean.collageTarget)} 元"
                getContentView().findViewById<TextView>(R.id.tv_active_go).text = "去拼团"
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container)
                    .setOnClickListener {
                        CommonUtils.jumpToMiniProgramActivity(
                            context,
                            collageBean.id,
                            collageBean.shopType,
                            2
                        )
                    }
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility =
                    View.VISIBLE
            } else {//活动已经结束
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility =
                    View.GONE
            }
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility =
                View.GONE
        }
    }


    /**
     * Removes the join receiver before the base class tears down the view, matching the
     * registration in initView.
     */
    override fun onDestroyView() {
        val mLocalBroadcastManager = LocalBroadcastManager.getInstance(Core.getApplicationContext())
        mLocalBroadcastManager.unregisterReceiver(mJoinStudyReceiver)
        super.onDestroyView()
    }

    companion object {

        const val KEY_ONLINE_COURSE_ID = "KEY_ONLINE_COURSE_ID"

        /**
         * Tab and section indices. They must match the order of INDEX_TITLES and of the four
         * children handled in initTabTitles.
         */
        private const val INDEX_INTRODUCE = 0
        private const val INDEX_CHAPTER = 1
        private const val INDEX_TEACHER = 2
        private const val INDEX_COMMENT = 3

        private val INDEX_TITLES = arrayOf("简介", "章节", "讲师", "评价")

        /**
         * Request code shared by the booking page launch and the check in onFragmentResult.
         */
        private const val REQUEST_FOR_BOOK_CHAPTER = 1001

        /**
         * Teacher strip limits: at most 6 distinct teachers, each name cut to 4 characters.
         */
        private const val SHOW_TEACHER_COUNT = 6
        private const val SHOW_TEACHER_NAME_MAX_LENGTH = 4

        /**
         * Creates the page with the course id stored under KEY_ONLINE_COURSE_ID, where initData
         * reads it.
         */
        fun newInstance(courseId: Int): OnlineCourseDetailDelegate {
            val bundle = Bundle()
            bundle.putInt(KEY_ONLINE_COURSE_ID, courseId)
            val fragment = OnlineCourseDetailDelegate()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 3 && grantResults.size == 1) {
            grantResults[0]
        }
        // Whatever the request code or result, hidePermissionNotice runs after the base handling.
        hidePermissionNotice()
    }
}
