/*
 * Runs the teacher-side offline course payment flow: it posts form parameters to server endpoints
 * with OkGo and reports each outcome to the delegate. A pay check request checks a trade before
 * any order exists. Creating an order then schedules, 300 ms later, a second stage that fetches
 * payment parameters for the pay type the server recorded on the order. That stage first asks a
 * pay-type status endpoint whether a route is open, then either reposts the order parameters to a
 * joint pay endpoint or requests direct Alipay or WeChat parameters keyed by the order id. Each
 * request ends in one success or one fail callback on the delegate, with a fixed network error
 * message when the request itself fails.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import android.text.TextUtils
import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address.TeacherAddress
import com.cylavia.core.model.Model
import com.cylavia.core.model.WeChatPayParamsBean
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.course.model.AliPayBean
import com.cylavia.course.model.JudgePayBean
import com.cylavia.course.model.OfflineCourseCreateOrderBean
import com.cylavia.course.model.OfflineCoursePayCheckBean
import com.cylavia.course.model.ThirdPartyPayBean
import com.cylavia.course.model.WeChatPayBean
import com.cylavia.course.model.WeChatPayBean.PayMap

/**
 * Keeps no state besides the delegate, which receives every result and also serves as the OkGo tag
 * and loader owner for most requests.
 */
class OfflineCourseConfirmOrderPayPresenter(val delegate: OfflineCourseConfirmOrderPayDelegate) : IBasePresenter{

    /**
     *
     * 线下课程支付检查
     *
     * @param userId
     * @param studentId
     * @param tradeType 交易类型 DEPOSIT 定金、REST 余款、BIGVALUE 支付金额（大值）、SMALLVALUE 支付金额（小值）CUSTOM 自定义价格
     * @param recommendId 推荐人，大于 0 时才提交
     */
    fun offlineCoursePayCheck(userId: Int, studentId: Int, tradeType: String, recommendId: Int = 0) {
        // A new map is built on each call. BIGVALUE and SMALLVALUE both send tradeType PAY plus
        // payValue set to the name itself, so "BIGVALUE" sends tradeType=PAY, payValue=BIGVALUE.
        // REST, DEPOSIT and CUSTOM pass through unchanged, and any other string sends no tradeType
        // key at all.
        val params = HashMap<String, String>()
        params["userId"] = userId.toString()
        params["studentId"] = studentId.toString()
        if(TextUtils.equals(tradeType, "REST")) {
            params["tradeType"] = "REST"
        }else if(TextUtils.equals(tradeType, "BIGVALUE")){
            params["tradeType"] = "PAY"
            params["payValue"] = tradeType
        }else if(TextUtils.equals(tradeType, "SMALLVALUE")){
            params["tradeType"] = "PAY"
            params["payValue"] = tradeType
        }else if(TextUtils.equals(tradeType, "DEPOSIT")){
            params["tradeType"] = tradeType
        }else if(TextUtils.equals(tradeType, "CUSTOM")){
            params["tradeType"] = tradeType
        }


        // With the default of 0, or any negative id, no recommendSysUserId key is sent.
        if(recommendId > 0){
            params["recommendSysUserId"] = recommendId.toString()
        }

        OkGo.post<Model<OfflineCoursePayCheckBean>>(TeacherAddress.URL_OFFLINE_COURSE_PAY_CHECK)
                .params(params)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OfflineCoursePayCheckBean>>(delegate, true) {
                    override fun onResult(result: Model<OfflineCoursePayCheckBean>) {
                        val entity = result.entity
                        // Success needs both the success flag and a non-null entity; a successful
                        // response with no entity is reported as a failure carrying the server
                        // message.
                        if (result.success && entity != null) {
                            delegate.onOfflineCoursePayCheckSuccess(entity)
                        } else {
                            delegate.onOfflineCoursePayCheckFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<OfflineCoursePayCheckBean>>) {
                        // Transport errors get a fixed message instead of a server message, since
                        // no parsed Model is available here.
                        delegate.onOfflineCoursePayCheckFail("网络错误")
                    }
                })
    }


    /**
     *
     * 创建订单
     *
     * @param userId
     * @param studentId
     * @param tradeType 交易类型 CUSTOM、BIGVALUE、SMALLVALUE、DEPOSIT、REST
     * @param payType 付款方式 ALIPAY、WEIXIN、
     */

