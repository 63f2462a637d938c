/*
 * Shows a paged, pull-to-refresh list of discussion posts for the signed-in user, loaded through
 * DiscussOfficialPresenter with the user id read from SpUtils. Clicks in the adapter send likes,
 * deletions and reposts to the presenter, and open PDFs, topics and post details through the
 * grandparent SupportFragment. Presenter callbacks such as onChangeDiscussCommentFavSuccess and
 * onDiscussCommentDelSuccess then update the same row by its position. Reposting copies the
 * clicked post's text, photos, id and tag into fields before the bottom-sheet dialog reads them. A
 * local broadcast receiver reloads the list while the fragment is visible and is unregistered in
 * onDestroy.
 */
package com.cylavia.discuss.ui.discuss_root

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.text.Editable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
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

import me.yokeyword.fragmentation.SupportFragment

class DiscussOfficialFragment : PullToRefreshFragment<DiscussQuestionListContentBean, DiscussOfficialPresenter>() {
    override fun setContentView(): Any {
        return R.layout.item_discuss_view_pager
    }

    private lateinit var mAdapter: DiscussQuestionSubAdapter


    override fun setAdapter(): BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder> {
        // mAdapter is only assigned here, so the presenter callbacks and the broadcast receiver
        // that use it depend on setAdapter having run first; the lateinit field would throw
        // otherwise.
        mAdapter = DiscussQuestionSubAdapter(false,true,0,"",false).apply {
            mOnDiscussInfoClickListener = object :DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener{
                override fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int) {
                }

                override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                    // The row position is passed along so the presenter can hand it back to
                    // onChangeDiscussCommentFavSuccess, which toggles that same row.
                    presenter.changeDiscussCommentFav(data.id, SpUtils.readUserId(),0,0,position)
                }

                override fun onPdfContentClick(urlStr: String) {
                    val intent = Intent("android.intent.action.VIEW")
                    intent.addCategory("android.intent.category.BROWSABLE")
                    // The adapter supplies only a relative path, which is appended to a fixed host
                    // and opened by whatever app accepts a browsable VIEW intent; if none does,
                    // startActivity throws.
                    intent.data = Uri.parse("https://static.files.example/$urlStr")
                    startActivity(intent )
                }

                override fun onDiscussDelClick(data: DiscussQuestionListContentBean, position: Int) {
                    // Returns quietly when the fragment is detached, since the dialog needs a
                    // context.
                    val context = this@DiscussOfficialFragment.context ?: return

                    val dialog = AlertDialog.Builder(context)
                            .setTitle("提示")
                            .setMessage("确认删除该圈子？")
                            .setNegativeButton("取消", null)
                            .setPositiveButton("确定") { _, _ -> presenter.delDiscussComment(data.id, position) }
                            .create()
                    dialog.show()

                    // AlertDialog creates its buttons only when shown, so the colours must be set
                    // after dialog.show().
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))
                }

                override fun onDiscussShareContentClick(data: DiscussQuestionListContentBean, position: Int) {

                }

                override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {
                    // showClaimcheckDialog reads these fields instead of taking parameters, so
                    // they must be set before it is called; each share overwrites the previous
                    // values.
                    discussArticleContent = data.discussArticleContent
                    // A null or empty photo URL becomes "", which makes the dialog fall back to
                    // the default share image.
                    discussPhotoUrl = if (!TextUtils.isEmpty(data.discussPhotoUrl)) data.discussPhotoUrl else ""
                    shareId = data.id
                    fkTeaRecruitDiscussTag = data.fkTeaRecruitDiscussTag
                    showClaimcheckDialog()
                }

                // Navigation goes through the grandparent fragment; if there is none, the click
                // does nothing.
                override fun onTopicDetailClick(name: String) {

                    /**进话题圈*/
                    val discussFragment = parentFragment?.parentFragment as SupportFragment?
                    discussFragment?.start(DiscussTopicDetailDelegate.newInstance(name))
                }

            }
        }
        return mAdapter
    }


    /**
     * fkTeaRecruitDiscussTag and shareId carry the clicked post's tag and id from
     * onDiscussShareClick to the dialog's confirm button.
     */
    private var fkTeaRecruitDiscussTag = 0

    private var shareId = 0

    var discussArticleContent: String = ""
    var discussPhotoUrl: String = ""

    /**转播弹窗*/
    private fun showClaimcheckDialog() {
        val dialog = BottomSheetDialog(requireContext())
        val booksDialogView = LayoutInflater.from(dialog.context).inflate(
                R.layout.dialog_parity_detail_claim_dialog, null
        )

        booksDialogView.findViewById<View>(R.id.lin_share).visibility = View.GONE

        val tvDialog = booksDialogView.findViewById<TextView>(R.id.dialog_tv)

        val weiXinUtil = WeiBoContentTextUtil()

        // The text is built by WeiBoContentTextUtil using the TextView itself; topic links in it
        // call the listener below with a topic name, which closes the dialog and opens that topic.
        tvDialog.text = weiXinUtil.getWeiBoContent(discussArticleContent, dialog.context, tvDialog)

        weiXinUtil.setOnUpdateClickListener { s ->
            dialog.dismiss()
            /**进话题圈*/
            val discussFragment = parentFragment?.parentFragment as SupportFragment?

            discussFragment?.start(DiscussTopicDetailDelegate.newInstance(s))
        }

        val ivDialog = booksDialogView.findViewById<ImageView>(R.id.dialog_img)

        val etInputReason = booksDialogView.findViewById<AppCompatEditText>(R.id.et_input_reason)

        val tvDialogSure = booksDialogView.findViewById<TextView>(R.id.claim_dialog_sure)

        etInputReason.addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable) {
                // Only the button background changes here, to show whether text was entered; the
                // confirm handler checks the input again on its own.
                if (!TextUtils.isEmpty(etInputReason.text.toString())) {

                    tvDialogSure.setBackgroundResource(R.drawable.ic_blue_cricle)
                } else {
                    tvDialogSure.setBackgroundResource(R.drawable.ic_blue_cri_1)
                }
            }
        })
        if (discussPhotoUrl.isBlank()) {
            ivDialog.setImageResource(R.mipmap.de_share)
        } else {
            // For example "a.jpg,b.jpg" gives two items, and a list of twelve is cut to the first
            // nine. Only photoBeans[0] is loaded, and it always exists because splitting a
            // non-blank string yields at least one element.
            val urls = discussPhotoUrl.split(",")

            val photoBeans = ArrayList<ImageItem>()
            val newUrls = if (urls.size > 9) urls.subList(0, 9) else urls
            newUrls.forEach { url ->
                val imageItem = ImageItem()
                imageItem.path = url
                photoBeans.add(imageItem)
            }

            ivDialog.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(dialog.context)
                    .load(photoBeans[0].path)
                    .dontAnimate()
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder) // 打开硬盘加载缓存
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(ivDialog)
        }

        booksDialogView.findViewById<TextView>(R.id.claim_dialog_cancel).setOnClickListener { dialog.dismiss() }

        tvDialogSure.setOnClickListener { v: View? ->
            val reason = etInputReason.text.toString()
            // Empty input is rejected first, then input containing emoji; either case keeps the
            // dialog open.
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showToast("请输入内容")
                return@setOnClickListener
            } else if (StringUtils.CheckContainsEmoji(reason)) {
                ToastUtils.showToast("输入内容非法（包含表情符号等）")
                return@setOnClickListener
            }
            // The typed reason is posted as a new post with the stored tag and shared post id, and
            // a share record is sent straight away. The dialog closes without waiting;
            // onAddDiscussSuccess later refreshes the list.
            presenter.addDiscuss(fkTeaRecruitDiscussTag, reason, shareId, SpUtils.readUserId())
            presenter.addDiscussShareRecord(shareId)
            dialog.dismiss()
        }

        dialog.setContentView(booksDialogView)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true) // 外部点击取消

        // Looks up the sheet view inside the dialog; if it is not found, no swipe callback is
        // attached.
        val window = dialog.delegate.findViewById<View>(
                com.google.android.material.R.id.design_bottom_sheet
        )
        /**处理Dialog的滑动时退出问题*/
        window?.let {
            val behavior = BottomSheetBehavior.from(it)
            behavior.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    // When the sheet is dragged to the hidden state, the dialog is dismissed and
                    // the behaviour state is set back to collapsed.
                    if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                        dialog.dismiss()
                        behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {
                }
            })
        }
        dialog.show()
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    override fun setPresenter(): DiscussOfficialPresenter {
        return DiscussOfficialPresenter(this)
    }

    override fun getData(currentPage: Int, isRefresh: Boolean) {
        // currentPage and isRefresh are passed through from PullToRefreshFragment unchanged.
        presenter.getDiscussOfficialData(SpUtils.readUserId(), currentPage, isRefresh)
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>, view: View, position: Int) {
        val discussQuestionSubInfoContentBean = adapter.getItem(position) ?: return
        // Post details open through the grandparent fragment, with the post id and a fixed 0 as
        // arguments.
        val discussFragment = parentFragment?.parentFragment as SupportFragment?
        discussFragment?.start(DiscussDetailDelegate.newInstance(discussQuestionSubInfoContentBean.id, 0))
    }

    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)
        val discussCommentInfoBean = mAdapter.getItem(position) ?: return
        // The like state is toggled from the row's current flag, not from the server reply: for
        // example, flag 0 with 5 likes becomes flag 1 with 6 likes, and a second success turns it
        // back to 0 with 5.
        if (discussCommentInfoBean.ifLikeByQA == 0) {
            discussCommentInfoBean.ifLikeByQA = 1
            discussCommentInfoBean.discussLikeAmount++
        } else {
            discussCommentInfoBean.ifLikeByQA = 0
            discussCommentInfoBean.discussLikeAmount--
        }
        mAdapter.notifyItemChanged(position)
    }

    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    private var mNeedClickRefresh = false

    private var mRefreshReceiver: BroadcastReceiver? = null

    override fun getIntentOrArgumentsData() {
        val filter = IntentFilter()
        filter.addAction("INTENT_FILTER_REFRESH_DISCUSS")
        val mReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Hidden tabs ignore the broadcast and keep their current list until they are
                // refreshed some other way.
                if (!isVisible) {
                    return
                }
                // The list is cleared before reloading, so old rows are not shown while the first
                // page loads.
                mAdapter.setNewData(null)
                refresh()
            }
        }
        // Registered with the application context's LocalBroadcastManager; the reference is kept
        // so that onDestroy can unregister this same receiver.
        LocalBroadcastManager.getInstance(Core.getApplicationContext()).registerReceiver(mReceiver, filter)
        mRefreshReceiver = mReceiver
    }

    override fun onDestroy() {
        mRefreshReceiver?.let {
            LocalBroadcastManager.getInstance(Core.getApplicationContext()).unregisterReceiver(it)
        }
        mRefreshReceiver = null
        super.onDestroy()
    }

    fun onAddDiscussSuccess() {
        ToastUtils.showToast("转发成功")
        // Reloads the list after a repost so that the new post shows up.
        refresh(true)
    }

    fun onAddDiscussFail(message: String?) {
        ToastUtils.showToast(message)
    }

    fun onCheckNewMessageCountSuccess() {
        // Uses a different action from the one this fragment listens for, so it does not trigger
        // its own reload.
        sendLocalBroadcast("INTENT_FILTER_REFRESH_DISCUSS_NEW_MESSAGE_COUNT")
    }

    fun onDiscussCommentDelSuccess(index: Int) {
        ToastUtils.showToast("评论删除成功")
        // After the row is removed, every row is rebound, so the positions captured by the other
        // rows' listeners match the shortened list.
        mAdapter.remove(index)
        mAdapter.notifyDataSetChanged()
    }

    fun onDiscussCommentDelFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
