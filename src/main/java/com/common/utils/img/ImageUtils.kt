/*
 * Stateless bitmap helpers for decoding files with a sample size, rotating and resizing bitmaps,
 * drawing a View into a bitmap and writing bitmaps to files. zipBitmap chains them: zipBitmapFile
 * decodes with a sample size from calculateInSampleSize, and bitmapToFile writes the result as a
 * JPEG next to the source file. saveViewBitmapToFile writes a PNG to external storage and then
 * broadcasts a media-scanner request through scanPhoto.
 */
package com.common.utils.img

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
import cpm.nzh.common.utils.MD5Encoder
import cpm.nzh.common.utils.TimeUtil
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * 图片工具, 裁剪
 */
object ImageUtils {

    /**
     * 加载图片文件为bitmap
     *
     * @param path
     * @return bitmap
     */
    fun loadBitmap(path: String): Bitmap {
        // Decodes at full size with no sampling, unlike zipBitmapFile.
        return BitmapFactory.decodeFile(path)
    }

    /**
     * 加载bitmap后进行处理再写为文件
     *
     * @param path
     * @return new FilePath
     */
    @Throws(IOException::class)
    fun zipBitmap(path: String): File {
        // The 1000 x 1000 target makes calculateInSampleSize shrink large images before they are
        // decoded into memory.
        val bitmap = zipBitmapFile(path, 1000, 1000)
        //获取图片的文件夹路径
        val tempPath = path.substring(0, path.lastIndexOf(File.separator) + 1)
        //原先图片名称（不包含后缀）
        val fileName = path.substring((path.lastIndexOf(File.separator) + 1), path.lastIndexOf("."))
        val date = TimeUtil.getNowTimes("HHmm")
        // The new name is MD5Encoder's hash of the current HHmm time plus the full path, keeping
        // the original extension. For "/a/b/c.jpg", tempPath is "/a/b/" and the suffix is ".jpg".
        // The same path zipped twice within one minute gets the same name, so the second file
        // replaces the first.
        val saveName = MD5Encoder.EncoderByMd5(date + path) + path.substring(path.lastIndexOf("."))
        return bitmapToFile(bitmap, tempPath, saveName)
    }

    /**
     * 图片旋转
     *
     * @param angle
     * @param bitmap
     * @return bitmap
     */
    fun rotateImageView(angle: Int, bitmap:Bitmap): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        // Rotates through a matrix with filtering on. For 90 or 270 degrees the result's width and
        // height are swapped.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }


    @JvmOverloads
    @Throws(IOException::class)
    fun saveBitmapToFile(bm: Bitmap?, file: File?, quality: Int = 90) {
        // Null input returns without writing anything.
        if (bm == null || file == null) {
            return
        }
        if (!file.getParentFile().exists()) {
            file.getParentFile().mkdirs()
        }
        if (!file.exists()) {
            file.createNewFile()
        }
        // A quality of 100 or more writes a lossless PNG; a lower value writes a JPEG at that
        // quality, so the default 90 gives a JPEG.
        if (quality >= 100) {
            FileOutputStream(file).use { bm.compress(Bitmap.CompressFormat.PNG, 100, it) }
        } else {
            FileOutputStream(file).use { bm.compress(Bitmap.CompressFormat.JPEG, quality, it) }
        }
    }

    fun getViewBitmap(v: View): Bitmap {
        val w = v.getWidth()
        val h = v.getHeight()
        // Width and height must be non-zero, so the view has to be laid out already; createBitmap
        // throws for a 0 x 0 size.
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)

