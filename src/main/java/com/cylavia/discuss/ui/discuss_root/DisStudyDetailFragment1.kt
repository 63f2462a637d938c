/*
 * Shows one discussion group's page: a collapsing header with the group's details and a paged,
 * tab-filtered list of its discussions. The header data comes from presenter.getTopData, which
 * reports back through getDisDetailSucess. The list comes from
 * presenter.getDiscussQuestionSubData, driven by getData and the three tab buttons through the
 * shared mTitleType. Click handlers open join/leave sheets, the add page, detail pages and a share
 * sheet, and the presenter's success and fail callbacks below update the header, the adapter rows
 * or the toast. The group id must arrive through newInstance before initView reads it, and the
 * join, add and introduction buttons do nothing until the header has loaded once.
 */
package com.cylavia.discuss.ui.discuss_root

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lzy.imagepicker.bean.ImageItem
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.ui.CustomRoundCornerImageView
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DisStudyDetailContentBean
import com.cylavia.discuss.model.DiscussQuestionListContentBean
import com.cylavia.discuss.ui.discuss_add.DiscussAddDelegate
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate
import com.cylavia.discuss.ui.discuss_root.adapter.DiscussQuestionSubAdapter
import com.cylavia.discuss.ui.discuss_topic_detail.DiscussTopicDetailDelegate
import com.cylavia.discuss.ui.notice.NoticeDetailDelegate
import com.cylavia.discuss.ui.view.AppBarStateChangeListener
import com.cylavia.discuss.utils.BottomSheetDialog
import com.cylavia.discuss.utils.TextAdapter
import com.cylavia.discuss.utils.edit.WeiBoContentTextUtil
import me.yokeyword.fragmentation.SupportFragment

/**
 * Built on PullToRefreshFragment with DisStudyDetailPresenter1. The overrides below supply the
 * layout, presenter, RecyclerView, SwipeRefreshLayout, adapter and page loading to the base class.
 */
class DisStudyDetailFragment1 : PullToRefreshFragment<DiscussQuestionListContentBean, DisStudyDetailPresenter1>() {

    override fun setContentView(): Any = R.layout.fragment_dis_study_detail1
    private lateinit var mAdapter: DiscussQuestionSubAdapter

    private var mHeight = 0
    /**
     * Copied from the header bean's userIsJoin. 0 means not joined, and every other value is
     * treated as joined by the join, add and joinSuccess branches.
     */
    var mUserIsJoin = 0
    /**
     * Header bean for the current group. It is lateinit and assigned only in getDisDetailSucess,
     * so every handler that reads it either checks isInitialized first or is reachable only from
     * one that did.
     */
    lateinit var mDiscussOfficialList: DisStudyDetailContentBean

    /**
     * Wires every view listener once. The data loads later through getData and the presenter
     * callbacks.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height = DimenUtils.getStatusBarHeight()
        // mId is the group id passed to newInstance. A missing argument becomes "", which is then
        // sent as-is to every presenter call that takes mId.
        mId = arguments?.getString(KEY_TYPE).orEmpty()
        contentView.findViewById<RecyclerView>(R.id.rv_user_discuss).isNestedScrollingEnabled = false
        contentView.findViewById<ImageView>(R.id.iv_back).setOnClickListener { pop() }
        val params = contentView.findViewById<AppBarLayout>(R.id.app_bar).layoutParams as CoordinatorLayout.LayoutParams
        // A fresh AppBarLayout.Behavior is installed so that the cast on the next line succeeds
        // and the drag callback can be attached to it.
        params.behavior = AppBarLayout.Behavior()
        //允许AppBarLayout拖动
        val behavior = params.behavior as AppBarLayout.Behavior
        // canDrag always returns true, so the user can drag the app bar itself and not only scroll
        // it through the list.
        behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
            override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                return true
            }
        })

        /**
         * 加入或退出小组
         * */
        contentView.findViewById<ImageView>(R.id.iv_join).setOnClickListener {
            // Ignores taps until getDisDetailSucess has stored the group bean, because the
            // branches below read its id and flags.
            if (!::mDiscussOfficialList.isInitialized) return@setOnClickListener
            // Not joined: send the join request directly. Joined: leaving is offered only when
            // discussTagManagementState is "1". For any other state a toast says the group cannot
            // be left.
            if (mUserIsJoin == 0) {
                presenter.joinLearn(mDiscussOfficialList.id)//加入
            } else if (mDiscussOfficialList.discussTagManagementState == "1") {
                leaveDialog()//退出
            } else {
                ToastUtils.showToast("当前小组不支持退出")
            }
        }

