/*
 * Shows discussion posts that match the search keywords as a paged pull-to-refresh list, loaded by
 * DiscussQuestionSearchPresenter, which reports results back through the on...Success and
 * on...Fail methods that then change adapter rows in place. setSearchKeyWords holds the keywords
 * and enables or disables pull-to-refresh depending on whether they are empty. Sharing is a
 * two-step flow: the adapter's share callback copies the post's fields into this fragment, then
 * showClaimcheckDialog reads them to build a bottom sheet that posts a forward and a share record.
 * A local broadcast clears and reloads the list while the fragment is visible, and the receiver is
 * unregistered in onDestroy.
 */
package com.cylavia.discuss.ui.discuss_search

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
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.lzy.imagepicker.bean.ImageItem
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussQuestionListContentBean
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate
import com.cylavia.discuss.ui.discuss_root.adapter.DiscussQuestionSubAdapter
import com.cylavia.discuss.ui.discuss_topic_detail.DiscussTopicDetailDelegate
import com.cylavia.discuss.utils.BottomSheetDialog
import com.cylavia.discuss.utils.TextAdapter
import com.cylavia.discuss.utils.edit.WeiBoContentTextUtil

class DiscussQuestionSearchFragment : PullToRefreshFragment<DiscussQuestionListContentBean,
        DiscussQuestionSearchPresenter>() {

    /**
     * Assigned only in setAdapter; being lateinit, any use before that throws.
     */
    private lateinit var mAdapter: DiscussQuestionSubAdapter

    /**
     * Sent verbatim to the presenter by getData; an empty value means there is no search, and
     * pull-to-refresh stays disabled.
     */
    var mSearchKeyWords = ""
    private var mNeedClickRefresh = false
    /**
     * Kept so onDestroy can unregister the same receiver instance that was registered; null when
     * none is registered.
     */
    private var mMessageReceiver: BroadcastReceiver? = null


    override fun setContentView(): Any = R.layout.item_discuss_view_pager

    /**
     * Does not load data by itself. The adapter update is skipped while the base adapter is null,
     * and the refresh toggle is skipped while the view is not yet created, in which case initSrv
     * applies the same rule from mSearchKeyWords later.
     */
    fun setSearchKeyWords(keyWords: String) {
        mSearchKeyWords = keyWords
        (adapter as DiscussQuestionSubAdapter?)?.setSearchKeyWords(keyWords)
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_container)?.isEnabled = !TextUtils.isEmpty(keyWords)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        // The shared list layout has an add button that this search page hides.
        contentView.findViewById<ImageView>(R.id.tv_add).visibility = View.GONE
    }

    override fun setAdapter(): BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder> {
        mAdapter = DiscussQuestionSubAdapter(false, false)
        // Callbacks fired by adapter rows; the user-info and share-content callbacks do nothing
        // here.
        mAdapter.mOnDiscussInfoClickListener = object : DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener {
            override fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int) {
            }

            override fun onTopicDetailClick(name: String) {
                    parentSupportFragment?.run {
                        start(DiscussTopicDetailDelegate.newInstance(name))
                    }

            }

            // The fields must be set before showClaimcheckDialog, because the dialog reads them
            // rather than taking parameters.
            override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {
                discussArticleContent = data.discussArticleContent
                // A null or empty photo URL becomes "", which the dialog treats as having no
                // image.
                discussPhotoUrl = if (!TextUtils.isEmpty(data.discussPhotoUrl))
                { data.discussPhotoUrl } else ""
                shareId = data.id
                fkTeaRecruitDiscussTag = data.fkTeaRecruitDiscussTag
                showClaimcheckDialog()
            }

            // The position is sent to the presenter so that onDiscussCommentDelSuccess can remove
            // that same row.
            override fun onDiscussDelClick(data: DiscussQuestionListContentBean, position: Int) {
                val context = context ?: return

                val dialog = AlertDialog.Builder(context)
                        .setTitle("提示")
                        .setMessage("确认删除该条评论？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定") { dialog, which ->

                            presenter.delDiscussComment(data.id, position)
                        }.create()
                // The dialog buttons only exist once the dialog is shown, so the colouring has to
                // follow show().
                dialog.show()
                dialog.getButton(DialogInterface.BUTTON_POSITIVE)
                        .setTextColor(Core.getColor(R.color.RedLite))
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                        .setTextColor(Core.getColor(R.color.TextPlus))


            }

            // The result is applied in onChangeDiscussCommentFavSuccess, which flips the local
            // like state instead of reloading.
            override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                presenter.changeDiscussFav(data.id, SpUtils.readUserId(), 0, 0,
                        position)
            }

            override fun onPdfContentClick(urlStr: String) {

                val intent = Intent()
                intent.action = Intent.ACTION_VIEW
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // The relative file path from the row is appended to a fixed base address and
                // opened by whatever app handles browsable VIEW intents.
                val content_url = Uri.parse("https://static.example/" + urlStr)
                intent.data = content_url
                startActivity(intent)

            }

            override fun onDiscussShareContentClick(data: DiscussQuestionListContentBean, position: Int) {
            }
        }
        return mAdapter
    }


    /**
     * These hold the most recently shared post; they are written by onDiscussShareClick and read
     * by showClaimcheckDialog.
     */
    var discussArticleContent = ""
    var discussPhotoUrl = ""
    private var shareId = 0
    private var fkTeaRecruitDiscussTag = 0

    private fun showClaimcheckDialog() {
        // Throws if the fragment is no longer attached to a context.
        val context = context!!
        val mDialog = BottomSheetDialog(context)
        val inflate: View = LayoutInflater.from(mDialog.context).inflate(R.layout.dialog_parity_detail_claim_dialog, null)

        val imageView = inflate.findViewById<ImageView>(R.id.dialog_img)
        val inputEdit: AppCompatEditText = inflate.findViewById(R.id.et_input_reason)
        val claim_dialog_cancel: TextView = inflate.findViewById(R.id.claim_dialog_cancel)
        val claim_dialog_sure: TextView = inflate.findViewById(R.id.claim_dialog_sure)
        inflate.findViewById<LinearLayout>(R.id.lin_share).visibility = View.GONE


        val dialog_tv: TextView =inflate.findViewById(R.id.dialog_tv)
        val weiBoContentTextUtil = WeiBoContentTextUtil()
        // Renders the post text with clickable topic spans; tapping a topic closes the sheet and
        // opens that topic's detail page.
        dialog_tv.text = weiBoContentTextUtil.getWeiBoContent(discussArticleContent, mDialog.context, dialog_tv)


        weiBoContentTextUtil.setOnUpdateClickListener { topicName  ->
            mDialog.dismiss()
            parentSupportFragment?.run {
                start(DiscussTopicDetailDelegate.newInstance(topicName))
            }

        }


        // The button style follows the raw text, but submit checks the trimmed text, so
        // whitespace-only input looks active yet still gets the empty-input toast.
        inputEdit.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable) {
                if (!TextUtils.isEmpty(inputEdit.text.toString())) {
                    claim_dialog_sure.setBackgroundResource(R.drawable.ic_blue_cricle)
                } else {
                    claim_dialog_sure.setBackgroundResource(R.drawable.ic_blue_cri_1)
                }

            }
        })

        if (discussPhotoUrl.isBlank()) {
            //无分享图片
            imageView.setImageResource(R.mipmap.de_share)
        } else {

            // Example: "a.jpg,b.jpg" gives two items, and only a.jpg is loaded; the list is capped
            // at nine, but just the first entry is used.
            var photoArr = discussPhotoUrl.split(",")
            if (photoArr.size > 9) {
                photoArr = photoArr.subList(0, 9)
            }
            val mapArray = ArrayList<ImageItem>()
            photoArr.forEach {
                val imageItem = ImageItem()
                imageItem.path = it
                mapArray.add(imageItem)
            }


            imageView.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(mDialog.context).load(mapArray[0].path).dontAnimate().placeholder(R.mipmap.place_holder).error(R.mipmap.place_holder).diskCacheStrategy(DiskCacheStrategy.ALL).into(imageView)
        }


        claim_dialog_cancel.setOnClickListener { mDialog.dismiss() }

        // The checks run in order: empty, then emoji, then the request. On success, the forward
        // and the share record are both sent, and the sheet closes without waiting for either
        // result.
        claim_dialog_sure.setOnClickListener {
            val trimInput = inputEdit.text.toString().trim()
            when {
                TextUtils.isEmpty(trimInput) -> {
                    ToastUtils.showToast("请输入内容")
                }
                StringUtils.CheckContainsEmoji(trimInput) -> {
                    ToastUtils.showToast("输入内容非法（包含表情符号等）")
                }
                else -> {
                    presenter.addDiscuss(fkTeaRecruitDiscussTag, trimInput, shareId, SpUtils.readUserId())
                    presenter.addDiscussShareRecord(shareId)
                    mDialog.dismiss()
                }
            }


        }
        mDialog.setContentView(inflate)
        mDialog.setCancelable(true)
        mDialog.setCanceledOnTouchOutside(true)

        // If the user swipes the sheet fully hidden, the dialog is dismissed and the behaviour is
        // set back to collapsed, so it is not left in the hidden state.
        mDialog.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let {
            val behavior = BottomSheetBehavior.from(it)
            val bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback = object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        // 当处于STATE_HIDDEN（隐藏状态）时，强制将其修改为STATE_COLLAPSED（折叠状态）
                        mDialog.dismiss()
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            }
            // 设置bottomSheetCallback
            behavior.setBottomSheetCallback(bottomSheetCallback)
        }
        mDialog.show()
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById<RecyclerView>(R.id.rv_content)
    }

    /**
     * The initial enabled state mirrors setSearchKeyWords, for the case where keywords were set
     * before the view existed.
     */
    override fun initSrv() {

        // Pull-to-refresh starts disabled unless search keywords exist. It is switched on when
        // keywords are set.
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).setEnabled(!TextUtils.isEmpty(mSearchKeyWords))

        // Keywords are checked again when the refresh happens: with none, refresh is switched off;
        // otherwise page 1 is reloaded as a refresh.
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container)?.setOnRefreshListener {
            if (TextUtils.isEmpty(mSearchKeyWords)) {
                contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).setEnabled(false)
            } else {
                contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).setEnabled(true)
                getData(1, true)
            }


        }
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container)
    }

    override fun setPresenter(): DiscussQuestionSearchPresenter {

        return DiscussQuestionSearchPresenter(this)
    }

    /**
     * Every page request carries the current user id and the current keywords, so changing
     * mSearchKeyWords affects the next load.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {

        presenter.getDiscussQuestionSubData(SpUtils.readUserId(), currentPage, mSearchKeyWords, isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>, view: View, position: Int) {
        // Rows with no item at that position are ignored; otherwise the post detail opens with the
        // post id and 0.
        val data = adapter.getItem(position) ?: return
        parentSupportFragment?.run {
                start(DiscussDetailDelegate.newInstance(data.id, 0))
        }
    }

    /**
     * Toggles on the old state. Example: ifLikeByQA 0 with 5 likes becomes 1 with 6. Any non-zero
     * value counts as liked and is set to 0, with the count lowered by one.
     */
    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)
        val data = mAdapter.getItem(position) ?: return
        if (data.ifLikeByQA == 0) {
            data.ifLikeByQA = 1
            data.discussLikeAmount = data.discussLikeAmount + 1
        } else {
            data.ifLikeByQA = 0
            data.discussLikeAmount = data.discussLikeAmount - 1
        }
        mAdapter.notifyItemChanged(position)
    }

    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Registered on the application-wide local broadcast manager, so it stays live until onDestroy
     * unregisters it.
     */
    override fun getIntentOrArgumentsData() {
        val messageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {

                // Hidden instances ignore the broadcast; a visible one empties the list before
                // reloading, so stale rows are not shown while loading.
                if (isVisible()) {
                    mAdapter.setNewData(null)
                    refresh()
                }

            }
        }

        // Register to receive messages.
        val filter = IntentFilter()
        filter.addAction("INTENT_FILTER_REFRESH_DISCUSS")
        LocalBroadcastManager.getInstance(Core.getApplicationContext()).registerReceiver(messageReceiver, filter)
        mMessageReceiver = messageReceiver
    }

    override fun onDestroy() {
        // Unregistering here pairs with the registration in getIntentOrArgumentsData and keeps the
        // receiver from outliving the fragment.
        mMessageReceiver?.let {
            LocalBroadcastManager.getInstance(Core.getApplicationContext()).unregisterReceiver(it)
        }
        mMessageReceiver = null
        super.onDestroy()
    }

    /**
     * false hides the list and disables refresh, but true only shows the list again; refresh is
     * re-enabled elsewhere, by setSearchKeyWords or initSrv.
     */
    fun setSearchNull(isShow: Boolean) {
        if (isShow) {
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
        } else {
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).setEnabled(false)
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
        }
    }

    fun onAddDiscussSuccess() {
        ToastUtils.showToast("转发成功")
        // Reloads so the new forwarded post appears in the results.
        refresh(true)
    }

    fun onAddDiscussFail(message: String) {
        ToastUtils.showToast(message)
    }

    /**
     * The index is the adapter position captured when delete was tapped.
     */
    fun onDiscussCommentDelSuccess(index:Int) {
        ToastUtils.showToast("删除成功")
        mAdapter.remove(index)
        mAdapter.notifyDataSetChanged()
    }

    fun onDiscussCommentDelFail(msg: String) {

        ToastUtils.showToast(msg)
    }

    /**
     * Opts out of the base class's automatic loading; here, loads start from the refresh listener,
     * the broadcast, or a successful share.
     */
    override fun autoLoad(): Boolean = false

}
