package com.common.utils.img

import android.content.Context
import android.content.Intent
import android.net.Uri
import java.io.File

object PhotoUtil {

    /**
     * 通知媒体库扫描图片
     * @param context 上下文的引用
     * @param dir 路径
     */
    fun refreshPhoto(context: Context, dir: String){
        // Asks the media scanner to index the file at dir.
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val file = File(dir)
        val uri = Uri.fromFile(file)
        intent.data = uri
        context.sendBroadcast(intent)
    }

}
