/*
 * Shows one announcement and lets the user like it, comment on it, reply to comments and share or
 * forward it. initView reads the announcement id and wires the click, scroll and comment-adapter
 * listeners. initData asks the presenter for the first page. The presenter answers through the
 * on…Success and on…Fail methods. onGetDataSuccess fills the page and starts the class and course
 * requests, whose callbacks attach their own adapters. pageId, mCurrentPage,
 * mTotalDiscussCommentPage, mTitleContent, mFavDiscuss and noticeCommentAdapter are shared between
 * the listeners and these callbacks.
 */
package com.cylavia.discuss.ui.notice

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.address.HtmlUrl
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomNoScrollWebView
import com.cylavia.core.ui.CustomScrollStateCheckScrollView
import com.cylavia.core.ui.webview.EasyWebActivity
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.web.WebUtils
import com.cylavia.course.model.OfflineCourseListContentBean
import com.cylavia.course.ui.course_root.adapter.OfflineCourseAdapter
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate
import com.cylavia.course.ui.offline_course_package_detail.OfflineCoursePackageDetailDelegate
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate
import com.cylavia.course.ui.online_course_detail.OnlineCoursePackageDetailDelegate
import com.cylavia.discuss.R
import com.cylavia.discuss.model.AnnouncementBean
import com.cylavia.discuss.model.TeaRecruitAnnouncementCommentBean
import com.cylavia.discuss.ui.notice.bean.OnlineCourseListContentBean
import com.cylavia.login.wechat.WxUtil
import com.cylavia.teacher.notice.AnnouFileAdapter
import com.cylavia.teacher.notice.adapter.NoticeCommentAdapter
import com.cylavia.teacher.notice.adapter.NoticeCourseAdapter
import me.yokeyword.fragmentation.ISupportFragment
import pl.droidsonroids.gif.GifImageView

/**
 * 名称：公告详情
 * 功能：公告详情的所有展示
 */
class NoticeDetailDelegate : MVPBaseDelegate<NoticeDetailDelegatePresenter>() {

    override fun setContentView(): Any {
        return R.layout.notice_detail
    }

    /**
     * Obtained once, when the delegate is constructed, using the application context rather than
     * the fragment's context.
     */
    val mUMShareApi: UMShareAPI = UMShareAPI.get(Core.getApplicationContext())

    /**
     * Built by initUmengShare on each successful load, so it stays null until the first detail
     * response arrives.
     */
    var mUMShareListener: UMShareListener? = null
    var mUMShareWeb: UMWeb? = null
    private var mFkTeaRecruitAnnouncement = 0
    /**
     * Whether the current user has liked the announcement itself. It is set from the server on
     * each load and flipped locally after a successful announcement-level like.
     */
    private var mFavDiscuss = false
    /**
     * Zero until the first load; while it is zero the reach-bottom listener never requests another
     * page.
     */
    private var mTotalDiscussCommentPage = 0
    /**
     * 当前评论页码
     */
    private var mCurrentPage = 1
    /**
     * 面板标题
     */
    private var mTitleContent = ""
    //当前公告详情ID
    var pageId: Int = 0

