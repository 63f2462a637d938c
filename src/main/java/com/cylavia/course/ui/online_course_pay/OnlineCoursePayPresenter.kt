/*
 * Sends the network requests for buying an online course and reports each outcome to an
 * OnlineCoursePayDelegate through a pair of success and failure callbacks. Order creation and the
 * pre-payment check are single posts. The Alipay and WeChat Pay methods first fetch a pay-type
 * switch. If its joinpay entry has the matching status "1", they request a text payload and wrap
 * it in ThirdPartyPayBean; otherwise they request the native bean. The native request is also used
 * when the switch reply is unsuccessful or has no entity. Transport errors always report the fixed
 * text "网络错误" instead of any detail from the response.
 */
package com.cylavia.course.ui.online_course_pay

import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.model.PayCheckResultBean
import com.cylavia.core.model.WeChatPayParamsBean
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.course.model.AliPayBean
import com.cylavia.course.model.JudgePayBean
import com.cylavia.course.model.JudgePayBeanItem
import com.cylavia.course.model.OnlineCourseCreateOrderBean
import com.cylavia.course.model.ThirdPartyPayBean
import com.cylavia.course.model.WeChatPayBean

/**
 * Keeps no state besides the delegate. Requests are tagged with either the presenter or the
 * delegate, so cancelling by tag in OkGo has to use the same object the request was tagged with.
 */
class OnlineCoursePayPresenter(private val delegate: OnlineCoursePayDelegate) : IBasePresenter {
    /**
     * The defaults -1 and "" mean "not given". The branches below still send every key, so the
     * server always receives addressId, couponCode and eduCourseClassId.
     */
    fun createOnlineCourseOrder(
        userId: Int,
        courseId: Int,
        payType: String,
        addressId: Int = -1,
        couponId: String = "",
        mEduClassId: String = ""
    ) {


        // orderForm, accountPayFirst=1 and App-Version "2.0.2" are fixed form parameters, not
        // headers. The sign is read from storage under SpType.USER_SIGN each time the method is
        // called.
        val request = OkGo.post<Model<OnlineCourseCreateOrderBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_CREATE_ORDER)
            .params("userId", userId)
            .params("courseId", courseId)
            .params("orderForm", "Android_TEA")
            .params("accountPayFirst", 1)
            .params("payType", payType)
            .params("App-Version", "2.0.2")
            .params("sign",SpUtils.readString(SpType.USER_SIGN))

        // Any value that is not positive is sent as 0. For example, the default -1 and an explicit
        // 0 both send addressId=0, while 15 sends 15.
        if(addressId>0){
            request.params("addressId",addressId)
        }else{
            request.params("addressId",0)
        }

        // The couponId argument goes out under the key couponCode. isBlank means a whitespace-only
        // value such as "  " is sent as an empty string.
        if (!couponId.isBlank()){
            request.params("couponCode",couponId)
        }else{
            request.params("couponCode","")
        }

        // A blank class id is sent as an empty eduCourseClassId, the same way as the coupon above.
        if (!mEduClassId.isBlank()){
            request.params("eduCourseClassId",mEduClassId)
        }else{
            request.params("eduCourseClassId","")
        }


