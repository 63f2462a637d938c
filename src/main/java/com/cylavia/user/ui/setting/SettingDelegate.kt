/*
 * Settings screen that binds two switches to stored preferences and handles logout and navigation
 * to account cancellation. On every view setup it also fetches the user's phone number and stores
 * it under USER_PHONE, where ZhuXiaoDelegate later reads it.
 */
package com.cylavia.user.ui.setting

import android.os.Bundle
import android.util.Base64
import android.view.View
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.delegate.SwipeBackBaseDelegate
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.login.model.UserInfoPhone
import com.cylavia.user.R
import kotlinx.android.synthetic.main.delegate_setting.view.*

class SettingDelegate : SwipeBackBaseDelegate() {
    override fun setContentView(): Any {
        return R.layout.delegate_setting
    }

    companion object {
        fun newInstance() = SettingDelegate()
    }


    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.apply {
            tl_title.setOnBackClickListener { pop() }
            // Each switch writes straight to preferences when toggled, and its initial state is
            // then read back from the same key.
            sb_is_wifi_only.setOnCheckedChangeListener { _, isChecked ->
                SpUtils.save(
                    SpType.WIFI_DOWNLOAD_ONLY,
                    isChecked
                )
            }
            sb_is_wifi_only.isChecked = SpUtils.readBoolean(SpType.WIFI_DOWNLOAD_ONLY)

            sb_push.setOnCheckedChangeListener { _, isChecked ->
                SpUtils.save(
                    SpType.CAN_PUSH,
                    isChecked
                )
            }
            sb_push.isChecked = SpUtils.readBoolean(SpType.CAN_PUSH)

            tv_logout.setOnClickListener {
                // Preferences are wiped first so that the two values saved next survive; reversing
                // the order would erase them.
                SpUtils.clear()
                SpUtils.save(SpType.TEST_MODE, true)
                SpUtils.save(SpType.USER_SIGN, "")
                sendLocalBroadcast("INTENT_FILTER_LOGOUT")
                pop()
            }

            tv_zxzh.setOnClickListener{
                start(ZhuXiaoDelegate.newInstance())
            }

            getPhone()
        }
    }

    fun getPhone() {
        OkGo.post<com.cylavia.core.model.Model<UserInfoPhone>>(Address.TeacherAddress.URL_USER_PHONE)
            .params("userId", SpUtils.readUserId())
            .execute(object : LoaderNetCallBacks<com.cylavia.core.model.Model<UserInfoPhone>>(this, true) {
                override fun onResult(result: Model<UserInfoPhone>) {
                    val userPhone = result.entity
                    // otherInfo arrives Base64-encoded; it is decoded into bytes and turned into a
                    // string with the platform default charset before being saved.
                    val data: ByteArray = Base64.decode(userPhone!!.otherInfo, Base64.DEFAULT)

                    val on = String(data)

                    SpUtils.save(SpType.USER_PHONE, on)
                }

                // Errors are ignored here, so USER_PHONE keeps whatever value it held before.
                override fun onError(response: Response<Model<UserInfoPhone>>?) {

                }
            })
    }
}
