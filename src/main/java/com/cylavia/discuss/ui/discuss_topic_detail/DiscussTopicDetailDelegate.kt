/*
 * Shows one discussion topic: a header with title, view and discussion counts and a collapsible
 * description, above a paged list of discussion posts. Both come from the presenter's
 * searchQuestions, called with the argument keyword after every '#' is removed. Each result
 * arrives in onDataSuccess, which advances currentPage. Bottom-of-scroll events request further
 * pages until mTotalDiscussCommentPage is passed. Post actions (like, delete, share) go to the
 * presenter and return through the on…Success/on…Fail callbacks, which update the adapter by
 * position. The join button loads the user's groups, which feed a bottom-sheet picker that opens
 * the add screen.
 */
package com.cylavia.discuss.ui.discuss_topic_detail

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lzy.imagepicker.bean.ImageItem
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomNoScrollRecyclerView
import com.cylavia.core.ui.CustomScrollStateCheckScrollView
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.RecruitDiscussByQA
import com.cylavia.discuss.model.TeaDiscussQuestionListContentBean
import com.cylavia.discuss.model.TopicDetailBean
import com.cylavia.discuss.ui.discuss_add.DiscussAddDelegate
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate
import com.cylavia.discuss.utils.BottomSheetDialog
import com.cylavia.discuss.utils.TextAdapter
import com.cylavia.teacher.notice.MyGroupDiscussAdapter

import java.util.Arrays

class DiscussTopicDetailDelegate : SwipeBackMVPBaseDelegate<DiscussTopicDetailPresenter>() {
    private var mTopicDetailAdapter: DiscussTopicDetailAdapter? = null
    /**
     * Last page number reported by the server. While it is 0 (before the first result, or when
     * there are no posts), onReachBottom requests nothing more.
     */
    private var mTotalDiscussCommentPage = 0
    /**
     * Page to request next. The first load uses 1, and onDataSuccess increments it only when
     * totalCommentPage > 0. Page 1 replaces the adapter's list, and later pages append to it.
     */
    private var currentPage = 1
    /**
     * The share fields from here through fkTeaRecruitDiscussTag are filled by onDiscussShareClick
     * just before showClaimcheckDialog runs, which reads them instead of taking parameters.
     */
    var discussArticleContent: String = ""
    var discussPhotoUrl: String = ""
    internal var shareId: Int = 0
    internal var fkTeaRecruitDiscussTag: Int = 0
    /**
     * Keyword passed through newInstance. '#' characters are stripped from it at each request, so
     * "#abc#" is searched as "abc".
     */
    private var searchKey = ""
    override fun setContentView(): Any {
        return R.layout.delegate_topic_detail
    }

