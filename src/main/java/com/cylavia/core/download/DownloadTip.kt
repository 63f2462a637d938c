/*
 * Maps a numeric download error code to a user-facing Chinese message.
 */
package com.cylavia.core.download

object DownloadTip {

    /**文件下载错误信息*/
    fun getDownloadErrorMessage(error: Int?): String {
        // Fallback returned for a null code or any code outside 0 to 8.
        var errorMessage = "未知下载错误"
        if (null == error) {
            return errorMessage
        } else {
            // Codes 0 to 8 each get their own message; for example, 5 gives the write-error text
            // that hints at low storage.
            when (error) {
                0 -> errorMessage = "下载URL为空"
                1 -> errorMessage = "下载存放路径为空"
                2 -> errorMessage = "下载URL错误"
                3 -> errorMessage = "下载服务器错误"
                4 -> errorMessage = "下载协议错误"
                5 -> errorMessage = "下载写入错误（存储空间不足？）"
                6 -> errorMessage = "下载文件体积为空"
                7 -> errorMessage = "下载暂停错误"
                8 -> errorMessage = "下载服务器支持错误"
            }
        }
        return errorMessage
    }
}
