/*
 * Opens the release build of a WeChat mini program at the given page path. It creates an IWXAPI
 * for the app id and sends a launch request. The return value of sendReq is ignored.
 */
package com.cylavia.login.wechat

import android.content.Context
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory

object WxUtil {

    fun goToMiNiAPP(mContext: Context, path: String) {

        val iwxapi: IWXAPI = WXAPIFactory.createWXAPI(mContext, "YOUR_WX_APP_ID")
        val req = WXLaunchMiniProgram.Req().apply {
            userName = "YOUR_MINI_PROGRAM_ID"
            this.path = path
            //调起正式版
            miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE
        }
        iwxapi.sendReq(req)
    }
}
