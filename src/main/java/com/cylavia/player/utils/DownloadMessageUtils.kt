/*
 * Maps download error codes 0 to 8 to user-facing messages. Null or any other code gets the
 * generic unknown-error message.
 */
package com.cylavia.player.utils

object DownloadMessageUtils {

    fun getDownloadErrorMessage(code: Int?): String {
        return when (code) {
            0 -> "下载URL为空"
            1 -> "下载存放路径为空"
            2 -> "下载URL错误"
            3 -> "下载服务器错误"
            4 -> "下载协议错误"
            5 -> "下载写入错误（存储空间不足或网络断开？）"
            6 -> "下载文件体积为空"
            7 -> "下载暂停错误"
            8 -> "下载服务器支持错误"
            else -> "未知下载错误"
        }
    }
}
