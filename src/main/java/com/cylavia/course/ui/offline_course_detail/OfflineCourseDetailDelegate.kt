/*
 * Shows the detail page of an offline class package: it reads a course id from its arguments, asks
 * the presenter for the package info, then fills the header, tags, selected sub-class,
 * introduction, teachers and a paged comment list inside one scroll view. The presenter reports
 * back through the public on...Success/Fail, initActiveInfo and changeState methods, which write
 * straight into views looked up on the content view. mSelectedSubCourse is shared by the price
 * area, the choose dialogs and the share link. initTabDongTai must set the tab index fields and
 * titles before initTabTitles and the scroll listener read them, and the section offsets are
 * remeasured from view heights so that tab taps and scroll position stay in step.
 */
package com.cylavia.course.ui.offline_course_detail

import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator

import com.common.utils.SysViewJump
import com.coorchice.library.SuperTextView
import com.google.android.material.tabs.TabLayout
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomNoScrollWebView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.CustomScrollStateCheckScrollView
import com.cylavia.core.ui.CustomShareDialog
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
import com.cylavia.course.model.CourseIsBuyBean
import com.cylavia.course.model.OfflineCourseDetailsBean
import com.cylavia.course.model.OfflineCourseDetailsContentBean
import com.cylavia.course.model.OfflineInterviewCourseSignPositionListBean
import com.cylavia.course.ui.course_teacher_detail.CourseTeacherDetailDelegate
import com.cylavia.course.ui.offline_course_detail.adapter.OfflineCourseTeacherAdapter
import com.cylavia.course.ui.offline_course_order_detail.OfflineCourseOrderDetailDelegate
import com.cylavia.course.ui.online_course_detail.adapter.CourseCommentAdapter
import com.cylavia.course.ui.view.CustomGoSignInterviewDialog
import com.cylavia.course.ui.view.CustomWeChatAddTipDialog
import com.cylavia.login.ui.service.ServiceDelegate
import com.cylavia.player.model.CourseCommentBean
import com.cylavia.player.model.CourseTeacherListBean

import java.util.Date

/**
 * The tab index fields are vars held by each instance of this class.
 * initTabDongTai rewrites them to match the three- or four-tab layout, and every tab lookup and
 * click wiring reads them afterwards.
 */
class OfflineCourseDetailDelegate : SwipeBackMVPBaseDelegate<OfflineCourseDetailPresenter>() {

    /**
     * Factory for the page; the id travels in the arguments bundle so the page can be recreated
     * with it.
     */
    companion object {
        const val KEY_OFFLINE_COURSE_ID = "KEY_OFFLINE_COURSE_ID"
        /**
         * initData reads the id back under the same key and falls back to 0 when there are no
         * arguments.
         */
        fun newInstance(courseId: Int): OfflineCourseDetailDelegate {
            val bundle = Bundle()
            bundle.putInt(KEY_OFFLINE_COURSE_ID, courseId)
            val delegate = OfflineCourseDetailDelegate()
            delegate.arguments = bundle
            return delegate
        }
    }

    /**
     * Used in the share URL and in every comment page request.
     */
    var mCourseId = 0
    private lateinit var mCommentAdapter: CourseCommentAdapter
    private lateinit var mTeacherAdapter: OfflineCourseTeacherAdapter
    /**
     * Scroll offsets of each section's top inside sv_content, filled by
     * refreshScrollViewTargetHeight; they stay 0 until the first measurement.
     */
    private var mIntroduceTopHeight = 0
    private var mTeacherTopHeight = 0
    private var mZixunTopHeight = 0
    private var mCommentTopHeight = 0
    private var INDEX_INTRODUCE = 0
    private var INDEX_TEACHER = 1
    private var INDEX_ZIXUN = 2
    private var INDEX_COMMENT = 3
    /**
     * Its size, 4 or 3, decides which tabs are built, which masks show and how a scroll position
     * maps to a tab.
     */
    private var INDEX_TITLES = arrayOf("简介", "讲师", "咨询", "评价")
    /**
     * Starts at 1; page 1 replaces the comment list and any later page is appended to it.
     */
    private var mCommentCurrentPage = 1
    /**
     * Replaced by the package's own type once info arrives, and sent with each comment request.
     */
    private var mCourseType = 1
    /**
     * This is evaluated once at construction from INDEX_INTRODUCE.
     */
    private var mCheckedIndex = INDEX_INTRODUCE
    /**
     * Set from the purchase response in changeState.
     */
    private var isBuy = false
    private var mCourseDetails: OfflineCourseDetailsBean? = null
    /**
     * Null until getSelectedSubOfflineCourse picks the first class; refreshSubCourseInfo does
     * nothing while it is null, and getUMWeb picks its path from its type.
     */
    var mSelectedSubCourse: OfflineCourseDetailsContentBean? = null
    /**
     * Becomes the package name and is used as the title of the shared web link.
     */
    var mUMShareText = ""
    private var mUMShareLogo = ""

