/*
 * Runs the network calls behind the offline follow-writing course order screen and reports each
 * outcome to the delegate passed in at construction. Most requests go through OkGo, are tagged
 * with that delegate, and send a fixed Chinese "network error" string on transport failure. Buying
 * is a chain: createOfflineCourseOrder posts the order, then after a short delay
 * getOfflineCoursePayParams asks GET_PAAY_TYPE whether joint pay is on for the chosen channel,
 * then requests either joint-pay or direct Alipay or WeChat parameters. The presenter keeps no
 * state of its own; the order-creation map and the order bean are captured by closures and handed
 * down the chain.
 */
package com.cylavia.course.ui.offline_course_confirm_order

import com.alibaba.fastjson.JSON
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.model.WeChatPayParamsBean
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.presenter.IBasePresenter
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.course.model.AliPayBean
import com.cylavia.course.model.JudgePayBean
import com.cylavia.course.model.OfflineCourseCreateOrderBean
import com.cylavia.course.model.OnlineCourseCouponBean
import com.cylavia.course.model.OnlineCoursePriceBean
import com.cylavia.course.model.ThirdPartyPayBean
import com.cylavia.course.model.WeChatPayBean
import com.cylavia.login.model.UserAddressListBean

/**
 * Holds only the delegate, which is both the callback target and the request tag, so each result
 * arrives through one of its onXxxSuccess or onXxxFail methods.
 */
class OfflineWriteCourseConfirmOrderPresenter(private val delegate: OfflineWriteCourseConfirmOrderDelegate) : IBasePresenter {


