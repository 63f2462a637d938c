package com.cylavia.player.ui.video_download

import android.content.Context
import com.baijiayun.download.DownloadManager

/**
 * Hands the download screens the BJY download manager of the app: one for the application, so
 * that every screen sees the same tasks.
 */
object CustomDownloadService {
    @JvmStatic
    fun getDownloadManager(context: Context?): DownloadManager = DownloadManager.getInstance(context)
}
