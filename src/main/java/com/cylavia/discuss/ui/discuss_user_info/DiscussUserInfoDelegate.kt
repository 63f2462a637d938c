/*
 * Shows one discussion user's profile page: a header with avatar, name, follow/fans/blacklist
 * counts and a follow toggle, above a paged list of that user's posts. getData asks the presenter
 * for user info on page 1 only and for posts on every page, and the presenter answers through the
 * public on...Success/Fail and afterGetUserDiscussData methods, which update views and the
 * adapter. Scrolling shrinks and moves the avatar toward the title bar using start positions
 * captured in afterGetUserDiscussData, so that capture has to happen after the header is laid out.
 * A share click on a post stores that post in fields which showClaimcheckDialog then reads to
 * build a bottom-sheet repost dialog. A local broadcast receiver registered in initView and
 * removed in onDestroyView keeps the new-message dot current.
 */
package com.cylavia.discuss.ui.discuss_user_info

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.lzy.imagepicker.bean.ImageItem
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomScrollStateCheckScrollView
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussQuestionListContentBean
import com.cylavia.discuss.model.DiscussUserInfoBean
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate
import com.cylavia.discuss.ui.discuss_follow.DiscussFollowAndFansDelegate
import com.cylavia.discuss.ui.discuss_root.adapter.DiscussQuestionSubAdapter
import com.cylavia.discuss.ui.discuss_root.bean.BlackListModel
import com.cylavia.discuss.ui.discuss_topic_detail.DiscussTopicDetailDelegate
import com.cylavia.discuss.ui.discuss_user_message.DiscussUserMessageDelegate
import com.cylavia.discuss.utils.BottomSheetDialog
import com.cylavia.discuss.utils.Check32UserUtils
import com.cylavia.discuss.utils.TextAdapter
import com.cylavia.discuss.utils.edit.WeiBoContentTextUtil

import cpm.nzh.common.utils.FileUtil

class DiscussUserInfoDelegate : SwipeBackPullToRefreshFragment<DiscussQuestionListContentBean, DiscussUserInfoPresenter>() {
    private lateinit var mAdapter: DiscussQuestionSubAdapter

    /**
     * Id of the user whose profile is shown; it comes from the fragment arguments and stays 0 when
     * no arguments were given.
     */
    private var mAttentionUserId = 0

    /**
     * Local copy of the follow state; it is set from the server in onGetUserDiscussInfoSuccess and
     * then flipped on each successful toggle without re-querying.
     */
    private var mHasFollow = false

    /**
     * Set only when the receiver was really registered, so onDestroyView never unregisters a
     * receiver that was never added.
     */
    private var mHasRegisterReceiver = false

