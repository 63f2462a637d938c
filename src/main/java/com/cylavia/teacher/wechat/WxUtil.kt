/*
 * Opens a WeChat mini program at the given page path through the OpenSDK, creating a new IWXAPI on
 * each call and sending a launch request.
 */
package com.cylavia.teacher.wechat

import android.content.Context

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxUtil {
    fun goToMiNiAPP(mContext: Context, path: String) {
        val api: IWXAPI = WXAPIFactory.createWXAPI(
            mContext,
            "WX_APP_ID_PLACEHOLDER"
        ) //第二个参数为你的微信开放平台appid

        val req: WXLaunchMiniProgram.Req = WXLaunchMiniProgram.Req()
        req.userName = "MINI_PROGRAM_ID_PLACEHOLDER"
        req.path = path
        //可选打开 开发版，体验版和正式版
        req.miniprogramType = 0
        api.sendReq(req)
    }
}
