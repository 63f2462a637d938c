/*
 * Renders a course's chapters and sections as one flat list in which each row carries its own
 * chapter header, and lets the user pick sections and start, pause, resume or clear their video
 * downloads. convert draws one row: the header only when the parent id differs from the row above,
 * margins and corners from the rows around it, and section details only while the chapter is open.
 * A click on a section flips its selection or shows why it can't be selected.
 * createVideoDownloadTask acts on the row's current download status: it clears, pauses or resumes
 * the task, or fetches a download address and starts a new task through the shared downloader.
 * Each ViewHolder holds a download listener that redraws the bound item whenever the downloader
 * reports progress.
 */
package com.cylavia.player.adapter

import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.woblog.android.downloader.callback.AbsDownloadListener
import cn.woblog.android.downloader.domain.DownloadInfo
import cn.woblog.android.downloader.exception.DownloadException

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.download.Down
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.download.domain.MyBusinessInfLocal
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.utils.network.NetworkUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.model.CCDownloadBean
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.utils.CCPlayerConfigUtils
import com.cylavia.player.utils.DownloadMessageUtils

import java.io.File
import java.sql.SQLException

/**
 * One item per section. Sections of the same chapter share parentId and must sit next to each
 * other, because header drawing compares neighbours and header clicks refresh one contiguous
 * range.
 */
class VideoDownloadChapterAdapter : BaseQuickAdapter<OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, VideoDownloadChapterAdapter.ViewHolder>(R.layout.item_video_download_chapter) {
    /**
     * Set by the host. It is told only about selection changes on sections in state 0 or 1.
     */
    private var mOnItemClickListener: VideoDownloadChapterAdapter.OnItemClickListener? = null

    interface OnItemClickListener{
        fun onItemClick(position: Int, data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean)
    }

    fun setOnItemClickListener(onItemClickListener: VideoDownloadChapterAdapter.OnItemClickListener) {
        this.mOnItemClickListener = onItemClickListener
    }

