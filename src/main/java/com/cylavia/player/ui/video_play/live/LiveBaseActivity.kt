/*
 * Abstract base screen for live and replay video, which subclasses complete by supplying view
 * setup, data setup, login, playback start and the comment-on-exit flow. onCreate runs the
 * subclass and base setup in a fixed order, then either starts playback or logs in, depending on
 * mLoginSucceed. One touch listener on the player view handles all gestures. A horizontal drag
 * seeks a replay, and a vertical drag sets brightness on the left half or volume on the right
 * half. A tap toggles the controls, which hide again after a 10-second delay. The base also keeps
 * a battery receiver, a chat fragment and an optional soft-keyboard watcher, and releases the
 * receiver and timers in onDestroy.
 */
package com.cylavia.player.ui.video_play.live

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Rect
import android.media.AudioManager
import android.os.BatteryManager
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager

import androidx.appcompat.app.AppCompatActivity

import com.baijiayun.download.DownloadModel
import com.baijiayun.playback.PBRoom
import com.baijiayun.playback.ppt.PPTView
import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.network.NetworkUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.player.R
import com.cylavia.player.ui.video_play.IVideoHandler
import com.cylavia.player.ui.view.FrameLayoutFocus
import com.cylavia.player.ui.view.LivePlayDocView
import com.cylavia.player.utils.VideoCommentUtils

import io.reactivex.disposables.Disposable

import java.util.Date
import java.util.Timer
import java.util.TimerTask

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

abstract class LiveBaseActivity : AppCompatActivity(), IVideoHandler {

    var mIsVideoChangeClick= false //是否点击过直播页面的横竖切换按钮
    var mIsStartPlay: Boolean = false
    var mLoginSucceed: Boolean = false
    /**
     * Screen size is read once, when the activity is constructed, and is used as the travel length
     * for drag gestures and for keyboard detection.
     */
    private var mScreenHeight: Int = DimenUtils.getScreenHeight()
    private var mScreenWidth: Int = DimenUtils.getScreenWidth()
    lateinit var mBJYPlayerView: BJYPlayerView
    private val mChatMsgFragment: ChatMsgFragment = ChatMsgFragment()
    private var mAudioManager: AudioManager? = null
    /**
     * Virtual point on the drag track where the current brightness or volume gesture began; -1
     * means not yet set for this gesture.
     */
    private var mTouchScrollCurrentPosition: Float = 0.toFloat()
    private var mCurrentVolume: Int = 0
    private var mMaxVolume: Int = 0
    private var mCurrentBrightness: Int = 0
    /**
     * Set once per gesture: null means the direction is not yet decided, true means a horizontal
     * seek and false means a vertical brightness or volume drag.
     */
    private var mIsTouchVideo: Boolean? = null
    var mIsTouch: Boolean = false
    /**
     * Raw screen coordinates of ACTION_DOWN; each move is measured from here, not from the
     * previous move.
     */
    private var mStartY: Int = 0
    private var mStartX: Int = 0
    var mToken: String = ""
    var mIsFullScreen = false

    var mReplayTimer: Timer = Timer()//回放定时器
    var mReplayTimerTask: TimerTask? = null

    private var mBatteryReceiver: BatteryReceiver? = null
    var mIsComplete = false // 是否播放结束
    var mIsPrepared: Boolean = false // 是否准备就绪
    var mIsOnRestart = false// 是否执行过onRestart方法
    var singleDownloadModel: DownloadModel? = null //单科下载Model
    var downloadModel: DownloadModel? = null //总下载Model
    lateinit var playBackPPTView: PPTView
    var mChatInputHasFocus = false // 是否光标在聊天输入栏
    var mInputIsShow = false // 是否输入法显示中
    var mIsHotWordShow = false // 是否显示热词中
    var mIsCommentDialogShow = false //是否评论弹窗显示中

