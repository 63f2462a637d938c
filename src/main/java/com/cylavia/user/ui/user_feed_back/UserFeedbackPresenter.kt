/*
 * Uploads feedback images and sends the feedback form for a UserFeedbackDelegate, and reports each
 * outcome back through the delegate's callbacks. uploadPics first checks that every selected image
 * path holds only printable ASCII or tab characters. If a path does not, it asks the user before
 * renaming the files, then hands the list to uploadPicsTask. That task shows a loader, then
 * compresses and posts each image in turn on a worker thread while collecting the returned URLs.
 * Back on the UI thread it reports success only when every image produced a URL. sendFeedbackData
 * is a separate asynchronous post whose image string is supplied by the caller.
 */
package com.cylavia.user.ui.user_feed_back

import android.app.AlertDialog
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.thread.ThreadUtils
import java.io.File
import java.util.Date

/**
 * 用户反馈
 */
class UserFeedbackPresenter(private val delegate: UserFeedbackDelegate) : IBasePresenter {
        /**
         * 检查图片文件名，是否含有非法字符
         * @return true，正常；false，有非法字符
         */
        private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
                // A null list passes the check. Any character outside codes 32..126 fails the
                // whole list, apart from tab, which is code 9 and allowed explicitly; for example,
                // a path holding a Chinese character returns false.
                mSelImageList?.forEach {
                        it.path.forEach { char ->
                                if (!(char.code in 32..126 || char == '\t')) {
                                        // The labeled return leaves checkImageName itself, not
                                        // just the inner lambda, so scanning stops at the first
                                        // bad character.
                                        return@checkImageName false
                                }
                        }
                }
                return true
        }

        /**
         * 上传图片
         */
        fun uploadPics(images: ArrayList<ImageItem>?) {
                // With no images, success is reported at once with an empty URL list, so no loader
                // is shown and no request is made.
                if (images.isNullOrEmpty()) {
                        delegate.onUploadImagesSuccess(ArrayList())
                } else {
                        if (checkImageName(images)) {
                                uploadPicsTask(images)
                        } else {
                                // Choosing cancel does nothing further, so no callback reaches the
                                // delegate and the upload does not happen.
                                AlertDialog.Builder(delegate.context)
                                        .setTitle("提示")
                                        .setMessage("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
                                        .setNegativeButton("取消", null)
                                        .setPositiveButton("确定")
                                        { _, _ ->
                                                changeImageName(images)
                                                // Uploading runs for every item, including any whose
                                                // rename failed; those keep their old paths.
                                                uploadPicsTask(images)
                                        }.show()
                        }
                }
        }

        /**
         * 修改图片文件名
         */
        private fun changeImageName(images: ArrayList<ImageItem>?) {
                // Each file is renamed inside its own directory to 32Cache plus a millisecond
                // stamp, keeping its suffix. An exception on one image is printed and the loop
                // moves on to the next.
                images?.forEach {
                        try {
                                val filePath = it.path
                                // A path without a separator or a dot makes substring throw here;
                                // the catch absorbs it and leaves that image unchanged.
                                val filePathDir = filePath.substring(0, filePath.lastIndexOf(File.separator))
                                val fileSuffix = filePath.substring(filePath.lastIndexOf("."), filePath.length)
                                var stamp = Date().time
                                // Raises the stamp by one until no file with that name exists; for
                                // example, if 32Cache5000.jpg is taken, 32Cache5001.jpg is tried
                                // next.
                                while (File(filePathDir + File.separator + "32Cache" + stamp + fileSuffix).exists()) stamp++
                                val fileName = "32Cache" + stamp
                                val formerFile = File(filePath)
                                val laterFile = File(filePathDir + File.separator + fileName + fileSuffix)
                                // If renameTo fails, the item keeps its old path and name.
                                if (!formerFile.renameTo(laterFile)) return@forEach
                                // The ImageItem is changed in place, so the caller's list sees the
                                // new path.
                                it.path = laterFile.absolutePath
                                it.name = fileName
                                FileUtils.refreshPhoto(laterFile.absolutePath)
                        } catch (e: Exception) {
                                e.printStackTrace()
                        }
                }
        }

        private fun uploadPicsTask(images: ArrayList<ImageItem>) {
                // The loader is shown before the work moves to a worker thread and is stopped only
                // in the UI-thread block at the end.
                LoaderDialog.showLoading(delegate)
                ThreadUtils.runOnSubThread {
                        val imageUrls = ArrayList<String>()
                        // Images are posted one after another with blocking execute calls. A
                        // failed image is not retried and adds no entry to imageUrls.
                        images.forEach {
                                try {
                                        val filePath = it.path
                                        val picUpload = zipBitmap(filePath)
                                        val response = OkGo.post<Any>(Address.TeacherAddress.URL_UPLOAD_IMAGE)
                                                .tag(this)
                                                .params("base", "mavendemo")
                                                .params("param", "appavatar")
                                                .params("fileupload", picUpload, picUpload.name)
                                                .execute()
                                        val responseStr = response.body?.string()
                                        // Only a successful response with a non-blank body counts;
                                        // that body goes through ImageUtils.formatImageUrl before
                                        // being stored.
                                        if (response.isSuccessful && !responseStr.isNullOrBlank()) {
                                                imageUrls.add(ImageUtils.formatImageUrl(responseStr))
                                        }
                                } catch (e: Exception) {
                                        e.printStackTrace()
                                }
                        }
                        ThreadUtils.runOnUIThread {
                                LoaderDialog.stopAllLoading()
                                // Success needs one URL per input image. For example, 3 images
                                // with 2 URLs reports failure with the original list, and the 2
                                // uploaded URLs are dropped.
                                if (imageUrls.size == images.size) {
                                        delegate.onUploadImagesSuccess(imageUrls)
                                } else {
                                        delegate.onUploadImagesFail(images, "上传图片失败，请检查网络环境并重试")
                                }
                        }
                }
        }

        /**
         * Compresses through ImageUtils.zipBitmapFile with 1000 and 1000, then writes the result
         * beside the source with _zip before the suffix, so /a/b/pic.jpg becomes /a/b/pic_zip.jpg.
         * A path with no dot throws, and the caller's try-catch absorbs it.
         */
        private fun zipBitmap(path: String): File {
                val compressedBitmap = ImageUtils.zipBitmapFile(path, 1000, 1000)
                val filePath = path.substring(0, path.lastIndexOf(File.separator) + 1)
                val fileName = path.substring(path.lastIndexOf(File.separator) + 1, path.lastIndexOf("."))
                val fileSuffix = path.substring(path.lastIndexOf("."))
                return ImageUtils.bitmapToFile(compressedBitmap, filePath, "$fileName${"_zip"}$fileSuffix")
        }

        /**
         * 发送反馈
         */
        fun sendFeedbackData(userId: Int, content: String, contact: String, type: Int, imageUrlsStr: String = "") {
                // When no images are given, imageUrlsStr defaults to an empty string that is still
                // sent. Any parsed result counts as success, since onResult ignores its body, and
                // onError always reports a fixed network-error text.
                OkGo.post<Any>(Address.TeacherAddress.URL_USER_ADD_FEEDBACK)
                        .params("userFeedback.userId", userId)
                        .params("contact", contact)
                        .params("userFeedback.content", content)
                        .params("feedbackCategory", type)
                        .params("feedbackPicture", imageUrlsStr)
                        .execute(object : LoaderNetCallBacks<Any>(delegate, true) {
                                override fun onResult(result: Any) {
                                        delegate.onSendFeedbackSuccess()
                                }

                                override fun onError(response: Response<Any>) {
                                        delegate.onSendFeedbackFail("网络错误")
                                }
                        })
        }

}
