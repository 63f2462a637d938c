/*
 * Prepares and uploads an ID card photo, then for the front side runs recognition and an identity
 * check, reporting the outcome to the delegate. Decoding and resizing run on a background thread.
 * The upload request is posted from the UI thread. A successful upload of the front side starts
 * the recognition request, and recognition starts the check request. Every failure ends in
 * onUploadImageFail with a message. All requests are tagged with this presenter.
 */
package com.cylavia.user.ui.user_offline_course_agreement

import android.graphics.Bitmap
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.user.model.IdCardORCBean
import com.cylavia.user.model.NewUploadImageBean
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.min

class IdCardUploadPresenter(val delegate: IIdCardUploadHandler): IBasePresenter {

    companion object {

        /**
         * Cap in pixels for the shorter side of an uploaded photo.
         */
        const val MAX_ACCEPT_SIZE = 1080

    }

    /**
     * 获取图片保存路径
     *
     */
    fun createImageFilePath(): String {
        // The timestamp only has second precision, so two calls in the same second for the same
        // user give the same path.
        val timeStamp = SimpleDateFormat("_yyyyMMdd_HHmmss", Locale.CHINA).format(Date())
        // The nested template appends an underscore and the user id, giving names like
        // IDCardImage_yyyyMMdd_HHmmss_<id>.
        val fileName = "IDCardImage$timeStamp${"_${SpUtils.readUserId()}"}"
        return FileUtils.LOG_PATH + File.separator + fileName + ".jpg"
    }

    /**
     * 上传图片到服务器
     *
     * @param filePath  文件地址
     * @param isFont  是否是身份证正面
     */
    fun uploadImage(filePath: String, isFont: Boolean) {
        // The dialog stays up only while decoding and resizing. It is stopped on the UI thread
        // just before the request is posted.
        LoaderDialog.showLoading(delegate)
        ThreadUtils.runOnSubThread {
            var file = File(filePath);
            val bitmap: Bitmap? = ImageUtils.loadBitmap(filePath)
            // An undecodable file yields 0 here, which keeps it out of the resize branch.
            val loadSize = if (bitmap == null) 0 else min(bitmap.height, bitmap.width)
            //短边超过最大尺寸时等比缩小并覆盖原文件; a file that does not decode is uploaded as it is
            if (bitmap != null && loadSize > MAX_ACCEPT_SIZE) {
                // Example: a 3024x4032 photo has a short side of 3024, so the ratio is about 0.357
                // and the result is 1080x1440. Scaling both sides by one ratio keeps the aspect.
                val ratio: Float = MAX_ACCEPT_SIZE.toFloat() / loadSize
                val bitmap1 = ImageUtils.changeBitmapSize(
                    bitmap,
                    (bitmap.width * ratio).toInt(),
                    (bitmap.height * ratio).toInt()
                )
                // The resized bitmap is written back over the caller's file at the same path, so
                // the original full-size image is replaced.
                file = File(filePath)
                ImageUtils.saveBitmapToFile(bitmap1, file)
            }
            // A val copy of the chosen file is captured by the UI-thread block.
            val file1 = file
            //压缩完成后再回到主线程访问网络
            ThreadUtils.runOnUIThread {
                LoaderDialog.stopLoading()
                OkGo.post<NewUploadImageBean>(Address.TeacherAddress.URL_UPLOAD_USER_ID_CARD_PIC)
                    .params("card", "idCard")
                    .params("file", file1, file1.name)
                    .tag(this)
                    .execute(object : LoaderNetCallBacks<NewUploadImageBean>(delegate, true) {
                        override fun onResult(result: NewUploadImageBean) {
                            // A response without a usable url counts as a failure even if the
                            // request itself succeeded.
                            if (result.url.isNullOrBlank()) {
                                delegate.onUploadImageFail("网络错误")
                            } else {
                                if (isFont) {
                                    // Only the front side goes on to recognition and the identity
                                    // check.
                                    imageOCR(isFont, result.url!!)
                                } else {
                                    // The back side finishes here with empty name, number and sex.
                                    delegate.onUploadImageSuccess(isFont, result.url!!, "", "", "")
                                }
                            }
                        }

                        override fun onError(response: Response<NewUploadImageBean>) {
                            delegate.onUploadImageFail("网络错误")
                        }
                    })
            }
        }
    }

    /**
     * 调用ocr识别接口
     */
    private fun imageOCR(isFont: Boolean, imageUrl: String) {
        OkGo.post<Model<IdCardORCBean>>(Address.TeacherAddress.URL_USER_ID_CARD_IMAGE_OCR)
            .params("imgPath", imageUrl)
            .tag(this)
            .execute(object : LoaderNetCallBacks<Model<IdCardORCBean>>(delegate, true) {
                override fun onResult(result: Model<IdCardORCBean>) {
                    val entity = result.entity
                    // Both the success flag and a non-null entity are required before the check
                    // runs.
                    if (result.success && entity != null) {
                        checkImage(isFont, entity.name, entity.idcardno, entity.sex, imageUrl)
                    } else {
                        delegate.onUploadImageFail("身份证图片校验失败，请重新上传")
                    }
                }

                override fun onError(response: Response<Model<IdCardORCBean>>) {
                    delegate.onUploadImageFail("网络错误")
                }
            })

    }

    /**
     * 调用身份证信息校验接口
     */
    private fun checkImage(
        isFont: Boolean,
        name: String,
        idCardNo: String,
        sex: String,
        imageUrl: String
    ) {
        // Only name and number are sent. Sex is passed unchanged from recognition to the success
        // callback.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_USER_ID_CARD_IMAGE_CHECK)
            .params("name", name)
            .params("cardNo", idCardNo)
            .tag(this)
            .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                override fun onResult(result: Model<Any>) {
                    if (result.success) {
                        // The url reported here is the one returned by the upload, carried through
                        // both later requests.
                        delegate.onUploadImageSuccess(isFont, imageUrl, name, idCardNo, sex)
                    } else {
                        delegate.onUploadImageFail("身份证实名认证不通过，请重新上传")
                    }
                }

                override fun onError(response: Response<Model<Any>>) {
                    delegate.onUploadImageFail("网络错误")
                }
            })
    }


}
