/*
 * Renders a course's lesson list as grouped chapter cards and manages handout downloads for each
 * lesson. Items arrive as a flat list in which consecutive entries sharing a parentId form one
 * chapter: the first of a run shows the chapter header, and margins and corners are set by
 * comparing each item with its neighbours. Tapping a header flips isOpen on every item of that
 * chapter and rebinds them. For each open item, convert builds fixed video and handout file paths
 * from the item's fields and matches them against download records copied once at construction.
 * The ViewHolder owns the matched handout task, and its listener redraws the label on every
 * download event.
 */
package com.cylavia.course.ui.online_course_detail.adapter

import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.fragment.app.FragmentActivity

import cn.woblog.android.downloader.callback.AbsDownloadListener
import cn.woblog.android.downloader.domain.DownloadInfo
import cn.woblog.android.downloader.exception.DownloadException

import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.download.Down
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.download.DownloadTip
import com.cylavia.core.download.domain.MyBusinessInfLocal
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.network.NetworkUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.R
import com.cylavia.course.ui.view.CompletedView
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.ui.video_pdf.PdfViewActivity

import java.io.File

/**
 * mHadBought decides whether handout downloads are offered at all. Without it, tapping a handout
 * row only shows the not-purchased toast.
 */
class OnlineCourseChapterAdapter(private val mHadBought: Boolean, private val mActivity: FragmentActivity) :
    BaseQuickAdapter<OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, OnlineCourseChapterAdapter.ViewHolder>(
        R.layout.item_online_course_detail_chapter
    ) {

    /**
     * Set by the host screen. While it is null, row, watch, homework and header-toggle events
     * reach no one, but the adapter's own handling still runs.
     */
    var mOnItemClickListener: OnOnlineCourseItemClickListener? = null

    // 已下载和下载中的全部下载信息
    private val mAllDownloadInfo = ArrayList<DownloadInfo>()

    /**
     * The records are copied once, here. Nothing else in this class adds to mAllDownloadInfo, so a
     * handout task started after construction is not in the list, and a later convert clears that
     * holder's task at the reset before the search. If Down.downloader is null, the list stays
     * empty and no item shows a download state.
     */
    init {
        Down.downloader?.apply {
            mAllDownloadInfo.addAll(findAllDownloaded())
            mAllDownloadInfo.addAll(findAllDownloading())
        }
    }

    /**
     * Each holder tracks the item it currently shows and at most one handout download task. The
     * download listener reads both through the holder, so events follow whichever item was bound
     * most recently.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {

        /**
         * Assigned at the start of convert, before any listener is attached. Because holders are
         * recycled, a late download callback redraws the label using the item bound now, not the
         * item that started the download.
         */
        var mData: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean? = null

        var mPaperDownloadInfo: DownloadInfo? = null

        /**
         * Every callback redraws the handout label through refreshPaper from the task's current
         * status. A failure also shows a toast built from the exception's code. When the exception
         * is null, a null code is passed to DownloadTip.
         */
        var mPaperDownLoadListener: AbsDownloadListener = object : AbsDownloadListener() {
            override fun onStart() {
                refreshPaper(mData)
            }

            override fun onWaited() {
                refreshPaper(mData)
            }

            override fun onPaused() {
                refreshPaper(mData)
            }

            override fun onDownloading(progress: Long, size: Long) {
                refreshPaper(mData)
            }

            override fun onRemoved() {
                refreshPaper(mData)
            }

            override fun onDownloadSuccess() {
                refreshPaper(mData)
            }

            override fun onDownloadFailed(throwable: DownloadException?) {
                refreshPaper(mData)
                ToastUtils.showToast(DownloadTip.getDownloadErrorMessage(throwable?.code))
            }
        }

        /**
         * 状态为 7 时删除数据库中的下载记录
         */
        private fun notifyDownloadStatus() {
            // Removes only the database row. The file and the downloader's own entry are not
            // touched, and a failed delete is logged and ignored.
            if (mPaperDownloadInfo?.status == 7) {
                try {
                    Down.downloaderDBController?.delete(mPaperDownloadInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * 创建下载任务
         */
        fun createPaperDownloadTask(
            data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, downloadPath: String
        ) {
            // The field is copied into locals so the when below can use smart casts. A missing
            // downloader sends the tap to the start branch, just like a missing task.
            val paperDownloadInfo = this.mPaperDownloadInfo
            val downloader = Down.downloader
            if (paperDownloadInfo != null && downloader != null) {
                // One tap drives each status to its next step: a not-started task is discarded, a
                // queued or running task is paused, and a paused or failed task is resumed. Any
                // other status, such as 5 or 7, does nothing here.
                when (paperDownloadInfo.status) {
                    // 未开始状态：删除文件及记录
                    0 -> {
                        // Order matters here. The file, the database row and the downloader entry
                        // are removed first, and the field is cleared last, so the next tap takes
                        // the start branch. If any step throws, for example on a null path, the
                        // later steps are skipped and the stale task stays attached.
                        try {
                            val file = File(mPaperDownloadInfo?.path)
                            if (file.exists()) {
                                file.delete()
                            }
                            Down.downloaderDBController?.delete(mPaperDownloadInfo)
                            downloader.remove(mPaperDownloadInfo)
                            mPaperDownloadInfo = null
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    // 排队或下载中：暂停
                    1, 2, 3 -> {
                        // Pausing needs no network, so it goes ahead offline or while Wi-Fi-only
                        // applies.
                        downloader.pause(mPaperDownloadInfo)
                    }
                    // 暂停状态
                    4 -> {
                        // checkNet returns true when the download must not go ahead. It has
                        // already shown a toast, so the task stays paused and the label is left
                        // unchanged.
                        if (this@OnlineCourseChapterAdapter.checkNet()) return
                        downloader.resume(mPaperDownloadInfo)
                    }
                    // 错误状态
                    6 -> {
                        // Same gate as the paused case. A failed task is retried through resume,
                        // not rebuilt, so it keeps its URL and path.
                        if (this@OnlineCourseChapterAdapter.checkNet()) return
                        downloader.resume(mPaperDownloadInfo)
                    }
                    else -> {
                    }
                }
            } else {
                // This is the first start for the item. The network is checked first, then any
                // leftover status-7 row is cleared, and then a new task is built.
                if (this@OnlineCourseChapterAdapter.checkNet()) return
                this@ViewHolder.notifyDownloadStatus()
                startPaperDownloadTask(data, downloadPath)
            }
        }

        /**
         * 创建下载任务
         */
        private fun startPaperDownloadTask(
            data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, downloadPath: String
        ) {
            // A courseware value that begins with "http" (which also covers "https") is used as
            // the URL unchanged. Any other non-empty value gets the fixed base address in front,
            // so "a.pdf" becomes base + "a.pdf".
            var filePath: String
            // 讲义下载地址
            if (!TextUtils.isEmpty(data.courseware)) {
                filePath = when {
                    data.courseware?.startsWith("http") == true -> {
                        data.courseware ?: ""
                    }
                    else -> {
                        "https://static.course-cdn.example/" + data.courseware
                    }
                }
                // 本地下载记录
                val downloadInfo = MyBusinessInfLocal(filePath.hashCode(), downloadPath, data.courseLogo, filePath)
                // 创建下载目录，如果目录不存在则创建
                if (data.courseVideoType == 1) {
                    // 直播
                    val dirFile = File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH)
                    // Only courseVideoType 1 uses the live handout folder; every other type uses
                    // the on-demand one. This matches the folder convert used to build
                    // downloadPath, so the parent folder exists before the downloader writes. The
                    // result of mkdirs is not checked.
                    if (!dirFile.exists()) {
                        dirFile.mkdirs()
                    }
                } else {
                    // 点播
                    val dirFile = File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH)
                    if (!dirFile.exists()) {
                        dirFile.mkdirs()
                    }
                }
                // 建立对应任务
                mPaperDownloadInfo = DownloadInfo.Builder().setUrl(filePath).setPath(downloadPath).build()
                // The listener is attached before the download call below, so the first status
                // callbacks already redraw the label.
                mPaperDownloadInfo?.setDownloadListener(this.mPaperDownLoadListener)
                // 开始下载
                Down.downloader?.download(mPaperDownloadInfo)
                // 保存/更新数据库信息
                try {
                    // The local record's id is the URL's hashCode, so the same courseware URL maps
                    // to the same id each time and createOrUpdate refreshes that row. A database
                    // error is only logged; the download already started keeps running.
                    Down.downloaderDBController?.createOrUpdateMyDownloadInfo(downloadInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // This is reached when courseware is null or empty, so no task or record is
                // created.
                ToastUtils.showToast("下载异常，请联系客服老师")
            }
        }

        /**
         * 刷新讲义
         */
        fun refreshPaper(data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
            // jiangyi is true when courseVideoType is neither 1 nor 0 or when videourl is "1". A
            // null item also counts, since null differs from both 1 and 0. For example, type 2
            // gives true, and type 0 with videourl "1" gives true. This is the same test convert
            // uses.
            val jiangyi: Boolean =
                (data?.courseVideoType != 1 && data?.courseVideoType != 0) || (data?.videourl == "1")
            // Only used as the subject of the when below.
            var status: Int? = null
            // 下载或查看
            if (this@ViewHolder.mPaperDownloadInfo == null) {
                if (jiangyi) {
                    this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                    this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setTextColor(this@OnlineCourseChapterAdapter.context.resources.getColor(R.color.BluePl))
                    this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type)
                        .setBackgroundResource(R.drawable.bg_zise)
                }
                // In the shown code this progress bar is only ever hidden, never made visible.
                this@ViewHolder.itemView.findViewById<ProgressBar>(R.id.pb_paper_downloading).visibility = View.GONE
            } else {
                // Each status changes only the label text, and only for handout items. Text colour
                // and background are kept, except that status 5 also sets the background and a
                // click handler. Status 7 returns to the plain handout text.
                status = mPaperDownloadInfo?.status
                when (status) {
                    0 -> { // 未开始
                        if (jiangyi) {
                            this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "下载讲义"
                        }
                    }
                    6 -> { // 下载错误
                        if (jiangyi) {
                            this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "下载错误"
                        }
                    }
                    4 -> { // 任务暂停
                        if (jiangyi) {
                            this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "任务暂停"
                        }
                    }
                    2 -> { // 正在下载
                        if (jiangyi) {
                            this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "正在下载"
                        }
                    }
                    5 -> { // 下载完成
                        if (jiangyi) {
                            this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "查看讲义"
                            this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type)
                                .setBackgroundResource(R.drawable.bg_zise)
                        }
                        // This handler is set even for non-handout items. It opens the PDF viewer
                        // with the task's local path and URI, using empty strings when either is
                        // null.
                        this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type).setOnClickListener {
                            PdfViewActivity.startAction(
                                this@OnlineCourseChapterAdapter.context,
                                this@ViewHolder.mPaperDownloadInfo?.path ?: "",
                                this@ViewHolder.mPaperDownloadInfo?.uri ?: ""
                            )
                        }
                    }
                    7 -> {
                        if (jiangyi) {
                            this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                        }
                    }
                    1, 3 -> { // 排队等待
                        if (jiangyi) {
                            this@ViewHolder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "排队等待"
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns true to block a download and false to allow it. Network type 0 is always blocked.
     * Type 1 is blocked only when the user's WIFI_DOWNLOAD_ONLY preference is on. Any other type
     * passes.
     */
    private fun checkNet(): Boolean {
        // 网络环境检测
        if (NetworkUtils.getNetworkType == 0) {
            ToastUtils.showToast("网络错误")
            return true
        } else if (NetworkUtils.getNetworkType == 1 && SpUtils.readBoolean(SpType.WIFI_DOWNLOAD_ONLY)) {
            ToastUtils.showToast("未连接WIFI，已设置仅在WIFI网络下载")
            return true
        }
        return false
    }

    /**
     * The layout params are cast to MarginLayoutParams, which assumes the row's parent supplies
     * margin params. They are reassigned so the change is applied to the view.
     */
    private fun setTopMargin(holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        params.topMargin = margin
        holder.itemView.layoutParams = params
    }

    /**
     * This is the mirror of setTopMargin for the bottom edge, with the same cast and the same
     * divider default.
     */
    private fun setBottomMargin(
        holder: ViewHolder, margin: Int = ConstValue.COMMON_ITEM_DIVIDER
    ) {
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        params.bottomMargin = margin
        holder.itemView.layoutParams = params
    }

    /**
     * convert passes !isOpen here. A collapsed chapter's header gets rounded bottom corners and
     * hides iv_top_mask. An open chapter keeps square bottom corners and shows the mask above its
     * lessons.
     */
    private fun setParentTitleCorner(
        holder: ViewHolder, showCorner: Boolean
    ) {
        val parentTitleBg = holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg)
        parentTitleBg.setLeftBottomCornerEnable(showCorner)
        parentTitleBg.setRightBottomCornerEnable(showCorner)
        if (showCorner) {
            holder.itemView.findViewById<ImageView>(R.id.iv_top_mask).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_top_mask).visibility = View.VISIBLE
        }
    }

    /**
     * The radius is applied even when the corners are disabled. convert passes 0 for an item
     * followed by one of the same chapter, so only a chapter's last item has rounded bottom
     * corners. That item also has no bottom mask or divide line.
     */
    private fun setChildContentCorner(
        holder: ViewHolder, showCorner: Boolean, corner: Float = Core.getDimen(
            R.dimen.x16
        )
    ) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setCorner(corner)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setLeftBottomCornerEnable(showCorner)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setRightBottomCornerEnable(showCorner)
        if (showCorner) {
            holder.itemView.findViewById<ImageView>(R.id.iv_bottom_mask_bottom).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.GONE
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_bottom_mask_bottom).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_divide_line).visibility = View.VISIBLE
        }
    }

    /**
     * The position is read once and captured by every click lambda below. If rows move without
     * being rebound, those lambdas act on the old position.
     */
    override fun convert(holder: ViewHolder, currentData: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        val adapterPosition = holder.adapterPosition

        holder.mData = currentData

        // The arrow follows isOpen, which the header tap flips for the whole chapter. It therefore
        // matches across every row of one group.
        if (currentData.isOpen) {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow_gray_up)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow_gray_down)
        }

        // The header appears only on the first row of a run of equal parentIds. For parentIds [A,
        // A, B], rows 0 and 2 show a header with divider margin, and row 1 hides it with a top
        // margin of 0. If getItem yields null, binding stops here and nothing below is updated.
        if (adapterPosition > 0) {
            val preItem = getItem(adapterPosition - 1) ?: return
            if (preItem.parentId == currentData.parentId) {
                setTopMargin(holder, 0)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility = View.GONE
                changeChildItemVisibility(currentData, holder)
            } else {
                setTopMargin(holder)
                setParentTitleCorner(holder, !currentData.isOpen)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility = View.VISIBLE
                changeChildItemVisibility(currentData, holder)
            }
        } else {
            setTopMargin(holder)
            setParentTitleCorner(holder, !currentData.isOpen)
            holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility = View.VISIBLE
            changeChildItemVisibility(currentData, holder)
        }
        // The bottom edge follows the next row. With parentIds [A, A, B], row 0 is followed by A,
        // so it gets radius 0 and no corners. Row 1 is followed by B, so it gets x16 corners. Row
        // 2 is last, so it gets corners plus the divider bottom margin.
        if (adapterPosition == itemCount - 1) {
            setBottomMargin(holder)
            setChildContentCorner(holder, true)
        } else {
            val nextItem = getItem(adapterPosition + 1) ?: return
            setBottomMargin(holder, 0)
            setChildContentCorner(
                holder,
                !(nextItem.parentId == currentData.parentId),
                if (nextItem.parentId == currentData.parentId) 0f else Core.getDimen(R.dimen.x16)
            )
        }

        // 点击父title展开收起子title
        holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).setOnClickListener {
            // A childIndex of -1 marks a chapter with no lessons, so only a toast is shown.
            if (currentData.childIndex == -1) {
                ToastUtils.showToast("该章节暂无视频")
            } else {
                // Every row sharing the tapped row's parentId is flipped. currentPosition keeps
                // the first match, totalChildCount counts the matches, and tag ends as the last
                // flipped value. If rows 3, 4 and 5 share a parent, rows 3 to 5 are rebound. The
                // range assumes the chapter's rows are contiguous, which the header logic above
                // also relies on.
                var currentPosition = -1
                var tag = false
                var totalChildCount = 0
                this.data.forEachIndexed { index, dataBean ->
                    if (dataBean?.parentId == getItem(adapterPosition)?.parentId) {
                        if (currentPosition == -1) {
                            currentPosition = index
                        }
                        totalChildCount ++
                        dataBean?.isOpen = !dataBean.isOpen
                        tag = dataBean?.isOpen ?: false
                    }
                }
                if (currentPosition != -1 && totalChildCount != 0) {
                    // The host learns the chapter's new state before the rebind. Rebinding rows
                    // reruns convert, which applies the new arrow, header corners and child
                    // visibility.
                    mOnItemClickListener?.onOnlineCourseItemOpenOrCloseChange(tag)
                    notifyItemRangeChanged(
                        currentPosition, totalChildCount
                    )
                }
            }
        }

        // Builds "第N章 " plus the chapter name, so parentIndex 2 gives "第2章 " followed by
        // parentName.
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name).text =
            "第" + currentData.parentIndex + "章 " + currentData.parentName
        // Collapsed rows skip everything below. Their child container has already been hidden by
        // changeChildItemVisibility, so these views are not on screen.
        if (currentData.isOpen) {
            // An empty or null teacherName shows the fixed placeholder name instead.
            holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).text =
                if (TextUtils.isEmpty(currentData.teacherName)) "示例名师" else currentData.teacherName
            // The lesson number follows the same pattern as the chapter title, so childIndex 3
            // gives "第3节 ".
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no).text =
                "第" + currentData.childIndex + "节 "
            // The picture URL first passes through ImageUtils.formatImageUrl. The default head
            // image is shown while the load runs.
            Glide.with(context)
                .load(ImageUtils.formatImageUrl(currentData.teacherPicPath))
                .dontAnimate()
                .placeholder(R.mipmap.user_head)
                .into(holder.itemView.findViewById<CustomCircleImageView>(R.id.img_teacher_head))
            // videoType = 1 为直播
            val isLive = currentData.courseVideoType == 1
            // 既非直播也非点播，或 videourl 为 "1" 时为讲义
            val jiangyi: Boolean =
                (!isLive && currentData.courseVideoType != 0) || (currentData.videourl == "1")
            // isok selects the learnable layout. In both when blocks, live is tested before
            // jiangyi, so a type-1 item with videourl "1" is still labelled as live.
            if (currentData.isok) {// 可学习
                when {
                    // 直播
                    isLive -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "直播"
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                            .setTextColor(context.resources.getColor(R.color.GreenP))
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                            .setBackgroundResource(R.drawable.bg_green)
                    }
                    // 讲义
                    jiangyi -> {
                        // Only the handout branches hide the teacher picture and name. The other
                        // branches here do not set them back to visible.
                        holder.itemView.findViewById<CustomCircleImageView>(R.id.img_teacher_head).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                            .setTextColor(context.resources.getColor(R.color.BluePl))
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_zise)
                    }
                    // 点播
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "点播"
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                            .setTextColor(context.resources.getColor(R.color.BlueP))
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type).setBackgroundResource(R.drawable.bg_back)
                    }
                }
                // A learnable row shows the study-progress area and hides every lock, free, watch
                // and booking hint.
                holder.itemView.findViewById<LinearLayout>(R.id.lin_left).visibility = View.VISIBLE
                holder.itemView.findViewById<TextView>(R.id.tv_free_tip).visibility = View.GONE
                holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.GONE
                holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).visibility = View.GONE
                holder.itemView.findViewById<TextView>(R.id.tv_book_tip).visibility = View.GONE
                holder.itemView.findViewById<FrameLayout>(R.id.fl_study_video_tip).visibility = View.GONE
                holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).visibility = View.VISIBLE
            } else {
                // A locked row changes only the label text in this when. Colours and backgrounds
                // come from the block that follows.
                holder.itemView.findViewById<LinearLayout>(R.id.lin_left).visibility = View.GONE
                when {
                    // 直播
                    isLive -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "直播"
                    }
                    // 讲义
                    jiangyi -> {
                        holder.itemView.findViewById<CustomCircleImageView>(R.id.img_teacher_head).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name).visibility = View.GONE
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "讲义"
                    }
                    // 点播
                    else -> {
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type).text = "点播"
                    }
                }
                when {
                    (currentData.bookStatus != 0) -> {
                        // 限免
                        holder.itemView.findViewById<TextView>(R.id.tv_free_tip).visibility = View.GONE
                        // 去观看按钮
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).visibility = View.GONE
                        // 锁图标
                        holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.GONE
                        // 预约提示
                        holder.itemView.findViewById<TextView>(R.id.tv_book_tip).visibility = View.VISIBLE
                    }
                    // This case is reached only when bookStatus is 0, so a booked item with free
                    // minutes shows only the booking hint. Free minutes above zero show the free
                    // tag and the watch button.
                    currentData.freeMinute > 0 -> {
                        // 限免
                        holder.itemView.findViewById<TextView>(R.id.tv_free_tip).visibility = View.VISIBLE
                        // 去观看按钮
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).visibility = View.VISIBLE
                        // 锁图标
                        holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.GONE
                        // 预约提示
                        holder.itemView.findViewById<TextView>(R.id.tv_book_tip).visibility = View.GONE
                    }
                    else -> {// 若不是限免课程，显示锁图标
                        // 去观看按钮
                        holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).visibility = View.GONE
                        // 限免
                        holder.itemView.findViewById<TextView>(R.id.tv_free_tip).visibility = View.GONE
                        // 锁图标
                        holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).setImageResource(R.mipmap.course_lock)
                        // A locked item that is neither booked nor free has its lesson number,
                        // name, teacher, type and time greyed out. Its type label also gets the
                        // no-click background.
                        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no)
                            .setTextColor(context.resources.getColor(R.color.grayPlus))
                        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name)
                            .setTextColor(context.resources.getColor(R.color.grayPlus))
                        holder.itemView.findViewById<TextView>(R.id.tv_teacher_name)
                            .setTextColor(context.resources.getColor(R.color.grayPlus))
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                            .setTextColor(context.resources.getColor(R.color.grayPlus))
                        holder.itemView.findViewById<TextView>(R.id.tv_video_type)
                            .setBackgroundResource(R.drawable.bg_back_no_click)
                        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time)
                            .setTextColor(context.resources.getColor(R.color.grayPlus))
                        holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.VISIBLE
                        // 预约提示
                        holder.itemView.findViewById<TextView>(R.id.tv_book_tip).visibility = View.GONE
                    }
                }
                // A locked row shows the video tip area in place of the study-progress area.
                holder.itemView.findViewById<FrameLayout>(R.id.fl_study_video_tip).visibility = View.VISIBLE
                holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg).visibility = View.GONE
            }
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name).text = currentData.name
            // Both paths are assigned in each branch of the when below. They are the identity keys
            // matched against the download records, so their format must stay stable or existing
            // downloads stop being found.
            val downloadPath: String
            var paperDownloadPath: String
            // 根据是否直播生成视频和讲义的下载路径
            when {
                // 直播
                isLive -> {
                    // The time tip is filled only when both times split on whitespace into exactly
                    // two parts and the start date splits on "-" into three. Otherwise the time
                    // view is still visible but shows empty text.
                    val timeTipBuilder = StringBuilder()
                    if (!TextUtils.isEmpty(currentData.liveStartTime) && !TextUtils.isEmpty(currentData.liveEndTime)) {
                        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).visibility = View.VISIBLE
                        holder.itemView.findViewById<ImageView>(R.id.iv_chapter_child_time_icon).visibility = View.GONE
                        val startTimeStr = currentData.liveStartTime ?: ""
                        val start: List<String> = startTimeStr.split("\\s+".toRegex())
                        val endTimeStr = currentData.liveEndTime ?: ""
                        val end: List<String> = endTimeStr.split("\\s+".toRegex())
                        if (start.size == 2 && end.size == 2) {
                            val startDate = start[0].split("-")
                            if (startDate.size == 3) {
                                // yyyy-MM-dd HH:mm:ss
                                timeTipBuilder.append(startDate[1]).append("月").append(startDate[2]).append("日")
                                    .append(" ")
                                // Dropping the last three characters trims seconds, so "19:30:00"
                                // becomes "19:30". The result reads month 月 day 日, start time,
                                // "~", end time. Only the end's time part is used, not its date.
                                var startTipTime = start[1]
                                startTipTime = startTipTime.substring(0, startTipTime.length - 3)
                                timeTipBuilder.append(startTipTime).append(" ").append("~").append(" ")
                                var endTipTime = end[1]
                                endTipTime = endTipTime.substring(0, endTipTime.length - 3)
                                timeTipBuilder.append(endTipTime).append(" ")
                            }
                        }
                    }
                    // 直播播放状态
                    when (currentData.livePlayStatu) {
                        // livePlayStatu 1 and 2 replace the progress circle with a fixed
                        // background image, making the circle INVISIBLE so it still takes space.
                        // Any other value shows the circle on the progress background.
                        1 -> {
                            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility = View.INVISIBLE
                            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg)
                                .setBackgroundResource(R.mipmap.live_tip)
                        }
                        2 -> {
                            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility = View.INVISIBLE
                            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg)
                                .setBackgroundResource(R.mipmap.course_play)
                        }
                        else -> {
                            holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility = View.VISIBLE
                            holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg)
                                .setBackgroundResource(R.drawable.shape_course_study_progress_bg)
                        }
                    }
                    // percent is truncated by toInt, so 45.9 shows as 45.
                    holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress)
                        .setProgress(currentData.percent.toInt())
                    // An empty builder clears the text when parsing did not succeed.
                    holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).text = timeTipBuilder

                    // 课程ID＋课程名字＋父章节名字＋子章节name＋liveVideo＋id＋liveModel
                    var fileName = (currentData.courseId.toString() + "￥" + currentData.courseName + "￥" + currentData.parentName + "￥"
                            + currentData.name + "￥liveVideo￥" + currentData.id + "￥liveModel="
                            + currentData.liveMode.toString())
                    // Both separators are stripped so the name stays one path segment inside its
                    // folder, for example "A/B" becomes "AB". Without this, a title containing "/"
                    // would point into a subfolder.
                    if (fileName.contains("/")) {
                        fileName = fileName.replace("/", "")
                    }
                    if (fileName.contains("\\")) {
                        fileName = fileName.replace("\\", "")
                    }
                    // This path is compared with record paths to find a completed video download.
                    // Changing any part of the name, including the "￥" joiners, leaves earlier
                    // downloads unmatched.
                    downloadPath = File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH).path + File.separator + fileName

                    // 课程ID＋课程名字＋父章节名字＋子章节name＋livePaper＋id
                    var paperName = (currentData.courseId.toString() + "￥" + currentData.courseName + "￥" + currentData.parentName
                            + "￥" + currentData.name + "&￥livePaper￥"
                            + currentData.id)
                    // The same stripping as for the video name is applied, so a chapter or lesson
                    // title containing "/" or "\" cannot split the handout path.
                    if (paperName.contains("/")) {
                        paperName = paperName.replace("/", "")
                    }
                    if (paperName.contains("\\")) {
                        paperName = paperName.replace("\\", "")
                    }
                    // The live handout name contains "&￥livePaper￥", unlike the on-demand form. It
                    // must stay exactly like this to keep matching handouts already on disk.
                    paperDownloadPath = File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH).path + File.separator + paperName
                }
                else -> {
                    // On-demand rows hide the time line with INVISIBLE, so the row keeps its
                    // height.
                    holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).visibility = View.INVISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_chapter_child_time_icon).visibility = View.INVISIBLE
                    // 课程百分比
                    holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress).visibility = View.VISIBLE
                    // This has the same truncation as in the live branch, and the progress
                    // background is always the circle background here.
                    holder.itemView.findViewById<CompletedView>(R.id.cv_study_progress)
                        .setProgress(currentData.percent.toInt())
                    holder.itemView.findViewById<FrameLayout>(R.id.fl_study_progress_bg)
                        .setBackgroundResource(R.drawable.shape_course_study_progress_bg)
                    // 课程ID＋课程名字＋父章节名字＋子章节name＋vodVideo＋id
                    var fileName = (currentData.courseId.toString() + "￥" + currentData.courseName + "￥" + currentData.parentName + "￥"
                            + currentData.name + "￥vodVideo￥" + currentData.id)
                    // This is the on-demand counterpart of the separator stripping, applied before
                    // the name is joined to COURSE_VOD_DOWNLOAD_PATH.
                    if (fileName.contains("/")) {
                        fileName = fileName.replace("/", "")
                    }
                    if (fileName.contains("\\")) {
                        fileName = fileName.replace("\\", "")
                    }
                    // This has the same matching role as the live video path, but inside the
                    // on-demand video folder.
                    downloadPath = File(DownloadPath.COURSE_VOD_DOWNLOAD_PATH).path + File.separator + fileName

                    // 课程ID＋课程名字＋父章节名字＋子章节name＋vodPaper＋id
                    var paperName = (currentData.courseId.toString() + "￥" + currentData.courseName + "￥" + currentData.parentName
                            + "￥" + currentData.name + "￥vodPaper￥"
                            + currentData.id)
                    // The handout name gets the same stripping so that it matches the path
                    // startPaperDownloadTask receives.
                    if (paperName.contains("/")) {
                        paperName = paperName.replace("/", "")
                    }
                    if (paperName.contains("\\")) {
                        paperName = paperName.replace("\\", "")
                    }
                    // This is the path handed to createPaperDownloadTask and also searched for in
                    // the download records.
                    paperDownloadPath = File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH).path + File.separator + paperName
                }
            }
            // The reset keeps a recycled holder from showing the previous item's task. If several
            // records share the path, the last one wins, and its listener is switched to this
            // holder.
            holder.mPaperDownloadInfo = null
            for (it in mAllDownloadInfo) {
                // 讲义
                if (TextUtils.equals(it.path, paperDownloadPath)) {
                    holder.mPaperDownloadInfo = it
                    holder.mPaperDownloadInfo?.setDownloadListener(holder.mPaperDownLoadListener)
                }
            }
            // The download button is wired only when courseware ends with "pdf" (case-sensitive)
            // and the course was bought. In the other case, its text, click handler and progress
            // bar are cleared so a recycled row leaves nothing behind.
            if (!TextUtils.isEmpty(currentData.courseware) && currentData.courseware.endsWith("pdf") && mHadBought) {
                holder.itemView.findViewById<FrameLayout>(R.id.fl_download_paper).visibility = View.GONE
                holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).text = "下载讲义"
                holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).setOnClickListener {
                    holder.createPaperDownloadTask(currentData, paperDownloadPath)
                }
                // This shows the current task status right away instead of waiting for the next
                // download event.
                holder.refreshPaper(currentData)
            } else {
                holder.itemView.findViewById<FrameLayout>(R.id.fl_download_paper).visibility = View.GONE
                holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).text = ""
                holder.itemView.findViewById<ProgressBar>(R.id.pb_paper_downloading).visibility = View.GONE
                holder.itemView.findViewById<SuperTextView>(R.id.tv_download_paper).setOnClickListener(null)
            }
            // Only status 5 counts as downloaded. A record with any other status is found but
            // treated as absent, and the lock-icon slot then shows the cached mark.
            val videoDownloadInfo = mAllDownloadInfo.find { TextUtils.equals(it.path, downloadPath) }
            // 状态 5 为下载完成
            val isDownloaded = videoDownloadInfo?.status == 5
            var downloadInfo: DownloadInfo? = null
            if (isDownloaded) {// 视频已缓存
                holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_lock_icon).setImageResource(R.mipmap.yihuancun)
                downloadInfo = videoDownloadInfo
            }
            // This is copied into a val so the lambdas capture a fixed value. It is null unless
            // the video has finished downloading.
            val clickDownloadInfo = downloadInfo
            // A handout row uses the whole row as the download toggle, and refreshPaper redraws at
            // once after the status change. This path does not check the pdf suffix, but
            // startPaperDownloadTask still toasts when courseware is empty.
            if (jiangyi) {
                holder.itemView.setOnClickListener {
                    if (mHadBought) {
                        // 下载讲义
                        holder.createPaperDownloadTask(currentData, paperDownloadPath)
                        holder.refreshPaper(currentData)
                    } else {
                        ToastUtils.showToast("尚未购买该课程")
                    }
                }
            } else {
                // Other rows forward the tap to the host with the live flag, the downloaded flag,
                // the finished record or null, and the captured position.
                holder.itemView.setOnClickListener {
                    mOnItemClickListener?.onOnlineCourseItemClick(
                        currentData, isLive, isDownloaded, clickDownloadInfo,
                        adapterPosition
                    )
                }
            }
            // The watch button sends the same event as a row tap on a non-handout item, whatever
            // the row type.
            holder.itemView.findViewById<SuperTextView>(R.id.tv_watch).setOnClickListener {
                mOnItemClickListener?.onOnlineCourseItemClick(
                    currentData, isLive, isDownloaded, clickDownloadInfo,
                    adapterPosition
                )
            }
            // The homework button passes only the item and its captured position.
            holder.itemView.findViewById<SuperTextView>(R.id.tv_homework).setOnClickListener {
                mOnItemClickListener?.onHomeworkClick(currentData, adapterPosition)
            }
        }
    }

    /**
     * Every header branch of convert calls this, so a collapsed item's lesson content is hidden
     * even when its header is shown.
     */
    private fun changeChildItemVisibility(
        data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, holder: ViewHolder
    ) {
        if (data.isOpen) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container).visibility = View.GONE
        }
    }

    /**
     * These are the callbacks the host implements for events the adapter does not handle itself.
     */
    interface OnOnlineCourseItemClickListener {
        /**
         * downloadInfo is non-null only when isDownloaded is true. index is the position captured
         * when the row was bound.
         */
        fun onOnlineCourseItemClick(
            data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
            isLive: Boolean,
            isDownloaded: Boolean,
            downloadInfo: DownloadInfo?,
            index: Int
        )
        fun onHomeworkClick(data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, index: Int)
        /**
         * isOpen is the state of the last row flipped, which equals the state of every row in that
         * chapter after the toggle.
         */
        fun onOnlineCourseItemOpenOrCloseChange(isOpen: Boolean)
        fun onJiangyiPermission()
    }

    /**
     * 删除文件
     */
    fun deleteFile(downloadInfo: DownloadInfo?) {
        // Null input does nothing. The file goes first, then its unzip folder, then the downloader
        // entry. For a path in COURSE_LIVE_DOWNLOAD_PATH ending in "x", the folder "x_Unzip" next
        // to it is removed too. A path with no separator makes substring throw, so the catch skips
        // removal from the downloader.
        if (downloadInfo != null) {
            try {
                val file = File(downloadInfo.path)
                if (file.exists()) {
                    file.delete()
                }
                // 直播下载目录下的文件需删除解压出来的文件夹
                if (TextUtils.equals(
                        DownloadPath.COURSE_LIVE_DOWNLOAD_PATH, downloadInfo.path.substring(
                            0, downloadInfo.path.lastIndexOf(File.separator)
                        )
                    )
                ) {
                    // The parent folder is compared as an exact string, so this only runs when the
                    // path's folder part equals the live download constant character for
                    // character.
                    FileUtils.deleteDir(downloadInfo.path + "_Unzip")
                }
                // 从下载管理器移除
                Down.downloader?.remove(downloadInfo)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
