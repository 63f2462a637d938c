/*
 * Fragment-style account-cancellation screen that reuses the activity's layout. Once the risk
 * checkbox is ticked, it asks the server to send a verification code to the stored phone number
 * and, on success, moves on to the code entry screen with that phone. It depends on
 * SettingDelegate having saved USER_PHONE beforehand.
 */
package com.cylavia.user.ui.setting

import android.os.Bundle
import android.view.View
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.ui.register.GetCodeDelegate
import com.cylavia.user.R
import kotlinx.android.synthetic.main.activity_zhuxiao.view.*

class ZhuXiaoDelegate : SwipeBackBaseDelegate() {

    override fun setContentView(): Any {
        return R.layout.activity_zhuxiao
    }

    companion object {
        fun newInstance() = ZhuXiaoDelegate()
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.apply {

            iv_back.setOnClickListener {
                pop()
            }

            tv_zxzh.setOnClickListener {
                // The phone number comes from preferences written by SettingDelegate.getPhone, not
                // from user input.
                if (check_zhuxiao.isChecked) {
                    val phone = SpUtils.readString(SpType.USER_PHONE)
                    getCodeData(phone!!)
                } else {
                    ToastUtils.showLongToast("请勾选清楚风险相关！")
                }
            }
        }
    }

    private fun getCodeData(phone: String) {
        // The request is tagged with this delegate so it can be cancelled by that tag.
        OkGo.post<com.cylavia.core.model.Model<Any>>(Address.TeacherAddress.CANCEL_MOBILE_CODE)
            .params("mobile", phone)
            .params("mobileType", "Android")
            .tag(this)
            .execute(object : LoaderNetCallBacks<com.cylavia.core.model.Model<Any>>(this, true) {
                override fun onResult(result: Model<Any>) {
                    if (result.success) {
                        ToastUtils.showToast("验证码已发送")
                        // Only a successful send opens GetCodeDelegate, passing the same phone
                        // number and an empty third argument.
                        start(GetCodeDelegate.newInstance(3, phone, ""))
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>?) {
                    ToastUtils.showToast(response?.message())
                }
            })
    }


}
