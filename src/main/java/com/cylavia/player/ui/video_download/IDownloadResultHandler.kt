/*
 * Declares a callback that receives downloaded cache entries, both as a flat list and grouped by
 * integer key, with a has-data flag.
 */
package com.cylavia.player.ui.video_download

import android.util.ArrayMap

import com.cylavia.player.model.CacheListBean

interface IDownloadResultHandler {
    fun onDownloadedSizeGet(hasData: Boolean, cacheList: java.util.ArrayList<CacheListBean>, cacheMap: ArrayMap<Int, java.util.ArrayList<CacheListBean>>)
}
