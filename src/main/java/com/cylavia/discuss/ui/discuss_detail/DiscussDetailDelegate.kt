/*
 * Shows one discussion post as a swipe-back fragment whose data comes from DiscussDetailPresenter
 * through the public on...Success and on...Fail callbacks. initData reads the arguments and takes
 * one of two paths. The announcement type only loads a URL into the WebView. Every other type
 * builds the comment adapter and asks for page one of the detail, which onGetDiscussDetailSuccess
 * uses to fill the header once and to start the comment list. Later pages come from the scroll
 * view's reach-bottom listener. The page counters, the comment total and mNewAddCommentIds are
 * shared by paging, the add-comment result and de-duplication. Likes, deletes, reposts and the
 * linked course and class lists each come back through their own callbacks and only touch their
 * own views.
 */
package com.cylavia.discuss.ui.discuss_detail

import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.coorchice.library.SuperTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.BaseShareDialog
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.CustomRoundCornerImageView
import com.cylavia.core.ui.CustomScrollStateCheckScrollView
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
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
import com.cylavia.discuss.model.DiscussQuestionListCommentListBean
import com.cylavia.discuss.model.DiscussQuestionListContentBean
import com.cylavia.discuss.ui.discuss_detail.adapter.DiscussDetailCommentAdapter
import com.cylavia.discuss.ui.discuss_detail_add_comment.DiscussDetailAddCommentDelegate
import com.cylavia.discuss.ui.discuss_root.DisStudyDetailFragment1
import com.cylavia.discuss.ui.discuss_topic_detail.DiscussTopicDetailDelegate
import com.cylavia.discuss.ui.discuss_user_info.DiscussUserInfoDelegate
import com.cylavia.discuss.ui.notice.NoticeDetailDelegate
import com.cylavia.discuss.ui.notice.bean.OnlineCourseListContentBean
import com.cylavia.discuss.utils.BottomSheetDialog
import com.cylavia.discuss.utils.Check32UserUtils
import com.cylavia.discuss.utils.TextAdapter
import com.cylavia.discuss.utils.edit.WeiBoContentTextUtil
import com.cylavia.teacher.notice.adapter.NoticeCourseAdapter
import me.yokeyword.fragmentation.ISupportFragment

/**
 * The presenter calls the public on... methods with its results, so they must keep their
 * signatures. Each of them reads views from contentView, which holds the inflated
 * delegate_discuss_detail layout.
 */
class DiscussDetailDelegate : SwipeBackMVPBaseDelegate<DiscussDetailPresenter>() {

    /**
     * The detail type is stored under KEY_DETAIL_TYPE. TYPE_ANNOUNCEMENT is the only value that
     * switches to the web view. TYPE_OFFICIAL sets isOfficial on every request and add-comment
     * screen. TYPE_QUESTION picks the user header, and so does the group flag.
     */
    companion object {
        /**
         * 官方帖子
         */
        const val TYPE_OFFICIAL = 0

        /**
         * 公告帖子，以网页展示
         */
        const val TYPE_ANNOUNCEMENT = 1

        /**
         * 用户发布的帖子
         */
        const val TYPE_QUESTION = 2

        /**
         * Argument keys. A missing int key reads back as 0, so a fragment built without an id
         * requests post 0.
         */
        const val KEY_DISCUSS_ID = "KEY_DISCUSS_ID"
        const val KEY_DETAIL_TYPE = "KEY_DETAIL_TYPE"

        /**
         * When true, the status-bar spacer and the list header row are hidden and the title layout
         * is shown. The header is then filled as a user post, even for official posts.
         */
        const val KEY_DETAIL_FROM = "KEY_DETAIL_FROM"

        /**
         * Read only on the announcement path, once in initData and again when sharing.
         */
        const val KEY_DISCUSS_URL = "KEY_DISCUSS_URL"


        /**
         * No group flag is stored, so mFromGroup reads false and the standalone layout is used.
         */
        fun newInstance(discussId: Int, type: Int): DiscussDetailDelegate {
            val fragment = DiscussDetailDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_DISCUSS_ID, discussId)
            bundle.putInt(KEY_DETAIL_TYPE, type)
            fragment.arguments = bundle

            return fragment
        }

        /**
         * Used when the post is opened from a group. The group flag decides both the header style
         * and which title bar is visible.
         */
        fun newInstance(discussId:Int,frmGroup:Boolean,type: Int): DiscussDetailDelegate {
            val fragment = DiscussDetailDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_DISCUSS_ID, discussId)
            bundle.putBoolean(KEY_DETAIL_FROM, frmGroup)
            bundle.putInt(KEY_DETAIL_TYPE, type)
            fragment.arguments = bundle

