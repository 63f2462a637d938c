/*
 * Shows a paged, pull-to-refresh list of discussion posts for one list type, loaded through
 * DiscussQuestionSubPresenter and filtered against a per-user blacklist stored as JSON in
 * BlackList.json. Adapter callbacks open detail, profile, topic or notice screens on the
 * grandparent fragment, toggle likes, delete, repost, or open popups to report or blacklist an
 * author. Reposting copies the tapped post into fields that showClaimcheckDialog then reads. Two
 * local broadcast receivers reload the list: one tied to the application context until onDestroy,
 * the other tied to the fragment context and re-registered with each new view.
 */
package com.cylavia.discuss.ui.discuss_root

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.appcompat.widget.AppCompatEditText
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.gson.Gson
import com.lzy.imagepicker.bean.ImageItem
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.PullToRefreshFragment
import com.cylavia.core.ui.CustomEmptyView
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussQuestionListContentBean
import com.cylavia.discuss.model.TeaDiscussQuestionListContentBean
import com.cylavia.discuss.ui.discuss_add.DiscussAddDelegate
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate
import com.cylavia.discuss.ui.discuss_root.adapter.DiscussQuestionSubAdapter
import com.cylavia.discuss.ui.discuss_root.bean.BlackListModel
import com.cylavia.discuss.ui.discuss_topic_detail.DiscussTopicDetailDelegate
import com.cylavia.discuss.ui.discuss_user_info.DiscussUserInfoDelegate
import com.cylavia.discuss.ui.notice.NoticeDetailDelegate
import com.cylavia.discuss.ui.view.CommonPopWindowTwo
import com.cylavia.discuss.utils.BottomSheetDialog
import com.cylavia.discuss.utils.edit.WeiBoContentTextUtil
import com.cylavia.teacher.notice.MyGroupDiscussAdapter

import cpm.nzh.common.utils.FileUtil

import me.yokeyword.fragmentation.SupportFragment

/**
 * The overrides setAdapter, setRecyclerView, setSwipeRefreshView, setPresenter and getData give
 * the pull-to-refresh base class its adapter, views, presenter and page loading.
 */
class DiscussQuestionSubFragment : PullToRefreshFragment<DiscussQuestionListContentBean, DiscussQuestionSubPresenter>() {
    /**
     * 列表类型
     */
    private var mQuestionType: Int = 0

    /**
     * Created in setAdapter. The receivers and presenter callbacks use it, so it must exist before
     * either of them runs, or the lateinit access throws.
     */
    private lateinit var mAdapter: DiscussQuestionSubAdapter

    /**
     * Filled by onDiscussShareClick from the tapped post and read by showClaimcheckDialog for the
     * repost preview. A null or empty photo URL is stored as an empty string.
     */
    var discussPhotoUrl = ""
    var discussArticleContent = ""

    /**
     * 分享的圈子id
     */
    private var shareId: Int = 0

    /**
     * Copied from the shared post on a share click and passed unchanged as the first argument of
     * addDiscuss.
     */
    private var fkTeaRecruitDiscussTag: Int = 0

    override fun setContentView(): Any {
        return R.layout.item_discuss_view_pager
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        super.initView(contentView, savedInstanceState)
        // The add button only requests group data here; showAddDiscussDialog is opened later from
        // onGetMyGroupDataSuccess.
        contentView.findViewById<View>(R.id.tv_add).setOnClickListener {
            presenter.getmyGroupData()
        }
        // On first creation onCreate has just registered the receiver, so the flag stops a second
        // registration here. registerReceiverForRefresh builds a new receiver object and
        // overwrites the field each time, so registering twice would leave the earlier receiver
        // registered with no reference left to unregister it.
        if (!mHasRegisterReceiver) {
            registerReceiverForRefresh()
        }
    }