    fun createOfflineCourseOrder(userId:Int, studentId:Int, payType: String, tradeType: String, payValue: String, customPrice:String = ""){

        // Applies the same tradeType mapping as offlineCoursePayCheck, with one addition for
        // CUSTOM. For CUSTOM the payValue argument is sent as customPrice, so ("WEIXIN", "CUSTOM",
        // "99") sends tradeType=CUSTOM, customPrice=99. An unmatched tradeType adds no tradeType
        // key.
        val params:HashMap<String, String> = HashMap<String, String>()
        params["userId"] = userId.toString()
        params["studentId"] = studentId.toString()
        when(tradeType){
            "CUSTOM" -> {
                params["tradeType"] = tradeType
                params["customPrice"] = payValue
            }
            "BIGVALUE" -> {
                params["tradeType"] = "PAY"
                params["payValue"] = tradeType
            }
            "SMALLVALUE" -> {
                params["tradeType"] = "PAY"
                params["payValue"] = tradeType
            }
            "DEPOSIT" -> {
                params["tradeType"] = tradeType
            }
            "REST" -> {
                params["tradeType"] = tradeType
            }
        }

        // payType and payFrom are added after the when for every trade type. The finished map is
        // passed to getOfflineCoursePayParams, and its joint pay route posts this map as is.
        params["payType"] = payType

        params["payFrom"] = "Android_TEA"

        OkGo.post<Model<OfflineCourseCreateOrderBean>>(TeacherAddress.URL_OFFLINE_COURSE_CREATE_ORDER)
                .params(params)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OfflineCourseCreateOrderBean>>(delegate, true) {
                    override fun onResult(result: Model<OfflineCourseCreateOrderBean>) {
                        val order = result.entity
                        if (result.success && order != null) {
                            // The next stage branches on order.payType from the response, not on
                            // the payType argument. The same params map is captured and handed on
                            // after a 300 ms delay on the UI thread.
                            ThreadUtils.runOnUIThreadDelay(Runnable { getOfflineCoursePayParams(params, order) }, 300)
                        } else {
                            delegate.onCreateOfflineCourseOrderFail(result.message)
                        }
                    }

                    override fun onError(response: Response<Model<OfflineCourseCreateOrderBean>>) {
                        delegate.onCreateOfflineCourseOrderFail("网络错误")
                    }
                })

    }

    /**
     *
     * 支付参数
     *
     * @param params
     * @param order
     */
    private fun getOfflineCoursePayParams(params: HashMap<String, String>, order: OfflineCourseCreateOrderBean) {
        // A payType other than ALIPAY or WEIXIN sends no request and triggers no delegate
        // callback, so the caller gets no reply for that order.
        if(order.payType == "ALIPAY"){
            // The status query uses plain NetCallBacks with no tag. Its result only chooses which
            // Alipay request follows.
            OkGo.get<Model<JudgePayBean>>(TeacherAddress.GET_PAAY_TYPE).execute(object : NetCallBacks<Model<JudgePayBean>>() {
                override fun onResult(resultP: Model<JudgePayBean>) {

                    // If the status response is not successful or has no entity, the else branch
                    // falls back to the direct Alipay request rather than failing.
                    if(resultP.entity != null && resultP.success){
                        val mBean = resultP.entity.joinpay
                        // The literal comes first in the comparison, so a null joinpay or a null
                        // alipay_status evaluates to false and selects the direct route.
                        if("1" == mBean?.alipay_status){
                            //已开通
                            OkGo.post<Model<String>>(TeacherAddress.URL_OFFLINE_COURSE_PAY_PARAMS)
                                    .params(params)
                                    .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                                        override fun onResult(result: Model<String>) {
                                            // Whatever entity arrives is serialized with fastjson
                                            // into a JSON string used as payUrl. A null entity
                                            // gives an empty string, and the check below treats
                                            // that as a failure.
                                            val payUrl = result.entity?.let { JSON.toJSON(it).toString() } ?: ""
                                            val bean = ThirdPartyPayBean()
                                            bean.payUrl = payUrl
                                            // The joinpay info from the earlier status response
                                            // travels with the URL, so the delegate sees which
                                            // route was open.
                                            bean.infos = resultP.entity.joinpay
                                            if (result.success && payUrl.isNotEmpty()) {
                                                // Exactly one argument is non-null: the
                                                // ThirdPartyPayBean here, or the AliPayBean on the
                                                // direct routes. The delegate tells the routes apart
                                                // this way.
                                                delegate.onGetAliPayOfflineCourseParamsSuccess(bean, null)
                                            } else {
                                                delegate.onGetPayOfflineCourseParamsFail(result.message)
                                            }
                                        }

                                        override fun onError(response: Response<Model<String>>) {
                                            delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                        }
                                    })
                        }else{
                            //未开通
                            OkGo.post<Model<AliPayBean>>(TeacherAddress.URL_OFFLINE_COURSE_ALIPAY_PARAMS)
                                    .params("recordId", order.id)
                                    .params("payFrom", "Android_TEA")
                                    .tag(delegate)
                                    .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {
                                        // The direct request sent only the order id as recordId
                                        // plus payFrom, not the original order params.
                                        override fun onResult(result: Model<AliPayBean>) {
                                            val alipayInfo = result.entity
                                            if (result.success && alipayInfo != null) {
                                                delegate.onGetAliPayOfflineCourseParamsSuccess(null, alipayInfo)
                                            } else {
                                                delegate.onGetPayOfflineCourseParamsFail(result.message)
                                            }
                                        }

                                        override fun onError(response: Response<Model<AliPayBean>>) {
                                            delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                        }
                                    })
                        }
                    }else{
                        // Same request as the not-open branch above, reached when the status
                        // response itself was unusable.
                        OkGo.post<Model<AliPayBean>>(TeacherAddress.URL_OFFLINE_COURSE_ALIPAY_PARAMS)
                                .params("recordId", order.id)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {
                                    override fun onResult(result: Model<AliPayBean>) {
                                        val alipayInfo = result.entity
                                        if (result.success && alipayInfo != null) {
                                            delegate.onGetAliPayOfflineCourseParamsSuccess(null, alipayInfo)
                                        } else {
                                            delegate.onGetPayOfflineCourseParamsFail(result.message)
                                        }
                                    }

                                    override fun onError(response: Response<Model<AliPayBean>>) {
                                        delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                    }
                                })
                    }
                }

                // Only a transport failure of the status query ends the flow with a failure;
                // unlike an unusable response, it does not fall back to the direct route.
                override fun onError(response: Response<Model<JudgePayBean>>) {
                    delegate.onGetPayOfflineCourseParamsFail("网络错误")
                }
            })
        }else if(order.payType == "WEIXIN"){
            // Mirrors the Alipay branch, but checks wxpay_status and reports through the WeChat
            // success callback.
            OkGo.get<Model<JudgePayBean>>(TeacherAddress.GET_PAAY_TYPE).execute(object : NetCallBacks<Model<JudgePayBean>>() {
                override fun onResult(resultP: Model<JudgePayBean>) {
                    if(resultP.entity!= null && resultP.success){
                        val mBean = resultP.entity.joinpay
                        if("1" == mBean?.wxpay_status){
                            //已开通
                            OkGo.post<Model<WeChatPayParamsBean>>(TeacherAddress.URL_OFFLINE_COURSE_PAY_PARAMS)
                                    .params(params)
                                    .tag(delegate)
                                    .execute(object : LoaderNetCallBacks<Model<WeChatPayParamsBean>>(delegate, true) {
                                        override fun onResult(result: Model<WeChatPayParamsBean>) {
                                            // The response is declared as WeChatPayParamsBean but
                                            // is only serialized back into a JSON string for
                                            // payUrl; an absent entity again yields "" and a
                                            // failure.
                                            val payUrl = result.entity?.let { JSON.toJSON(it).toString() } ?: ""
                                            val bean = ThirdPartyPayBean()
                                            bean.payUrl = payUrl
                                            bean.infos = resultP.entity.joinpay
                                            if (result.success && payUrl.isNotEmpty()) {
                                                delegate.onGetWeChatPayOfflineCourseParamsSuccess(bean, null)
                                            } else {
                                                delegate.onGetPayOfflineCourseParamsFail(result.message)
                                            }
                                        }

                                        override fun onError(response: Response<Model<WeChatPayParamsBean>>) {
                                            delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                        }
                                    })
                        }else{
                            //未开通
                            OkGo.post<Model<PayMap>>(TeacherAddress.URL_OFFLINE_COURSE_WE_CHAT_PAY_PARAMS)
                                    .params("recordId", order.id)
                                    .params("payFrom", "Android_TEA")
                                    .tag(delegate)
                                    .execute(object : LoaderNetCallBacks<Model<PayMap>>(delegate, true) {
                                        override fun onResult(result: Model<PayMap>) {
                                            val map = result.entity
                                            if (result.success && map != null) {
                                                // The returned PayMap is wrapped in a new
                                                // WeChatPayBean, so the delegate gets the same type
                                                // on both direct WeChat paths.
                                                val bean = WeChatPayBean()
                                                bean.map = map
                                                delegate.onGetWeChatPayOfflineCourseParamsSuccess(null, bean)
                                            } else {
                                                delegate.onGetPayOfflineCourseParamsFail(result.message)
                                            }
                                        }

                                        override fun onError(response: Response<Model<PayMap>>) {
                                            delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                        }
                                    })
                        }
                    }else{
                        // Fallback to the direct WeChat request when the status response failed or
                        // had no entity, matching the Alipay fallback.
                        OkGo.post<Model<PayMap>>(TeacherAddress.URL_OFFLINE_COURSE_WE_CHAT_PAY_PARAMS)
                                .params("recordId", order.id)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<PayMap>>(delegate, true) {
                                    override fun onResult(result: Model<PayMap>) {
                                        val map = result.entity
                                        if (result.success && map != null) {
                                            val bean = WeChatPayBean()
                                            bean.map = map
                                            delegate.onGetWeChatPayOfflineCourseParamsSuccess(null, bean)
                                        } else {
                                            delegate.onGetPayOfflineCourseParamsFail(result.message)
                                        }
                                    }

                                    override fun onError(response: Response<Model<PayMap>>) {
                                        delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                    }
                                })
                    }
                }

                // As in the Alipay branch, a failed status query reports the network error and
                // does not try the direct route.
                override fun onError(response: Response<Model<JudgePayBean>>) {
                    delegate.onGetPayOfflineCourseParamsFail("网络错误")
                }
            })
        }
    }

}
