/*
 * A search-results list of discussion posts that fetches pages through
 * DiscussOfficialSearchPresenter using the current keyword and user id, and only allows
 * pull-to-refresh while a keyword is set. Row callbacks from DiscussQuestionSubAdapter lead to
 * liking, deleting, opening a PDF link, opening a post's detail, or a bottom-sheet dialog for
 * reposting with a comment. A share click first copies the row's fields into this fragment, and
 * the dialog then reads them back. The like, delete and repost result methods show a toast and
 * then either update the row in place or reload the list. A local broadcast clears and reloads the
 * list while the fragment is visible.
 */
package com.cylavia.discuss.ui.discuss_search

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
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

import me.yokeyword.fragmentation.ISupportFragment

class DiscussOfficialSearchFragment : PullToRefreshFragment<DiscussQuestionListContentBean, DiscussOfficialSearchPresenter>() {

    /**
     * Assigned in setAdapter; the like callback and the broadcast receiver both use it, so they
     * rely on setAdapter having already run.
     */
    private lateinit var mAdapter: DiscussQuestionSubAdapter
    private var mNeedClickRefresh = false

    /**
     * State for the share dialog, filled by onDiscussShareClick just before showClaimcheckDialog
     * reads it; it holds the last row shared.
     */
    private var shareId = 0
    var discussArticleContent = ""
    var discussPhotoUrl = ""
    private var fkTeaRecruitDiscussTag = 0
    /**
     * The empty string means no search: getData still sends it, but pull-to-refresh stays
     * disabled.
     */
    var mSearchKeyWords = ""
    /**
     * Kept so that re-registration and onDestroy can unregister the same instance.
     */
    private var mRefreshReceiver: BroadcastReceiver? = null

    override fun setContentView(): Any {
        return R.layout.item_discuss_view_pager
    }