    companion object {
        const val KEY_PACKAGE_ID = "KEY_PACKAGE_ID"
        private const val REQUEST_FOR_COMMENT_ADD = 1000

        /**
         * The id goes into the arguments bundle so that initView can read it back. A delegate
         * created without this factory fails at the arguments!! dereference.
         */
        fun newInstance(packageId: Int): NoticeDetailDelegate {
            val delegate = NoticeDetailDelegate()
            val bundle = Bundle()
            // 此处取的是公告的ID
            bundle.putInt(KEY_PACKAGE_ID, packageId)
            delegate.arguments = bundle
            return delegate
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        //获取公告详情的公告id
        pageId = arguments!!.getInt(KEY_PACKAGE_ID)
        //设置状态栏空间高度
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height =
            DimenUtils.getStatusBarHeight()
        //返回按钮的点击监听
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        // 领取小程序
        contentView.findViewById<GifImageView>(R.id.lingqu).apply {
            setOnClickListener {
                // The mini-program path carries pageId as its id query value. context!! throws if
                // the click arrives after the delegate is detached.
                WxUtil.goToMiNiAPP(
                    this@NoticeDetailDelegate.context!!,
                    "pages/showQrCodeTeacherAnnouncement/showQrCodeTeacherAnnouncement?id=$pageId"
                )
            }
        }
        //跳转到公众号详情信息页面
        contentView.findViewById<ImageView>(R.id.notice_detail_wechat_code)
            .setOnClickListener {
                // EasyWebActivity reads the page to load and the toolbar text from the "url" and
                // "title" extras.
                val intent = Intent(context, EasyWebActivity::class.java)
                intent.putExtra("url", "https://subscribe.example/p/notice")
                intent.putExtra("title", "订阅公告")
                startActivity(intent)
            }
        //点赞功能
        contentView.findViewById<ImageView>(R.id.iv_fav_discuss).setOnClickListener {
            // No comment id or position is passed here. In onChangeDiscussCommentFavSuccess, only
            // the negative-position branch toggles the announcement heart.
            presenter.changeDiscussCommentFav(pageId, SpUtils.readUserId())
        }
        //添加评论功能
        contentView.findViewById<SuperTextView>(R.id.tv_add_comment).setOnClickListener {
            // Opens a new top-level comment as the current user. The result is handled in
            // onFragmentResult under REQUEST_FOR_COMMENT_ADD.
            startForResult(
                NoticeDetailAddCommentDelegate.newInstance(pageId, SpUtils.readUserId()),
                REQUEST_FOR_COMMENT_ADD
            )
        }
        //公告滑动的监听
        contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
            .setReachBottomListener(object : CustomScrollStateCheckScrollView.ReachBottomListener {
                override fun onReachBottom(scrollView: ScrollView) {
                    //评论分页 
                    if (mTotalDiscussCommentPage != 0 && mCurrentPage < mTotalDiscussCommentPage) {
                        // The page number is advanced before the request. onGetDataSuccess then
                        // appends rather than replaces, because mCurrentPage is no longer 1. With
                        // 3 total pages, reaching the bottom loads page 2, then page 3, and then
                        // stops.
                        mCurrentPage++
                        presenter.getNoticeDetail(pageId, mCurrentPage)
                    }
                }
            })
        //分享功能的点击事件
        contentView.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            // The share icon and the forward button below open the same dialog.
            showClaimcheckDialog()
        }
        //转发分享的点击事件
        contentView.findViewById<FrameLayout>(R.id.fl_add_share).setOnClickListener {
            showClaimcheckDialog()
        }
        val linearLayoutManager = LinearLayoutManager(context)
        linearLayoutManager.orientation = RecyclerView.VERTICAL
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_pinglun)
            .layoutManager = linearLayoutManager
        // The adapter is created once here. onGetDataSuccess only reattaches it if the list has
        // lost its adapter.
        noticeCommentAdapter = NoticeCommentAdapter()
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_pinglun)
            .adapter = noticeCommentAdapter

        noticeCommentAdapter?.setOnDiscussDetailCommentItemClickListener(object :
            NoticeCommentAdapter.OnDiscussDetailCommentItemClickListener {
            // A reply targets the commenter's user id and the comment's id, whereas the bottom add
            // button passes only the current user.
            override fun onCommentClick(data: TeaRecruitAnnouncementCommentBean, position: Int) {
                //    teacherAnnouncementId:公告id   | toUserId:目标用户id | toAnnouncementCommentId:目标公告评论id
                startForResult(
                    NoticeDetailAddCommentDelegate.newInstance(
                        pageId,
                        data.announcementCommentUserId,
                        data.id
                    ), REQUEST_FOR_COMMENT_ADD
                )
            }

            override fun onFavClick(data: TeaRecruitAnnouncementCommentBean, position: Int) {
                presenter.changeDiscussCommentFav(pageId, SpUtils.readUserId(), data.id, position)
            }

            override fun onDelClick(data: TeaRecruitAnnouncementCommentBean, position: Int) {

                // The confirmation dialog needs a live context, so a click after detach does
                // nothing.
                if (context == null) {
                    return
                }
                val alertDialog: android.app.AlertDialog = android.app.AlertDialog.Builder(context)
                    .setTitle("提示")
                    .setMessage("确认删除该条评论？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { d, w ->
                        presenter.delDiscussComment(data.id, position)
                    }
                    .create()
                alertDialog.show()
                // AlertDialog buttons exist only after show(), so the colours must be set after
                // that call, not on the builder.
                alertDialog.getButton(android.app.AlertDialog.BUTTON_POSITIVE)
                    .setTextColor(Core.getColor(R.color.RedLite))
                alertDialog.getButton(android.app.AlertDialog.BUTTON_NEGATIVE)
                    .setTextColor(Core.getColor(R.color.TextPlus))

            }

        })

    }

    override fun setPresenter(): NoticeDetailDelegatePresenter {
        return NoticeDetailDelegatePresenter(this)
    }

    /**
     * 获取公告详情的数据
     */
    override fun initData(presenter: NoticeDetailDelegatePresenter) {
        // Relies on initView having already set pageId from the arguments. mCurrentPage is still 1
        // here, so the first response replaces the comment list.
        presenter.getNoticeDetail(pageId, mCurrentPage)
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // Reloads only when the add-comment page returned OK and its bundle holds a comment under
        // KEY_COMMENT_RESULT. A missing or null bean returns early.
        if (requestCode == REQUEST_FOR_COMMENT_ADD && resultCode == ISupportFragment.RESULT_OK && data != null) {
            data.getSerializable("KEY_COMMENT_RESULT") as TeaRecruitAnnouncementCommentBean? ?: return
            // Resetting to page 1 makes onGetDataSuccess replace the list, so the new comment
            // shows in a fresh first page instead of being appended after older pages.
            mCurrentPage = 1
            presenter.getNoticeDetail(pageId, 1)
        }
    }

    private fun showClaimcheckDialog() {
        // The link is the fixed head with the numeric id appended; for pageId 42 it ends in "42".
        // initUmengShare builds the same URL.
        val shareUrl = HtmlUrl.NOTICE_SHARE_HEAD + pageId
        // mTitleContent is passed twice, and is blank if the detail has not loaded yet. The
        // ShareOkListener does nothing.
        val dialog = NoticeShareDialog(
            context!!, pageId, 1,
            mTitleContent, mTitleContent, shareUrl, object : NoticeShareDialog.ShareOkListener {
                override fun ok() {

                }
            }
        )
        dialog.setOnPicSelectClickListener(object : NoticeShareDialog.OnPicSelectClickListener {
            override fun onAddShareClick(content: String) {


                // Forwarded text is checked in order: empty text shows a toast, then text
                // containing emoji shows a toast, and neither check sends a request.
                if (TextUtils.isEmpty(content)) {
                    ToastUtils.showToast("请输入内容")
                    return
                }
                if (StringUtils.CheckContainsEmoji(content)) {
                    ToastUtils.showToast("输入内容非法（包含表情符号等）")
                    return
                }
                // Both requests are sent back to back. The share record does not wait for
                // addDiscuss to succeed.
                presenter.addDiscuss(1, content, pageId, SpUtils.readUserId())
                presenter.addDiscussShareRecord(pageId)
            }

        })
        dialog.show()
    }

    private fun initUmengShare() {
        // An empty title falls back to the app name.
        if (TextUtils.isEmpty(mTitleContent)) {
            mTitleContent = context?.resources?.getString(R.string.app_name).toString()
        }
        if (TextUtils.isEmpty(mTitleContent)) {
            mTitleContent = context?.resources?.getString(R.string.app_name).toString()
        }
        // Carriage returns and line feeds are stripped so the share title is one line. For
        // example, "A\r\nB" becomes "AB".
        mTitleContent = mTitleContent.replace("\r", "").replace("\n", "")
                .replace("\r", "").replace("\n", "")
        mUMShareListener = object : UMShareListener {
            override fun onResult(p0: SHARE_MEDIA?) {
                ToastUtils.showToast("分享成功")
            }

            override fun onCancel(p0: SHARE_MEDIA?) {
                ToastUtils.showToast("取消分享")
            }

            override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
                ToastUtils.showToast("网络错误")
            }

            override fun onStart(p0: SHARE_MEDIA?) {
            }

        }
        // Title and description are both the cleaned title. The thumbnail is a bundled logo, not
        // an image from the announcement.
        mUMShareWeb = UMWeb(HtmlUrl.NOTICE_SHARE_HEAD + pageId)
        mUMShareWeb?.title = mTitleContent
        mUMShareWeb?.setThumb(UMImage(context, R.mipmap.teacher_logo))
        mUMShareWeb?.description = mTitleContent
    }

    /**
     * Runs for every page of comments, not only the first. The header, web content, attachments
     * and class and course requests are therefore redone on each reach-bottom load.
     */
    fun onGetDataSuccess(
        detailBean: AnnouncementBean, totalCommentPageCount: Int,
        totalCommentCount: Int
    ) {

        // Type 1 with both city and district gets the bracket prefix; for example, city "A",
        // district "B" and name "N" give "【AB】N". Type 1 without both gets the bare name, and any
        // other type gets the name after a leading space.
        if (detailBean.announcementType == 1) {
            if (!TextUtils.isEmpty(detailBean.cityName)
                && !TextUtils.isEmpty(detailBean.districtName)
            ) {
                contentView.findViewById<TextView>(R.id.notice_detail_title).setText(
                    "【" + detailBean.cityName + detailBean.districtName + "】" + detailBean.announcementName
                )
            } else {
                contentView.findViewById<TextView>(R.id.notice_detail_title)
                    .setText(detailBean.announcementName)
            }
        } else {
            contentView.findViewById<TextView>(R.id.notice_detail_title)
                .setText(" " + detailBean.announcementName)
        }
        // The add time and view count share one line, separated by spaces.
        contentView.findViewById<TextView>(R.id.notice_detail_time_num).setText(
            detailBean.announcementAddTime + "     当前浏览: " + detailBean.announcementLookAmount
        )
        // The share title uses the bracketed city and district form whenever both names are
        // present, whatever the announcement type.
        mTitleContent = ((if (!TextUtils.isEmpty(detailBean.cityName)
                    && !TextUtils.isEmpty(detailBean.districtName)
                ) "【" + detailBean.cityName + detailBean.districtName + "】" else "") +
                detailBean.announcementName)
        /**
         * 公告内容是富文本的数据。
         */
        if (detailBean.announcementContent != null && !detailBean.announcementContent.isBlank()) {
            // The web view is made visible only for non-blank rich text. Otherwise it keeps its
            // visibility from the layout.
            contentView.findViewById<CustomNoScrollWebView>(R.id.wb_introduce).visibility =
                View.VISIBLE
            WebUtils.setWebViewByRichText1(
                context,
                contentView.findViewById(R.id.wb_introduce),
                detailBean.announcementContent
            )
        }
        // This count is the value the reach-bottom listener compares mCurrentPage against.
        mTotalDiscussCommentPage = totalCommentPageCount
        // Only 1 counts as liked; any other value shows the unliked icon.
        mFavDiscuss = detailBean.ifLikeByQA == 1
        refreshFavState()
        initUmengShare()
        // The avatar beside the comment box is the signed-in user's stored head image, not the
        // author's.
        ImageUtils.loadHeadImage(
            context,
            SpUtils.readString(SpType.USER_HEAD),
            contentView.findViewById<CustomCircleImageView>(R.id.iv_head)
        )
        //获取公告的附件
        if (!TextUtils.isEmpty(detailBean.announcementFilesUrl)) {
            //附件地址以逗号分隔
            val announceFillUrls = detailBean.announcementFilesUrl.split(",")
            // Attachment paths arrive as one comma-separated string. For example, "a.pdf,b.doc"
            // gives two rows, and each tap opens the fixed host plus that path through a browsable
            // ACTION_VIEW intent.
            var linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_fujian).layoutManager =
                linearLayoutManager
            var annouFileAdapter =
                AnnouFileAdapter(announceFillUrls as MutableList<String>)
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_fujian).adapter =
                annouFileAdapter

            annouFileAdapter?.setOnItemClickListener { _, view, position ->
                var url =
                    "https://static.example/" + annouFileAdapter?.getItem(position)

                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                val content_url = Uri.parse(url)
                intent.setData(content_url)
                startActivity(intent)
            }
        } else {
            // Without attachments the list is hidden.
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_fujian).visibility =
                View.GONE
        }
        //根据关联的班级ID获取班级
        if (!TextUtils.isEmpty(detailBean.fkAnnouncementClassIds)) {
            // Only the list and its layout manager are prepared here. The adapter is attached
            // later in onGetClassSuccess, or the list is hidden in onGetClassFail.
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_class).visibility =
                View.VISIBLE

            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_class).layoutManager =
                linearLayoutManager
            presenter.getClass(detailBean.fkAnnouncementClassIds)
        }
        //根据关联的课程ID获取网课
        if (!TextUtils.isEmpty(detailBean.fkAnnouncementCourseIds)) {
            // The same pattern applies to courses: visibility and layout are set here, and
            // onGetCourseSuccess or onGetCourseFail finishes the list.
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_wangke).visibility =
                View.VISIBLE

            val linearLayoutManager = LinearLayoutManager(context)
            linearLayoutManager.orientation = RecyclerView.VERTICAL
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_wangke).layoutManager =
                linearLayoutManager
            presenter.getCourse(detailBean.fkAnnouncementCourseIds)
        }
        //面板获取公告的评论内容
        if (detailBean.teaRecruitAnnouncementComment != null) {
            // A non-null comment list shows the list and the total; a null list hides it and shows
            // the empty text with a total of zero.
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_pinglun).visibility =
                View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_empty_comment).visibility = View.GONE
            val listDatas = detailBean.teaRecruitAnnouncementComment

            contentView.findViewById<TextView>(R.id.tv_total_comment)
                .setText("总共${totalCommentCount}条评论")
            //评论列表内容的展示
            if (mCurrentPage == 1) {
                // On page 1 the adapter contents are replaced. On later pages only a non-empty
                // list is appended, so an empty later page changes nothing.
                if (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_pinglun).adapter == null) {
                    contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_pinglun).adapter =
                        noticeCommentAdapter
                }
                noticeCommentAdapter?.setNewInstance(listDatas as MutableList<TeaRecruitAnnouncementCommentBean>)
            } else {
                //添加数据
                if (listDatas != null && !listDatas.isEmpty()) {
                    noticeCommentAdapter?.addData(listDatas)
                }
            }
        } else {
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_pinglun).visibility =
                View.GONE
            contentView.findViewById<TextView>(R.id.tv_empty_comment).visibility = View.VISIBLE
            contentView.findViewById<TextView>(R.id.tv_total_comment)
                .setText("总共0条评论")
        }

    }

    fun onGetDataFail(refresh: String) {

        ToastUtils.showToast(refresh)
    }

    /**
     * Rows whose sellType is "PACKAGE" open the package detail page; every other value opens the
     * single-course page.
     */
    fun onGetCourseSuccess(courseMergeList: List<OnlineCourseListContentBean>) {
        val adapter = NoticeCourseAdapter(false)
        adapter.setNewData(courseMergeList.toMutableList())
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_wangke).adapter =
            adapter
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val bean = baseAdapter.getItem(position) as OnlineCourseListContentBean
            if (TextUtils.equals("PACKAGE", bean.sellType)) {
                start(OnlineCoursePackageDetailDelegate.newInstance(bean.courseId))
            } else {
                start(OnlineCourseDetailDelegate.newInstance(bean.courseId))
            }
        }
    }

    /**
     * Type 3 opens the package page, which needs the name, so name!! throws if it is null. Every
     * other type opens the single class page.
     */
    fun onGetClassSuccess(classPackagePageList: List<OfflineCourseListContentBean>) {
        val adapter = OfflineCourseAdapter(false)
        adapter.setList(classPackagePageList)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_class).adapter =
            adapter
        adapter.setOnItemClickListener { baseAdapter, _, position ->
            val bean = baseAdapter.getItem(position) as OfflineCourseListContentBean
            if (bean.type == 3) {
                start(
                    OfflineCoursePackageDetailDelegate.newInstance(
                        bean.id, bean.name!!
                    )
                )
            } else {
                start(
                    OfflineCourseDetailDelegate.newInstance(
                        bean.id
                    )
                )
            }
        }
    }

    /**
     * A failed course request hides the list that onGetDataSuccess made visible.
     */
    fun onGetCourseFail() {
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_wangke).visibility =
            View.GONE
    }

    /**
     * The class list is hidden in the same way when its request fails.
     */
    fun onGetClassFail() {
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_class).visibility =
            View.GONE
    }

    /**
     * A position of zero or above means a comment like. Its flag and count are flipped locally
     * with no reload: liked 0 with count 5 becomes 1 with 6, and liked 1 with count 6 becomes 0
     * with 5. A negative position flips the announcement heart.
     */
    fun onChangeDiscussCommentFavSuccess(message: String?, position: Int) {

        ToastUtils.showToast(message)

        if (position >= 0) {
            //是否已经点赞
            val data: TeaRecruitAnnouncementCommentBean?
            data = noticeCommentAdapter?.getItem(position)
            if (data != null) {
                if (data.ifLikeByQA == 0) {
                    data.ifLikeByQA = (1)
                    data.announcementCommentLikeAmount = data.announcementCommentLikeAmount + 1
                } else {
                    data.ifLikeByQA = (0)
                    data.announcementCommentLikeAmount = data.announcementCommentLikeAmount - 1
                }
            }
            noticeCommentAdapter?.notifyItemChanged(position)
        } else {
            mFavDiscuss = !mFavDiscuss
            refreshFavState()
        }
    }

    /**
     * This is the only place the heart icon is drawn, so mFavDiscuss must be updated before
     * calling it.
     */
    private fun refreshFavState() {
        if (mFavDiscuss) {
            contentView.findViewById<ImageView>(R.id.iv_fav_discuss)
                .setImageResource(R.mipmap.discuss_fav_checked)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_fav_discuss)
                .setImageResource(R.mipmap.discuss_fav_unchecked)
        }
    }

    fun onChangeDiscussCommentFavFail(netError: String) {
        ToastUtils.showToast(netError)
    }

    /**
     * Null until initView runs. The presenter callbacks use safe calls on it.
     */
    private var noticeCommentAdapter: NoticeCommentAdapter? = null

    /**
     * The row is marked with status 1 instead of being removed, so the positions other pending
     * callbacks hold still point at the same items.
     */
    fun onDiscussCommentDelSuccess(index: Int) {

        ToastUtils.showToast("评论删除成功")
        val data: TeaRecruitAnnouncementCommentBean? =
            noticeCommentAdapter?.getItem(index)
        if (data != null) {
            data.announcementCommentStatus = 1
        }
        noticeCommentAdapter?.notifyItemChanged(index)
    }

    fun onDiscussCommentDelFail(msg: String) {

        ToastUtils.showToast(msg)
    }

    /**
     * A successful forward only shows a toast and does not reload the detail or the comments.
     */
    fun onAddDiscussSuccess() {
        ToastUtils.showToast("转发成功")

    }

    fun onAddDiscussFail(message: String?) {

        ToastUtils.showToast(message)
    }
}
