/*
 * Sets up the application at process start. onCreate stores the instance in static holders, then
 * configures the core module, the HTTP client, the image picker and fragment navigation in turn.
 * Push, analytics, sharing and the live and playback SDK are set up later, in a coroutine that
 * waits until a stored agreement flag turns true. The companion object lazily builds one shared
 * download manager and one download database controller from sInstance, so neither may be
 * requested before onCreate has run. A push notification that opens the app becomes a sticky
 * OutLinkEvent for later subscribers.
 */
package com.cylavia.teacher

import android.app.Application
import android.content.Context

import cn.woblog.android.downloader.DownloadService
import cn.woblog.android.downloader.callback.DownloadManager
import cn.woblog.android.downloader.config.DownloaderConfig

import com.baijiayun.BJYPlayerSDK
import com.baijiayun.livecore.LiveSDK
import com.lzy.imagepicker.ImagePicker
import com.lzy.imagepicker.view.CropImageView
import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.readystatesoftware.chuck.ChuckInterceptor
import com.umeng.commonsdk.UMConfigure
import com.umeng.message.IUmengRegisterCallback
import com.umeng.message.PushAgent
import com.umeng.message.UmengNotificationClickHandler
import com.umeng.message.entity.UMessage
import com.umeng.socialize.PlatformConfig
import com.cylavia.core.app.Core
import com.cylavia.core.download.Down
import com.cylavia.core.download.db.DBController
import com.cylavia.core.model.OutLinkEvent
import com.cylavia.core.ui.picker.GlideImageLoader
import com.cylavia.core.utils.LGUtil
import com.cylavia.core.utils.phone.PhoneUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils

import java.sql.SQLException
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import me.yokeyword.fragmentation.Fragmentation

import okhttp3.OkHttpClient

import org.greenrobot.eventbus.EventBus

open class App : Application() {
    /**
     * Only the entry picked by q is used; it is passed as the channel argument to both UMConfigure
     * calls.
     */
    var qudao: List<String> = listOf("home", "yyb", "huawei", "xiaomi", "vivo", "oppo", "meizu")

    /**
     * Index 1 gives "yyb", so every build reports that channel.
     */
    val q = qudao[1]

    companion object {
        /**
         * Set first thing in onCreate; the companion getters pass it to the download libraries.
         */
        var sInstance: App? = null
        private var mDownloader: DownloadManager? = null
        /**
         * The outer null check skips the lock once the manager exists, and initDownloader checks
         * again inside the lock, so two threads racing on the first call still build only one
         * manager.
         */
        val downloader: DownloadManager?
            get() {
                if (mDownloader == null) {
                    initDownloader()
                }
                return mDownloader
            }
        private fun initDownloader() {
            synchronized(this) {
                if (mDownloader == null) {
                    // One download at a time with one thread each, 60000 ms (60 s) connect and
                    // read timeouts, and up to 3 retries.
                    val config = DownloaderConfig()
                    config.downloadThread = 1
                    config.eachDownloadThread = 1
                    config.connectTimeout = 60000
                    config.readTimeout = 60000
                    config.retryDownloadCount = 3
                    mDownloader = DownloadService.getDownloadManager(sInstance, config)
                }
            }
        }
        private var mDownloadDBController: DBController? = null
        /**
         * Same double-checked lazy pattern as downloader; an SQLException from creating the
         * controller reaches the caller of this getter.
         */
        @get:Throws(SQLException::class)
        val downloaderDBController: DBController?
            get() {
                if (mDownloadDBController == null) {
                    initDownloaderDBController()
                }
                return mDownloadDBController
            }
        @Throws(SQLException::class)
        private fun initDownloaderDBController() {
            synchronized(this) {
                if (mDownloadDBController == null) {
                    mDownloadDBController = DBController.getInstance(sInstance)
                }
            }
        }

    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before any init call so static holders and companion getters already see the
        // application.
        sInstance = this
        Down.mApplication = this
        cpm.nzh.common.app.App.mApplication = this
        // These run synchronously in this order; initYanChi goes last and returns at once because
        // it only launches a coroutine.
        initCore()
        initOkGo()
        initPicker()
        initFragmentation()
        initYanChi()
    }

    // Defers the third-party SDK setup until the user has accepted the agreement
    private fun initYanChi() {
        // The SDK calls below run on the main thread once getB returns, with UMConfigure.init
        // before preInit.
        GlobalScope.launch(Dispatchers.Main) {
            if (getB()) {
                initUmeng()
                initCCLive()
                preInitUmeng()
            }
        }
    }

    // Polls until the agreement has been clicked
    private suspend fun getB(): Boolean = withContext(Dispatchers.IO) {
        // Checks the flag every 500 ms on an IO thread, keeping the main thread free; the loop
        // exits only when the flag is true, so the result is always true and the caller's if
        // always enters.
        while (true) {
            Thread.sleep(500)
            if (SpUtils.getIsClickXy()) {
                break
            }
        }
        true
    }

    private fun preInitUmeng() {
        UMConfigure.preInit(this, "YOUR_UMENG_APP_KEY", q)
    }

