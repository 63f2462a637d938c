/*
 * Shows a live preview from the first back-facing camera through the legacy
 * android.hardware.Camera API, driven by the surface holder callbacks. Construction records the
 * screen size, registers the callback, and finds the back camera id and its orientation. After
 * that, surfaceCreated opens the camera, surfaceChanged stops the preview and reconfigures it, and
 * surfaceDestroyed releases it. mCamera and mIsPreviewing are the state these steps share. Preview
 * and picture sizes are picked by minimum resolution and by closeness to the screen's aspect
 * ratio.
 */
package com.cylavia.core.ui

import android.content.Context
import android.hardware.Camera
import android.util.AttributeSet
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * 自定义相机的View
 *
 */

class CustomImageCameraView : SurfaceView, SurfaceHolder.Callback {

    /** 后置摄像头角度  */
    private var mCamBackAngle: Int = 0

    /** 摄像头实例  */
    private var mCamera: Camera? = null

    /** 是否正在预览  */
    private var mIsPreviewing: Boolean = false

    /** 屏幕像素高度  */
    private var mScreenHeight: Int = 0
    /** 屏幕像素宽度  */
    private var mScreenWidth: Int = 0
    /** 最小预览界面的分辨率  */
    private val MIN_PREVIEW_SIZE = 720
    /** 最小图片的分辨率  */
    private val MIN_PICTURE_SIZE = 1080
    /** 获得摄像头实例  */
    val camera: Camera?
        get() = mCamera
    /** 获得显示Surface的SurfaceHolder对象  */
    val surfaceHolder: SurfaceHolder
        get() = holder
    /** 后置摄像头预览旋转角度  */
    private val camBackPreviewAngle: Int
        get() = mCamBackAngle
    /** 后置摄像头ID  */
    private var mCamBackId = -1

    constructor(context: Context) : super(context) {
        preDispose()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        preDispose()
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        preDispose()
    }

