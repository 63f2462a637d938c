/*
 * Shows one offline course agreement, lets the user fill in and sign it, and saves it, working
 * with UserOfflineCourseAgreementPresenter, which calls the public on* methods back with results.
 * initData loads the agreement by order id or by student id. onGetAgreementDataSuccess then
 * chooses one of four paths: show a voided PDF, download and show a PDF, open a web page, or show
 * the editable form. In the form, each row opens ChangeAgreementDelegate for a result,
 * onFragmentResult writes the returned value into the shared mAgreementData, and initAgreementInfo
 * redraws every field from that record. A drawn signature is saved to a PNG and uploaded, and its
 * URL is stored before the Save button validates the record and sends it to the presenter.
 */
package com.cylavia.user.ui.user_offline_course_agreement

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.github.barteksc.pdfviewer.PDFView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Progress
import com.umeng.socialize.ShareAction
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.SwipeBackMVPBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.ui.CustomShareDialog
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.file.FileUtils
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.ui.video_pdf.PdfViewOnlineActivity
import com.cylavia.player.ui.view.CustomDownloadDialog
import com.cylavia.user.R
import com.cylavia.user.model.DrawSettingBean
import com.cylavia.user.model.OfflineCourseAgreementBean

import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * 协议
 */
class UserOfflineCourseAgreementDelegate : SwipeBackMVPBaseDelegate<UserOfflineCourseAgreementPresenter>() {

    /**
     * Holds the argument keys and the request codes. Each request code matches one field of
     * mAgreementData, and onFragmentResult uses the code to decide which field a returned value
     * overwrites.
     */
    companion object {
        const val KEY_STUDENT_ID = "KEY_STUDENT_ID"
        const val KEY_STUDENT_ORDERID = "KEY_STUDENT_ORDERID"
        const val KEY_TYPE = "KEY_TYPE"
        const val KEY_IS_AGR = "KEY_IS_AGR"

        //身份证
        const val REQUEST_FOR_ID_CARD = 100

        //电话号码
        const val REQUEST_FOR_PHONE_NUMBER = 101

        //准考证号
        const val REQUEST_FOR_TEST_ID = 102

        //报考单位
        const val REQUEST_FOR_UNIT = 103

        //报考岗位
        const val REQUEST_FOR_POSITION = 104

        //笔试成绩
        const val REQUEST_FOR_SCORE = 105

        //名次
        const val REQUEST_FOR_RANK = 106

        //退款方式
        const val REQUEST_FOR_REFUND_TYPE = 107

        //退款户名
        const val REQUEST_FOR_REFUND_NAME = 108

        //退款账号
        const val REQUEST_FOR_REFUND_ID = 109

        //退款开户行
        const val REQUEST_FOR_REFUND_BANK = 110

        //学历
        const val REQUEST_FOR_EDUCATION = 111

        //专业
        const val REQUEST_FOR_MAJOR = 112

        //分差
        const val REQUEST_CODE_FEN_CA = 116

        /**
         * Builds the student-based entry. The order id is left out, so initData reads 0 for it and
         * loads by student id and isAgr.
         */
        fun newInstance(studentId: Int, isAgr: Int, type: Int): UserOfflineCourseAgreementDelegate {
            val delegate = UserOfflineCourseAgreementDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_STUDENT_ID, studentId)
            bundle.putInt(KEY_IS_AGR, isAgr)
            bundle.putInt(KEY_TYPE, type)
            delegate.arguments = bundle
            return delegate
        }

