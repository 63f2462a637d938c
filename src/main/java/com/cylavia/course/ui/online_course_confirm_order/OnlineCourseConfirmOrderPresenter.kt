/*
 * Fetches what a course order confirmation screen needs over HTTP with OkGo: the best coupon, the
 * price, the user's addresses, order creation, a check before paying, and payment parameters for
 * Alipay or WeChat Pay. Every outcome is reported to the single delegate the presenter is built
 * with, through paired success and fail methods. The presenter keeps no state beyond that
 * delegate, so the caller decides the order of calls. Order creation takes course data, while the
 * check and both payment methods take an orderId and so act on an order that already exists.
 * Network failures always report the same fixed message; refusals on the payment paths forward the
 * server's message.
 */
package com.cylavia.course.ui.online_course_confirm_order

import android.annotation.SuppressLint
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
import com.cylavia.course.model.OnlineCourseCouponBean
import com.cylavia.course.model.OnlineCourseCreateOrderBean
import com.cylavia.course.model.OnlineCoursePriceBean
import com.cylavia.course.model.ThirdPartyPayBean
import com.cylavia.course.model.WeChatPayBean
import com.cylavia.login.model.UserAddressListBean

/**
 * Holds only the delegate. Most requests use the delegate as their OkGo tag, and every result goes
 * back to one of its callbacks, so this class never returns data directly.
 */
class OnlineCourseConfirmOrderPresenter(val delegate: OnlineCourseConfirmOrderDelegate) : IBasePresenter {
    
