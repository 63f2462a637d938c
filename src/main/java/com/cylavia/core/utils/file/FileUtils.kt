package com.cylavia.core.utils.file

import android.content.Intent
import android.net.Uri
import android.webkit.MimeTypeMap
import com.cylavia.core.app.Core
import com.google.gson.Gson
import java.io.File

/**
 * <b>功能描述：</b>文件工具<br>
 */
object FileUtils {

    /**
     * The app's own "Log" folder on external storage (internal files when there is none),
     * created when this object is first used. Photos taken for upload and local JSON copies go
     * here.
     */
    val LOG_PATH: String = File(
        Core.getApplicationContext().getExternalFilesDir(null) ?: Core.getApplicationContext().filesDir,
        "Log"
    ).apply { mkdirs() }.absolutePath

    /**
     * Deletes the folder with everything in it, or a single file. A missing path does nothing.
     */
    fun deleteDir(path: String?) {
        if (path != null) File(path).deleteRecursively()
    }

    /**
     * Total bytes of the files under the folder; a plain file gives its own length.
     */
    fun getFolderSize(file: File): Long = file.walkTopDown().filter { it.isFile }.sumOf { it.length() }

    /**
     * Looked up by extension, e.g. "apk" gives "application/vnd.android.package-archive". An
     * unknown extension gives the wildcard type, so a viewer can still be picked.
     */
    fun getMimeType(file: File): String =
        MimeTypeMap.getSingleton().getMimeTypeFromExtension(file.extension.lowercase()) ?: "*/*"

    /**
     * Asks the media scanner to pick up the file, so it shows in the gallery.
     */
    fun refreshPhoto(path: String) {
        @Suppress("DEPRECATION")
        val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(File(path)))
        Core.getApplicationContext().sendBroadcast(intent)
    }

    /**
     * Writes a local copy to LOG_PATH/<fileName>_<userId>.json, replacing the one before. A
     * String is written as it is; anything else is turned into JSON first.
     */
    fun saveJsonToFile(data: Any?, fileName: String, userId: Int) {
        val json = data as? String ?: Gson().toJson(data)
        File(LOG_PATH, "${fileName}_$userId.json").apply { parentFile?.mkdirs() }.writeText(json)
    }
}