    /**
     * 预先处理一些问题
     */
    private fun preDispose() {
        // 获得屏幕高度
        val dm = context.resources.displayMetrics
        // Read once at construction and later used only as a short-side over long-side ratio in
        // findAcceptSize.
        mScreenHeight = dm.heightPixels
        mScreenWidth = dm.widthPixels
        // 初始化Holder
        holder.addCallback(this)
        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS)
        // 初始化摄像头ID
        mCamBackId = findBackCamera()
    }

    /**
     * 初始化摄像头
     */
    private fun initCamera() {
        // Any failure while attaching the surface or applying parameters releases the camera,
        // leaving mCamera null until the next surfaceCreated opens it again.
        try {
            // 设置预览
            mCamera?.setPreviewDisplay(holder)
            // 设置预览方向
            mCamera?.setDisplayOrientation(camBackPreviewAngle)
            setCameraParameters()
            startPreview()
        } catch (e: Exception) {
            e.printStackTrace()
            releaseCamera()
        }

    }

    /**
     * 设置摄像头参数
     */
    private fun setCameraParameters() {
        val parameters = mCamera?.parameters ?: return
        // Sorting by width ascending makes last() the widest size, which is the fallback when no
        // size passes the filters.
        val sortedPreviewSizes = parameters.supportedPreviewSizes
                .sortedBy { it.width }
        val allPreviewSizes = sortedPreviewSizes
                .filter { it.width >= MIN_PREVIEW_SIZE && it.height >= MIN_PREVIEW_SIZE }
        // When no separate video sizes are reported, the preview list stands in, so the
        // intersection equals the filtered preview sizes.
        val allVideoSizes = (parameters.supportedVideoSizes ?: parameters.supportedPreviewSizes)
                .sortedBy { it.width }
                .filter { it.width >= MIN_PREVIEW_SIZE && it.height >= MIN_PREVIEW_SIZE }
        // Keeps filtered preview sizes that are also offered for video, in width order;
        // Camera.Size compares by width and height.
        val allAcceptSizes = allPreviewSizes.intersect(allVideoSizes).toList()
        if (allAcceptSizes.isEmpty()) {
            parameters.setPreviewSize(sortedPreviewSizes.last().width, sortedPreviewSizes.last().height)
        } else {
            // Example on a 1080x2340 screen with a ratio of 0.462: 1280x720 and 1920x1080 both
            // give 0.5625 and are off by 0.101, while 2160x1080 gives 0.5 and is off by 0.038, so
            // 2160x1080 is chosen.
            val previewSize = findAcceptSize(allAcceptSizes)
            parameters.setPreviewSize(previewSize.width, previewSize.height)
        }

        val allPictureSizes = parameters.supportedPictureSizes
                .sortedBy { it.width }
        // 通过至少1080p限定
        val filterPictureSizes = allPictureSizes
                .filter { it.width >= MIN_PICTURE_SIZE && it.height >= MIN_PICTURE_SIZE }
        // Same rule as for preview, but both sides must be at least 1080 pixels; otherwise the
        // widest supported picture size is used.
        if (filterPictureSizes.isEmpty()) {
            // 找不到符合要求的，使用所有拍照分辨率中的最高分辨率
            parameters.setPictureSize(allPictureSizes.last().width, allPictureSizes.last().height)
        } else {
            val pictureSize = findAcceptSize(filterPictureSizes)
            parameters.setPictureSize(pictureSize.width, pictureSize.height)
        }
        // 设置连续自动对焦功能
        val focusModes = parameters.supportedFocusModes
        // Prefers continuous picture focus, then continuous video, then fixed; if none is
        // supported, the current focus mode is kept.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO
        } else if (focusModes.contains(Camera.Parameters.FOCUS_MODE_FIXED)) {
            parameters.focusMode = Camera.Parameters.FOCUS_MODE_FIXED
        }
        // 应用设置
        mCamera?.parameters = parameters
    }

    /**
     * 找出宽高比最接近屏幕宽高比的尺寸
     */
    private fun findAcceptSize(allSizes: List<Camera.Size>): Camera.Size {
        // Needs a non-empty list; both callers pass one only after checking isEmpty.
        var result = allSizes[0]
        // Both ratios lie in (0,1], so any difference is below 10 and the first size always sets
        // delta.
        var delta = 10f
        val size = allSizes.size
        for (i in 0 until size) {
            // Min over max makes the comparison independent of orientation, so 1280x720 matches a
            // portrait 720x1280 screen exactly.
            val delta2 = Math.abs(
                Math.min(
                    allSizes[i].width,
                    allSizes[i].height
                ).toFloat() / Math.max(allSizes[i].width, allSizes[i].height)
                        - Math.min(mScreenWidth, mScreenHeight).toFloat() / Math.max(mScreenWidth, mScreenHeight)
            )
            // Strict comparison keeps the earlier, narrower size when two sizes tie.
            if (delta2 < delta) {
                delta = delta2
                result = allSizes[i]
            }
        }
        return result
    }

    /**
     * 释放摄像头
     */
    private fun releaseCamera() {
        // The preview is stopped before release, and clearing mCamera turns later ?. calls into
        // no-ops.
        stopPreview()
        mCamera?.release()
        mCamera = null
    }

    /**
     * 停止预览
     */
    private fun stopPreview() {
        // The flag stays true if stopPreview throws, so a later call tries again.
        if (mIsPreviewing) {
            try {
                mCamera?.stopPreview()
                mIsPreviewing = false
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    /**
     * 开始预览
     */
    private fun startPreview() {
        try {
            mCamera?.startPreview()
            // Set only after startPreview returns, so a start that throws leaves the flag false.
            mIsPreviewing = true
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * 连接打开摄像头
     */
    private fun openCamera() {
        // Any camera still held is released first, because the same camera is opened again by id.
        if (mCamera != null) {
            mCamera!!.release()
        }
        mCamera = null
        try {
            // If open throws, mCamera stays null and later ?. calls skip the camera.
            mCamera = Camera.open(mCamBackId)
        } catch (e: Exception) {
            e.printStackTrace()
            mCamera?.release()
        }

    }

    /**
     * 获得预览尺寸
     */
    fun getPreviewSize(): IntArray {
        // Returns [width, height] of the applied preview size, or [0, 0] while no camera is open.
        val size = intArrayOf(0, 0)
        val previewSize = mCamera?.parameters?.previewSize
        if (previewSize != null) {
            size[0] = previewSize.width
            size[1] = previewSize.height
        }
        return size
    }

    /**
     * 获得拍照尺寸
     */
    val pictureSize: IntArray get() {
        // Same shape as getPreviewSize, for the picture size chosen in setCameraParameters.
        val size = intArrayOf(0, 0)
        val pictureSize = mCamera?.parameters?.pictureSize
        if (pictureSize != null) {
            size[0] = pictureSize.width
            size[1] = pictureSize.height
        }
        return size
    }

    /**
     * The preview is stopped so initCamera can reapply the surface, the orientation and the
     * parameters, and then start it again.
     */
    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        // SurfaceView发生改变的时候
        // 停止预览
        stopPreview()
        // 重新开启摄像头,实现预览
        initCamera()
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        // 当SurfaceView销毁的时候
        releaseCamera()
    }

    /**
     * Releasing first keeps a camera from a previous surface from being held twice; configuration
     * waits for surfaceChanged.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        // 当SurfaceView实例创建走打开摄像头的方法
        releaseCamera()
        openCamera()
    }

    /**
     * 寻找后置摄像头
     */
    private fun findBackCamera(): Int {
        val cameraCount: Int
        val cameraInfo = Camera.CameraInfo()
        cameraCount = Camera.getNumberOfCameras()
        // Returns the first back-facing index and stores its sensor orientation; with no back
        // camera the angle stays 0 and -1 is returned.
        for (i in 0 until cameraCount) {
            Camera.getCameraInfo(i, cameraInfo)
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                mCamBackAngle = cameraInfo.orientation
                return i
            }
        }
        return -1
    }

    /**
     * 获得后置摄像头角度
     */
    val camBackAngle: Int get() {
        return mCamBackAngle
    }
}
