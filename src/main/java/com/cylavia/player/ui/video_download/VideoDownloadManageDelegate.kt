/*
 * Shows the video download tasks that are still in progress and lets the user start, pause or
 * clear all of them. When data is initialised, the download manager gets a target folder and a
 * 720P preference, loads its stored task info, and its tasks with status types 0 to 3 fill the
 * adapter's list. The title bar's back button pops the screen, and its confirm button asks before
 * cancelling and deleting every listed task. The start and pause buttons act on whatever the
 * adapter holds when they are clicked.
 */
package com.cylavia.player.ui.video_download

import android.app.AlertDialog
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadManager
import com.baijiayun.download.DownloadTask
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.adapter.VideoDownloadManagerAdapter

class VideoDownloadManageDelegate : SwipeBackBaseDelegate() {

    private var mCountDownTimer: CountDownTimer? = null

    companion object {
        fun newInstance(): VideoDownloadManageDelegate {
            return VideoDownloadManageDelegate()
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_video_download_manager
    }


    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            val downloadTasks = mDownloadAdapter.data

            // With an empty list, only a toast is shown and no dialog is built.
            if (downloadTasks.isEmpty()) {
                ToastUtils.showToast("暂无正在缓存的视频")
                return@setOnConfirmClickListener
            }
            // If the screen has no context, the click is ignored without any feedback.
            val dialog = AlertDialog.Builder(
                context
                    ?: return@setOnConfirmClickListener
            ).setTitle("提示").setMessage("确定要清空所有下载任务吗？").setPositiveButton(
                "确定"
            ) { _, _ ->
                if (downloadTasks.size != 0) {
                    // Each task is cancelled before its files are deleted. The loop walks the list
                    // that was captured when the confirm button was clicked.
                    for (downloadTask in downloadTasks) {
                        downloadTask.cancel()
                        downloadTask.deleteFiles()
                    }
                }
                // Passing null empties the adapter, so the list shows nothing once the tasks are
                // gone.
                mDownloadAdapter.setNewData(null)
            }.setNegativeButton("取消") { dialog, _ ->
                dialog.dismiss()
            }.create()
            // The dialog must be shown before its buttons are looked up, because AlertDialog
            // creates them only when shown and getButton returns null before that.
            dialog.show()
            //修改按钮颜色
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.RedLite))
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.TextPlus))
        }

        contentView.findViewById<RecyclerView>(R.id.rv_download_info).layoutManager = LinearLayoutManager(context)
        (contentView.findViewById<RecyclerView>(R.id.rv_download_info).itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        contentView.findViewById<RecyclerView>(R.id.rv_download_info).isFocusableInTouchMode = false
        contentView.findViewById<SuperTextView>(R.id.tv_start_all).setOnClickListener {
            val downloadTasks = mDownloadAdapter.data
            // With an empty list, only a toast is shown and no task is started.
            if (downloadTasks.size != 0) {
                for (i in downloadTasks) {
                    i.start()
                }
            } else ToastUtils.showToast("没有正在缓存中的视频")
        }
        contentView.findViewById<SuperTextView>(R.id.tv_pause_all).setOnClickListener {
            if (mDownloadAdapter.data.size != 0) {
                // Any pending countdown timer is cancelled before the tasks are paused.
                destroyTimer()
                val downloadTasks = mDownloadAdapter.data
                for (i in downloadTasks) {
                    i.pause()
                }
            } else ToastUtils.showToast("没有正在缓存中的视频")
        }
    }

    override fun initData(savedInstanceState: Bundle?) {
        bjyDownLoad()
    }

    private var manager: DownloadManager? = null
    /**
     * The preferred definitions handed to the manager in bjyDownLoad, holding only 720P.
     */
    val definitionList: List<VideoDefinition> = ArrayList(listOf(VideoDefinition._720P))
    private var allTasks: List<DownloadTask>? = null
    private lateinit var mDownloadAdapter: VideoDownloadManagerAdapter
    /**
     * Collects the in-progress tasks in bjyDownLoad and is then handed to the adapter as its data.
     */
    val downloadingVideo = ArrayList<DownloadTask>()

    private fun bjyDownLoad() {
        manager = CustomDownloadService.getDownloadManager(context?.applicationContext)
        // Android 13 and later store downloads under the app's internal files folder. Older
        // versions use the external cache folder, and both use the bb_video_downloaded subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            manager!!.setTargetFolder(context?.filesDir.toString() + "/bb_video_downloaded/")
        } else {
            manager!!.setTargetFolder(context?.applicationContext?.externalCacheDir?.absolutePath + "/bb_video_downloaded/")
        }

        manager!!.setPreferredDefinitionList(definitionList)
        // The folder and definition preferences are set before loadDownloadInfo, and the task info
        // it loads is what allTasks reads next.
        manager!!.loadDownloadInfo()
        mDownloadAdapter = VideoDownloadManagerAdapter()

        mDownloadAdapter = VideoDownloadManagerAdapter()
        allTasks = manager!!.allTasks

        // Only tasks with status types 0 through 3 are shown, which the existing comment marks as
        // downloading. Tasks of any other type are left out.
        allTasks?.forEach {
            when (it.taskStatus.type) {
                //正在下载
                0,
                1,
                2,
                3 -> {
                    downloadingVideo.add(it)
                }
            }

        }
        mDownloadAdapter.setNewInstance(downloadingVideo)
        // The adapter is attached only after its data is set, so the list first appears already
        // filled.
        contentView.findViewById<RecyclerView>(R.id.rv_download_info).adapter = mDownloadAdapter

    }


    override fun onDestroy() {
        // The timer is cleared before the base class tears the screen down.
        destroyTimer()
        super.onDestroy()
    }

    /**
     * Calling this again when there is no timer does nothing, because the cancel goes through ?.
     * and the field is then set to null.
     */
    private fun destroyTimer() {
        mCountDownTimer?.cancel()
        mCountDownTimer = null
    }

}
