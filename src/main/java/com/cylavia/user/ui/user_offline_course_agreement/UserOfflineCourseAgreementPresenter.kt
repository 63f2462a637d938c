/*
 * Connects the offline-course agreement screen to the server. Each public method starts one
 * asynchronous OkGo request and reports the outcome only through callbacks on the delegate, not
 * through a return value. One flow loads agreement data by order or by student, uploads a
 * signature image to get a URL, and then submits the filled AgrBean through one of the two save
 * calls. The PDF download runs on its own. The presenter keeps no state beyond the delegate, so
 * nothing enforces an order of calls or coordinates overlapping requests.
 */
package com.cylavia.user.ui.user_offline_course_agreement

import com.lzy.okgo.OkGo
import com.lzy.okgo.callback.FileCallback
import com.lzy.okgo.model.Progress
import com.lzy.okgo.model.Response
import com.lzy.okgo.request.base.Request
import com.cylavia.core.address.Address
import com.cylavia.core.download.DownloadPath
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.user.model.NewUploadImageBean
import com.cylavia.user.model.OfflineCourseAgreementBean
import java.io.File

/**
 * Holds only the delegate. The delegate receives every result and is passed to LoaderNetCallBacks;
 * it is also the tag on both save requests.
 */
class UserOfflineCourseAgreementPresenter(private val delegate: UserOfflineCourseAgreementDelegate) : IBasePresenter {

    /**
     * 提交用户下载的协议离线班
     */
    fun saveUserCourseAgreement(agreementData: OfflineCourseAgreementBean.AgrBean) {
        // Each nullable text field is sent as an empty string instead of being left out, so the
        // server always gets the full key set. Fields without a fallback, such as id, payType,
        // orderId, courseId and userId, are passed as they are. Unlike saveUserAgreement, this
        // sends orderId, courseId and userId in place of studentId and examScorePoor.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_USER_COURSE_AGREEMENT_SAVE)
                .params("agreementId", agreementData.id)
                .params("names", agreementData.names ?: "")
                .params("sex", agreementData.sex ?: "")
                .params("ticketNo", agreementData.ticketNo ?: "")
                .params("cardNo", agreementData.cardNo ?: "")
                .params("unit", agreementData.unit ?: "")
                .params("jobs", agreementData.jobs ?: "")
                .params("record", agreementData.record ?: "")
                .params("recruit", agreementData.recruit ?: "")
                .params("ranking", agreementData.ranking ?: "")
                .params("payType", agreementData.payType)
                .params("accountName", agreementData.accountName ?: "")
                .params("accountNo", agreementData.accountNo ?: "")
                .params("accountRemark", agreementData.accountRemark ?: "")
                .params("signature", agreementData.signature ?: "")
                .params("phone", agreementData.phone ?: "")
                .params("orderId", agreementData.orderId)
                .params("courseId", agreementData.courseId)
                .params("sfzzImg", agreementData.sfzzImg ?: "")
                .params("sfzfImg", agreementData.sfzfImg ?: "")
                .params("education", agreementData.education ?: "")
                .params("userId", agreementData.userId)
                .params("major", agreementData.major ?: "")
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        // A reply that parses but has success false counts as a failed save, and
                        // the server's message is passed on unchanged.
                        if (result.success) delegate.onUserAgreementSaveSuccess()
                        else delegate.onUserAgreementSaveFail(result.message)
                    }

