/*
 * Phone-number and SMS-code login page. initView first configures the shared OkGo client, then
 * wires the send-code button, the login button and the agreement links. Sending a code and logging
 * in go through PhoneLoginCodePresenter, which calls back into the on…Success and on…Fail methods
 * here. A successful login leads to presenter.getPhone, and getPhoneSuccess stores the decoded
 * phone number and sends the user-info and login broadcasts. mIsCountDown is set when a code
 * request starts and is cleared by a send failure, by the timer's end or by stopCountTimeThread;
 * it keeps the send button from firing twice during the 60-second countdown.
 */
package com.cylavia.login.ui.phone_login

import android.content.Intent
import android.os.Bundle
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
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.ui.webview.EasyWebActivity
import com.cylavia.core.utils.common.CommonUtils
import com.cylavia.core.utils.phone.PhoneUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.model.UserInfoDetailsBean
import com.cylavia.login.model.UserInfoPhone

import java.util.concurrent.TimeUnit
import java.util.logging.Level

import kotlin.text.Charsets

import okhttp3.OkHttpClient

/**
 * 手机号验证码登录
 */
class PhoneLoginCodeFragment : MVPBaseDelegate<PhoneLoginCodePresenter>() {

    companion object {
        fun newInstance() = PhoneLoginCodeFragment()
    }

    //倒计时器
    private var mCountDownTimer: CountDownTimer? = null
        //是否开启定时标志判断
    private var mIsCountDown = false

    override fun setContentView(): Any {
        return R.layout.item_phone_login_code
    }

    //协议是否勾选
    private fun xyIsCheck(): Boolean {
        // Login is refused until check_xy is ticked, and this check runs before any field
        // validation.
        if (contentView.findViewById<AppCompatCheckBox>(R.id.check_xy).isChecked) {
            return true
        }
        return false
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // This runs on every initView, so the global OkGo headers and client are in place before
        // any request from this page.
        initOkGo()
        contentView.findViewById<TextView>(R.id.tv_send_code).setOnClickListener {
            // While mIsCountDown is true, taps do nothing, so this page never starts a second code
            // request while a countdown is running.
            if (mIsCountDown) return@setOnClickListener
            //用户号码
            val username =
                contentView.findViewById<EditText>(R.id.et_username).text.toString().trim()
            if (username.isBlank()) {
                ToastUtils.showToast("请输入手机号")
                return@setOnClickListener
            }
            if (!CommonUtils.checkPhone(username)) {
                ToastUtils.showToast("手机号错误")
                return@setOnClickListener
            }
            // The flag is set before the request so a quick second tap is ignored, and the
            // countdown starts at once rather than waiting for the server reply.
            mIsCountDown = true
            presenter.getCode(username)
            startCountTimeThread()
        }
        contentView.findViewById<SuperTextView>(R.id.tv_login).setOnClickListener {
            //用户号码
            val username =
                contentView.findViewById<EditText>(R.id.et_username).text.toString().trim()
            //验证码
            val code =
                contentView.findViewById<EditText>(R.id.et_code).text.toString().trim()

            /** 判断是否同意协议 */
            if (!xyIsCheck()) {
                ToastUtils.showToast("请阅读并同意协议")
                return@setOnClickListener
            }
            if (username.isBlank()) {
                ToastUtils.showToast("请输入手机号")
                return@setOnClickListener
            }
            if (!CommonUtils.checkPhone(username)) {
                ToastUtils.showToast("手机号错误")
                return@setOnClickListener
            }
            if (code.isBlank()) {
                ToastUtils.showToast("请输入验证码")
                return@setOnClickListener
            }
            // The checks run in the order agreement, blank phone, phone format, blank code; the
            // first one that fails shows its toast and stops.
            presenter.login(username, code)
        }
        contentView.findViewById<TextView>(R.id.tv_xy).setOnClickListener {
            // Opens the agreement page in EasyWebActivity, which receives the url and title as
            // extras.
            startActivity(Intent(context, EasyWebActivity::class.java).apply {
                putExtra("url", Address.TeacherAddress.URL_USER_AGREEMENT)
                putExtra("title", "用户注册协议")
            })
        }

        contentView.findViewById<TextView>(R.id.tv_zc).setOnClickListener {
            startActivity(Intent(context, EasyWebActivity::class.java).apply {
                putExtra("url", HtmlUrl.URL_YSZC)
                putExtra("title", "隐私政策")
            })
        }
    }


    override fun setPresenter(): PhoneLoginCodePresenter {
        return PhoneLoginCodePresenter(this)
    }


    /**
     * 验证码发送成功
     */
    fun onSendCodeSuccess() {
    }