    companion object {
        const val KEY_ATTENTION_USER_ID = "KEY_ATTENTION_USER_ID"

        /**
         * The id is stored in the arguments Bundle under KEY_ATTENTION_USER_ID, and
         * getIntentOrArgumentsData reads it back under the same key.
         */
        fun newInstance(attentionUserId: Int) = DiscussUserInfoDelegate().apply {
            val data = Bundle()
            data.putInt(KEY_ATTENTION_USER_ID, attentionUserId)
            arguments = data
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_discuss_user_info
    }

    override fun setPresenter(): DiscussUserInfoPresenter {
        return DiscussUserInfoPresenter(this)
    }

    override fun getIntentOrArgumentsData() {
        // With no arguments the id falls back to 0; the page counts as "mine" only when that id
        // equals the stored current user id.
        mAttentionUserId = arguments?.getInt(KEY_ATTENTION_USER_ID) ?: 0
        mIsMine = mAttentionUserId == SpUtils.readUserId()
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        contentView.findViewById<LinearLayout>(R.id.ll_follow_and_fans_container).setOnClickListener {
            start(DiscussFollowAndFansDelegate.newInstance(mAttentionUserId))
        }
        contentView.findViewById<ImageView>(R.id.iv_discuss_msg).setOnClickListener {
            start(DiscussUserMessageDelegate.newInstance())
        }
        // Title bar height is the x100 dimension plus the status bar height, and the back button
        // is pushed down by the status bar height, so both sit below the status bar.
        contentView.findViewById<FrameLayout>(R.id.fl_title).layoutParams.height =
                (Core.getDimen(R.dimen.x100) + DimenUtils.getStatusBarHeight()).toInt()
        (contentView.findViewById<ImageView>(R.id.iv_back).layoutParams as ViewGroup.MarginLayoutParams).topMargin =
                DimenUtils.getStatusBarHeight()

        // Registration is skipped when the fragment has no context, and the flag records whether
        // unregistering is needed later.
        context?.let {
            LocalBroadcastManager.getInstance(it).registerReceiver(
                    mRefreshDiscussNewMessageCountReceiver,
                    IntentFilter("INTENT_FILTER_REFRESH_DISCUSS_NEW_MESSAGE_COUNT")
            )
            mHasRegisterReceiver = true
        }
    }

    /**
     * This field and the three after it hold the post picked by the last share click;
     * showClaimcheckDialog and its confirm button read them, and they keep their values until the
     * next share click.
     */
    private var fkTeaRecruitDiscussTag = 0

    var discussArticleContent = ""

    var discussPhotoUrl = ""

    private var shareId = 0

    override fun setAdapter(): BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder> {
        mAdapter = DiscussQuestionSubAdapter(true, false, mAttentionUserId, "", false)
        mAdapter.mOnDiscussInfoClickListener = object : DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener {
            override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                // Sends the post id, the current user, the profile owner, a fixed 0 and the row
                // position; the position comes back in onChangeDiscussCommentFavSuccess so that
                // exact row can be updated.
                presenter.changeDiscussFav(
                    data.id,
                    SpUtils.readUserId(),
                    mAttentionUserId,
                    0,
                    position
                )
            }

            override fun onDiscussDelClick(data: DiscussQuestionListContentBean, position: Int) {

                // Without a context the listener returns and no dialog appears; on confirm the
                // position goes to delDiscussComment so onDiscussCommentDelSuccess can remove that
                // row.
                AlertDialog.Builder(context ?: return)
                    .setTitle("提示")
                    .setMessage("确认删除该条评论？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ -> presenter.delDiscussComment(data.id, position) }
                    .create()
                    .apply { show() }.run {
                        // AlertDialog creates its buttons only once shown, so the colors are
                        // applied after show() inside run.
                        getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
                        getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))
                    }
            }

            override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {
                discussArticleContent = data.discussArticleContent
                // A null or empty photo field is stored as "", which the dialog treats as "no
                // image".
                discussPhotoUrl = if (TextUtils.isEmpty(data.discussPhotoUrl)) {
                    ""
                } else {
                    data.discussPhotoUrl
                }
                shareId = data.id
                fkTeaRecruitDiscussTag = data.fkTeaRecruitDiscussTag
                //弹出Dialog
                showClaimcheckDialog()
            }

            override fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int) {}

            override fun onDiscussShareContentClick(data: DiscussQuestionListContentBean, position: Int) {
                start(DiscussDetailDelegate.newInstance(data.id, 2))
            }

            // The clicked path is appended to a fixed static host and opened through a browsable
            // VIEW intent.
            override fun onPdfContentClick(urlStr: String) {
                val intent = Intent("android.intent.action.VIEW")
                intent.addCategory("android.intent.category.BROWSABLE")
                intent.data = Uri.parse("https://static.learning.example/$urlStr")
                startActivity(intent)
            }