            return fragment
        }


        /**
         * The type is fixed to 1, which equals TYPE_ANNOUNCEMENT. No id is stored, so mDiscussId
         * stays 0. The id-based fallback URL is only built when this argument is empty.
         */
        fun newInstance(discussUrl: String): DiscussDetailDelegate {
            val fragment = DiscussDetailDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_DISCUSS_URL,discussUrl)
            bundle.putInt(KEY_DETAIL_TYPE, 1)
            fragment.arguments = bundle

            return fragment
        }

        /**
         * Shared by the reply-to-comment and the add-comment launches, and matched in
         * onFragmentResult.
         */
        private const val REQUEST_FOR_COMMENT_ADD = 1000
    }

    /**
     * Set from arguments in initData. It is sent with every detail, like and add-comment request.
     */
    private var mDiscussId: Int = 0
    private var mType: Int = 0
    /**
     * The current user's like state for the whole post. It is set from ifLikeByQA on a full load
     * and flipped locally on each successful post like.
     */
    private var mFavDiscuss: Boolean = false

    /**
     * Public and overwritten from arguments in initData, so a value set before that is replaced.
     */
    var mFromGroup:Boolean=false

    /**
     * Stays 0 until a detail load reports comment pages. While it is 0, the reach-bottom listener
     * requests nothing.
     */
    private var mTotalDiscussCommentPage: Int = 0
    /**
     * The displayed total. onFragmentResult increments it for each locally added comment, and it
     * is reset from the server on every successful load.
     */
    private var mTotalCommentCount: Int = 0
    /**
     * Set only on a full (not comment-only) load. The share button and the repost card read it, so
     * before the first load they fall back or do nothing.
     */
    private var disInfo: DiscussQuestionListContentBean? = null
    /**
     * Copied from disInfo when the share button is tapped. The repost dialog's confirm button
     * sends them as the reposted post and its tag.
     */
    private var shareId: Int = 0
    private var fkTeaRecruitDiscussTag = 0
    /**
     * The next comment page to request. It starts at 1 and is incremented only after a success
     * that reports pages. For example, with 3 pages, pages 1, 2 and 3 are requested, the counter
     * becomes 4, and 4 > 3 stops further requests.
     */
    private var mDiscussCommentCurrentPage = 1

    /**
     * Created only on the non-announcement path. On the announcement path it stays null, and the
     * ?. calls on it do nothing.
     */
    private var mCommentAdapter: DiscussDetailCommentAdapter? = null

    /**
     * Ids of comments appended locally from the add-comment result. Pages loaded later are
     * filtered against it so the same comment is not shown twice. It is cleared in initData.
     */
    private val mNewAddCommentIds: MutableList<Int> = mutableListOf()

    /**
     * The announcement page address. initData sets it with the isApp marker, and the share click
     * rebuilds it from arguments without the marker.
     */
    var url = ""

    override fun setContentView(): Any {
        return R.layout.delegate_discuss_detail
    }

    override fun setPresenter(): DiscussDetailPresenter {
        return DiscussDetailPresenter(delegate = this)
    }

    /**
     * Only wires listeners and list setup here. The listeners read fields such as disInfo, mType
     * and the page counters at click time, not at wiring time.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.run {
            // 标题
            findViewById<CustomPageTitleLayout>(R.id.tl_title).run {
                setOnBackClickListener {
                    pop()
                }

            }

            findViewById<ImageView>(R.id.iv_back).setOnClickListener {
                pop()
            }

            // Opens the group page for the loaded post's tag, passed as a string.
            findViewById<RelativeLayout>(R.id.rela_jump_group).setOnClickListener {
                start(DisStudyDetailFragment1.newInstance(disInfo?.fkTeaRecruitDiscussTag.toString()))
            }

            // 上拉加载更多
            findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).setReachBottomListener(object : CustomScrollStateCheckScrollView.ReachBottomListener {
                // The first guard means nothing is loaded yet or there are no comments. The second
                // means every page has been fetched. isCommentOnly = true makes the success
                // callback skip the header and only append comments.
                override fun onReachBottom(scrollView: ScrollView) {
                    if (mTotalDiscussCommentPage == 0) {
                        return
                    }

                    if (mDiscussCommentCurrentPage > mTotalDiscussCommentPage) {
                        return
                    }

                    presenter.getDiscussDetailData(
                            isOfficial = mType == TYPE_OFFICIAL,
                            id = mDiscussId,
                            userId = SpUtils.readUserId(),
                            currentPage = mDiscussCommentCurrentPage,
                            isCommentOnly = true
                    )
                }
            })
            // 评论列表
            // 取消默认的动画
            (findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).itemAnimator as SimpleItemAnimator).run {
                // With change animations off, notifyItemChanged after a like or delete redraws the
                // row in place instead of cross-fading it.
                supportsChangeAnimations = false
            }
            // 让父View的ScrollView可以正常的滑动
            findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).isFocusableInTouchMode = false
            // Nested scrolling is turned off so the outer scroll view does all scrolling. That
            // scroll view's reach-bottom event is what drives paging.
            findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).isNestedScrollingEnabled = false
            findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).run {
                layoutManager = LinearLayoutManager(this@DiscussDetailDelegate.context)
            }


            // Once the detail is loaded, the post's text, first-image list, id and tag are copied
            // into the fields the repost dialog reads, and that dialog opens. Without a loaded
            // detail, only the announcement type shares, through BaseShareDialog with the page
            // URL. The repost dialog is a lazy value built on first show, so it keeps the text and
            // images copied at the first tap.
            findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnShareClickListener {
                    if (disInfo!=null){
                        discussArticleContent = disInfo!!.discussArticleContent
                        discussPhotoUrl = if (TextUtils.isEmpty(disInfo!!.discussPhotoUrl)){
                            ""
                        }else{
                            disInfo!!.discussPhotoUrl
                        }
                        shareId= disInfo!!.id
                        fkTeaRecruitDiscussTag= disInfo!!.fkTeaRecruitDiscussTag
                        showClaimcheckDialog()
                    }else if (mType == TYPE_ANNOUNCEMENT){
                        // Rebuilt from arguments, so the shared address carries no isApp marker.
                        // An empty argument falls back to the id-based page.
                        url = arguments?.getString(KEY_DISCUSS_URL) ?: ""
                        if (url.isEmpty()){
                            url = "https://www.portal.example/app/gwynews/$mDiscussId"
                        }
                        BaseShareDialog(
                            mcontext = this@DiscussDetailDelegate.context!!,
                            mDiscussId = mDiscussId,
                            mode = 1,
                            title = "",
                            subTitle = "",
                            htmlUrl = url,
                            mShareOkListener = object : BaseShareDialog.ShareOkListener{
                                override fun ok() {

                                }

                            }
                        ).show()
                    }

            }
        }
    }

    override fun initData(presenter: DiscussDetailPresenter) {

        // Cleared first so ids from an earlier run do not filter out comments of this load.
        mNewAddCommentIds.clear()

        // Both fall back to 0 when arguments are absent. A type of 0 is TYPE_OFFICIAL.
        mDiscussId = arguments?.getInt(KEY_DISCUSS_ID) ?: 0
        mType = arguments?.getInt(KEY_DETAIL_TYPE) ?: 0

        mFromGroup=  arguments?.getBoolean(KEY_DETAIL_FROM)?:false
        // Announcement path: the web card is shown and the page loaded, and no detail request is
        // sent. disInfo stays null and the comment adapter is never created.
        if (mType ==  TYPE_ANNOUNCEMENT){
             contentView.findViewById<CardView>(R.id.cv_web_container).visibility = View.VISIBLE
             url = arguments?.getString(KEY_DISCUSS_URL) ?: ""

             if (url.isEmpty()){
                 url = "https://www.portal.example/app/gwynews/$mDiscussId"
             }
             // The marker is appended only once. For example, an argument without "isApp" gets
             // "?isApp=1", or "&isApp=1" when it already has a query, added to its end.
             if (!url.contains("isApp")){
                 url+= if (url.contains("?")) "&isApp=1" else "?isApp=1"
             }
            Log.e("这是网址",url)
            WebUtils.setWebViewByUrl1(context, contentView.findViewById<WebView>(R.id.wv_content), url)


        }else{


            // Each row callback hands back the adapter position. The presenter passes that index
            // on to onDiscussCommentDelSuccess or onChangeDiscussCommentFavSuccess, which look the
            // row up by it.
            mCommentAdapter = DiscussDetailCommentAdapter()
            mCommentAdapter?.setOnDiscussDetailCommentItemClickListener(object : DiscussDetailCommentAdapter.OnDiscussDetailCommentItemClickListener {
                override fun onDelClick(data: DiscussQuestionListCommentListBean, position: Int) {
                    // 删除确认
                    AlertDialog.Builder(context ?: return)
                            .setTitle("提示")
                            .setMessage("确认删除该条评论？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定", { _, _ ->
                                presenter.delDiscussComment(
                                        id = data.id,
                                        index = position
                                )
                            }).create().run {
                                // The buttons can only be recoloured after show(), because an
                                // AlertDialog creates its buttons when it is shown.
                                show()
                                getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
                                getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))
                            }

                }

                // The comment author is passed as receiver, along with this row's position. The
                // success callback uses a non-negative position to tell a comment like from a post
                // like.
                override fun onFavClick(data: DiscussQuestionListCommentListBean, position: Int) {
                    presenter.changeDiscussCommentFav(
                            discussId = mDiscussId,
                            userId = SpUtils.readUserId(),
                            receiverId = data.discussCommentUserId,
                            receiverContentId = data.id,
                            position = position
                    )
                }

                // Opens the add-comment screen addressed to this comment's author. The new comment
                // comes back through onFragmentResult under REQUEST_FOR_COMMENT_ADD.
                override fun onCommentClick(data: DiscussQuestionListCommentListBean, position: Int) {
                    startForResult(DiscussDetailAddCommentDelegate.newInstance(
                            discussId = mDiscussId,
                            receiverUserId = data.discussCommentUserId,
                            receiverUserName = data.discussCommentUserName,
                            receiverContentId = data.id,
                            isOfficial = mType == TYPE_OFFICIAL
                    ), REQUEST_FOR_COMMENT_ADD)
                }

                override fun onUserHeadClick(attentionUserId: Int, data: DiscussQuestionListCommentListBean, position: Int) {
                    start(DiscussUserInfoDelegate.newInstance(attentionUserId))
                }
            })
            // From a group, the page shows the title layout. Standalone, it shows the list header
            // row under a status-bar spacer instead.
            if (mFromGroup){
                contentView.findViewById<View>(R.id.view_status_bar_space).visibility = View.GONE
                contentView.findViewById<RelativeLayout>(R.id.rela_detail_list).visibility = View.GONE
                contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).visibility = View.VISIBLE
            }else{
                contentView.findViewById<View>(R.id.view_status_bar_space).visibility = View.VISIBLE
                contentView.findViewById<RelativeLayout>(R.id.rela_detail_list).visibility = View.VISIBLE
                contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).visibility = View.GONE
                // Sizes the spacer to the status bar height so the header row starts below the
                // bar.
                contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height = DimenUtils.getStatusBarHeight()
            }
            // The first load asks for the full detail plus the comment page held in
            // mDiscussCommentCurrentPage, which is 1 on a new fragment.
            presenter.getDiscussDetailData(
                isOfficial = mType == TYPE_OFFICIAL,
                id = mDiscussId,
                userId = SpUtils.readUserId(),
                currentPage = mDiscussCommentCurrentPage,
                isCommentOnly = false
            )

        }

    }

    /**
     * Header views are filled only when isCommentOnly is false. The comment section below runs on
     * every call. totalCommentPageCount <= 0 is treated as having no comments.
     */
    fun onGetDiscussDetailSuccess(discussInfo: DiscussQuestionListContentBean, isCommentOnly: Boolean, totalCommentPageCount: Int, totalCommentCount: Int) {
        if (!isCommentOnly) {
            // The header container is made visible only after real data arrives.
            contentView.findViewById<LinearLayout>(R.id.ll_head_container).visibility=View.VISIBLE
            disInfo = discussInfo

            // 发布时间
            contentView.findViewById<TextView>(R.id.tv_update_time).text = "${NumberUtils.getLongTimeStr(
                    NumberUtils.getLongTime(discussInfo.discussAddtime)
            )} 发布"


            // The repost card is hidden when the post reposts neither another post nor an
            // announcement. A repost announcement name takes precedence over a reposted post's
            // content.
            if (TextUtils.isEmpty(discussInfo.transpondDiscussArticleContent)&& TextUtils.isEmpty(discussInfo.transpondAnmtName)){
                contentView.findViewById<LinearLayout>(R.id.lin_share).visibility = View.GONE
            }else{
                contentView.findViewById<LinearLayout>(R.id.lin_share).visibility = View.VISIBLE
                if (TextUtils.isEmpty(discussInfo.transpondAnmtName)){
                    val WeiBoUtil = WeiBoContentTextUtil()
                    contentView.findViewById<TextView>(R.id.dialog_tv).text = WeiBoUtil.getWeiBoContent(discussInfo.transpondDiscussArticleContent,context,contentView.findViewById(R.id.dialog_tv))
                    val imgUrl: List<String>
                    if (discussInfo.transpondDiscussPhotoUrl.isNullOrBlank()) {
                        contentView.findViewById<ImageView>(R.id.dialog_img).setImageResource(R.mipmap.de_share)
                    } else {
                        // Comma-separated photo URLs are capped at the first 9, and only the first
                        // is loaded as the thumbnail. For example, "a,b" shows "a".
                        imgUrl = discussInfo.transpondDiscussPhotoUrl.split(",")
                        val selImageList = ArrayList<ImageItem>()
                        // 最多取前9张
                        for (path in if (imgUrl.size > 9) imgUrl.subList(0, 9) else imgUrl) {
                            val imageItem = ImageItem()
                            imageItem.path = path
                            selImageList.add(imageItem)
                        }
                        contentView.findViewById<ImageView>(R.id.dialog_img).scaleType = ImageView.ScaleType.CENTER_CROP
                        Glide.with(this)
                            .load(selImageList[0].path)
                            .dontAnimate()
                            .placeholder(R.mipmap.place_holder)
                            .error(R.mipmap.place_holder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(contentView.findViewById<ImageView>(R.id.dialog_img))
                    }

                }else{
                    contentView.findViewById<TextView>(R.id.dialog_tv).text=discussInfo.transpondAnmtName
                    contentView.findViewById<ImageView>(R.id.dialog_img).setImageResource(R.mipmap.img_public)

                }
            }
            // Opens the reposted post with its own type, or the reposted announcement.
            contentView.findViewById<LinearLayout>(R.id.lin_share).setOnClickListener {
                if (TextUtils.isEmpty(disInfo!!.transpondAnmtName)){
                    start(DiscussDetailDelegate.newInstance(disInfo!!.fkTranspondDiscussId, disInfo!!.discussType))

                }else{
                    start(NoticeDetailDelegate.newInstance(disInfo!!.fkTranspondAnmt))

                }
            }


            // Relative logo paths, and a null path, get the static host prefix. Paths that start
            // with "http" are loaded as given.
            var urlPath = discussInfo.discussTagLogo
            if (urlPath?.startsWith("http") != true) {
                urlPath = "https://static.portal.example/$urlPath"
            }
            Glide.with(this)
                    .load(urlPath)
                    .dontAnimate()
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(contentView.findViewById<CustomRoundCornerImageView>(R.id.tv_study_logo))

            contentView.findViewById<TextView>(R.id.tv_stydy_name).text = discussInfo.fkTeaRecruitDiscussTagName
            contentView.findViewById<TextView>(R.id.tv_stydy_people).text = "${discussInfo.discussLearnTeamCount}人加入"

            // 显示不同的信息
            if (mType == TYPE_OFFICIAL&& mFromGroup==false) {
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setImageResource(R.mipmap.discuss_manager_head)
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2,2,2,2)


                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_main_color_circle)
                contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).visibility = View.VISIBLE
                contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).setImageResource(R.mipmap.yellow_v_tip)

                contentView.findViewById<TextView>(R.id.tv_real_name).text = "星辰教师"

                contentView.findViewById<LinearLayout>(R.id.ll_official_extra_container).visibility = View.VISIBLE

                // The official post like sends no receiver. The success callback flips the post
                // like because no comment position is involved.
                contentView.findViewById<ImageView>(R.id.iv_fav_discuss).setOnClickListener {
                    presenter.changeDiscussCommentFav(
                            discussId = mDiscussId,
                            userId = SpUtils.readUserId()
                    )
                }


                // A blank update time is replaced in the bean by the add time, so "last edited"
                // shows the publish time.
                if (discussInfo.discussUpdatetime.isNullOrBlank()) {
                    discussInfo.discussUpdatetime = discussInfo.discussAddtime
                }

                contentView.findViewById<TextView>(R.id.tv_last_edit_time).text = "最后修改 ${NumberUtils.getLongTimeStr(
                        NumberUtils.getLongTime(discussInfo.discussUpdatetime)
                )}"

                contentView.findViewById<TextView>(R.id.tv_view_count).text = "浏览 ${discussInfo.discussPageView}"
            } else if (mType==TYPE_QUESTION||mFromGroup){
                ImageUtils.loadHeadImage(context,discussInfo.avatar,contentView.findViewById<CustomCircleImageView>(R.id.civ_head))
                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2,2,2,2)


                contentView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_gray_color_circle)

                // Shows the blue badge only for authors the helper flags. Otherwise the badge is
                // hidden, which also clears a badge left from an earlier load.
                if (Check32UserUtils.is32User(discussInfo.discussUserId)){
                    contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).visibility = View.VISIBLE

                    contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).setImageResource(R.mipmap.blue_v_tip)
                } else {
                    contentView.findViewById<ImageView>(R.id.iv_user_head_vip_tip).visibility = View.GONE

                }

                // Falls back to a fixed student name when the author name is blank or null.
                contentView.findViewById<TextView>(R.id.tv_real_name).text = if (discussInfo.discussUserName.isNullOrBlank()) {
                    "星辰学员"
                } else {
                    discussInfo.discussUserName
                }



                // The like on a user's post carries the author as receiver.
                contentView.findViewById<ImageView>(R.id.iv_fav_discuss).setOnClickListener {
                    presenter.changeDiscussCommentFav(
                            discussId = mDiscussId,
                            userId = SpUtils.readUserId(),
                            receiverId = discussInfo.discussUserId
                    )
                }

                contentView.findViewById<LinearLayout>(R.id.ll_head_container).setOnClickListener {
                    start(DiscussUserInfoDelegate.newInstance(discussInfo.discussUserId))
                }
            }


            // The class list is shown and requested only when class ids are present. Its results
            // arrive in onGetClassSuccess, or onGetClassFail hides it again.
            if (!TextUtils.isEmpty(discussInfo.fkClassIds)){
                contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_class).visibility = View.VISIBLE
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_class).layoutManager = linearLayoutManager
                presenter.getClass(discussInfo.fkClassIds)
            }
            // The same pattern for linked courses: onGetCourseSuccess fills the list and
            // onGetCourseFail hides it.
            if (!TextUtils.isEmpty(discussInfo.fkCourseIds)){
                contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_wangke).visibility = View.VISIBLE
                val linearLayoutManager = LinearLayoutManager(context)
                linearLayoutManager.orientation = RecyclerView.VERTICAL
                contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_wangke).layoutManager = linearLayoutManager
                presenter.getCourse(discussInfo.fkCourseIds)

            }

            if (!TextUtils.isEmpty(discussInfo.docFilesUrls)){
                contentView.findViewById<LinearLayout>(R.id.lin_pdf).visibility = View.VISIBLE
                // The file name is the text after the last slash. For example, "/docs/plan.pdf"
                // shows "plan.pdf", and a path with no slash shows whole.
                val pdfName = discussInfo.docFilesUrls.substring(discussInfo.docFilesUrls.lastIndexOf("/") + 1, discussInfo.docFilesUrls.length)

                contentView.findViewById<TextView>(R.id.pdf_tv).text = pdfName
                contentView.findViewById<LinearLayout>(R.id.lin_pdf).setOnClickListener {
                    val urlPath = discussInfo.docFilesUrls
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.addCategory(Intent.CATEGORY_BROWSABLE)
                    // The stored path is appended to the static host with no separator, so it must
                    // begin with a slash. It opens through ACTION_VIEW in the browser category.
                    val Path = "https://static.portal.example$urlPath"
                    intent.data = Uri.parse(Path)
                    startActivity(intent)

                }
            }else{
                contentView.findViewById<LinearLayout>(R.id.lin_pdf).visibility = View.GONE

            }


            // 帖子内容
            val WeiBoUtil = WeiBoContentTextUtil()
            // The post text is rendered by WeiBoContentTextUtil. A tap on a topic in it opens
            // DiscussTopicDetailDelegate with the value the util reports.
            contentView.findViewById<TextView>(R.id.tv_content).text = WeiBoUtil.getWeiBoContent(discussInfo.discussArticleContent,context,contentView.findViewById(R.id.tv_content))
            WeiBoUtil.setOnUpdateClickListener {
                start(  DiscussTopicDetailDelegate.newInstance(it))

            }
            // A top-level comment is addressed to the post author, with no receiverContentId. Its
            // result also returns through onFragmentResult.
            contentView.findViewById<SuperTextView>(R.id.tv_add_comment).setOnClickListener {
                startForResult(DiscussDetailAddCommentDelegate.newInstance(
                        discussId = mDiscussId,
                        receiverUserId = discussInfo.discussUserId,
                        receiverUserName = discussInfo.discussUserName,
                        isOfficial = mType == TYPE_OFFICIAL
                ), REQUEST_FOR_COMMENT_ADD)
            }



            if (!discussInfo.discussPhotoUrl.isNullOrBlank()) {
                contentView.findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.VISIBLE

                // The photos are split on commas and normalised by ImageUtils. A tap opens the
                // preview at the tapped position over the whole list.
                val selImageList = ImageUtils.formatImageUrls(discussInfo.discussPhotoUrl.split(","))

                contentView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImageUrlsQuan(selImageList)
                contentView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { position, _, _, imageUrls ->
                    ImagePreviewDelActivity.startActionQuan(this@DiscussDetailDelegate, imageUrls, position, false, true)
                }
            }
            // Only a value of 1 counts as liked. Any other value shows the unliked icon.
            mFavDiscuss = discussInfo.ifLikeByQA == 1

            refreshFavState()

        }

        // 评论列表信息刷新
        mTotalDiscussCommentPage = totalCommentPageCount
        // The count is forced to 0 when there are no pages, so a later local add starts counting
        // from 1.
        mTotalCommentCount = if (totalCommentPageCount <= 0) 0 else totalCommentCount
        // With no pages, the empty tip replaces the count row and the list. The page counter is
        // not advanced, so paging stays blocked.
        if (totalCommentPageCount <= 0) {
            contentView.findViewById<FrameLayout>(R.id.fl_no_comment_tip).visibility = View.VISIBLE
            contentView.findViewById<FrameLayout>(R.id.fl_comment_count_container).visibility = View.GONE
            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).visibility = View.GONE
        } else {
            contentView.findViewById<FrameLayout>(R.id.fl_no_comment_tip).visibility = View.GONE
            contentView.findViewById<FrameLayout>(R.id.fl_comment_count_container).visibility = View.VISIBLE

            contentView.findViewById<TextView>(R.id.tv_comment_count).text = "总共${totalCommentCount}条评论"

            contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).visibility = View.VISIBLE

            // 将本页面已经添加的数据去除一波
            val resultList = discussInfo.commentList.filter {
                !mNewAddCommentIds.contains(it.id)
            }

            // Page 1 attaches the adapter once and replaces its list. Later pages append, and only
            // when something is left after filtering.
            if (mDiscussCommentCurrentPage == 1) {
                if (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter == null) {
                    contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).run {
                        adapter = mCommentAdapter
                    }
                }

                mCommentAdapter?.setList(resultList)
            } else {
                if (resultList.isNotEmpty()) {
                    mCommentAdapter?.addData(resultList)
                }
            }

            // Advanced only after a page with results, so a failed request leaves the same page to
            // be requested again.
            mDiscussCommentCurrentPage++
        }

        // The scroll view is revealed after the first successful load of either kind.
        if (contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).visibility != View.VISIBLE) {
            contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).visibility = View.VISIBLE
        }
    }

    /**
     * Only swaps the icon from mFavDiscuss. Callers change the flag first.
     */
    private fun refreshFavState() {
        if (mFavDiscuss) {
            contentView.findViewById<ImageView>(R.id.iv_fav_discuss).setImageResource(R.mipmap.discuss_fav_checked)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_fav_discuss).setImageResource(R.mipmap.discuss_fav_unchecked)
        }
    }

    /**
     * Only shows the message. No counter changes, so the next reach-bottom requests the same page.
     */
    fun onGetDiscussDetailFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Only a RESULT_OK answer to REQUEST_FOR_COMMENT_ADD that carries a comment under
     * KEY_COMMENT_RESULT is used. Anything else is ignored.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)

        if (requestCode == REQUEST_FOR_COMMENT_ADD && resultCode == ISupportFragment.RESULT_OK && data != null) {
            // 加入新评论到list末尾
            val newComment = data.getSerializable("KEY_COMMENT_RESULT") as DiscussQuestionListCommentListBean? ?: return

            // The row count is taken before adding. 0 means the list was empty, which triggers the
            // switch from the empty tip to the list.
            val oldCommentCount = mCommentAdapter?.itemCount ?: 0
            mCommentAdapter?.addData(newComment)

            // 更新评论总数量
            mTotalCommentCount++
            contentView.findViewById<TextView>(R.id.tv_comment_count).text = "总共${mTotalCommentCount}条评论"

            // 之前评论数量为0，在这里切换一次显示状态
            if (oldCommentCount == 0) {
                contentView.findViewById<FrameLayout>(R.id.fl_comment_count_container).visibility = View.VISIBLE
                contentView.findViewById<FrameLayout>(R.id.fl_no_comment_tip).visibility = View.GONE

                contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).visibility = View.VISIBLE

                if (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).adapter == null) {
                    contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_comment).run {
                        adapter = mCommentAdapter
                    }
                }
            }

            // 之前评论是有的，这里防止数据没刷新
            if (oldCommentCount > 0) {
                // The old last row is refreshed, then the view scrolls to the bottom. The scroll
                // is posted so it runs after the new row is laid out.
                mCommentAdapter?.notifyItemChanged(oldCommentCount - 1)

                contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).post {
                    contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content).fullScroll(View.FOCUS_DOWN)
                }
            }

            // 记录下来，用于去重
            mNewAddCommentIds.add(newComment.id)
        }
    }

    /**
     * The deleted row stays in the list with its status set to 1, so the positions other row
     * callbacks hold stay valid. It is then redrawn.
     */
    fun onDiscussCommentDelSuccess(index: Int) {
        ToastUtils.showToast("评论删除成功")
        mCommentAdapter?.getItem(index)?.discussCommentStatus = 1
        mCommentAdapter?.notifyItemChanged(index)
    }

    fun onDiscussCommentDelFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * A non-negative position means a comment like. A negative one means the whole post, which
     * flips mFavDiscuss.
     */
    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)

        if (position >= 0) {
            // 评论
            val commentItem = mCommentAdapter?.getItem(position) ?: return
            // A value of 0 becomes liked and adds one. Any other value becomes unliked and
            // subtracts one. For example, 0 with 4 likes gives 1 with 5.
            if (commentItem.ifLikeByComment == 0) {
                commentItem.ifLikeByComment = 1
                commentItem.discussCommentLikeAmount += 1
            } else {
                commentItem.ifLikeByComment = 0
                commentItem.discussCommentLikeAmount -= 1
            }

            mCommentAdapter?.notifyItemChanged(position)
        } else {
            // 整个帖子
            mFavDiscuss = !mFavDiscuss

            refreshFavState()
        }
    }

    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Shows the lazily built repost dialog. The share click fills discussArticleContent,
     * discussPhotoUrl, shareId and the tag before calling this.
     */
    private fun showClaimcheckDialog() {
        mClaimcheckDialog.show()
    }
    /**
     * Read once, when the lazy dialog is first built.
     */
    var discussArticleContent = ""
    var discussPhotoUrl = ""

    /**
     * Built on first access and reused for every later show, dismiss and repost success. Its text
     * and thumbnail are not rebuilt afterwards.
     */
    internal val mClaimcheckDialog: BottomSheetDialog by lazy {
        val dialog = BottomSheetDialog(context!!).apply {
            val layout = LayoutInflater.from(context).inflate(R.layout.dialog_parity_detail_claim_dialog, null).apply {



                // The dialog layout's own repost card is hidden. The post being shared shows in
                // dialog_tv and dialog_img instead.
                findViewById<LinearLayout>(R.id.lin_share).visibility = View.GONE
                val WeiBoUtil = WeiBoContentTextUtil()
                findViewById<TextView>(R.id.dialog_tv).text = WeiBoUtil.getWeiBoContent(discussArticleContent,context,findViewById<TextView>(R.id.dialog_tv))
                // A topic tap inside the dialog closes it before opening the topic page.
                WeiBoUtil.setOnUpdateClickListener {
                    dismiss()
                    this@DiscussDetailDelegate.start(  DiscussTopicDetailDelegate.newInstance(it))

                }
                val imgUrl: List<String>
                // A blank photo field shows the default share image. Otherwise the first of up to
                // 9 comma-separated URLs is shown.
                if (discussPhotoUrl.isBlank()) {
                    findViewById<ImageView>(R.id.dialog_img).setImageResource(R.mipmap.de_share)
                } else {
                    imgUrl = discussPhotoUrl.split(",")
                    val selImageList = ArrayList<ImageItem>()
                    // 最多取前9张
                    for (path in if (imgUrl.size > 9) imgUrl.subList(0, 9) else imgUrl) {
                        val imageItem = ImageItem()
                        imageItem.path = path
                        selImageList.add(imageItem)
                    }

                    findViewById<ImageView>(R.id.dialog_img).scaleType = ImageView.ScaleType.CENTER_CROP
                    Glide.with(this@apply.context)
                        .load(selImageList[0].path)
                        .dontAnimate()
                        .placeholder(R.mipmap.place_holder)
                        .error(R.mipmap.place_holder)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .into(findViewById<ImageView>(R.id.dialog_img))
                }


                val et_input_reason = findViewById<AppCompatEditText>(R.id.et_input_reason)
                val claim_dialog_sure = findViewById<TextView>(R.id.claim_dialog_sure)
                // The confirm button's background tracks whether the reason field is empty. It
                // does not disable the button.
                et_input_reason.addTextChangedListener(object : TextAdapter() {

                    override fun afterTextChanged(s: Editable) {

                        val newWord = et_input_reason.text.toString()

                        if (!TextUtils.isEmpty(newWord))

                            claim_dialog_sure.setBackgroundResource(R.drawable.ic_blue_cricle)

                        else

                            claim_dialog_sure.setBackgroundResource(R.drawable.ic_blue_cri_1)

                    }

                })

                findViewById<TextView>(R.id.claim_dialog_cancel).setOnClickListener {
                    dismiss()
                }

                // The confirm button rejects empty text and text with emoji, each with a toast.
                // Otherwise it sends the repost with the copied tag and post id and records a
                // share. The dialog stays open until onAddDiscussSuccess dismisses it.
                claim_dialog_sure.setOnClickListener {
                    val inputReason = et_input_reason.text.toString()
                    if (TextUtils.isEmpty(inputReason)) {
                        ToastUtils.showToast("请输入内容")
                        return@setOnClickListener
                    }

                    if (StringUtils.CheckContainsEmoji(inputReason)){
                        ToastUtils.showToast("输入内容非法（包含表情符号等）")
                        return@setOnClickListener
                    }
                    presenter.addDiscuss(fkTeaRecruitDiscussTag, inputReason, shareId,SpUtils.readUserId())
                    presenter.addDiscussShareRecord(shareId)
                }
            }

            setContentView(layout)

            setCancelable(true)
            setCanceledOnTouchOutside(true)

            // The bottom sheet is located by the Material library's design_bottom_sheet id inside
            // the dialog's delegate. If it is not found, no drag callback is set.
            val bottomSheet = delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)

            bottomSheet?.run {
                val behavior = BottomSheetBehavior.from(this)
                behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                    override fun onStateChanged(bottomSheet: View, newState: Int) {
                        // Dragging the sheet hidden dismisses the dialog and resets it to
                        // collapsed, so the reused dialog does not reopen in the hidden state.
                        if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                            mClaimcheckDialog.dismiss()
                            behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }

                    override fun onSlide(bottomSheet: View, slideOffset: Float) {

                    }
                })
            }
        }
        dialog
    }
    /**
     * A successful repost closes the dialog. A failed one leaves it open with the typed reason.
     */
    fun onAddDiscussSuccess() {
        ToastUtils.showToast("转发成功")
        mClaimcheckDialog.dismiss()
    }

    fun onAddDiscussFail(message: String) {
        ToastUtils.showToast(message)
    }

    /**
     * Builds a new adapter for each result. A row whose sellType is "PACKAGE" opens the package
     * detail, and any other row opens the single course detail.
     */
    fun onGetCourseSuccess(courseMergeList: MutableList<OnlineCourseListContentBean>) {
        val adapter = NoticeCourseAdapter(false)
        adapter.setNewData(courseMergeList)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_wangke).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as OnlineCourseListContentBean
            if (TextUtils.equals("PACKAGE",data.sellType)){
                start(OnlineCoursePackageDetailDelegate.newInstance(data.courseId))
            }else{
                start(OnlineCourseDetailDelegate.newInstance(data.courseId))
            }
        }
    }
    /**
     * Classes of type 3 open the package detail, which also takes the name. Every other type opens
     * the plain class detail.
     */
    fun onGetClassSuccess(classPackagePageList: List<OfflineCourseListContentBean>) {
        val adapter = OfflineCourseAdapter(false)
        adapter.setList(classPackagePageList)
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_class).adapter = adapter
        adapter.setOnItemClickListener { adapter, view, position ->
            val data = adapter.getItem(position) as OfflineCourseListContentBean
            //课包
            if (data.type == 3) {
                start(OfflineCoursePackageDetailDelegate.newInstance(data.id, data.name))
                //普通课
            } else {
                start(OfflineCourseDetailDelegate.newInstance(data.id))
            }
        }
    }

    /**
     * Hides the list that onGetDiscussDetailSuccess made visible when course ids were present.
     */
    fun onGetCourseFail() {
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_wangke).visibility = View.GONE
    }

    /**
     * Hides the class list shown for non-empty class ids when loading it fails.
     */
    fun onGetClassFail() {
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.notice_detail_recy_class).visibility = View.GONE

    }
}