    override fun setContentView(): Any {
        return R.layout.delegate_offline_course_detail
    }

    /**
     * Wires the title bar's back and share actions and the service row, then prepares both
     * embedded lists and the reach-bottom paging.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener {
            pop()
        }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnShareClickListener {
            CustomShareDialog(activity, ShareClickListener(this)).show()
        }
        contentView.findViewById<LinearLayout>(R.id.ll_service_container).setOnClickListener {
            this.start(ServiceDelegate.newInstance())
        }
        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher).isFocusableInTouchMode = false
        // Nested scrolling is disabled so that sv_content alone handles the scrolling, with the
        // lists laid out at full height inside it.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher).isNestedScrollingEnabled = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher).layoutManager = LinearLayoutManager(context)
        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).isFocusableInTouchMode = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).isNestedScrollingEnabled = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).layoutManager = LinearLayoutManager(context)
        //滑动到底部加载下一页评论
        contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).setReachBottomListener(object :
            CustomScrollStateCheckScrollView.ReachBottomListener {
            // Each reach-bottom event moves to the next page and requests it;
            // onGetOfflineCourseCommentSuccess appends the result.
            override fun onReachBottom(scrollView: ScrollView) {
                mCommentCurrentPage += 1
                getPresenter().getOfflineCourseComments(mCourseId, mCourseType, mCommentCurrentPage)
            }
        })
    }

    /**
     * Builds the share target: a selected sub-class of type 1 picks the first path and anything
     * else, including no selection, picks the second; both end in mCourseId.
     */
    fun getUMWeb(): UMWeb {
        val url = if (mSelectedSubCourse?.type == 1) {
            "https://www.course-site.example/H5/index.html#/wriPackage/$mCourseId"
        } else {
            "https://www.course-site.example/H5/index.html#/interPackage/$mCourseId"
        }
        val web = UMWeb(url)
        web.setTitle(mUMShareText)
        // mUMShareLogo stays empty until the package info has loaded.
        web.setThumb(UMImage(context, mUMShareLogo))
        web.setDescription("向你推荐\"启明教师\"：考教师，选启明")
        return web
    }

    override fun setPresenter(): OfflineCourseDetailPresenter {
        return OfflineCourseDetailPresenter(this)
    }

    /**
     * The adapters are created here, before the info request, because the lateinit fields are used
     * by the presenter callbacks.
     */
    override fun initData(presenter: OfflineCourseDetailPresenter) {
        mCourseId = arguments?.getInt(KEY_OFFLINE_COURSE_ID) ?: 0
        mCommentAdapter = CourseCommentAdapter()
        mTeacherAdapter = OfflineCourseTeacherAdapter()
        presenter.getOfflineCourseInfo(SpUtils.readUserId(), mCourseId)
    }