    /**
     * Reset again in initBaseData; onBackPressed uses it to measure how long the user has stayed.
     */
    var mEnterTime: Long = Date().time // 进入时间
    var mTeacherName: String = ""
    var mRoom: PBRoom? = null
    var disposable: Disposable? = null
    var mCurrentPosition: Long = 0
    var mIsLive = false
    var bjyVideoPlayer: IBJYVideoPlayer? = null
    var mTeacherId: Int = 0
    var mode:Int = 1
    var mLocalPatch: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_live_base)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initView()
        initBaseView()
        initData()
        initBaseData()
        setLiveState()
        // Dispatchers.Main queues the block instead of running it inline, so it runs after
        // onCreate returns, once the subclass has had the chance to set mLoginSucceed in initData.
        GlobalScope.launch(Dispatchers.Main) {
            if (mLoginSucceed) {
                startPlay()
            } else {
                loginPlayer()
            }
        }
    }

    private fun initBaseView(){
        initPlayView()
    }

    private fun initBaseData(){
        mEnterTime = Date().time
        registerBatteryReceiver()
        //获取系统最大音量
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        if(mAudioManager != null){
            mMaxVolume = mAudioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
            //获取当前音量
            mCurrentVolume = mAudioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        }
        // The doc view needs the maximum volume so it can scale its volume indicator.
        findViewById<LivePlayDocView>(R.id.dv_live).mMaxVolume = mMaxVolume
        //获取当前屏幕亮度
        mCurrentBrightness = getSystemBrightness()
        // commitAllowingStateLoss lets the chat fragment be added even if state has already been
        // saved, at the cost of not restoring this transaction.
        supportFragmentManager
                .beginTransaction()
                .add(R.id.ll_chat_msg_container, mChatMsgFragment)
                .commitAllowingStateLoss()
    }

    abstract fun loginPlayer()
    abstract fun initData()
    abstract fun startPlay()
    abstract fun initView()
    abstract fun commentAndExit()

    /**
     * Back handling has three outcomes. Full screen returns to portrait without leaving. A null
     * chapterId finishes at once. Otherwise the comment flow runs only if this chapter has no
     * comment yet, the user stayed at least 5 × 60 × 1000 = 300000 ms, and the network is
     * connected; if any of these fails, the screen just finishes.
     */
    fun onBackPressed(chapterId: Int?) {
        if (mIsFullScreen) {
            requestPlayOrientation(false)
            findViewById<LivePlayDocView>(R.id.dv_live).setIsFullScreen(false)
        } else {
            if(chapterId == null){
                finish()
            }else{
                val timeInterval = Date().time - mEnterTime
                if(
                        !VideoCommentUtils.haveComment(chapterId) &&
                        timeInterval >= 5 * 60 * 1000 &&
                        !NetworkUtils.isNetworkNotConnected()
                ) {
                    commentAndExit()
                } else {
                    finish()
                }
            }
        }

    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        changeOrientation(newConfig)
    }

    /**
     * The window's fullscreen flag and the doc view's layout follow the new orientation, so a
     * rotation from the sensor or from requestPlayOrientation is handled the same way.
     */
    private fun changeOrientation(newConfig: Configuration?) {
        newConfig?.let {
            if (newConfig.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                findViewById<LivePlayDocView>(R.id.dv_live).setOrientation(mIsLive, false)
            } else {
                window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                findViewById<LivePlayDocView>(R.id.dv_live).setOrientation(mIsLive, true)
            }
        }
    }

    /**
     * Only requests the orientation and records mIsFullScreen; the layout switch happens later, in
     * onConfigurationChanged.
     */
    fun requestPlayOrientation(isNowFullScreen: Boolean) {

        val ori: Int
        if (isNowFullScreen) {
            ori = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            mIsFullScreen = true
        } else {
            ori = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            mIsFullScreen = false
        }
        requestedOrientation = ori
    }

    fun initPlayView() {
        // Controls start visible, so the overlay intercepts touches from the start.
        findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = true
        if (findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow) {
            findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
        } else {
            findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
        }
        // The listener returns true for every event, so it consumes the whole gesture and keeps
        // receiving MOVE and UP.
        findViewById<LivePlayDocView>(R.id.dv_live).setOnTouchListener { _, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    mIsTouch = false
                    mIsTouchVideo = null
                    mTouchScrollCurrentPosition = -1f
                    mStartX = event.rawX.toInt()
                    mStartY = event.rawY.toInt()
                }
                MotionEvent.ACTION_MOVE -> {
                    val moveX = event.rawX.toInt()
                    val moveY = event.rawY.toInt()
                    val diffX = moveX - mStartX
                    val diffY = moveY - mStartY
                    // 任一方向移动超过10像素即视为滑动
                    mIsTouch = mIsTouch || Math.abs(diffX) > 10
                            || Math.abs(diffY) > 10
                    if (mIsTouch && mLoginSucceed && mIsPrepared) {
                        if (mIsTouchVideo == null) {
                            // Direction is fixed by the first move past the threshold. For
                            // example, diffX 30 and diffY 12 makes this a horizontal seek for the
                            // rest of the gesture.
                            mIsTouchVideo = Math.abs(diffX) > Math.abs(diffY)
                        }
                        if (mIsTouchVideo != null && mIsTouchVideo!!) {
                            // Seeking applies only to replay; a horizontal drag in a live stream
                            // does nothing.
                            if (!mIsLive) {
                                bjyVideoPlayer?.let {
                                    val mDuration = it.duration.toFloat()
                                    // Three quarters of the display width spans the full duration.
                                    // With a duration of 600000 ms and a width of 1080 (track
                                    // 810), a drag of 81 px adds 60000 ms. The result is clamped
                                    // to the range 0 to the duration.
                                    mCurrentPosition = ((it.currentPosition + diffX * mDuration / (windowManager.defaultDisplay.width.toFloat() * 3 / 4)).let {
                                        if (it < 0) 0F else it
                                    }.let {
                                        if (it > mDuration) mDuration else it
                                    }).toLong()
                                    findViewById<LivePlayDocView>(R.id.dv_live).mProgress = mCurrentPosition
                                    findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = true
                                    // While seeking, the controls stay on screen, and the player
                                    // is paused so the shown position matches the preview.
                                    mHideControlHandler.removeCallbacks(mHideControlRunnable)
                                    it.pause()
                                }
                            }
                        } else if (mIsTouchVideo != null && !mIsTouchVideo!!) {
                            if (mIsFullScreen) {
                                // In full screen the stored height is used as the horizontal
                                // extent, so its half splits the brightness side from the volume
                                // side.
                                if (mStartX < mScreenHeight / 2) {
                                    // diffY is negated because screen Y grows downward, so an
                                    // upward drag raises the value.
                                    parseBrightScroll(-diffY)
                                } else {
                                    parseAudioScroll(-diffY)
                                }
                            } else {
                                if (mStartX < mScreenWidth / 2) {
                                    parseBrightScroll(-diffY)
                                } else {
                                    parseAudioScroll(-diffY)
                                }
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP -> {
                    // The brightness or volume indicator is hidden on every UP, whatever the
                    // gesture was.
                    findViewById<LivePlayDocView>(R.id.dv_live).hideBrightnessOrVolumeProgress()
                    if (mIsTouch) {
                        if (mIsTouchVideo != null && mIsTouchVideo!!) {
                            if (!mIsLive) {
                                if (mLoginSucceed && mIsPrepared) {
                                    if (mIsComplete) {
                                        // Clears the end-of-play state before seeking, so the
                                        // replay can continue from the new point.
                                        mIsComplete = false
                                    }
                                    bjyVideoPlayer?.seek(mCurrentPosition.toInt())
                                    bjyVideoPlayer?.play()
                                }
                                resetPostDelayHideControl()
                            }
                        }
                        mIsTouch = false
                    } else {
                        // A tap toggles the controls unless the input method is showing.
                        if (!mInputIsShow) {
                            changeControlVisible(!findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow)
                        }
                    }
                }
            }
            true
        }
    }

    private fun parseAudioScroll(diffY: Int) {
        if (mTouchScrollCurrentPosition < 0f) {
            // A negative value marks "not yet started" and is reset on ACTION_DOWN. The current volume is
            // mapped to a virtual point on a track three quarters of the screen height tall. With
            // max 15, volume 5 and height 1920 (track 1440), the start is 480. An upward drag of
            // 288 then gives (480 + 288) / 1440 * 15 = 8.
            mTouchScrollCurrentPosition = mCurrentVolume.toFloat() / mMaxVolume * (mScreenHeight.toFloat() * 3 / 4)
        }
        mCurrentVolume = ((mTouchScrollCurrentPosition + diffY) / (mScreenHeight.toFloat() * 3 / 4) * mMaxVolume).toInt()
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0
        } else if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume
        }
        mAudioManager ?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        findViewById<LivePlayDocView>(R.id.dv_live).mVolume = mCurrentVolume
    }

    private fun parseBrightScroll(diffY: Int) {
        if (mTouchScrollCurrentPosition < 0f) {
            // Same mapping as volume on a 0–255 scale. With brightness 128 and height 1920 (track
            // 1440), the start is about 722.8; an upward drag of 144 gives (722.8 + 144) / 1440 ×
            // 255 ≈ 153.
            mTouchScrollCurrentPosition = mCurrentBrightness.toFloat() / 255 * (mScreenHeight.toFloat() * 3 / 4)
        }
        mCurrentBrightness = ((mTouchScrollCurrentPosition + diffY) / (mScreenHeight.toFloat() * 3 / 4) * 255).toInt()
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = 0
        } else if (mCurrentBrightness > 255) {
            mCurrentBrightness = 255
        }
        changeBrightness(mCurrentBrightness)
        findViewById<LivePlayDocView>(R.id.dv_live).mBrightness = mCurrentBrightness
    }

    /**
     * Returns 0 when the system setting cannot be read.
     */
    private fun getSystemBrightness(): Int {
        var systemBrightness = 0
        try {
            systemBrightness = Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return systemBrightness
    }

    /**
     * -1 hands control back to the system brightness; any other value is turned into the window's
     * 0–1 fraction, with values at or below 0 giving 0.
     */
    private fun changeBrightness(brightness: Int) {
        val window = window
        val lp = window.attributes
        if (brightness == -1) {
            lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE
        } else {
            lp.screenBrightness = if (brightness <= 0) 0f else (brightness / 255f)
        }
        window.attributes = lp
    }

    fun changeControlVisible(needShow: Boolean) {
        // Any pending hide is removed first, so at most one delayed hide is queued.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (needShow) {
            findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = true
            findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
            postDelayHideControl()
        } else {
            findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
            findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = false
        }
    }

    private fun postDelayHideControl(){
        mHideControlHandler.postDelayed(mHideControlRunnable, 10000L)
    }

    /**
     * Restarts the 10-second hide countdown, except while the comment dialog, hot words or chat
     * input focus are active; in those cases the controls stay visible.
     */
    fun resetPostDelayHideControl() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (!(mIsCommentDialogShow || mIsHotWordShow || mChatInputHasFocus)) {
            postDelayHideControl()
        }
    }

    // 交换内容视图与视频视图
    fun changeVideo() {
        // Both references are read before either is cleared, then each slot gets the other's view.
        val mContentView: View? = findViewById<LivePlayDocView>(R.id.dv_live).mContentView
        val mVideoView: View? = findViewById<LivePlayDocView>(R.id.dv_live).mVideoView
        findViewById<LivePlayDocView>(R.id.dv_live).mContentView = null
        findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = null
        findViewById<LivePlayDocView>(R.id.dv_live).mContentView = mVideoView
        findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = mContentView
    }


    interface OnSoftKeyboardStateChangedListener {
        fun onSoftKeyboardStateChanged(isKeyBoardShow: Boolean, keyboardHeight: Int)
    }

    fun hideInput() {
        if (window.decorView.context == null) return
        val imm = window.decorView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(window.decorView.windowToken, 0)
    }


    private var mIsSoftKeyboardShowing = false
    private var mLayoutChangeListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    private var mOnSoftKeyboardStateChangedListener: OnSoftKeyboardStateChangedListener? = null

    /**
     * The listener is added to the decor view on each call with a non-null listener; a null
     * listener registers nothing. Each layout pass compares the screen size to the visible frame
     * height. For example, in portrait at 1920 with a 1100 px frame, the keyboard height is 820,
     * which is more than 640, so the keyboard counts as shown. The callback fires only when the
     * shown state changes.
     */
    open fun setSoftKeyboardChangedListener(listener: OnSoftKeyboardStateChangedListener?){
        if (listener != null) {
            mOnSoftKeyboardStateChangedListener = listener
            mLayoutChangeListener = ViewTreeObserver.OnGlobalLayoutListener {
                val r = Rect()
                window.decorView.getWindowVisibleDisplayFrame(r)
                var isKeyBoardShow = false
                var keyHeight = 0
                if (resources.configuration.orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    keyHeight = mScreenHeight - (r.bottom - r.top)
                    isKeyBoardShow = keyHeight > mScreenHeight / 3
                } else {
                    keyHeight = mScreenWidth - (r.bottom - r.top)
                    isKeyBoardShow = keyHeight > mScreenWidth / 3
                }
                if (mIsSoftKeyboardShowing && !isKeyBoardShow || !mIsSoftKeyboardShowing && isKeyBoardShow) {
                    mIsSoftKeyboardShowing = isKeyBoardShow
                    mOnSoftKeyboardStateChangedListener?.onSoftKeyboardStateChanged(isKeyBoardShow, keyHeight)
                }
            }
            window.decorView.viewTreeObserver.addOnGlobalLayoutListener(mLayoutChangeListener)
        }
    }


    private fun setLiveState(){
    }

    /**
     * The registration here is undone in onDestroy.
     */
    private fun registerBatteryReceiver() {
        val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryReceiver = BatteryReceiver()
        registerReceiver(mBatteryReceiver, filter)
    }

    fun getChatFragment(): ChatMsgFragment {
        return mChatMsgFragment
    }

    override fun onDestroy() {
        // Cancels the replay timer and its task, along with the countdown timer if one was set.
        unregisterReceiver(mBatteryReceiver)
        mCountDownTimer?.cancel()
        mReplayTimer.cancel()
        mReplayTimerTask?.cancel()
        super.onDestroy()
    }

    /**
     * Hides the controls without changing touch interception, unlike changeControlVisible(false).
     */
    var mHideControlRunnable: Runnable = Runnable {
        // 隐藏播放器控制栏
        findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = false
    }

    /**
     * Created without a looper argument, so it posts to the thread that builds the activity.
     */
    var mHideControlHandler: Handler = Handler()

    /**
     * 电池电量广播接收器
     */
    inner class BatteryReceiver : BroadcastReceiver() {
        // The battery percentage uses level and scale. If scale is missing it defaults to 100, and
        // if level is missing it defaults to 0.
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            if(Intent.ACTION_BATTERY_CHANGED == intent.action){
                val level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0)
                val scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100)
                // Integer division: level 37 with scale 50 gives 3700 / 50 = 74.
                val battery = level * 100 / scale
                //更新电池电量显示
                findViewById<LivePlayDocView>(R.id.dv_live).setBattery(battery)
            }
        }
    }
    private var mCountDownTimer: CountDownTimer? = null

}