    /**
     * Writes the top margin back through layoutParams so the change takes effect. The default gap
     * is used above each chapter's first row, and 0 is used inside a chapter.
     */
    private fun setTopMargin(holder: VideoDownloadChapterAdapter.ViewHolder, pxOffset: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.topMargin = pxOffset
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Gives the list's last row the default gap below it. Every other row gets 0.
     */
    private fun setBottomMargin(holder: VideoDownloadChapterAdapter.ViewHolder,pxOffset: Int = ConstValue.COMMON_ITEM_DIVIDER) {
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        layoutParams.bottomMargin = pxOffset
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Rounds the header's bottom corners only while the chapter is collapsed, so a lone header
     * looks like a closed card.
     */
    private fun setParentTitleCorner(holder: VideoDownloadChapterAdapter.ViewHolder, useCorner: Boolean) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg).setLeftBottomCornerEnable(useCorner)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_parent_title_bg).setRightBottomCornerEnable(useCorner)
    }

    /**
     * Rounds the section's bottom corners when it is the last row of its chapter. Passing 0f
     * together with false flattens middle rows.
     */
    private fun setChildContentCorner(holder: VideoDownloadChapterAdapter.ViewHolder, useCorner: Boolean, cornerValue: Float=Core.getDimen(R.dimen.x16)) {
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setCorner(cornerValue)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setLeftBottomCornerEnable(useCorner)
        holder.itemView.findViewById<SuperTextView>(R.id.tv_child_content_bg).setRightBottomCornerEnable(useCorner)
    }

    /**
     * BaseQuickAdapter calls this for each visible row. It draws the header, spacing, section text
     * and download state, then binds both click listeners.
     */
    override fun convert(holder: VideoDownloadChapterAdapter.ViewHolder, currentData: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        // The click lambdas below keep this value, so they act on the position the row had when it
        // was bound.
        var currentPosition = holder.adapterPosition
        //绑定当前data
        holder.mData = currentData
        // Points the item's download callbacks at this holder, so progress redraws the row it is
        // bound to now. Items without a downloadInfo get no listener.
        currentData.downloadInfo?.setDownloadListener(holder.mVideoDownLoadListener)
        //设置展开标记
        if(currentData.isOpen) {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow_gray_up)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_chapter_parent_marker).setImageResource(R.mipmap.arrow_gray_down)
        }
        //标题栏绘制
        if (currentPosition > 0) {
            // If the previous item can't be read, binding stops here, leaving margins, texts and
            // listeners as they were on the recycled view.
            val previousData = getItem(currentPosition - 1) ?: return
            if (previousData.parentId == currentData.parentId) {
                setTopMargin(holder,0)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility = View.GONE
                changeChildItemVisibility(currentData, holder)
            } else {
                setTopMargin(holder)
                setParentTitleCorner(holder,!currentData.isOpen)
                holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility = View.VISIBLE
                changeChildItemVisibility(currentData, holder)
            }
        } else {
            setTopMargin(holder)
            setParentTitleCorner(holder, !currentData.isOpen)
            holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container).visibility = View.VISIBLE
            changeChildItemVisibility(currentData, holder)
        }
        //底部外边距
        if (currentPosition == itemCount - 1) {
            setBottomMargin(holder)
            setChildContentCorner(holder,true)
        } else {
            // getItem(currentPosition + 1) exists here because the last position was handled
            // above. A null result still ends binding early.
            val nextData = getItem(currentPosition + 1)  ?: return
            setBottomMargin(holder,0)
            if (nextData.parentId == currentData.parentId) {
                setChildContentCorner(holder,false,0f)
            } else {
                setChildContentCorner(holder,true)
            }
        }
        //绑定标题点击事件
        holder.itemView.findViewById<FrameLayout>(R.id.fl_parent_title_container)
            .setOnClickListener {
                //先变更数据
                var firstIndex = -1
                // Toggles open state for every item in the tapped row's chapter. With A,A,B,B,B,
                // tapping row 3 gives firstIndex 2 and count 3, and rows 2 to 4 are rebound.
                var count = 0
                data.forEachIndexed { index, bean ->
                    if(bean.parentId == getItem(currentPosition)?.parentId) {
                        if(count == 0) {
                            firstIndex = index
                        }
                        ++count
                        bean.isOpen = !bean.isOpen
                    }
                }
                // Only the first match and the count are used, so the refresh reaches all of a
                // chapter's sections only when they are adjacent.
                if(firstIndex != -1 && count != 0) {
                    notifyItemRangeChanged(firstIndex, count)
                }
            }
        //绘制父节视图
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_parent_name).text = "第${currentData.parentIndex}章 ${currentData.parentName}"
        //绘制子节视图
        if(!currentData.isOpen) {
            // A collapsed row shows only its header (or nothing), so section text, download state
            // and the section click listener are not bound.
            return
        }
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_no).text = "第${currentData.childIndex}节 "
        holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_name).text = currentData.name
        // Type 1 sections are labelled live with their liveTime and a status tag: live now (1),
        // not started (2), or replay available (any other value). Other types are labelled
        // on-demand.
        if(currentData.courseVideoType == 1) {
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).text = "直播 " + when(currentData.livePlayStatu) {
                1 ->  currentData.liveTime + "[直播中]"
                2 -> currentData.liveTime + "[未开始]"
                else -> currentData.liveTime + "[可回放]"
            }
        } else {
            holder.itemView.findViewById<TextView>(R.id.tv_chapter_child_time).text = "点播"
        }
        //刷新任务状态
        holder.refreshVideo(currentData)

        //子节绑定点击事件
        holder.itemView.setOnClickListener {
            // data.state decides what a tap does: 0 and 1 toggle selection, while 2, 3 and 4 force
            // isCheck off and explain why the section can't be picked.
            when(currentData.state) {
                //若是未添加到下载任务的状态，反转勾选状态，刷新子节View
                0,1 -> {
                    // Flipping isCheck changes the state that refreshNoneDownloadState derives (0
                    // to 1 or back) when the row is rebound.
                    currentData.isCheck = !currentData.isCheck
                    notifyItemChanged(currentPosition)
                    mOnItemClickListener?.onItemClick(currentPosition, currentData)
                }
                //不可勾选的状态
                2 -> {
                    // State 2 is given to live sections that are live now or not started yet.
                    currentData.isCheck = false
                    ToastUtils.showToast("该视频未提供下载")
                }
                3 -> {
                    // State 3 comes from refreshVideo when the download model reports type 4.
                    currentData.isCheck = false
                    ToastUtils.showToast("该视频已下载完成")
                }
                4 -> {
                    // State 4 covers download-model types 0 to 3, meaning a task already exists
                    // for the section.
                    currentData.isCheck = false
                    ToastUtils.showToast("该视频已添加到下载任务")
                }
            }
        }
    }

    /**
     * 刷新子节的可见性，只有被展开的标题下的子节才能被展示
     */
    private fun changeChildItemVisibility(data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, holder: ViewHolder) {
        // GONE, not INVISIBLE, so collapsed sections take no space and the chapter shrinks to its
        // header.
        if(data.isOpen) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_child_content_container).visibility = View.GONE
        }
    }

    /**
     * Returns true when downloading must not go ahead, after showing the reason. That happens when
     * there is no connection, or when the network type is 1 and the WIFI_DOWNLOAD_ONLY preference
     * is on.
     */
    private fun checkNet() : Boolean {
        if (NetworkUtils.isNetworkNotConnected()) {
            ToastUtils.showToast("网络错误")
            return true
        }
        if (NetworkUtils.getNetworkType == 1) {
            val wifiDownloadInSwitch: Boolean = SpUtils.readBoolean(SpType.WIFI_DOWNLOAD_ONLY)
            if (wifiDownloadInSwitch) {
                ToastUtils.showToast("未连接WIFI，已设置仅在WIFI网络下载")
                return true
            }
        }
        return false
    }

    /**
     * Used when no task exists for the section. Live sections with livePlayStatu 1 or 2 become 2
     * (not downloadable). Everything else becomes 1 if selected, otherwise 0.
     */
    private fun refreshNoneDownloadState(data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        if (data.courseVideoType == 1) {
            when (data.livePlayStatu) {
                1 -> data.state = 2
                2 -> data.state = 2
                else -> data.state = if(data.isCheck) 1 else 0
            }
        } else {
            data.state = if(data.isCheck) 1 else 0
        }
    }

    /**
     * Before a new task starts, removes the stored record of a status-7 task. Delete errors are
     * only printed, so the new task still starts.
     */
    private fun notifyDownloadStatus(data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean) {
        if(data.downloadInfo?.status == 7) {
            try {
                Down.downloaderDBController?.delete(data.downloadInfo)
            } catch (e : Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 根据子节的状态创建下载任务
     */
    fun createVideoDownloadTask(data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, position: Int) {
        // With an existing task, the next step follows downloadInfo.status. Without one, a new
        // task is started once the network check passes.
        if(data.downloadInfo != null) {
            // The downloader and database controller are nullable, so each call through them is
            // skipped while they are absent.
            val downloader = Down.downloader
            // 按已有任务的状态清除、暂停或恢复任务
            when(data.downloadInfo!!.status) {
                // Status 0 deletes the file at downloadInfo.path, the database record and the
                // downloader entry, then sets downloadInfo to null so the row returns to the
                // no-task states. Any failure is printed and leaves downloadInfo in place.
                0 -> {
                    try {
                        val file = File(data.downloadInfo?.path)
                        if (file.exists()) {
                            file.delete()
                        }
                        Down.downloaderDBController?.delete(data.downloadInfo)
                        downloader?.remove(data.downloadInfo)
                        data.downloadInfo = null
                    } catch (e : Exception) {
                        e.printStackTrace()
                    }
                }
                // Statuses 1, 2 and 3 all pause the task, and none of them needs a network check.
                1 -> {
                    downloader?.pause(data.downloadInfo)
                }
                2 -> {
                    downloader?.pause(data.downloadInfo)
                }
                3 -> {
                    downloader?.pause(data.downloadInfo)
                }
                // Statuses 4 and 6 resume the same task only if checkNet allows it.
                4 -> {
                    if (checkNet()) {
                        return
                    }
                    downloader?.resume(data.downloadInfo)
                }
                6 -> {
                    if (checkNet()) {
                        return
                    }
                    downloader?.resume(data.downloadInfo)
                }
                // Status 7 drops the old record and requests a fresh address, replacing
                // downloadInfo with a new task.
                7 -> {
                    if (checkNet()) {
                        return
                    }
                    notifyDownloadStatus(data)
                    startVideoDownloadTask(data, position)
                }
            }
        } else {
            // No downloadInfo yet. notifyDownloadStatus does nothing here because its status check
            // fails on null.
            if (checkNet()) {
                return
            }
            notifyDownloadStatus(data)
            startVideoDownloadTask(data, position)
        }
    }

    /**
     * Makes two asynchronous steps: first fetching the download address, then starting the
     * download. currentPosition is rebound once the task is registered.
     */
    private fun startVideoDownloadTask(data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, currentPosition: Int) {
        //请求下载地址后创建下载任务
        val isLiveUrl = data.courseVideoType == 1
        val url = if (isLiveUrl) {
            CCPlayerConfigUtils.getLiveDownloadUrl(data.recordId)
        } else {
            CCPlayerConfigUtils.getVodDownloadUrl(data.videourl)
        }
        // The callbacks change the item and the adapter, so the row is redrawn only through
        // notifyItemChanged after a task is created.
        OkGo.get<CCDownloadBean>(url).execute(object : NetCallBacks<CCDownloadBean>() {
            @Throws(SQLException::class)
            override fun onResult(result: CCDownloadBean) {
                // Live results use record.offlinePackageUrl. On-demand results use the playurl of
                // the first copy entry.
                if (isLiveUrl) {
                    val record: CCDownloadBean.RecordBean? = result.record
                    if (record != null) {
                        val downloadSavePath = DownloadPath.COURSE_LIVE_DOWNLOAD_PATH
                        val file = File(downloadSavePath)
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        // A task is created only for a non-empty URL. It saves to the item's own
                        // videoDownloadPath, even though the directory made above is the shared
                        // live or VOD folder.
                        if (!TextUtils.isEmpty(record.offlinePackageUrl)) {
                            data.downloadInfo = DownloadInfo.Builder().setUrl(record.offlinePackageUrl)
                                .setPath(data.videoDownloadPath)
                                .build()
                            val downloader = Down.downloader
                            downloader?.download(data.downloadInfo)
                            // The local business record is keyed by the URL's hashCode and keeps
                            // the save path, course logo and URL for later lookups.
                            val myBusinessInfLocal = MyBusinessInfLocal(
                                record.offlinePackageUrl.hashCode(),
                                data.videoDownloadPath,
                                data.courseLogo,
                                record.offlinePackageUrl
                            )
                            Down.downloaderDBController?.createOrUpdateMyDownloadInfo(
                                myBusinessInfLocal
                            )
                            // Clearing the selection stops the section from being counted as
                            // picked. The rebind then shows the task state through refreshVideo.
                            data.isCheck = false
                            notifyItemChanged(currentPosition)
                            return
                        }
                    }
                } else {
                    // firstOrNull keeps an empty or missing copy list from throwing, and such a
                    // result falls through to the toast.
                    val video: CCDownloadBean.VideoBean.CopyBean? = result.video?.copy?.firstOrNull()
                    if (video != null) {
                        val downloadSavePath = DownloadPath.COURSE_VOD_DOWNLOAD_PATH
                        val file = File(downloadSavePath)
                        if (!file.exists()) {
                            file.mkdirs()
                        }
                        if (!TextUtils.isEmpty(video.playurl)) {
                            data.downloadInfo = DownloadInfo.Builder().setUrl(video.playurl)
                                .setPath(data.videoDownloadPath)
                                .build()
                            val downloader = Down.downloader
                            downloader?.download(data.downloadInfo)
                            val myBusinessInfLocal = MyBusinessInfLocal(
                                video.playurl.hashCode(),
                                data.videoDownloadPath,
                                data.courseLogo,
                                video.playurl
                            )
                            Down.downloaderDBController?.createOrUpdateMyDownloadInfo(
                                myBusinessInfLocal
                            )
                            data.isCheck = false
                            notifyItemChanged(currentPosition)
                            return
                        }
                    }
                }
                // Reached whenever no task was created: no record or copy was returned, or its URL
                // was empty.
                ToastUtils.showToast("尚未提供下载")
            }

            // Request failures show a network error toast and leave the item unchanged.
            override fun onError(response: Response<CCDownloadBean>?) {
                ToastUtils.showToast("网络错误")
            }
        })
    }

    /**
     * Inner class so refreshVideo can call the adapter's refreshNoneDownloadState.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * The item that convert bound most recently. Listener callbacks redraw this item, not the
         * one that created the task.
         */
        var mData: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean? = null
        /**
         * Every callback redraws the row from mData. Failures also show a message mapped from the
         * exception code, and null is passed when there is no exception.
         */
        var mVideoDownLoadListener: AbsDownloadListener = object : AbsDownloadListener() {
            override fun onStart() {
                refreshVideo(mData)
            }

            override fun onWaited() {
                refreshVideo(mData)
            }

            override fun onPaused() {
                refreshVideo(mData)
            }

            override fun onDownloading(progress: Long, size: Long) {
                refreshVideo(mData)
            }

            override fun onRemoved() {
                refreshVideo(mData)
            }

            override fun onDownloadSuccess() {
                refreshVideo(mData)
            }

            override fun onDownloadFailed(ex: DownloadException?) {
                refreshVideo(mData)
                ToastUtils.showLongToast(DownloadMessageUtils.getDownloadErrorMessage(if (ex != null) ex.code else null))
            }
        }

        /**
         * Works in two steps: it sets data.state from the download model, then draws the choose
         * icon and progress bar from that state. Example: type 1 gives state 4 and the status text
         * for caching in progress, with the icon hidden and the progress bar shown.
         */
        fun refreshVideo(data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean?) {
            if (data == null) return
            //lib 下载任务的状态决定子节的状态
            if (data.downloadModel != null) {
                Log.e("任务状态", data.downloadModel!!.status.toString())
                // Types 0 to 3 all count as an existing task (state 4) and differ only in the
                // status text. Type 4 is complete (state 3). Other types go back to the selection
                // states.
                when (data.downloadModel!!.status!!.getType()) {
                    0 -> {//创建任务
                        data.state = 4
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "创建任务"
                    }

                    1 -> {
                        data.state = 4
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在缓存"
                    }

                    2 -> {
                        data.state = 4
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存暂停"
                    }

                    3 -> {
                        data.state = 4
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存错误"
                    }

                    4 -> {
                        data.state = 3
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存完成"
                    }

                    else -> {
                        refreshNoneDownloadState(data)
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
                    }
                }
            } else {
                // With no download model, the section falls back to the selectable or
                // not-downloadable states, and the status text is cleared.
                refreshNoneDownloadState(data)
                itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
            }
            // Each branch sets icon visibility, background and progress bar together, so a
            // recycled view keeps nothing from a row it showed earlier.
            when (data.state) {
                0 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.drawable.unchecked_mark)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
                1 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.mipmap.checked_mark)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
                2 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.drawable.check_mark_soild)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
                3 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.mipmap.check_mark_unable)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
                // Rows with a task hide the check icon and show the progress bar instead. The
                // icon's background is also made transparent.
                4 -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.GONE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.color.Transparent)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.VISIBLE
                }
                else -> {
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).visibility = View.VISIBLE
                    itemView.findViewById<ImageView>(R.id.iv_download_choose).setBackgroundResource(R.drawable.unchecked_mark)
                    itemView.findViewById<ProgressBar>(R.id.pb_downloading_choose).visibility = View.GONE
                }
            }
        }
    }
}
