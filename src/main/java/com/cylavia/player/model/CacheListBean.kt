/*
 * Serializable holder for one cached course item that copies its constructor arguments into
 * mutable fields. The chapter count, selection flag and both index fields are not constructor
 * arguments; they start at defaults and are set afterwards.
 */
package com.cylavia.player.model

import java.io.Serializable

class CacheListBean constructor(
    courseId: Int,
    courseName: String,
    parentName: String,
    cacheName: String,
    fileSize: Long,
    downloadUrl: String,
    logoUrl: String
) : Serializable {

    var mCourseId = courseId// 课程id
    var mCourseName: String? = courseName// 课程名称
    var mParentName: String? = parentName
    var mCacheName: String? = cacheName// 分p名称
    var mFileSize = fileSize// 文件大小
    var mDownloadUrl: String? = downloadUrl// 文件下载路径
    var mLogoUrl: String? = logoUrl//封面图

    var mChapterCount = 0//章节数
    var mIsChecked = false//是否被选中了

    var mParentIndex = -1//在父节点下的索引位置
    var mChapterIndex = -1//在章节列表中的索引位置

}
