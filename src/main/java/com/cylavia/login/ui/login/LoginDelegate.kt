/*
 * Runs the entry login screen, which offers phone-number login and registration, sets up the
 * shared OkGo HTTP client, and starts a one-tap login through UMVerifyHelper. initView configures
 * networking, and initData then requests a token from the SDK. On success the token goes to the
 * presenter's oneBtnLogin, which calls back onOneBtnLoginSuccess; that triggers getPhone and
 * finally getPhoneSuccess, which stores the phone and broadcasts. Every SDK failure or back path
 * closes the SDK page and shows ll_login_content again after 500 ms, so the manual buttons become
 * usable.
 */
package com.cylavia.login.ui.login

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import com.coorchice.library.SuperTextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheEntity
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.readystatesoftware.chuck.ChuckInterceptor
import com.umeng.umverify.UMVerifyHelper
import com.umeng.umverify.listener.UMTokenResultListener
import com.umeng.umverify.view.UMAuthRegisterXmlConfig
import com.umeng.umverify.view.UMAuthUIConfig
import com.cylavia.core.address.HtmlUrl
import com.cylavia.core.app.Core
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.ui.loader.LoaderDialog
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.phone.PhoneUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.login.R
import com.cylavia.login.model.UserInfoDetailsBean
import com.cylavia.login.model.UserInfoPhone
import com.cylavia.login.ui.phone_login.PhoneLoginDelegate
import com.cylavia.login.ui.register.RegisterDelegate
import cpm.nzh.common.app.App
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.logging.Level
import kotlin.system.exitProcess
import okhttp3.OkHttpClient

/**
 * The presenter is built by setPresenter and reaches back into this delegate through its public
 * callback methods.
 */
class LoginDelegate : MVPBaseDelegate<LoginPresenter>() {
    override fun setContentView(): Any = R.layout.delegate_login
    override fun initView(contentView: View, savedInstanceState: Bundle?) {

        contentView.findViewById<SuperTextView>(R.id.tv_phone_login).setOnClickListener {
            // Opens the phone-number login screen as an alternative to the one-tap flow.
            start(PhoneLoginDelegate.newInstance())
        }
        contentView.findViewById<SuperTextView>(R.id.tv_register).setOnClickListener {
            start(RegisterDelegate.newInstance(1))
        }

        // Configures the global OkGo instance that the presenter's requests depend on, so it runs
        // when the view is built.
        initOkGo()
    }