    override fun initSrv() {
        // Pull-to-refresh starts disabled unless a keyword exists. It is switched on when keywords
        // are set, and back off if a refresh is attempted with an empty keyword.
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = !TextUtils.isEmpty(mSearchKeyWords)
        // A pull with a keyword always reloads page 1 as a refresh.
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container)?.setOnRefreshListener {
            if (TextUtils.isEmpty(mSearchKeyWords)) {
                contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = false
            } else {
                contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = true
                getData(1, true)
            }
        }
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        contentView.findViewById<ImageView>(R.id.tv_add).visibility = View.GONE
    }

    /**
     * This can be called before the view or adapter exist, so both are reached through null-safe
     * calls; in that case initSrv applies the keyword's effect on refresh later.
     */
    fun setSearchKeyWords(keyWords: String) {
        mSearchKeyWords = keyWords
        (adapter as DiscussQuestionSubAdapter?)?.setSearchKeyWords(keyWords)
        view?.findViewById<SwipeRefreshLayout>(R.id.srl_container)?.isEnabled = !TextUtils.isEmpty(keyWords)
    }

    override fun setAdapter(): BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder> {
        mAdapter = DiscussQuestionSubAdapter(false, true)
        mAdapter.mOnDiscussInfoClickListener = object : DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener{
            override fun onPdfContentClick(urlStr: String) {
                // The link is built by appending the adapter's string to a fixed base address and
                // handing it to any app that accepts a browsable VIEW intent.
                val intent = Intent("android.intent.action.VIEW")
                intent.addCategory("android.intent.category.BROWSABLE")
                intent.data = Uri.parse("https://static.example/${urlStr}")
                startActivity(intent)
            }

            override fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int) {
            }

            override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {
                // These values must be stored before showClaimcheckDialog, which reads the
                // fragment fields and not the row. A null or empty photo URL is stored as an empty
                // string, which the dialog treats as having no image.
                this@DiscussOfficialSearchFragment.discussArticleContent = data.discussArticleContent!!
                this@DiscussOfficialSearchFragment.discussPhotoUrl = if(!TextUtils.isEmpty(data.discussPhotoUrl)) data.discussPhotoUrl!! else ""
                this@DiscussOfficialSearchFragment.shareId = data.id!!
                this@DiscussOfficialSearchFragment.fkTeaRecruitDiscussTag = data.fkTeaRecruitDiscussTag!!
                showClaimcheckDialog()
            }

            override fun onDiscussShareContentClick(data: DiscussQuestionListContentBean, position: Int) {
            }

            override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                // Only the row position is passed along; onChangeDiscussCommentFavSuccess later
                // uses it to flip that row's like state.
                presenter.changeDiscussCommentFav(data.id!!, SpUtils.readUserId(), position = position)
            }

            override fun onDiscussDelClick(data: DiscussQuestionListContentBean, position: Int) {
                // If the fragment is detached and has no context, the click is ignored and no
                // dialog appears.
                val builder = AlertDialog.Builder(context ?: return)
                        .setTitle("提示")
                        .setMessage("确认删除该条评论？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定") { dialog, which ->
                            presenter.delDiscussComment(data.id!!, position)
                        }.create()
                // The dialog's buttons exist only after show(), so the colours are set after it.
                builder.show()
                builder.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
                builder.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))
            }

            override fun onTopicDetailClick(name: String) {
            }

        }
        return mAdapter
    }

    /**
     * Builds a new bottom sheet on each call: a preview of the post text and its first image, an
     * input for a comment, and cancel and confirm actions.
     */
    private fun showClaimcheckDialog() {
        val bottomSheetDialog = BottomSheetDialog(context!!)
        val view = LayoutInflater.from(bottomSheetDialog.context).inflate(R.layout.dialog_parity_detail_claim_dialog, null)
        val textView1 = view.findViewById<TextView>(R.id.dialog_tv)
        val linShare = view.findViewById<LinearLayout>(R.id.lin_share)
        linShare.visibility = View.GONE
        val textUtil= WeiBoContentTextUtil()

        // The text is rendered with clickable spans; the listener below dismisses the sheet before
        // opening the tapped topic.
        textView1.text = textUtil.getWeiBoContent(discussArticleContent, bottomSheetDialog.context, textView1)

        textUtil.setOnUpdateClickListener(object : WeiBoContentTextUtil.UpdateInterface{
            override fun click(RealName: String) {
                bottomSheetDialog.dismiss()
                // The topic page is opened from the parent search page, as a row's detail is
                parentSupportFragment?.start(DiscussTopicDetailDelegate.newInstance(RealName))
            }
        })
        val imgView = view.findViewById<ImageView>(R.id.dialog_img)
        val content = view.findViewById<AppCompatEditText>(R.id.et_input_reason)

        val confirm = view.findViewById<TextView>(R.id.claim_dialog_sure)
        // The confirm button's background only shows whether the input is empty; it does not block
        // clicks, because that check is repeated on confirm.
        content.addTextChangedListener(object : TextAdapter(){
            override fun afterTextChanged(s: Editable?) {
                if(!TextUtils.isEmpty(content.text.toString())){
                    confirm.setBackgroundResource(R.drawable.ic_blue_cricle)
                }else{
                    confirm.setBackgroundResource(R.drawable.ic_blue_cri_1)
                }
            }

        })
        // With no photo URL, a bundled share image is shown instead.
        if (this.discussPhotoUrl.isBlank()) {
            imgView.setImageResource(R.mipmap.de_share)
        }else{
            // At most the first nine comma-separated images are taken
            val bannerList = this.discussPhotoUrl.split(",").run {
                if (this.size>9) this.subList(0,9) else this
            }
            // Up to nine items are built, but only the first path is loaded into the preview.
            // Split always returns at least one element, so index 0 exists. For example,
            // "a.jpg,b.jpg" previews a.jpg.
            val images = ArrayList<ImageItem>()
            for(path in bannerList){
                val imagePath = ImageItem()
                imagePath.path = path
                images.add(imagePath)
            }
            imgView.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(bottomSheetDialog.context)
                    .load(images[0].path).dontAnimate()
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imgView)
        }

        view.findViewById<TextView>(R.id.claim_dialog_cancel).setOnClickListener {
            bottomSheetDialog?.dismiss()
        }

        // Empty input is checked first, then emoji; either one shows a toast and keeps the sheet
        // open.
        view.findViewById<TextView>(R.id.claim_dialog_sure).setOnClickListener {
            val contentText = view.findViewById<AppCompatEditText>(R.id.et_input_reason).text.toString()
            if (TextUtils.isEmpty(contentText)){
                ToastUtils.showToast("请输入内容")
                return@setOnClickListener
            }
            if (StringUtils.CheckContainsEmoji(contentText)) {
                ToastUtils.showToast("输入内容非法（包含表情符号等）")
                return@setOnClickListener
            }
            // The repost uses the tag and id captured from the shared row together with the
            // current user id, and a share record is added for the same id.
            presenter.addDiscuss(fkTeaRecruitDiscussTag, contentText, shareId, SpUtils.readUserId())
            presenter.addDiscussShareRecord(shareId)
            bottomSheetDialog.dismiss()
        }
        bottomSheetDialog.setContentView(view)
        bottomSheetDialog.setCancelable(true)
        bottomSheetDialog.setCanceledOnTouchOutside(true)
        // The sheet's behavior is looked up through the container id used by the Material design
        // library; if the container is not found, the drag callback is simply not installed.
        val layout = bottomSheetDialog.delegate.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
        val behavior = if (layout != null) BottomSheetBehavior.from(layout) else null
        behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onSlide(bottomSheet: View, slideOffset: Float) {
            }

            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Dragging the sheet fully down dismisses the dialog, and its behavior is set back
                // to collapsed.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    bottomSheetDialog?.dismiss()
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }
        })
        bottomSheetDialog.show()
    }

    override fun setRecyclerView(): RecyclerView {
        return contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {
        return contentView.findViewById(R.id.srl_container)
    }

    /**
     * Returning false stops the base class from loading on its own, so results load only through a
     * refresh with a keyword.
     */
    override fun autoLoad(): Boolean {
        return false
    }

    override fun setPresenter(): DiscussOfficialSearchPresenter {
        return DiscussOfficialSearchPresenter(this)
    }

    /**
     * Every request sends the stored user id, the requested page, the current keyword and the
     * refresh flag.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getDiscussOfficialData(SpUtils.readUserId(), currentPage, mSearchKeyWords, isRefresh)
    }

    /**
     * A position with no item is ignored; otherwise the post's id is passed to the detail page,
     * which is started from the parent fragment.
     */
    override fun onRvItemClick(adapter: BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>, view: View, position: Int) {
        adapter.getItem(position)?: return
        parentSupportFragment?.start(DiscussDetailDelegate.newInstance(adapter.getItem(position)!!.id!!, 0))

    }

    /**
     * The like is toggled locally without a reload. For example, ifLikeByQA 0 with 5 likes becomes
     * 1 with 6, and then back to 0 with 5. Any value other than 0 counts as liked.
     */
    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)
        val item = mAdapter.getItem(position) ?: return
        if (item.ifLikeByQA == 0){
            item.ifLikeByQA = 1
            item.discussLikeAmount = item.discussLikeAmount!! + 1
        }else{
            item.ifLikeByQA = 0
            item.discussLikeAmount = item.discussLikeAmount!! - 1
        }
        mAdapter.notifyItemChanged(position)
    }

    fun onChangeDiscussCommentFavFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Any earlier receiver is unregistered before the new one is registered, so repeated calls
     * leave only one receiver active. It uses the application context's LocalBroadcastManager,
     * which is the same one onDestroy uses.
     */
    override fun getIntentOrArgumentsData() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_REFRESH_DISCUSS")

        val broadcastReceiver = object : BroadcastReceiver(){
            override fun onReceive(context: Context?, intent: Intent?) {
                // Broadcasts received while the fragment is hidden are dropped; when visible, the
                // rows are cleared before the reload.
                if(this@DiscussOfficialSearchFragment.isVisible){
                    mAdapter.setNewData(null)
                    this@DiscussOfficialSearchFragment.refresh()
                }
            }
        }

        val localBroadcastManager = LocalBroadcastManager.getInstance(Core.getApplicationContext())
        mRefreshReceiver?.let { localBroadcastManager.unregisterReceiver(it) }
        localBroadcastManager.registerReceiver(broadcastReceiver, intentFilter)
        mRefreshReceiver = broadcastReceiver
    }

    override fun onDestroy() {
        mRefreshReceiver?.let { LocalBroadcastManager.getInstance(Core.getApplicationContext()).unregisterReceiver(it) }
        mRefreshReceiver = null
        super.onDestroy()
    }

    /**
     * Passing false hides the list and disables pull-to-refresh. Passing true only shows the list;
     * pull-to-refresh is turned back on by setSearchKeyWords or initSrv.
     */
    fun setSearchNull(isShow: Boolean){
        if(isShow){
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
        }else{
            contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = false
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
        }
    }

    /**
     * The whole list is reloaded so the new repost appears.
     */
    fun onAddDiscussSuccess() {
        ToastUtils.showToast("转发成功")
        refresh(true)
    }

    fun onAddDiscussFail(message: String?) {
        ToastUtils.showToast(message)
    }

    /**
     * The index goes unused; the list is reloaded rather than having the row removed in place.
     */
    fun onDiscussCommentDelSuccess(index: Int) {
        ToastUtils.showToast("删除成功")
        this@DiscussOfficialSearchFragment.refresh(true)
    }

    fun onDiscussCommentDelFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