    private fun initUmeng() {
        UMConfigure.init(
            this,
            "YOUR_UMENG_APP_KEY",
            q,
            UMConfigure.DEVICE_TYPE_PHONE,
            "YOUR_UMENG_MESSAGE_SECRET"
        )
        // Both sharing platforms get the same file provider authority under this app's package.
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET")
        //微信 appid appsecret
        PlatformConfig.setWXFileProvider("com.cylavia.teacher.fileprovider")
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY")
        PlatformConfig.setQQFileProvider("com.cylavia.teacher.fileprovider")
        val mPushAgent = PushAgent.getInstance(this);
        // Registration reports back asynchronously; the result is only logged, with the device
        // token on success.
        mPushAgent.register(object : IUmengRegisterCallback {
            override fun onSuccess(deviceToken: String?) {
                LGUtil.v("token:" + deviceToken)
            }

            override fun onFailure(s: String?, s1: String?) {
                LGUtil.v("onFailure" + s + "--" + s1)
            }
        })
        // Each override forwards to the default handling only when context and message are both
        // non-null, and otherwise does nothing.
        mPushAgent.setNotificationClickHandler(object : UmengNotificationClickHandler() {
            override fun openActivity(context: Context?, msg: UMessage?) {
                if (context != null && msg != null) {
                    super.openActivity(context, msg)
                }
            }

            override fun openUrl(context: Context?, msg: UMessage?) {
                if (context != null && msg != null) {
                    super.openUrl(context, msg)
                }
            }

            override fun dealWithCustomAction(context: Context?, msg: UMessage?) {
                if (context != null && msg != null) {
                    super.dealWithCustomAction(context, msg)
                }
            }

            override fun launchApp(context: Context?, msg: UMessage?) {
                if (context != null && msg != null) {
                    // Known extra keys are copied into the event and absent ones leave its
                    // defaults; type and channelId are parsed as integers, so an extra "3" becomes
                    // 3.
                    var event: OutLinkEvent = OutLinkEvent()
                    if (msg.extra.containsKey("id")) {
                        event.id = msg.extra.get("id")!!
                    }
                    if (msg.extra.containsKey("type")) {
                        event.type = msg.extra.get("type")!!.toInt()
                    }
                    if (msg.extra.containsKey("urlString")) {
                        event.urlString = msg.extra.get("urlString")
                    }
                    if (msg.extra.containsKey("title")) {
                        event.title = msg.extra.get("title")
                    }
                    if (msg.extra.containsKey("channelId")) {
                        event.channelId = msg.extra.get("channelId")!!.toInt()
                    }

                    // Posted as sticky before the app is launched, so a subscriber registering
                    // after the launch still receives the last event.
                    EventBus.getDefault().postSticky(event)
                    super.launchApp(context, msg)
                }
            }

        })
    }

    private fun initCCLive() {
        val builder: BJYPlayerSDK.Builder = BJYPlayerSDK.Builder(this)
        // The same custom domain is also set below as the live environment prefix.
        builder.setDevelopMode(true).setCustomDomain("YOUR_CUSTOM_DOMAIN").setEncrypt(true).build()
        // 2048 * 2 gives 4096, applied to both the playback and live static PPT sizes before
        // LiveSDK.init runs.
        BJYPlayerSDK.STATIC_PPT_DEFAULT_SIZE = 2048 * 2
        LiveSDK.customEnvironmentPrefix = "YOUR_CUSTOM_DOMAIN"
        LiveSDK.STATIC_PPT_SIZE = 2048 * 2
        LiveSDK.init(this)
    }

    private fun initPicker() {
        // The shared picker instance is configured once, so later picker screens use these
        // settings.
        val imagePicker: ImagePicker = ImagePicker.getInstance()
        imagePicker.setImageLoader(GlideImageLoader()) //设置图片加载器
        imagePicker.setShowCamera(true) //显示拍照按钮
        imagePicker.setCrop(false) //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true) //是否按矩形区域保存
        imagePicker.setSelectLimit(9) //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE) //裁剪框的形状
        imagePicker.setFocusWidth(800) //裁剪框的宽度。单位像素（圆形自动取宽高最小值）
        imagePicker.setFocusHeight(800) //裁剪框的高度。单位像素（圆形自动取宽高最小值）
        imagePicker.setOutPutX(1000) //保存文件的宽度。单位像素
        imagePicker.setOutPutY(1000) //保存文件的高度。单位像素
    }
    private fun initFragmentation() {
        Fragmentation.builder()
            .stackViewMode(Fragmentation.BUBBLE)
            .debug(false)
            .install()
    }
    private fun initOkGo() {


        //log相关
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setColorLevel(Level.ALL)                //log颜色级别，决定了log在控制台显示的颜色
        // 30000 ms, i.e. 30 s, for read, write and connect.
        builder.readTimeout(30000L, TimeUnit.MILLISECONDS)
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS)
        builder.connectTimeout(30000L, TimeUnit.MILLISECONDS)
        // The logging and inspection interceptors are added only when the stored test-mode flag is
        // set.
        if (SpUtils.readBoolean(SpType.TEST_MODE)) {
            builder.addInterceptor(loggingInterceptor);
            builder.addInterceptor(ChuckInterceptor(this))
        }
        // OkGo is initialized before the custom client and settings are applied to it.
        OkGo.getInstance().init(this)

        var headers: HttpHeaders = HttpHeaders()
        headers.put("App-Origin", "android_TEA")
        // Takes the stored user id at this moment, converted to text.
        headers.put("User-Id", SpUtils.readUserId().toString())
        headers.put("Device-Origin", PhoneUtils.getPhoneModel())
        headers.put("Device-Origin", PhoneUtils.getPhoneModel())
        try {
            // A failed request falls back to a cached response, and each request is retried once;
            // an exception here is only printed.
            OkGo.getInstance().setOkHttpClient(builder.build())
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE) //全局统一缓存模式
                .setCacheTime(-1) //全局统一缓存时间，默认永不过期
                .addCommonHeaders(headers)//增加统一header
                .setRetryCount(1)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun initCore() {
        Core
            .init(this)
            .Configure()
    }
}
