package com.cylavia.core.utils.common

import android.content.Context
import android.content.pm.PackageManager
import com.cylavia.core.constant.ConstValue
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.WXAPIFactory

/**
 * <b>功能描述：</b>校验与跳转<br>
 */
object CommonUtils {

    private const val ALIPAY_PACKAGE = "com.eg.android.AlipayGphone"

    /** 中国大陆手机号：11 digits starting with 13 to 19. */
    private val PHONE_REGEX = Regex("^1[3-9]\\d{9}$")

    private val NUMBER_OR_LETTER_REGEX = Regex("^[A-Za-z0-9]+$")

    /** Emoji and other pictographs ("So") and lone surrogates. */
    private val MARKER_REGEX = Regex("[\\p{So}\\p{Cs}]")

    /**
     * Whether the Alipay app is installed. From Android 11 this needs the package listed under
     * <queries> in the manifest.
     */
    fun checkAliPayInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(ALIPAY_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    /** True when the text holds no emoji or similar symbols. */
    fun checkInputWithoutMarker(input: String?): Boolean = !MARKER_REGEX.containsMatchIn(input ?: "")

    /** True when the text is only ASCII digits and letters, e.g. "abc123". */
    fun checkNumberOrLetter(input: String?): Boolean = NUMBER_OR_LETTER_REGEX.matches(input ?: "")

    fun checkPhone(phone: String?): Boolean = PHONE_REGEX.matches(phone ?: "")

    /**
     * Opens the activity page in the WeChat mini program (release version).
     *
     * @param activeId   the bargain or group-buy activity's id
     * @param shopType   the activity's shopType
     * @param activeType 1 for a bargain, 2 for a group buy
     */
    @JvmStatic
    fun jumpToMiniProgramActivity(context: Context?, activeId: Int, shopType: String?, activeType: Int) {
        val api = WXAPIFactory.createWXAPI(context ?: return, null)
        val req = WXLaunchMiniProgram.Req()
        req.userName = ConstValue.WE_CHAT_PROGRAM_ID
        req.path = "pages/index/index?activeId=$activeId&shopType=${shopType ?: ""}&activeType=$activeType"
        // 0 is the release version.
        req.miniprogramType = 0
        api.sendReq(req)
    }
}
