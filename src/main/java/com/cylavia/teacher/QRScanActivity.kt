/*
 * Scans QR codes with the camera and sorts the decoded text into two kinds. Paper links close the
 * screen and post a QRScanTestEvent on the default EventBus. Offline-course links are reported by
 * local broadcast with the extras KEY_COURSE_TYPE and KEY_COURSE_ID. Course types 1 and 2 first go
 * through QRScanPresenter, which calls back onGetSubOfflineCourseInfoSuccess or
 * onGetSubOfflineCourseInfoFail; type 3 is broadcast at once. Any text that fits neither kind
 * falls through to a shared catch that shows the unrecognised-code toast.
 */
package com.cylavia.teacher

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.SurfaceView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.google.zxing.Result
import com.google.zxing.client.android.AutoScannerView
import com.google.zxing.client.android.BaseCaptureActivity
import com.cylavia.core.constant.Subject
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.LGUtil
import com.cylavia.core.utils.status_bar.TransparentStatusBarUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.course.model.OfflineCourseDetailsContentBean
import com.cylavia.course.model.OfflineCourseDetailsSubBean
import com.cylavia.teacher.event.QRScanTestEvent
import org.greenrobot.eventbus.EventBus

class QRScanActivity : BaseCaptureActivity() {

    /**
     * Assigned in onCreate through initData, so it is ready before any decode arrives.
     */
    private lateinit var mPresenter: QRScanPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransparentStatusBarUtils.setTransparent(this)
        setContentView(R.layout.activity_qr_scan)
        initView()
        initData()
    }

    private fun initView() {
        findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { finish() }
    }

    private fun initData() {
        mPresenter = QRScanPresenter(this)
    }

    override fun onResume() {
        super.onResume()
        val scannerView = findViewById<AutoScannerView>(R.id.asv_scan)
        // cameraManager comes from BaseCaptureActivity and is handed to the overlay view on every
        // resume.
        scannerView.setCameraManager(cameraManager)
    }

    override fun getSurfaceView(): SurfaceView {
        return findViewById<SurfaceView>(R.id.sv_preview)
    }

    private fun sendLocalBroadcast(intent: Intent) {
        // Receivers must register for this action with LocalBroadcastManager; the broadcast stays
        // in-process.
        intent.action = "INTENT_FILTER_QR_SCAN_RESULT"
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
    }

    override fun dealDecode(rawResult: Result?, barcode: Bitmap?, scaleFactor: Float) {
        playBeepSoundAndVibrate(true, true)
        try {
            val url = rawResult?.text
            LGUtil.v(url)
            if (url != null && url.isNotBlank()) {

                // Example: "…paper?id=12&category=3&finishAll=1" gives id=12 and category=3. Pairs
                // without exactly one "=", or whose value is the text "null", are skipped.
                if (url.contains("paper") && url.contains("?id=")) {
                    val params = mutableMapOf<String, String>()
                    try {
                        val paramsPart = url.substring(url.indexOf("?") + 1)
                        val array = paramsPart.split("&")
                        for (item in array) {
                            val param = item.split("=")
                            if (param.size == 2 && param[1] != "null") {
                                params[param[0]] = param[1]
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // A non-numeric id throws NumberFormatException into the outer catch. A
                    // missing id becomes 0 and leads to the configuration-error toast.
                    val id = params["id"]?.toInt() ?: 0
                    // 重考标识  true：是  false：否
                    val isRedoExam = if (params.containsKey("finishAll")) params["finishAll"] == "1" || params["finishAll"] == "true" else false
                    val paperSubject = params["category"]?.toInt() ?: 0     // * 试卷所属科目
                    val isWuXia = if (params.containsKey("isWuXia")) params["isWuXia"] == "true" else false

                    if (isWuXia && id != 0) {
                        // 武侠试卷二维码不做处理
                    } else if (id != 0) {
                        // The screen closes before the event is posted, so the subscriber acts
                        // after the scanner is already finishing.
                        finish()
                        val event = QRScanTestEvent()
                        event.setTestSubject(Subject.TEST_PAPER)
                        event.setPaperId(id)
                        event.setPaperSubject(paperSubject)
                        EventBus.getDefault().post(event)
                    } else {
                        ToastUtils.showToast("试卷二维码配置错误")
                        finish()
                    }
                    return
                }

                // Example: "…?id=45&type=2" gives id 45 and type 2. Without "&type=", lastIndexOf
                // returns -1, substring throws, and the outer catch shows the unrecognised toast.
                val courseId = getOfflineCourseId(url)
                val courseType = getOfflineCourseType(url)
                if (courseId != 0) {
                    if (courseType == 1 || courseType == 2) {
                        // 先获取课程信息再判断
                        mPresenter.getSubOfflineCourseInfo(SpUtils.readUserId(), courseId, courseType)
                        return
                    } else if (courseType == 3) {
                        val intent = Intent()
                        intent.putExtra("KEY_COURSE_TYPE", 3)
                        intent.putExtra("KEY_COURSE_ID", courseId)
                        sendLocalBroadcast(intent)
                        finish()
                        return
                    }
                }
            }

            // Any text not returned from above, such as a course id of 0 or type -1, is forced
            // into the catch.
            throw RuntimeException()
        } catch (e: Exception) {
            e.printStackTrace()
            ToastUtils.showToast("二维码不可识别")
        }
    }

    private fun getOfflineCourseId(url: String): Int {
        var id = 0
        if (url.contains("?id=")) {
            val idStr = url.substring(url.lastIndexOf("?id=") + 4, url.lastIndexOf("&type="))
            id = idStr.toInt()
        }
        return id
    }

    /**
     * Checks run in order, so "&type=12" is taken as type 1.
     */
    private fun getOfflineCourseType(url: String): Int = when {
        url.contains("&type=1") -> 1
        url.contains("&type=2") -> 2
        url.contains("&type=3") -> 3
        else -> -1
    }

    fun onGetSubOfflineCourseInfoSuccess(courseId: Int, subCourse: OfflineCourseDetailsSubBean, subOfflineCourseInfo: OfflineCourseDetailsContentBean) {
        if (subOfflineCourseInfo.type == 1) {
            // 需要先判断一下人数是否已满
            if (subOfflineCourseInfo.maxBuyCount > 0 && subOfflineCourseInfo.signupNums >= subOfflineCourseInfo.maxBuyCount) {
                ToastUtils.showToast("报名人数已满")
            } else {
                val intent = Intent()
                intent.putExtra("KEY_COURSE_TYPE", 1)
                intent.putExtra("KEY_COURSE_ID", courseId)
                intent.putExtra("KEY_COURSE", subCourse)
                sendLocalBroadcast(intent)
            }
        } else {
            val intent = Intent()
            intent.putExtra("KEY_COURSE_TYPE", 2)
            intent.putExtra("KEY_COURSE_ID", courseId)
            intent.putExtra("KEY_COURSE", subCourse)
            sendLocalBroadcast(intent)
        }

        // Runs in every branch, including the full case.
        finish()
    }

    fun onGetSubOfflineCourseInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    companion object {
        fun startAction(context: Context?) {
            // A null context returns without starting anything. FLAG_ACTIVITY_NEW_TASK lets a
            // non-Activity context start this screen.
            val intent = Intent(context ?: return, QRScanActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context?.startActivity(intent)
        }
    }
}
