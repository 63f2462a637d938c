/*
 * Serializable holder of payment status and app id and secret strings, each defaulting to an empty
 * string rather than null.
 */
package com.cylavia.course.model

import java.io.Serializable

class JudgePayBeanItem : Serializable {
    var alipay_status = ""
    var wxpay_status = ""
    var wxxcx_appId = ""
    var wxgzhpay_status: String = ""
    var wxgzh_appId: String = ""
    var wxgzh_appSecret: String = ""
    var original_id : String = ""
    var wxxcx_appSecret  : String = ""
}
