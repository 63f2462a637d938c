/*
 * Hosts the app's root screen: when a user id is stored it shows five tab fragments under a bottom
 * bar, and otherwise it hides them and pushes the login screen. On each pass it rebuilds the
 * global OkGo client, so request headers carry the current user id and sign. initData registers a
 * set of local broadcast receivers that turn navigation, payment, login and message-count events
 * into new fragments. MainPresenter reports back through the public on…Success callbacks and
 * getTanSucccess. The tab fields are assigned only once a logged-in view has been built, so code
 * that reaches them depends on that order.
 */
package com.cylavia.teacher

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.lzy.okgo.OkGo
import com.lzy.okgo.cache.CacheMode
import com.lzy.okgo.interceptor.HttpLoggingInterceptor
import com.lzy.okgo.model.HttpHeaders
import com.readystatesoftware.chuck.ChuckInterceptor
import com.cylavia.core.app.Core
import com.cylavia.core.constant.Subject
import com.cylavia.core.delegate.BaseDelegate
import com.cylavia.core.delegate.MVPBaseDelegate
import com.cylavia.core.download.Down
import com.cylavia.core.easypermission.EasyPermission
import com.cylavia.core.model.NewVersionBean
import com.cylavia.core.model.OutLinkEvent
import com.cylavia.core.ui.CustomUpdateDialog
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.fragmentation.FragmentationUtils
import com.cylavia.core.utils.permission.PermissionUtils
import com.cylavia.core.utils.phone.PhoneUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.core.utils.version.VersionUtils
import com.cylavia.course.model.AliPayBean
import com.cylavia.course.model.OfflineCourseDetailsSubBean
import com.cylavia.course.model.ThirdPartyPayBean
import com.cylavia.course.model.WeChatPayBean
import com.cylavia.course.ui.course_root.CourseDelegate
import com.cylavia.course.ui.offline_course_confirm_order.OfflineInterviewCourseConfirmOrderDelegate
import com.cylavia.course.ui.offline_course_confirm_order.OfflineWriteCourseConfirmOrderDelegate
import com.cylavia.course.ui.offline_course_detail.OfflineCourseDetailDelegate
import com.cylavia.course.ui.online_course_detail.OnlineCourseDetailDelegate
import com.cylavia.course.ui.online_course_detail.OnlineCoursePackageDetailDelegate
import com.cylavia.discuss.ui.discuss_detail.DiscussDetailDelegate
import com.cylavia.discuss.ui.discuss_root.DiscussDelegate
import com.cylavia.discuss.ui.notice.NoticeDelegate
import com.cylavia.login.model.UserInfoDetailsBean
import com.cylavia.login.ui.choose_intent.ChooseIntentManageDelegate
import com.cylavia.login.ui.login.LoginDelegate
import com.cylavia.login.ui.phone_login.PhoneLoginDelegate
import com.cylavia.login.utils.IntentUtils
import com.cylavia.teacher.event.QRScanTestEvent
import com.cylavia.teacher.model.EmuTipBean
import com.cylavia.teacher.view.AppStartUtil
import com.cylavia.teacher.view.BottomRadioGroupBar
import com.cylavia.teacher.view.CustomEmuTipDialog
import com.cylavia.ui.mock.mock_list.MockListDelegate
import com.cylavia.ui.practice_root.PracticeDelegate
import com.cylavia.ui.start_test.StartTestDelegate
import com.cylavia.user.ui.user_offline_course.UserOfflineCourseDelegate
import com.cylavia.user.ui.user_online_course.UserOnlineCourseDelegate
import com.cylavia.user.ui.user_root.UserDelegate

import cpm.nzh.common.manager.ActivityStack
import cpm.nzh.common.utils.DensityUtil
import cpm.nzh.common.views.dialog.BaseTipDialog

import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.logging.Level

import kotlinx.android.synthetic.main.delegate_main.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import okhttp3.OkHttpClient

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import pub.devrel.easypermissions.EasyPermissions

/**
 * Root fragment that owns the bottom-bar tabs, the broadcast routing and the presenter callbacks
 * for version updates, message counts and the start tip dialog.
 */
class MainDelegate : MVPBaseDelegate<MainPresenter>() {

    /**
     * Every receiver added in registerGlobalReceiver goes through this in-process manager, except
     * the category and mock-course receivers, which are registered on the context.
     */
    private val mLocalBroadcastManager =
        LocalBroadcastManager.getInstance(Core.getApplicationContext())
    /**
     * Collects the receivers so that unRegisterGlobalReceiver can remove them in onDestroy. The
     * list is never cleared.
     */
    private val mReceivers = ArrayList<BroadcastReceiver>()

    /**
     * These indices are positions in mChildDelegates. initChildDelegates adds the tabs in this
     * same order, and loadMultipleRootFragment receives them in this order too. Reordering any one
     * of the three without the others makes the tab switch hide the wrong fragment.
     */
    private var mPracticeDelegateIndex = 0
    private val mCourseDelegateIndex = 1
    private val mDiscussDelegateIndex = 2
    private val mNoticeDelegateIndex = 3
    private val mUserDelegateIndex = 4

    /**
     * Used to look up the fragment currently shown, by mCheckedIndex, so it can be hidden when
     * another tab is picked.
     */
    private val mChildDelegates = ArrayList<BaseDelegate>()

    private lateinit var mPracticeDelegate: PracticeDelegate
    private lateinit var mCourseDelegate: CourseDelegate
    private lateinit var mDiscussDelegate: DiscussDelegate
    private lateinit var mNoticeDelegate: NoticeDelegate
    private lateinit var mUserDelegate: UserDelegate

    /**
     * 是否加载过主体ui
     */
    private var mHasLoadRoot = false

    /**
     * 记录当前展示的页面索引，初始化为做题页
     */
    private var mCheckedIndex = mPracticeDelegateIndex

    /**
     * Time of the last back press that showed the exit toast. 0 means there has been none yet.
     */
    private var mBackClickedTime = 0L