        // onResult forwards the whole Model without checking its success flag, so the delegate
        // must check result.success itself. onError drops the response and sends only the fixed
        // message.
        request.tag(this)
            .execute(object : LoaderNetCallBacks<Model<OnlineCourseCreateOrderBean>>(delegate, true) {
                override fun onResult(result: Model<OnlineCourseCreateOrderBean>) {
                    delegate.onOnlineCourseCreateOrderSuccess(result)
                }

                override fun onError(response: Response<Model<OnlineCourseCreateOrderBean>>) {
                    delegate.onOnlineCourseCreateOrderFail("网络错误")
                }
            })
    }

    /**
     * orderId is passed back in the success callback, so the delegate knows which order the check
     * result belongs to. The check result is forwarded unchecked, like the order result above.
     */
    fun beforePayBalanceCheck(userId: Int, orderId: Int, payType: String) {


        OkGo.post<Model<PayCheckResultBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_PAY_CHECK)
            .params("userId", userId)
            .params("orderId", orderId)
            .params("payType", payType)
            .execute(object : LoaderNetCallBacks<Model<PayCheckResultBean>>(delegate, true) {
                override fun onResult(result: Model<PayCheckResultBean>) {
                    delegate.onBeforePayBalanceCheckSuccess(orderId, result)
                }

                override fun onError(response: Response<Model<PayCheckResultBean>>) {
                    delegate.onBeforePayBalanceCheckFail("网络错误")
                }
            })
    }


    /**
     * Works in two stages: the pay-type switch decides which Alipay endpoint to post to. The
     * delegate's success callback receives exactly one non-null argument, which tells it which
     * form of parameters arrived.
     */
    fun getAliPayParams(orderId: Int) {

        // The switch request uses NetCallBacks, not the LoaderNetCallBacks used by the posts that
        // follow it.
        OkGo.get<Model<JudgePayBean>>(Address.TeacherAddress.GET_PAAY_TYPE)
            .execute(object : NetCallBacks<Model<JudgePayBean>>() {
                override fun onResult(resultP: Model<JudgePayBean>) {

                    // Once entity is present and successful, joinpay is assumed to be non-null;
                    // the !! throws if it is absent.
                    if (resultP.entity!=null&&resultP.success) {
                        val bean: JudgePayBeanItem = resultP.entity!!.joinpay!!
                        // Compared as a string. Any other value, null included, selects the native
                        // endpoint.
                        if (bean.alipay_status == "1") {
                            OkGo.post<Model<String>>(Address.TeacherAddress.URL_ONLINE_COURSE_ALIPAY_PARAMS)
                                .params("orderId", orderId)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                                    // The text entity becomes payUrl, and the switch's joinpay
                                    // block becomes infos. Success needs both the success flag and
                                    // a non-empty string; otherwise the server's message is passed
                                    // on.
                                    override fun onResult(dataList: Model<String>) {
                                        val rec =dataList.entity
                                        val s=ThirdPartyPayBean()
                                        s.payUrl=rec

                                        s.infos= resultP.entity!!.joinpay
                                        if (dataList.success && rec!=null&&rec.isNotEmpty()) {
                                            delegate.onGetAliPayParamsSuccess(s, null)
                                        } else {
                                            delegate.onGetAliPayParamsFail(dataList.message)
                                        }



                                    }

                                    override fun onError(response: Response<Model<String>>) {
                                        delegate.onGetAliPayParamsFail("网络错误")
                                    }
                                })
                        }else{

                            // The native reply is delivered as the second callback argument, with
                            // the ThirdPartyPayBean argument set to null. A success flag with a
                            // null entity counts as failure.
                            OkGo.post<Model<AliPayBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_ALIPAY_PARAMS_NATIVE)
                                .params("orderId", orderId)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {
                                    override fun onResult(dataList: Model<AliPayBean>) {
                                        val rec =dataList.entity
                                        if (dataList.success && rec!=null) {
                                            delegate.onGetAliPayParamsSuccess(null, rec)
                                        } else {
                                            delegate.onGetAliPayParamsFail(dataList.message)
                                        }

                                    }

                                    override fun onError(response: Response<Model<AliPayBean>>) {
                                        delegate.onGetAliPayParamsFail("网络错误")
                                    }
                                })
                        }
                    }else{
                        // Fallback path for an unsuccessful switch reply or a missing entity. It
                        // sends the same request as the native branch above, so these two blocks
                        // must stay in step.
                        OkGo.post<Model<AliPayBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_ALIPAY_PARAMS_NATIVE)
                            .params("orderId", orderId)
                            .params("payFrom", "Android_TEA")
                            .tag(delegate)
                            .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {
                                override fun onResult(dataList: Model<AliPayBean>) {
                                    val rec =dataList.entity
                                    if (dataList.success && rec!=null) {
                                        delegate.onGetAliPayParamsSuccess(null, rec)
                                    } else {
                                        delegate.onGetAliPayParamsFail(dataList.message)
                                    }

                                }

                                override fun onError(response: Response<Model<AliPayBean>>) {
                                    delegate.onGetAliPayParamsFail("网络错误")
                                }
                            })
                    }

                }

                // A transport failure on the switch request ends the flow with the failure
                // callback. No native request is tried.
                override fun onError(response: Response<Model<JudgePayBean>>) {
                    delegate.onGetAliPayParamsFail("网络错误")
                }
            })

    }


    /**
     * Same two-stage flow as getAliPayParams, but it reads wxpay_status and posts to the WeChat
     * Pay endpoints.
     */
    fun getWeChatPayParams(orderId: Int) {
        OkGo.get<Model<JudgePayBean>>(Address.TeacherAddress.GET_PAAY_TYPE)
            .execute(object : NetCallBacks<Model<JudgePayBean>>() {
                override fun onResult(resultP: Model<JudgePayBean>) {

                    if(resultP.entity!=null&&resultP.success){

                        val bean: JudgePayBeanItem = resultP.entity!!.joinpay!!
                        // Only the exact string "1" selects the parameter endpoint; any other
                        // value, or null, goes native.
                        if(bean.wxpay_status == "1") {
                            OkGo.post<Model<WeChatPayParamsBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_WE_CHAT_PAY_PARAMS)
                                .params("orderId", orderId)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<WeChatPayParamsBean>>(delegate, true) {
                                    override fun onResult(dataList: Model<WeChatPayParamsBean>) {
                                        val rec =dataList.entity

                                        // The WeChatPayParamsBean is serialised to JSON text with
                                        // fastjson and carried as payUrl, so the delegate receives
                                        // WeChat parameters as a string in the same field Alipay
                                        // uses for its payload.
                                        val s = if (rec != null) JSON.toJSON(rec).toString() else ""
                                        val s2=ThirdPartyPayBean()
                                        s2.payUrl=s

                                        // infos comes from the earlier switch reply captured in
                                        // resultP, not from this response.
                                        s2.infos=resultP.entity!!.joinpay
                                        // Success is judged on the serialized text; a null entity
                                        // gives empty text.
                                        if (dataList.success && s.isNotEmpty()) {
                                            delegate.onGetWeChatPayParamsSuccess(s2, null)
                                        } else {
                                            delegate.onGetWeChatPayParamsFail(dataList.message)
                                        }

                                    }

                                    override fun onError(response: Response<Model<WeChatPayParamsBean>>) {
                                        delegate.onGetWeChatPayParamsFail("网络错误")
                                    }
                                })
                        }else{
                            // The native branch passes WeChatPayBean as the second argument, with
                            // the first set to null. Success requires both the success flag and a
                            // non-null entity.
                            OkGo.post<Model<WeChatPayBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_WE_CHAT_PAY_PARAMS_NATIVE)
                                .params("orderId", orderId)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<WeChatPayBean>>(delegate, true) {
                                    override fun onResult(dataList: Model<WeChatPayBean>) {
                                        val rec =dataList.entity

                                        if (dataList.success && rec!=null) {
                                            delegate.onGetWeChatPayParamsSuccess(null, rec)
                                        } else {
                                            delegate.onGetWeChatPayParamsFail(dataList.message)
                                        }

                                    }

                                    override fun onError(response: Response<Model<WeChatPayBean>>) {
                                        delegate.onGetWeChatPayParamsFail("网络错误")
                                    }
                                })
                        }
                    }else{
                        // Fallback for an unsuccessful switch reply or a missing entity. It
                        // duplicates the native request above, so a change to one must be copied
                        // to the other.
                        OkGo.post<Model<WeChatPayBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_WE_CHAT_PAY_PARAMS_NATIVE)
                            .params("orderId", orderId)
                            .params("payFrom", "Android_TEA")
                            .tag(delegate)
                            .execute(object : LoaderNetCallBacks<Model<WeChatPayBean>>(delegate, true) {
                                override fun onResult(dataList: Model<WeChatPayBean>) {
                                    val rec =dataList.entity
                                    if (dataList.success && rec!=null) {
                                        delegate.onGetWeChatPayParamsSuccess(null, rec)
                                    } else {
                                        delegate.onGetWeChatPayParamsFail(dataList.message)
                                    }

                                }

                                override fun onError(response: Response<Model<WeChatPayBean>>) {
                                    delegate.onGetWeChatPayParamsFail("网络错误")
                                }
                            })
                    }
                }

                // Failure to load the switch reports the fixed message at once, and no payment
                // request is sent.
                override fun onError(response: Response<Model<JudgePayBean>>) {
                    delegate.onGetWeChatPayParamsFail("网络错误")
                }
            })




    }



}
