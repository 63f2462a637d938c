/*
 * Captures one side of an ID card through a custom camera view, shrinks, rotates and crops the
 * photo to the card frame, saves it and asks IdCardUploadPresenter to upload it. The presenter
 * answers through IIdCardUploadHandler. Success returns the url, plus name, ID number and sex for
 * the isFont side, as a fragment result and pops. Failure shows a dialog and re-enables capture.
 * mIsSavingPhoto blocks further taps from capture until a failure arrives. initMask resizes the
 * content frame once, after the first global layout.
 */
package com.cylavia.user.ui.user_offline_course_agreement

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.hardware.Camera
import android.os.Bundle
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.cylavia.core.app.Core
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.ui.CustomImageCameraView
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.user.R

import java.io.File

class IdCardPreviewDelegate : MVPBaseDelegate<IdCardUploadPresenter>(), IIdCardUploadHandler {
    companion object {
        const val KEY_IS_FONT = "KEY_IS_FONT"
        const val KEY_PHOTO_PATH = "KEY_PHOTO_PATH"
        const val KEY_NAME = "KEY_NAME"
        const val KEY_ID_CARD_NO = "KEY_ID_CARD_NO"
        const val KEY_SEX = "KEY_SEX"
        /**
         * Upper bound for the shorter side of the captured bitmap before it is saved.
         */
        const val MAX_ACCEPT_SIZE = 1080
        fun newInstance(isFont: Boolean): IdCardPreviewDelegate {
            return IdCardPreviewDelegate().apply {
                val args = Bundle()
                args.putBoolean(KEY_IS_FONT, isFont)
                arguments = args
            }
        }
    }

    private var mIsFont = true
    private lateinit var mViewListener: ViewTreeObserver.OnGlobalLayoutListener
    private var mIsSavingPhoto = false

    override fun setContentView(): Any {
        return R.layout.delegate_id_card_preview
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Missing arguments fall back to the isFont side.
        mIsFont = arguments?.getBoolean(KEY_IS_FONT) ?: true

        contentView.findViewById<ImageView>(R.id.iv_back)
            .setOnClickListener {
                pop()
            }

        if (mIsFont) {
            contentView.findViewById<TextView>(R.id.tv_tip).text = "身份证 正面 置于框内，方向朝上，横屏拍照"
        } else {
            contentView.findViewById<TextView>(R.id.tv_tip).text = "身份证 背面 置于框内，方向朝上，横屏拍照"
        }

        contentView.findViewById<FrameLayout>(R.id.fl_take_photo)
            .setOnClickListener {
                // Ignores taps while a capture or upload is in progress.
                if (!mIsSavingPhoto) {
                    val camera = contentView.findViewById<CustomImageCameraView>(R.id.vcv_content).camera
                    // With no camera the tap does nothing, and the busy flag stays unset.
                    if (camera == null) {
                        return@setOnClickListener
                    }
                    mIsSavingPhoto = true
                    LoaderDialog.showLoading(this)
                    var parameters = camera.parameters
                    // The picture size comes from the camera view, index 0 as width and 1 as
                    // height.
                    parameters.setPictureSize(contentView.findViewById<CustomImageCameraView>(R.id.vcv_content).pictureSize[0], contentView.findViewById<CustomImageCameraView>(R.id.vcv_content).pictureSize[1])
                    camera.parameters = parameters
                    camera.takePicture(null, null, { bs, camera_ ->
                        var bitmapTemp = BitmapFactory.decodeByteArray(bs, 0, bs.size)
                        val dx: Int
                        val dy: Int
                        val friWidth = Math.min(bitmapTemp.height, bitmapTemp.width)
                        // Only a larger image is scaled; for example 3000x4000 gives scale 0.36
                        // and becomes 1080x1440.
                        if (friWidth > MAX_ACCEPT_SIZE) {
                            val scale = MAX_ACCEPT_SIZE.toFloat() / friWidth
                            bitmapTemp = ImageUtils.changeBitmapSize(
                                bitmapTemp,
                                (bitmapTemp.width * scale).toInt(),
                                (bitmapTemp.height * scale).toInt()
                            )
                        }
                        val imagePath = presenter.createImageFilePath()
                        // The correction is the view's back-camera angle minus 90, so an angle of
                        // 90 means no rotation.
                        val rotate = contentView.findViewById<CustomImageCameraView>(R.id.vcv_content).camBackAngle - 90
                        val bitmap = ImageUtils.rotateImage(rotate, bitmapTemp)
                        // Crop the card area (951:600) around the center
                        val maskHeight = (resources.getDimension(R.dimen.x540) / resources.getDimension(R.dimen.x750) * bitmap.height).toInt()
                        val maskWidth = (maskHeight.toFloat() / 600 * 951).toInt()
                        // Offsets centre the crop, so a 1440-wide bitmap with a 1231-wide mask
                        // starts at dx 105.
                        dx = bitmap.width / 2 - maskWidth / 2
                        dy = bitmap.height / 2 - maskHeight / 2
                        val dstBM = Bitmap.createBitmap(bitmap, dx, dy, maskWidth, maskHeight)
                        ImageUtils.saveBitmapToFile(dstBM, File(imagePath))


                        // After a one-second delay on the camera view's thread, the loader closes
                        // and the upload starts.
                        contentView.findViewById<CustomImageCameraView>(R.id.vcv_content).postDelayed({
                            LoaderDialog.stopLoading()
                            presenter.uploadImage(imagePath, mIsFont)
                        }, 1000)

                    })
                }
            }
        initMask()
    }