    /**
     * Kept apart from mReceivers because this receiver is registered on the context, so onDestroy
     * has to unregister it from the context as well.
     */
    private var mMockCourseReceiver: BroadcastReceiver? = null

    override fun setContentView() = R.layout.delegate_main

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // The login state decides which view appears: the tab UI or the login screen.
        changeViewByLoginState()
    }

    override fun setPresenter() = MainPresenter(this)

    /**
     * Synchronized on this instance because initView, the login receiver and the delayed logout
     * and cancel-account receivers all call it.
     */
    @Synchronized
    private fun changeViewByLoginState() {
        if (checkLoginState()) {
            // OkGo is rebuilt on every call, so the common headers take the user id and sign that
            // are stored at that moment.
            initOkGo()
            getContentView().fl_container.visibility = View.VISIBLE
            getContentView().br_guide.visibility = View.VISIBLE
            // Without a chosen intent the selection screen is pushed on top. The tab UI below it
            // still gets built.
            if (!IntentUtils.checkHasIntent()) {
                forceStart(ChooseIntentManageDelegate.newInstance(false))
            }
            // The tabs are created and loaded only once. Later logins only make the containers
            // visible again and reconfigure OkGo.
            if (!mHasLoadRoot) {
                mHasLoadRoot = true

                initChildDelegates()

                // mCheckedIndex picks which of the five fragments is shown first. The others are
                // loaded hidden.
                loadMultipleRootFragment(
                    R.id.fl_container, mCheckedIndex, mPracticeDelegate, mCourseDelegate,
                    mDiscussDelegate, mNoticeDelegate, mUserDelegate
                )

                getContentView().br_guide.run {
                    setOnBottomBarCheckedChangeListener(object :
                        BottomRadioGroupBar.OnBottomBarCheckedChangeListener {
                        override fun onBottomBarCheckedChange(
                            group: RadioGroup?,
                            checkedId: Int
                        ) {
                            // Each branch shows the new tab and hides the one stored at the old
                            // mCheckedIndex, then records the new index. For example, moving from
                            // course to user calls showHideFragment(mUserDelegate,
                            // mChildDelegates[1]) and sets mCheckedIndex to 4.
                            when (checkedId) {
                                R.id.rb_practice -> {
                                    showHideFragment(
                                        mPracticeDelegate,
                                        mChildDelegates[mCheckedIndex]
                                    )
                                    mCheckedIndex = mPracticeDelegateIndex
                                }
                                R.id.rb_course -> {
                                    showHideFragment(
                                        mCourseDelegate,
                                        mChildDelegates[mCheckedIndex]
                                    )
                                    mCheckedIndex = mCourseDelegateIndex
                                }
                                R.id.rb_discuss -> {
                                    showHideFragment(
                                        mDiscussDelegate,
                                        mChildDelegates[mCheckedIndex]
                                    )
                                    mCheckedIndex = mDiscussDelegateIndex
                                }
                                R.id.rb_notice -> {
                                    showHideFragment(
                                        mNoticeDelegate,
                                        mChildDelegates[mCheckedIndex]
                                    )
                                    mCheckedIndex = mNoticeDelegateIndex
                                }
                                R.id.rb_user -> {
                                    showHideFragment(
                                        mUserDelegate,
                                        mChildDelegates[mCheckedIndex]
                                    )
                                    mCheckedIndex = mUserDelegateIndex
                                }
                            }
                        }

                        // A repeated click on the discuss tab asks the discuss list to refresh,
                        // but only while that tab is the one shown.
                        override fun onBottomBarDiscussClickRepeat(
                            group: RadioGroup?,
                            checkedId: Int
                        ) {
                            if (mCheckedIndex == mDiscussDelegateIndex) {
                                sendLocalBroadcast("INTENT_FILTER_REFRESH_DISCUSS")
                            }
                        }
                    })
                    // Selects the practice tab to match the initial mCheckedIndex. If the listener
                    // fires, it shows and hides the same fragment.
                    setCheck(R.id.rb_practice)
                }
            }
        } else {
            // INVISIBLE keeps the tab layout in place and only hides it before the login screen is
            // pushed.
            initOkGo()
            getContentView().fl_container.visibility = View.INVISIBLE
            getContentView().br_guide.visibility = View.INVISIBLE
            forceStart(LoginDelegate.newInstance())
        }
    }

    /**
     * Configures the global OkGo client. It is called from changeViewByLoginState on both
     * branches, so it runs again whenever the login state is re-checked.
     */
    fun initOkGo() {
        val builder = OkHttpClient.Builder()
        val loggingInterceptor = HttpLoggingInterceptor("OkGo")
        //log打印级别，决定了log显示的详细程度
        loggingInterceptor.setPrintLevel(HttpLoggingInterceptor.Level.BODY)
        //log颜色级别，决定了log在控制台显示的颜色
        loggingInterceptor.setColorLevel(Level.ALL)
        // Request logging and the Chuck inspector are attached only while the stored test-mode
        // flag is set.
        if (SpUtils.readBoolean(SpType.TEST_MODE)) {
            builder.addInterceptor(loggingInterceptor)
            builder.addInterceptor(ChuckInterceptor(context?.applicationContext))
        }
        //超时时间设置
        builder.readTimeout(30000, TimeUnit.MILLISECONDS)      //全局的读取超时时间
        // The read, write and connect timeouts are each 30 000 ms, which is 30 seconds.
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS)     //全局的写入超时时间
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS)   //全局的连接超时时间

        OkGo.getInstance().init(App.sInstance)           //必须调用初始化
        val headers = HttpHeaders()
        headers.put("App-Origin", "android_TEA")
        // Comes from the stored user id. checkLoginState treats 0 as logged out, so that is the
        // value sent before login.
        headers.put("User-Id", SpUtils.readUserId().toString())
        headers.put("Device-Origin", PhoneUtils.getPhoneModel())
        headers.put("Device-Origin", PhoneUtils.getPhoneModel())
        // The sign and App-Version headers are added only when a sign is stored. userInfoReceiver
        // stores it, and it reaches requests only the next time this method runs.
        if (SpUtils.readString(SpType.USER_SIGN) != "") {
            headers.put("sign", SpUtils.readString(SpType.USER_SIGN))
            headers.put("App-Version", "2.0.2")
        }
        // Logs only the header names, not their values.
        Log.e("更新了请求头退出", headers.headersMap.keys.toString())
        // A failure here is only printed, and the settings after the failing call in the chain are
        // not applied.
        try {
            // REQUEST_FAILED_READ_CACHE asks the network first and falls back to the cache when
            // the request fails. A request is retried once.
            OkGo.getInstance()
                .setOkHttpClient(builder.build())               //必须设置OkHttpClient
                .setCacheMode(CacheMode.REQUEST_FAILED_READ_CACHE)  //全局统一缓存模式
                .setCacheTime(-1)            //全局统一缓存时间
                .addCommonHeaders(headers)         //全局公共头
                .setRetryCount(1)  //全局重试次数
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Rebuilds the five tab fragments. Each one is added to mChildDelegates in the order of the
     * index constants, and the lateinit fields are assigned here.
     */
    private fun initChildDelegates() {
        mChildDelegates.clear()

        // Practice receives a callback for camera-permission flows, because the scan entry lives
        // on that tab.
        mPracticeDelegate =
            PracticeDelegate(object : PracticeDelegate.IRequestPermission {
                override fun onScanPermission() {
                    // The stored flag is reset on first use, so the explanatory request runs only
                    // once. Every later call shows the settings dialog instead, without checking
                    // the permission again.
                    if (SpUtils.getPerCameraScan()) {
                        SpUtils.putPerCameraScan(false)
                        val alertMessage = StringBuilder()

                        // The camera line is added to the notice only while those permissions are
                        // missing. The closing sentence is always added.
                        if (!EasyPermissions.hasPermissions(
                                requireActivity(),
                                *PermissionUtils.getPermissions3()
                            )
                        ) {
                            alertMessage.append("相机权限：用于拍照答题、资料缓存和编辑头像等场景。\n")
                        }
                        alertMessage.append("我们将保护您的信息安全。如果您选择不开启，则无法使用相关功能；但不影响使用与此权限无关的功能")

                        if (!EasyPermissions.hasPermissions(
                                requireActivity(),
                                *PermissionUtils.getPermissions3()
                            )
                        ) {
                            // Request code 2 is the one onRequestPermissionsResult matches. A
                            // single granted result there broadcasts INTENT_FILTER_QR_SCAN, which
                            // opens the scanner.
                            EasyPermissions.requestPermissions(
                                this@MainDelegate,
                                "云课堂正常运行需要申请部分权限，请允许权限",
                                2,
                                *PermissionUtils.getPermissions3()
                            )
                            // The notice stays up while the system prompt runs.
                            // hidePermissionNotice closes it when the result comes back.
                            showPermissionNotice("权限申请温馨提示", alertMessage.toString())
                        }
                    } else {
                        val alertDialog = AlertDialog.Builder(requireContext()).apply {
                            setTitle("开启相机权限")
                            setMessage("您还没有开启相机权限，暂时无法使用此功能")
                            setNegativeButton("取消") { dialog, _ ->
                                dialog.dismiss()
                            }
                            setPositiveButton("去设置") { _, _ ->
                                EasyPermission.openSettingPage(requireContext())
                            }
                            setCancelable(false)
                        }.create()
                        alertDialog.show()
                        // The size is set after show() so it applies to the created dialog window:
                        // 320 dp converted to pixels wide, with height wrapping the content.
                        alertDialog.window?.setLayout(
                            DensityUtil.dip2px(requireContext(), 320),
                            ViewGroup.LayoutParams.WRAP_CONTENT
                        )
                    }
                }

                // The second flow explains the needed access in a dialog, then requests
                // permissions33 through the activity with REQUEST_PERMISSION_CODE. Its result
                // therefore goes to the activity, not to this fragment's request-code-2 handler.
                override fun onScanPermission33() {
                    // context!! requires the fragment to be attached when this callback runs.
                    val BaseTip = BaseTipDialog(context!!, 2)
                    BaseTip.setCancelable(false)
                    BaseTip.show()
                    BaseTip.setTitle("设备相机与存储权限")
                    BaseTip.setGoTxt("确定")
                    BaseTip.setCon("为确保各项功能的正常使用，我们需要设备上的照片、媒体内容和文件相关的存储权限，以及相机权限用于拍照答题、资料缓存和编辑头像等")
                    BaseTip.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
                        override fun go() {
                            BaseTip.dismiss()
                            EasyPermissions.requestPermissions(
                                activity as MainActivity,
                                "云课堂正常运行需要申请部分权限，请允许权限",
                                PermissionUtils.REQUEST_PERMISSION_CODE,
                                *PermissionUtils.permissions33
                            )
                        }

                        override fun cancel() {
                            BaseTip.dismiss()
                        }

                    })
                }


            })
        mChildDelegates.add(mPracticeDelegate)

        // The tabs after practice need no arguments. Only the order in which they are added
        // matters.
        mCourseDelegate = CourseDelegate()
        mChildDelegates.add(mCourseDelegate)

        mDiscussDelegate = DiscussDelegate()
        mChildDelegates.add(mDiscussDelegate)

        mNoticeDelegate = NoticeDelegate()
        mChildDelegates.add(mNoticeDelegate)

        mUserDelegate = UserDelegate()
        mChildDelegates.add(mUserDelegate)
    }

    /**
     * Runs after initView, so the login state has already chosen the view.
     */
    override fun initData(presenter: MainPresenter) {

        // Makes sure OkGo has an application context. Down.mApplication is used when none is set
        // or when reading it throws.
        try {
            if (OkGo.getInstance().context == null) {
                OkGo.getInstance().init(Down.mApplication)
            }
        } catch (e: Exception) {
            OkGo.getInstance().init(Down.mApplication)
        }
        presenter.get32UserIds()
        presenter.deleteOldVersionApk()

        // Must come before the INTENT_FILTER_CHECK_NEW_MESSAGE broadcast below, so that
        // checkNewMessageReceiver is registered to hear it.
        registerGlobalReceiver()

        // The check runs only for a logged-in user.
        if (checkLoginState()) {
            presenter.checkForEmuExam()
        }

        // Either opens the stored start target or checks for a new version, never both in one
        // call.
        updateOrJumpToAd()

        // This broadcast has no count extra, so the receiver reads -1 and asks the presenter for
        // the count.
        sendLocalBroadcast("INTENT_FILTER_CHECK_NEW_MESSAGE")

    }

    /**
     * Sticky, so an event posted before registration in onCreate is still delivered. It is removed
     * at once so it is not delivered again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun onEvent(event: OutLinkEvent) {
        EventBus.getDefault().removeStickyEvent(event)
        // Activities above MainActivity are finished first, so the detail screen opens from this
        // root.
        ActivityStack.getInstance().finishToActivity(MainActivity::class.java, false)
        // Types 3 and 7 both open offline course detail, and 10 opens discuss detail in mode 2.
        // Types not listed are ignored.
        when (event.type) {
            2 -> {
                start(OnlineCourseDetailDelegate.newInstance(event.id.toInt()))
            }
            3 -> {
                start(OfflineCourseDetailDelegate.newInstance(event.id.toInt()))
            }
            4 -> {
                start(MockListDelegate.newInstance(event.id, ""))
            }
            7 -> {
                start(OfflineCourseDetailDelegate.newInstance(event.id.toInt()))
            }
            10 -> {
                start(DiscussDetailDelegate.newInstance(event.id.toInt(), 2))
            }
        }
    }

    /**
     * A stored user id of 0 means nobody is logged in.
     */
    private fun checkLoginState() = SpUtils.readUserId() != 0

    /**
     * A stored target has the form kind-id, for example "live-25". It splits into ["live", "25"],
     * and the method broadcasts INTENT_FILTER_JUMP_TO_COURSE with KEY_COURSE_ID 25.
     */
    private fun updateOrJumpToAd() {
        if (SpUtils.readString(SpType.START_AD_TARGET).isNullOrBlank()) {
            presenter.checkNewVersion()
        } else {
            try {
                val jumpResource =
                    SpUtils.readString(SpType.START_AD_TARGET).split("-")
                // Exactly two parts are required. A target whose id part itself contains "-"
                // splits into more than two parts, and nothing is sent.
                if (jumpResource.size == 2) {
                    when (jumpResource[0]) {
                        "livePack" -> {
                            val map = HashMap<String, Any>()
                            map["KEY_COURSE_ID"] = try {
                                // An id that is not a number becomes 0, and every receiver that
                                // reads KEY_COURSE_ID or KEY_DISCUSS_ID ignores 0.
                                jumpResource[1].toInt()
                            } catch (e: Exception) {
                                0
                            }
                            map["KEY_COURSE_TYPE"] = -1
                            sendLocalBroadcast("INTENT_FILTER_JUMP_TO_COURSE", map)
                        }
                        "live" -> {
                            sendLocalBroadcast(
                                "INTENT_FILTER_JUMP_TO_COURSE",
                                "KEY_COURSE_ID",
                                try {
                                    jumpResource[1].toInt()
                                } catch (e: Exception) {
                                    0
                                }
                            )
                        }
                        "class" -> {
                            val map = HashMap<String, Any>()
                            map["KEY_COURSE_ID"] = try {
                                jumpResource[1].toInt()
                            } catch (e: Exception) {
                                0
                            }
                            map["KEY_COURSE_TYPE"] = 3
                            sendLocalBroadcast("INTENT_FILTER_JUMP_TO_COURSE", map)
                        }
                        "news" -> {
                            sendLocalBroadcast(
                                "INTENT_FILTER_JUMP_TO_DISCUSS_ANNOUNCEMENT",
                                "KEY_DISCUSS_ID",
                                try {
                                    jumpResource[1].toInt()
                                } catch (e: Exception) {
                                    0
                                }
                            )
                        }
                        "teaRecruit_discuss" -> {
                            sendLocalBroadcast(
                                "INTENT_FILTER_JUMP_TO_DISCUSS_QUESTION",
                                "KEY_DISCUSS_ID",
                                try {
                                    jumpResource[1].toInt()
                                } catch (e: Exception) {
                                    0
                                }
                            )
                        }
                        "teaRecruit_official" -> {
                            sendLocalBroadcast(
                                "INTENT_FILTER_JUMP_TO_DISCUSS_OFFICIAL",
                                "KEY_DISCUSS_ID",
                                try {
                                    jumpResource[1].toInt()
                                } catch (e: Exception) {
                                    0
                                }
                            )
                        }
                        "link" -> {
                            // The text after the dash is sent as a URL.
                            // jumpToDiscussAnnouncementReceiver prefers the URL over an id.
                            sendLocalBroadcast(
                                "INTENT_FILTER_JUMP_TO_DISCUSS_ANNOUNCEMENT",
                                "KEY_DISCUSS_URL",
                                jumpResource[1]
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // The target is cleared after one attempt, whether or not it matched, so it is acted
            // on only once.
            SpUtils.save(SpType.START_AD_TARGET, "")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered before the view is built, so the sticky OutLinkEvent can arrive early.
        EventBus.getDefault().register(this)
    }

    /**
     * Removes the local receivers, the context-registered mock receiver and the EventBus
     * subscription before the base teardown.
     */
    override fun onDestroy() {
        unRegisterGlobalReceiver()
        mMockCourseReceiver?.let { context?.unregisterReceiver(it) }
        mMockCourseReceiver = null
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: QRScanTestEvent) {
        // Only scanned test papers open a screen. Other subjects are ignored.
        when (event.testSubject) {
            Subject.TEST_PAPER -> {
                start(
                    StartTestDelegate.newInstance(
                        Subject.TEST_PAPER,
                        event.paperId,
                        event.paperSubject
                    )
                )
            }
            else -> {}
        }
    }

    /**
     * Each receiver below is registered for one action on the local manager and added to
     * mReceivers so onDestroy can remove it.
     */
    private fun registerGlobalReceiver() {
        val qrScanReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // PracticeDelegate's permission result broadcasts INTENT_FILTER_QR_SCAN, and this
                // receiver answers it by opening the scanner activity.
                QRScanActivity.startAction(context)
            }
        }

        val qrScanFilter = IntentFilter()
        qrScanFilter.addAction("INTENT_FILTER_QR_SCAN")
        mLocalBroadcastManager.registerReceiver(qrScanReceiver, qrScanFilter)
        mReceivers.add(qrScanReceiver)

        //接收扫描结果，如可以跳转至指定页面
        val qrScanResultReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // A course id of 0, or a missing one, is ignored. A missing type counts as 1.
                intent?.getIntExtra("KEY_COURSE_ID", 0)?.let {
                    if (it != 0) {
                        when (intent.getIntExtra("KEY_COURSE_TYPE", 1)) {
                            1 -> {
                                // Types 1 and 2 cast KEY_COURSE to a non-null bean, so that extra
                                // must be present for them.
                                forceStart(
                                    OfflineWriteCourseConfirmOrderDelegate.newInstance(
                                        it,
                                        intent.getSerializableExtra("KEY_COURSE") as OfflineCourseDetailsSubBean,
                                        true
                                    )
                                )
                            }
                            2 -> {
                                forceStart(
                                    OfflineInterviewCourseConfirmOrderDelegate.newInstance(
                                        it,
                                        intent.getSerializableExtra("KEY_COURSE") as OfflineCourseDetailsSubBean,
                                        true
                                    )
                                )
                            }
                            3 -> {
                                forceStart(OfflineCourseDetailDelegate.newInstance(it))
                            }
                        }
                    }
                }
            }
        }

        val qrScanResultFilter = IntentFilter()
        qrScanResultFilter.addAction("INTENT_FILTER_QR_SCAN_RESULT")
        mLocalBroadcastManager.registerReceiver(qrScanResultReceiver, qrScanResultFilter)
        mReceivers.add(qrScanResultReceiver)

        val loginReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Pops back to this fragment first. changeViewByLoginState must run before the tab
                // calls below, because on a first login it is what creates the tab fragments.
                FragmentationUtils.returnToTargetFragment(
                    MainDelegate::class.java,
                    fragmentManager
                ) {
                    changeViewByLoginState()
                    mPracticeDelegate.refreshTopIntentLayout()
                    mCourseDelegate.refreshTopIntentLayout()
                    mDiscussDelegate.refreshTopIntentLayout()
                    mNoticeDelegate.refreshTopIntentLayout()

                    mUserDelegate.refreshData()

                    sendLocalBroadcast("INTENT_FILTER_REFRESH_DISCUSS_USER_HEAD")
                    sendLocalBroadcast("INTENT_FILTER_CHECK_NEW_MESSAGE")
                }
            }
        }
        val loginFilter = IntentFilter()
        loginFilter.addAction("INTENT_FILTER_LOGIN")
        mLocalBroadcastManager.registerReceiver(loginReceiver, loginFilter)
        mReceivers.add(loginReceiver)

        val logoutReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // The view is rebuilt 300 ms later on the UI thread, using the user id stored at
                // that moment.
                ThreadUtils.runOnUIThreadDelay({
                    changeViewByLoginState()
                }, 300)
            }
        }
        val logoutFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_LOGOUT")
        }
        mLocalBroadcastManager.registerReceiver(logoutReceiver, logoutFilter)
        mReceivers.add(logoutReceiver)

        val cancelAccountReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                ThreadUtils.runOnUIThreadDelay({
                    changeViewByLoginState()
                }, 300)
            }
        }
        val cancelAccountFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_CANCEL_ACCOUNT")
        }
        mLocalBroadcastManager.registerReceiver(cancelAccountReceiver, cancelAccountFilter)
        mReceivers.add(cancelAccountReceiver)

        // The four content tabs are told about the intent change 300 ms later. The user tab is
        // not.
        val changeIntentReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                ThreadUtils.runOnUIThreadDelay({
                    mPracticeDelegate.onIntentChange()
                    mCourseDelegate.onIntentChange()
                    mNoticeDelegate.onIntentChange()
                    mDiscussDelegate.onIntentChange()
                }, 300)
            }
        }
        val changeIntendFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_CHANGE_INTENT")
        }
        mLocalBroadcastManager.registerReceiver(changeIntentReceiver, changeIntendFilter)
        mReceivers.add(changeIntentReceiver)

        val checkNewMessageReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Ignored while logged out. With no KEY_NEW_MESSAGE_COUNT the count reads -1 and
                // is fetched by the presenter. With a count, for example 3, it is stored together
                // with the ids and the badge is updated from storage.
                if (SpUtils.readUserId() != 0 && intent != null) {
                    val newMessageCount = intent.getIntExtra("KEY_NEW_MESSAGE_COUNT", -1)
                    val newMessageIds = intent.getStringExtra("KEY_NEW_MESSAGE_IDS")

                    if (newMessageCount == -1) {
                        presenter.checkNewMessageCount(SpUtils.readUserId())
                    } else {
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_COUNT, newMessageCount)
                        SpUtils.save(SpType.SHOW_NEW_MESSAGE_IDS, newMessageIds)
                        onCheckNewMessageCountSuccess()
                    }
                }
            }
        }
        val checkNewMessageFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_CHECK_NEW_MESSAGE")
        }
        mLocalBroadcastManager.registerReceiver(checkNewMessageReceiver, checkNewMessageFilter)
        mReceivers.add(checkNewMessageReceiver)

        val userInfoReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Only a UserInfoDetailsBean extra is stored. Null or any other type is ignored.
                when (val data = intent?.getSerializableExtra("KEY_USER_INFO")) {
                    is UserInfoDetailsBean -> {
                        SpUtils.saveUserId(data.id)
                        SpUtils.save(SpType.USER_NICK_NAME, data.nickname)
                        SpUtils.save(SpType.USER_REAL_NAME, data.realname)
                        SpUtils.save(SpType.USER_SEX, data.gender)
                        SpUtils.save(SpType.USER_HEAD, data.avatar)
                        SpUtils.save(SpType.USER_SIGN,data.sign)
                    }
                }
            }
        }
        val userInfoFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_GET_USER_INFO_SUCCESS")
        }
        mLocalBroadcastManager.registerReceiver(userInfoReceiver, userInfoFilter)
        mReceivers.add(userInfoReceiver)

        val jumpToCourseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    val courseId = it.getIntExtra("KEY_COURSE_ID", 0)
                    if (courseId != 0) {
                        // Type 0, which is also the default, opens online detail, -1 opens the
                        // package detail, and any other value opens offline detail.
                        when (it.getIntExtra("KEY_COURSE_TYPE", 0)) {
                            0 -> {
                                //线上课程
                                forceStart(OnlineCourseDetailDelegate.newInstance(courseId))
                            }
                            -1 -> {
                                //套餐
                                forceStart(OnlineCoursePackageDetailDelegate.newInstance(courseId))
                            }
                            else -> {
                                forceStart(OfflineCourseDetailDelegate.newInstance(courseId))
                            }
                        }
                    }
                }
            }
        }
        val jumpToCourseFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_JUMP_TO_COURSE")
        }
        mLocalBroadcastManager.registerReceiver(jumpToCourseReceiver, jumpToCourseFilter)
        mReceivers.add(jumpToCourseReceiver)

        val jumpToDiscussOfficialReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    // The three discuss receivers differ only in their action and in the mode
                    // passed to DiscussDetailDelegate: 0 here, 2 for questions and 1 for
                    // announcements.
                    val id = it.getIntExtra("KEY_DISCUSS_ID", 0)
                    if (id != 0) {
                        forceStart(DiscussDetailDelegate.newInstance(id, 0))
                    }
                }
            }
        }
        val jumpToDiscussOfficialFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_JUMP_TO_DISCUSS_OFFICIAL")
        }
        mLocalBroadcastManager.registerReceiver(
            jumpToDiscussOfficialReceiver,
            jumpToDiscussOfficialFilter
        )
        mReceivers.add(jumpToDiscussOfficialReceiver)

        val jumpToDiscussQuestionReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    val id = it.getIntExtra("KEY_DISCUSS_ID", 0)
                    if (id != 0) {
                        forceStart(DiscussDetailDelegate.newInstance(id, 2))
                    }
                }
            }
        }
        val jumpToDiscussQuestionFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_JUMP_TO_DISCUSS_QUESTION")
        }
        mLocalBroadcastManager.registerReceiver(
            jumpToDiscussQuestionReceiver,
            jumpToDiscussQuestionFilter
        )
        mReceivers.add(jumpToDiscussQuestionReceiver)

        val jumpToDiscussAnnouncementReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    val url = it.getStringExtra("KEY_DISCUSS_URL")
                    // A non-blank URL wins. The id path is used only when the URL is missing or
                    // blank, and then only for a non-zero id.
                    if (url.isNullOrBlank()) {
                        val id = it.getIntExtra("KEY_DISCUSS_ID", 0)
                        if (id != 0) {
                            forceStart(DiscussDetailDelegate.newInstance(id, 1))
                        }
                    } else {
                        forceStart(DiscussDetailDelegate.newInstance(url))
                    }
                }
            }
        }
        val jumpToDiscussAnnouncementFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_JUMP_TO_DISCUSS_ANNOUNCEMENT")
        }
        mLocalBroadcastManager.registerReceiver(
            jumpToDiscussAnnouncementReceiver,
            jumpToDiscussAnnouncementFilter
        )
        mReceivers.add(jumpToDiscussAnnouncementReceiver)

        val aliPayReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // With KEY_ALI_PAY_RESULT present, CallPayActivity gets the payUrl-only bean and
                // 0. With only the native result, it gets null and 1.
                if (intent != null) {
                    val payResult = intent.getSerializableExtra("KEY_ALI_PAY_RESULT")
                        as ThirdPartyPayBean?
                    val aliPayResult = intent.getSerializableExtra("KEY_ALI_PAY_NATIVE_RESULT")
                            as AliPayBean?
                    val payType = intent.getIntExtra("KEY_COURSE_TYPE", 0)
                    // Only payUrl is carried over into a new bean, for the Alipay scheme. A native
                    // order has no payUrl: it goes to the other pay type, whose branch hands its
                    // AliPayBean to PayTask.
                    CallPayActivity.startAction(
                        context,
                        payResult?.let { ThirdPartyPayBean().apply { this.payUrl = it.payUrl } },
                        if (payResult != null) 0 else 1,
                        payType,
                        aliPayResult,
                        null
                    )
                }
            }
        }
        val aliPayFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_ALIPAY_RESULT")
        }
        mLocalBroadcastManager.registerReceiver(aliPayReceiver, aliPayFilter)
        mReceivers.add(aliPayReceiver)

        val weChatPayReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                if (intent != null) {
                    val payResult = intent.getSerializableExtra("KEY_WE_CHAT_PAY_RESULT")
                            as ThirdPartyPayBean?
                    val weChatPayResult =
                        intent.getSerializableExtra("KEY_WE_CHAT_PAY_NATIVE_RESULT")
                                as WeChatPayBean?
                    CallPayActivity.startAction(
                        context,
                        payResult,
                        1,
                        intent.getIntExtra("KEY_COURSE_TYPE", 0),
                        null,
                        weChatPayResult
                    )
                }
            }
        }
        val weChatPayFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_WE_CHAT_PAY_RESULT")
        }
        mLocalBroadcastManager.registerReceiver(weChatPayReceiver, weChatPayFilter)
        mReceivers.add(weChatPayReceiver)

        val payOrderReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    // Pops back to this fragment, switches to the user tab through the bar so the
                    // tab listener runs, then opens the order list. Types 1 and 2 share the
                    // offline list, and other types only switch the tab.
                    FragmentationUtils.returnToTargetFragment(
                        MainDelegate::class.java, fragmentManager
                    ) {
                        //我的
                        getContentView().br_guide.setCheck(R.id.rb_user)
                        when (it.getIntExtra("KEY_COURSE_TYPE", 0)) {
                            0 -> {
                                forceStart(
                                    UserOnlineCourseDelegate.newInstance(
                                        1
                                    )
                                )
                            }
                            1, 2 -> {
                                forceStart(
                                    UserOfflineCourseDelegate.newInstance(
                                        1
                                    )
                                )
                            }
                        }
                    }
                }
            }
        }
        val payOrderFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_PAY_SUCCESS_JUMP_TO_ORDER")
        }
        mLocalBroadcastManager.registerReceiver(payOrderReceiver, payOrderFilter)
        mReceivers += payOrderReceiver

        val loginThenJumpReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Pops back to the login screen and pushes phone login with the name from the
                // broadcast, or an empty name when none is sent.
                FragmentationUtils.returnToTargetFragment(
                    LoginDelegate::class.java,
                    fragmentManager
                ) {
                    forceStart(
                        PhoneLoginDelegate.newInstance(
                            intent?.getStringExtra("KEY_LOGIN_UER_NAME") ?: ""
                        )
                    )
                }
            }
        }
        val loginThenJumpFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_REGISTER_OR_RESET_PASSWORD_THEN_JUMP_TO_LOGIN")
        }
        mLocalBroadcastManager.registerReceiver(loginThenJumpReceiver, loginThenJumpFilter)
        mReceivers.add(loginThenJumpReceiver)
        // The category receiver is registered on the context, not the local manager, and is not in
        // mReceivers. onDestroyView unregisters it.
        val categoryFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_REFRESH_CATEGORY")
        }
        NewAPiUtils.registerReceiverTool(context, categoryRefreshReceiver, categoryFilter)

        val mockCourseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    // The id defaults to 0 when the extra is missing and is passed on without a
                    // check.
                    val courseId = it.getIntExtra("mockCourse", 0)
                    forceStart(OnlineCourseDetailDelegate.newInstance(courseId))
                }
            }
        }
        // Also added to mReceivers, so unRegisterGlobalReceiver passes it to the local manager as
        // well.
        mReceivers.add(mockCourseReceiver)
        mMockCourseReceiver = mockCourseReceiver
        val mockCourseFilter = IntentFilter().apply {
            addAction("KEY_JUMP_COURSE")
        }
        NewAPiUtils.registerReceiverTool(context, mockCourseReceiver, mockCourseFilter)
        val jumpToMockReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                intent?.let {
                    // The mock id must be non-empty to open the list.
                    val id = it.getStringExtra("KEY_MOCK_ID")
                    if (!TextUtils.isEmpty(id)) {
                        forceStart(MockListDelegate.newInstance(id.toString(), "模考列表"))
                    }
                }
            }
        }
        val jumpToMockFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_JUMP_TO_MOCK")
        }
        mLocalBroadcastManager.registerReceiver(jumpToMockReceiver, jumpToMockFilter)
        mReceivers.add(jumpToMockReceiver)

        val userOnlineCourseReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent?) {
                // Any broadcast for this action opens the online course list with 0. No extras are
                // read.
                intent?.let {
                    forceStart(UserOnlineCourseDelegate.newInstance(0))
                }
            }
        }
        val userOnlineCourseFilter = IntentFilter().apply {
            addAction("INTENT_FILTER_USER_ONLINE_COURSE")
        }
        mLocalBroadcastManager.registerReceiver(userOnlineCourseReceiver, userOnlineCourseFilter)
        mReceivers.add(userOnlineCourseReceiver)
    }

    /**
     * Reads the count from storage, so callers must save SHOW_NEW_MESSAGE_COUNT first, as
     * checkNewMessageReceiver does.
     */
    fun onCheckNewMessageCountSuccess() {
        sendLocalBroadcast("INTENT_FILTER_REFRESH_DISCUSS_NEW_MESSAGE_COUNT")
        getContentView().br_guide.setNewMessageCount(
            SpUtils.readInt(SpType.SHOW_NEW_MESSAGE_COUNT)
        )
    }

    /**
     * Only the local manager is used here. The context-registered receivers are removed
     * separately.
     */
    private fun unRegisterGlobalReceiver() {
        mReceivers.forEach {
            mLocalBroadcastManager.unregisterReceiver(it)
        }
    }

    /**
     * Two presses within 2 seconds exit. For example, a press at t=0 shows the toast. A press at
     * 1500 ms exits. A press at 2500 ms shows the toast again and restarts the window. True is
     * always returned, so the press never reaches the default handling.
     */
    override fun onBackPressedSupport(): Boolean {
        val currentTime = Date().time
        if (mBackClickedTime == 0L ||
            currentTime - mBackClickedTime >= 2 * 1000L
        ) {
            mBackClickedTime = currentTime
            ToastUtils.showToast("再按一次退出")
            return true
        }
        System.exit(0)
        return true
    }

    fun onCheckNewVersionSuccess(newVersion: NewVersionBean) {
        // Dots are removed and the rest is read as a number, for example "2.1.0" becomes 210, then
        // compared with the installed version code. versionNo must hold only digits and dots, or
        // toLong throws.
        if (newVersion.versionNo.replace("\\.".toRegex(), "").toLong() > VersionUtils.getVersionCode()) {
            if (!newVersion.downloadUrl.isNullOrBlank()) {
                // The second argument is true only when the description contains the marker text.
                val updateDialog = CustomUpdateDialog(
                    context,
                    !newVersion.depict.isNullOrBlank() && newVersion.depict.contains("重要")
                )
                updateDialog.setOnUpdateClickListener(object : CustomUpdateDialog.OnUpdateClickListener {
                        override fun onSureClick() {
                            // The presenter downloads the APK into this dialog and later calls
                            // onDownloadSuccessAndOpenFile with an intent to open it.
                            presenter.downloadNewVersionApk(
                                updateDialog,
                                newVersion.downloadUrl
                            )
                        }

                        override fun onCancelClick() {
                            updateDialog.dismiss()
                        }
                    })
                updateDialog.show()
            }
        }
    }

    fun onDownloadSuccessAndOpenFile(intent: Intent) {
        context?.startActivity(intent)
    }

    /**
     * Pairs with the context registration of categoryRefreshReceiver in registerGlobalReceiver.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        context?.unregisterReceiver(categoryRefreshReceiver)
    }

    /**
     * Initialized with the fragment itself, so it already exists when registerGlobalReceiver
     * registers it. Only the refresh-category action is acted on.
     */
    val categoryRefreshReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.run {
                when (action) {
                    "INTENT_FILTER_REFRESH_CATEGORY" -> {
                        mPracticeDelegate.refreshCategory()
                    }
                }
            }
        }
    }

    /**
     * For example, a tip with id 5 that was already the last one shown is skipped, unless this is
     * the first start of the day. A tip without an image URL is never shown.
     */
    fun getTanSucccess(adTip: EmuTipBean.WebsiteImagesListBean?) {
        val firstStartInDay = AppStartUtil.isFirstStartInDay()
        // The tip is shown if it has an image URL and either its id differs from the last one
        // shown or it is the first start of the day.
        val back =
            !adTip?.imagesUrl.isNullOrBlank() && (adTip?.id != SpUtils.getAdTipShowId() || firstStartInDay)
        if (!back) {
            return
        }

        // The tip passed the check above, so its image URL is non-blank. A value containing "http"
        // is used as is, and any other value is treated as a path under the static host.
        val back2: Boolean = adTip!!.imagesUrl!!.contains("http")
        val url = if (back2) {
            adTip.imagesUrl
        } else {
            "https://static.teacher-app.example/" + adTip.imagesUrl
        }
        // Launched on the Main dispatcher so the dialog is created on the UI thread, whichever
        // thread the presenter calls from.
        GlobalScope.launch(Dispatchers.Main) {
            val dialog = CustomEmuTipDialog(context, url)
            dialog.setOnBtnClickListener(object : CustomEmuTipDialog.OnBtnClickListener {
                override fun onSureClick() {
                    // Both buttons record the tip id, so the same tip waits for the next first
                    // start of the day.
                    SpUtils.setAdTipShowId(adTip.id)
                    try {
                        val previewUrl = adTip.previewUrl
                        // Commas are removed, so "1,234" becomes "1234" and then 1234. A null
                        // previewUrl throws here and is caught below, so nothing is sent.
                        val previewS = previewUrl!!.replace(",", "")
                        previewS.split("/")
                        // The kinds match updateOrJumpToAd, plus a mock kind. That branch sends
                        // the original previewUrl, not the comma-stripped value.
                        when (adTip.jump) {
                            "livePack" -> {
                                val map = HashMap<String, Any>()
                                map["KEY_COURSE_ID"] = try {
                                    previewS.toInt()
                                } catch (e: Exception) {
                                    0
                                }
                                map["KEY_COURSE_TYPE"] = -1
                                sendLocalBroadcast("INTENT_FILTER_JUMP_TO_COURSE", map)
                            }
                            "live" -> {
                                sendLocalBroadcast(
                                    "INTENT_FILTER_JUMP_TO_COURSE",
                                    "KEY_COURSE_ID",
                                    try {
                                        previewS.toInt()
                                    } catch (e: Exception) {
                                        0
                                    }
                                )
                            }
                            "class" -> {
                                val map = HashMap<String, Any>()
                                map["KEY_COURSE_ID"] = try {
                                    previewS.toInt()
                                } catch (e: Exception) {
                                    0
                                }
                                map["KEY_COURSE_TYPE"] = 3
                                sendLocalBroadcast("INTENT_FILTER_JUMP_TO_COURSE", map)
                            }
                            "news" -> {
                                sendLocalBroadcast(
                                    "INTENT_FILTER_JUMP_TO_DISCUSS_ANNOUNCEMENT",
                                    "KEY_DISCUSS_ID",
                                    try {
                                        previewS.toInt()
                                    } catch (e: Exception) {
                                        0
                                    }
                                )
                            }
                            "teaRecruit_discuss" -> {
                                sendLocalBroadcast(
                                    "INTENT_FILTER_JUMP_TO_DISCUSS_QUESTION",
                                    "KEY_DISCUSS_ID",
                                    try {
                                        previewS.toInt()
                                    } catch (e: Exception) {
                                        0
                                    }
                                )
                            }
                            "teaRecruit_official" -> {
                                sendLocalBroadcast(
                                    "INTENT_FILTER_JUMP_TO_DISCUSS_OFFICIAL",
                                    "KEY_DISCUSS_ID",
                                    try {
                                        previewS.toInt()
                                    } catch (e: Exception) {
                                        0
                                    }
                                )
                            }
                            "teaRecruit_mock" -> {
                                sendLocalBroadcast(
                                    "INTENT_FILTER_JUMP_TO_MOCK",
                                    "KEY_MOCK_ID",
                                    previewUrl
                                )
                            }
                            "link" -> {
                                sendLocalBroadcast(
                                    "INTENT_FILTER_JUMP_TO_DISCUSS_ANNOUNCEMENT",
                                    "KEY_DISCUSS_URL",
                                    previewS
                                )
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun onCancelClick() {
                    SpUtils.setAdTipShowId(adTip.id)
                }
            })
            dialog.show()
        }
    }

    /**
     * Only request code 2 from the camera flow is acted on, and only when exactly one result comes
     * back and it is granted. The permission notice is hidden for every request code.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        when (requestCode) {
            2 -> {
                if (grantResults.size == 1) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        sendLocalBroadcast("INTENT_FILTER_QR_SCAN")
                    }
                }
            }
        }
        hidePermissionNotice()
    }
}
