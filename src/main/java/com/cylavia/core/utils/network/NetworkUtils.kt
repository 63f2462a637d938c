/*
 * Reads the active network from ConnectivityManager afresh on each call and maps it to a small
 * number code, which isNetworkNotConnected tests against 0.
 */
package com.cylavia.core.utils.network

import android.content.Context
import android.net.ConnectivityManager
import com.cylavia.core.app.Core

/**
 * <b>功能描述：</b>网络状态<br>
 */
object NetworkUtils {

    /**
     * 0: not connected, 1: mobile data (not WiFi), 2: WiFi, 3: any other connected network.
     */
    @Suppress("DEPRECATION")
    val getNetworkType: Int
        get() {
            val info = connectivityManager().activeNetworkInfo
            // The connection test comes first, so a network that exists but is not connected gives
            // 0 whatever its type. For example, a connected Ethernet network gives 3.
            return when {
                info == null || !info.isConnected -> 0
                info.type == ConnectivityManager.TYPE_MOBILE -> 1
                info.type == ConnectivityManager.TYPE_WIFI -> 2
                else -> 3
            }
        }

    fun isNetworkNotConnected(): Boolean = getNetworkType == 0

    private fun connectivityManager(): ConnectivityManager =
        Core.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
}
