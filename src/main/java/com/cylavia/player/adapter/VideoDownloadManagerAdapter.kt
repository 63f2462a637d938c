/*
 * Renders a list of video download tasks as rows showing a chapter title, a downloaded/total size,
 * a status label, a progress bar and a pause/resume toggle. Each time a row is bound, convert
 * stamps the row's view with its task and then attaches a DownloadListener whose callbacks redraw
 * that row and drop finished tasks from the list. The holder also carries a second listener for a
 * DownloadInfo-based downloader; it maps that downloader's numeric status to the same widgets and
 * removes rows on completion or cancellation. The remaining helpers pause, resume or delete
 * DownloadInfo downloads and can block a resume when the network or the Wi-Fi-only setting forbids
 * it.
 */
package com.cylavia.player.adapter

import android.text.TextUtils
import android.text.format.Formatter
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import cn.woblog.android.downloader.callback.AbsDownloadListener
import cn.woblog.android.downloader.domain.DownloadInfo

import com.baijiayun.download.DownloadListener
import com.baijiayun.download.DownloadTask
import com.baijiayun.download.constant.TaskStatus
import com.baijiayun.network.HttpException
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.download.Down
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.network.NetworkUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.utils.DownloadMessageUtils

import java.io.File
import cn.woblog.android.downloader.exception.DownloadException

/**
 * Items come from the adapter's data list of DownloadTask, and every row uses the
 * item_video_download_manager layout.
 */
class VideoDownloadManagerAdapter : BaseQuickAdapter<DownloadTask, VideoDownloadManagerAdapter.ViewHolder>(R.layout.item_video_download_manager) {