    /**
     * 验证码发送失败
     */
    fun onSendCodeFail(msg: String) {
        ToastUtils.showToast(msg)
        // Clearing the flag lets the user tap send again.
        mIsCountDown = false
    }


    /**
     * 开启倒计时
     */
    private fun startCountTimeThread() {
        // The timer ticks each second for 60 s, and the label shows whole seconds left by integer
        // division, so 59500 ms displays 59.
        mCountDownTimer = object : CountDownTimer(60 * 1000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                contentView.findViewById<TextView>(R.id.tv_send_code).text =
                    "已发送 ${millisUntilFinished / 1000} 秒"
                contentView.findViewById<TextView>(R.id.tv_send_code)
                    .setTextColor(Core.getColor(R.color.TextLite))
            }

            override fun onFinish() {
                contentView.findViewById<TextView>(R.id.tv_send_code).text = "重新发送"
                contentView.findViewById<TextView>(R.id.tv_send_code)
                    .setTextColor(Core.getColor(R.color.ColorMain))
                // Unlocks the send button once the full 60 s have passed.
                mIsCountDown = false
            }
        }.start()
    }


    /**
     * 停止倒计时
     */
    fun stopCountTimeThread() {
        // Does nothing if no countdown was ever started; otherwise it cancels the timer and
        // restores the label and flag just as onFinish does.
        if (mCountDownTimer != null) {
            mCountDownTimer?.cancel()
            contentView.findViewById<TextView>(R.id.tv_send_code).text = "重新发送"
            contentView.findViewById<TextView>(R.id.tv_send_code)
                .setTextColor(Core.getColor(R.color.ColorMain))
            mIsCountDown = false
        }
    }


    /**
     * 登录成功
     */
    fun onLoginSuccess(userInfo: UserInfoDetailsBean) {
        ToastUtils.showToast("登录成功")
        // Login success is only half the flow: the phone number is fetched next, and the
        // broadcasts go out in getPhoneSuccess.
        presenter.getPhone(userInfo)
    }


    /**
     * 登录失败
     */
    fun onLoginFail(msg: String) {
        ToastUtils.showToast(msg)
    }



    override fun isLazy(): Boolean {
        return true
    }

    //OKGo封装 设置全局变量
    fun initOkGo() {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        loggingInterceptor.setColorLevel(Level.ALL)
        // Read, write and connect timeouts are each 30 000 ms.
        builder.readTimeout(30 * 1000, TimeUnit.MILLISECONDS)
        builder.writeTimeout(30 * 1000, TimeUnit.MILLISECONDS)
        builder.connectTimeout(30 * 1000, TimeUnit.MILLISECONDS)
        // Full-body logging and the Chuck inspector are added only when TEST_MODE is stored as
        // true.
        if (SpUtils.readBoolean(SpType.TEST_MODE)) {
            builder.addInterceptor(loggingInterceptor)
            builder.addInterceptor(ChuckInterceptor(context?.applicationContext))
        }
        OkGo.getInstance().init(requireActivity().application)
        // These headers are sent with every OkGo request, and User-Id is read when this runs, so
        // it reflects the id stored at that moment.
        val headerParams = HttpHeaders()
        headerParams.put("App-Origin", "android_TEA")
        headerParams.put("User-Id", SpUtils.readUserId().toString())
        headerParams.put("Device-Origin", PhoneUtils.getPhoneModel())
        headerParams.put("Device-Origin", PhoneUtils.getPhoneModel())
        headerParams.remove("sign")
        headerParams.remove("App-Version")
        try {
            // REQUEST_FAILED_READ_CACHE tries the network first and serves the cached response
            // only when the request fails, and a failed request is retried once.
            OkGo.getInstance()
                .setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)
                .setCacheTime(-1)
                .addCommonHeaders(headerParams)
                .setRetryCount(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 获取手机号成功
     */
    fun getPhoneSuccess(userInfo: UserInfoDetailsBean, userPhone: UserInfoPhone) {

        //获取用户详情之后，保存用户信息，发送通知等操作
        val phoneBytes = Base64.decode(userPhone.otherInfo, Base64.DEFAULT)
        // otherInfo holds the phone number as Base64 text, so it is decoded to bytes and read as
        // UTF-8 before saving.
        val phone = String(phoneBytes, Charsets.UTF_8)

        // The number is saved before either broadcast, so receivers of the login notice can read
        // USER_PHONE, and the user info is announced before the login notice.
        SpUtils.save(SpType.USER_PHONE, phone)
        /** 发送通知，用户信息获取成功 */
        sendLocalBroadcast(
            "INTENT_FILTER_GET_USER_INFO_SUCCESS", "KEY_USER_INFO",
            userInfo
        )
        /** 发送通知，登录完成 */
        sendLocalBroadcast(
            "INTENT_FILTER_LOGIN"
        )
    }
}
