/*
 * Serializable wrapper whose joinpay settings stay null until assigned.
 */
package com.cylavia.course.model

import java.io.Serializable

class JudgePayBean : Serializable {
    var joinpay :JudgePayBeanItem? = null
}