            override fun onTopicDetailClick(name: String) {
                start(DiscussTopicDetailDelegate.newInstance(name))
            }
        }
        return mAdapter
    }

    /**
     * 弹出dialog
     */
    private fun showClaimcheckDialog() {
        // Each call builds a fresh bottom-sheet dialog from the post stored by the last share
        // click.
        val dialog = BottomSheetDialog(requireContext())
        val view = LayoutInflater.from(dialog.context)
            .inflate(R.layout.dialog_parity_detail_claim_dialog, null)
        val shareToFriendCircleLinearLayout = view.findViewById<LinearLayout>(R.id.lin_share)
        // The share-to-circle row in this layout is always hidden on this page.
        shareToFriendCircleLinearLayout.visibility = View.GONE
        //定义弹框标题
        val titleTextView = view.findViewById<TextView>(R.id.dialog_tv)
        val textUtil = WeiBoContentTextUtil()
        // The post text is rendered with topic links; tapping a topic closes the dialog and opens
        // that topic's detail page.
        val content = textUtil.getWeiBoContent(discussArticleContent,dialog.context, titleTextView)
        titleTextView.text = content
        textUtil.setOnUpdateClickListener {
            dialog.dismiss()
            start(DiscussTopicDetailDelegate.newInstance(it))
        }
        //定义弹框标题图片
        val imageView = view.findViewById<ImageView>(R.id.dialog_img)
        //定义输入框
        val editText = view.findViewById<AppCompatEditText>(R.id.et_input_reason)

        val sureBtn = view.findViewById<TextView>(R.id.claim_dialog_sure)
        // The button background only reflects whether the input is empty; the click handler
        // repeats the check before sending.
        editText.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(editText.text.toString())) {
                    sureBtn.setBackgroundResource(R.drawable.ic_blue_cricle)
                } else {
                    sureBtn.setBackgroundResource(R.drawable.ic_blue_cri_1)
                }
            }
        })

        // A blank URL string shows the default share image. Otherwise the string is split on
        // commas and cut to at most 9 entries, and only the first is loaded; for example
        // "a.jpg,b.jpg" loads a.jpg.
        if (discussPhotoUrl.isBlank()) {
            imageView.setImageResource(R.mipmap.de_share)
        } else {
            val imgList = discussPhotoUrl.split(",")
            val tempList = ArrayList<ImageItem>()
            val selectedImages = if (imgList.size > 9) imgList.subList(0, 9) else imgList
            for (imagePath: String in selectedImages) {
                val imageItem = ImageItem()
                imageItem.path = imagePath
                tempList.add(imageItem)
            }
            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(dialog.context)
                .load(tempList[0].path)
                .dontAnimate()
                .placeholder(R.mipmap.place_holder)
                .error(R.mipmap.place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(imageView)
        }

        view.findViewById<TextView>(R.id.claim_dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // Input is checked first for emptiness and then for emoji. Only then is the repost sent
        // and the share record added, both with shareId, and the dialog closes at once; the
        // outcome arrives later in onAddDiscussSuccess or onAddDiscussFail.
        sureBtn.setOnClickListener {
            val content = view.findViewById<AppCompatEditText>(R.id.et_input_reason).text.toString()
            if (TextUtils.isEmpty(content)) {
                ToastUtils.showToast("请输入内容")
                return@setOnClickListener
            }
            if (StringUtils.CheckContainsEmoji(content)) {
                ToastUtils.showToast("输入内容非法（包含表情符号等）")
                return@setOnClickListener
            }
            presenter.addDiscuss(fkTeaRecruitDiscussTag, content, shareId, SpUtils.readUserId())
            presenter.addDiscussShareRecord(shareId)
            dialog.dismiss()
        }
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // 面板被滑到隐藏时关闭弹框
        val delegate = dialog.delegate
        val bottomSheetBehavior: BottomSheetBehavior<*>
        val bottomSheet = delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            bottomSheetBehavior = BottomSheetBehavior.from(bottomSheet)
            bottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dialog.dismiss()
                        bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, newState: Float) {
                }
            })
        }
        dialog.show()
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_user_discuss)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    /**
     * The new-message dot is re-checked on every load. Only page 1 also fetches the profile
     * header, so loading page 2 requests posts alone.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        refreshNewMessageCount()
        if (currentPage == 1) { // 第一页数据 先获取用户信息
            presenter.getUserDiscussInfo(SpUtils.readUserId(), mAttentionUserId)
        }
        presenter.getUserDiscussData(SpUtils.readUserId(), mAttentionUserId, currentPage, isRefresh)
    }

    /**
     * Opens the post detail in mode 2, the same target as the share-content click in the adapter
     * listener.
     */
    override fun onRvItemClick(adapter: BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>, view: View, position: Int) {
        val data = adapter.getItem(position) ?: return
        start(DiscussDetailDelegate.newInstance(data.id, 2))
    }

    /**
     * On the user's own page the follow button is hidden. For others, status 1 means already
     * followed, and the click listener is replaced on every reload with the id from the latest
     * info. The blacklist count comes from the local file, not from the server.
     */
    fun onGetUserDiscussInfoSuccess(userInfo: DiscussUserInfoBean) {
        if (mIsMine) {
            contentView.findViewById<FrameLayout>(R.id.fl_follow).visibility = View.GONE
        } else {
            contentView.findViewById<FrameLayout>(R.id.fl_follow).visibility = View.VISIBLE
            mHasFollow = userInfo.status == 1
            refreshFollowState()
            contentView.findViewById<SuperTextView>(R.id.tv_follow).setOnClickListener {
                presenter.changeFollow(SpUtils.readUserId(), userInfo.attentionUserId)
            }
        }
        ImageUtils.loadHeadImage(context, userInfo.attentionUserAvatar, contentView.findViewById(R.id.iv_user_head))
        // A null or blank nickname falls back to a fixed display name; the collapsed title then
        // copies whichever text ended up in the name view.
        contentView.findViewById<TextView>(R.id.tv_user_name).text =
                if (userInfo.attentionUserNickname.isNullOrBlank()) {
                    "示例学员"
                } else {
                    userInfo.attentionUserNickname
                }
        contentView.findViewById<TextView>(R.id.tv_title).text = contentView.findViewById<TextView>(R.id.tv_user_name).text
        contentView.findViewById<TextView>(R.id.tv_follow_count).text = userInfo.attentionSum.toString()
        contentView.findViewById<TextView>(R.id.tv_fans_count).text = userInfo.fansSum.toString()
        contentView.findViewById<TextView>(R.id.tv_black_count).text = getBlackLis().size.toString()
        contentView.findViewById<LinearLayout>(R.id.ll_follow_and_fans_total_container).visibility = View.VISIBLE
    }



    /**
     * Repaints the follow button and its icon from mHasFollow alone, so it must run after every
     * change of that flag.
     */
    private fun refreshFollowState() {
        if (mHasFollow) {
            contentView.findViewById<SuperTextView>(R.id.tv_follow).setSolid(Core.getColor(R.color.GreenLite))
            contentView.findViewById<SuperTextView>(R.id.tv_follow).text = "已关注"
            contentView.findViewById<ImageView>(R.id.iv_follow).setBackgroundResource(R.mipmap.follow_checked)
            contentView.findViewById<SuperTextView>(R.id.tv_follow).setTextColor(Core.getColor(R.color.ColorMain))
        } else {
            contentView.findViewById<SuperTextView>(R.id.tv_follow).setSolid(Core.getColor(R.color.BackgroundTransparentGrayLite))
            contentView.findViewById<SuperTextView>(R.id.tv_follow).text = "关注"
            contentView.findViewById<ImageView>(R.id.iv_follow).setBackgroundResource(R.mipmap.follow_uncheck)
            contentView.findViewById<SuperTextView>(R.id.tv_follow).setTextColor(Core.getColor(R.color.White))
        }
    }

    fun onGetUserDiscussInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Start values stay 0 until afterGetUserDiscussData reads them from the laid-out header. The
     * end values place the avatar in the title bar: x100 from the left, x10 below the status bar,
     * x80 in size.
     */
    private var mUserHeadStartX = 0f
    private var mUserHeadStartY = 0f
    private var mUserHeadStartSize = 0
    private var mUserHeadVipStartSize = 0
    private var mUserHeadEndX = Core.getDimen(R.dimen.x100)
    private var mUserHeadEndY = Core.getDimen(R.dimen.x10) + DimenUtils.getStatusBarHeight()
    private var mUserHeadEndSize = Core.getDimen(R.dimen.x80).toInt()
    private var mUserHeadVipEndSize = 0
    /**
     * Starts as true and is replaced in getIntentOrArgumentsData by comparing the argument id with
     * the stored user id.
     */
    private var mIsMine = true // 是否是我的评论

    /**
     * The VIP badge is shown only when Check32UserUtils accepts the profile id. The positions and
     * sizes are read from the current layout, so calling this before layout captures zeros. The
     * badge end size is a third of the avatar end size, rounded: 80 px gives 80/3 + 0.5 = 27.17,
     * so 27.
     */
    fun afterGetUserDiscussData() {
        if (Check32UserUtils.is32User(mAttentionUserId)) {
            contentView.findViewById<ImageView>(R.id.iv_vip_tip).visibility = View.VISIBLE
        } else {
            contentView.findViewById<ImageView>(R.id.iv_vip_tip).visibility = View.INVISIBLE
        }


        mUserHeadStartX = contentView.findViewById<FrameLayout>(R.id.fl_user_head_container).x
        mUserHeadStartY = contentView.findViewById<FrameLayout>(R.id.fl_user_head_container).y
        mUserHeadStartSize = contentView.findViewById<FrameLayout>(R.id.fl_user_head_container).width
        mUserHeadVipStartSize = contentView.findViewById<ImageView>(R.id.iv_vip_tip).width
        mUserHeadVipEndSize = (mUserHeadEndSize / 3f + 0.5f).toInt()
        contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content)
                .setScrollListener(object : CustomScrollStateCheckScrollView.OnScrollListener {
                    override fun onScrollChanged(scrollView: ScrollView, horizontalValue: Int, verticalValue: Int, oldHorizontalValue: Int, oldVerticalValue: Int, scrollState: Int) {
                        // Scroll progress is the vertical offset divided by startY plus endSize;
                        // with startY 300 and endSize 80, a scroll of 190 gives 0.5. The value is
                        // not capped, so it can pass 1.
                        val diff = verticalValue.toFloat() / (mUserHeadStartY + mUserHeadEndSize)
                        val lp = contentView.findViewById<FrameLayout>(R.id.fl_user_head_container).layoutParams
                        // The size shrinks linearly with progress and never drops below the end
                        // size; for example start 200, end 80 and progress 0.5 give 200 - 120 ×
                        // 0.5 = 140. The height is set equal to the width to keep it square.
                        if ((mUserHeadStartSize - (mUserHeadStartSize - mUserHeadEndSize) * diff) < mUserHeadEndSize) {
                            lp.width = mUserHeadEndSize
                        } else {
                            lp.width = (mUserHeadStartSize - (mUserHeadStartSize - mUserHeadEndSize) * diff).toInt()
                        }
                        lp.height = lp.width
                        contentView.findViewById<FrameLayout>(R.id.fl_user_head_container).layoutParams = lp
                        val vipLp = contentView.findViewById<ImageView>(R.id.iv_vip_tip).layoutParams
                        // The badge scales the same way as the avatar, with its own start size and
                        // floored at its end size.
                        if ((mUserHeadVipStartSize - (mUserHeadVipStartSize - mUserHeadVipEndSize) * diff) < mUserHeadVipEndSize) {
                            vipLp.width = mUserHeadVipEndSize
                        } else {
                            vipLp.width = (mUserHeadVipStartSize - (mUserHeadVipStartSize - mUserHeadVipEndSize) * diff).toInt()
                        }
                        vipLp.height = vipLp.width
                        contentView.findViewById<ImageView>(R.id.iv_vip_tip).layoutParams = vipLp

                        // x moves by the start-to-end gap times progress. It becomes endX once the
                        // moved value passes endX and is never set left of startX.
                        val changeX = (mUserHeadStartX - mUserHeadEndX) * diff
                        contentView.findViewById<FrameLayout>(R.id.fl_user_head_container).x = if ((mUserHeadStartX - changeX) > mUserHeadEndX) {
                            mUserHeadEndX
                        } else {
                            if ((mUserHeadStartX - changeX) < mUserHeadStartX) {
                                mUserHeadStartX
                            } else {
                                mUserHeadStartX - changeX
                            }
                        }
                        // y moves up from startY toward endY in proportion to progress. It is
                        // never placed below startY or above endY.
                        val changeY = (mUserHeadStartY - mUserHeadEndY) * diff
                        contentView.findViewById<FrameLayout>(R.id.fl_user_head_container).y = if ((mUserHeadStartY - changeY) > mUserHeadStartY) {
                            mUserHeadStartY
                        } else {
                            if ((mUserHeadStartY - changeY) < mUserHeadEndY) {
                                mUserHeadEndY
                            } else {
                                mUserHeadStartY - changeY
                            }
                        }


                        // Since y is clamped to exactly mUserHeadEndY, this equality check holds
                        // once the avatar has fully docked, and only then are the title and
                        // divider shown.
                        if (contentView.findViewById<FrameLayout>(R.id.fl_user_head_container).y == mUserHeadEndY) {
                            contentView.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
                            contentView.findViewById<ImageView>(R.id.tv_title_divide).visibility = View.VISIBLE
                        } else {
                            contentView.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
                            contentView.findViewById<ImageView>(R.id.tv_title_divide).visibility = View.GONE
                        }

                        // The title bar fades in with the same progress value that drives the
                        // avatar.
                        contentView.findViewById<FrameLayout>(R.id.fl_title).alpha = diff

                    }
                    override fun onStateChanged(currentState: Int, oldState: Int) { }
                })
        // The list's minimum height is the page height minus the title bar, the info header and an
        // x24 margin.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_user_discuss).minimumHeight =
                (contentView.height -
                        Core.getDimen(R.dimen.x100) -
                        contentView.findViewById<RelativeLayout>(R.id.rl_discuss_user_info_container).height -
                        Core.getDimen(R.dimen.x24)).toInt()
    }

    /**
     * The like state is toggled locally after the server confirms: a post with ifLikeByQA 0 and 5
     * likes becomes 1 with 6, and the reverse takes 6 back to 5.
     */
    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)
        val data = mAdapter.getItem(position) ?: return
        if (data.ifLikeByQA == 0) {
            data.ifLikeByQA = 1
            data.discussLikeAmount += 1
        } else {
            data.ifLikeByQA = 0
            data.discussLikeAmount -= 1
        }
        mAdapter.notifyItemChanged(position)
    }

    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * The state is flipped locally rather than reloaded, so it stays correct only if each
     * successful call toggles exactly once.
     */
    fun onChangeFollowSuccess() {
        mHasFollow = !mHasFollow
        refreshFollowState()
    }

    fun onChangeFollowFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Removes the row at the index captured when delete was confirmed, then redraws the whole
     * list.
     */
    fun onDiscussCommentDelSuccess(index: Int) {
        ToastUtils.showToast("删除成功")
        mAdapter.remove(index)
        mAdapter.notifyDataSetChanged()
    }

    fun onDiscussCommentDelFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Guarded because getData and the broadcast receiver may call this before the views exist. The
     * dot shows only when the stored count is above 0 and the stored id string is not empty.
     */
    private fun refreshNewMessageCount() {
        if (mIsViewCreated) {
            if (SpUtils.readInt(SpType.SHOW_NEW_MESSAGE_COUNT) > 0 && SpUtils.readString(SpType.SHOW_NEW_MESSAGE_IDS).isNotEmpty()) {
                contentView.findViewById<CustomCircleImageView>(R.id.civ_new_message_dot).visibility = View.VISIBLE
            } else {
                contentView.findViewById<CustomCircleImageView>(R.id.civ_new_message_dot).visibility = View.GONE
            }
        }
    }

    /**
     * Fires on the local broadcast action registered in initView and only re-reads the stored
     * message counters.
     */
    private val mRefreshDiscussNewMessageCountReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent) {
            refreshNewMessageCount()
        }
    }

    /**
     * The flag is cleared after unregistering so a later call does not unregister again.
     */
    override fun onDestroyView() {
        if (mHasRegisterReceiver) {
            LocalBroadcastManager.getInstance(context ?: return).unregisterReceiver(mRefreshDiscussNewMessageCountReceiver)
            mHasRegisterReceiver = false
        }
        super.onDestroyView()
    }
    /**
     * Reloads the list from the start so the new repost appears.
     */
    fun onAddDiscussSuccess() {
        ToastUtils.showToast("转发成功")
        refresh(true)
    }

    fun onAddDiscussFail(message: String) {
        ToastUtils.showToast(message)
    }
    /**
     * Reads BlackList.json from local storage, parses it as a list and keeps only entries whose
     * userId matches the current user. A missing or empty file gives an empty list, and any
     * exception is printed and ends the search, returning what was collected so far.
     */
    fun getBlackLis():ArrayList<BlackListModel>{
        var list = ArrayList<BlackListModel>()
        try {
            val gson = Gson()
            val res= FileUtil.readDateFile("BlackList.json", requireContext())
            if (res != null && res.isNotEmpty()) {
                val listType = object : TypeToken<List<BlackListModel?>?>() {}.type
                val list_searchV2Bean = gson.fromJson<List<BlackListModel>>(res, listType)
                if (list_searchV2Bean.isNotEmpty()){
                    for (item in list_searchV2Bean){
                        if (item.userId == SpUtils.readUserId()){
                            list.add(item)
                        }
                    }
                }
            }
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        return list
    }
}