    /**
     * Fills every widget on each bind so that a recycled row keeps nothing from the task it showed
     * before, and then rewires the listeners and click handlers for this task.
     */
    override fun convert(holder: ViewHolder, data: DownloadTask) {
        val videoName = data.videoDownloadInfo.videoName
        // The video name is a "￥"-joined record; only a record with at least five fields, whose
        // fifth field is "vodVideo" or "liveVideo", gets a chapter title, built from the second
        // and fourth fields joined by a space.
        val list = videoName.split("￥")
        if (list.size >= 5) {
            if (TextUtils.equals("vodVideo", list[4]) || TextUtils.equals("liveVideo", list[4])){
                holder.itemView.findViewById<TextView>(R.id.tv_chapter_name).text = StringBuilder(list[1]).apply { append(" ").append(list[3]) }
            }
        }
        // formatFileSize turns byte counts into locale-aware units, so the size text reads like
        // "12 MB/48 MB".
        val downloadedSize = Formatter.formatFileSize(context, data.downloadedLength)
        val totalSize = Formatter.formatFileSize(context, data.totalLength)
        holder.itemView.findViewById<TextView>(R.id.tv_download_size).text =  "$downloadedSize/$totalSize"
        when(data.taskStatus){
            TaskStatus.Error ->{
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存错误"
                // A selected control icon marks a stopped state (error or pause); the click
                // handler further down reads this flag to choose between start and pause.
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                // Percent is computed in float to avoid integer truncation before scaling: 30 MB
                // of 120 MB gives 0.25 * 100 = 25; with a total of 0 and nothing downloaded the
                // division gives NaN, which toInt turns into 0.
                val progress = (data.downloadedLength.toFloat() / data.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
            }
            TaskStatus.New ->{
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "创建任务"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                val progress = (data.downloadedLength.toFloat() / data.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
            }
            TaskStatus.Pause ->{
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存暂停"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                val progress = (data.downloadedLength.toFloat() / data.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
            }
            TaskStatus.Finish ->{
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存完成"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                val progress = (data.downloadedLength.toFloat() / data.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
            }
            TaskStatus.Downloading ->{
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在缓存"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                val progress = (data.downloadedLength.toFloat() / data.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
            }
            else ->{
                // Any other status clears the label and leaves the progress bar and size text as
                // they were set above.
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
            }
        }
        // Each bind sets a new listener on the task, replacing the previous one. Callbacks write
        // into the views of this holder only while it is still bound to this task.
        holder.itemView.tag = data
        data.setDownloadListener(object : DownloadListener{
            override fun onStarted(task: DownloadTask) {
                // The identity check against the tag ignores callbacks that arrive after this
                // holder has been recycled for a different task.
                if (holder.itemView.tag !== data) return
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在缓存"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                val progress = (task.downloadedLength.toFloat() / task.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
            }

            override fun onProgress(task: DownloadTask) {
                if (holder.itemView.tag !== data) return
                val downloadedSize = Formatter.formatFileSize(context, task.downloadedLength)
                val totalSize = Formatter.formatFileSize(context, task.totalLength)
                holder.itemView.findViewById<TextView>(R.id.tv_download_size).text =  "$downloadedSize/$totalSize"
                val progress = (task.downloadedLength.toFloat() / task.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
            }

            override fun onFinish(task: DownloadTask) {
                // A finished task is dropped from the list even when its row is no longer showing
                // it, so finished downloads never stay in the adapter.
                if (holder.itemView.tag !== data) {
                    remove(data)
                    return
                }
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存完成"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                val downloadedSize = Formatter.formatFileSize(context, task.downloadedLength)
                val totalSize = Formatter.formatFileSize(context, task.totalLength)
                holder.itemView.findViewById<TextView>(R.id.tv_download_size).text =  "$downloadedSize/$totalSize"
                val progress = (task.downloadedLength.toFloat() / task.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
                // Removal happens after the final size and progress are drawn, so the finished
                // state is on screen until the row is removed.
                remove(data)
            }

            override fun onError(downloadTask: DownloadTask, e: HttpException) {
                if (holder.itemView.tag !== data) return
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存错误"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                val progress = (downloadTask.downloadedLength.toFloat() / downloadTask.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
                e.printStackTrace()
            }

            override fun onDeleted(task: DownloadTask) {

            }

            override fun onPaused(task: DownloadTask) {
                if (holder.itemView.tag !== data) return
                holder.itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存暂停"
                holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                val progress = (task.downloadedLength.toFloat() / task.totalLength * 100).toInt()
                holder.itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = progress
            }
        })
        // Deleting cancels the transfer before removing its files, then takes the task out of the
        // list; notifyDataSetChanged rebinds every row so the first-row top margin moves to the
        // new first item.
        holder.itemView.findViewById<TextView>(R.id.tv_delete_download).setOnClickListener {
            data.cancel()
            data.deleteFiles()
            remove(data)
            notifyDataSetChanged()
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_download_control).setOnClickListener {
            // The selected flag set by convert and the callbacks decides the action: a stopped row
            // (error or pause) starts again, any other row pauses.
            if (holder.itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected){
                data.start()
            } else{
                data.pause()
            }
        }
        // Only the item at adapter position 0 gets the shared divider as a top margin; resetting
        // it to 0 elsewhere stops a recycled first row from carrying the gap down the list.
        val vlp = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0){
            vlp.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        } else{
            vlp.topMargin = 0
        }
    }

    /**
     * Inner so its listener can reach the adapter's data list, its notify methods and deleteFile.
     */
    inner class ViewHolder(itemView: View) : BaseViewHolder(itemView) {
        /**
         * Nothing happens in refreshVideo while this is null; the status 7 branch sets it back to
         * null once it has detached the listener.
         */
        var mVideoDownloadInfo: DownloadInfo? = null
        /**
         * Every callback just redraws from the current DownloadInfo, so the row always reflects
         * the stored status rather than the event that fired.
         */
        var mVideoDownLoadListener: AbsDownloadListener = object : AbsDownloadListener() {
            override fun onStart() {
                refreshVideo()
            }

            override fun onWaited() {
                refreshVideo()
            }

            override fun onPaused() {
                refreshVideo()
            }

            override fun onDownloading(progress: Long, size: Long) {
                refreshVideo()
            }

            override fun onRemoved() {
                refreshVideo()
            }

            override fun onDownloadSuccess() {
                refreshVideo()
            }

            override fun onDownloadFailed(e: DownloadException?) {
                refreshVideo()
                // e may be null; its code is passed on as null in that case and
                // DownloadMessageUtils chooses the text.
                ToastUtils.showLongToast(DownloadMessageUtils.getDownloadErrorMessage(e?.code))
            }
        }

        /**
         * Maps the status of mVideoDownloadInfo to a label and the selected flag in the same way
         * as convert: 4 and 6 select the icon, 5 and 7 also remove the row.
         */
        fun refreshVideo() {
            mVideoDownloadInfo?.let { it ->
                when (it.status) {
                    //创建任务
                    0 -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "创建任务"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                        updateProgress()
                    }
                    //正在等待
                    1, 3 -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在等待"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                        updateProgress()
                    }
                    //正在缓存
                    2 -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "正在缓存"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                        updateProgress()
                    }
                    //缓存暂停
                    4 -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存暂停"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                        updateProgress()
                    }
                    //缓存完成
                    5 -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存完成"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                        updateProgress()
                        try {
                            // Here data is the adapter's item list; the removal runs before the
                            // notify calls, and a position of -1 from a detached holder throws
                            // into the catch, which leaves the list untouched.
                            data.removeAt(adapterPosition)
                            notifyItemRemoved(adapterPosition)
                            notifyItemRangeChanged(adapterPosition, itemCount - adapterPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    //缓存错误
                    6 -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = "缓存错误"
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                        updateProgress()
                    }
                    //取消任务
                    7 -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = true
                        updateProgress()
                        // The file is deleted and the listener detached before mVideoDownloadInfo
                        // is cleared, so later callbacks for this info can no longer reach this
                        // row.
                        this@VideoDownloadManagerAdapter.deleteFile(it)
                        it.setDownloadListener(null)
                        mVideoDownloadInfo = null
                        try {
                            data.removeAt(adapterPosition)
                            notifyItemRemoved(adapterPosition)
                            notifyItemRangeChanged(adapterPosition, itemCount - adapterPosition)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                    else -> {
                        itemView.findViewById<TextView>(R.id.tv_download_status).text = ""
                        itemView.findViewById<ImageView>(R.id.iv_download_control).isSelected = false
                        updateProgress()
                    }
                }
            }
        }

        /**
         * Draws percent and size text from the DownloadInfo fields progress and size; each part
         * has its own try, so a failure in one does not skip the other.
         */
        private fun updateProgress() {
            mVideoDownloadInfo?.let { it ->
                try {
                    // Multiplying before dividing keeps precision: 30 of 120 gives 3000 / 120 =
                    // 25; if the calculation throws, the bar is reset to 0.
                    itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = (it.progress * 100 / it.size).toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    itemView.findViewById<ProgressBar>(R.id.pb_download_progress).progress = 0
                }
                try {
                    val size = StringUtils.formatFileSize(it.progress) + "/" + StringUtils.formatFileSize(it.size)
                    // A size text equal to "0 B/0 B" is shown as blank instead of two zero sizes.
                    if (TextUtils.equals("0 B/0 B", size)) {
                        itemView.findViewById<TextView>(R.id.tv_download_size).text = ""
                    } else {
                        itemView.findViewById<TextView>(R.id.tv_download_size).text = size
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    itemView.findViewById<TextView>(R.id.tv_download_size).text = ""
                }
            }
        }
    }

    /**
     * Removes the downloaded file, the extra folder for live downloads and the downloader's
     * record; any exception along the way is printed and the remaining steps are skipped.
     */
    private fun deleteFile(downloadInfo: DownloadInfo?) {
        try {
            downloadInfo?.let { it ->
                val file = File(it.path)
                if (file.exists()) {
                    file.delete()
                }
                //直播缓存目录下还需删除解压文件夹
                if (TextUtils.equals(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH, it.path.substring(0, it.path.lastIndexOf(File.separator)))) {
                    // The parent directory is taken as the path up to its last separator, so
                    // "/base/live/clip" compares "/base/live" with the live download path; a path
                    // without a separator makes substring throw into the catch.
                    FileUtils.deleteDir(it.path + "_Unzip")
                }
                // The downloader record is removed last, after both file deletions.
                Down.downloader?.remove(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Returns true when the resume must be blocked (after telling the user why), and false when
     * downloading may go ahead.
     */
    private fun checkNet(): Boolean {
        return when {
            NetworkUtils.isNetworkNotConnected() -> {
                ToastUtils.showToast("网络错误")
                true
            }
            // When the network type is 1, which the code's own note treats as not being on Wi-Fi,
            // the stored Wi-Fi-only setting decides; every other connected type is allowed.
            NetworkUtils.getNetworkType == 1 -> {
                //未连接WIFI时，检查是否设置了仅在WIFI下载
                if (SpUtils.readBoolean(SpType.WIFI_DOWNLOAD_ONLY)) {
                    ToastUtils.showToast("未连接WIFI，已设置仅在WIFI网络下载")
                    true
                } else {
                    false
                }
            }
            else -> {
                false
            }
        }
    }

    /**
     * 暂停缓存
     * @param downloadInfo 下载信息
     */
    fun pauseVideoDownloadTask(downloadInfo: DownloadInfo) {
        // Down.downloader may be null, in which case nothing is paused.
        val downloader = Down.downloader
        downloader?.pause(downloadInfo)
    }

    /**
     * 恢复缓存
     * @param downloadInfo 下载信息
     */
    fun resumeVideoDownloadTask(downloadInfo: DownloadInfo) {
        // Acts as a toggle on the current status: running or waiting tasks pause, paused or failed
        // ones resume, status 0 is discarded, and other statuses fall through with no action.
        val downloader = Down.downloader
        when (downloadInfo.status) {
            // A task still at status 0 is not started; its partial file, its database row and its
            // downloader entry are removed instead.
            0 -> {
                try {
                    val file = File(downloadInfo.path)
                    if (file.exists()) {
                        file.delete()
                    }
                    Down.downloaderDBController?.delete(downloadInfo)
                    downloader?.remove(downloadInfo)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            //正在等待、正在缓存
            1, 2, 3 -> {
                // Pausing needs no network, so it goes ahead offline or while Wi-Fi-only applies.
                downloader?.pause(downloadInfo)
            }
            //缓存暂停
            4 -> {
                // checkNet runs only on the resume paths and returns early before resume when the
                // network or the Wi-Fi-only setting blocks it.
                if (checkNet()) return
                downloader?.resume(downloadInfo)
            }
            //缓存错误
            6 -> {
                if (checkNet()) return
                downloader?.resume(downloadInfo)
            }
        }
    }
}