        v.draw(c)
        return bmp
    }

    /**
     * @param v  Your Views ! such as scrollView ,listView,webView etc ..!
     * @param name   Name of your Bitmap pictures
     */
    fun saveViewBitmapToFile(v: View, name: String) {
        // The file is "<name>.png" in the root of external storage. An existing file with that
        // name is deleted first.
        val filepath = name + ".png"
        val w = v.getWidth()
        val h = v.getHeight()
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)

        v.draw(c)
        val file = File(Environment.getExternalStorageDirectory().getPath(),
            filepath)
        if (file.exists()) {
            file.delete()
        }
        // Any exception is printed and swallowed, so the caller gets no sign that the save failed.
        try {
            val fos = FileOutputStream(file)
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            fos.close()
            val absolutePath = file.getAbsolutePath()
            // The scan runs only after a successful write, so gallery apps can pick up the new
            // image.
            scanPhoto(v.getContext(), absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * A null context makes this a no-op.
     */
    private fun scanPhoto(context: Context?, imagePath: String) {
        val intent = Intent(
            Intent.ACTION_MEDIA_SCANNER_SCAN_FILE
        )
        val file = File(imagePath)
        val uri = Uri.fromFile(file)
        intent.data = uri
        context?.sendBroadcast(intent)
    }

    /**
     * 修改一个Bitmap的尺寸
     *
     * @param srcBitmap
     * @param targetWidth
     * @param targetHeight
     * @return
     */
    fun changeBitmapSize(srcBitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val sw = srcBitmap.getWidth()
        val sh = srcBitmap.getHeight()
        val matrix = Matrix()
        // Each axis is scaled on its own, so the aspect ratio is not kept. Resizing 200 x 100 to
        // 100 x 100 scales by 0.5 and 1.0.
        val scaleWidht = targetWidth.toFloat() / sw
        val scaleHeight = targetHeight.toFloat() / sh
        matrix.postScale(scaleWidht, scaleHeight)
        return Bitmap.createBitmap(srcBitmap, 0, 0, sw, sh, matrix, true)
    }

    /**
     * 通过bitmap生成文件
     *
     * @param bitmap
     * @param savePath
     * @param saveName
     * @return
     */
    @Throws(IOException::class)
    fun bitmapToFile(bitmap: Bitmap, savePath: String, saveName: String): File {
        val pathFile = File(savePath)
        if (!pathFile.exists()) {
            pathFile.mkdirs()
        }
        // The name is appended directly to savePath, so savePath must end with a separator;
        // zipBitmap passes a path ending in one.
        val saveFile = File(savePath + saveName)
        var bos: BufferedOutputStream? = null
        try {
            bos = BufferedOutputStream(FileOutputStream(saveFile))
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, bos)
        } catch (e: Exception) {
            e.printStackTrace()
            // The exception is rethrown after logging, and the stream is still flushed and closed
            // in finally.
            throw e
        } finally {
            if (bos != null) {
                bos.flush()
                bos.close()
            }
        }
        return saveFile
    }

    /**
     * 颜色设置
     * @param d
     * @param p
     * @return
     */
    private fun createDrawable(d: Drawable?, p: Paint?): Drawable {
        // Only a BitmapDrawable is accepted. Its bitmap is redrawn through the Paint (for example
        // one with a colour filter) onto a new ARGB_8888 copy of the drawable's intrinsic size.
        val bd = d as BitmapDrawable
        val origBitmap = bd.bitmap
        val copy = Bitmap.createBitmap(bd.intrinsicWidth, bd.intrinsicHeight, Bitmap.Config.ARGB_8888)
        val cv = Canvas(copy)
        cv.drawBitmap(origBitmap, 0f, 0f, p)
        return BitmapDrawable(copy)
    }

    /**
     * 图片旋转
     *
     * @param angle
     * @return
     */
    fun rotateImage(angle: Int, bitmap:Bitmap): Bitmap {
        // Does the same rotation as rotateImageView.
        val matrix = Matrix()
        matrix.postRotate(angle.toFloat())
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    /***
     * 使用采样率,将文件加载为bitmap
     * @param path 文件的路径
     * @param reqWidth 图片宽度
     * @param reqHeight 图片高度
     * @return bitmap
     */
    fun zipBitmapFile(path: String,
                              reqWidth: Int, reqHeight: Int ):Bitmap {
        val options = BitmapFactory.Options()
        // inJustDecodeBounds如果设置true，则在加载图片时不会为其分配内存，只会返回图片的基础信息(高度、宽度）
        // inJustDecodeBounds在许多方面都很有用,可以在为Bitmap 分配内存时进行缩放。
        options.inJustDecodeBounds = true
        // In this first pass only outWidth and outHeight are filled in; no pixels are allocated.
        BitmapFactory.decodeFile(path, options)
        // 调用我们计算采样率的方法，并且计算结果赋值给inSampleSize采样率
        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight)
        // 在此，我们再次把inJustDecodeBounds 的值重新设置为false. 并重新调用decodeFile方法进行加载。
        options.inJustDecodeBounds = false
        // The second pass decodes the pixels at the reduced size.
        return BitmapFactory.decodeFile(path, options)
    }

    /***
     * 计算采样率
     * @param options 图片基础信息，包括高度，宽度等
     * @param reqWidth 图片宽度
     * @param reqHeight 图片高度
     * @return 采样率
     */
    private fun calculateInSampleSize(options: BitmapFactory.Options,
                                      reqWidth: Int, reqHeight: Int): Int {
        val height = options.outHeight
        val width = options.outWidth
        var inSampleSize = 1

        // Starts at 1 and changes only when the image is larger than requested on at least one
        // side.
        if (height > reqHeight || width > reqWidth) {

            val widthRatio = Math.round(height.toFloat() / reqHeight.toFloat())
            val heightRatio = Math.round(width.toFloat() / reqWidth.toFloat())
            // Takes the smaller of the two rounded side ratios. For 4000 x 3000 with a 1000 x 1000
            // request, the ratios are 3 (from the height) and 4 (from the width), so this gives 3.
            inSampleSize = if (widthRatio >= heightRatio)
                heightRatio
            else
                widthRatio
        }

        val targetRatio = width * height
        val actualLimit = reqWidth * reqHeight * 2

        // 超过一定大小后判断采样率
        while (targetRatio / (inSampleSize * inSampleSize).toFloat() > actualLimit.toFloat()) {
            inSampleSize++
        }

        return inSampleSize
    }



}
