package com.cylavia.player.utils

import android.content.Context
import com.cylavia.core.app.Core
import com.cylavia.core.utils.storage.SpUtils

/**
 * Remembers, per user, the lessons already rated, so that leaving one does not ask again.
 */
object VideoCommentUtils {
    private fun records() = Core.getApplicationContext().getSharedPreferences("video_comment_records", Context.MODE_PRIVATE)

    @JvmStatic
    fun addCommentRecord(id: Int) {
        records().edit().putBoolean("${SpUtils.readUserId()}_$id", true).apply()
    }

    @JvmStatic
    fun haveComment(id: Int): Boolean = records().getBoolean("${SpUtils.readUserId()}_$id", false)
}
