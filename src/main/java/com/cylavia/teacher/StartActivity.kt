/*
 * Runs the splash screen: it forwards deep-link data, asks for agreement on first launch, shows a
 * cached startup image, then optionally a cached ad, and finally opens MainActivity. onCreate lays
 * out the ad view and handles the incoming URI. Unless that already finished the activity, it then
 * checks the stored agreement flag. enterHome starts StartPresenter's two fetches, which only
 * refresh the cache, and decides what to display from what is already cached. Skip, ad click and
 * two timers all lead to enterHomeDirectly, whose flag lets only the first of them navigate.
 */
package com.cylavia.teacher

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.app.AppCompatActivity
import com.bumptech.glide.Glide
import com.coorchice.library.SuperTextView
import com.cylavia.core.model.OutLinkEvent
import com.cylavia.core.utils.status_bar.TransparentStatusBarUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.teacher.view.UserAgreementDialog
import cpm.nzh.common.manager.ActivityStack
import cpm.nzh.common.utils.TextUtil
import java.io.File
import org.greenrobot.eventbus.EventBus

class StartActivity : AppCompatActivity() {


    /**
     * Both values are in milliseconds. The startup image stays 2000 ms before the ad check, and an
     * ad then stays up to 3000 ms, so a launch with an ad lasts about 5 s unless skipped.
     */
    private val mStartImageDuration = 2000L
    private val mStartAdDuration = 3000L

    private lateinit var mPresenter: StartPresenter

    /**
     * Set on the first navigation, so later timer or click calls to enterHomeDirectly do nothing.
     */
    private var mHasEnterHome = false


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        TransparentStatusBarUtils.setTransparent(this)
        setContentView(R.layout.activity_start)

        mPresenter = StartPresenter(this)

        initAdView()