    override fun setPresenter(): DiscussTopicDetailPresenter {
        return DiscussTopicDetailPresenter(this)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<View>(R.id.view_status_bar_space1).layoutParams.height = DimenUtils.statusBarHeight
        (contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_content).itemAnimator as SimpleItemAnimator?)!!.supportsChangeAnimations = false
        val keyWords = arguments?.getString(KEY_QUESTION_TYPE)
        // Without the argument the search key is the empty string.
        searchKey = if (keyWords != null) keyWords else ""
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_content).isFocusableInTouchMode = false
        // Paging is driven by sv_content1 reaching its bottom, not by this list's own scrolling.
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_content).isNestedScrollingEnabled = false
        contentView.findViewById<CustomNoScrollRecyclerView>(R.id.rv_content).layoutManager = LinearLayoutManager(context)
        contentView.findViewById<ImageView>(R.id.img_back).setOnClickListener { pop() }
        contentView.findViewById<CustomScrollStateCheckScrollView>(R.id.sv_content1).setReachBottomListener(object : CustomScrollStateCheckScrollView.ReachBottomListener {
            override fun onReachBottom(scrollView: ScrollView) {
                // With 3 total pages, loads of pages 1, 2 and 3 leave currentPage at 4. From then
                // on the check fails and further bottom events do nothing.
                if (mTotalDiscussCommentPage != 0 && currentPage <= mTotalDiscussCommentPage) {
                    presenter!!.searchQuestions(searchKey.replace("#", ""), currentPage, true)
                }
            }
        })
        // The presenter's group result comes back through onGetMyGroupDataSuccess, which opens the
        // group picker.
        contentView.findViewById<TextView>(R.id.tv_join).setOnClickListener { presenter!!.getmyGroupData() }
    }

    override fun initData(presenter: DiscussTopicDetailPresenter) {
        super.initData(presenter)
        // The list is made visible before the first load, and onDataSuccess hides it again if
        // there are no pages.
        contentView!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_content).visibility = View.VISIBLE
        mTopicDetailAdapter = DiscussTopicDetailAdapter()
        // Tapping a post opens its detail screen: discussType 1 passes 0 as the second argument,
        // and every other type passes 2.
        mTopicDetailAdapter!!.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
            val item = adapter.getItem(position) as RecruitDiscussByQA?
            if (item!!.discussType == 1) {
                start(DiscussDetailDelegate.newInstance(item.id, 0))
            } else {
                start(DiscussDetailDelegate.newInstance(item.id, 2))
            }
        }
        mTopicDetailAdapter!!.mOnDiscussInfoClickListener = object : DiscussTopicDetailAdapter.OnDiscussUserInfoClickListener {
            // Taps on the user info do nothing here.
            override fun onDiscussUserInfoClick(data: RecruitDiscussByQA, position: Int) {}
            override fun onDiscussFavClick(data: RecruitDiscussByQA, position: Int) {
                // The row position is carried along so the success callback can flip that row's
                // like state.
                presenter.changeDiscussCommentFav(data.id, SpUtils.readUserId(), position = position)
            }

            override fun onDiscussShareClick(data: RecruitDiscussByQA, position: Int) {
                discussArticleContent = data.discussArticleContent
                // An empty or null photo URL is stored as "", which makes the share dialog show
                // its default image.
                discussPhotoUrl = if (!TextUtils.isEmpty(data.discussPhotoUrl)) data.discussPhotoUrl else ""
                shareId = Integer.valueOf(data.id)
                fkTeaRecruitDiscussTag = data.fkTeaRecruitDiscussTag
                // Call this only after the four share fields above are set, because the dialog
                // reads them.
                showClaimcheckDialog()
            }

            override fun onDiscussDelClick(data: RecruitDiscussByQA, position: Int) {
                // If the delegate is no longer attached to a context, no dialog is shown.
                val context = context ?: return
                val dialog = AlertDialog.Builder(context).setTitle("提示").setMessage("确认删除该条评论？").setNegativeButton("取消", null)
                        .setPositiveButton("确定") { dialog: DialogInterface?, which: Int ->
                            presenter.delDiscussComment(data.id, position)
                        }.create()
                dialog.show()
                // Button colours are set after show(), because AlertDialog creates its buttons
                // only when shown, so getButton would return null earlier.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))
            }
        }
        // First page request. Its result goes to onDataSuccess with currentPage still 1, so the
        // list is replaced.
        presenter.searchQuestions(searchKey.replace("#", ""), currentPage, true)
    }

    /**
     * Builds and shows the share bottom sheet: a preview of the post text and its first image,
     * plus a required reason field. Confirming sends the reason and the share fields to the
     * presenter, then dismisses.
     */
    internal fun showClaimcheckDialog() {
        val dialog = BottomSheetDialog(context!!)
        val contentView = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_parity_detail_claim_dialog, null)
        val tv_dialog = contentView.findViewById<TextView>(R.id.dialog_tv)
        tv_dialog.text = discussArticleContent
        val img_dialog = contentView.findViewById<ImageView>(R.id.dialog_img)
        val tv_claim_reason = contentView.findViewById<AppCompatEditText>(R.id.et_input_reason)
        val claim_dialog_cancel = contentView.findViewById<TextView>(R.id.claim_dialog_cancel)
        val claim_dialog_sure = contentView.findViewById<TextView>(R.id.claim_dialog_sure)
        // The lin_share block is hidden in this use of the shared layout.
        contentView.findViewById<LinearLayout>(R.id.lin_share).visibility = View.GONE
        // The confirm button's background switches between two drawables depending on whether the
        // reason field has text.
        tv_claim_reason.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(editable: Editable) {
                if (!TextUtils.isEmpty(tv_claim_reason.text.toString())) {
                    claim_dialog_sure.setBackgroundResource(R.drawable.ic_blue_cricle)
                } else {
                    claim_dialog_sure.setBackgroundResource(R.drawable.ic_blue_cri_1)
                }
            }
        })
        if (discussPhotoUrl.isBlank()) {
            img_dialog.setImageResource(R.mipmap.de_share)
        } else {
            var mImages: List<ImageItem>
            // Photo URLs are comma-separated, capped at 9, and only the first is shown. For
            // "a.jpg,b.jpg" two items are built and "a.jpg" is loaded. A non-blank string always
            // splits into at least one element, so index 0 exists.
            val split = discussPhotoUrl.split(",").toTypedArray()
            val list = if (split.size > 9) Arrays.asList(*split).subList(0, 9) else split.toList()
            mImages = ArrayList<ImageItem>()
            for (url in list) {
                val imageItem = ImageItem()
                imageItem.path = url
                mImages.add(imageItem)
            }
            img_dialog.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(dialog.context)
                    .load(mImages[0].path)
                    .dontAnimate()
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(img_dialog)
        }
        claim_dialog_cancel.setOnClickListener { v: View? -> dialog.dismiss() }
        claim_dialog_sure.setOnClickListener {
            val claim_reason = tv_claim_reason.text.toString()
            // An empty reason only shows a toast, and the dialog stays open for another try.
            if (TextUtils.isEmpty(claim_reason)) {
                ToastUtils.showToast("请输入内容")
                return@setOnClickListener
            }
            // Text that StringUtils flags as containing emoji is rejected the same way, with the
            // dialog left open.
            if (StringUtils.CheckContainsEmoji(claim_reason)) {
                ToastUtils.showToast("输入内容非法（包含表情符号等）")
                return@setOnClickListener
            }
            // The share is posted first, then a share record for the same shareId is added.
            // Results come back through onAddDiscussSuccess and onAddDiscussFail.
            presenter!!.addDiscuss(fkTeaRecruitDiscussTag, claim_reason, shareId, SpUtils.readUserId())
            presenter!!.addDiscussShareRecord(shareId)
            dialog.dismiss()
        }
        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // Looks up the Material bottom-sheet container inside the dialog so a state callback can
        // be attached. If the container is not found, the dialog is shown without the callback.
        val parentB = dialog.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (parentB != null) {
            val behavior = BottomSheetBehavior.from(parentB)
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // A sheet swiped down to hidden is dismissed, and the behavior is reset to
                    // collapsed.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dialog.dismiss()
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        dialog.show()
    }

    /**
     * Presenter callback for each loaded page. The header is rewritten on every page,
     * totalCommentPage sets the paging limit, and the posts either replace the list (page 1) or
     * are appended to it.
     */
    fun onDataSuccess(bean: TopicDetailBean?, totalCommentPage: Int, totalCommentAmount: Int) {
        contentView!!.findViewById<TextView>(R.id.detail_title).text = "# " + bean?.discussTopic?.topicTitle + " #"
        contentView!!.findViewById<TextView>(R.id.tv_see_num).text = (bean?.discussTopic?.topicPageView).toString() + " 浏览"
        contentView!!.findViewById<TextView>(R.id.tv_talk_about).text = (bean?.discussTopic?.topicHeat).toString() + " 讨论"
        contentView!!.findViewById<TextView>(R.id.tv_title).text = bean?.discussTopic?.topicDescription
        contentView!!.findViewById<TextView>(R.id.tv_title1).text = bean?.discussTopic?.topicDescription
        // Whether the description is truncated can only be known after layout. This one-shot
        // listener checks once and then removes itself, and each call to this method adds a fresh
        // one.
        contentView!!.findViewById<TextView>(R.id.tv_title).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                refreshViewAllTip()
                contentView!!.findViewById<TextView>(R.id.tv_title).viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })
        // "Expand" swaps the truncated tv_title for the full tv_title1 and shows the collapse
        // control. The tv_is_shou handler below reverses this.
        contentView!!.findViewById<TextView>(R.id.tv_is_expand).setOnClickListener {
            contentView!!.findViewById<TextView>(R.id.tv_title).visibility = View.GONE
            contentView!!.findViewById<TextView>(R.id.tv_title1).visibility = View.VISIBLE
            contentView!!.findViewById<TextView>(R.id.tv_is_expand).visibility = View.GONE
            contentView!!.findViewById<TextView>(R.id.tv_is_shou).visibility = View.VISIBLE
        }
        contentView!!.findViewById<TextView>(R.id.tv_is_shou).setOnClickListener {
            contentView!!.findViewById<TextView>(R.id.tv_title).visibility = View.VISIBLE
            contentView!!.findViewById<TextView>(R.id.tv_title1).visibility = View.GONE
            contentView!!.findViewById<TextView>(R.id.tv_is_expand).visibility = View.VISIBLE
            contentView!!.findViewById<TextView>(R.id.tv_is_shou).visibility = View.GONE
        }
        mTotalDiscussCommentPage = totalCommentPage
        // With no pages the list is hidden, and currentPage stays unchanged.
        if (totalCommentPage <= 0) {
            contentView!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_content).visibility = View.GONE
        } else {
            contentView!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_content).visibility = View.VISIBLE
            if (currentPage == 1) {
                // The adapter is attached only on the first page-1 result, so later page-1 reloads
                // reuse it.
                if (contentView!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_content).adapter == null) {
                    contentView!!.findViewById<CustomNoScrollRecyclerView>(R.id.rv_content).adapter = mTopicDetailAdapter
                }
                if (mTopicDetailAdapter != null) {
                    mTopicDetailAdapter!!.setList(bean?.recruitDiscussByQAList)
                }
            } else {
                val data = bean?.recruitDiscussByQAList
                // An empty or missing later page adds nothing, but currentPage is still
                // incremented below.
                if (data != null && data.size>0) {
                    mTopicDetailAdapter?.addData(data)
                }
            }
            currentPage++
        }
    }

    /**
     * Shows the expand control only when the last laid-out line of tv_title has ellipsized
     * characters. If the layout is not ready yet, nothing changes. When there is no truncation,
     * tv_is_shou is left as it is.
     */
    private fun refreshViewAllTip() {
        val layout = contentView!!.findViewById<TextView>(R.id.tv_title).layout ?: return
        val line: Int = layout.getLineCount() - 1
        if (layout.getEllipsisCount(line) > 0) { // 如果有内容被截掉
            contentView!!.findViewById<TextView>(R.id.tv_is_expand).visibility = View.VISIBLE
            contentView!!.findViewById<TextView>(R.id.tv_is_shou).visibility = View.GONE
        } else {
            contentView!!.findViewById<TextView>(R.id.tv_is_expand).visibility = View.GONE
        }
    }

    /**
     * needLoader is not used, so every failure just shows the message.
     */
    fun onGetFail(msg: String, needLoader: Boolean) {
        ToastUtils.showToast(msg)
    }

    /**
     * The server result is not refetched. The row is flipped locally: unliked with 5 likes becomes
     * liked with 6, and liked with 6 becomes unliked with 5.
     */
    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)
        if (mTopicDetailAdapter != null) {
            val data = mTopicDetailAdapter!!.getItem(position)
            if (data != null) {
                if (data.ifLikeByQA == 0) {
                    data.ifLikeByQA = 1
                    data.discussLikeAmount = data.discussLikeAmount + 1
                } else {
                    data.ifLikeByQA = 0
                    data.discussLikeAmount = data.discussLikeAmount - 1
                }
                if (mTopicDetailAdapter != null) {
                    mTopicDetailAdapter!!.notifyItemChanged(position)
                }
            }
        }
    }

    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onAddDiscussSuccess() {
        ToastUtils.showToast("转发成功")
    }

    fun onAddDiscussFail(msg: String?) {
        ToastUtils.showToast(msg)
    }

    /**
     * The row is removed by the position captured when delete was tapped, then the whole list is
     * redrawn.
     */
    fun onDiscussCommentDelSuccess(position: Int) {
        ToastUtils.showToast("删除成功")
        if (mTopicDetailAdapter != null) {
            mTopicDetailAdapter!!.remove(position)
        }
        if (mTopicDetailAdapter != null) {
            mTopicDetailAdapter!!.notifyDataSetChanged()
        }
    }

    fun onDiscussCommentDelFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    fun onGetMyGroupDataSuccess(bean: List<TeaDiscussQuestionListContentBean>?) {
        // The list is cast to MutableList because the picker dialog marks items checked in place
        // and hands the list to its adapter.
        showAddDiscussDialog(bean as MutableList<TeaDiscussQuestionListContentBean>?)
    }

    /**
     * Builds the group picker sheet. A null or empty list shows the lin_no_group view instead of
     * the list. Otherwise the first group is pre-checked. A tap checks only the tapped group
     * (matched by id), opens DiscussAddDelegate for it and dismisses the sheet.
     */
    private fun showAddDiscussDialog(bean: MutableList<TeaDiscussQuestionListContentBean>?) {
        val dialog = BottomSheetDialog(context!!)
        val contentView = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_add_discuss, null)
        val recyclerView = contentView.findViewById<RecyclerView>(R.id.add_group_discuss)
        val lin_no_group = contentView.findViewById<LinearLayout>(R.id.lin_no_group)
        val tv = contentView.findViewById<TextView>(R.id.dialog_cancel)
        tv.setOnClickListener { v: View? -> dialog.dismiss() }
        if (bean == null || bean.size <= 0) {
            lin_no_group.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
        } else {
            lin_no_group.visibility = View.GONE
            recyclerView.visibility = View.VISIBLE
            val myGroupDiscussAdapter = MyGroupDiscussAdapter()
            val manager = LinearLayoutManager(dialog.context)
            manager.orientation = LinearLayoutManager.VERTICAL
            recyclerView.layoutManager = manager
            recyclerView.adapter = myGroupDiscussAdapter
            // Writes into the caller's list, so the check flags persist on those beans.
            bean[0].isCheck = true
            myGroupDiscussAdapter.setNewInstance(bean)
            myGroupDiscussAdapter.setOnItemClickListener { adapter: BaseQuickAdapter<*, *>, view: View, position: Int ->
                val item = adapter.getItem(position) as TeaDiscussQuestionListContentBean?
                val id = item!!.id
                for (bean1 in bean) {
                    if (bean1.id == item.id) {
                        bean1.isCheck = true
                    } else {
                        bean1.isCheck = false
                    }
                }
                myGroupDiscussAdapter.notifyDataSetChanged()
                // The tapped group's id is converted to Int for the add screen, and false is
                // passed as its second argument.
                start(DiscussAddDelegate.newInstance(id!!.toInt(), false))
                dialog.dismiss()
            }
        }
        dialog.setContentView(contentView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // The same swipe-to-hide handling as the share dialog: a hidden sheet is dismissed and its
        // behavior reset to collapsed.
        val parentB = dialog.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        if (parentB != null) {
            val behavior = BottomSheetBehavior.from(parentB)
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dialog.dismiss()
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        dialog.show()
    }

    companion object {
        const val KEY_QUESTION_TYPE = "KEY_QUESTION_TYPE"
        /**
         * Stores the keyword under KEY_QUESTION_TYPE, where initView reads it back as the search
         * key.
         */
        fun newInstance(keyWords: String): DiscussTopicDetailDelegate {
            val delegate = DiscussTopicDetailDelegate()
            val args = Bundle()
            args.putString(KEY_QUESTION_TYPE, keyWords)
            delegate.arguments = args
            return delegate
        }
    }
}
