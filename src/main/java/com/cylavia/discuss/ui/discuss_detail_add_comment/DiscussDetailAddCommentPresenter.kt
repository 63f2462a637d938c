/*
 * Turns the delegate's selected images and text into a posted discussion comment. It checks image
 * paths, renames files if the user allows it, and compresses and uploads each image on a
 * background thread. It then posts the comment with the collected URLs. Control runs uploadPics →
 * uploadPicsTask → delegate.onUploadImagesSuccess → addComment → delegate.onAddCommentSuccess or
 * onAddCommentFail. Results return on the UI thread through the delegate's public callbacks, and
 * each request is tagged with the delegate.
 */
package com.cylavia.discuss.ui.discuss_detail_add_comment

import android.app.AlertDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.google.gson.stream.JsonReader
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response as OkGoResponse
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.discuss.model.DiscussQuestionListCommentSuccessBean
import com.cylavia.discuss.model.DiscussUploadBean
import java.io.File
import java.util.Date

class DiscussDetailAddCommentPresenter(private val delegate: DiscussDetailAddCommentDelegate) :
    IBasePresenter {

    /**
     * 检测图片路径中是否有非法字符
     * 控制字符（制表符除外）及非ASCII字符均视为非法
     */
    private fun checkImageName(mSelImageList: ArrayList<ImageItem>?): Boolean {
        if (mSelImageList != null) {
            for (imageItem in mSelImageList) {
                val imageUrl = imageItem.path
                for (ch in imageUrl) {
                    // Precedence groups this as (control char and not tab) or non-ASCII. For
                    // example, a newline (code 10) or "é" (code 233) fails, while a tab (code 9)
                    // or plain ASCII passes.
                    if (ch.code <= 31 && ch != '\t' || ch.code >= 127) {
                        return false
                    }
                }
            }
        }
        // A null list counts as valid.
        return true
    }

    /**
     * 上传图片
     * @param images 图片
     */
    fun uploadPics(images: ArrayList<ImageItem>?) {
        // Null or empty means there are no images, so the upload is skipped and the delegate
        // continues with an empty URL list.
        if (images != null && images.isNotEmpty()) {
            if (checkImageName(images)) {
                //图片名称没有非法字符，直接上传
                uploadPicsTask(images)
            } else {
                // Paths with rejected characters need the user's consent. Cancelling ends the
                // flow, so nothing is uploaded or posted. After renaming, the upload runs without
                // re-checking, so items whose rename failed are uploaded under their old paths.
                val builder = AlertDialog.Builder(delegate.context)
                    .setTitle("提示")
                    .setMessage("待上传图片的文件名中含有非法字符，是否允许本程序修改图片名？")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定") { _, _ ->
                        //修改名称
                        changeImageName(images)
                        //上传文件
                        uploadPicsTask(images)
                    }
                builder.show()
            }
        } else {
            delegate.onUploadImagesSuccess(ArrayList())
        }
    }

    /**
     * 多文件依次上传任务
     * @param images 图片
     */
    private fun uploadPicsTask(images: ArrayList<ImageItem>) {
        // The loading dialog stays up until every image has been tried, and is dismissed on the UI
        // thread below.
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            //上传成功的图片地址
            val imagesUrl: ArrayList<String> = ArrayList()
            for (imageItem in images) {
                try {
                    // Each image is compressed first, and the compressed copy, not the original,
                    // is what gets uploaded.
                    val zipBitmapsFile: File = zipBitmap(imageItem.path)
                    //上传压缩后的图片
                    val response = OkGo.post<DiscussUploadBean>(
                        Address.TeacherAddress.URL_DISCUSS_UPLOAD_IMAGE
                    ).tag(delegate)
                        .params("t", "tea")
                        .params("file", zipBitmapsFile, zipBitmapsFile.name)
                        .tag(delegate)
                        .execute()
                    // `use` closes the response once the body has been parsed.
                    val res = response.use {
                        Gson().fromJson<DiscussUploadBean>(
                            JsonReader(response.body?.charStream()),
                            object : TypeToken<DiscussUploadBean>() {}.type
                        )
                    }
                    //上传成功
                    if (response.isSuccessful && !res.url.isNullOrBlank()) {
                        // Only a successful response with a non-blank URL counts. Anything else,
                        // including an exception for this image, leaves the image out of imagesUrl
                        // while the loop moves on to the next one.
                        imagesUrl.add(ImageUtils.formatImageUrl(res.url))
                    }

                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            ThreadUtils.runOnUIThread {
                //上传结束
                LoaderDialog.stopAllLoading()
                // Every image must succeed: with 3 selected and 2 URLs collected, this reports
                // failure and no comment is posted.
                if (imagesUrl.size == images.size) {
                    //全部上传成功
                    delegate.onUploadImagesSuccess(imagesUrl)
                } else {
                    delegate.onUploadImagesFail(
                        images,
                        "上传图片失败，请检查网络环境并重试"
                    )
                }
            }
        }
    }

    /**
     * 修改图片名称
     * @param mSelImageList 需要修改名称的图片
     */
    private fun changeImageName(mSelImageList: ArrayList<ImageItem>?) {
        if (mSelImageList != null) {
            for ((index, imageItem) in mSelImageList.withIndex()) {
                try {
                    val oldImageUrl = imageItem.path
                    // Example: "/a/b/x.jpg" gives parent "/a/b" and type ".jpg" (dot included), so
                    // the new path is "/a/b/32Cache<millis>_<index>.jpg". If the path has no separator or
                    // no dot, substring throws; the exception is caught and that item keeps its
                    // old path.
                    val oldImageParent = oldImageUrl.substring(
                        0, oldImageUrl.lastIndexOf(File.separator)
                    )
                    val oldImageType = oldImageUrl.substring(
                        oldImageUrl.lastIndexOf("."), oldImageUrl.length
                    )
                    // The millisecond time plus the index keeps names distinct within one batch,
                    // even if several items are renamed in the same millisecond.
                    val newImageName = "32Cache${Date().time}_$index"
                    //生成新的文件=> 更换名称以后的文件
                    val oldFile = File(oldImageUrl)
                    val newFile = File(
                        oldImageParent + File.separator + newImageName + oldImageType
                    )
                    // If the rename fails, the item keeps its old path and name, and the media
                    // refresh is skipped.
                    if (!oldFile.renameTo(newFile)) continue
                    //更新图片对象中的路径
                    imageItem.path = newFile.absolutePath
                    imageItem.name = newImageName
                    FileUtils.refreshPhoto(newFile.absolutePath)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }


    /**
     * 压缩图片文件
     * @param imagePath 图片文件所在路径
     * @return 新生成的压缩图片文件
     */
    private fun zipBitmap(imagePath: String): File {
        //解码文件获得bitmap
        val bitmap = ImageUtils.zipBitmapFile(imagePath, 1000, 1000)
        //文件所在文件夹路径
        val folderPath = imagePath.substring(0, imagePath.lastIndexOf(File.separator) + 1)
        //原文件名（不含扩展名）
        val fileName = imagePath.substring(imagePath.lastIndexOf(File.separator) + 1, imagePath.lastIndexOf("."))
        //文件类型
        val fileType = imagePath.substring(imagePath.lastIndexOf("."))
        // The compressed copy is written next to the original with "_zip" before the extension, so
        // "/a/b/x.jpg" becomes "/a/b/x_zip.jpg".
        return ImageUtils.bitmapToFile(
            bitmap,
            folderPath,
            fileName + "_zip" + fileType
        )
    }

    /**
     * 提交评论
     */
    fun addComment(
        discussId: Int,
        content: String,
        imageUrls: String,
        userId: Int,
        receiverUserId: Int,
        receiverContentId: Int
    ) {
        // The reply target is only added when receiverContentId is not 0, so a plain comment on
        // the discussion leaves that field out.
        val mapParams = HashMap<String, String>()
        if (receiverContentId != 0) {
            mapParams["fkTeaRecruitDiscussComment"] = receiverContentId.toString()
        }
        // Photo URLs go as one comma-joined string, which is empty when no images were chosen.
        val builder = OkGo.post<Model<DiscussQuestionListCommentSuccessBean>>(Address.TeacherAddress.URL_DISCUSS_COMMENT_ADD)
            .params("fkTeaRecruitDiscuss", discussId)
            .params("discussCommentContent", content)
            .params("discussCommentPhotoUrl", imageUrls)
            .params("discussCommentFrom", 2)
            .params("discussCommentUserId", userId)
            .params("receiveUserId", receiverUserId)
            .params(mapParams)
            .tag(delegate)
        builder.execute(object : LoaderNetCallBacks<Model<DiscussQuestionListCommentSuccessBean>>(
            delegate,
            true
        ) {
            override fun onResult(result: Model<DiscussQuestionListCommentSuccessBean>) {
                // A success flag alone is not enough: a missing entity or comment is reported as a
                // failure with the server's message.
                val commentBean = result.entity?.teaRecruitDiscussComment
                if (result.success && commentBean != null) {
                    delegate.onAddCommentSuccess(commentBean)
                } else {
                    delegate.onAddCommentFail(result.message)
                }
            }

            override fun onError(response: OkGoResponse<Model<DiscussQuestionListCommentSuccessBean>>?) {
                // Any transport error is shown as a fixed network-error message, and the response
                // itself is not inspected.
                delegate.onAddCommentFail("网络错误")
            }
        })
    }
}
