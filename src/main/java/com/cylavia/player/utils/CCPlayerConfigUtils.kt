/*
 * Builds signed query URLs for a video-on-demand lookup and a live-record lookup. Each call takes
 * the current time in milliseconds and the trimmed id, and signs the parameter string with MD5
 * over it plus a salt key. Only the resulting hash goes into the URL, never the salt.
 */
package com.cylavia.player.utils

import com.cylavia.core.utils.md5.MD5Utils

import java.util.Date

object CCPlayerConfigUtils {
    const val USER_ID = "YOUR_USER_ID"
    const val LIVE_KEY = "YOUR_LIVE_KEY"
    const val VOD_KEY = "YOUR_VOD_KEY"

    /**
     * get video download url
     */
    fun getVodDownloadUrl(videoId: String): String {
        val time = Date().time
        val param = "authtimeout=8640000&format=json&hlsflag=0&userid=$USER_ID&videoid=${videoId.trim()}&time=$time"
        val userHash = MD5Utils.md5("$param&salt=$VOD_KEY")
        return "http://union.bokecc.com/api/mobile?$param&hash=$userHash"
    }

    /**
     * get live stream download url
     */
    fun getLiveDownloadUrl(recordId: String): String {
        val time = Date().time
        val param = "recordid=${recordId.trim()}&userid=$USER_ID&time=$time"
        val userHash = MD5Utils.md5("$param&salt=$LIVE_KEY")
        return "http://api.csslcloud.net/api/v2/record/search?$param&hash=$userHash"
    }
}