        /**
         * Builds the order-based entry. Any orderId above 0 makes initData load by order and makes
         * Save call saveUserCourseAgreement; isAgr is left out, so mIsArg keeps its default of 1.
         */
        fun newInstance(orderId: Int, type: Int): UserOfflineCourseAgreementDelegate {
            val delegate = UserOfflineCourseAgreementDelegate()
            val bundle = Bundle()
            bundle.putInt(KEY_STUDENT_ORDERID, orderId)
            bundle.putInt(KEY_TYPE, type)
            delegate.arguments = bundle
            return delegate
        }
    }

    private var mStudentId = 0
    private var mOrderId = 0
    /**
     * The one mutable record that every edit writes into and every render reads. It stays null
     * until a load returns ispdf 0 with an agreement while mOrderId is 0, so the click handlers
     * pass nulls before then.
     */
    private var mAgreementData: OfflineCourseAgreementBean.AgrBean? = null
    /**
     * Read from the arguments. A value of 1 picks the course preview address, and 2 makes Save
     * require the exam fields.
     */
    private var type: Int = 0
    /**
     * Lets initAgreementInfo clear a status-3 signature on the first render only. Later renders,
     * such as the one after an upload, keep the new signature.
     */
    private var mIsFirstLoad = true

    /**
     * Defaults to 1 when the argument is absent. It is passed both to the student-based load and
     * to the preview address.
     */
    private var mIsArg = 1

    override fun setContentView() = R.layout.delegate_user_offline_course_agreement

    /**
     * Only sets up listeners. Each handler reads mAgreementData when it is clicked, so it always
     * shows the latest values written by onFragmentResult.
     */
    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnBackClickListener {
                pop()
            }

        //身份证
        contentView.findViewById<LinearLayout>(R.id.ll_id_card_container).setOnClickListener {
            // The editor gets the photo pair only when both photos and the name, card number and
            // sex are all present, for example "front.jpg,back.jpg". Otherwise it gets an empty
            // string, so an incomplete identity starts again from nothing.
            val idCardImages = mAgreementData?.sfzzImg
            val idCardBackImage = mAgreementData?.sfzfImg
            val showImages = if (idCardImages != null && idCardBackImage != null
                && !mAgreementData?.names.isNullOrBlank() && !mAgreementData?.cardNo.isNullOrBlank() && !mAgreementData?.sex.isNullOrBlank()) {
                "$idCardImages,$idCardBackImage"
            } else {
                ""
            }
            val names = mAgreementData?.names
            val cardNo = mAgreementData?.cardNo
            val sex = mAgreementData?.sex
            // The result for REQUEST_FOR_ID_CARD returns the same comma-joined pair in
            // KEY_CUR_VALUE and the name, number and sex as separate extras.
            startForResult(
                ChangeAgreementDelegate.newInstance("身份证照片", 7, showImages, names, cardNo, sex),
                REQUEST_FOR_ID_CARD
            )
        }

        //电话号码
        contentView.findViewById<LinearLayout>(R.id.ll_phone_number_container).setOnClickListener {
            startForResult(
                ChangeAgreementDelegate.newInstance("手机号", 3, mAgreementData?.phone),
                REQUEST_FOR_PHONE_NUMBER
            )
        }

        //学历
        contentView.findViewById<LinearLayout>(R.id.ll_education_container).setOnClickListener {
            startForResult(
                ChangeAgreementDelegate.newInstance("学历", 8, mAgreementData?.education),
                REQUEST_FOR_EDUCATION
            )
        }

        //专业
        contentView.findViewById<LinearLayout>(R.id.ll_major_container).setOnClickListener {
            startForResult(
                ChangeAgreementDelegate.newInstance("专业", 1, mAgreementData?.major),
                REQUEST_FOR_MAJOR
            )
        }

        //准考证号
        contentView.findViewById<LinearLayout>(R.id.ll_test_id_container).setOnClickListener {
            startForResult(
                ChangeAgreementDelegate.newInstance("准考证号", 1, mAgreementData?.ticketNo),
                REQUEST_FOR_TEST_ID
            )
        }

        //报考单位
        contentView.findViewById<LinearLayout>(R.id.ll_unit_container).setOnClickListener {
            // The jsTpl template only changes the label. It edits the same unit field under the
            // same request code.
            if (mAgreementData?.tplType == "jsTpl") {
                startForResult(
                    ChangeAgreementDelegate.newInstance("报考地区", 1, mAgreementData?.unit),
                    REQUEST_FOR_UNIT
                )
            } else {
                startForResult(
                    ChangeAgreementDelegate.newInstance("报考单位", 1, mAgreementData?.unit),
                    REQUEST_FOR_UNIT
                )
            }

        }

        //报考岗位
        contentView.findViewById<LinearLayout>(R.id.ll_position_container).setOnClickListener {
            if (mAgreementData?.tplType == "jsTpl") {
                startForResult(
                    ChangeAgreementDelegate.newInstance("报考学段学科", 1, mAgreementData?.jobs),
                    REQUEST_FOR_POSITION
                )
            } else {
                startForResult(
                    ChangeAgreementDelegate.newInstance("报考岗位", 1, mAgreementData?.jobs),
                    REQUEST_FOR_POSITION
                )
            }

        }

        //笔试成绩
        contentView.findViewById<LinearLayout>(R.id.ll_score_container).setOnClickListener {
            startForResult(
                ChangeAgreementDelegate.newInstance("笔试成绩", 2, mAgreementData?.record),
                REQUEST_FOR_SCORE
            )
        }

        //名次
        contentView.findViewById<LinearLayout>(R.id.ll_rank_container).setOnClickListener {
            val recruit = mAgreementData?.recruit
            val ranking = mAgreementData?.ranking
            // Rank is sent as "recruit-ranking", so recruit "30" and ranking "2" give "30-2".
            // onFragmentResult splits on "-" and keeps the result only if there are exactly two
            // parts.
            val s = if (recruit == null || ranking == null) {
                ""
            } else {
                "$recruit-$ranking"
            }
            startForResult(
                ChangeAgreementDelegate.newInstance("名次", 5, s),
                REQUEST_FOR_RANK
            )
        }

        //退款方式
        contentView.findViewById<LinearLayout>(R.id.ll_refund_type_container).setOnClickListener {
            // The numeric payType is passed as text. The result is turned back into an Int so that
            // initAgreementInfo can switch on it.
            startForResult(
                ChangeAgreementDelegate.newInstance(
                    "退款方式",
                    6,
                    mAgreementData?.payType?.toString()
                ),
                REQUEST_FOR_REFUND_TYPE
            )
        }

        //退款户名
        contentView.findViewById<LinearLayout>(R.id.ll_refund_name_container).setOnClickListener {
            startForResult(
                ChangeAgreementDelegate.newInstance("退款户名", 1, mAgreementData?.accountName),
                REQUEST_FOR_REFUND_NAME
            )
        }

        //退款账号
        contentView.findViewById<LinearLayout>(R.id.ll_refund_id_container).setOnClickListener {
            startForResult(
                ChangeAgreementDelegate.newInstance("退款账号", 2, mAgreementData?.accountNo),
                REQUEST_FOR_REFUND_ID
            )
        }

        //退款开户行
        contentView.findViewById<LinearLayout>(R.id.ll_refund_bank_name_container).setOnClickListener {
            startForResult(
                ChangeAgreementDelegate.newInstance("开户行", 1, mAgreementData?.accountRemark),
                REQUEST_FOR_REFUND_BANK
            )
        }

        //签名
        contentView.findViewById<ImageView>(R.id.iv_sign).setOnClickListener {
            // Stops the click if the delegate has no context, so the dialog is never built without
            // one.
            context ?: return@setOnClickListener
            // Runs before the dialog opens so that a DrawSettingBean is already in the cache when
            // drawing starts.
            initDrawParams()
            val signDrawDialog = CustomSignDrawDialog(context!!)
            // On save, the drawing is rotated, written as a PNG and handed to the presenter. The
            // upload result comes back through onUploadSignImageSuccess or onUploadSignImageFail.
            signDrawDialog.setOnSaveListener { bitmap ->
                LoaderDialog.showLoading(this@UserOfflineCourseAgreementDelegate)
                // Turns the drawn bitmap by -90 degrees before it is written to the file.
                val rotateBitmap = ImageUtils.rotateImageView(-90, bitmap)
                //签名
                val fileName = "AgreementSignImage" +
                        SimpleDateFormat(
                            "_yyyyMMdd_HHmmss",
                            Locale.CHINA
                        ).format(Date()) + "_" + SpUtils.readUserId()
                // The date-time pattern and the user id make each saved signature file name differ
                // from one second to the next and from one user to another.
                val signPath = FileUtils.LOG_PATH + File.separator + fileName + ".png"
                val file = File(signPath)
                // Writes at quality 100. The loader closes once the write returns, before the
                // upload starts.
                ImageUtils.saveBitmapToFile(rotateBitmap, file, 100)
                LoaderDialog.stopLoading()
                presenter.uploadSignImage(file)
            }
            signDrawDialog.show()
        }

        //预览
        contentView.findViewById<TextView>(R.id.tv_yulan).setOnClickListener {
            // Type 1 previews the course agreement by student id. Any other type builds an address
            // from mIsArg, the student id and the stored user id.
            val targetUrl = if (type == 1) {
                "https://www.school.example/H10/index.html#/protocolsPreviewCourse/${mStudentId}"
            } else {
                "https://www.school.example/H10/index.html#/protocolsPreview/${mIsArg}/${mStudentId}/${SpUtils.readUserId()}"
            }
            EasyWebActivity.startAction(requireContext(), targetUrl, "在线协议预览")
        }
        //分差
        contentView.findViewById<LinearLayout>(R.id.ll_fenCai_container).setOnClickListener {
            startForResult(
                ChangeAgreementDelegate.newInstance("分差", 2, mAgreementData?.examScorePoor),
                REQUEST_CODE_FEN_CA
            )
        }
    }

    /**
     * Writes a default DrawSettingBean only when none is cached, so settings saved earlier are
     * kept.
     */
    private fun initDrawParams() {
        if (CacheUtils.get()
                .getAsEntity(
                    "CACHE_KEY_FOR_SIGN_DRAW_SETTING",
                    DrawSettingBean::class.java
                ) == null
        ) {
            CacheUtils.get()
                .put("CACHE_KEY_FOR_SIGN_DRAW_SETTING", DrawSettingBean())
        }
    }

    override fun setPresenter(): UserOfflineCourseAgreementPresenter {
        return UserOfflineCourseAgreementPresenter(this)
    }

    /**
     * Reads every argument and then starts one load. A positive order id takes priority over the
     * student id.
     */
    override fun initData(presenter: UserOfflineCourseAgreementPresenter) {
        mStudentId = arguments?.getInt(KEY_STUDENT_ID, 0) ?: 0
        type = arguments?.getInt(KEY_TYPE, 0) ?: 0
        mIsArg = arguments?.getInt(KEY_IS_AGR, 1) ?: 1
        mOrderId = arguments?.getInt(KEY_STUDENT_ORDERID, 0) ?: 0
        if (mOrderId > 0) {
            presenter.getAgreementData(mOrderId)
        } else {
            presenter.getAgreementData(mStudentId, mIsArg)
        }
    }

    /**
     * 上传签名成功
     */
    fun onUploadSignImageSuccess(url: String) {
        // Stores the uploaded URL and redraws so that the signature image replaces the tip. If no
        // agreement is loaded, nothing changes.
        mAgreementData?.signature = url
        initAgreementInfo()
    }

    /**
     * 初始化协议
     */
    private fun initAgreementInfo() {
        // Redraws the whole form from mAgreementData. It runs after the first load, after each
        // edit result and after each signature upload, and returns at once while the record is
        // null.
        val data = mAgreementData ?: return
        //身份信息不完整时，清空身份相关信息
        if (data.cardNo.isNullOrBlank() || data.names.isNullOrBlank() || data.sex.isNullOrBlank() || data.sfzzImg.isNullOrBlank() || data.sfzfImg.isNullOrBlank()
        ) {
            // If any of the five identity fields is blank, the displayed identity is cleared and
            // both photo fields are emptied. The photo row below then reads "未上传", and Save asks
            // for the photos again.
            contentView.findViewById<TextView>(R.id.tv_real_name).text = ""
            contentView.findViewById<TextView>(R.id.tv_sex).text = ""
            contentView.findViewById<TextView>(R.id.tv_id_number).text = ""
            data.sfzzImg = ""
            data.sfzfImg = ""
            data.sfzzImg = ""
            data.sfzfImg = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_real_name).text = data.names
            contentView.findViewById<TextView>(R.id.tv_sex).text = data.sex
            contentView.findViewById<TextView>(R.id.tv_id_number).text = data.cardNo
        }

        //身份证照片单独判断
        if (data.sfzzImg.isNullOrBlank() || data.sfzfImg.isNullOrBlank()) {
            // Because of the clearing above, the photos show as uploaded only when all five
            // identity fields are present.
            contentView.findViewById<TextView>(R.id.tv_id_card).text = "未上传"
        } else {
            contentView.findViewById<TextView>(R.id.tv_id_card).text = "已上传"
        }

        // From here on, each text field shows an empty string for a null or blank value and the
        // stored text otherwise.
        if (data.phone.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_phone_number).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_phone_number).text = data.phone
        }
        //学历
        if (data.education.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_education).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_education).text = data.education
        }
        //专业
        if (data.major.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_major).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_major).text = data.major
        }
        if (data.ticketNo.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_test_id).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_test_id).text = data.ticketNo
        }
        if (data.unit.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_unit).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_unit).text = data.unit
        }
        if (data.jobs.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_position).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_position).text = data.jobs
        }
        if (data.record.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_score).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_score).text = data.record
        }
        //分差
        if (data.examScorePoor.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_fenCai).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_fenCai).text = data.examScorePoor
        }
        if (data.recruit.isNullOrBlank() || data.ranking.isNullOrBlank()) {
            // The rank shows only when both parts exist, so recruit "30" and ranking "2" display
            // as "招30 第2".
            contentView.findViewById<TextView>(R.id.tv_rank).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_rank).text = "招" + data.recruit + " 第" + data.ranking
        }

        // payType 1 shows the account section but hides both bank rows. 2 shows the section and
        // both bank rows. 3 and any other value, including 0, hide the whole section.
        when (data.payType) {
            1 -> {
                contentView.findViewById<TextView>(R.id.tv_refund_type).text = "支付宝"
                contentView.findViewById<LinearLayout>(R.id.ll_refund_extra_data).visibility =
                    View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_refund_extra_bank_data_1).visibility =
                    View.GONE
                contentView.findViewById<LinearLayout>(R.id.ll_refund_extra_bank_data_2).visibility =
                    View.GONE
            }
            2 -> {
                contentView.findViewById<TextView>(R.id.tv_refund_type).text = "银行卡"
                contentView.findViewById<LinearLayout>(R.id.ll_refund_extra_data).visibility =
                    View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_refund_extra_bank_data_1).visibility =
                    View.VISIBLE
                contentView.findViewById<LinearLayout>(R.id.ll_refund_extra_bank_data_2).visibility =
                    View.VISIBLE
            }
            3 -> {
                contentView.findViewById<TextView>(R.id.tv_refund_type).text = "原路返回"
                contentView.findViewById<LinearLayout>(R.id.ll_refund_extra_data).visibility =
                    View.GONE
            }
            else -> {
                contentView.findViewById<TextView>(R.id.tv_refund_type).text = ""
                contentView.findViewById<LinearLayout>(R.id.ll_refund_extra_data).visibility =
                    View.GONE
            }
        }
        //退款户名
        if (data.accountName.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_refund_name).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_refund_name).text = data.accountName
        }
        //退款账号
        if (data.accountNo.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_refund_id).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_refund_id).text = data.accountNo
        }
        //开户行
        if (data.accountRemark.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_refund_bank_name).text = ""
        } else {
            contentView.findViewById<TextView>(R.id.tv_refund_bank_name).text = data.accountRemark
        }

        // On the first render only, an agreement with status 3 loses its stored signature, so the
        // user has to sign again.
        if (mIsFirstLoad) {
            mIsFirstLoad = false
            if (data.status == 3) {
                data.signature = ""
            }
        }

        val signature = data.signature
        if (signature.isNullOrBlank()) {
            contentView.findViewById<TextView>(R.id.tv_sign_tip).visibility = View.VISIBLE
            // For status 3, a missing signature shows the tip in red; for any other status, in the
            // normal text color.
            if (data.status == 3) {
                contentView.findViewById<TextView>(R.id.tv_sign_tip).setTextColor(resources.getColor(R.color.RedLite))
            } else {
                contentView.findViewById<TextView>(R.id.tv_sign_tip)
                    .setTextColor(resources.getColor(R.color.TextLite))
            }
        } else {
            contentView.findViewById<TextView>(R.id.tv_sign_tip).visibility = View.GONE
            // Loads the signature URL into the same ImageView that opens the signing dialog when
            // tapped.
            ImageUtils.loadNoPlaceHolderImage(
                context,
                data.signature,
                contentView.findViewById(R.id.iv_sign)
            )
        }

        contentView.findViewById<TextView>(R.id.tv_class_name).text = data.className
        contentView.findViewById<TextView>(R.id.tv_class_type).text = data.classType
        contentView.findViewById<TextView>(R.id.tv_class_duration).text = data.trainingTime
        contentView.findViewById<TextView>(R.id.tv_need_hotel).text = data.roomBoard

        // Each amount is shown as "¥" plus NumberUtils.formatPrice. The price row shows refund_b
        // and the refund row shows refund_a.
        contentView.findViewById<TextView>(R.id.tv_class_price).text =
            "¥" + NumberUtils.formatPrice(data.refund_b)
        contentView.findViewById<TextView>(R.id.tv_class_refund).text =
            "¥" + NumberUtils.formatPrice(data.refund_a)
        contentView.findViewById<TextView>(R.id.tv_class_fillMoney).text =
            "¥" + NumberUtils.formatPrice(data.fillMoney)
        contentView.findViewById<TextView>(R.id.tv_class_paidIn).text =
            "¥" + NumberUtils.formatPrice(data.paidIn)

        if (data.tplType == "jsTpl") {
            // For jsTpl, the unit and position labels are renamed, and the score difference,
            // education, major and rank rows are hidden while the score row stays. This method
            // does not make those rows visible again for other templates.
            contentView.findViewById<TextView>(R.id.ll_unit_title_container).text = "报考地区"
            contentView.findViewById<TextView>(R.id.ll_position_title_container).text = "报考学段学科"
            //分差
            contentView.findViewById<LinearLayout>(R.id.ll_fenCai_container).visibility = View.GONE
            //学历
            contentView.findViewById<LinearLayout>(R.id.ll_education_container).visibility =
                View.GONE
            //专业
            contentView.findViewById<LinearLayout>(R.id.ll_major_container).visibility = View.GONE
            //笔试成绩
            contentView.findViewById<LinearLayout>(R.id.ll_score_container).visibility = View.VISIBLE
            //名次
            contentView.findViewById<LinearLayout>(R.id.ll_rank_container).visibility = View.GONE

        }

        if (data.tplType == "xlTpl") {
            // The xlTpl template hides the card_lin1 card; every other template shows it.
            contentView.findViewById<CardView>(R.id.card_lin1).visibility = View.GONE
        } else {
            contentView.findViewById<CardView>(R.id.card_lin1).visibility = View.VISIBLE
        }
    }

    /**
     * 上传签名失败
     */
    fun onUploadSignImageFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * 获取协议信息成功
     */
    fun onGetAgreementDataSuccess(agreementData: OfflineCourseAgreementBean, message: String) {
        // Status 7 means the agreement is void. The page closes, and a PDF view opens if
        // pdfpathShow is not empty.
        if (agreementData.agr?.status == 7) {
            ToastUtils.showToast("协议已经作废，请联系带班老师")
            pop()
            var showurl = agreementData.agr?.pdfpathShow!!
            if (showurl.length > 0) {
                PdfViewOnlineActivity.startAction(context, showurl)
            }
        } else {

            // A PDF agreement shows the PDF view and downloads the file under the last segment of
            // its path, so ".../files/agr.pdf" becomes "agr.pdf". Progress and the result arrive
            // through the onGetPdfFile* methods.
            if (agreementData.ispdf == 1 && !agreementData.pdfUrl.isNullOrBlank()) {
                contentView.findViewById<PDFView>(R.id.pdf_view).visibility = View.VISIBLE
                val fileUrl = agreementData.pdfUrl
                val fileName = fileUrl.substring(fileUrl.lastIndexOf("/") + 1)
                presenter.getPdfFile(agreementData.pdfUrl, fileName)
            } else if (agreementData.ispdf == 0) {
                // ispdf 0 means the agreement can be shown as a form.
                contentView.findViewById<ScrollView>(R.id.sv_input_container).visibility =
                    View.VISIBLE
                // A class agreement (looked up by student) is filled in and signed on this page.
                if (mOrderId == 0 && agreementData.agr != null) {
                    mAgreementData = agreementData.agr
                    initAgreementInfo()
                    // The Save action is installed only on this form path. The PDF path replaces
                    // the same confirm button with Share instead.
                    initSaveBtn()
                    return
                }
                // An order-based load, or a student-based load without an agreement, never shows
                // the form. With an agreement, it opens the preview web page for its order id,
                // passing the stored user sign, and closes. Without one, it shows the server
                // message and closes.
                agreementData.agr?.let {
                    ClassAgreementWebActivity.startAction(
                        context,
                        "https://www.school.example/H10/index.html#/protocolsPreviewCourse/${it.orderId}?sign=${SpUtils.readString(SpType.USER_SIGN)}",
                        "在线协议预览",
                        it.orderId,
                        100,
                        99
                    )
                    pop()
                } ?: run {
                    ToastUtils.showToast(message)
                    pop()
                }
            } else {
                // Any other ispdf value, or ispdf 1 without a PDF address, closes the page after a
                // toast.
                ToastUtils.showToast("协议上传有误，请联系技术人员")
                pop()
            }
        }
    }

    /**
     * 获取协议信息失败
     */
    fun onGetAgreementDataFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Replaces the title's confirm action with Save. The checks run in order, and the first one
     * that fails shows a toast and stops the save.
     */
    private fun initSaveBtn() {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setConfirmText("保存")
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnConfirmClickListener {
            //身份证照片及身份信息必须完整
            if (mAgreementData?.sfzzImg.isNullOrBlank() || mAgreementData?.sfzfImg.isNullOrBlank() || mAgreementData?.names.isNullOrBlank() || mAgreementData?.cardNo.isNullOrBlank() || mAgreementData?.sex.isNullOrBlank()) {
                ToastUtils.showToast("请上传身份证照片")
                return@setOnConfirmClickListener
            }
            //手机号处理
            if (mAgreementData?.phone.isNullOrBlank()) {
                ToastUtils.showToast("请输入手机号")
                return@setOnConfirmClickListener
            }

            // The unit, position, score and both rank parts are required only when the template is
            // not xlTpl and type is 2.
            if (mAgreementData?.tplType != "xlTpl") {
                if (type == 2) {
                    if (mAgreementData?.unit.isNullOrBlank()) {
                        ToastUtils.showToast("请输入报考单位")
                        return@setOnConfirmClickListener
                    }
                    if (mAgreementData?.jobs.isNullOrBlank()) {
                        ToastUtils.showToast("请输入报考岗位")
                        return@setOnConfirmClickListener
                    }
                    if (mAgreementData?.record.isNullOrBlank()) {
                        ToastUtils.showToast("请输入笔试成绩")
                        return@setOnConfirmClickListener
                    }
                    if (mAgreementData?.recruit.isNullOrBlank()) {
                        ToastUtils.showToast("请输入名次")
                        return@setOnConfirmClickListener
                    }
                    if (mAgreementData?.ranking.isNullOrBlank()) {
                        ToastUtils.showToast("请输入名次")
                        return@setOnConfirmClickListener
                    }
                }
            }
            //退款账户处理
            if (mAgreementData?.payType == 2) {
                //银行卡
                if (mAgreementData?.accountName.isNullOrBlank()) {
                    ToastUtils.showToast("请输入退款户名")
                    return@setOnConfirmClickListener
                }
                if (mAgreementData?.accountNo.isNullOrBlank()) {
                    ToastUtils.showToast("请输入退款账号")
                    return@setOnConfirmClickListener
                }
                if (mAgreementData?.accountRemark.isNullOrBlank()) {
                    ToastUtils.showToast("请输入开户行")
                    return@setOnConfirmClickListener
                }
            } else if (mAgreementData?.payType == 1) {
                //支付宝
                if (mAgreementData?.accountNo.isNullOrBlank()) {
                    ToastUtils.showToast("请输入退款账号")
                    return@setOnConfirmClickListener
                }
                // Alipay needs only the account number, so the name and bank fields are cleared
                // before saving.
                mAgreementData?.accountName = ""
                mAgreementData?.accountRemark = ""
            } else {
                //原路返回
                mAgreementData?.accountName = ""
                mAgreementData?.accountNo = ""
                mAgreementData?.accountRemark = ""
            }
            //签名处理
            if (mAgreementData?.signature.isNullOrBlank()) {
                ToastUtils.showToast("请添加协议签名")
                return@setOnConfirmClickListener
            }
            // Loads by order id save through saveUserCourseAgreement, and loads by student save
            // through saveUserAgreement.
            if (mOrderId > 0) {
                mAgreementData?.let { agreement ->
                    presenter.saveUserCourseAgreement(agreement)
                }
            } else {
                mAgreementData?.let { agreement ->
                    presenter.saveUserAgreement(agreement)
                }

            }
        }
    }

    /**
     * Created on the first download and reused afterwards. Its button cancels the OkGo requests
     * tagged with this delegate.
     */
    private var mDownloadDialog: CustomDownloadDialog? = null
    fun onGetPdfFileStart() {
        if (mDownloadDialog == null) {
            mDownloadDialog = CustomDownloadDialog(context)
            mDownloadDialog?.setOnUpdateClickListener {
                OkGo.getInstance().cancelTag(this)
            }
        }
        mDownloadDialog?.show()
        // Resets the bar to zero each time a download starts, because the dialog may be reused.
        mDownloadDialog?.setDownloadProgress(0, 0, 0)
    }

    /**
     * Closes the progress dialog, changes the title button to Share for the download address, and
     * draws the PDF vertically. Any exception while loading shows a toast instead.
     */
    fun onGetPdfFileSuccess(downloadUrl: String, file: File?) {
        mDownloadDialog?.dismiss()
        initShareBtn(downloadUrl)
        try {
            contentView.findViewById<PDFView>(R.id.pdf_view)
                .fromFile(file)
                .onPageChange { page, pageCount ->
                    contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
                        .setTitle((page + 1).toString() + "/" + pageCount)
                }
                .swipeHorizontal(false)
                .spacing(DimenUtils.pxToDp(Core.getDimen(R.dimen.x15)))
                .load()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast("网络错误")
        }
    }

    /**
     * The percentage is current over total, times 100, then truncated; 512 of 2048 bytes gives 25.
     */
    fun onGetPdfFileProgress(progress: Progress) {
        mDownloadDialog?.setDownloadProgress(
            ((progress.currentSize.toFloat() / progress.totalSize.toFloat()) * 100).toInt(),
            progress.currentSize,
            progress.totalSize
        )
    }

    fun onGetPdfFIleFail(msg: String) {
        mDownloadDialog?.dismiss()
        ToastUtils.showToast(msg)

    }

    /**
     * Shares the download address. QQ gets a web card with a title, thumbnail and description,
     * while WeChat and WeChat Moments get the address as plain text.
     */
    private fun initShareBtn(agreementDownloadPath: String) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setConfirmText("分享")
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title)
            .setOnConfirmClickListener {
                CustomShareDialog(
                    (activity as Activity),
                    object : CustomShareDialog.OnShareClickListener {
                        override fun onQQClick(shareAction: ShareAction) {
                            val web = UMWeb(agreementDownloadPath)
                            web.title = "分享班级协议" //标题
                            web.setThumb(
                                UMImage(
                                    (activity as Context),
                                    R.mipmap.teacher_logo
                                )
                            )  //缩略图
                            web.description = "请在PC端查看" //描述
                            shareAction.withMedia(web)
                        }

                        override fun onWeChatCircleClick(shareAction: ShareAction) {
                            shareAction.withText(agreementDownloadPath)
                        }

                        override fun onWeChatClick(shareAction: ShareAction) {
                            shareAction.withText(agreementDownloadPath)
                        }
                    }).show()
            }
    }

    /**
     * 保存协议成功
     */
    fun onUserAgreementSaveSuccess() {
        ToastUtils.showToast("保存成功")
        pop()
    }

    /**
     * 保存协议失败
     */
    fun onUserAgreementSaveFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Ignores cancelled results and results without extras. A missing KEY_CUR_VALUE becomes "",
     * which blanks the field that the request code names.
     */
    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Bundle?) {
        super.onFragmentResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        val curValue = data.getString("KEY_CUR_VALUE") ?: ""
        when (requestCode) {
            REQUEST_FOR_EDUCATION -> {
                mAgreementData?.education = curValue
            }
            REQUEST_FOR_MAJOR -> {
                mAgreementData?.major = curValue
            }
            REQUEST_FOR_ID_CARD -> {
                // The identity result is used only when it splits into exactly two photo
                // addresses. Any other shape leaves all five identity fields unchanged.
                val images = curValue.split(",")
                if (images.size == 2) {
                    mAgreementData?.sfzzImg = images[0]
                    mAgreementData?.sfzfImg = images[1]
                    mAgreementData?.names = data.getString("KEY_NAME")
                    mAgreementData?.cardNo = data.getString("KEY_ID_CARD_N0")
                    mAgreementData?.sex = data.getString("KEY_SEX")
                }
            }
            REQUEST_FOR_PHONE_NUMBER -> {
                mAgreementData?.phone = curValue
            }
            REQUEST_FOR_TEST_ID -> {
                mAgreementData?.ticketNo = curValue
            }
            REQUEST_FOR_UNIT -> {
                mAgreementData?.unit = curValue
            }
            REQUEST_FOR_POSITION -> {
                mAgreementData?.jobs = curValue
            }
            REQUEST_FOR_SCORE -> {
                mAgreementData?.record = curValue
            }
            REQUEST_FOR_RANK -> {
                val s = curValue.split("-")
                if (s.size == 2) {
                    mAgreementData?.recruit = s[0]
                    mAgreementData?.ranking = s[1]
                }
            }
            REQUEST_FOR_REFUND_TYPE -> {
                // Turns the text from the refund-type editor back into the Int that
                // initAgreementInfo switches on.
                mAgreementData?.payType = curValue.toInt()
            }
            REQUEST_FOR_REFUND_NAME -> {
                mAgreementData?.accountName = curValue
            }
            REQUEST_FOR_REFUND_ID -> {
                mAgreementData?.accountNo = curValue
            }
            REQUEST_FOR_REFUND_BANK -> {
                mAgreementData?.accountRemark = curValue
            }
            //分差
            REQUEST_CODE_FEN_CA -> {
                mAgreementData?.examScorePoor = curValue
            }
        }

        // Redraws after every accepted result, including codes that match no branch, so the screen
        // always shows the current record.
        initAgreementInfo()
    }
}
