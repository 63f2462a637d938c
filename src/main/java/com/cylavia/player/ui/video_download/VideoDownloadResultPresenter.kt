/*
 * Builds grouped lists of finished downloads for a UI delegate and deletes cached downloads by
 * URL. Finished entries from Down.downloader are filtered by a type tag parsed from the file name
 * and grouped into mCacheMap by the integer in the name's first field. getTypeSize then turns each
 * group into one summary row and passes the rows and the map to the delegate. Both loading methods
 * clear and refill the shared mCacheMap, so each call replaces the groups from any earlier call.
 */
package com.cylavia.player.ui.video_download

import android.text.TextUtils
import android.util.ArrayMap
import cn.woblog.android.downloader.domain.DownloadInfo
import com.cylavia.core.download.Down
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.player.model.CacheListBean
import java.io.File
import java.sql.SQLException

class VideoDownloadResultPresenter(
    private val delegate: IDownloadResultHandler
) : IBasePresenter {

    /**
     * Keyed by the integer parsed from the first name field; each list holds one CacheListBean per
     * matching download, in the order the downloader returned them. This same map instance is
     * handed to the delegate, so a later clear also empties what the delegate received.
     */
    private val mCacheMap = ArrayMap<Int, ArrayList<CacheListBean>>()

    /**
     * 删除特定的一个或多个视频缓存
     *
     * @param downloadUrl
     */
    @Throws(SQLException::class)
    fun deleteVideoSingleCache(downloadUrl: String) {
        val downloaded: List<DownloadInfo>? = Down.downloader?.findAllDownloaded()
        // With no downloader or no finished downloads, nothing is deleted.
        if (downloaded.isNullOrEmpty()) return

        // Every finished entry whose uri equals downloadUrl is handled, so duplicate entries for
        // one URL are all removed.
        downloaded.forEach { data ->
            if (TextUtils.equals(data.uri, downloadUrl)) {
                val cacheFile = File(data.path)
                if (cacheFile.exists()) cacheFile.delete()

                // 课程直播资料目录下的文件还需删除其解压目录
                if (DownloadPath.COURSE_LIVE_DOWNLOAD_PATH ==
                    data.path.substring(0, data.path.lastIndexOf(File.separator))
                )
                    FileUtils.deleteDir(data.path + "_Unzip")

                // Removes the entry from the downloader, then its database record; either call is
                // skipped when its controller is null.
                Down.downloader?.remove(data)
                Down.downloaderDBController?.delete(data)
            }
        }
    }

    /**
     * Collects finished downloads tagged livePaper or vodPaper into mCacheMap and reports them
     * through getTypeSize.
     */
    fun getDownloadedPaper() {
        mCacheMap.clear()
        val downloaded = Down.downloader?.findAllDownloaded()
        if (downloaded.isNullOrEmpty()) {
            // An empty result still reaches the delegate, with false and an empty list.
            delegate.onDownloadedSizeGet(false, arrayListOf(), mCacheMap)
            return
        }

        try {
            downloaded.forEach { data ->
                val info = data.path.substring(data.path.lastIndexOf(File.separator) + 1)
                val baseInfo = info.split("\uffe5")
                // Names that split into fewer than five fields are skipped; fields after the fifth
                // are ignored.
                if (baseInfo.size < 5)
                    return@forEach

                when (baseInfo[4]) {
                    "livePaper", "vodPaper" -> {
                        // toInt throws NumberFormatException on a non-numeric first field; the
                        // catch below then stops the loop, and in this method the delegate is not
                        // called.
                        if (mCacheMap.containsKey(baseInfo[0].toInt())) {
                            // The icon is looked up by the uri's hashCode; a missing record gives
                            // an empty icon.
                            val mInfo = Down.downloaderDBController?.findMyDownloadInfoById(data.uri.hashCode())
                            val cacheListBean =
                                mCacheMap[baseInfo[0].toInt()]
                            cacheListBean?.add(
                                CacheListBean(
                                    baseInfo[0].toInt(),
                                    baseInfo[1],
                                    baseInfo[2],
                                    baseInfo[3],
                                    data.getFileSize(),
                                    data.uri,
                                    mInfo?.icon ?: ""
                                )
                            )
                        } else {
                            val mInfo = Down.downloaderDBController?.findMyDownloadInfoById(data.uri.hashCode())
                            val value = ArrayList<CacheListBean>()
                            value.add(
                                CacheListBean(
                                    baseInfo[0].toInt(),
                                    baseInfo[1],
                                    baseInfo[2],
                                    baseInfo[3],
                                    data.getFileSize(),
                                    data.uri,
                                    mInfo?.icon ?: ""
                                )
                            )
                            mCacheMap[baseInfo[0].toInt()] = value
                        }
                    }
                }
            }

            // Runs only after every entry is grouped, so each summary covers its whole group.
            getTypeSize()

        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Picks in-progress downloads tagged vodVideo or liveVideo. Here the whole path is split, not
     * just the file name.
     */
    fun getDownloadingCourse() {
        val downloadInfos = Down.downloader?.findAllDownloading()
        val listMax = ArrayList<DownloadInfo>()
        if (downloadInfos != null) {
            for (data in downloadInfos) {
                val info = data.path
                val baseInfo = info.split("\uffe5")
                if (baseInfo.size < 5)
                    continue

                when (baseInfo[4]) {
                    "vodVideo", "liveVideo" -> {
                        listMax.add(data)
                    }
                }
            }
        }
    }

    /**
     * Same grouping as getDownloadedPaper, but for entries tagged vodVideo or liveVideo.
     */
    fun getDownloadedCourse() {
        mCacheMap.clear()
        val downloaded = Down.downloader?.findAllDownloaded()
        if (downloaded.isNullOrEmpty()) {
            delegate.onDownloadedSizeGet(false, arrayListOf(), mCacheMap)
            return
        }

        try {
            downloaded.forEach { data ->
                val info = data.path.substring(data.path.lastIndexOf(File.separator) + 1)
                val baseInfo = info.split("\uffe5")
                if (baseInfo.size < 5)
                    return@forEach

                when (baseInfo[4]) {
                    "vodVideo", "liveVideo" -> {
                        if (mCacheMap.containsKey(baseInfo[0].toInt())) {
                            val mInfo = Down.downloaderDBController?.findMyDownloadInfoById(data.uri.hashCode())
                            val cacheListBean = mCacheMap[baseInfo[0].toInt()]
                            cacheListBean?.add(
                                CacheListBean(
                                    baseInfo[0].toInt(),
                                    baseInfo[1],
                                    baseInfo[2],
                                    baseInfo[3],
                                    data.getFileSize(),
                                    data.uri,
                                    mInfo?.icon ?: ""
                                )
                            )
                        } else {
                            val mInfo = Down.downloaderDBController?.findMyDownloadInfoById(data.uri.hashCode())
                            val value = ArrayList<CacheListBean>()
                            value.add(
                                CacheListBean(
                                    baseInfo[0].toInt(),
                                    baseInfo[1],
                                    baseInfo[2],
                                    baseInfo[3],
                                    data.getFileSize(),
                                    data.uri,
                                    mInfo?.icon ?: ""
                                )
                            )
                            mCacheMap[baseInfo[0].toInt()] = value
                        }
                    }
                }
            }

            getTypeSize()

        } catch (e: Exception) {
            e.printStackTrace()
            // Unlike getDownloadedPaper, a failure still notifies the delegate, and mCacheMap may
            // hold only the groups built before the exception.
            delegate.onDownloadedSizeGet(false, arrayListOf(), mCacheMap)
        }
    }

    /**
     * Makes one summary row per non-empty group. For example, group 12 with items of 100 and 250
     * bytes gives a row of 350 bytes with mChapterCount 2. Name and logo come from the first item,
     * and the row's uri is empty.
     */
    private fun getTypeSize() {
        val downloadList = ArrayList<CacheListBean>()
        for ((k, v) in mCacheMap) {
            if (v.isNotEmpty()) {
                // 获取该课程下的缓存总量
                val allCacheSize = v.sumOf { it.mFileSize }
                // 课程
                val rootData = CacheListBean(
                    k,
                    v[0].mCourseName ?: "",
                    "",
                    v[0].mCourseName ?: "",
                    allCacheSize,
                    "",
                    v[0].mLogoUrl ?: ""
                )
                rootData.mChapterCount = v.size
                downloadList.add(rootData)
            }
        }
        // The success flag is true only when at least one summary row was built.
        if (downloadList.isEmpty())
            delegate.onDownloadedSizeGet(false, downloadList, mCacheMap)
        else
            delegate.onDownloadedSizeGet(true, downloadList, mCacheMap)
    }

    /**
     * For a file stored directly in the course live folder, the size of its _Unzip folder is
     * added. For example, a 1000-byte file with a 4000-byte extracted folder counts as 5000.
     */
    private fun DownloadInfo.getFileSize(): Long {
        return if (DownloadPath.COURSE_LIVE_DOWNLOAD_PATH ==
            this.path.substring(0, this.path.lastIndexOf(File.separator))
        ) {
            FileUtils.getFolderSize(File(this.path + "_Unzip")) + this.size
        } else {
            this.size
        }
    }
}