    /**
     * Bottom sheet listing the user's groups. The first group starts checked; tapping a row checks
     * only that row, stores its id in mID, starts DiscussAddDelegate on the grandparent fragment
     * and closes the sheet. An empty list shows the no-group layout instead of the list.
     */
    private fun showAddDiscussDialog(discussOfficialList: MutableList<TeaDiscussQuestionListContentBean>) {
        val dialog = BottomSheetDialog(requireContext())
        val view = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_add_discuss, null)
        val addGroupDiscuss = view.findViewById<RecyclerView>(R.id.add_group_discuss)
        val linNoGroup = view.findViewById<LinearLayout>(R.id.lin_no_group)
        view.findViewById<View>(R.id.dialog_cancel).setOnClickListener { dialog.dismiss() }
        if (discussOfficialList.size > 0) {
            linNoGroup.visibility = View.GONE
            addGroupDiscuss.visibility = View.VISIBLE
            val myGroupDiscussAdapter = MyGroupDiscussAdapter()
            addGroupDiscuss.layoutManager = LinearLayoutManager(dialog.context).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            addGroupDiscuss.adapter = myGroupDiscussAdapter

            // This marks the first group in the caller's own list; the size check above guarantees
            // index 0 exists.
            discussOfficialList[0].isCheck = true
            myGroupDiscussAdapter.setNewInstance(discussOfficialList)
            myGroupDiscussAdapter.setOnItemClickListener { adapter, view, position ->
                val item = adapter.getItem(position) as TeaDiscussQuestionListContentBean
                // The refresh receiver later reads mID to open DisStudyDetailFragment1.
                mID = item.id
                discussOfficialList.forEach {
                    if (it.id == item.id) {
                        it.isCheck = true
                    } else {
                        it.isCheck = false
                    }
                }
                myGroupDiscussAdapter.notifyDataSetChanged()
                (parentFragment?.parentFragment as SupportFragment?)?.start(DiscussAddDelegate.newInstance(item.id.toInt(), false))
                dialog.dismiss()
            }
        } else {
            linNoGroup.visibility = View.VISIBLE
            addGroupDiscuss.visibility = View.GONE
        }
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        // Gets the behavior from the sheet container by the material library's id. If that view is
        // absent, the callback is simply not installed.
        val behavior = dialog.getDelegate()
                .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.let { BottomSheetBehavior.from(it) }
        behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                // Swiping the sheet fully away dismisses the dialog and sets the behavior back to
                // collapsed, so the sheet is not left in the hidden state.
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss()
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        dialog.show()
    }

    /**
     * 主页面的刷新
     */
    private var mHasRegisterReceiver: Boolean = false//接收器当前的状态
    /**
     * Fragment-context receiver for INTENT_FILTER_FOR_REFRESH. It is replaced on each
     * registerReceiverForRefresh call and unregistered in onDestroyView.
     */
    private var mRefreshReceiver: BroadcastReceiver? = null//接受广播的刷新
    /**
     * Application-context receiver for INTENT_FILTER_REFRESH_DISCUSS, created in
     * getIntentOrArgumentsData and kept until onDestroy.
     */
    private var mDiscussRefreshReceiver: BroadcastReceiver? = null

    companion object {
        /**
         * Stores the list type under KEY_QUESTION_TYPE, which getIntentOrArgumentsData reads back.
         * A fragment made without these arguments falls back to type 0.
         */
        fun newInstance(type: Int): DiscussQuestionSubFragment {
            val home = DiscussQuestionSubFragment()
            val bundle = Bundle()
            bundle.putInt(KEY_QUESTION_TYPE, type)
            home.arguments = bundle
            return home
        }

        /**
         * Values for KEY_QUESTION_TYPE; the chosen number goes unchanged to the presenter as the
         * list type.
         */
        const val TYPE_ALL = 0
        const val TYPE_FREE_CHAT = 1
        const val TYPE_POLICY = 2
        const val TYPE_PRACTICE = 3
        const val TYPE_COURSE = 4
        const val TYPE_PREPARE = 5

        const val KEY_QUESTION_TYPE = "KEY_QUESTION_TYPE"

        /**
         * A broadcast with this action makes mRefreshReceiver open DisStudyDetailFragment1 for mID
         * and reload page 1.
         */
        const val INTENT_FILTER_FOR_REFRESH = "INTENT_FILTER_FOR_REFRESH"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here, and again in initView after onDestroyView has removed it.
        registerReceiverForRefresh()
    }

    /**
     * Unregisters through the fragment context, the same kind of context used to register.
     * Clearing the flag lets initView register a fresh receiver when the view is recreated.
     */
    override fun onDestroyView() {
        if (mHasRegisterReceiver) {
            mRefreshReceiver?.let { receiver ->
                context?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver) }
            }
            mHasRegisterReceiver = false
        }
        super.onDestroyView()
    }

    /**
     * Unregisters through the application context, as getIntentOrArgumentsData registered it.
     * Nulling the field means a later getIntentOrArgumentsData finds nothing to unregister.
     */
    override fun onDestroy() {
        mDiscussRefreshReceiver?.let {
            LocalBroadcastManager.getInstance(Core.getApplicationContext()).unregisterReceiver(it)
        }
        mDiscussRefreshReceiver = null
        super.onDestroy()
    }


    /**
     * Builds the adapter with the signed-in user's id and wires its row callbacks. Every
     * navigation starts the target on the grandparent fragment and is skipped when there is no
     * grandparent.
     */
    override fun setAdapter(): BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder> {
        mAdapter = DiscussQuestionSubAdapter(mDiscussUserId = SpUtils.readUserId())
        mAdapter.mOnDiscussInfoClickListener = object : DiscussQuestionSubAdapter.OnDiscussUserInfoClickListener {
            override fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int) {
                (parentFragment?.parentFragment as SupportFragment?)?.let {
                    it.start(DiscussUserInfoDelegate.newInstance(data.discussUserId))
                }
            }

            override fun onPdfContentClick(urlStr: String) {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.addCategory(Intent.CATEGORY_BROWSABLE)
                // The post's relative path is appended to a fixed host and opened by whatever app
                // handles browsable VIEW intents.
                intent.data = Uri.parse("https://static.edu-portal.example/$urlStr")
                startActivity(intent)
            }

            override fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int) {
                // Sends the post, the current user and the post's author. The row position comes
                // back to onChangeDiscussCommentFavSuccess, which uses it to update the row.
                presenter.changeDiscussFav(data.id, SpUtils.readUserId(), data.discussUserId, 0, position)
            }

            override fun onDiscussDelClick(data: DiscussQuestionListContentBean, position: Int) {
                // Returns without showing a dialog when the fragment has no context.
                val alertDialog = AlertDialog.Builder(
                        context ?: return
                )
                        .setTitle("提示")
                        .setMessage("确认删除该条评论？")
                        .setNegativeButton("取消", null)
                        .setPositiveButton("确定") { dialog, which ->
                            presenter.delDiscussComment(data.id, position)
                        }
                        .create()
                // Button colors are set only after show(), because the dialog's buttons are not
                // available before then.
                alertDialog.show()
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))
            }

            override fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int) {
                // The share data is copied into fields because showClaimcheckDialog takes no
                // arguments and reads them from there.
                discussArticleContent = data.discussArticleContent
                discussPhotoUrl = if (!TextUtils.isEmpty(data.discussPhotoUrl)) data.discussPhotoUrl else ""
                shareId = data.id
                fkTeaRecruitDiscussTag = data.fkTeaRecruitDiscussTag
                showClaimcheckDialog()
            }

            override fun onDiscussShareContentClick(data: DiscussQuestionListContentBean, position: Int) {
                // A post with transpondAnmtName opens NoticeDetailDelegate for fkTranspondAnmt.
                // Without it, the reposted post opens in DiscussDetailDelegate with 0 when the tag
                // is 6 and the reposted text is non-empty, and with 2 otherwise. For example, tag
                // 6 with empty reposted text gets 2.
                if (TextUtils.isEmpty(data.transpondAnmtName)) {
                    if (data.fkTeaRecruitDiscussTag == 6 &&
                            !TextUtils.isEmpty(data.transpondDiscussArticleContent)) {
                        (parentFragment?.parentFragment as SupportFragment?)?.let {
                            it.start(
                                    DiscussDetailDelegate.newInstance(data.fkTranspondDiscussId, 0))
                        }
                    } else {
                        (parentFragment?.parentFragment as SupportFragment?)?.let {
                            it.start(
                                    DiscussDetailDelegate.newInstance(data.fkTranspondDiscussId, 2))
                        }
                    }
                } else {
                    (parentFragment?.parentFragment as SupportFragment?)?.let {
                        it.start(NoticeDetailDelegate.newInstance(data.fkTranspondAnmt))
                    }
                }
            }

            override fun onTopicDetailClick(name: String) {
                (parentFragment?.parentFragment as SupportFragment?)?.let {
                    it.start(DiscussTopicDetailDelegate.newInstance(name))
                }
            }
        }
        mAdapter.mOnDiscussBlackListListener = object : DiscussQuestionSubAdapter.OnDiscussUserBlackClickListener {
            override fun onBlacklistClick(data: DiscussQuestionListContentBean) {
                // The popup anchors to the fragment's root view, so no popup is shown once that
                // view has been destroyed.
                if (view != null) {
                    showPopup(data)
                }
            }
        }
        return mAdapter
    }

    /**
     * Bottom popup with three actions for a post: report (closes and opens the reason popup),
     * blacklist the author, or cancel. Any exception while building or showing the popup is
     * printed and swallowed.
     */
    fun showPopup(data: DiscussQuestionListContentBean) {
        try {
            var popupWindow = CommonPopWindowTwo.newBuilder().setView(R.layout.pop_blacklist_bottom_view)
                    .setAnimationStyle(R.style.bottomPopupWindow)
                    .setBackgroundDrawable(BitmapDrawable())
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, 1000)
                    .setViewOnClickListener(object : CommonPopWindowTwo.ViewClickListener {
                        override fun getChildView(mPopupWindow: PopupWindow?, view: View?, layoutResId: Int) {
                            if (view != null) {
                                var reportItem1Btn = view.findViewById<TextView>(R.id.report_txt_btn)
                                reportItem1Btn.setOnClickListener {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss()
                                    }
                                    showInfoPopup(data.id)
                                }
                                var reportItem2Btn = view.findViewById<TextView>(R.id.blacklist_txt_btn)
                                reportItem2Btn.setOnClickListener {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss()
                                    }
                                    try {
                                        var gson: Gson = Gson()

                                        // blacklist model to insert
                                        var blacklistModel = BlackListModel()
                                        // Entries are keyed by the pair of current user and
                                        // blocked author, so one file can hold separate blacklists
                                        // for different signed-in users.
                                        blacklistModel.userId = SpUtils.readUserId()
                                        blacklistModel.blackId = data.discussUserId
                                        blacklistModel.blackName = data.discussUserName
                                        blacklistModel.blackImg = data.avatar

                                        //get list of black list
                                        var blackListModelList = getBlackLis();
                                        var flag = false
                                        // Adds the author only when no entry already has the same
                                        // user and author pair; an empty list skips the scan.
                                        // Blocking the same author a second time leaves the list
                                        // unchanged before it is written again.
                                        if (blackListModelList.size > 0) {
                                            blackListModelList.forEach {

                                                if (it.blackId == blacklistModel.blackId && it.userId == blacklistModel.userId) {
                                                    flag = true
                                                }
                                            }
                                            if (!flag) {
                                                blackListModelList.add(blacklistModel)
                                            }
                                        }
                                        else {
                                            blackListModelList.add(blacklistModel)
                                        }

                                        //write file
                                        val result = gson.toJson(blackListModelList)
                                        FileUtil.writeDateFile("BlackList.json", result.encodeToByteArray(), requireContext())

                                        //Recycle view
                                        var originList = mAdapter.data as ArrayList<DiscussQuestionListContentBean>?
                                        var newList = ArrayList<DiscussQuestionListContentBean>()
                                        if (originList != null) {
                                            if (originList.size > 0) {
                                                newList.addAll(filterRecycleData(originList));
                                            }
                                        }

                                        // When no row survives, the rows are cleared and an empty
                                        // view is set instead of passing an empty list to setList.
                                        if (newList.size == 0) {

                                            mAdapter.data.clear()
                                            mAdapter.notifyDataSetChanged()
                                            var emptyPage = CustomEmptyView(this@DiscussQuestionSubFragment.context).emptyView
                                            mAdapter.setEmptyView(emptyPage)
                                        }
                                        else {
                                            mAdapter.setList(newList)
                                        }

                                    } catch (exp: Exception) {
                                        exp.printStackTrace()
                                    }
                                }
                                var cancelTxtBtn = view.findViewById<TextView>(R.id.cancel_txt_btn)
                                cancelTxtBtn.setOnClickListener {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss()
                                    }
                                }
                            }
                        }
                    })
                    .setBackgroundDarkEnable(true)
                    .setBackgroundAlpha(0.7f)
                    .setBackgroundDrawable(ColorDrawable(999999))
                    .build(context)
            // Shown anchored to the fragment's root view.
            popupWindow.showAsBottom(view)
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Hands the blacklist-filtered page to the base class and passes the size before filtering as
     * the third argument. For example, a page of 10 posts with 2 from blocked authors shows 8 rows
     * and passes 10.
     */
    fun onGetDataSuccessTwo(data: ArrayList<DiscussQuestionListContentBean>, isRefresh: Boolean) {
        onGetDataSuccess(filterRecycleData(data), isRefresh, data.size)
    }

    /**
     * Returns a new list in input order without posts whose author appears in an entry owned by
     * the current user. Entries saved under another user id are ignored, and with no entries at
     * all the input is copied unchanged.
     */
    fun filterRecycleData(origionData: ArrayList<DiscussQuestionListContentBean>): ArrayList<DiscussQuestionListContentBean> {
        var nessData = ArrayList<DiscussQuestionListContentBean>()
        var blackListModelList = getBlackLis();
        if (blackListModelList.size > 0) {
            origionData!!.forEach { bean ->
                var flag = false
                // The labeled return only ends this lambda call for one entry, so forEach still
                // visits the remaining entries. Since flag stays true, the result is the same.
                blackListModelList.forEach blackListForEach@ {
                    if (it.userId == SpUtils.readUserId() && it.blackId == bean.discussUserId) {
                        flag = true
                        return@blackListForEach
                    }
                }
                if (!flag) {
                    nessData!!.add(bean)
                }
            }
        }
        else {
            nessData.addAll(origionData)
        }
        return nessData
    }

    /**
     * Reads BlackList.json from app storage and parses it with Gson into a fresh list that callers
     * may modify. A null or empty read, or any exception during reading or parsing, yields an
     * empty list.
     */
    fun getBlackLis(): ArrayList<BlackListModel> {
        var blackListModelList = ArrayList<BlackListModel>()
        try {
            var gson: Gson = Gson()
            var result = FileUtil.readDateFile("BlackList.json", requireContext())
            if (result != null) if (result.length > 0) {
                blackListModelList.addAll(gson.fromJson(result, BlackListTypeToken().type) as List<BlackListModel>)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return blackListModelList
    }

    /**
     * Popup of five report reasons for post disId. Each button closes the popup and sends one
     * feedback message naming the post id and the reason, with 3 and an empty string as the last
     * two arguments.
     */
    fun showInfoPopup(disId: Int) {
        try {
            var infoPopupWindow = CommonPopWindowTwo.newBuilder().setView(R.layout.pop_blacklist_info_bottom_view)
                    .setAnimationStyle(R.style.bottomPopupWindow)
                    .setBackgroundDrawable(BitmapDrawable())
                    .setSize(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .setViewOnClickListener(object : CommonPopWindowTwo.ViewClickListener {
                        override fun getChildView(mPopupWindow: PopupWindow?, view: View?, layoutResId: Int) {
                            if (view != null) {
                                var reportItem1Btn = view.findViewById<TextView>(R.id.report_item1_btn)
                                reportItem1Btn.setOnClickListener {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss()
                                    }
                                    // This reason sends the stored phone as the third argument;
                                    // the other four send the stored nickname.
                                    presenter.sendFeedbackData(SpUtils.readUserId(), "圈子 - id:" + disId + " - 举报内容:违法信息",
                                            SpUtils.readString(SpType.USER_PHONE), 3, "");
                                }
                                var reportItem2Btn = view.findViewById<TextView>(R.id.report_item2_btn)
                                reportItem2Btn.setOnClickListener {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss()
                                    }
                                    presenter.sendFeedbackData(SpUtils.readUserId(), "圈子 - id:" + disId + " - 举报内容:色情低俗",
                                            SpUtils.readString(SpType.USER_NICK_NAME), 3, "");
                                }
                                var reportItem3Btn = view.findViewById<TextView>(R.id.report_item3_btn)
                                reportItem3Btn.setOnClickListener {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss()
                                    }
                                    presenter.sendFeedbackData(SpUtils.readUserId(), "圈子 - id:" + disId + " - 举报内容:广告营销",
                                            SpUtils.readString(SpType.USER_NICK_NAME), 3, "");
                                }
                                var reportItem4Btn = view.findViewById<TextView>(R.id.report_item4_btn)
                                reportItem4Btn.setOnClickListener {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss()
                                    }
                                    presenter.sendFeedbackData(SpUtils.readUserId(), "圈子 - id:" + disId + " - 举报内容:人身攻击",
                                            SpUtils.readString(SpType.USER_NICK_NAME), 3, "");
                                }
                                var reportItem5Btn = view.findViewById<TextView>(R.id.report_item5_btn)
                                reportItem5Btn.setOnClickListener {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss()
                                    }
                                    presenter.sendFeedbackData(SpUtils.readUserId(), "圈子 - id:" + disId + " - 举报内容:恶意刷屏",
                                            SpUtils.readString(SpType.USER_NICK_NAME), 3, "");
                                }
                                var cancelTxtBtn = view.findViewById<TextView>(R.id.cancel_txt_btn)
                                cancelTxtBtn.setOnClickListener {
                                    if (mPopupWindow != null) {
                                        mPopupWindow.dismiss()
                                    }
                                }
                            }
                        }
                    })
                    .setBackgroundDarkEnable(true)
                    .setBackgroundAlpha(0.7f)
                    .setBackgroundDrawable(ColorDrawable(999999))
                    .build(context)
            infoPopupWindow.showAsBottom(view)
        } catch (exp: Exception) {
            exp.printStackTrace()
        }
    }

    /**
     * Repost dialog built from the fields set in onDiscussShareClick. It shows the original text
     * with tappable topics and its first image, and takes the user's comment. On confirm it sends
     * addDiscuss and addDiscussShareRecord for shareId and closes.
     */
    private fun showClaimcheckDialog() {
        var dialog = BottomSheetDialog(requireContext())
        var view: View = LayoutInflater.from(dialog.context).inflate(R.layout.dialog_parity_detail_claim_dialog, null)
        var dialogTv = view.findViewById<TextView>(R.id.dialog_tv);
        var dialogImg = view.findViewById<ImageView>(R.id.dialog_img);
        var linearLayout = view.findViewById<LinearLayout>(R.id.lin_share);
        linearLayout.visibility = View.GONE

        var weiBoContentTextUtil = WeiBoContentTextUtil();
        dialogTv.text = weiBoContentTextUtil.getWeiBoContent(discussArticleContent, dialog.context, dialogTv)
        // Tapping a topic in the rendered text closes the dialog and opens that topic's detail on
        // the grandparent fragment.
        weiBoContentTextUtil.setOnUpdateClickListener { topicName ->
            dialog.dismiss()
            (parentFragment?.parentFragment as SupportFragment?)?.let {
                it.start(DiscussTopicDetailDelegate.newInstance(topicName))
            }
        };

        var dialogEtContent = view.findViewById<AppCompatEditText>(R.id.et_input_reason);
        var sureView = view.findViewById<TextView>(R.id.claim_dialog_sure);
        // The watcher swaps the confirm button's background as the comment goes between empty and
        // non-empty.
        dialogEtContent.addTextChangedListener(ClaimTextWatcher(dialogEtContent, sureView))

        // A blank URL string shows a fixed share image; otherwise only the first comma-separated
        // URL is loaded.
        if (discussPhotoUrl.isNullOrBlank()) {
            dialogImg.setImageResource(R.mipmap.de_share)
        } else {
            // The URLs are split on commas and capped at nine ImageItems, yet only images[0] is
            // displayed. For example, "a,b" loads a. split always returns at least one element, so
            // images[0] exists.
            var paths: List<String> = discussPhotoUrl.split(",")
            var images = java.util.ArrayList<ImageItem>()
            if (paths.size > 9) {
                paths = paths.subList(0, 9)
            }
            paths.forEach {
                var imageItem = ImageItem()
                imageItem.path = it
                images.add(imageItem)
            }
            dialogImg.scaleType = ImageView.ScaleType.CENTER_CROP
            Glide.with(dialog.context)
                    .load(images[0].path)
                    .dontAnimate()
                    .placeholder(R.mipmap.place_holder)
                    .error(R.mipmap.place_holder)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(dialogImg)
        }

        view.findViewById<TextView>(R.id.claim_dialog_cancel).setOnClickListener {
            dialog.dismiss()
        }
        // Reads the comment again when confirm is clicked. Empty text, or text with emoji, is
        // rejected with a toast and the dialog stays open.
        sureView.setOnClickListener {
            val content =
                    view.findViewById<AppCompatEditText>(R.id.et_input_reason).text.toString()
            when {
                TextUtils.isEmpty(content) -> {
                    ToastUtils.showToast("请输入内容")
                }
                StringUtils.CheckContainsEmoji(content) -> {
                    ToastUtils.showToast("输入内容非法（包含表情符号等）")
                }
                else -> {
                    // Both requests are issued and the dialog is dismissed right away, without
                    // waiting for any result.
                    presenter.addDiscuss(fkTeaRecruitDiscussTag,
                            content, shareId, SpUtils.readUserId())
                    presenter.addDiscussShareRecord(shareId)
                    dialog.dismiss()
                }
            }
        }
        dialog.setContentView(view)
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)
        val behavior = dialog.getDelegate()
                .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                ?.let { BottomSheetBehavior.from(it) }
        behavior?.setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if (newState == BottomSheetBehavior.STATE_HIDDEN) {
                    dialog.dismiss()
                    behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }
            }

            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        })
        dialog.show()
    }

    override fun setRecyclerView(): RecyclerView = contentView.findViewById(R.id.rv_content)

    override fun setSwipeRefreshView(): SwipeRefreshLayout =
            contentView.findViewById(R.id.srl_container)

    /**
     * Besides reading the list type, this registers an application-context receiver for
     * INTENT_FILTER_REFRESH_DISCUSS. Any earlier receiver is unregistered first, so repeated calls
     * leave exactly one registered.
     */
    override fun getIntentOrArgumentsData() {
        mQuestionType = arguments?.getInt(KEY_QUESTION_TYPE) ?: 0
        val intentFilter = IntentFilter()
        intentFilter.addAction("INTENT_FILTER_REFRESH_DISCUSS")
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // Acts only while the fragment is visible. setNewData(null) empties the rows
                // before refreshing, which needs mAdapter to be initialized already.
                if (isVisible) {
                    mAdapter.setNewData(null)
                    refresh()
                }
            }
        }
        mDiscussRefreshReceiver?.let {
            LocalBroadcastManager.getInstance(Core.getApplicationContext()).unregisterReceiver(it)
        }
        mDiscussRefreshReceiver = receiver
        LocalBroadcastManager.getInstance(Core.getApplicationContext())
                .registerReceiver(receiver, intentFilter)
    }

    override fun setPresenter() = DiscussQuestionSubPresenter(this)

    /**
     * Forwards the requested page and refresh flag to the presenter, together with the signed-in
     * user id and the list type.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        presenter.getDiscussQuestionSubData(SpUtils.readUserId(),
                mQuestionType,
                currentPage,
                isRefresh)
    }

    override fun onRvItemClick(
            adapter: BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>,
            view: View,
            position: Int
    ) {
        // Returns when the position has no item. discussType 1 opens the detail with 0 as the
        // second argument; any other type opens it with 2.
        adapter.getItem(position) ?: return
        val discussType: Int = adapter.getItem(position)!!.discussType
        if (discussType == 1) {
            (parentFragment?.parentFragment as SupportFragment?)?.let {
                it.start(DiscussDetailDelegate.newInstance(
                        adapter.getItem(position)!!.id,
                        0))

            }
        } else {
            (parentFragment?.parentFragment as SupportFragment?)?.let {
                it.start(DiscussDetailDelegate.newInstance(adapter.getItem(position)!!.id,
                        2))
            }
        }
    }

    /**
     * Flips the row's like state and count locally instead of reloading. For example, ifLikeByQA 0
     * with 5 likes becomes 1 with 6, and any non-zero flag becomes 0 with the count reduced by
     * one.
     */
    fun onChangeDiscussCommentFavSuccess(msg: String, position: Int) {
        ToastUtils.showToast(msg)
        val item = mAdapter.getItem(position) ?: return
        if (item.ifLikeByQA == 0) {
            item.ifLikeByQA = 1
            item.discussLikeAmount++
        } else {
            item.ifLikeByQA = 0
            item.discussLikeAmount--
        }
        mAdapter.notifyItemChanged(position)
    }

    fun onChangeDiscussCommentFavFail(msg: String) = ToastUtils.showToast(msg)

    /**
     * After a successful repost, the list is reloaded with refresh(true).
     */
    fun onAddDiscussSuccess() {
        ToastUtils.showToast("转发成功")
        refresh(true)
    }

    fun onAddDiscussFail(message: String?) {
        ToastUtils.showToast(message)
    }

    fun onSendFeedbackSuccess() {
        showSendFeedbackResultDialog()
    }

    fun onSendFeedbackFail(msg: String) = ToastUtils.showToast(msg)

    /**
     * Does nothing without a context. The button color, taken from the login module's resources,
     * is set after show() so the button exists.
     */
    private fun showSendFeedbackResultDialog() {
        val alertDialog = AlertDialog.Builder(
                context ?: return
        )
                .setTitle("提交成功")
                .setMessage("感谢您的反馈，我们会在24小时内核实！一旦确定会立即删除相关内容！")
                .setPositiveButton("确定", null)
                .create()
        alertDialog.show()
        alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(Core.getColor(com.cylavia.login.R.color.RedLite))
    }

    fun onCheckNewMessageCountSuccess() {
        // Relays the result only as a local broadcast with this action.
        sendLocalBroadcast("INTENT_FILTER_REFRESH_DISCUSS_NEW_MESSAGE_COUNT")
    }

    /**
     * Id of the group last picked in showAddDiscussDialog, empty until then. mRefreshReceiver uses
     * it to open DisStudyDetailFragment1.
     */
    var mID = "";

    /**
     * index is the position captured when the delete was confirmed. The row at that position is
     * removed, then every row is rebound.
     */
    fun onDiscussCommentDelSuccess(index: Int) {
        ToastUtils.showToast("删除成功")
        mAdapter.remove(index)
        mAdapter.notifyDataSetChanged()
    }

    fun onDiscussCommentDelFail(msg: String) = ToastUtils.showToast(msg)

    fun onGetMyGroupDataSuccess(discussOfficialList: List<TeaDiscussQuestionListContentBean>?) {
        // Cast because showAddDiscussDialog and its adapter take a MutableList. A null argument
        // fails the cast and throws.
        showAddDiscussDialog(discussOfficialList as MutableList<TeaDiscussQuestionListContentBean>)
    }

    /**
     * 注册广播，用来接收其他或本页面的事件，来刷新页面
     */
    private fun registerReceiverForRefresh() {
        // Each call creates a new receiver and replaces the field. Any INTENT_FILTER_FOR_REFRESH
        // broadcast opens DisStudyDetailFragment1 for mID on the grandparent fragment and reloads
        // page 1 with refresh set.
        mRefreshReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                (parentFragment?.parentFragment as SupportFragment?)?.let {
                    it.start(DisStudyDetailFragment1.newInstance(mID))
                }
                presenter.getDiscussQuestionSubData(SpUtils.readUserId(), mQuestionType, 1, true)
            }
        }
        val intentFilter = IntentFilter(INTENT_FILTER_FOR_REFRESH)
        // Without a context nothing is registered and the flag stays false, so the next initView
        // tries again.
        context?.also {
            LocalBroadcastManager.getInstance(it).also { mgr ->
                mRefreshReceiver?.also { receiver ->
                    mgr.registerReceiver(receiver, intentFilter)
                    mHasRegisterReceiver = true
                }
            }
        }
    }
}
