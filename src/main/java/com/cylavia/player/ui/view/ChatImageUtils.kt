package com.cylavia.player.ui.view

/**
 * Chat messages that are a picture: the whole message is "[img:<address>]".
 */
object ChatImageUtils {
    private val IMAGE = Regex("^\\[img:(.+)]$")

    @JvmStatic
    fun isImgChatMessage(message: String): Boolean = IMAGE.matches(message)

    @JvmStatic
    fun getImgUrlFromChatMessage(message: String): String = IMAGE.find(message)?.groupValues?.get(1) ?: ""

    @JvmStatic
    fun isGifImgUrl(url: String): Boolean = url.substringBefore('?').endsWith(".gif", true)
}
