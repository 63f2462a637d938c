/*
 * Keeps the splash screen's startup image and ad cached through SpUtils and reports whether each
 * may be shown now. getStartImage and getStartAd post to URL_BANNER with different t values and
 * take the first returned item. Each stores that item's formatted image URL and a start-end
 * millisecond window, plus the click target for the ad, then downloads the image on a background
 * thread and stores its local path. checkStartImageTime and checkStartAdTime compare that window
 * with the clock and clear the whole group when it is missing, malformed or expired. The clear
 * methods write blank strings, which the checks and StartActivity treat as nothing cached.
 */
package com.cylavia.teacher

import com.bumptech.glide.Glide
import com.bumptech.glide.request.FutureTarget
import com.bumptech.glide.request.target.Target
import com.lzy.okgo.OkGo
import com.cylavia.core.address.Address.TeacherAddress.URL_BANNER
import com.cylavia.core.download.Down
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.model.Model
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpType.*
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.model.PracticeBannerBean
import java.io.File
import java.io.IOException
import java.util.Date

class StartPresenter(private val delegate: StartActivity) {

    // 删除不存在的文件的下载记录
    fun initDeleteDownload() {
        // Any exception is printed and swallowed. Records whose file is gone from disk are removed
        // from both the downloader and its database controller.
        try {
            val downloader = Down.downloader
            if (downloader?.findAllDownloaded() != null) {
                for (info in downloader.findAllDownloaded()) {
                    val file = File(info.path)
                    if (!file.exists()) {
                        downloader.remove(info)
                        Down.downloaderDBController?.delete(info)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 检查文件夹，添加标记
    @Throws(IOException::class)
    fun checkNoMedia() {
        val file = File(DownloadPath.COURSE_DOWNLOAD_PARENT_PATH)
        if (file.exists() && file.isDirectory) {
            addNoMediaMark(file)
            // Only the parent and its direct subdirectories get a marker; deeper levels are not
            // visited.
            for (i in file.listFiles()) {
                if (i.isDirectory) {
                    addNoMediaMark(i)
                }
            }
        }
    }
    @Throws(IOException::class)
    private fun addNoMediaMark(parentFile: File) {
        // An empty .nomedia file makes Android's media scanner skip the folder; an existing one is
        // left untouched.
        val tempFile = File(parentFile.path + File.separator + ".nomedia")
        if (!tempFile.exists()) {
            tempFile.createNewFile()
        }
    }


    /**
     * Returns true only when the stored from-to window includes now, with both bounds inclusive.
     * With 1000-5000, now 3000 gives true. Now 6000 clears the image group and gives false. Now
     * 500 gives false but keeps the cache for when the window opens. A value that does not split
     * into two longs, such as one without a dash, throws and clears the group.
     */
    fun checkStartImageTime(): Boolean {
        try {
            val cachedDuration = SpUtils.readString(START_IMAGE_DURATION)
            if (cachedDuration.isBlank()) {
                // 缓存中没有数据
                clearStartImageUrl()
            } else {
                val durations = cachedDuration.split("-")
                val fromDuration = durations[0].toLong()
                val toDuration = durations[1].toLong()
                val currentTime = Date().time
                if (fromDuration <= currentTime && currentTime <= toDuration) {
                    return true
                } else if (currentTime > toDuration) {
                    clearStartImageUrl()
                }
            }
        } catch (e: Exception) {
            clearStartImageUrl()
        }
        return false
    }

    /**
     * Applies the same window rule as checkStartImageTime to the ad keys. Clearing here also drops
     * the ad's click target and type.
     */
    fun checkStartAdTime(): Boolean {
        try {
            val cachedDuration = SpUtils.readString(START_AD_DURATION)
            if (cachedDuration.isBlank()) {
                // 缓存中没有数据
                clearStartAdUrl()
            } else {
                val durations = cachedDuration.split("-")
                val fromDuration = durations[0].toLong()
                val toDuration = durations[1].toLong()
                val currentTime = Date().time
                if (fromDuration <= currentTime && currentTime <= toDuration) {
                    return true
                } else if (currentTime > toDuration) {
                    clearStartAdUrl()
                }
            }
        } catch (e: Exception) {
            clearStartAdUrl()
        }
        return false
    }

    /**
     * Refreshes the ad cache for later checks; nothing here updates the screen directly.
     */
    fun getStartAd() {
        OkGo.post<Model<PracticeBannerBean>>(URL_BANNER)
            .params("t", "teaRecruitAd")
            .tag(delegate)
            .execute(object : NetCallBacks<Model<PracticeBannerBean>>() {
                override fun onResult(result: Model<PracticeBannerBean>) {
                    // Only the first ad in the list is used; a null or empty list clears the ad
                    // group.
                    if (result.entity?.teaRecruitAd != null && result.entity.teaRecruitAd.size > 0) {
                        val startAd = result.entity.teaRecruitAd[0]
                        val adImgUrl = startAd.imagesUrl
                        if (adImgUrl.isNotEmpty()) {
                            SpUtils.save(START_AD_URL, ImageUtils.formatImageUrl(adImgUrl))

                            // 广告图时间区间
                            val startTime =
                                NumberUtils.getLongTime(startAd.startTime)
                            val endTime =
                                NumberUtils.getLongTime(startAd.endTime)

                            // 广告图缓存时间，用于与当前时间比较
                            SpUtils.save(START_AD_DURATION, "$startTime-$endTime")

                            // 广告图点击跳转链接
                            SpUtils.save(START_AD_TARGET_URL, startAd.previewUrl)
                            // 广告图点击跳转类型
                            SpUtils.save(START_AD_TARGET_TYPE, startAd.jump)
                        } else {
                            // 广告图链接为空
                            clearStartAdUrl()
                        }

                        // This is non-empty only if the branch above saved a URL, since the
                        // empty-URL branch has just blanked it.
                        val localCacheAdImgUrl = SpUtils.readString(START_AD_URL)
                        if (localCacheAdImgUrl.isNotEmpty()) {
                            // 已保存广告图链接，下载并缓存图片
                            ThreadUtils.runOnSubThread {
                                try {
                                    val future: FutureTarget<*> = Glide.with(delegate)
                                        .load(SpUtils.readString(START_AD_URL))
                                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    val file = future.get() as File
                                    SpUtils.save(START_AD_FILE, file.absolutePath)
                                } catch (e: Exception) {
                                    clearStartAdUrl()
                                }
                            }

                        } else {
                            // 没有广告图链接，清除本地缓存
                            clearStartAdUrl()
                        }

                    } else {
                        // startAd为空
                        clearStartAdUrl()
                    }
                }
            })
    }

    /**
     * Mirrors getStartAd for the startup image under the teaRecruitStartup key, with no click
     * target.
     */
    fun getStartImage() {
        OkGo.post<Model<PracticeBannerBean>>(URL_BANNER)
            .params("t", "teaRecruitStartup")
            .tag(delegate)
            .execute(object : NetCallBacks<Model<PracticeBannerBean>>() {
                override fun onResult(result: Model<PracticeBannerBean>) {
                    if (result.entity?.teaRecruitStartup != null && result.entity.teaRecruitStartup.size > 0) {
                        val startCourses = result.entity.teaRecruitStartup[0]
                        // 图片的服务器链接
                        val startImgUrl = startCourses.imagesUrl
                        if (startImgUrl.isNotEmpty()) {
                            SpUtils.save(START_IMAGE_URL, ImageUtils.formatImageUrl(startImgUrl))

                            // 图片链接的时间区间
                            val startTime =
                                NumberUtils.getLongTime(startCourses.startTime)
                            val endTime =
                                NumberUtils.getLongTime(startCourses.endTime)
                            // 图片链接的时间段，用于与当前时间比较
                            SpUtils.save(START_IMAGE_DURATION, "$startTime-$endTime")
                        } else {
                            // 图片地址为空
                            clearStartImageUrl()
                        }

                        val localCacheImgUrl = SpUtils.readString(START_IMAGE_URL)
                        if (localCacheImgUrl.isNotEmpty()) {
                            // 已保存图片链接，下载并缓存图片
                            ThreadUtils.runOnSubThread {
                                try {
                                    val future: FutureTarget<*> = Glide.with(delegate)
                                        .load(SpUtils.readString(START_IMAGE_URL))
                                        .downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
                                    val file = future.get() as File
                                    // The file path is written last, so until the download
                                    // finishes the window can be valid while START_IMAGE_FILE is
                                    // still blank.
                                    SpUtils.save(START_IMAGE_FILE, file.absolutePath)
                                } catch (e: Exception) {
                                    clearStartImageUrl()
                                }
                            }

                        } else {
                            // 没有启动页图片链接，清除本地缓存
                            clearStartImageUrl()
                        }
                    } else {
                        // startCourses为空
                        clearStartImageUrl()
                    }
                }
            })
    }

    /**
     * Blank values mean no startup image; checkStartImageTime treats a blank window as missing.
     */
    fun clearStartImageUrl() {
        SpUtils.save(START_IMAGE_URL, "")
        SpUtils.save(START_IMAGE_DURATION, "")
        SpUtils.save(START_IMAGE_FILE, "")
    }

    /**
     * Also blanks START_AD_TARGET, the value StartActivity writes when the ad is clicked.
     */
    fun clearStartAdUrl() {
        SpUtils.save(START_AD_URL, "")
        SpUtils.save(START_AD_DURATION, "")
        SpUtils.save(START_AD_FILE, "")
        SpUtils.save(START_AD_TARGET_URL, "")
        SpUtils.save(START_AD_TARGET_TYPE, "")
        SpUtils.save(START_AD_TARGET, "")
    }


}
