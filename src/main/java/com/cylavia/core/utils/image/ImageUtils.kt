/*
 * Collects image helpers for decoding, rotating and scaling bitmaps, writing them to files,
 * capturing views, and loading remote pictures into ImageViews with Glide. Every Glide loader
 * first passes the address through formatImageUrl, so bare paths get the fixed host prefix and
 * blank ones become empty. The view-to-file path draws the view onto a new bitmap, writes a PNG to
 * external storage, and then broadcasts a media scan for it through NewAPiUtils.
 */
package com.cylavia.core.utils.image

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.cylavia.core.R
import com.cylavia.core.app.Core
import com.cylavia.core.utils.NewAPiUtils

import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {

    /** 加载图片时候的显示图 */
    private val mHeadPlaceHolderResId = R.mipmap.default_head
    private var mIconPlaceHolderResId = R.mipmap.place_holder

    /**
     * @param path 需要获取的图片路径
     * @return 已经经过处理的bitmap
     * *
     */
    fun loadBitmap(path: String?): Bitmap? {
        // BitmapFactory gives null when the file is missing or cannot be decoded, and so does this.
        return BitmapFactory.decodeFile(path)
    }

    /**
     * @param angle 图片旋转的角度
     * @param bitmap 需要旋转的图片bitmap
     * @return 已经经过处理的bitmap
     * *
     */
    fun rotateImageView(angle: Int, bitmap: Bitmap): Bitmap {
        // 旋转图片	动作
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        // With a rotation matrix and the full source rectangle, createBitmap sizes the result to
        // the rotated bounds, so a 100x50 bitmap turned 90 degrees comes back 50x100; true turns
        // on filtering.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /**
     * 以90的质量压缩保存图片
     */
    @Throws(IOException::class)
    fun saveBitmapToFile(bm: Bitmap?, file: File?) {
        // Quality 90 is under 100, so this overload always writes JPEG.
        saveBitmapToFile(bm, file, 90)
    }


    /**
     * 质量压缩方法
     *
     * @param quality 压缩质量，大于等于100时保存为PNG
     */
    @Throws(IOException::class)
    fun saveBitmapToFile(bm: Bitmap?, file: File?, quality: Int) {
        // A null bitmap or file makes this a no-op rather than an error.
        if (bm == null || file == null) {
            return
        }
        if (!file.parentFile.exists()) {
            file.parentFile.mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        // At 100 or more the bitmap is written as PNG; below that, it is written as JPEG at the
        // given quality. FileOutputStream truncates any old content, and use closes the stream
        // even if compress throws.
        if (quality >= 100)
        //说明不需要对图片进行压缩
        {
            FileOutputStream(file).use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } else
            FileOutputStream(file).use { bm.compress(Bitmap.CompressFormat.JPEG, quality, it) }
    }

    /**
     * 获取控件的Bitmap
     *
     * @param v 需要获取的View控件
     * @return view object of a Bitmap
     */
    fun getViewBitmap(v: View): Bitmap {
        // The view must already be laid out, because a zero width or height makes createBitmap
        // throw.
        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)
        return bitmap
    }

    /** 获取View以后直接保存成一个文件的形式  */
    fun saveViewBitmapToFile(v: View, name: String) {

        val photoName = "$name.png"

        val bitmap = Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        v.draw(canvas)

        // The PNG goes to the root of external storage under the given name, replacing any earlier
        // file of that name.
        val mFile = File(Environment.getExternalStorageDirectory().path, photoName)
        if (mFile.exists()) {
            mFile.delete()
        }

        try {
            val outputStream = FileOutputStream(mFile)
            // PNG is lossless, so the 90 here has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, outputStream)
            outputStream.flush()
            outputStream.close()
            // The media scan runs only when writing succeeded; any failure is printed and
            // swallowed.
            scanPhoto(v.context, mFile.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /** 通过scan更新相册  */
    private fun scanPhoto(context: Context?, imagePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(imagePath)
        val contentUri = Uri.fromFile(file)
        mediaScanIntent.data = contentUri
        // Sent through sendBroadcastHandler, so the scan request is limited to the fixed package
        // set there.
        NewAPiUtils.sendBroadcastHandler(context, mediaScanIntent)
    }


    /**
     * 加载头像图片
     * [context] 图片加载的环境
     * [url] 图片地址
     * [target] 加载图片的目标控件
     */
    fun loadHeadImage(context: Context?, url: String?, target: ImageView) {
        // Without a context nothing is loaded, and the target keeps whatever it showed before.
        if (context == null) return

        // The head placeholder shows while loading and on failure, and DiskCacheStrategy.ALL
        // caches both the source and the transformed image.
        Glide.with(context).load(formatImageUrl(url)).dontAnimate()
            .placeholder(mHeadPlaceHolderResId).error(mHeadPlaceHolderResId)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(target)
    }

    /**
     * 加载图标图片
     * [context] 图片加载的环境
     * [url] 图片地址
     * [target] 加载图片的目标控件
     */
    fun loadIconImage(context: Context?, url: String?, target: ImageView) {
        if (context == null) return

        Glide.with(context).load(formatImageUrl(url)).dontAnimate()
            .placeholder(mIconPlaceHolderResId).error(mIconPlaceHolderResId)
            .diskCacheStrategy(DiskCacheStrategy.ALL).into(target)
    }

    /**
     * 加载无占位图的图片
     * [context] 图片加载的环境
     * [url] 图片地址
     * [target] 加载图片的目标控件
     */
    fun loadNoPlaceHolderImage(context: Context?, url: String?, target: ImageView) {
        if (context == null) return

        Glide.with(context).load(formatImageUrl(url)).dontAnimate().diskCacheStrategy(DiskCacheStrategy.ALL).into(target)
    }

    /**
     * 修改bitmap的尺寸
     * @param srcBitmap 需要修改的bitmap
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     */
    fun changeBitmapSize(srcBitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap? {
        val width = srcBitmap.width
        val height = srcBitmap.height
        val matrix = Matrix()
        // Width and height scale separately, so the aspect ratio is not kept: 200x100 to 50x50
        // uses factors 0.25 and 0.5 and yields 50x50.
        matrix.postScale(targetWidth.toFloat() / width, targetHeight.toFloat() / height)
        return Bitmap.createBitmap(srcBitmap, 0, 0, width, height, matrix, true)
    }

    /**
     * 指定的路径保存bitmap
     *
     * @param bitmap   需要保存的bitmap
     * @param savePath 保存bitmap的路径
     * @param saveName 保存的图片名
     * @return 保存完成的bitmap的File
     */
    @Throws(IOException::class)
    fun bitmapToFile(
        bitmap: Bitmap, savePath: String,
        saveName: String,
    ): File {
        val f = File(savePath)
        if (!f.exists()) {
            f.mkdirs()
        }
        // Path and name are joined without a separator, so savePath must end with one, as in
        // "/a/b/" plus "c.jpg".
        val mFile = File(savePath + saveName)
        var bos: BufferedOutputStream? = null
        try {
            bos = BufferedOutputStream(FileOutputStream(mFile))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        } catch (e: Exception) {
            e.printStackTrace()
            // The error is rethrown after printing, and finally still flushes and closes the
            // stream; a stream that was never opened is skipped.
            throw e
        } finally {
            bos?.flush()
            bos?.close()
        }
        return mFile
    }

    private fun createDrawable(d: Drawable?, p: Paint?): Drawable {
        val bd = d as BitmapDrawable
        val b = bd.bitmap
        val result = Bitmap.createBitmap(bd.intrinsicWidth, bd.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val c = Canvas(result)
        c.drawBitmap(b, 0f, 0f, p)

        return BitmapDrawable(result)
    }

    /**
     * @param angle 图片旋转的角度
     * @param bitmap 需要旋转的图片bitmap
     * @return 已经经过处理的bitmap
     * *
     */
    fun rotateImage(angle: Int, bitmap: Bitmap): Bitmap {
        // 旋转图片	动作
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    fun getImageFromAssetsFile(fileName: String): Bitmap? {
        val am = Core.getApplicationContext().assets
        // Stays null when the asset cannot be opened or decoded.
        var image: Bitmap? = null
        try {
            val `is` = am.open(fileName)
            image = BitmapFactory.decodeStream(`is`)
            `is`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }

        return image

    }

    /**
     * 用来压缩指定图片的大小，保持图片比例
     *
     * @param reqWidth  最终压缩图片的宽
     * @param reqHeight 最终压缩图片的高度
     * @return 返回压缩后的图片
     */
    fun zipBitmapFile(path: String, reqWidth: Int, reqHeight: Int): Bitmap {
        val options = BitmapFactory.Options()
        // The first pass reads only the size into outWidth and outHeight without allocating
        // pixels. The second pass decodes the image for real at the computed sample size.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(path, options)
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        options.inJustDecodeBounds = false
        return BitmapFactory.decodeFile(path, options)
    }

    private fun calculateInSampleSize(options: BitmapFactory.Options, reqWidth: Int, reqHeight: Int): Int {
        // 原图的大小
        val width = options.outHeight
        val height = options.outWidth
        var inSampleSize = 1
        if (width > reqHeight || height > reqWidth) {
            val widthRadio = Math.round(width.toFloat() / reqHeight.toFloat())
            val heightRadio = Math.round(height.toFloat() / reqWidth.toFloat())
            inSampleSize = if (widthRadio > heightRadio) heightRadio else widthRadio
        }
        // 原图像素总数
        val totalPixels = (width * height).toFloat()
        // 期望大小,这是最大值
        val desirePixels = (reqWidth * reqHeight * 2).toFloat()
        // Raises the sample size until the sampled pixel count is at most twice the requested
        // area. In the example, 12,000,000/25 = 480,000 is already within 960,000, so 5 stays.
        while (totalPixels / (inSampleSize * inSampleSize) > desirePixels) {
            inSampleSize++

        }
        return inSampleSize
    }

    /**
     * 将url转换成系统能处理的格式
     * [imageUrls] 图片地址数组
     */
    fun formatImageUrls(imageUrls: List<String>): ArrayList<String> {
        val list = arrayListOf<String>()

        // Keeps the input order, with one formatted entry per input.
        imageUrls.forEach { list.add(formatImageUrl(it)) }

        return list
    }

    /**
     * 将url转换成系统能处理的格式
     * [url] 图片地址
     */
    fun formatImageUrl(url: String?): String {
        // Null or blank input gives an empty string. Any address containing "http" anywhere
        // (case-sensitive) is only trimmed. Other paths are trimmed and put after the fixed image
        // host, so " a/b.png " becomes that host plus "a/b.png".
        return if(url.isNullOrBlank()) {
            ""
        } else {
            if(url.contains("http")) {
                url.trim()
            } else {
                "https://img.example/${url.trim()}"
            }
        }
    }
}