        checkH5JumpInfo()
        // checkH5JumpInfo finishes this activity when MainActivity is already open. Returning here
        // keeps the agreement dialog and the home timers from starting on a finishing activity.
        if (isFinishing) return
        checkFirstInto()
    }

    private fun checkFirstInto() {
        if (!SpUtils.getIsClickXy()) {
            val dialog = UserAgreementDialog(this, object : UserAgreementDialog.ResultListener {
                override fun result(value: Int) {
                    // A result of 0 finishes the splash without saving the flag, so the dialog
                    // shows again on the next launch; any other value persists acceptance and
                    // continues.
                    if (value == 0) {
                        finish()
                    } else {
                        SpUtils.putIsClickXy(true)
                        enterHome()
                    }
                }
            })
            dialog.show()
        } else {
            enterHome()
        }
    }

    private fun initAdView() {
        val adLayoutParams = findViewById<ImageView>(R.id.iv_ad).layoutParams
        // The ad image height is set to twice the x540 dimension.
        adLayoutParams.height =
            (resources.getDimension(R.dimen.x540) + resources.getDimension(R.dimen.x540)).toInt()
        findViewById<ImageView>(R.id.iv_ad).layoutParams = adLayoutParams
        findViewById<SuperTextView>(R.id.tv_skip).setOnClickListener {
            enterHomeDirectly()
        }
    }

    // 是否是从H5跳转至App
    private fun checkH5JumpInfo() {
        // Only a launch carrying a data URI is handled. A non-empty id is copied as is. The type
        // is kept only if it parses as an integer, so type=abc leaves the event's default type.
        intent.data?.let {
            val type = it.getQueryParameter("type")
            val id = it.getQueryParameter("id")
            val outLinkEvent = OutLinkEvent()
            if (TextUtil.isNotEmpty(id)) {
                outLinkEvent.id = id!!
            }
            if (TextUtil.isNotEmpty(type)) {
                type!!.toIntOrNull()?.let { parsed -> outLinkEvent.type = parsed }
            }

            // If MainActivity already exists this splash closes, but the event is still posted
            // sticky, so a subscriber that registers later still receives it.
            if (ActivityStack.getInstance().contains(MainActivity::class.java)) {
                finish()
            }
            EventBus.getDefault().postSticky(outLinkEvent)
        }
    }

    private fun enterHome() {
        // 启动页图片
        mPresenter.getStartImage()
        // 启动页广告图
        mPresenter.getStartAd()

        // Both fetches above are asynchronous and only write preferences and files. This image
        // check runs immediately, so it shows what earlier launches cached, while the delayed ad
        // check may also see a download that finished during the wait.
        if (mPresenter.checkStartImageTime()) {
            // 本地已经有缓存图片，可以显示
            val localCacheImgDir = SpUtils.readString(SpType.START_IMAGE_FILE)
            // A blank path means the window is valid but the image has not been downloaded yet, so
            // the default background is used instead.
            if (localCacheImgDir.isNotBlank()) {
                // 加载本地缓存图片
                Glide.with(this)
                    .load(localCacheImgDir)
                    .into(findViewById<ImageView>(R.id.iv_logo))
            } else {
                // 不展示图片
                findViewById<ImageView>(R.id.iv_logo).setBackgroundResource(R.mipmap.start_bg)
            }
        } else {
            // 不展示图片
            findViewById<ImageView>(R.id.iv_logo).setBackgroundResource(R.mipmap.start_bg)
        }

        // Runs on the UI thread after 2000 ms. The ad is shown only if its stored window contains
        // the current time and its file path is recorded.
        ThreadUtils.runOnUIThreadDelay({
            if (mPresenter.checkStartAdTime()) {
                // 本地广告图已存在
                val localCacheAdImgDir = SpUtils.readString(SpType.START_AD_FILE)
                if (localCacheAdImgDir.isNotBlank()) {
                    findViewById<ImageView>(R.id.iv_logo).visibility = View.GONE
                    Glide.with(this)
                        .load(File(localCacheAdImgDir))
                        .fitCenter()
                        .into(findViewById<ImageView>(R.id.iv_ad))
                    // On click, the stored target URL and type become a type-id string in
                    // START_AD_TARGET before leaving. Commas are stripped first. For URL a/b/123
                    // with type class the saved value is class-123, and a non-numeric last segment
                    // gives class-0. The news and teaRecruit types parse the whole URL as the id,
                    // and link keeps the URL itself.
                    findViewById<LinearLayout>(R.id.ll_ad_container).setOnClickListener {
                        // 广告点击跳转
                        val linkUrl = SpUtils.readString(SpType.START_AD_TARGET_URL)
                        val correctUrl = linkUrl.replace(",", "")
                        val urls = correctUrl.split("/")
                        val type = SpUtils.readString(SpType.START_AD_TARGET_TYPE)
                        // An unrecognised type saves nothing, but the click still goes home below.
                        when (type) {
                            "class" -> {
                                var id = 0
                                try {
                                    id = urls[urls.lastIndex].toInt()
                                } catch (e: Exception) {
                                }
                                SpUtils.save(SpType.START_AD_TARGET, "class-$id")
                            }
                            "news" -> {
                                var id = 0
                                try {
                                    id = correctUrl.toInt()
                                } catch (e: Exception) {
                                }
                                SpUtils.save(SpType.START_AD_TARGET, "news-$id")
                            }
                            "link" -> {
                                SpUtils.save(SpType.START_AD_TARGET, "link-$correctUrl")
                            }

                            "teaRecruit_official" -> {
                                var id = 0
                                try {
                                    id = correctUrl.toInt()
                                } catch (e: Exception) {

                                }
                                SpUtils.save(SpType.START_AD_TARGET, "teaRecruit_official-$id")
                            }
                            "teaRecruit_discuss" -> {
                                var id = 0
                                try {
                                    id = correctUrl.toInt()
                                } catch (e: Exception) {
                                }
                                SpUtils.save(SpType.START_AD_TARGET, "teaRecruit_discuss-$id")
                            }
                            "live" -> {
                                var id = 0
                                try {
                                    id = urls[urls.lastIndex].toInt()
                                } catch (e: Exception) {
                                }
                                SpUtils.save(SpType.START_AD_TARGET, "live-$id")
                            }
                            "livePack" -> {
                                var id = 0
                                try {
                                    id = urls[urls.lastIndex].toInt()
                                } catch (e: Exception) {
                                }
                                SpUtils.save(SpType.START_AD_TARGET, "livePack-$id")
                            }
                        }
                        enterHomeDirectly()
                    }
                    findViewById<LinearLayout>(R.id.ll_ad_container).visibility = View.VISIBLE

                    // Auto-dismisses the ad after 3000 ms if neither skip nor a click came first.
                    ThreadUtils.runOnUIThreadDelay({
                        enterHomeDirectly()
                    }, mStartAdDuration)
                } else {
                    // The window is valid but no ad file is recorded yet, so go straight home.
                    enterHomeDirectly()
                }
            } else {
                // 不展示广告
                enterHomeDirectly()
            }
        }, mStartImageDuration)
    }

    /**
     * Starts MainActivity and finishes the splash at most once per instance.
     */
    private fun enterHomeDirectly() {
        if (!mHasEnterHome) {
            mHasEnterHome = true
            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }
    }

    // 启动页屏蔽返回键
    override fun onBackPressed() {

    }
}
