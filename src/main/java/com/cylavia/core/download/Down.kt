/*
 * Lazily builds and holds one process-wide download manager and one database controller, both
 * created from mApplication. Each getter checks its field and, on the first null, calls an init
 * method that rechecks inside a lock on the companion before creating the instance, so concurrent
 * first calls create at most one. mApplication has to be assigned before either getter is first
 * read, because it is passed straight to the factories.
 */
package com.cylavia.core.download

import android.app.Application
import cn.woblog.android.downloader.DownloadService
import cn.woblog.android.downloader.callback.DownloadManager
import cn.woblog.android.downloader.config.DownloaderConfig
import com.cylavia.core.download.db.DBController
import java.sql.SQLException

class Down {
    companion object {
        /**
         * Read by both init methods; assign it before the first getter call.
         */
        var mApplication: Application? = null

        private var mDownloader: DownloadManager? = null
        val downloader: DownloadManager?
            get() {
                if (mDownloader == null) {
                    initDownloader()
                }
                return mDownloader
            }

        private fun initDownloader() {
            synchronized(this) {
                if (mDownloader == null) {
                    val downloaderConfig = DownloaderConfig()
                    // One task at a time, one thread per task, 60 s connect and read timeouts,
                    // three retries.
                    downloaderConfig.downloadThread = 1
                    downloaderConfig.eachDownloadThread = 1
                    downloaderConfig.connectTimeout = 60000
                    downloaderConfig.readTimeout = 60000
                    downloaderConfig.retryDownloadCount = 3
                    mDownloader =
                        DownloadService.getDownloadManager(mApplication, downloaderConfig)
                }
            }
        }

        private var mDownloadDBController: DBController? = null
        @get:Throws(SQLException::class)
        val downloaderDBController: DBController?
            get() {
                if (mDownloadDBController == null) {
                    initDownloaderDBController()
                }
                return mDownloadDBController
            }

        @Throws(SQLException::class)
        private fun initDownloaderDBController() {
            synchronized(this) {
                if (mDownloadDBController == null) {
                    mDownloadDBController = DBController.getInstance(mApplication)
                }
            }
        }
    }
}