    /**
     * Entry point for loaded package info; a package with no classes shows a toast and closes the
     * page instead of rendering.
     */
    fun onGetOfflineCourseInfoSuccess(courseDetails: OfflineCourseDetailsBean) {
        if (courseDetails.classInfoList.isNullOrEmpty()) {
            ToastUtils.showToast("该班级包未配置子班级")
            pop()
            return
        }
        // Each class gets the package's type name so that views and dialogs built from a single
        // class can show it.
        courseDetails.classInfoList?.forEach {
            it.kcTypeName = courseDetails.kcTypeName
        }
        // State is stored before the views are built because the init methods and click handlers
        // below read these fields.
        mCourseDetails = courseDetails
        mCourseType = courseDetails.type
        mUMShareText = courseDetails.name
        mUMShareLogo = ImageUtils.formatImageUrl(courseDetails.classImgUrl)
        if (courseDetails.classManagerName != null) {
            getContentView().findViewById<TextView>(R.id.tv_class_manager_name).text = courseDetails.classManagerName
        }
        if (courseDetails.classManagerMobile != null) {
            val span = SpannableString(courseDetails.classManagerMobile)
            // The underline covers the whole number, from 0 to its length.
            span.setSpan(UnderlineSpan(), 0, courseDetails.classManagerMobile.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            getContentView().findViewById<TextView>(R.id.tv_class_manager_mobile).text = span
            getContentView().findViewById<TextView>(R.id.tv_class_manager_mobile).setOnClickListener {
                // Tapping the number hands it to the system dialer.
                SysViewJump.toCall(requireContext(), courseDetails.classManagerMobile)
            }
        }
        if (courseDetails.qqNum != null) {
            getContentView().findViewById<TextView>(R.id.tv_qq_num).text = courseDetails.qqNum
        }
        // Order matters: initCommonView selects the sub-class, initTeacher builds the tabs, and
        // comments load last, since their first response reveals the scroll view and triggers
        // remeasuring.
        this.initCommonView(courseDetails)
        this.initIntroduce(courseDetails)
        this.initTeacher(courseDetails)
        this.getComments()
    }

    /**
     * Fills name, tags, the selected class, and the contact row from the package info.
     */
    private fun initCommonView(courseDetails: OfflineCourseDetailsBean) {
        //初始化基本信息
        getContentView().findViewById<TextView>(R.id.tv_course_name).text = courseDetails.name
        val tipList = mutableListOf<String>()
        if (!courseDetails.tagsone.isNullOrBlank()) {
            tipList.add(courseDetails.tagsone)
        }
        if (!courseDetails.tagstwo.isNullOrBlank()) {
            tipList.add(courseDetails.tagstwo)
        }
        if (!courseDetails.tagsthree.isNullOrBlank()) {
            tipList.add(courseDetails.tagsthree)
        }
        // Non-blank tags are packed to the front; for example tagsone "A", blank tagstwo and
        // tagsthree "C" give [A, C], so slot 1 shows A, slot 2 shows C and slot 3 is hidden. With
        // no tags, slot 1 shows a default label. INVISIBLE keeps each slot's space in the row.
        when (tipList.size) {
            0 -> {
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = "名师坐镇"
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            1 -> {
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tipList[0]
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.INVISIBLE
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            2 -> {
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tipList[0]
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tipList[1]
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.INVISIBLE
            }
            3 -> {
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_1).text = tipList[0]
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_2).text = tipList[1]
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_3).text = tipList[2]
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_2).visibility = View.VISIBLE
                getContentView().findViewById<TextView>(R.id.tv_offline_course_item_tip_3).visibility = View.VISIBLE
            }
        }
        getContentView().findViewById<TextView>(R.id.tv_sub_course_type).text = courseDetails.kcTypeName
        val classList = courseDetails.classInfoList
        // The signup check runs first, then the first class becomes the selection and its details
        // are drawn.
        if (classList != null && classList.isNotEmpty()) {
            //初始化班级信息
            this.checkSignInfo(classList)
            this.getSelectedSubOfflineCourse(classList)
            this.refreshSubCourseInfo()
            getContentView().findViewById<LinearLayout>(R.id.ll_choose_sub_course).setOnClickListener {
                val activity = context ?: return@setOnClickListener
                // The dialog opens on the current selection; the listener gets both the page and
                // the dialog so it can react to the choice and close it.
                val selectedCourse = this.getSelectedSubOfflineCourse(classList)
                val dialog = OfflineCourseDetailChooseDialog(activity, courseDetails, selectedCourse)
                dialog.setOnOfflineCourseDetailChooseListener(InitCommonViewChooseListener(this, dialog))
                dialog.show()
            }
        }
        //判断微信信息
        if (courseDetails.weixin.isNullOrBlank() || courseDetails.wxImg.isNullOrBlank()) {
            getContentView().findViewById<LinearLayout>(R.id.ll_we_chat_container).visibility = View.GONE
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_we_chat_container).visibility = View.VISIBLE
            getContentView().findViewById<LinearLayout>(R.id.ll_we_chat_container).setOnClickListener {
                val dialog = CustomWeChatAddTipDialog(context, courseDetails.weixin, courseDetails.wxImg)
                dialog.setOnBtnClickListener {
                    this.jumpToWeChat(courseDetails.weixin)
                    dialog.dismiss()
                }
                dialog.show()
            }
        }
    }

    /**
     * Copies the id to the clipboard, shows the copied toast, then launches the app whose package
     * name is given through the package manager's launch intent. Any exception in these steps
     * shows the manual-search toast; because the copied toast comes first, a failed launch shows
     * both.
     */
    private fun jumpToWeChat(weChatCode: String) {
        try {
            (context?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).text = weChatCode
            ToastUtils.showToast("微信号已复制到剪切板")
            val pm = context?.packageManager
            startActivity(pm?.getLaunchIntentForPackage("com.tencent.mm"))
        } catch (e: Exception) {
            ToastUtils.showToast("复制微信号失败，请手动搜索微信号")
        }
    }

    /**
     * Redraws the price, class type, duration, gift course, books and join button for
     * mSelectedSubCourse.
     */
    fun refreshSubCourseInfo() {
        //初始化班级信息
        val subCourse = mSelectedSubCourse ?: return
        // Its response arrives in initActiveInfo, which drops results for a class that is no
        // longer selected.
        getPresenter().getActiveInfo(subCourse.id)
        // Only relationType "2" asks for purchase state, whose answer sets the join button text in
        // changeState; a price formatting to "0.00" is shown as free.
        if (mSelectedSubCourse?.relationType == "2") {
            getPresenter().getisBuyInfo(mSelectedSubCourse!!.id)
            if (NumberUtils.formatPrice(subCourse.price) == "0.00") {
                getContentView().findViewById<TextView>(R.id.tv_price).text = "免费"
            } else {
                getContentView().findViewById<TextView>(R.id.tv_price).text = NumberUtils.formatPrice(subCourse.price)
            }
        } else {
            getContentView().findViewById<TextView>(R.id.tv_price).text = NumberUtils.formatPrice(subCourse.price)
            getContentView().findViewById<SuperTextView>(R.id.tv_join_study).text = "立即报名"
        }
        // The activity banner is hidden here and only shown again by initActiveInfo.
        getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility = View.GONE
        if (subCourse.type == 1) {
            getContentView().findViewById<TextView>(R.id.tv_sub_course).text = "笔试班"
        } else {
            getContentView().findViewById<TextView>(R.id.tv_sub_course).text = "面试班"
        }
        if (subCourse.`when`.isNullOrBlank()) {
            getContentView().findViewById<TextView>(R.id.tv_sub_course_duration).text = "见简章"
        } else {
            getContentView().findViewById<TextView>(R.id.tv_sub_course_duration).text = subCourse.`when`
        }
        getContentView().findViewById<SuperTextView>(R.id.tv_choose_sub_course_type).text = subCourse.names
        // Only the first gift course is named on the row; the full list opens on tap.
        getContentView().findViewById<TextView>(R.id.tv_course).text = if (subCourse.courseList.isNullOrEmpty()) {
            getContentView().findViewById<LinearLayout>(R.id.ll_gift_course).visibility = View.GONE
            "暂无"
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_gift_course).visibility = View.VISIBLE
            subCourse.courseList[0].name
        }
        // The handler checks the list again, so tapping an empty row does nothing.
        getContentView().findViewById<LinearLayout>(R.id.ll_gift_course).setOnClickListener {
            if (subCourse.courseList.isNullOrEmpty()) {
                return@setOnClickListener
            }
            this.start(OfflineCourseDetailGiftCourseDelegate.newInstance(subCourse))
        }
        // Both material fields are split on commas and blank pieces dropped; for example material0
        // "A,,B" with a blank material1 gives [A, B], shown as "A等".
        val bookList = arrayListOf<String>()
        if (!subCourse.material0.isNullOrBlank()) {
            subCourse.material0?.split(",")?.let {
                if (it.isNotEmpty()) {
                    it.forEach { book ->
                        if (book.isNotBlank()) {
                            bookList.add(book)
                        }
                    }
                }
            }
        }
        if (!subCourse.material1.isNullOrBlank()) {
            subCourse.material1?.split(",")?.let {
                if (it.isNotEmpty()) {
                    it.forEach { book ->
                        if (book.isNotBlank()) {
                            bookList.add(book)
                        }
                    }
                }
            }
        }
        getContentView().findViewById<TextView>(R.id.tv_book).text = if (bookList.isEmpty()) {
            getContentView().findViewById<LinearLayout>(R.id.ll_sub_course_book).visibility = View.GONE
            "暂无"
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_sub_course_book).visibility = View.VISIBLE
            "${bookList[0]}等"
        }
        // Stored on the class so the book page opens with the same list that was counted here.
        subCourse.bookList = bookList
        getContentView().findViewById<TextView>(R.id.tv_book).setOnClickListener {
            if (bookList.isEmpty()) {
                return@setOnClickListener
            }
            this.start(OfflineCourseDetailGiftBookDelegate.newInstance(subCourse.bookList))
        }
        // The join button opens the same choose dialog as the class row, but with
        // RefreshSubCourseInfoChooseListener instead of InitCommonViewChooseListener.
        getContentView().findViewById<SuperTextView>(R.id.tv_join_study).setOnClickListener {
            val course = mCourseDetails ?: return@setOnClickListener
            val activity = context ?: return@setOnClickListener
            val classList = course.classInfoList
            val selectedCourse = this.getSelectedSubOfflineCourse(classList)
            val dialog = OfflineCourseDetailChooseDialog(activity, course, selectedCourse)
            dialog.setOnOfflineCourseDetailChooseListener(RefreshSubCourseInfoChooseListener(this, dialog))
            dialog.show()
        }
    }

    /**
     * If any written class (type 1) already has an order, the order dialog is shown and the method
     * returns, so the interview check is skipped; otherwise only the first class is checked, and
     * if it is type 2 its sign positions are requested.
     */
    private fun checkSignInfo(classInfoList: List<OfflineCourseDetailsContentBean>) {
        if (classInfoList.isEmpty()) {
            return
        }
        //满足笔试班观察订单
        classInfoList.filter {
            it.type == 1
        }.forEach {
            if (it.order != null) {
                this.showSignWriteDialog(it)
                return
            }
        }
        //满足面试班，观察职位
        if (classInfoList[0].type == 2) {
            this.getInterviewCourseSignPosition(classInfoList[0])
        }
    }

    /**
     * Picks the first class only once; after that the stored selection is returned whatever list
     * is passed. Callers only reach it after onGetOfflineCourseInfoSuccess has rejected empty
     * class lists.
     */
    private fun getSelectedSubOfflineCourse(classInfoList: MutableList<OfflineCourseDetailsContentBean>): OfflineCourseDetailsContentBean? {
        if (mSelectedSubCourse == null) {
            mSelectedSubCourse = classInfoList.first()
        }
        return mSelectedSubCourse
    }

    private fun getInterviewCourseSignPosition(classInfoListBean: OfflineCourseDetailsContentBean) {
        getPresenter().getOfflineInterviewCourseSignInfo(SpUtils.readUserId(), classInfoListBean.id)
    }

    /**
     * A null or empty position list shows nothing; otherwise a dialog lists the positions.
     */
    fun onGetOfflineInterviewCourseSignInfoSuccess(signInfo: List<OfflineInterviewCourseSignPositionListBean>?) {
        if (signInfo.isNullOrEmpty()) {
            return
        }
        val activity = context ?: return
        val dialog = CustomGoSignInterviewDialog(activity)
        dialog.setPositionData(signInfo)
        dialog.setOnButtonClickListener(SignInterviewButtonListener(dialog, this))
        dialog.show()
    }

    /**
     * The positive button opens the order detail by the order's studentId; any exception while
     * starting it shows a toast pointing to the user's class list.
     */
    private fun showSignWriteDialog(classInfo: OfflineCourseDetailsContentBean) {
        val activity = context ?: return
        val dialog = AlertDialog.Builder(activity)
            .setTitle("提示")
            .setMessage("已报名过该班级，是否去查看订单？")
            .setNegativeButton("取消", null)
            .setPositiveButton(
                "确定"
            ) { _: DialogInterface?, _: Int ->
                try {
                    this.start(
                        OfflineCourseOrderDetailDelegate.newInstance(classInfo.order.studentId)
                    )
                } catch (e: Exception) {
                    ToastUtils.showToast("请到“我的”-“我的班级”查看")
                }
            }
            .create()
        dialog.show()
        // Button colors are set after show() because AlertDialog only returns its buttons once the
        // dialog has been created.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Core.getColor(com.cylavia.login.R.color.RedLite))
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Core.getColor(com.cylavia.login.R.color.TextPlus))

    }

    /**
     * 初始化布局简介
     */
    private fun initIntroduce(courseDetails: OfflineCourseDetailsBean) {
        // With blank content the introduction container keeps its layout visibility; otherwise it
        // is shown and the rich text is loaded into the web view.
        if (courseDetails.classContent.isNullOrBlank()) {
            return
        }
        getContentView().findViewById<LinearLayout>(R.id.ll_introduce_container).visibility = View.VISIBLE
        WebUtils.setWebViewByRichText(
            context, getContentView().findViewById<CustomNoScrollWebView>(
                R.id.wb_introduce
            ),
            courseDetails.classContent
        )
    }

    /**
     * 初始化班级讲师
     */
    private fun initTeacher(courseDetails: OfflineCourseDetailsBean) {
        // Keeps at most four distinct teachers. A teacher is skipped when a kept one shares its id
        // or name, and kept names have already been cut to four characters. Every unskipped
        // teacher has its image URL formatted and its name fixed, even past the fourth, but only
        // the first four are added. For example "ABCDEF" becomes "ABCD", and a blank name gets the
        // default label.
        val usedTeacherList = mutableListOf<CourseTeacherListBean>()
        if (!courseDetails.newTeacherList.isNullOrEmpty()) {
            courseDetails.newTeacherList.forEach { teacher ->
                var isUsed = false
                usedTeacherList.forEach {
                    if (it.id == teacher.id || it.name == teacher.name) {
                        isUsed = true
                    }
                }
                if (!isUsed) {
                    teacher.picPath = ImageUtils.formatImageUrl(teacher.picPath)
                    teacher.name = when {
                        teacher.name.isNullOrBlank() -> "启明名师"
                        teacher.name.length > 4 -> teacher.name.substring(0, 4)
                        else -> teacher.name
                    }
                    if (usedTeacherList.size < 4) {
                        usedTeacherList.add(teacher)
                    }
                }
            }
        }
        // With no teachers the list is hidden and the three-tab layout is used.
        if (usedTeacherList.isEmpty()) {
            getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher).visibility = View.GONE
            this.initTabDongTai(false)
            return
        }
        this.initTabDongTai(true)
        getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher).visibility = View.VISIBLE
        mTeacherAdapter.setNewData(usedTeacherList)
        // Item taps open the teacher detail, with a default name when it is null.
        mTeacherAdapter.mOnOfflineCourseItemClickListener = (object :
            OfflineCourseTeacherAdapter.OnOfflineCourseItemClickListener {
            override fun onOfflineCourseItemClick(data: CourseTeacherListBean) {
                val name = data.name ?: "启明名师"
                this@OfflineCourseDetailDelegate.start(CourseTeacherDetailDelegate.newInstance(data.id, name))
            }

            override fun onOfflineCourseItemOpenOrCloseChange(isOpen: Boolean) {
                // A new layout listener is added on each expand or collapse, so the page is told
                // about the list's next layout pass.
                getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher).viewTreeObserver.addOnGlobalLayoutListener(
                    TeacherGlobalLayoutListener(this@OfflineCourseDetailDelegate)
                )
            }
        })
        getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_teacher).adapter = mTeacherAdapter
    }

    /**
     * Switches between the four-tab and three-tab layouts, showing the matching masks in both the
     * inline and the pinned tab areas. In the three-tab case INDEX_TEACHER keeps its value, and no
     * three-tab branch reads it.
     */
    private fun initTabDongTai(isHasTeacher: Boolean) {
        if (isHasTeacher) {
            INDEX_TITLES = arrayOf("简介", "讲师", "咨询", "评价")
            getContentView().findViewById<LinearLayout>(R.id.view_tab_mask_44).visibility = View.VISIBLE
            getContentView().findViewById<LinearLayout>(R.id.view_tab_mask_33).visibility = View.GONE
            getContentView().findViewById<LinearLayout>(R.id.view_tab_top_mask_44).visibility = View.VISIBLE
            getContentView().findViewById<LinearLayout>(R.id.view_tab_top_mask_33).visibility = View.GONE
            INDEX_INTRODUCE = 0
            INDEX_TEACHER = 1
            INDEX_ZIXUN = 2
            INDEX_COMMENT = 3
        } else {
            INDEX_TITLES = arrayOf("简介", "咨询", "评价")
            getContentView().findViewById<LinearLayout>(R.id.view_tab_mask_44).visibility = View.GONE
            getContentView().findViewById<LinearLayout>(R.id.view_tab_mask_33).visibility = View.VISIBLE
            getContentView().findViewById<LinearLayout>(R.id.view_tab_top_mask_44).visibility = View.GONE
            getContentView().findViewById<LinearLayout>(R.id.view_tab_top_mask_33).visibility = View.VISIBLE
            INDEX_INTRODUCE = 0
            INDEX_ZIXUN = 1
            INDEX_COMMENT = 2
        }
        // Offsets are measured before the tabs are wired, and again whenever a tab is tapped.
        this.refreshScrollViewTargetHeight()
        //刷新tab显示布局
        this.initTabTitles(getContentView().findViewById(R.id.fl_course_detail_page_container))
        // initTabTitles appends tabs, so each container is filled once per loaded package.
        this.initTabTitles(getContentView().findViewById(R.id.fl_course_detail_page_top_container))
        getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).setScrollListener(object :
            CustomScrollStateCheckScrollView.OnScrollListener {
            override fun onScrollChanged(
                scrollView: ScrollView,
                horizontalValue: Int,
                verticalValue: Int,
                oldHorizontalValue: Int,
                oldVerticalValue: Int,
                scrollState: Int
            ) {
                // The pinned top tab bar appears once the inline tab bar's screen y reaches the
                // title bar's height; for example with a 120 px title and the inline tabs at y
                // 100, the top copy is shown.
                val location = IntArray(2)
                getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page).getLocationOnScreen(location)
                if (location[1] <= getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title).height) {
                    getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page_top).visibility = View.VISIBLE
                } else {
                    getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page_top).visibility =
                        View.INVISIBLE
                }
                // Maps the scroll position to a section; for example with teacher 800, consult
                // 1400 and comment 2000, a scroll of 1500 selects INDEX_ZIXUN, and anything from
                // 2000 up selects the comment tab.
                if (INDEX_TITLES.size == 4) {
                    if (verticalValue in 0 until mTeacherTopHeight) {
                        setTabCheck(INDEX_INTRODUCE)
                    } else if (verticalValue in mTeacherTopHeight until mZixunTopHeight) {
                        setTabCheck(INDEX_TEACHER)
                    } else if (verticalValue in mZixunTopHeight until mCommentTopHeight) {
                        setTabCheck(INDEX_ZIXUN)
                    } else {
                        setTabCheck(INDEX_COMMENT)
                    }
                } else if (INDEX_TITLES.size == 3) {
                    if (verticalValue in 0 until mZixunTopHeight) {
                        setTabCheck(INDEX_INTRODUCE)
                    } else if (verticalValue in mZixunTopHeight until mCommentTopHeight) {
                        setTabCheck(INDEX_ZIXUN)
                    } else {
                        setTabCheck(INDEX_COMMENT)
                    }
                }
            }

            // Offsets are remeasured when the scroll state changes away from 0, so any height
            // change since the last measurement is picked up.
            override fun onStateChanged(currentState: Int, oldState: Int) {
                if (oldState == 0) {
                    refreshScrollViewTargetHeight()
                }
            }
        })
    }

    private fun getComments() {
        getPresenter().getOfflineCourseComments(mCourseId, mCourseType, mCommentCurrentPage)
    }

    /**
     * Fills every TabLayout child with one fixed-mode tab per title. Any other ViewGroup child
     * whose child count equals the title count gets a click handler per index that remeasures the
     * offsets and smooth-scrolls to that section.
     */
    private fun initTabTitles(tabContainer: ViewGroup) {
        for (i in 0 until tabContainer.childCount) {
            val child = tabContainer.getChildAt(i)
            if (child is TabLayout) {
                child.tabMode = TabLayout.MODE_FIXED
                INDEX_TITLES.forEach {
                    val tab = child.newTab()
                    tab.text = it
                    child.addTab(tab)
                }
                continue
            }
            if (child is ViewGroup) {
                if (INDEX_TITLES.size == 4) {
                    if (child.childCount == 4 && INDEX_TITLES.size == 4) {
                        child.getChildAt(INDEX_INTRODUCE).setOnClickListener {
                            // Remeasuring first keeps the target right when a section, such as the
                            // web introduction or the teacher list, has changed height.
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(
                                0,
                                mIntroduceTopHeight
                            )
                        }
                        child.getChildAt(INDEX_TEACHER).setOnClickListener {
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(
                                0,
                                mTeacherTopHeight
                            )
                        }
                        child.getChildAt(INDEX_ZIXUN).setOnClickListener {
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(
                                0,
                                mZixunTopHeight
                            )
                        }
                        child.getChildAt(INDEX_COMMENT).setOnClickListener {
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(
                                0,
                                mCommentTopHeight
                            )
                        }
                    }
                } else {
                    if (child.childCount == 3 && INDEX_TITLES.size == 3) {
                        child.getChildAt(INDEX_INTRODUCE).setOnClickListener {
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(
                                0,
                                mIntroduceTopHeight
                            )
                        }
                        child.getChildAt(INDEX_ZIXUN).setOnClickListener {
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(
                                0,
                                mZixunTopHeight
                            )
                        }
                        child.getChildAt(INDEX_COMMENT).setOnClickListener {
                            refreshScrollViewTargetHeight()
                            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).smoothScrollTo(
                                0,
                                mCommentTopHeight
                            )
                        }
                    }
                }
                continue
            }
        }
    }

    /**
     * Selects the same tab in both bars and records it; a repeated index returns early, so scroll
     * events do not reselect the same tab.
     */
    private fun setTabCheck(index: Int) {
        if (mCheckedIndex == index) {
            return
        }
        getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page).getTabAt(index)?.select()
        getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page_top).getTabAt(index)?.select()
        mCheckedIndex = index
    }

    /**
     * 获取列表评论
     */
    fun onGetOfflineCourseCommentSuccess(commentsInfo: CourseCommentBean) {
        // The comment area's minimum height is the content height minus the title bar, tab bar,
        // join bar and one small dimension, rounded by adding 0.5; for example 2000 - 120 - 100 -
        // 150 - 1 + 0.5 gives 1629. A short comment list can then still be scrolled up to the top
        // of its section.
        getContentView().findViewById<LinearLayout>(R.id.ll_comment_container_content).minimumHeight = (
                (getContentView().height
                        - getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title).height * 1f
                        - getContentView().findViewById<TabLayout>(R.id.tl_course_detail_page).height
                        - getContentView().findViewById<LinearLayout>(R.id.ll_join_container).height
                        - Core.getDimen(R.dimen.x1) + 0.5f).toInt()
                )
        getContentView().findViewById<TextView>(R.id.tv_comment_count).text =
            "评论详情（" + commentsInfo.page.totalResultSize + "人评价）"
        // An empty page 1 clears the list; an empty later page leaves it unchanged.
        if (commentsInfo.courseAssessList.isNullOrEmpty()) {
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.data.clear()
                mCommentAdapter.notifyDataSetChanged()
            }
        } else {
            if (mCommentCurrentPage == 1) {
                mCommentAdapter.setNewData(commentsInfo.courseAssessList)
                // The adapter is attached once, on the first page 1 that has comments.
                if (getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter == null) {
                    getContentView().findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter =
                        mCommentAdapter
                }
            } else {
                mCommentAdapter.addData(commentsInfo.courseAssessList)
            }
        }
        // The first comment response reveals the scroll view, and the offsets are remeasured 300
        // ms later so the layout has had time to run.
        if (getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).visibility != View.VISIBLE) {
            getContentView().findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).visibility = View.VISIBLE
            ThreadUtils.runOnUIThreadDelay({
                this.refreshScrollViewTargetHeight()
            }, 300)
        }
    }

    /**
     * 刷新滚动距离
     */
    fun refreshScrollViewTargetHeight() {
        // The introduction starts at status bar height minus title height plus the top block and
        // inline tab area; each later offset adds the sections above it. For example status 60,
        // title 120, top 900 and tabs 100 give 940; an introduction of 600 puts teachers at 1540,
        // teachers of 500 put consulting at 2040, and consulting of 300 puts comments at 2340.
        mIntroduceTopHeight = DimenUtils.getStatusBarHeight() - getContentView().findViewById<CustomPageTitleLayout>(R.id.tl_title).height +
                getContentView().findViewById<LinearLayout>(R.id.ll_top_container).height +
                getContentView().findViewById<FrameLayout>(R.id.fl_course_detail_page_container).height
        mTeacherTopHeight = mIntroduceTopHeight +
                getContentView().findViewById<LinearLayout>(R.id.ll_introduce_container).height
        mZixunTopHeight = mIntroduceTopHeight +
                getContentView().findViewById<LinearLayout>(R.id.ll_introduce_container).height +
                getContentView().findViewById<LinearLayout>(R.id.ll_teacher_container).height
        mCommentTopHeight = mIntroduceTopHeight +
                getContentView().findViewById<LinearLayout>(R.id.ll_introduce_container).height +
                getContentView().findViewById<LinearLayout>(R.id.ll_teacher_container).height +
                getContentView().findViewById<LinearLayout>(R.id.ll_zixun_container).height
    }

    /**
     * Only shows the message; the page stays open with whatever it already shows.
     */
    fun onGetOfflineCourseInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onGetOfflineInterviewCourseSignInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onGetOfflineCourseCommentFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Results for a class that is no longer selected are ignored. Bargain offers take precedence
     * over group offers, only the first entry of a list is used, and the banner only shows when
     * that entry ends more than one second from now. A tap opens the mini program with the entry's
     * id and shopType, passing 1 on the bargain branch and 2 on the group branch.
     */
    fun initActiveInfo(activeBean: ActiveBean, subCourseId: Int) {
        if (mSelectedSubCourse?.id != subCourseId) return
        if (activeBean.bargainList != null && activeBean.bargainList.size > 0) {
            val bargainListBean = activeBean.bargainList[0]
            val nowTime = Date().time
            val endTime = NumberUtils.getLongTime(bargainListBean.endDate)
            if (endTime - nowTime > 1000) {
                val moneyFor = NumberUtils.formatPrice(bargainListBean.bargainingTarget, false)
                getContentView().findViewById<SuperTextView>(R.id.tv_active_name)
                    .setText("砍价仅需 $moneyFor 元")
                getContentView().findViewById<TextView>(R.id.tv_active_go)
                    .setText("去砍价")
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container)
                    .setOnClickListener {
                        CommonUtils.jumpToMiniProgramActivity(context, bargainListBean.id, bargainListBean.shopType, 1)
                    }
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility = View.VISIBLE
            } else {
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility = View.GONE
            }
        } else if (activeBean.collageList != null && activeBean.collageList.size > 0) {
            val collageListBean = activeBean.collageList[0]
            val nowTime = Date().time
            val endTime = NumberUtils.getLongTime(collageListBean.endDate)
            if (endTime - nowTime > 1000) {
                val moneyFor = NumberUtils.formatPrice(collageListBean.collageTarget, false)
                getContentView().findViewById<SuperTextView>(R.id.tv_active_name)
                    .setText("拼团仅需 $moneyFor 元")
                getContentView().findViewById<TextView>(R.id.tv_active_go)
                    .setText("去拼团")
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container)
                    .setOnClickListener {
                        CommonUtils.jumpToMiniProgramActivity(context, collageListBean.id, collageListBean.shopType, 2)
                    }
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility = View.VISIBLE
            } else {
                getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility = View.GONE
            }
        } else {
            getContentView().findViewById<LinearLayout>(R.id.ll_activity_info_container).visibility = View.GONE
        }
    }
    /**
     * Sets the join button to bought or sign up from the purchase response; it does not change the
     * button's click handler.
     */
    fun changeState(entity: CourseIsBuyBean) {
        isBuy = entity.courseInfo.isok
        if (isBuy) {
            getContentView().findViewById<SuperTextView>(R.id.tv_join_study).text = "已购买"
        } else {
            getContentView().findViewById<SuperTextView>(R.id.tv_join_study).text = "立即报名"
        }

    }
}