    /**
     * 查询（疑似）最佳优惠券
     */
    fun queryBestCoupon(userId: Int, courseId: Int) {
        // Asks for a single coupon record for this user and course: page size 1 on page 1. The
        // other fixed values are sent exactly as written.
        OkGo.post<Model<OnlineCourseCouponBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_QUERY_BEST_COUPON)
                .params("dataType", "COURSE")
                .params("userId", userId)
                .params("dataId", courseId)
                .params("type", 1)
                .params("pageSize", 1)
                .params("currentPage", 1)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OnlineCourseCouponBean>>(delegate, true) {
                    // Forwards the whole available list. If the entity is null, the delegate gets
                    // null together with the server's success flag, so it has to handle a true
                    // flag with no list.
                    override fun onResult(result: Model<OnlineCourseCouponBean>) {
                        delegate.onQueryBestCouponSuccess(result.success, result.entity?.availableCouponList)
                    }
        
                    override fun onError(response: Response<Model<OnlineCourseCouponBean>>) {
                        delegate.onQueryBestCouponFail("网络错误")
                    }
                })
    }
    
    /**
     * 查询网课票价格
     */
    fun queryCoursePrice(userId: Int, courseId: Int, couponId: String = "", eduCourseClassId: String = "") {
        // The empty defaults for couponId and eduCourseClassId are sent as empty strings rather
        // than left out. A price with no coupon or class therefore arrives with blank couponCode
        // and eduCourseClassId values.
        OkGo.post<Model<OnlineCoursePriceBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_QUERY_PRICE)
                .params("userId", userId)
                .params("courseId", courseId)
                .params("eduCourseClassId", eduCourseClassId)
                .params("couponCode", couponId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OnlineCoursePriceBean>>(delegate, true) {
                    override fun onResult(result: Model<OnlineCoursePriceBean>) {
                        val coursePriceBean = result.entity
                        // Success needs three things: the envelope flag, a non-null entity and the
                        // entity's own success flag. For example, envelope true with
                        // entity.success false reports false, but the bean is still passed so the
                        // delegate can read its contents.
                        delegate.onQueryCoursePriceSuccess(result.success && coursePriceBean != null && coursePriceBean.success, coursePriceBean)
                    }
        
                    override fun onError(response: Response<Model<OnlineCoursePriceBean>>) {
                        delegate.onQueryCoursePriceFail("网络错误")
                    }
                })
    }
    
    /**
     * 查询用户地址
     */
    fun queryUserAddress(userId: Int) {
        // Unlike the coupon and price calls, this request also sends the user sign from SpUtils.
        // The sign is read at call time, so it reflects whatever value was saved last.
        OkGo.post<Model<UserAddressListBean>>(Address.TeacherAddress.URL_USER_ADDRESS)
                .params("userId", userId)
                .params("App-Version", "2.0.2")
                .params("sign", SpUtils.readString(SpType.USER_SIGN))
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<UserAddressListBean>>(delegate, true) {
                    override fun onResult(result: Model<UserAddressListBean>) {
                        // A null entity gives the delegate a null list alongside the server's
                        // success flag, just as in the coupon query.
                        delegate.onQueryUserAddressSuccess(result.success, result.entity?.userAddressList)
                    }
        
                    override fun onError(response: Response<Model<UserAddressListBean>>) {
                        delegate.onQueryUserAddressFail("网络错误")
                    }
                })
    }
    
    /**
     * 创建网课订单
     */
    fun createOnlineCourseOrder(userId: Int, courseId: Int, payType: String, addressId: Int = -1, couponId: String = "", mEduClassId: String = "") {
        // The builder is kept in request because some params depend on the arguments. Each later
        // params call adds to this same builder before execute sends it.
        val request = OkGo.post<Model<OnlineCourseCreateOrderBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_CREATE_ORDER)
                .params("userId", userId)
                .params("courseId", courseId)
                .params("orderForm", "Android_TEA")
                .params("accountPayFirst", 1)
                .params("payType", payType)
                .params("App-Version", "2.0.2")
                .params("sign", SpUtils.readString(SpType.USER_SIGN))
        
        // Any addressId that is not above zero, including the default -1, is sent as 0. For
        // example, -1 becomes addressId=0 and 12 stays addressId=12.
        if (addressId > 0) request.params("addressId", addressId) else request.params("addressId", 0)
        
        // A coupon made only of spaces counts as blank and becomes an empty couponCode, so
        // whitespace is never sent as a code.
        if (couponId.isNotBlank()) {
            request.params("couponCode", couponId)
        } else {
            request.params("couponCode", "")
        }
        
        // The class id gets the same blank handling: empty or whitespace-only input is sent as an
        // empty eduCourseClassId.
        if (mEduClassId.isNotBlank()) {
            request.params("eduCourseClassId", mEduClassId)
        } else {
            request.params("eduCourseClassId", "")
        }
        
        // This request is tagged with the presenter itself, while most other requests here use the
        // delegate as their tag. An OkGo cancel by one of these tags does not reach requests under
        // the other.
        request.tag(this)
                .execute(
                        object : LoaderNetCallBacks<Model<OnlineCourseCreateOrderBean>>(delegate, true) {
                            override fun onResult(result: Model<OnlineCourseCreateOrderBean>) {
                                // The raw envelope goes to the delegate without any success or
                                // null check, so reading the flag and the created order is left to
                                // the delegate.
                                delegate.onOnlineCourseCreateOrderSuccess(result)
                            }
        
                            override fun onError(response: Response<Model<OnlineCourseCreateOrderBean>>) {
                                delegate.onOnlineCourseCreateOrderFail("网络错误")
                            }
                        }
                )
    }
    
    /**
     * 支付余额校验
     */
    fun beforePayBalanceCheck(userId: Int, orderId: Int, payType: String) {
        // Sent with no tag and no stored sign. On a response, the orderId is handed back with the
        // result so the delegate knows which order the check belongs to.
        OkGo.post<Model<PayCheckResultBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_PAY_CHECK)
                .params("userId", userId)
                .params("orderId", orderId)
                .params("payType", payType)
                .execute(
                        object : LoaderNetCallBacks<Model<PayCheckResultBean>>(delegate, true) {
                            override fun onResult(result: Model<PayCheckResultBean>) {
                                delegate.onBeforePayBalanceCheckSuccess(orderId, result)
                            }
        
                            override fun onError(response: Response<Model<PayCheckResultBean>>) {
                                delegate.onBeforePayBalanceCheckFail("网络错误")
                            }
                        }
                )
    }
    
    /**
     * 获取支付宝订单参数字符串
     * 本地支付为 com.cylavia.course.model.AliPayBean
     * 第三方支付为 后台返回的有注意性字符串
     */
    @SuppressLint("CheckResult")
    fun getAliPayParams(orderId: Int) {
        // First asks the server which Alipay route to use, then requests the parameters for that
        // route from inside this callback. The second request only starts after the first one
        // answers. This first lookup uses NetCallBacks with no delegate and no tag.
        OkGo.get<Model<JudgePayBean>>(Address.TeacherAddress.GET_PAAY_TYPE)
                .execute(object : NetCallBacks<Model<JudgePayBean>>() {
                    override fun onResult(resultP: Model<JudgePayBean>) {
                        // Falls back to the native route when the route answer has no entity or is
                        // not successful.
                        if (resultP.entity != null && resultP.success) {
                            val payInfo = resultP.entity!!.joinpay
                            // Only the exact string "1" selects the third-party route. A null
                            // joinpay, or any other status value, goes to the native route.
                            if (payInfo?.alipay_status == "1") {
                                //第三方支付
                                OkGo.post<Model<String>>(Address.TeacherAddress.URL_ONLINE_COURSE_ALIPAY_PARAMS)
                                        .params("orderId", orderId)
                                        .params("payFrom", "Android_TEA")
                                        .tag(delegate)
                                        .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                                            override fun onResult(result: Model<String>) {
                                                val params = result.entity
                                                // The third-party result is wrapped in a
                                                // ThirdPartyPayBean. payUrl holds the server's
                                                // string, and infos holds the joinpay data from the
                                                // earlier route answer, which this nested callback
                                                // keeps via resultP.
                                                val payBean = ThirdPartyPayBean()
                                                payBean.payUrl = params
                                                payBean.infos = resultP.entity!!.joinpay
                                                // A null or empty string counts as failure even when
                                                // success is true. In that case the server's message
                                                // is forwarded to the delegate.
                                                if (result.success && params != null && params.isNotEmpty()) {
                                                    // The delegate gets exactly one non-null argument.
                                                    // The third-party wrapper goes in the first slot,
                                                    // and a native bean goes in the second.
                                                    delegate.onGetAliPayParamsSuccess(payBean, null)
                                                } else {
                                                    delegate.onGetAliPayParamsFail(result.message)
                                                }
                                            }

                                            override fun onError(response: Response<Model<String>>) {
                                                delegate.onGetAliPayParamsFail("网络错误")
                                            }
                                        })

                            } else {
                                //native支付
                                OkGo.post<Model<AliPayBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_ALIPAY_PARAMS_NATIVE)
                                        .params("orderId", orderId)
                                        .params("payFrom", "Android_TEA")
                                        .tag(delegate)
                                        .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {
                                            // In the native branch, the AliPayBean entity is
                                            // passed on as it stands, in the second argument slot.
                                            override fun onResult(result: Model<AliPayBean>) {
                                                val aliPayBean = result.entity
                                                // Needs both the success flag and a non-null bean;
                                                // otherwise the server's message goes to the fail
                                                // callback.
                                                if (result.success && aliPayBean != null) {
                                                    delegate.onGetAliPayParamsSuccess(null, aliPayBean)
                                                } else {
                                                    delegate.onGetAliPayParamsFail(result.message)
                                                }
                                            }
                                            
                                            override fun onError(response: Response<Model<AliPayBean>>) {
                                                delegate.onGetAliPayParamsFail("网络错误")
                                            }
                                        })
                            }
                        } else {
                            //native支付
                            OkGo.post<Model<AliPayBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_ALIPAY_PARAMS_NATIVE)
                                    .params("orderId", orderId)
                                    .params("payFrom", "Android_TEA")
                                    .tag(delegate)
                                    .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {
                                        // Handles the response the same way as the native branch
                                        // above. This copy is reached when the route answer itself
                                        // could not be used.
                                        override fun onResult(result: Model<AliPayBean>) {
                                            val aliPayBean = result.entity
                                            if (result.success && aliPayBean != null) {
                                                delegate.onGetAliPayParamsSuccess(null, aliPayBean)
                                            } else {
                                                delegate.onGetAliPayParamsFail(result.message)
                                            }
                                        }

                                        override fun onError(response: Response<Model<AliPayBean>>) {
                                            delegate.onGetAliPayParamsFail("网络错误")
                                        }
                                    })
                        }
                    }

                    // A failed route lookup ends the chain: no parameter request is made, and only
                    // the fixed network message is reported.
                    override fun onError(response: Response<Model<JudgePayBean>>) {
                        delegate.onGetAliPayParamsFail("网络错误")
                    }
                })
    }
    
    /**
     * 获取微信支付订单参数字符串
     * 本地支付为 com.cylavia.course.model.WeChatPayBean
     * 第三方支付为 后台返回的有注意性字符串
     */
    @SuppressLint("CheckResult")
    fun getWeChatPayParams(orderId: Int) {
        // Follows the same two-step chain as getAliPayParams. Here wxpay_status decides the route,
        // and WeChat beans and callbacks replace the Alipay ones.
        OkGo.get<Model<JudgePayBean>>(Address.TeacherAddress.GET_PAAY_TYPE)
                .execute(object : NetCallBacks<Model<JudgePayBean>>() {
                    override fun onResult(resultP: Model<JudgePayBean>) {
                        // As with Alipay, a missing entity or an unsuccessful route answer sends
                        // the request down the native path.
                        if (resultP.entity != null&&resultP.success) {
                            val payInfo = resultP.entity!!.joinpay
                            // Only "1" selects the third-party route; a null joinpay or any other
                            // status falls through to native.
                            if (payInfo?.wxpay_status == "1") {
                                //第三方
                                OkGo.post<Model<WeChatPayParamsBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_WE_CHAT_PAY_PARAMS)
                                        .params("orderId", orderId)
                                        .params("payFrom", "Android_TEA")
                                        .tag(delegate)
                                        .execute(object : LoaderNetCallBacks<Model<WeChatPayParamsBean>>(delegate, true) {

                                            override fun onResult(result: Model<WeChatPayParamsBean>) {
                                                // The third-party WeChat entity is turned into a
                                                // JSON string with fastjson and stored as payUrl. A
                                                // null entity gives an empty string, which fails the
                                                // isNotEmpty check below. For example, success true
                                                // with no entity leads to
                                                // onGetWeChatPayParamsFail(result.message).
                                                val params = result.entity?.let { JSON.toJSON(it).toString() } ?: ""
                                                val payBean = ThirdPartyPayBean()
                                                payBean.payUrl = params
                                                // infos again comes from the earlier route answer,
                                                // whose entity was already checked for null in the
                                                // outer branch.
                                                payBean.infos = resultP.entity!!.joinpay
                                                // Both the success flag and a non-empty JSON string
                                                // are needed before the wrapper is delivered.
                                                if (result.success && params.isNotEmpty()) {
                                                    delegate.onGetWeChatPayParamsSuccess(payBean, null)
                                                } else {
                                                    delegate.onGetWeChatPayParamsFail(result.message)
                                                }
                                            }
                                            
                                            override fun onError(response: Response<Model<WeChatPayParamsBean>>) {
                                                delegate.onGetWeChatPayParamsFail("网络错误")
                                            }
                                        }
                                        )
                            } else {
                                //native
                                OkGo.post<Model<WeChatPayBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_WE_CHAT_PAY_PARAMS_NATIVE)
                                        .params("orderId", orderId)
                                        .params("payFrom", "Android_TEA")
                                        .tag(delegate)
                                        .execute(object : LoaderNetCallBacks<Model<WeChatPayBean>>(delegate, true) {
                                            // The native WeChat bean is passed on as it stands, in
                                            // the second argument slot, while the first slot stays
                                            // null.
                                            override fun onResult(result: Model<WeChatPayBean>) {
                                                val weChatPayBean = result.entity
                                                if (result.success && weChatPayBean != null) {
                                                    delegate.onGetWeChatPayParamsSuccess(null, weChatPayBean)
                                                } else {
                                                    delegate.onGetWeChatPayParamsFail(result.message)
                                                }
                                            }
                                            
                                            override fun onError(response: Response<Model<WeChatPayBean>>) {
                                                delegate.onGetWeChatPayParamsFail("网络错误")
                                            }
                                        })
                            }
                        }else{
                            //native
                            OkGo.post<Model<WeChatPayBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_WE_CHAT_PAY_PARAMS_NATIVE)
                                    .params("orderId", orderId)
                                    .params("payFrom", "Android_TEA")
                                    .tag(delegate)
                                    .execute(object : LoaderNetCallBacks<Model<WeChatPayBean>>(delegate, true) {
                                        // Handles the response the same way as the native branch
                                        // above, reached when the route answer could not be used.
                                        override fun onResult(result: Model<WeChatPayBean>) {
                                            val weChatPayBean = result.entity
                                            if (result.success && weChatPayBean != null) {
                                                delegate.onGetWeChatPayParamsSuccess(null, weChatPayBean)
                                            } else {
                                                delegate.onGetWeChatPayParamsFail(result.message)
                                            }
                                        }

                                        override fun onError(response: Response<Model<WeChatPayBean>>) {
                                            delegate.onGetWeChatPayParamsFail("网络错误")
                                        }
                                    })
                        }
                    }

                    // A failed route lookup ends the WeChat chain with the fixed network message,
                    // and no parameter request is sent.
                    override fun onError(response: Response<Model<JudgePayBean>>) {
                        delegate.onGetWeChatPayParamsFail("网络错误")
                    }
                })
    }
}
