package com.cylavia.core.utils.md5

import java.security.MessageDigest

/**
 * <b>功能描述：</b>MD5<br>
 */
object MD5Utils {

    /**
     * Lower-case hex of the MD5 of the UTF-8 bytes, 32 characters.
     */
    fun md5(text: String): String =
        MessageDigest.getInstance("MD5").digest(text.toByteArray(Charsets.UTF_8))
            .joinToString("") { "%02x".format(it) }
}