                    // In this callback the fixed message replaces any server text, so the delegate
                    // receives the same string whatever caused the error.
                    override fun onError(response: Response<Model<Any>>) {
                        delegate.onUserAgreementSaveFail("网络错误")
                    }
                })
    }

    /**
     * 提交用户下载的协议
     */
    fun saveUserAgreement(agreementData: OfflineCourseAgreementBean.AgrBean) {
        // Same form layout as the course variant, but keyed to a student: it sends studentId and
        // examScorePoor and leaves out orderId, courseId and userId. Both save methods share the
        // same delegate success and fail callbacks, so the delegate cannot tell which endpoint
        // replied.
        OkGo.post<Model<Any>>(Address.TeacherAddress.URL_USER_AGREEMENT_SAVE)
                .params("agreementId", agreementData.id)
                .params("names", agreementData.names ?: "")
                .params("sex", agreementData.sex ?: "")
                .params("ticketNo", agreementData.ticketNo ?: "")
                .params("cardNo", agreementData.cardNo ?: "")
                .params("unit", agreementData.unit ?: "")
                .params("jobs", agreementData.jobs ?: "")
                .params("record", agreementData.record ?: "")
                .params("recruit", agreementData.recruit ?: "")
                .params("ranking", agreementData.ranking ?: "")
                .params("payType", agreementData.payType)
                .params("accountName", agreementData.accountName ?: "")
                .params("accountNo", agreementData.accountNo ?: "")
                .params("accountRemark", agreementData.accountRemark ?: "")
                .params("signature", agreementData.signature ?: "")
                .params("phone", agreementData.phone ?: "")
                .params("studentId", agreementData.studentId)
                .params("sfzzImg", agreementData.sfzzImg ?: "")
                .params("sfzfImg", agreementData.sfzfImg ?: "")
                .params("education", agreementData.education ?: "")
                .params("major", agreementData.major ?: "")
                .params("examScorePoor", agreementData.examScorePoor ?: "")
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<Any>>(delegate, true) {
                    override fun onResult(result: Model<Any>) {
                        if (result.success) delegate.onUserAgreementSaveSuccess()
                        else delegate.onUserAgreementSaveFail(result.message)
                    }

                    override fun onError(response: Response<Model<Any>>) {
                        delegate.onUserAgreementSaveFail("网络错误")
                    }
                })
    }

    /**
     * Downloads a PDF into the class-agreement download folder under pdfName. Start, progress,
     * success and failure are each forwarded to the delegate.
     */
    fun getPdfFile(downloadUrl: String, pdfName: String) {
        val pdfFile = File(DownloadPath.CLASS_AGREEMENT_DOWNLOAD_PATH, pdfName)
        // A file already at this path is deleted first, so the delegate is given freshly
        // downloaded content rather than an earlier copy.
        if (pdfFile.exists()) {
            pdfFile.delete()
        }

        OkGo.get<File>(downloadUrl)
                .tag(this)
                .execute(object : FileCallback(pdfFile.parent, pdfFile.name) {
                    override fun onStart(request: Request<File, out Request<Any, Request<*, *>>>?) {
                        delegate.onGetPdfFileStart()
                    }

                    override fun onSuccess(response: Response<File>?) {
                        // The original URL is handed back with the file so the delegate can match
                        // the result to its request. The file is null if the response itself is
                        // null.
                        delegate.onGetPdfFileSuccess(downloadUrl, response?.body())
                    }

                    override fun downloadProgress(progress: Progress) {
                        delegate.onGetPdfFileProgress(progress)
                    }

                    override fun onError(response: Response<File>?) {
                        delegate.onGetPdfFIleFail("网络错误")
                    }
                })
    }

    /**
     * Loads agreement data by order. It also sends the user sign stored in SpUtils and a fixed
     * app-version string as form parameters.
     */
    fun getAgreementData(orderId: Int) {
        OkGo.post<Model<OfflineCourseAgreementBean>>(Address.TeacherAddress.URL_USER_OFFLINE_COURSE_AGREEMENT)
                .params("orderId", orderId)
                .params("App-Version", "2.0.2")//app版本
                .params("sign", SpUtils.readString(SpType.USER_SIGN))
                .execute(object : LoaderNetCallBacks<Model<OfflineCourseAgreementBean>>(delegate, true) {
                    override fun onResult(result: Model<OfflineCourseAgreementBean>) {
                        val entity = result.entity
                        // Success needs both the flag and a non-null entity. For example,
                        // success=true with entity=null goes to onGetAgreementDataFail with the
                        // server's message.
                        if (result.success && entity != null) delegate.onGetAgreementDataSuccess(entity, result.message)
                        else delegate.onGetAgreementDataFail(result.message)
                    }

                    override fun onError(response: Response<Model<OfflineCourseAgreementBean>>) {
                        delegate.onGetAgreementDataFail("网络错误")
                    }

                })
    }

    /**
     * Overload that loads the agreement by student id and isAgr flag from a different endpoint.
     * Unlike the order variant, it sends no sign or version and sets no tag, but it reports
     * through the same delegate callbacks.
     */
    fun getAgreementData(student: Int, isAgr: Int) {
        OkGo.post<Model<OfflineCourseAgreementBean>>(Address.TeacherAddress.URL_USER_OFFLINE_CLASS_AGREEMENT)
                .params("studentId", student)
                .params("isAgr", isAgr)
                .execute(object : LoaderNetCallBacks<Model<OfflineCourseAgreementBean>>(delegate, true) {
                    override fun onResult(result: Model<OfflineCourseAgreementBean>) {
                        val entity = result.entity
                        if (result.success && entity != null) delegate.onGetAgreementDataSuccess(entity, result.message)
                        else delegate.onGetAgreementDataFail(result.message)
                    }

                    override fun onError(response: Response<Model<OfflineCourseAgreementBean>>) {
                        delegate.onGetAgreementDataFail("网络错误")
                    }

                })
    }

    /**
     * Uploads the image as a multipart form part named file, using the file's own name, and
     * reports the URL returned by the server.
     */
    fun uploadSignImage(imageFile: File) {
        OkGo.post<NewUploadImageBean>(Address.TeacherAddress.URL_UPLOAD_USER_ID_CARD_PIC)
                .params("file", imageFile, imageFile.name)
                .tag(this)
                .execute(object : LoaderNetCallBacks<NewUploadImageBean>(delegate, true) {
                    override fun onResult(result: NewUploadImageBean) {
                        // A missing or blank URL counts as failure even when the reply parsed, so
                        // on success the delegate only ever receives a non-blank URL.
                        if (result.url.isNullOrBlank()) delegate.onUploadSignImageFail("网络错误")
                        else delegate.onUploadSignImageSuccess(result.url)
                    }

                    override fun onError(response: Response<NewUploadImageBean>) {
                        delegate.onUploadSignImageFail("网络错误")
                    }
                })
    }
}
