/*
 * Uploads the images picked for a new discussion post, then submits the post itself. uploadPics
 * checks each image path for control or non-ASCII characters and, if it finds any, asks the user
 * before renaming the files. It then hands the list to uploadPicsTask, which makes a shrunken
 * temporary copy of each image, posts it synchronously on a worker thread and collects the
 * returned URLs. The result goes back to the delegate on the UI thread. addDiscuss takes the image
 * URLs as one string alongside the post's other fields, and every request is tagged with the
 * delegate.
 */
package com.cylavia.discuss.ui.discuss_add

import android.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.discuss.model.DiscussUploadBean
import java.io.File
import java.io.IOException
import java.util.Date

class DiscussAddPresenter(private val delegate: DiscussAddDelegate) : IBasePresenter {

    /**
     * Returns false at the first path character with code 31 or below (other than tab) or 127 and
     * above, so /sdcard/图.jpg fails because its Chinese character is above 127; a null list
     * passes.
     */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        // 检查ascii，7位ascii中127为乱码
        if (mSelImageList != null) {
            for (item in mSelImageList) {
                val path = item.path
                for (c in path) {
                    if ((c.toInt() <= 31 && c != '\t') || c.toInt() >= 127) {
                        return false
                    }
                }
            }
        }
        return true
    }

    /**
     * 上传图片
     */
    fun uploadPics(images: ArrayList<ImageItem>?) {
        // 传入的是空直接返回图片列表为空
        if (images.isNullOrEmpty()) {
            // A null or empty list counts as success with no URLs, so a post without pictures goes
            // straight to the delegate.
            delegate.onUploadImagesSuccess(arrayListOf())
            return
        }
        // 图片名检查
        if (checkImageName(images)) {
            uploadPicsTask(images)
            return
        }
        // Only reached when a path failed the check; cancelling does nothing, while confirming
        // renames the files before uploading.
        AlertDialog.Builder(delegate.context)
            .setTitle("提示")
            .setMessage("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
            .setNegativeButton("取消", null)
            .setPositiveButton("确定") { dialog, which ->
                changeImageName(images)
                uploadPicsTask(images)
            }
            .show()
    }

    /**
     * 乱码修改文件名
     */
    private fun changeImageName(mSelImageList: ArrayList<ImageItem>?) {
        if (mSelImageList != null) {
            for (item in mSelImageList) {
                try {
                    val srcPath = item.path
                    // Keeps the directory and extension and replaces only the base name; a path
                    // with no separator or dot throws here, and the catch skips that item.
                    val dir = srcPath.substring(0, srcPath.lastIndexOf(File.separator))
                    val suffix = srcPath.substring(srcPath.lastIndexOf("."), srcPath.length)
                    var newName = "32Cache${Date().time}"
                    val srcFile = File(srcPath)
                    var destFile = File("$dir${File.separator}${newName}${suffix}")
                    // If the timestamp name is taken, tries name_1, name_2 and so on, each with a
                    // fresh timestamp, until no file exists.
                    var n = 1
                    while (destFile.exists()) {
                        newName = "32Cache${Date().time}_${n++}"
                        destFile = File("$dir${File.separator}${newName}${suffix}")
                    }
                    // A failed rename leaves the item's path as it was, so the file is still
                    // uploaded under its original name.
                    if (!srcFile.renameTo(destFile)) {
                        continue
                    }
                    item.path = destFile.absolutePath
                    item.name = newName
                    FileUtils.refreshPhoto(destFile.absolutePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    private fun uploadPicsTask(mSelImageList: ArrayList<ImageItem>) {
        LoaderDialog.showLoading(delegate)
        // Uploads run one after another off the main thread because execute() blocks.
        ThreadUtils.runOnSubThread {
            val uploadedUrl = arrayListOf<String>()
            for (item in mSelImageList) {
                try {
                    val srcPath = item.path
                    val zipFile = zipBitmap(srcPath)
                    val response = try {
                        OkGo.post<DiscussUploadBean>(Address.TeacherAddress.URL_DISCUSS_UPLOAD_IMAGE)
                            .tag(delegate)
                            .params("t", "tea")
                            .params("file", zipFile, zipFile.name)
                            .tag(delegate)
                            .execute()
                    } finally {
                        // The compressed copy is deleted whether or not the request threw.
                        zipFile.delete()
                    }
                    // use closes the response after Gson reads it; a parse failure or a missing
                    // url is caught below, and that image is simply not counted.
                    val realBean = response.use {
                        val jsonReader = JsonReader(it.body?.charStream())
                        Gson().fromJson<DiscussUploadBean>(
                            jsonReader,
                            object : TypeToken<DiscussUploadBean>() {}.type
                        )
                    }
                    val url = realBean.url
                    if (response.isSuccessful && !url.isNullOrBlank()) {
                        uploadedUrl.add(ImageUtils.formatImageUrl(url))
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ThreadUtils.runOnUIThread {
                LoaderDialog.stopAllLoading()
                // One failure fails the whole batch: with three images and one failed upload, two
                // URLs against three items reports failure with the original list, and the URLs
                // already uploaded are dropped.
                if (uploadedUrl.size != mSelImageList.size) {
                    delegate.onUploadImagesFail(mSelImageList, "上传图片失败，请检查网络环境并重试")
                } else {
                    delegate.onUploadImagesSuccess(uploadedUrl)
                }
            }
        }
    }

    /**
     * 处理图片
     */
    @Throws(IOException::class)
    private fun zipBitmap(srcPath: String): File {
        // For /a/b/photo.jpg this writes photo_zip.jpg into /a/b/, a copy made by ImageUtils with
        // the 1000, 1000 arguments; the original file stays in place.
        val zipBitmap = ImageUtils.zipBitmapFile(srcPath, 1000, 1000)
        val imageDir = srcPath.substring(0, srcPath.lastIndexOf(File.separator) + 1)
        val imageName = srcPath.substring(srcPath.lastIndexOf(File.separator) + 1, srcPath.lastIndexOf("."))
        val imageExt = srcPath.substring(srcPath.lastIndexOf("."))
        val zipPath = "${imageName}_zip${imageExt}"
        return ImageUtils.bitmapToFile(zipBitmap, imageDir, zipPath)
    }

    /**
     * 提交
     */
    fun addDiscuss(
        tagId: Int,
        content: String,
        imageUrls: String,
        userId: Int,
        fkTeaRecruitDiscussTopic: String
    ) {
        // Posts the tag, text, image URL string, user and topic asynchronously; success depends on
        // the Model's success flag, and a network error gives a fixed message in place of the
        // server's.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_DISCUSS_ADD)
            .params("fkTeaRecruitDiscussTag", tagId)
            .params("discussArticleContent", content)
            .params("discussPhotoUrl", imageUrls)
            .params("discussFrom", 2)
            .params("discussUserId", userId)
            .params("fkTeaRecruitDiscussTopic", fkTeaRecruitDiscussTopic)
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    if (result.success) {
                        delegate.onAddDiscussSuccess()
                    } else {
                        delegate.onAddDiscussFail(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>?) {
                    delegate.onAddDiscussFail("网络错误")
                }
            })
    }


}
