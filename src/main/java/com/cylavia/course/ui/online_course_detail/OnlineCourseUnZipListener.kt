/*
 * Receives the result of unpacking a downloaded lesson archive. On success it stops the loader,
 * warns that the downloaded video will play, and launches the replay activity with the lesson
 * title and the unzip folder of oriFile. On failure it stops the loader, shows a corrupt-data
 * message and deletes the download so it can be fetched again.
 */
package com.cylavia.course.ui.online_course_detail

import android.content.Context
import cn.woblog.android.downloader.domain.DownloadInfo
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.ui.online_course_detail.adapter.OnlineCourseChapterAdapter
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.ui.video_play.live.LiveReplayActivity
import com.cylavia.player.utils.UnZiper
import java.io.File
import java.io.IOException

class OnlineCourseUnZipListener(private val chapterAdapter: OnlineCourseChapterAdapter, private val downloadInfo: DownloadInfo?,
	private val context: Context?,
	       private val data: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
	       private val delegate: OnlineCourseDetailDelegate,
	       private val oriFile: File, private val index: Int) : UnZiper.UnZipListener {
	override fun onUnZipFinish() {
		// All view and toast work is wrapped in runOnUIThread, whichever thread reports
		// completion.
		ThreadUtils.runOnUIThread {
			LoaderDialog.stopLoading()
			ToastUtils.showLongToast("即将播放已下载视频")
			// The title is built from the indices, so parentIndex 2, childIndex 3 and name X give
			// "第2章 第3节 X".
			LiveReplayActivity.startAction(
				context,
				"第" + data.parentIndex + "章 第" +
						data.childIndex + "节 " + data.name,
				delegate.mCourseDetails, data,
				DownloadPath.getUnzipDir(
					oriFile), index)
		}
	}

	override fun onError(e: IOException) {
		ThreadUtils.runOnUIThread {
			LoaderDialog.stopLoading()
			ToastUtils.showToast("数据损坏，即将删除，请重新下载")
		}
		// The deletion sits outside the UI block, so it runs on the thread that reported the
		// error.
		chapterAdapter.deleteFile(downloadInfo)
	}
}