        /**
         * 提交讨论
         * */

        contentView.findViewById<ImageView>(R.id.tv_add).setOnClickListener {
            // Same guard as the join button. joinDialog also reads mDiscussOfficialList without
            // checking it, so the guard protects that path too.
            if (!::mDiscussOfficialList.isInitialized) return@setOnClickListener
            // A user who has not joined gets the join sheet first. A joined user goes straight to
            // the add page. Integer.parseInt requires mId to be a decimal integer string,
            // otherwise it throws NumberFormatException.
            if (mUserIsJoin == 0) {
                joinDialog()
            } else {
                startForResult(DiscussAddDelegate.newInstance(Integer.parseInt(mId), true), REQUEST_FOR_ADD_DISCUSS)
            }
        }

        // Each of the three tab buttons sets mTitleType, highlights itself, greys the other two
        // and reloads page 1 with refresh on. Here the literal 0 matches the mTitleType just set.
        // getData and onFragmentResult later reuse mTitleType, so paging stays on the selected
        // tab.
        contentView.findViewById<TextView>(R.id.tv_group_all).setOnClickListener {
            mTitleType = 0
            contentView.findViewById<TextView>(R.id.tv_group_all)?.setTextColor(requireContext().resources.getColor(R.color.White))
            contentView.findViewById<TextView>(R.id.tv_group_teacher)?.setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_group_file)?.setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_group_all)?.setBackgroundResource(R.drawable.discuss_add_type_checked_bg)
            contentView.findViewById<TextView>(R.id.tv_group_teacher)?.setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            contentView.findViewById<TextView>(R.id.tv_group_file)?.setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            presenter.getDiscussQuestionSubData(mId, SpUtils.readUserId(), 0, 1, true)
        }

        contentView.findViewById<TextView>(R.id.tv_group_teacher).setOnClickListener {
            mTitleType = 1
            contentView.findViewById<TextView>(R.id.tv_group_teacher)?.setTextColor(requireContext().resources.getColor(R.color.White))
            contentView.findViewById<TextView>(R.id.tv_group_all)?.setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_group_file)?.setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_group_teacher)?.setBackgroundResource(R.drawable.discuss_add_type_checked_bg)
            contentView.findViewById<TextView>(R.id.tv_group_all)?.setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            contentView.findViewById<TextView>(R.id.tv_group_file)?.setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            presenter.getDiscussQuestionSubData(mId, SpUtils.readUserId(), mTitleType, 1, true)
        }

        contentView.findViewById<TextView>(R.id.tv_group_file).setOnClickListener {
            mTitleType = 2
            contentView.findViewById<TextView>(R.id.tv_group_file)?.setTextColor(requireContext().resources.getColor(R.color.White))
            contentView.findViewById<TextView>(R.id.tv_group_teacher)?.setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_group_all)?.setTextColor(requireContext().resources.getColor(R.color.c_font_5))
            contentView.findViewById<TextView>(R.id.tv_group_file)?.setBackgroundResource(R.drawable.discuss_add_type_checked_bg)
            contentView.findViewById<TextView>(R.id.tv_group_teacher)?.setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            contentView.findViewById<TextView>(R.id.tv_group_all)?.setBackgroundResource(R.drawable.discuss_add_type_uncheck_bg2)
            presenter.getDiscussQuestionSubData(mId, SpUtils.readUserId(), mTitleType, 1, true)
        }
        /*
        *小组简介
        * */
        contentView.findViewById<LinearLayout>(R.id.lin_introduce).setOnClickListener {
            // Opens the introduction page with the group's discussTagContent. This waits for the
            // header bean like the other buttons.
            if (!::mDiscussOfficialList.isInitialized) return@setOnClickListener
            val mDiscussTagContent = mDiscussOfficialList.discussTagContent
            start(GroupIntroduceDelegate.newInstance(mDiscussTagContent))
        }

        // Switches between the two headers. When collapsed, the small top avatar and the
        // name/count row are shown and the large title is hidden. When expanded or between states,
        // the reverse applies.
        contentView.findViewById<AppBarLayout>(R.id.app_bar).addOnOffsetChangedListener(object : AppBarStateChangeListener() {
            override fun onStateChanged(appBarLayout: AppBarLayout?, state: State) {

                when (state) {
                    State.EXPANDED -> {
                        //展开状态
                        contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_user_head_top).visibility = View.GONE
                        contentView.findViewById<LinearLayout>(R.id.lin_group_top).visibility = View.GONE
                        contentView.findViewById<TextView>(R.id.tv_group_title).visibility = View.VISIBLE
                    }
                    State.COLLAPSED -> {
                        //折叠状态
                        contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_user_head_top).visibility = View.VISIBLE
                        contentView.findViewById<LinearLayout>(R.id.lin_group_top).visibility = View.VISIBLE
                        contentView.findViewById<TextView>(R.id.tv_group_title).visibility = View.GONE
                    }
                    else -> {
                        contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_user_head_top).visibility = View.GONE
                        contentView.findViewById<LinearLayout>(R.id.lin_group_top).visibility = View.GONE
                        contentView.findViewById<TextView>(R.id.tv_group_title).visibility = View.VISIBLE
                        //中间状态
                    }
                }
            }
        })

        //按下时停止RecyclerView的嵌套滚动
        contentView.findViewById<RecyclerView>(R.id.rv_user_discuss).setOnTouchListener { v, event ->
            if(event.action == MotionEvent.ACTION_DOWN){
                if(v is RecyclerView){
                    ViewCompat.stopNestedScroll(v)
                }
            }
            // Returning false leaves the event unconsumed, so the RecyclerView still scrolls and
            // handles clicks after nested scrolling is stopped.
            false
        }
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_FOR_ADD_DISCUSS && resultCode == Activity.RESULT_OK && data != null) {
            // This runs only when the add page returns RESULT_OK with a non-null bundle. It
            // reloads page 1 of the selected tab's list.
            presenter.getDiscussQuestionSubData(mId, SpUtils.readUserId(), mTitleType, 1, true)
        }
    }

    /**
     * Bottom sheet offered to a user who has not joined. It shows the group logo, name and member
     * count. Its confirm button joins and opens the add page in one step. It reads
     * mDiscussOfficialList without a check, so it relies on the tv_add guard.
     */
    private fun joinDialog() {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val inflate = LayoutInflater.from(bottomSheetDialog.context).inflate(R.layout.dialog_join_group, null)
        val tv = inflate.findViewById<CustomRoundCornerImageView>(R.id.tv_study_logo)
        val tv1 = inflate.findViewById<TextView>(R.id.tv_stydy_name)
        val tv11 = inflate.findViewById<TextView>(R.id.tv_stydy_people)
        Glide.with(bottomSheetDialog.context)
                .load("https://static.example/${mDiscussOfficialList.discussTagLogo}")
                .dontAnimate()
                .placeholder(R.mipmap.place_holder)
                .error(R.mipmap.place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(tv)
        // A null group name is shown as an empty string.
        tv1.text = mDiscussOfficialList.discussTagName ?: ""
        // Member count, then the group content after a slash. For example, a count of 12 with
        // content "abc" gives "12成员 / abc".
        tv11.text = "${mDiscussOfficialList.discussLearnTeamCount}成员 / ${mDiscussOfficialList.discussTagContent}"

        //立即加入并且提交
        inflate.findViewById<TextView>(R.id.tv_join).setOnClickListener {
            // The join request and the add page start together. The add page does not wait for
            // joinSuccess, and its result returns through onFragmentResult with
            // REQUEST_FOR_ADD_DISCUSS.
            presenter.joinLearn(mDiscussOfficialList.id)
            startForResult(DiscussAddDelegate.newInstance(Integer.parseInt(mId), true), REQUEST_FOR_ADD_DISCUSS)
            bottomSheetDialog.dismiss()
        }

        inflate.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(inflate)
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        // If the design_bottom_sheet view cannot be found, no callback is attached and the sheet
        // keeps its default hide behaviour.
        bottomSheetDialog.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            val mBottomSheetBehavior = BottomSheetBehavior.from(it)//获取到控件的Behavior
            mBottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(
                        bottomSheet: View,
                        newState: Int
                ) {
                    when (newState) {
                        // When the user swipes the sheet fully hidden, the dialog is dismissed and
                        // the behavior's state is set back to collapsed.
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            bottomSheetDialog.dismiss()
                            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }


        bottomSheetDialog.show()
    }

    /**
     * Confirmation sheet for leaving, reached only when the user has joined and the group allows
     * leaving. Its confirm button sends the same presenter.joinLearn call as joining. joinSuccess
     * then picks its message from mUserIsJoin.
     */
    private fun leaveDialog() {
        val bottomSheetDialog = BottomSheetDialog(requireContext())
        val inflate = LayoutInflater.from(bottomSheetDialog.context).inflate(R.layout.dialog_leave_group, null)
        inflate.findViewById<TextView>(R.id.tv_join).setOnClickListener {
            presenter.joinLearn(mDiscussOfficialList.id)
            bottomSheetDialog.dismiss()
        }

        inflate.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(inflate)
        bottomSheetDialog.setCancelable(true);
        bottomSheetDialog.setCanceledOnTouchOutside(true);
        bottomSheetDialog.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            val mBottomSheetBehavior = BottomSheetBehavior.from(it)//获取到控件的Behavior
            mBottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(
                        bottomSheet: View,
                        newState: Int
                ) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            bottomSheetDialog.dismiss()
                            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }


        bottomSheetDialog.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * Supplies the presenter that this fragment calls throughout. The presenter receives this
     * fragment so it can call the callbacks below.
     */
    override fun setPresenter(): DisStudyDetailPresenter1 = DisStudyDetailPresenter1(this)

    override fun setRecyclerView(): RecyclerView =
            contentView.findViewById(R.id.rv_user_discuss)

    override fun setSwipeRefreshView(): SwipeRefreshLayout =
            contentView.findViewById(R.id.srl_container)
    /**
     * Page 1 (both the first load and a pull-to-refresh) also expands the app bar and reloads the
     * header. Later pages only fetch more discussions for the current tab.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        if (currentPage == 1) {

            contentView.findViewById<AppBarLayout>(R.id.app_bar).setExpanded(true)
            presenter.getTopData(mId)
        }
        // mTitleType picks the tab's filter: 0 all, 1 teacher, 2 file, as set by the tab buttons.
        presenter.getDiscussQuestionSubData(mId, SpUtils.readUserId(), mTitleType, currentPage, isRefresh)
    }


    /**
     * Builds the list adapter and keeps it in mAdapter. The like and delete callbacks below index
     * into mAdapter, so it must be created before any of them run.
     */
    override fun setAdapter(): BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder> {
        mAdapter = DiscussQuestionSubAdapter(mIsFromGroup = true)
        mAdapter.mOnDiscussInfoClickListener = object : DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener {
            // Opens the file in a browsable ACTION_VIEW intent. urlStr is appended to the static
            // file host with no separator added between them.
            override fun onPdfContentClick(urlStr: String) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                intent.data = Uri.parse("https://static.example$urlStr")
                startActivity(intent)
            }

            override fun onDiscussDelClick(data: DiscussQuestionListContentBean, position: Int) {
                (context ?: return).let {
                    val dialog = AlertDialog.Builder(it)
                            .setTitle("提示")
                            .setMessage("确认删除该条评论？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定") { dialogInterface, i ->
                                presenter.delDiscussComment(data.id, position)
                            }
                            .create()
                    dialog.show()
                    // The buttons are recoloured only after show(), because AlertDialog creates
                    // its buttons when it is shown and getButton returns null before then.
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))
                }
            }

            // The like/unlike request carries the row position. onChangeDiscussCommentFavSuccess
            // then flips that row locally without reloading the list.
            override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                presenter.changeDiscussFav(
                        discussId = data.id,
                        userId = SpUtils.readUserId(),
                        receiverId = data.discussUserId,
                        position = position
                )
            }

            // Copies the tapped row into the share fields that showClaimcheckDialog reads, so
            // these assignments must come before the dialog opens. An empty photo URL is stored as
            // "".
            override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {

                discussArticleContent = data.discussArticleContent
                discussPhotoUrl = if (!TextUtils.isEmpty(data.discussPhotoUrl))data.discussPhotoUrl else ""
                shareId = data.id
                fkTeaRecruitDiscussTag = data.fkTeaRecruitDiscussTag
                showClaimcheckDialog()


            }

            override fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int) {

            }

            // A row with no transpondAnmtName is a forwarded discussion and opens the discussion
            // detail page. Mode 0 is used only for tag 6 with forwarded text, and mode 2
            // otherwise. A row with transpondAnmtName is a forwarded notice and opens the notice
            // page for fkTranspondAnmt.
            override fun onDiscussShareContentClick(data: DiscussQuestionListContentBean, position: Int) {

                //不是转发的公告的情况
                if (TextUtils.isEmpty(data.transpondAnmtName)) {
                    //标签为6且有转发内容时，详情页模式为0
                    if (data.fkTeaRecruitDiscussTag == 6 && !TextUtils.isEmpty(data.transpondDiscussArticleContent)) {
                        start(DiscussDetailDelegate.newInstance(data.id, frmGroup = true, type = 0))
                    } else {
                        start(DiscussDetailDelegate.newInstance(data.id, frmGroup = true, type = 2))
                    }
                }
                //是转发的公告的情况, 走公告详情页
                else {
                    start(NoticeDetailDelegate.newInstance(data.fkTranspondAnmt))
                }
            }

            override fun onTopicDetailClick(name: String) {

                start(DiscussTopicDetailDelegate.newInstance(name))
            }
        }
        return mAdapter
    }

    /**
     * Tapping a row opens its detail page in mode 0 when discussType is 1, and in mode 2 for every
     * other type.
     */
    override fun onRvItemClick(adapter: BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>, view: View, position: Int) {
        adapter.getItem(position)?.let {
            if (it.discussType == 1) {
                start(DiscussDetailDelegate.newInstance(it.id, frmGroup = true, type = 0))
            } else {
                start(DiscussDetailDelegate.newInstance(it.id, frmGroup = true, type = 2))
            }


        }
    }

    /**
     * Selected list tab. It is shared by the tab buttons, getData and onFragmentResult.
     */
    var mTitleType = 0//←0 代表全部 1是老师  2是文件

    /**
     * Share sheet for the row chosen in onDiscussShareClick. It shows the row's text with topic
     * links and its first photo, and takes the user's comment. Confirming posts a new discussion
     * that refers to shareId.
     */
    private fun showClaimcheckDialog() {
        val dialog = BottomSheetDialog(requireContext())
        val view = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_parity_detail_claim_dialog, null)
        val dialog_tv = view.findViewById<TextView>(R.id.dialog_tv)
        // The forward option inside the sheet is hidden, leaving only the comment input and its
        // confirm button.
        view.findViewById<LinearLayout>(R.id.lin_share).visibility = View.GONE//不允许转发
        val weiBoContentTextUtil = WeiBoContentTextUtil()
        dialog_tv.text = weiBoContentTextUtil.getWeiBoContent(discussArticleContent, dialog.context, dialog_tv)
        // A tapped topic closes the sheet and opens the topic page from the grandparent fragment.
        // If that fragment is null nothing happens. If it is not a SupportFragment, the cast
        // throws.
        weiBoContentTextUtil.setOnUpdateClickListener { s ->
            //跳转到话题页面
            dialog.dismiss()
            (parentFragment?.parentFragment as SupportFragment?)?.start(DiscussTopicDetailDelegate.newInstance(s))

        }
        val dialog_img = view.findViewById<ImageView>(R.id.dialog_img)
        val dialog_et = view.findViewById<AppCompatEditText>(R.id.et_input_reason)
        val dialog_sure = view.findViewById<TextView>(R.id.claim_dialog_sure)
        // The confirm button's background switches between two drawables depending on whether the
        // input is empty. The button is still clickable either way, and emptiness is checked again
        // on click.
        dialog_et.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (!TextUtils.isEmpty(dialog_et.text.toString())) {
                    dialog_sure.setBackgroundResource(R.drawable.ic_blue_cricle)
                } else {
                    dialog_sure.setBackgroundResource(R.drawable.ic_blue_cri_1)
                }
            }
        })
        //填充图片
        if (discussPhotoUrl.isNullOrBlank()) {
            dialog_img.setImageResource(R.mipmap.de_share)

        } else {
            // The photo field is comma-separated. At most 9 paths are turned into ImageItems, and
            // only the first is loaded. For example, "a.jpg,b.jpg" gives two items and loads
            // "a.jpg". split always returns at least one element, so index 0 exists.
            val urls = discussPhotoUrl.split(",")
            val mUserPhotos = ArrayList<ImageItem>()
            val subUrls = if (urls.size > 9) {
                urls.subList(0, 9)
            } else {
                urls
            }
            subUrls.forEach { path ->
                val imageItem = ImageItem()
                imageItem.path = path

                mUserPhotos.add(imageItem)
            }
            dialog_img.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(dialog.context)
                    .load(mUserPhotos[0].path)
                    .dontAnimate()
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(dialog_img)
        }

        view.findViewById<TextView>(R.id.claim_dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // Input that is empty or contains emoji is rejected with a toast and the sheet stays open.
        // Otherwise the post is sent and the sheet closes. The result arrives in
        // onAddDiscussSuccess or onAddDiscussFail.
        dialog_sure.setOnClickListener {

            //转发
            val context = view.findViewById<AppCompatEditText>(R.id.et_input_reason).text.toString()
            if (TextUtils.isEmpty(context)) {
                ToastUtils.showToast("请输入内容")
                return@setOnClickListener
            }
            //检查是否包含Emoji表情符号
            if (StringUtils.CheckContainsEmoji(context)) {
                ToastUtils.showToast("输入内容非法（包含表情符号等）")
                return@setOnClickListener
            }

            // The shared discussion's id is passed as shareId. Its tag becomes the new
            // post's type.
            presenter.addDiscuss(
                    type = fkTeaRecruitDiscussTag,
                    content = context,
                    shareId = shareId,
                    userId = SpUtils.readUserId()
            )
            presenter.addDiscussShareRecord(userId = shareId)

            // The sheet closes right after the requests are sent, before any result comes back.
            dialog.dismiss()

        }

        dialog.setContentView(view)
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);


        // The same swipe-to-hide handling as in the join and leave sheets.
        dialog.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            val mBottomSheetBehavior = BottomSheetBehavior.from(it)//获取到控件的Behavior
            mBottomSheetBehavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(
                        bottomSheet: View,
                        newState: Int
                ) {
                    when (newState) {
                        BottomSheetBehavior.STATE_HIDDEN -> {
                            dialog.dismiss()
                            mBottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                        }
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }

        dialog.show()
    }


    //变量是调用接口的入参
    var mId: String = ""
    /**
     * The share fields below are overwritten on every share tap. They hold the last tapped row's
     * id, text, comma-separated photo paths and tag.
     */
    private var shareId = 0
    var discussArticleContent = ""
    var discussPhotoUrl = ""
    private var fkTeaRecruitDiscussTag: Int = 0

    fun getDisDetailSucess(discussOfficialList: DisStudyDetailContentBean?) {
        // Callers must pass a non-null bean, or this line throws. mDiscussOfficialList is lateinit
        // and is only assigned here, so the join, add and introduction click handlers ignore clicks
        // until this first succeeds.
        mDiscussOfficialList = discussOfficialList!!
        // The join flag is refreshed on each header load. This is what flips the join button icon
        // and the join/add branches after joining or leaving.
        mUserIsJoin = discussOfficialList.userIsJoin
        if (discussOfficialList.userIsJoin == 0) {
            contentView.findViewById<ImageView>(R.id.iv_join)?.setImageResource(R.mipmap.dis_un_join)
        } else {
            contentView.findViewById<ImageView>(R.id.iv_join)?.setImageResource(R.mipmap.dis_join)
        }
        contentView.findViewById<TextView>(R.id.tv_group_name).text = discussOfficialList.discussTagName
        // The same logo is loaded into both the collapsed top avatar and the expanded header
        // avatar, so the two headers match.
        Glide.with(this)
                .load("https://static.example/${discussOfficialList.discussTagLogo}")
                .dontAnimate()
                .placeholder(R.mipmap.place_holder)
                .error(R.mipmap.place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_user_head_top))
        Glide.with(this)
                .load("https://static.example/${discussOfficialList.discussTagLogo}")
                .dontAnimate()
                .placeholder(R.mipmap.place_holder)
                .error(R.mipmap.place_holder)
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(contentView.findViewById<CustomRoundCornerImageView>(R.id.iv_user_head))
        contentView.findViewById<TextView>(R.id.tv_group_name).text = discussOfficialList.discussTagName
        contentView.findViewById<TextView>(R.id.tv_group_name_top).text = discussOfficialList.discussTagName
        // The member count appears in both the expanded and the collapsed header.
        contentView.findViewById<TextView>(R.id.tv_group_people).text = "已加入${discussOfficialList.discussLearnTeamCount}名成员"
        contentView.findViewById<TextView>(R.id.tv_group_people_top).text = "已加入${discussOfficialList.discussLearnTeamCount}名成员"
        contentView.findViewById<TextView>(R.id.tv_group_introduce).text = "小组简介：${discussOfficialList.discussTagContent}"
        contentView.findViewById<TextView>(R.id.tv_group_rule).text = "发言规则：${discussOfficialList.discussTagContent}"
    }