    /**初始化okgo*/
    fun initOkGo() {
        // The builder gathers timeouts and any test-mode interceptors, and is only built inside
        // the try block below.
        val okHttpClient = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        loggingInterceptor.setColorLevel(Level.ALL)
        // TIME_OUT is 30000 ms, so reads, writes and connects each get up to 30 seconds.
        okHttpClient.readTimeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
        okHttpClient.writeTimeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
        okHttpClient.connectTimeout(TIME_OUT.toLong(), TimeUnit.MILLISECONDS)
        // Only when the stored TEST_MODE flag is true are body-level logging and Chuck inspection
        // attached; otherwise the client has no interceptors from this method.
        if (SpUtils.readBoolean(SpType.TEST_MODE)) {
            okHttpClient.addInterceptor(loggingInterceptor)
            okHttpClient.addInterceptor(ChuckInterceptor(context?.applicationContext))

        }
        OkGo.getInstance().init(App.mApplication)
        // User-Id is the stored user id as read at the moment this runs, converted with toString.
        val headers = HttpHeaders().apply {
            put("App-Origin", "android_TEA")
            put("User-Id", SpUtils.readUserId().toString())
            put("Device-Origin", PhoneUtils.getPhoneModel())
            put("Device-Origin", PhoneUtils.getPhoneModel())
            remove("sign")
            remove("App-Version")
        }
        // Any exception while applying the client or settings is printed and swallowed, so the
        // screen still continues to the one-tap setup.
        try {
            OkGo.getInstance().run {
                // Failed requests are retried once on top of the cache settings noted below.
                setOkHttpClient(okHttpClient.build())
                    .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE) //缓存模式
                    .setCacheTime(CacheEntity.CACHE_NEVER_EXPIRE) //缓存时间，永不过期
                    .addCommonHeaders(headers)
                    .setRetryCount(1)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    companion object {
        /**
         * Milliseconds, used for all three client timeouts.
         */
        private const val TIME_OUT = 30000
        fun newInstance() = LoginDelegate()
    }


    override fun setPresenter(): LoginPresenter = LoginPresenter(this)

    override fun initData(presenter: LoginPresenter) {
        // One-tap verification starts as soon as data initialisation runs.
        initUmengVerify()

    }

    /**初始化友盟登录*/
    private fun initUmengVerify() {

        // This one listener is passed both to getInstance and to setAuthListener. Each of its
        // branches stops the loading dialog shown before getLoginToken.
        val listener: UMTokenResultListener = object : UMTokenResultListener {
            // On failure the message is logged only if non-null. The SDK loading and page are
            // closed, and the fallback form is shown again after 500 ms.
            override fun onTokenFailed(msg: String?) {
                if (msg != null) {
                    Log.e("这是友盟一键登录", msg)
                }

                LoaderDialog.stopLoading()
                mUmVerifyHelper.hideLoginLoading()
                mUmVerifyHelper.quitLoginPage()
                ThreadUtils.runOnUIThreadDelay({
                    contentView.findViewById<LinearLayout>(R.id.ll_login_content).visibility =
                        View.VISIBLE
                }, 500)
            }

            // msg is parsed as JSON by the presenter. Only code "600000" hides the form (INVISIBLE
            // keeps its space), quits the SDK page and posts the token 500 ms later. Any other
            // code leaves the SDK page as it is and re-shows the form after 500 ms.
            override fun onTokenSuccess(msg: String?) {

                LoaderDialog.stopLoading()
                // 隐藏加载框
                mUmVerifyHelper.hideLoginLoading()
                val verifyBean = presenter.decodeVerifyBean(msg)
                if (verifyBean.code == "600000") {
                    contentView.findViewById<LinearLayout>(R.id.ll_login_content).visibility =
                        View.INVISIBLE
                   mUmVerifyHelper.quitLoginPage()
                    ThreadUtils.runOnUIThreadDelay({
                        presenter.oneBtnLogin(verifyBean.token)
                    }, 500)

                } else {
                    ThreadUtils.runOnUIThreadDelay({
                        contentView.findViewById<LinearLayout>(R.id.ll_login_content).visibility =
                            View.VISIBLE
                    }, 500)
                }
            }
        }
        // This assignment must happen before any callback fires, because every listener here reads
        // the lateinit field.
        mUmVerifyHelper = UMVerifyHelper.getInstance(context, listener)
        // Earlier custom configs are removed before this screen's own layout is registered.
        mUmVerifyHelper.removeAuthRegisterXmlConfig()
        mUmVerifyHelper.removeAuthRegisterViewConfig()
        // The custom page's back icon gets the same cleanup as a token failure: hide loading, quit
        // the page and reveal the form after 500 ms.
        val uMAuthRegisterDelegate = UMAuthRegisterDelegate()
        uMAuthRegisterDelegate.setOnBackClickListener(object : UMAuthRegisterDelegate.OnBackClickListener {
            override fun onBackClick() {
                mUmVerifyHelper.hideLoginLoading()
                mUmVerifyHelper.quitLoginPage()
                ThreadUtils.runOnUIThreadDelay({
                    contentView.findViewById<LinearLayout>(R.id.ll_login_content).visibility =
                        View.VISIBLE
                }, 500)
            }
        })
        mUmVerifyHelper.addAuthRegisterXmlConfig(
            UMAuthRegisterXmlConfig.Builder()
                .setLayout(
                    R.layout.activity_umeng_auth_register,
                    uMAuthRegisterDelegate
                )
                .build()
        )
        // Portrait only, nav bar and slogan hidden, login button background from the drawable
        // named login_bg. Sizes are read from dimension resources and converted from px to dp. The
        // checkbox is shown, and one privacy link points at HtmlUrl.URL_YSZC.
        mUmVerifyHelper.setAuthUIConfig(
            UMAuthUIConfig.Builder()
                .setScreenOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                .setNavHidden(true)
                .setSloganHidden(true)
                .setSloganTextColor(Core.getColor(R.color.TextLite))
                .setLogBtnBackgroundPath("login_bg")
                .setLogBtnHeight(DimenUtils.pxToDp(Core.getDimen(R.dimen.x95)))
                .setLogBtnMarginLeftAndRight(DimenUtils.pxToDp(Core.getDimen(R.dimen.x40)))
                .setSwitchAccTextSize(DimenUtils.pxToDp(Core.getDimen(R.dimen.x30))) //切换账号大小
                .setCheckboxHidden(false)
                .setAppPrivacyColor(
                    Core.getApplicationContext().resources.getColor(R.color.TextLite),
                    Core.getApplicationContext().resources.getColor(R.color.ColorMain)
                )
                .setAppPrivacyOne("隐私协议", HtmlUrl.URL_YSZC)
                .setLightColor(true)
                .create()
        )
        // 设置SDK密钥
        mUmVerifyHelper.setAuthSDKInfo(
            "YOUR_UMVERIFY_AUTH_SDK_INFO"
        )
        mUmVerifyHelper.setAuthListener(listener)
        //获取授权之前需要显示加载框
        LoaderDialog.showLoading(this)
        //获取登录token，超时4000毫秒
        mUmVerifyHelper.getLoginToken(context, 4000)
    }

    /**
     * Server login alone is not treated as finished. Nothing is broadcast until the phone lookup
     * succeeds in getPhoneSuccess.
     */
    fun onOneBtnLoginSuccess(userInfo: UserInfoDetailsBean) {

        ToastUtils.showToast("登录成功")
        presenter.getPhone(userInfo)
    }

    /**
     * Shared failure path for both the login request and the phone request, so it only shows the
     * text it is given.
     */
    fun onOneBtnLoginFail(msg: String) {
        ToastUtils.showToast(msg)
    }

    /**上一次返回时间（毫秒）*/
    private var mBackClickedTime = 0L
    /**
     * Double-back to exit. A press at t=10000 stores the time and shows a toast; a second press at
     * 11500 gives 1500 < 2000 and ends the process, while one at 12500 shows the toast again and
     * resets the time. Returning true consumes every press.
     */
    override fun onBackPressedSupport(): Boolean {
        val time = Date().time
        // 0L means no earlier press has been recorded.
        if (mBackClickedTime != 0L) {
            if (time - mBackClickedTime < 2000) {
                exitProcess(0)
            }
        }
        ToastUtils.showToast("再按一次退出")
        mBackClickedTime = time
        return true
    }

    fun getPhoneSuccess(userInfo: UserInfoDetailsBean, userPhone: UserInfoPhone) {

        // otherInfo is Base64-decoded with DEFAULT flags and turned into a String using the
        // platform default charset.
        val ysP = String(Base64.decode(userPhone.otherInfo, Base64.DEFAULT))
        SpUtils.save(SpType.USER_PHONE, ysP)

        // The phone is saved before the broadcasts, so receivers can already read USER_PHONE.
        sendLocalBroadcast("INTENT_FILTER_GET_USER_INFO_SUCCESS", "KEY_USER_INFO", userInfo)
        sendLocalBroadcast("INTENT_FILTER_LOGIN")
    }

    /**
     * Assigned only in initUmengVerify and read by every SDK callback and the back handler.
     */
    private lateinit var mUmVerifyHelper: UMVerifyHelper
}