    //获取当前登录用户的地址列表
    fun getUserAddressData(userId: Int) {
        // Sends the user id together with a fixed App-Version value and the sign read from SpUtils
        // under SpType.USER_SIGN.
        OkGo.post<Model<UserAddressListBean>>(Address.TeacherAddress.URL_USER_ADDRESS)
                .params("userId", userId)
                .params("App-Version", "2.0.2")
                .params("sign", SpUtils.readString(SpType.USER_SIGN))
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<UserAddressListBean>>(delegate, true) {
                    override fun onResult(model: Model<UserAddressListBean>) {
                        // model.success is not checked here: if the entity is missing the delegate
                        // gets null as the list.
                        val address = model.entity?.userAddressList
                        delegate.onGetUserAddressSuccess(address)
                    }

                    override fun onError(response: Response<Model<UserAddressListBean>>) {
                        // Only transport failures reach this branch; a server reply marked
                        // unsuccessful still goes to onResult above.
                        delegate.onGetUserAddressFail("网络错误")
                    }
                })
    }

    //报名参加离线跟写课程
    fun signUpOfflineWriteCourse(userId: Int, courseId: Int, subCourseId: Int, selectedAddressId: Int, selectedLocationId: Int, remarks: String, recommendId: Int, couponCode: String = "") {
        val map = HashMap<String, String>()
        // The recommender id is sent only when it is positive, so 0 or a negative value leaves the
        // key out of the request; for example, 12 becomes recommendSysUserId "12".
        if (recommendId > 0) {
            map["recommendSysUserId"] = "$recommendId"
        }
        // The couponCode key is always sent, as an empty string when the caller passes none, and
        // selectedLocationId goes out under the trainingPlace key.
        OkGo.post<Model<String>>(Address.TeacherAddress.URL_OFFLINE_WRITE_COURSE_SIGN_UP)
                .params("userId", userId)
                .params("packageId", courseId)
                .params("classId", subCourseId)
                .params("addressId", selectedAddressId)
                .params("trainingPlace", selectedLocationId)
                .params("studentRemarks", remarks)
                .params("couponCode", couponCode)
                .params("requestFrom", "Android_TEA")
                .params(map)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                    override fun onResult(model: Model<String>) {
                        // The whole model is forwarded, so judging model.success is left to the
                        // delegate.
                        delegate.onSignUpOfflineWriteCourseSuccess(model)
                    }

                    override fun onError(response: Response<Model<String>>) {
                        delegate.onSignUpOfflineWriteCourseFail("网络错误")
                    }
                })
    }

    //创建跟写课程订单
    fun createOfflineCourseOrder(userId: Int, studentId: Int, payType: String, tradeType: String, payValue: String, customPrice: String = "", couponCode: String = "") {
        // This string map is both the order-creation body and, later, the body of the joint-pay
        // request in getOfflineCoursePayParams, so any key added here also reaches that second
        // endpoint.
        val params = HashMap<String, String>()
        params["userId"] = "$userId"
        params["studentId"] = "$studentId"
        // DEPOSIT and REST are sent as they are. BIGVALUE and SMALLVALUE are both sent as
        // tradeType "PAY", and the original key goes in payValue; for example, SMALLVALUE gives
        // tradeType "PAY" and payValue "SMALLVALUE". Any other value adds no tradeType key at all.
        when (tradeType) {
            "DEPOSIT" -> {
                //定金
                params["tradeType"] = tradeType
            }
            "REST" -> {
                //尾款
                params["tradeType"] = tradeType
            }
            "BIGVALUE" -> {
                //支付金额，大数额
                params["tradeType"] = "PAY"
                params["payValue"] = tradeType
            }
            "SMALLVALUE" -> {
                //支付金额，小数额
                params["tradeType"] = "PAY"
                params["payValue"] = tradeType
            }
        }
        // These three keys are written after the when block on every path, so the map always
        // carries payType, couponCode (possibly empty) and payFrom "Android_TEA".
        params["payType"] = payType
        params["couponCode"] = couponCode
        params["payFrom"] = "Android_TEA"
        OkGo.post<Model<OfflineCourseCreateOrderBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_CREATE_ORDER)
                .params(params)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OfflineCourseCreateOrderBean>>(delegate, true) {
                    override fun onResult(model: Model<OfflineCourseCreateOrderBean>) {
                        val orderBean = model.entity
                        // A successful flag with no entity counts as failure, because the next
                        // step needs the order id and payType from the bean.
                        if (model.success && orderBean != null) {
                            // The pay-parameter lookup runs on the UI thread 300 ms after the
                            // order reply; the same params map and the new order are captured for
                            // it.
                            ThreadUtils.runOnUIThreadDelay(Runnable {
                                getOfflineCoursePayParams(params, orderBean)
                            }, 300)
                        } else {
                            // Here the delegate gets the server's message, not the fixed
                            // network-error text.
                            delegate.onCreateOfflineWriteCourseOrderFail(model.message)
                        }
                    }

                    override fun onError(response: Response<Model<OfflineCourseCreateOrderBean>>) {
                        delegate.onCreateOfflineWriteCourseOrderFail("网络错误")
                    }
                })
    }

    //获取离线跟写课程订单支付信息
    private fun getOfflineCoursePayParams(params: HashMap<String, String>, order: OfflineCourseCreateOrderBean) {
        // The branch is chosen by the payType the server returned on the order, not by the
        // caller's argument. A value other than ALIPAY or WEIXIN starts no request and calls no
        // delegate method.
        if (order.payType == "ALIPAY") {
            // This pay-type query has no tag and uses NetCallBacks without the delegate, unlike
            // every other request in this presenter.
            OkGo.get<Model<JudgePayBean>>(Address.TeacherAddress.GET_PAAY_TYPE).execute(object : NetCallBacks<Model<JudgePayBean>>() {
                override fun onResult(resultP: Model<JudgePayBean>) {
                    var isJoinPayStatus = false
                    // A missing entity or an unsuccessful reply falls back to the direct Alipay
                    // endpoint, keyed only by the order's id as recordId.
                    if (resultP.entity == null || !resultP.success) {
                        //异常情况，默认支付宝直连
                        OkGo.post<Model<AliPayBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_ALIPAY_PARAMS)
                                .params("recordId", order.id)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {
                                    override fun onResult(result: Model<AliPayBean>) {
                                        val aliPayBean = result.entity
                                        if (result.success && aliPayBean != null) {
                                            // Exactly one of the two beans is non-null: on the
                                            // direct path the ThirdPartyPayBean argument is null
                                            // and the AliPayBean carries the parameters.
                                            delegate.onGetAliPayOfflineCourseParamsSuccess(null, aliPayBean)
                                        } else {
                                            delegate.onGetPayOfflineCourseParamsFail(result.message)
                                        }
                                    }

                                    override fun onError(response: Response<Model<AliPayBean>>) {
                                        delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                    }
                                })
                        // Without this return, execution would go on to dereference resultP.entity
                        // below, after the fallback request had already been sent.
                        return
                    }
                    val joinpay = resultP.entity!!.joinpay
                    // Only the exact string "1" turns on joint pay; any other status value leads
                    // to the direct request in the else branch.
                    if (joinpay!!.alipay_status == "1") isJoinPayStatus = true
                    if (isJoinPayStatus) {
                        // The joint-pay route posts the order-creation params rather than
                        // recordId. Like the direct requests, it is tagged with delegate.
                        OkGo.post<Model<String>>(Address.TeacherAddress.URL_OFFLINE_COURSE_PAY_PARAMS)
                                .params(params)
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<String>>(delegate, true) {
                                    override fun onResult(result: Model<String>) {
                                        // The response entity is serialised back to a JSON string
                                        // with fastjson. A null entity gives null from toJSON,
                                        // which becomes "" and ends in the failure callback.
                                        val json = JSON.toJSON(result.entity)?.toString() ?: ""
                                        val thirdPartyPayBean = ThirdPartyPayBean()
                                        thirdPartyPayBean.payUrl = json
                                        // The joint-pay settings from the earlier pay-type reply
                                        // go along with the payment string, so the delegate gets
                                        // both in one ThirdPartyPayBean.
                                        thirdPartyPayBean.infos = resultP.entity!!.joinpay
                                        if (result.success && json != null && json.isNotEmpty()) {
                                            delegate.onGetAliPayOfflineCourseParamsSuccess(thirdPartyPayBean, null)
                                        } else {
                                            delegate.onGetPayOfflineCourseParamsFail(result.message)
                                        }
                                    }

                                    override fun onError(response: Response<Model<String>>) {
                                        delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                    }
                                })
                    } else {
                        // This is the same direct Alipay request as the fallback above, reached
                        // when alipay_status is not "1".
                        OkGo.post<Model<AliPayBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_ALIPAY_PARAMS)
                                .params("recordId", order.id)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<AliPayBean>>(delegate, true) {
                                    override fun onResult(result: Model<AliPayBean>) {
                                        val aliPayBean = result.entity
                                        if (result.success && aliPayBean != null) {
                                            delegate.onGetAliPayOfflineCourseParamsSuccess(null, aliPayBean)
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

                // A failed pay-type query is reported through the same callback as a failed
                // parameter request, so the delegate cannot tell which step failed.
                override fun onError(response: Response<Model<JudgePayBean>>) {
                    delegate.onGetPayOfflineCourseParamsFail("网络错误")
                }
            })
        } else if (order.payType == "WEIXIN") {
            // The WeChat branch follows the Alipay one step for step: the same pay-type query, the
            // same fallback, and the same choice by a status of "1".
            OkGo.get<Model<JudgePayBean>>(Address.TeacherAddress.GET_PAAY_TYPE).execute(object : NetCallBacks<Model<JudgePayBean>>() {
                override fun onResult(resultP: Model<JudgePayBean>) {
                    var isJoinPayStatus = false
                    if (resultP.entity == null || !resultP.success) {
                        //异常情况，默认微信支付直连
                        OkGo.post<Model<WeChatPayBean.PayMap>>(Address.TeacherAddress.URL_OFFLINE_COURSE_WE_CHAT_PAY_PARAMS)
                                .params("recordId", order.id)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<WeChatPayBean.PayMap>>(delegate, true) {
                                    override fun onResult(result: Model<WeChatPayBean.PayMap>) {
                                        val entity = result.entity
                                        if (result.success && entity != null) {
                                            val weChatPayBean = WeChatPayBean()
                                            // The endpoint returns only the PayMap, so it is
                                            // wrapped in a new WeChatPayBean before it is handed
                                            // to the delegate.
                                            weChatPayBean.map = entity
                                            delegate.onGetWeChatPayOfflineCourseParamsSuccess(null, weChatPayBean)
                                        } else {
                                            delegate.onGetPayOfflineCourseParamsFail(result.message)
                                        }
                                    }

                                    override fun onError(response: Response<Model<WeChatPayBean.PayMap>>) {
                                        delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                    }
                                })
                        // As in the Alipay branch, this return keeps the fallback from going on to
                        // the joint-pay checks.
                        return
                    }
                    val joinpay = resultP.entity!!.joinpay
                    // wxpay_status is checked here, not alipay_status; only "1" selects the
                    // joint-pay endpoint.
                    if (joinpay!!.wxpay_status == "1") isJoinPayStatus = true
                    if (isJoinPayStatus) {
                        // Unlike the Alipay joint-pay request, this one is typed as
                        // WeChatPayParamsBean. Both are tagged with delegate.
                        OkGo.post<Model<WeChatPayParamsBean>>(Address.TeacherAddress.URL_OFFLINE_COURSE_PAY_PARAMS)
                                .params(params)
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<WeChatPayParamsBean>>(delegate, true) {
                                    override fun onResult(result: Model<WeChatPayParamsBean>) {
                                        // Serialisation works as in the Alipay joint path: a null
                                        // entity gives an empty string, and the reply is then
                                        // treated as failed even if result.success is true.
                                        val json = JSON.toJSON(result.entity)?.toString() ?: ""
                                        val thirdPartyPayBean = ThirdPartyPayBean()
                                        thirdPartyPayBean.payUrl = json
                                        thirdPartyPayBean.infos = resultP.entity!!.joinpay
                                        if (result.success && json.isNotEmpty()) {
                                            // On the joint path the WeChatPayBean argument is null
                                            // and the ThirdPartyPayBean carries the payment string
                                            // and settings.
                                            delegate.onGetWeChatPayOfflineCourseParamsSuccess(thirdPartyPayBean, null)
                                        } else {
                                            delegate.onGetPayOfflineCourseParamsFail(result.message)
                                        }
                                    }

                                    override fun onError(response: Response<Model<WeChatPayParamsBean>>) {
                                        delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                    }
                                })
                    } else {
                        // Direct WeChat request for a wxpay_status other than "1", keyed by the
                        // order id as recordId.
                        OkGo.post<Model<WeChatPayBean.PayMap>>(Address.TeacherAddress.URL_OFFLINE_COURSE_WE_CHAT_PAY_PARAMS)
                                .params("recordId", order.id)
                                .params("payFrom", "Android_TEA")
                                .tag(delegate)
                                .execute(object : LoaderNetCallBacks<Model<WeChatPayBean.PayMap>>(delegate, true) {
                                    override fun onResult(result: Model<WeChatPayBean.PayMap>) {
                                        val entity = result.entity
                                        if (result.success && entity != null) {
                                            val weChatPayBean = WeChatPayBean()
                                            weChatPayBean.map = entity
                                            delegate.onGetWeChatPayOfflineCourseParamsSuccess(null, weChatPayBean)
                                        } else {
                                            delegate.onGetPayOfflineCourseParamsFail(result.message)
                                        }
                                    }

                                    override fun onError(response: Response<Model<WeChatPayBean.PayMap>>) {
                                        delegate.onGetPayOfflineCourseParamsFail("网络错误")
                                    }
                                })
                    }
                }

                override fun onError(response: Response<Model<JudgePayBean>>) {
                    delegate.onGetPayOfflineCourseParamsFail("网络错误")
                }
            })
        }
    }

    /**
     * Asks for the first page with a page size of 1, dataType CLASS and type 1, so at most one
     * entry is expected back for the given course id.
     */
    fun queryBestCoupon(userId: Int, courseId: Int) {
        OkGo.post<Model<OnlineCourseCouponBean>>(Address.TeacherAddress.URL_ONLINE_COURSE_QUERY_BEST_COUPON)
                .params("dataType", "CLASS")
                .params("userId", userId)
                .params("dataId", courseId)
                .params("type", 1)
                .params("pageSize", 1)
                .params("currentPage", 1)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OnlineCourseCouponBean>>(delegate, true) {
                    override fun onResult(model: Model<OnlineCourseCouponBean>) {
                        // Both the success flag and the list, null when the entity is missing, are
                        // passed on, leaving the delegate to decide what an empty or failed result
                        // means.
                        val couponList = model.entity?.availableCouponList
                        delegate.onQueryBestCouponSuccess(model.success, couponList)
                    }

                    override fun onError(response: Response<Model<OnlineCourseCouponBean>>) {
                        delegate.onQueryBestCouponFail("网络错误")
                    }
                })
    }

    fun queryCoursePrice(userId: Int, courseId: Int, couponId: String = "") {
        // The couponId argument goes out under the couponCode key; the default empty string asks
        // for the price with no coupon.
        OkGo.post<Model<OnlineCoursePriceBean>>(Address.TeacherAddress.GET_INTERE_WRITE_PRICE)
                .params("userId", userId)
                .params("classId", courseId)
                .params("couponCode", couponId)
                .tag(delegate)
                .execute(object : LoaderNetCallBacks<Model<OnlineCoursePriceBean>>(delegate, true) {
                    override fun onResult(model: Model<OnlineCoursePriceBean>) {
                        val priceBean = model.entity
                        // Success needs three things: the outer model flag, a non-null entity, and
                        // the entity's own success flag. For example, an outer success with
                        // priceBean.success false reports false but still passes the bean.
                        val success = model.success && priceBean != null && priceBean.success
                        delegate.onQueryCoursePriceSuccess(success, priceBean)
                    }

                    override fun onError(response: Response<Model<OnlineCoursePriceBean>>) {
                        // A transport failure goes to onQueryCoursePriceFail; a server-side
                        // failure comes through onQueryCoursePriceSuccess with false.
                        delegate.onQueryCoursePriceFail("网络错误")
                    }
                })
    }

}
