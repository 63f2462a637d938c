/*
 * Flattens a course's two-level chapter tree into one list of child lessons for a download screen.
 * getDownloadInfo first refills mAllDownloadInfo from the shared downloader's finished and
 * in-progress records. It then walks chapters and their children in order, writing position,
 * course name, logo, a clickable decision and a local download path into each bean in place. It
 * also attaches the matching download task from the list passed in. refreshChapterState and
 * refreshNoneDownloadState turn a lesson's download status and live status into its numeric state
 * field.
 */
package com.cylavia.player.ui.video_download

import android.text.TextUtils

import cn.woblog.android.downloader.domain.DownloadInfo

import com.baijiayun.download.DownloadTask
import com.cylavia.core.download.Down
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.model.OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean

import java.io.File

/**
 * Each instance keeps its own mAllDownloadInfo, which every getDownloadInfo call rebuilds.
 */
class VideoDownloadPresenter(
        private val delegate: VideoDownloadDelegate
) : IBasePresenter {
    private val mAllDownloadInfo: ArrayList<DownloadInfo> = ArrayList()

    /**
     * 获取子目录集合
     */
    fun getDownloadInfo(
            courseDetails: OnlineCourseDetailsBean,
            allTasks: List<DownloadTask>?
    ): ArrayList<ChildKpointsBean> {
        // Clearing first stops records from an earlier call from being added twice; if
        // Down.downloader is null the list stays empty.
        mAllDownloadInfo.clear()
        val downloader = Down.downloader
        if (downloader != null) {
            mAllDownloadInfo.addAll(downloader.findAllDownloaded())
            mAllDownloadInfo.addAll(downloader.findAllDownloading())
        }
        val allData = ArrayList<ChildKpointsBean>()
        val fKpoints = courseDetails.fKpoints
        // A null or empty chapter list skips the whole walk, so an empty list is returned; a
        // chapter with no children likewise adds nothing.
        if (!fKpoints.isNullOrEmpty()) {
            for ((fi, fKpointsBean) in fKpoints.withIndex()) {
                // Positions are 1-based, so the third chapter gets parentIndex 3 and its first
                // child gets childIndex 1.
                val fIndex: Int = fi + 1
                val childKpoints = fKpointsBean.childKpoints
                if (!childKpoints.isNullOrEmpty()) {
                    for ((si, childKpointsBean) in childKpoints.withIndex()) {
                        val sIndex: Int = si + 1
                        // The bean is changed in place and added to allData before the live or
                        // on-demand checks. Every child is therefore returned even when it cannot
                        // be played or downloaded, and the returned objects are the same ones held
                        // in courseDetails.
                        childKpointsBean.apply {
                            //组号(一级目录)
                            parentIndex = fIndex
                            //子标题序号
                            childIndex = sIndex
                            //课程大类
                            parentName = fKpointsBean.name
                            //课程名称
                            courseName = courseDetails.courseInfo.name
                            //课程logo
                            courseLogo = ImageUtils.formatImageUrl(
                                    if (TextUtils.isEmpty(courseDetails.courseInfo.logo)) {
                                        // packageLogo is used only when the course's own logo is
                                        // null or empty.
                                        courseDetails.courseInfo.packageLogo
                                    } else {
                                        courseDetails.courseInfo.logo
                                    }
                            )
                            //下载状态
                            isok = courseDetails.courseInfo.isok
                            //下载状态
                            isOpen = true
                            allData.add(this)
                        }
                        // Only courseVideoType 1 counts as live; any other value takes the
                        // on-demand branch, where every item is clickable.
                        val isLiveStatus: Boolean = childKpointsBean.courseVideoType == 1
                        var isCanClick = false
                        //是否是直播课程
                        if (isLiveStatus) {
                            // The time stays empty unless both times are present and split as
                            // expected, so liveTime can end up as an empty string.
                            var time = ""
                            if (!TextUtils.isEmpty(childKpointsBean.liveStartTime) && !TextUtils.isEmpty(
                                            childKpointsBean.liveEndTime
                                    )
                            ) {
                                val startTime: List<String> =
                                        childKpointsBean.liveStartTime.split("\\s+".toRegex())
                                val endTime: List<String> =
                                        childKpointsBean.liveEndTime.split("\\s+".toRegex())
                                // Each time must split on whitespace into exactly a date part and
                                // a clock part, and the start date must split on "-" into exactly
                                // three pieces.
                                if (startTime.size == 2 && endTime.size == 2) {
                                    val split: List<String> =
                                            startTime[0].split("-")
                                    if (split.size == 3) {
                                        var mMonth: String = split[1] + "月"
                                        var mDay: String = split[2] + "日"
                                        mMonth += mDay
                                        mMonth += " "
                                        // The last three characters of the clock part are cut off.
                                        // A start of "a-b-c 14:30:00" with an end clock of
                                        // "16:00:00" gives "b月c日 14:30 ~ 16:00 ", including the
                                        // trailing space.
                                        mDay = startTime[1].substring(0, startTime[1].length - 3)
                                        mMonth += mDay
                                        mMonth += " "
                                        mMonth += "~"
                                        mMonth += " "
                                        mDay = endTime[1].substring(0, endTime[1].length - 3)
                                        mMonth += mDay
                                        mMonth += " "
                                        time = mMonth
                                    }
                                }
                            }
                            //直播状态为 1 或 2 时不可点击
                            isCanClick = (
                                    childKpointsBean.livePlayStatu == 1 || childKpointsBean.livePlayStatu == 2
                                    )
                                    .not()
                            // This is assigned on every live item, so any earlier liveTime is
                            // overwritten.
                            childKpointsBean.liveTime = time
                            // The fields are joined with ￥ and tagged liveVideo. Slashes and
                            // backslashes are then removed so the name forms a single path segment
                            // under the live folder.
                            var mFileName =
                                    "${childKpointsBean.courseId}￥${childKpointsBean.courseName}￥${childKpointsBean.parentName}￥${childKpointsBean.name}￥liveVideo￥${childKpointsBean.id}"
                            if (mFileName.contains("/")) {
                                mFileName = mFileName.replace("/", "")
                            }
                            if (mFileName.contains("\\")) {
                                mFileName = mFileName.replace("\\", "")
                            }
                            // Live paths also end with a liveModel suffix, so live and on-demand
                            // paths differ by root folder, tag and suffix.
                            childKpointsBean.videoDownloadPath =
                                    File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH).path + File.separator + mFileName + "￥liveModel=${childKpointsBean.liveMode}"
                        } else {
                            //点播课程均可点击
                            isCanClick = true
                            // This uses the same naming scheme as the live branch, but with a
                            // vodVideo tag and no suffix.
                            var mFileName =
                                    "${childKpointsBean.courseId}￥${childKpointsBean.courseName}￥${childKpointsBean.parentName}￥${childKpointsBean.name}￥vodVideo￥${childKpointsBean.id}"
                            if (mFileName.contains("/")) {
                                mFileName = mFileName.replace("/", "")
                            }
                            if (mFileName.contains("\\")) {
                                mFileName = mFileName.replace("\\", "")
                            }
                            childKpointsBean.videoDownloadPath =
                                    File(DownloadPath.COURSE_VOD_DOWNLOAD_PATH).path + File.separator + mFileName
                        }
                        //如果播放地址不存在，则不进行下载
                        val isCanPlayVideo: Boolean =
                                TextUtils.isEmpty(childKpointsBean.videourl).not() && TextUtils.equals(
                                        "0",
                                        childKpointsBean.videourl
                                )
                                        .not() && isCanClick
                        //设置为不可下载，绑定下载视图使用
                        childKpointsBean.downloadInfo = null
                        // Both links are reset on every call so a match from an earlier call does
                        // not survive. downloadModel is set again only when videourl is non-empty,
                        // is not "0", and the item is clickable.
                        childKpointsBean.downloadModel = null
                        if (isCanPlayVideo) {
                            //下载链接存在
                            // 展示对应的没有下载的/下载好的/正在下载的
                            if (allTasks != null && allTasks.isNotEmpty()) {
                                // Task video names are compared with the download path after all
                                // "/" are removed. The loop does not stop on a match, so when
                                // several tasks match, the last one in allTasks wins.
                                for (eachDownloadTasks in allTasks) {
                                    // 下载任务的视频名为去掉 / 的下载路径
                                    if (TextUtils.equals(
                                                    eachDownloadTasks.videoDownloadInfo.videoName,
                                                    childKpointsBean.videoDownloadPath.replace(
                                                            "/",
                                                            ""
                                                    )
                                            )
                                    ) {
                                        childKpointsBean.downloadModel =
                                                eachDownloadTasks.videoDownloadInfo
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // The result lists every child of every chapter in chapter order, then child order.
        return allData
    }

    /**
     * Status 5 maps to state 3, and statuses 0, 1, 2, 3, 4 and 6 all map to state 4. Status 7, any
     * other status, or a null downloadInfo falls through to the not-downloaded rules.
     */
    private fun refreshChapterState(data: ChildKpointsBean) {
        val downInfo = data.downloadInfo
        if (downInfo != null) {
            when (downInfo.status) {
                0 -> {
                    data.state = 4
                }
                1, 3 -> {
                    data.state = 4
                }
                2 -> {
                    data.state = 4
                }
                4 -> {
                    data.state = 4
                }
                5 -> {
                    data.state = 3
                }
                6 -> {
                    data.state = 4
                }
                7 -> {
                    refreshNoneDownloadState(data)
                }
                else -> {
                    refreshNoneDownloadState(data)
                }
            }
        } else {
            refreshNoneDownloadState(data)
        }
    }

    /**
     * 设置未下载状态
     */
    private fun refreshNoneDownloadState(data: ChildKpointsBean) {
        // A live item with livePlayStatu 1 or 2 gets state 2 whatever isCheck says, which matches
        // the unclickable rule in getDownloadInfo. Any other live item, and every on-demand item,
        // gets state 1 when checked and state 0 otherwise.
        if (data.courseVideoType == 1) {
            when (data.livePlayStatu) {
                1, 2 -> {
                    data.state = 2
                }
                else -> {
                    val isCheckStatus = data.isCheck
                    if (isCheckStatus) {
                        data.state = 1
                    } else {
                        data.state = 0
                    }
                }
            }
        } else {
            val isCheckStatus = data.isCheck
            if (isCheckStatus) {
                data.state = 1
            } else {
                data.state = 0
            }
        }
    }

}
