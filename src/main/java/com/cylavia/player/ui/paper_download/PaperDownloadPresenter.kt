/*
 * Builds the list of a course's chapters whose courseware is a PDF and links each one to a
 * finished download if one exists. getDownloadInfo reloads all downloaded records from
 * Down.downloader and walks each parent chapter and its children. It writes display data and local
 * file paths into each PDF child bean in place, then returns those beans in order. A child counts
 * as downloaded when its computed handout path equals a record's path exactly; the delegate then
 * opens the local file.
 */
package com.cylavia.player.ui.paper_download

import android.text.TextUtils

import com.cylavia.core.download.Down
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.player.model.OnlineCourseDetailsBean

import cn.woblog.android.downloader.domain.DownloadInfo

import java.io.File

/**
 * Description: 配套讲义下载.
 */
class PaperDownloadPresenter(private val delegate: PaperDownloadDelegate) : IBasePresenter {

    /**
     * Refilled on every getDownloadInfo call with the downloader's finished records.
     */
    private val mAllDownloadInfo = ArrayList<DownloadInfo>()

    /**
     * 获取含有PDF讲义的章节及其下载信息.
     */
    fun getDownloadInfo(courseDetails: OnlineCourseDetailsBean): ArrayList<OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean> {

        // Cleared first because the delegate calls this on every return to view; without it,
        // records would pile up in duplicate.
        mAllDownloadInfo.clear()

        // With no downloader the record list stays empty, so no chapter gets a record.
        Down.downloader?.let {
            mAllDownloadInfo.addAll(it.findAllDownloaded())
        }

        val list = ArrayList<OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean>()

        // Null or empty parent chapters give an empty list, which the delegate shows as the
        // no-handout tip.
        if (courseDetails.fKpoints.isNullOrEmpty()) {
            return list
        }

        // parentIndex counts every parent, skipped ones included, while childIndex counts only PDF
        // children. For example, the second PDF child of the third parent gets 3 and 2, even when
        // a non-PDF child comes before it.
        courseDetails.fKpoints!!.forEachIndexed { parentIndex, fKpointsBean ->
            if (fKpointsBean.childKpoints.isNullOrEmpty()) {
                return@forEachIndexed
            } else {
                fKpointsBean.childKpoints!!.filter {
                    // Only a non-empty address ending in pdf passes. The check is case sensitive,
                    // so an address ending in PDF is dropped.
                    it.courseware != null && it.courseware.isNotEmpty() && it.courseware.endsWith("pdf")
                }.forEachIndexed { index, childKpointsBean ->

                    // 设置信息.
                    childKpointsBean.parentIndex = parentIndex + 1
                    childKpointsBean.childIndex = index + 1
                    childKpointsBean.parentName = fKpointsBean.name
                    childKpointsBean.courseName = courseDetails.courseInfo.name
                    // Uses the course logo, or the package logo when the logo is empty, and runs
                    // the result through ImageUtils.formatImageUrl.
                    childKpointsBean.courseLogo =
                        ImageUtils.formatImageUrl(if (TextUtils.isEmpty(courseDetails.courseInfo.logo)) courseDetails.courseInfo.packageLogo else courseDetails.courseInfo.logo)

                    childKpointsBean.isok = courseDetails.courseInfo.isok
                    childKpointsBean.isOpen = true

                    // The bean is added before its paths are set. The steps below change this same
                    // object, so the returned list carries those changes.
                    list.add(childKpointsBean)

                    // 获取下载路径.
                    val downloadPath: String

                    // Type 1 takes the live directories and the liveVideo and livePaper markers;
                    // every other type takes the vod ones.
                    if (childKpointsBean.courseVideoType == 1) {

                        val sb = StringBuilder()

                        // liveTime stays empty unless both times split on whitespace into exactly
                        // a date and a time, and the start date splits on dashes into three parts.
                        if (!TextUtils.isEmpty(childKpointsBean.liveStartTime) && !TextUtils.isEmpty(childKpointsBean.liveEndTime)) {

                            val liveStartTime = childKpointsBean.liveStartTime.split("\\s+".toRegex())
                            val liveEndTime = childKpointsBean.liveEndTime.split("\\s+".toRegex())

                            if (liveStartTime.size == 2 && liveEndTime.size == 2) {

                                val servicerDate = liveStartTime[0].split("-")
                                if (servicerDate.size == 3) {
                                    // Month and day come from the second and third date parts, and
                                    // each time loses its last three characters. So 19:30:00
                                    // becomes 19:30, giving text like 'MM月dd日 19:30 ~ 21:00 ' with
                                    // a trailing space.
                                    sb.append(servicerDate[1]).append("月").append(servicerDate[2])
                                        .append("日")
                                        .append(" ")
                                        .append(liveStartTime[1].substring(0, liveStartTime[1].length - 3))
                                        .append(" ")
                                        .append("~")
                                        .append(" ")
                                        .append(liveEndTime[1].substring(0, liveEndTime[1].length - 3))
                                        .append(" ")
                                }
                            }
                        }

                        childKpointsBean.liveTime = sb.toString()

                        // Each name joins the course id, course name, parent name, chapter name, a
                        // marker and the chapter id, with ￥ between them.
                        var serviceLiveVideo =
                            childKpointsBean.courseId.toString() + "￥" + childKpointsBean.courseName + "￥" + childKpointsBean.parentName + "￥" + childKpointsBean.name + "￥liveVideo￥" + childKpointsBean.id
                        var serviceLivePaper =
                            childKpointsBean.courseId.toString() + "￥" + childKpointsBean.courseName + "￥" + childKpointsBean.parentName + "￥" + childKpointsBean.name + "￥livePaper￥" + childKpointsBean.id

                        // Slashes and backslashes are removed so the name built from course text
                        // stays one file name inside the directory. For example, a chapter named
                        // A/B becomes AB.
                        if (serviceLiveVideo.contains("/")) {
                            serviceLiveVideo = serviceLiveVideo.replace("/", "")
                        }

                        if (serviceLiveVideo.contains("\\")) {
                            serviceLiveVideo = serviceLiveVideo.replace("\\", "")
                        }

                        if (serviceLivePaper.contains("/")) {
                            serviceLivePaper = serviceLivePaper.replace("/", "")
                        }

                        if (serviceLivePaper.contains("\\")) {
                            serviceLivePaper = serviceLivePaper.replace("\\", "")
                        }

                        // The video path is only stored on the bean; only the handout path below
                        // is compared with download records.
                        childKpointsBean.videoDownloadPath = (File(DownloadPath.COURSE_LIVE_DOWNLOAD_PATH).path
                                + File.separator + serviceLiveVideo)

                        downloadPath =
                            (File(DownloadPath.COURSE_LIVE_PAPER_DOWNLOAD_PATH).path + File.separator
                                    + serviceLivePaper)
                    } else {

                        var serviceVodVideo =
                            childKpointsBean.courseId.toString() + "￥" + childKpointsBean.courseName + "￥" + childKpointsBean.parentName + "￥" + childKpointsBean.name + "￥vodVideo￥" + childKpointsBean.id
                        var serviceVodPaper =
                            childKpointsBean.courseId.toString() + "￥" + childKpointsBean.courseName + "￥" + childKpointsBean.parentName + "￥" + childKpointsBean.name + "￥vodPaper￥" + childKpointsBean.id

                        if (serviceVodVideo.contains("/")) {
                            serviceVodVideo = serviceVodVideo.replace("/", "")
                        }

                        if (serviceVodVideo.contains("\\")) {
                            serviceVodVideo = serviceVodVideo.replace("\\", "")
                        }

                        if (serviceVodPaper.contains("/")) {
                            serviceVodPaper = serviceVodPaper.replace("/", "")
                        }

                        if (serviceVodPaper.contains("\\")) {
                            serviceVodPaper = serviceVodPaper.replace("\\", "")
                        }

                        childKpointsBean.videoDownloadPath = (File(DownloadPath.COURSE_VOD_DOWNLOAD_PATH).path
                                + File.separator + serviceVodVideo)

                        downloadPath =
                            (File(DownloadPath.COURSE_VOD_PAPER_DOWNLOAD_PATH).path + File.separator
                                    + serviceVodPaper)
                    }

                    // Reset before matching, so a record that is gone since the last call no
                    // longer stays on the bean.
                    childKpointsBean.downloadInfo = null
                    childKpointsBean.courseware = ImageUtils.formatImageUrl(childKpointsBean.courseware)
                    // Paths must match exactly, and if several records match, the last one wins.
                    mAllDownloadInfo.forEach {
                        if (TextUtils.equals(it.path, downloadPath)) {
                            childKpointsBean.downloadInfo = it
                            childKpointsBean.state = 3
                        }
                    }

                }
            }
        }
        return list
    }

}
