/*
 * Extracts every entry of zipFile under targetDir on a new background thread, one thread per
 * unZipFile call, creating folders as it goes and copying each file through a stream. A run ends
 * in onUnZipFinish after the last entry, or in onError at the first IOException; files already
 * written stay in place.
 */
package com.cylavia.player.utils

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipFile

/**
 * Unzips a downloaded chapter package into its folder on a thread of its own, then tells the
 * listener on that thread.
 */
class UnZiper(private val listener: UnZipListener, private val zipFile: File, private val targetDir: String) {

    interface UnZipListener {
        fun onUnZipFinish()
        fun onError(e: IOException)
    }

    fun unZipFile() {
        Thread {
            try {
                ZipFile(zipFile).use { zip ->
                    for (entry in zip.entries()) {
                        val out = File(targetDir, entry.name)
                        val base = File(targetDir).canonicalPath
                        val outPath = out.canonicalPath
                        // Both paths are canonical, so "../" parts are resolved before comparing.
                        // An entry such as "../a.txt" fails the prefix test and stops the whole
                        // unzip. The added separator keeps a sibling folder such as "target2" from
                        // passing as "target".
                        if (outPath != base && !outPath.startsWith(base + File.separator)) {
                            throw IOException("Entry is outside the target folder: ${entry.name}")
                        }
                        if (entry.isDirectory) {
                            out.mkdirs()
                            continue
                        }
                        out.parentFile?.mkdirs()
                        zip.getInputStream(entry).use { input -> FileOutputStream(out).use { input.copyTo(it) } }
                    }
                }
                listener.onUnZipFinish()
            } catch (e: IOException) {
                listener.onError(e)
            }
        }.start()
    }
}
