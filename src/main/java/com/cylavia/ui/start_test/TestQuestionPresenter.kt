/*
 * Uploads the images attached to a test question and hands the result to the owning fragment
 * through onUploadImagesSuccess or onUploadImagesFail. Calls start in uploadPics. An empty
 * selection succeeds at once, and paths of printable ASCII go straight to uploadPicsTask. Other
 * paths wait for the user to approve a rename in changeImageName. Because the ImageItem objects
 * are changed in place, the upload reads whatever path the rename left behind.
 */
package com.cylavia.ui.start_test

import android.app.AlertDialog
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.cylavia.core.address.Address
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.thread.ThreadUtils
import java.io.File
import java.util.Date

/**
 * 试题的presenter
 */
class TestQuestionPresenter(private val delegate: TestQuestionFragment) {

    /**
     * 检查图片的文件名中是否含有非法字符（除制表符外的控制字符及非ASCII字符）
     * @param mSelImageList 图片列表
     * @return 文件名均合法时返回true，含有非法字符时返回false
     */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        // The whole path is checked, not just the file name, and a null list is treated as valid.
        mSelImageList?.let {
            for (image in it) {
                val path = image.path
                for (i in path.indices) {
                    // Codes 9 and 32 to 126 pass; for example 'A' (65) is accepted, but a carriage
                    // return (13) or a Chinese character ends the check with false.
                    if ((path[i] > 31.toChar() || path[i] == 9.toChar()) && path[i] < 127.toChar()) {
                        continue
                    } else {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 上传图片到服务器
     * @param images 待上传的图片列表
     * @param isAppend 是否是添加图片
     */
    fun uploadPics(images: ArrayList<ImageItem>?, isAppend: Boolean) {
        // Null and empty lists take the same path; cancelling the rename dialog makes no callback,
        // so the fragment gets no answer for that call.
        if (images.isNullOrEmpty()) {
            //说明没有图片需要添加，回调一下，直接添加一个空的图片列表
            delegate.onUploadImagesSuccess(arrayListOf(), isAppend)
        } else {
            //说明有图片需要添加
            if (checkImageName(images)) {
                //说明图片文件名均合法，直接上传
                uploadPicsTask(images, isAppend)
            } else {
                //该操作可能更改原图片文件名，需要确认一下
                AlertDialog.Builder(delegate.context)
                    .setTitle("提示")
                    .setMessage("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ ->
                        //修改图片的名称
                        changeImageName(images)
                        //修改图片名称后开始上传
                        uploadPicsTask(images, isAppend)
                    }
                    .show()
            }
        }
    }

    /**
     * 修改本地图片名，以32Cache加时间戳重新命名
     * @param images 待添加的图片
     */
    private fun changeImageName(images: ArrayList<ImageItem>?) {
        // A path without a separator or a dot makes substring throw; the catch below then skips
        // that image.
        images?.let {
            for ((index, image) in it.withIndex()) {
                try {
                    val path = image.path
                    val filePath = path.substring(0, path.lastIndexOf(File.separator))
                    val fileExt = path.substring(path.lastIndexOf("."), path.length)
                    //序号保证同一毫秒内重命名的文件名不重复
                    val fileNameNew = "32Cache" + Date().time + "_" + index
                    val fileNew = File(path)
                    // For index 0 of a '.jpg' file the new name is '32Cache', the current millis
                    // and '_0', kept in the old directory with '.jpg'.
                    val newfile = File(filePath + File.separator + fileNameNew + fileExt)
                    // When renameTo fails, the item keeps its old path and the upload sends the
                    // original file.
                    if (!fileNew.renameTo(newfile)) continue
                    //重新赋值
                    image.path = newfile.absolutePath
                    image.name = fileNameNew
                    //刷新媒体库中的图片
                    FileUtils.refreshPhoto(newfile.absolutePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * 上传图片，压缩后上传到服务器
     */
    private fun uploadPicsTask(images: ArrayList<ImageItem>, isAppend: Boolean) {
        // The loader opens on the calling thread and closes only in the UI-thread block after all
        // uploads.
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            val imagesNew = arrayListOf<String>()
            // Uploads run one after another with blocking execute calls, so each URL lands in
            // imagesNew in the order of images.
            for (image in images) {
                try {
                    val path = image.path
                    val zipBitmapFile = zipBitmap(path)
                    val response = OkGo.post<String>(Address.TeacherAddress.URL_UPLOAD_IMAGE)
                        .tag(delegate)
                        .params("base", "mavendemo")
                        .params("param", "appavatar")
                        .params("fileupload", zipBitmapFile, zipBitmapFile.name)
                        .execute()
                    val body = response.body
                    val bodyStr = body?.string()
                    // An unsuccessful HTTP status or a blank body drops this image quietly.
                    if (response.isSuccessful && !bodyStr.isNullOrBlank()) {
                        //说明服务器返回成功
                        val formatImageUrl = ImageUtils.formatImageUrl(bodyStr)
                        imagesNew.add(formatImageUrl)
                    }
                } catch (e: Exception) {
                    // An exception from compression or the request skips only this image; the loop
                    // goes on.
                    e.printStackTrace()
                }
            }

            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // One missing URL fails the whole batch: with four images and three URLs the
                // fragment gets the source list and the error text, not the three URLs.
                if (imagesNew.size==images.size) {
                    //全部图片上传成功
                    delegate.onUploadImagesSuccess(imagesNew, isAppend)
                } else {
                    //有图片没上传完成
                    delegate.onUploadImagesFail(images, isAppend, "上传图片失败，请检查网络环境并重试")
                }
            }
        }
    }

    /**
     * 压缩图片并存储到本地
     */
    private fun zipBitmap(path: String): File {
        // For '/data/pic/b.png' the parts are '/data/pic/', 'b' and '.png', so the compressed copy
        // 'b_zip.png' is written beside the source and is kept after upload.
        val croppedBitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)
        val fileDir = path.substring(0, path.lastIndexOf(File.separator) + 1)
        val fileName = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
        val fileExt = path.substring(path.lastIndexOf("."))
        return ImageUtils.bitmapToFile(croppedBitmap, fileDir, fileName + "_zip" + fileExt)
    }


}