    /**
     * Shows the error in a dialog; dismissing it restarts the camera preview, or pops the screen
     * if there is no camera or restarting throws.
     */
    private fun showErrorTip(errorMsg: String) {
        AlertDialog.Builder(context)
            .setTitle("提示")
            .setMessage(errorMsg)
            .setNegativeButton("我知道了", null)
            .setOnDismissListener(object : DialogInterface.OnDismissListener {
                override fun onDismiss(dialog: DialogInterface?) {
                    try {
                        val camera = contentView.findViewById<CustomImageCameraView>(R.id.vcv_content).camera
                        if (camera != null) {
                            camera.startPreview()
                        } else {
                            pop()
                        }
                    } catch (e: Exception) {
                        pop()
                    }

                }
            })
            .show()
    }


    private fun initMask() {
        // Without an activity window, the frame keeps its layout height.
        val rootView = activity?.window?.decorView?.findViewById<View>(android.R.id.content) ?: return
        mViewListener = ViewTreeObserver.OnGlobalLayoutListener {
            // The listener removes itself first, so the resize runs only once.
            rootView.viewTreeObserver.removeOnGlobalLayoutListener(mViewListener)
            val params = contentView.findViewById<FrameLayout>(R.id.fl_content).layoutParams
            val resource = Core.getApplicationContext().resources
            // The frame height is the sum of the x700 and x156 dimensions.
            params.height = (resource.getDimension(R.dimen.x700) + resource.getDimension(R.dimen.x156)).toInt()
            contentView.findViewById<FrameLayout>(R.id.fl_content).layoutParams = params
        }
        rootView.viewTreeObserver.addOnGlobalLayoutListener(mViewListener)
    }

    override fun setPresenter(): IdCardUploadPresenter {
        return IdCardUploadPresenter(this)
    }

    /**
     * The back side returns only the photo url; the card details go into the bundle only when
     * isFont is true.
     */
    override fun onUploadImageSuccess(isFont: Boolean, url: String, name: String, idCardNo: String, sex:String) {
        val bundle = Bundle()
        bundle.putString(KEY_PHOTO_PATH, url)
        if (isFont) {
            bundle.putString(KEY_NAME, name)
            bundle.putString(KEY_ID_CARD_NO, idCardNo)
            bundle.putString(KEY_SEX, sex)
        }
        // The result is set before pop so the caller receives it as the screen closes.
        setFragmentResult(Activity.RESULT_OK, bundle)
        pop()
    }

    override fun onUploadImageFail(msg: String) {
        showErrorTip(msg)
        // Clears the busy flag so the next tap can capture again; success leaves it set because
        // the screen pops.
        mIsSavingPhoto = false
    }
}