//加入或退出讨论组成功
    fun joinSuccess() {
        // Reloads the header, whose callback updates mUserIsJoin and the join icon. The toast uses
        // mUserIsJoin as it stands at this moment: 0 gives the joined message, any other value the
        // left message.
        presenter.getTopData(mId)
        if (mUserIsJoin == 0) {
            ToastUtils.showToast("加入成功")
        } else {
            ToastUtils.showToast("退出成功")

        }


    }

    /**
     * Flips the liked state of one row locally. For example, ifLikeByQA 0 with 5 likes becomes 1
     * with 6. A liked row goes from 1 with 6 back to 0 with 5.
     */
    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)
        // If no item exists at that position, the method returns without refreshing any row.
        mAdapter.getItem(position)?.let {
            if (it.ifLikeByQA == 0) {
                it.ifLikeByQA = 1
                it.discussLikeAmount++
            } else {
                it.ifLikeByQA = 0
                it.discussLikeAmount--
            }
        } ?: return

        mAdapter.notifyItemChanged(position)
    }

    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * index is the position passed into delDiscussComment when the delete was confirmed.
     */
    fun onDiscussCommentDelSuccess(index: Int) {
        ToastUtils.showToast("删除成功")
        mAdapter.remove(index)
        // A full refresh is done after the removal, so later rows are re-bound with their new
        // positions.
        mAdapter.notifyDataSetChanged()
    }

    fun onDiscussCommentDelFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onAddDiscussSuccess() {
        ToastUtils.showToast("转发成功")
        // After a successful share post, the list reloads so the new post appears.
        refresh(true)
    }

    fun onAddDiscussFail(message: String?) {
        ToastUtils.showToast(message)
    }

    companion object {
        const val KEY_TYPE = "KEY_TYPE"

        /**
         * Request code that links the add page opened by the add button or the join sheet to
         * onFragmentResult.
         */
        const val REQUEST_FOR_ADD_DISCUSS = 100001

        /**
         * The only setup path for the group id. The string is stored under KEY_TYPE and read into
         * mId by initView.
         */
        fun newInstance(type: String): DisStudyDetailFragment1 =
                DisStudyDetailFragment1().apply {
                    arguments = Bundle().apply {
                        putString(KEY_TYPE, type)
                    }
                }
    }
}
