/*
 * Activity form of the account-cancellation screen. After the user ticks the risk checkbox, it
 * requests a verification code for the phone number stored under USER_PHONE and reports the
 * outcome in a toast. It stays on this screen rather than moving on to a code entry step.
 */
package com.cylavia.user.ui.setting

import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.user.R
import cpm.nzh.common.base.BaseActivity
import kotlinx.android.synthetic.main.activity_zhuxiao.*

class ZhuXiaoActivity : BaseActivity() {


    override fun initView() {

        iv_back.setOnClickListener {
            finish()
        }

        tv_zxzh.setOnClickListener {
            // Without the checkbox ticked no request is sent, and the toast asks the user to
            // confirm the risks.
            if (check_zhuxiao.isChecked) {
                val phone = SpUtils.readString(SpType.USER_PHONE)
                getCodeData(phone!!)
            } else {
                ToastUtils.showLongToast("请勾选清楚风险相关！")
            }
        }

    }

    private fun getCodeData(phone: String) {
        OkGo.post<com.cylavia.core.model.Model<Any>>(Address.TeacherAddress.CANCEL_MOBILE_CODE)
            .params("mobile", phone)
            .params("mobileType", "Android")
            .tag(delegate)
            .execute(object : LoaderNetCallBacks<com.cylavia.core.model.Model<Any>>(this, true) {
                override fun onResult(result: Model<Any>) {
                    // A reply with success false still arrives in onResult, so its server message
                    // is shown; transport failures come through onError instead.
                    if (result.success) {
                        ToastUtils.showToast("验证码已发送")
                    } else {
                        ToastUtils.showToast(result.message)
                    }
                }

                override fun onError(response: Response<Model<Any>>?) {
                    ToastUtils.showToast(response?.message())
                }
            })
    }


    override fun initLayout(): Int {
        return R.layout.activity_zhuxiao
    }

    override fun initData() {
    }
}
