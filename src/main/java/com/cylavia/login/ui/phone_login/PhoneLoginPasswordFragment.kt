/*
 * Provides the password-login tab. initView configures the app-wide OkGo client and wires the
 * links and the login button. A click checks, in order, the agreement checkbox, the phone number
 * and the password, shows a toast at the first failure, and otherwise RSA-encrypts the password
 * for the presenter. A successful login calls back onLoginSuccess, which asks the presenter for
 * the phone record. getPhoneSuccess then decodes the Base64 phone, stores it and sends two local
 * broadcasts.
 */
package com.cylavia.login.ui.phone_login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.AppCompatCheckBox

import com.coorchice.library.SuperTextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.readystatesoftware.chuck.ChuckInterceptor
import com.cylavia.core.address.Address
import com.cylavia.core.address.HtmlUrl
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.ui.webview.EasyWebActivity
import com.cylavia.core.utils.common.CommonUtils
import com.cylavia.core.utils.phone.PhoneUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.model.UserInfoDetailsBean
import com.cylavia.login.model.UserInfoPhone
import com.cylavia.login.ui.register.RegisterDelegate
import com.cylavia.login.utils.RsaUk

import cpm.nzh.common.app.App

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

class PhoneLoginPasswordFragment : MVPBaseDelegate<PhoneLoginPasswordPresenter>() {
    private var mPrePhone = ""

    override fun setContentView(): Any {
        return R.layout.item_phone_login_password
    }

    /**
     * Returns the checkbox's checked state; login is refused until it is checked.
     */
    private fun xyIsCheck(): Boolean {
        val isCheck =
            contentView.findViewById<AppCompatCheckBox>(R.id.check_xy).isChecked
        if (isCheck) {
            return true
        }
        return false
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        initOkGo()
        contentView.findViewById<TextView>(R.id.tv_forget_password).setOnClickListener {
            // The register screen is started from the parent fragment, not from this tab. With no
            // parent, the click does nothing.
            parentSupportFragment?.start(
                RegisterDelegate.newInstance(
                    2
                )
            )
        }
        contentView.findViewById<SuperTextView>(R.id.tv_login).setOnClickListener {
            val phone = contentView.findViewById<EditText>(R.id.et_username).text.toString().trim()
            val password =
                contentView.findViewById<EditText>(R.id.et_password).text.toString().trim()
            // Only the first failing check shows a toast and stops the click, so a user with the
            // box unchecked never sees the phone or password messages.
            if (!xyIsCheck()) {
                ToastUtils.showToast("请阅读并同意协议")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast("请输入手机号")
                return@setOnClickListener
            } else if (!CommonUtils.checkPhone(phone)) {
                ToastUtils.showToast("手机号错误")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(password)) {
                ToastUtils.showToast("请输入密码")
                return@setOnClickListener
            }
            // Only the RSA ciphertext reaches the presenter; the plain password stays in this
            // handler.
            val newPassword = RsaUk.encrypt(
                password,
                RsaUk.mStringRas
            )
            presenter.login(phone, newPassword)
        }
        // The same key string is used by both newInstance methods, so a phone passed through the
        // pager lands here. setSelection puts the cursor after the pre-filled number.
        mPrePhone = arguments?.getString(PhoneLoginDelegate.KEY_PRE_PHONE) ?: ""
        if (mPrePhone.isNotBlank()) {
            contentView.findViewById<EditText>(R.id.et_username).setText(mPrePhone)
            contentView.findViewById<EditText>(R.id.et_username).setSelection(mPrePhone.length)
        }
        contentView.findViewById<TextView>(R.id.tv_xy).setOnClickListener {
            val intent = Intent(context, EasyWebActivity::class.java)
            intent.putExtra("url", Address.TeacherAddress.URL_USER_AGREEMENT)
            intent.putExtra("title", "用户注册协议")
            startActivity(intent)
        }
        contentView.findViewById<TextView>(R.id.tv_zc).setOnClickListener {
            val intent = Intent(context, EasyWebActivity::class.java)
            intent.putExtra("url", HtmlUrl.URL_YSZC)
            intent.putExtra("title", "隐私政策")
            startActivity(intent)
        }
    }

    override fun setPresenter(): PhoneLoginPasswordPresenter {
        return PhoneLoginPasswordPresenter(this)
    }

    fun onLoginSuccess(userInfo: UserInfoDetailsBean) {
        ToastUtils.showToast("登录成功")
        presenter.getPhone(userInfo)
    }

    fun onLoginFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**
     * Runs on every initView and replaces the global client, so these settings apply to every OkGo
     * request in the app. Each timeout is 30000 ms, which is 30 seconds.
     */
    fun initOkGo() {
        val builder = OkHttpClient.Builder()

        val loggingInterceptor = HttpLoggingInterceptor("OkGo")        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(java.util.logging.Level.ALL)
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS)
        builder.readTimeout(30000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS)
        // TLS uses the platform's default certificate validation
        if (SpUtils.readBoolean(SpType.TEST_MODE)) {
            builder.addInterceptor(loggingInterceptor)
            builder.addInterceptor(ChuckInterceptor(context?.applicationContext))
        }
        OkGo.getInstance()
            .init(App.mApplication)
        // These headers go into the same global common headers as the code presenter's. Whichever
        // call ran most recently sets the App-Origin and User-Id values that are sent.
        val headers = HttpHeaders()
        headers.put("App-Origin", "android_TEA")
        headers.put("User-Id", SpUtils.readUserId().toString())
        headers.put("Device-Origin", PhoneUtils.getPhoneModel())
        headers.put("Device-Origin", PhoneUtils.getPhoneModel())
        headers.remove("sign")
        headers.remove("App-Version")

        // On a failed request the client falls back to cached data, the -1 cache time means
        // entries never expire, and each request is retried once. Any exception here is printed
        // and swallowed, leaving the previous configuration in place.
        try {
            OkGo.getInstance()
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .setCacheTime(-1)
                .addCommonHeaders(headers)     //全局公共头
                .setRetryCount(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getPhoneSuccess(userInfo: UserInfoDetailsBean, userPhone: UserInfoPhone) {
        // otherInfo holds the phone number in Base64. The decoded bytes become a String using the
        // platform default charset.
        val decode: ByteArray =
            android.util.Base64.decode(userPhone.otherInfo, Base64.DEFAULT)
        val phone = String(decode)
        SpUtils.save(SpType.USER_PHONE, phone)
        // The user-info broadcast carrying userInfo under KEY_USER_INFO goes out before the plain
        // login broadcast.
        sendLocalBroadcast(
            "INTENT_FILTER_GET_USER_INFO_SUCCESS",
            "KEY_USER_INFO", userInfo
        )
        sendLocalBroadcast("INTENT_FILTER_LOGIN")
    }

    override fun isLazy(): Boolean {
        return true
    }

    companion object {
        const val KEY_PRE_PHONE = "KEY_PRE_PHONE"
        fun newInstance(phone: String = ""): PhoneLoginPasswordFragment {
            val fragment = PhoneLoginPasswordFragment()
            val bundle = Bundle()
            bundle.putString(KEY_PRE_PHONE, phone)
            fragment.arguments = bundle
            return fragment
        }
    }
}
