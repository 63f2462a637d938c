/*
 * Plays one online video in a fullscreen activity. It reads a numeric video id from the launch
 * intent and requests a play token over HTTP. Only when that request succeeds does it build a
 * player bound to the layout's player view and attach status and time listeners, which drive the
 * seek bar, the thin progress bar and the time labels. Touches on the bottom container become
 * horizontal seeking, vertical brightness or volume changes, or a tap that toggles the control
 * bars, and a shared Handler hides those bars after 10 seconds. A battery receiver registered in
 * initData and unregistered in onDestroy keeps the battery and clock labels current.
 */
package com.cylavia.player.ui.test_video

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.provider.Settings
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.VideoPlayerFactory
import com.baijiayun.videoplayer.listeners.OnBufferingListener
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.model.PlayTokenBean
import kotlinx.android.synthetic.main.activity_test_video.*
import java.math.BigDecimal
import kotlin.math.abs

/**
 *
 * 新点播功能类
 */
class TestVideoActivity : AppCompatActivity() {
    /**
     * Id from the launch intent: sent as videoIds in the token request and parsed with toLong in
     * initVideoPlayer, so it must be numeric.
     */
    private var mAnalyzeUrl: String? = null
    /**
     * Pixel anchor of the current vertical gesture. ACTION_DOWN sets it to -1f, which tells the
     * scroll parsers to take a fresh anchor.
     */
    private var mTouchScrollCurrentPosition = 0f
    /**
     * Raw screen coordinates of ACTION_DOWN. Every ACTION_MOVE measures its offset from these, so
     * offsets add up over the whole drag.
     */
    private var mStartX: Int = 0
    private var mStartY: Int = 0
    /**
     * Brightness on a 0..255 scale, first read from system settings and then updated locally by
     * vertical drags.
     */
    private var mCurrentBrightness: Int = 0
    private var mAudioManager: AudioManager? = null
    /**
     * Volume in STREAM_MUSIC steps, read once in initData and then tracked locally while dragging.
     */
    private var mCurrentVolume: Int = 0
    private var mMaxVolume: Int = 0
    private var mIsControlShow = false
    private var mIsCommentDialogShow = false
    /**
     * Screen size is captured once when the activity is constructed. Gestures use the height as
     * their vertical scale.
     */
    private var mScreenHeight = DimenUtils.getScreenHeight()
    private var mScreenWidth = DimenUtils.getScreenWidth()
    private var mCountDownTimer: CountDownTimer? = null
    private lateinit var mBatteryReceiver: BatteryReceiver
    /**
     * Set when playback completes, so the next play click rebuilds the player instead of resuming
     * it.
     */
    private var mIsFinish: Boolean = false
    /**
     * Null until a drag's direction is decided, then true for horizontal seeking or false for
     * vertical brightness or volume.
     */
    private var mIsTouchVideo: Boolean? = null
    private var mIsTouch: Boolean = false//是否触发拖动事件
    /**
     * onDestroy sends its refresh broadcast only when this is not -1.
     */
    private var mIndex = -1
    /**
     * Set on STATE_PREPARED. Until then the speed, play, seek and control-toggle actions do
     * nothing.
     */
    private var mIsPrepared: Boolean = false
    private var mIsOnResumeStart = false
    /**
     * Seek target in milliseconds computed during horizontal drags. ACTION_UP seeks to it, and
     * onDestroy reports it as a percentage.
     */
    private var mCurrentPosition: Long = 0
    private var playerView: BJYPlayerView? = null

    companion object {
        const val KEY_ANALYZE_URL = "KEY_ANALYZE_URL"

        /**
         * The elvis return leaves without starting anything when context is null.
         */
        fun startAction(context: Context?, analyzeUrl: String) {
            val intent = Intent(context ?: return, TestVideoActivity::class.java)
            intent.putExtra(KEY_ANALYZE_URL, analyzeUrl)
            context?.startActivity(intent)
        }
    }

    /**
     * Stays null until the token request succeeds, and is replaced when the user replays after
     * completion.
     */
    private var mMediaPlayer: IBJYVideoPlayer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_video)
        // setContentView must come first so the synthetic view accessors resolve. initData runs
        // last because it starts the network request.
        initWindow()
        initView()
        initData()
    }

    /**
     * Keeps the screen on and hides the status bar for as long as the activity is shown.
     */
    private fun initWindow() {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
    }

    private fun initData() {
        registerBatteryReceiver()
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        mAudioManager?.let {
            mMaxVolume = it.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
            mCurrentVolume = it.getStreamVolume(AudioManager.STREAM_MUSIC)
        }
        // Falls back to 0 when the system setting cannot be read.
        mCurrentBrightness = getSystemBrightness()
        mAnalyzeUrl = intent.getStringExtra(KEY_ANALYZE_URL)

        tv_video_comment.visibility = View.GONE

        // Shows the loading spinner and clears mIsPrepared before any player exists.
        initVideoParams()

        // The player is built only inside the request callback, not here.
        getVideoPlayYDKToken(mAnalyzeUrl.toString())

    }

    /**
     * 使用YDK方式播放回看视频,Token获得
     *
     * @param videoIds
     */
    fun getVideoPlayYDKToken(videoIds: String) {
        // The request is tagged with this activity. Its result decides whether a player is ever
        // created.
        OkGo.get<Model<PlayTokenBean>>(Address.TeacherAddress.URL_VOD_PLAY_YAK_TOKEN)
            .params("videoIds", videoIds)
            .tag(this)
            .execute(object : LoaderNetCallBacks<Model<PlayTokenBean>>(this, true) {
                override fun onResult(playTokenBeanModel: Model<PlayTokenBean>) {
                    // On failure only a toast appears: mMediaPlayer stays null and the loading
                    // spinner stays visible.
                    if (!playTokenBeanModel.success) {
                        ToastUtils.showToast("获取token失败")
                    } else {
                        //具体播放逻辑
                        bjyToken = playTokenBeanModel.entity!!.data.token
                        // This order is required because initPlayer dereferences mMediaPlayer with
                        // !!.
                        initVideoPlayer()
                        initPlayer()
                    }
                }

                override fun onError(response: Response<Model<PlayTokenBean>>?) {
                    ToastUtils.showToast(response!!.message())
                }
            })
    }

    /**
     * 定义支持的清晰度
     */
    val definitionList: List<VideoDefinition> = arrayListOf(
        VideoDefinition._720P
    )

   private var bjyToken = ""

    /**
     * Builds a new player tied to the activity lifecycle, binds it to the layout's player view and
     * loads the video by id and token. Both the first successful token request and a replay after
     * completion call it. toLong throws NumberFormatException if mAnalyzeUrl is not numeric.
     */
    private fun initVideoPlayer() {
        mMediaPlayer = VideoPlayerFactory.Builder()
            .setContext(this@TestVideoActivity) //传入Activity
            .setSupportLooping(false) //设置播放器不支持循环播放视频
            .setSupportBackgroundAudio(true) //设置播放器支持后台音频播放
            .setSupportBreakPointPlay(true) //设置播放器支持断点续播
            .setPreferredDefinitions(definitionList) //设置偏好的清晰度
            .setLifecycle(lifecycle) //绑定生命周期
            .build()

        playerView = findViewById<View>(R.id.activity_new_video_fl) as BJYPlayerView
        mMediaPlayer?.bindPlayerView(playerView)

        mMediaPlayer?.setPreferredDefinitions(definitionList) //设置偏好的清晰度
        mMediaPlayer?.setupOnlineVideoWithId(mAnalyzeUrl!!.toLong(), bjyToken)

    }


    /**
     * Registers the listeners that move the UI with the player. It must run after each
     * initVideoPlayer, because the listeners belong to that player instance.
     */
    private fun initPlayer() {
        mMediaPlayer!!.setOnTokenInvalidListener { errorCode, startProxy -> }
        mMediaPlayer!!.addOnPlayerErrorListener { playerError ->
            Log.e(
                "PlayerError", playerError.code
                        .toString() + " " + playerError.message
            )
            ToastUtils.showToast("error: " + playerError.code + " " + playerError.message)
        }
        mMediaPlayer!!.addOnPlayerStatusChangeListener { playerStatus ->
            if (playerStatus === PlayerStatus.STATE_STARTED) {
                pb_video_progress_lite.max = mMediaPlayer!!.duration
                sb_video_progress.max = mMediaPlayer!!.duration
                val progress = sb_video_progress.max.toLong() * mMediaPlayer!!.currentPosition
                sb_video_progress.progress = (progress / mMediaPlayer!!.duration).toInt()
                tv_total_time.text =
                    NumberUtils.millSecondsToStrBjy(mMediaPlayer!!.duration.toLong())
            } else if (playerStatus === PlayerStatus.STATE_PREPARED) {
                // mIsPrepared must be true before changeControl, which returns early otherwise.
                // That call then shows the controls.
                mIsPrepared = true
                val mLoadingContainer =
                    findViewById<View>(R.id.pb_video_loading) as ProgressBar
                mLoadingContainer.visibility = View.GONE
                changeControl()
                iv_play_btn!!.isSelected = false
            }
            // This is a separate if rather than part of the chain above. It fills both bars,
            // copies the total time into the play-time label and marks the video finished.
            if (playerStatus === PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                val mLoadingContainer =
                    findViewById<View>(R.id.pb_video_loading) as ProgressBar
                mLoadingContainer.visibility = View.GONE
                sb_video_progress.progress = sb_video_progress.max
                pb_video_progress_lite.progress = pb_video_progress_lite.max
                tv_play_time.text = tv_total_time.text
                mIsFinish = true
            }
        }
        mMediaPlayer!!.addOnBufferUpdateListener { percentage -> }
        mMediaPlayer!!.addOnBufferingListener(object : OnBufferingListener {
            override fun onBufferingStart() {}

            override fun onBufferingEnd() {}
        })
        // Fires on every time tick and resizes both bars to totalDuration, so progress ends up
        // equal to currentPosition. The Long product avoids Int overflow as in the STARTED branch.
        mMediaPlayer!!.addOnPlayingTimeChangeListener { currentPosition, totalDuration ->
            tv_play_time.text = NumberUtils.millSecondsToStrBjy(currentPosition.toLong())
            tv_total_time.text = NumberUtils.millSecondsToStrBjy(totalDuration.toLong())
            sb_video_progress.max = totalDuration
            pb_video_progress_lite.max = totalDuration
            sb_video_progress.progress = (sb_video_progress.max.toLong() * currentPosition / totalDuration).toInt()
            pb_video_progress_lite.progress =
                (pb_video_progress_lite.max.toLong() * currentPosition / totalDuration).toInt()
        }
    }



    private fun initVideoParams() {
        sv_video.visibility = View.GONE
        pb_video_progress_lite.visibility = View.VISIBLE
        mIsPrepared = false
        pb_video_loading.visibility = View.VISIBLE
    }

    /**
     * Returns 0 when the setting is missing or unreadable.
     */
    private fun getSystemBrightness(): Int {
        var systemBrightness = 0
        try {
            systemBrightness =
                Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return systemBrightness
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun initView() {
        iv_back.setOnClickListener { onBackPressed() }

        // The current speed lives only in the label text: 倍速 → 1.25X → 1.50X → 1.75X → 2.00X →
        // back to 倍速 at 1.0. Any other text stops the cycle. Before preparation a click only
        // restarts the hide timer.
        tv_video_speed.setOnClickListener {
            if (mMediaPlayer != null && mIsPrepared) {
                if (tv_video_speed.text.toString() == "倍速") {
                    tv_video_speed.text = "1.25X"
                    mMediaPlayer?.setPlayRate(1.25f)
                } else if (tv_video_speed.text.toString() == "1.25X") {
                    tv_video_speed.text = "1.50X"
                    mMediaPlayer?.setPlayRate(1.5f)
                } else if (tv_video_speed.text.toString() == "1.50X") {
                    tv_video_speed.text = "1.75X"
                    mMediaPlayer?.setPlayRate(1.75f)
                } else if (tv_video_speed.text.toString() == "1.75X") {
                    tv_video_speed.text = "2.00X"
                    mMediaPlayer?.setPlayRate(2.0f)
                } else if (tv_video_speed.text.toString() == "2.00X") {
                    tv_video_speed.text = "倍速"
                    mMediaPlayer?.setPlayRate(1.0f)
                }
            }

            resetPostDelayHideControl()
        }

        // A selected button means paused. Clicks before preparation only restart the hide timer.
        iv_play_btn.setOnClickListener {
            if (mIsPrepared && mMediaPlayer != null) {
                if (mMediaPlayer!!.isPlaying) {
                    mMediaPlayer!!.pause()
                    iv_play_btn.isSelected = true
                } else {
                    // After completion the old player is released, and a new one is built and
                    // wired instead of calling play.
                    if (mIsFinish) {
                        mIsFinish = false
                        mMediaPlayer?.release()
                        initVideoPlayer()
                        initPlayer()
                    } else {
                        mMediaPlayer!!.play()
                    }
                    iv_play_btn.isSelected = false
                }
            }
            resetPostDelayHideControl()
        }
        //控制容器点击、滑动监听
        fl_bottom_control_container.setOnTouchListener { _, event ->
            if (mMediaPlayer != null) {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        //注意，只有位置改变的第一次事件，才会进去
                        mIsTouchVideo = null
                        mTouchScrollCurrentPosition = -1f
                        mStartX = event.rawX.toInt()
                        mStartY = event.rawY.toInt()
                        mIsTouch = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val endX = event.rawX.toInt()
                        val endY = event.rawY.toInt()
                        val scrollX = endX - mStartX
                        val scrollY = endY - mStartY
                        // The threshold is 10 px on either axis. It is recomputed on every move,
                        // so a finger that ends within 10 px of where it started counts as a tap
                        // on ACTION_UP.
                        mIsTouch = abs(scrollX) > 10 || abs(scrollY) > 10//判断是否触发拖动事件
                        if (mIsTouch && mIsPrepared) {
                            //判断是否在移动进度条
                            if (mIsTouchVideo == null) {
                                // The direction locks on the first qualifying move. A tie between
                                // the two offsets counts as vertical.
                                if (abs(scrollX) > abs(scrollY)) {
                                    mIsTouchVideo = true
                                } else {
                                    mIsTouchVideo = false
                                }
                            }
                            if (mIsTouchVideo != null && mIsTouchVideo!!) {
                                val totalDuration = mMediaPlayer!!.duration.toFloat()
                                val currentPosition = mMediaPlayer!!.currentPosition
                                var posProgress = currentPosition.toFloat()
                                // Dragging across 75% of the display width spans the whole
                                // duration. With 600000 ms and a 1920 px width, 1440 px covers it
                                // all, so a 144 px drag adds 60000 ms to the player's current
                                // position.
                                posProgress += totalDuration * scrollX / (windowManager.defaultDisplay.width * 0.75f)
                                mCurrentPosition =
                                    (if (posProgress < 0) 0f else if (posProgress > totalDuration) totalDuration else posProgress).toLong()
                                tv_play_time.text = NumberUtils.millSecondsToStrBjy(mCurrentPosition)
                                sb_video_progress.progress =
                                    (sb_video_progress.max * mCurrentPosition / totalDuration).toInt()
                                this.pb_video_progress_lite.progress =
                                    (pb_video_progress_lite.max * mCurrentPosition / totalDuration).toInt()
                                pb_video_loading.visibility = View.VISIBLE
                                iv_play_btn.isSelected = true
                                // Pausing here lets ACTION_UP seek and resume, because it only
                                // acts while the player is not playing.
                                if (mMediaPlayer!!.isPlaying) {
                                    mMediaPlayer!!.pause()
                                }
                                if (!mIsControlShow) {
                                    changeControl()
                                }
                                // Consumes the move so the vertical branch below does not run.
                                return@setOnTouchListener true
                            }

                            if (mIsTouchVideo != null && !mIsTouchVideo!!) {
                                // Compares the start x with half of mScreenHeight. Starts below
                                // that value change brightness, others change volume.
                                if (mStartX < this.mScreenHeight / 2) {//判断起始位置是否在屏幕的这半部分
                                    // rawY falls as the finger moves up, so the offset is negated
                                    // to make upward drags increase the value.
                                    parseBrightScroll(-scrollY)
                                } else {
                                    parseAudioScroll(-scrollY)
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // The brightness or volume percentage label is hidden at the end of every
                        // gesture.
                        this.tv_video_control_progress.visibility = View.GONE
                        if (!mIsTouch) {
                            changeControl()
                        } else {
                            if (mIsTouchVideo != null && mIsTouchVideo!!) {
                                // Seeks to the dragged target in milliseconds and resumes, but
                                // only if the player is paused and prepared.
                                if (!mMediaPlayer!!.isPlaying && mIsPrepared) {
                                    mMediaPlayer!!.seek(mCurrentPosition.toInt())
                                    mMediaPlayer!!.play()
                                    iv_play_btn.isSelected = false
                                }
                                resetPostDelayHideControl()
                            }
                        }
                    }
                }
            }
            true
        }

    }

    /**
     * Playback pauses when the activity leaves the foreground and resumes in onResume once
     * prepared.
     */
    override fun onPause() {
        super.onPause()
        if (mIsPrepared && mMediaPlayer != null) {
            mMediaPlayer!!.pause()
        }
    }

    override fun onResume() {
        super.onResume()
        if (mIsPrepared) {
            mMediaPlayer?.play()
            mIsOnResumeStart = true
        }
    }

    override fun onDestroy() {
        val duration = mMediaPlayer?.duration
        if (mIndex != -1 && duration != null && duration > 1) {
            // Within 3 s of the end counts as finished. With 600000 ms and a position of 598000,
            // the position becomes 600000 and the percent becomes 100.0. A position of 300000
            // gives 50.0.
            if (duration - mCurrentPosition < 3000) {
                mCurrentPosition = duration.toLong()
            }
            val intent = Intent()
            intent.action = "refresh"
            intent.putExtra("index", mIndex)
            intent.putExtra("percent", mCurrentPosition * 100.00 / duration)
            NewAPiUtils.sendBroadcastHandler(baseContext, intent)
        }
        // Pairs with registerBatteryReceiver in initData.
        unregisterReceiver(mBatteryReceiver)
        destroyResource()
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    private fun destroyResource() {
        // Removes any pending hide so it cannot run after destruction.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
    }

    //点击控制显示与否,该方法必须在视频资源加载后才能调用
    private fun changeControl() {
        if (!mIsPrepared) {
            return
        }
        if (mIsControlShow) {
            this.ll_top_control_container.visibility = View.GONE
            this.ll_bottom_control_container.visibility = View.GONE
            this.pb_video_progress_lite.visibility = View.VISIBLE
        } else {
            this.ll_top_control_container.visibility = View.VISIBLE
            this.ll_bottom_control_container.visibility = View.VISIBLE
            this.pb_video_progress_lite.visibility = View.GONE
            resetPostDelayHideControl()
        }
        mIsControlShow = !mIsControlShow
    }

    /**
     * 通过上下滑动修改音量
     */
    private fun parseAudioScroll(diffY: Int) {
        // A negative anchor means this gesture has not started yet, because ACTION_DOWN resets it.
        // The anchor is the current volume mapped onto three quarters of the screen height.
        if (mTouchScrollCurrentPosition < 0f) {
            mTouchScrollCurrentPosition =
                (mCurrentVolume.toFloat() / mMaxVolume) * (mScreenHeight * 0.75f)
        }
        // With a height of 1080 the scale is 810 px. Max volume 15 and current 5 give an anchor of
        // 270, and diffY 162 gives 432/810×15 → 8.
        mCurrentVolume = ((mTouchScrollCurrentPosition + diffY) / (mScreenHeight * 0.75f) * mMaxVolume).toInt()
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0
        } else if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume
        }
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        tv_video_control_progress.visibility = View.VISIBLE
        // setScale(0, 4) rounds half up to a whole percent, so 8 of 15 shows "53%".
        tv_video_control_progress.text =
            BigDecimal(mCurrentVolume.toDouble() / mMaxVolume * 100).setScale(0, 4)
                .toString() + "%"
    }

    /**
     * 通过上下滑动修改亮度
     */
    private fun parseBrightScroll(diffY: Int) {
        // A negative anchor means this gesture has not started yet. The anchor is the current 0..255
        // brightness mapped onto three quarters of the screen height.
        if (mTouchScrollCurrentPosition < 0f) {
            mTouchScrollCurrentPosition =
                mCurrentBrightness / 255f * (mScreenHeight * 0.75f)
        }
        // Brightness 128 anchors at 128/255×810 ≈ 406.6 on a 1080 px height, and diffY 81 gives
        // 487.6/810×255 → 153.
        mCurrentBrightness = ((mTouchScrollCurrentPosition + diffY) / (mScreenHeight * 0.75f) * 255f).toInt()
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = 0
        } else if (mCurrentBrightness > 255f) {
            mCurrentBrightness = 255
        }
        changeBrightness(mCurrentBrightness)
        tv_video_control_progress.visibility = View.VISIBLE
        tv_video_control_progress.text =
            BigDecimal(mCurrentBrightness / 255.0 * 100).setScale(0, 4).toString() +
                    "%"
    }

    /**
     * 设置当前屏幕亮度值
     *
     * 0 ~ 255.f
     *
     * @param brightness 亮度
     */
    private fun changeBrightness(brightness: Int) {
        // Changes only this window's brightness, not the system setting. -1 returns to the system
        // default, and values of 0 or below give 0f.
        val lp = this@TestVideoActivity.window.attributes
        if (brightness == -1) {
            lp.screenBrightness = -1f
        } else {
            val pb = if (brightness <= 0) 0f else brightness / 255f
            lp.screenBrightness = pb
        }
        this@TestVideoActivity.window.attributes = lp
    }

    //10秒自动隐藏控制ui
    private val mHideControlRunnable = Runnable {
        if (mIsControlShow) {
            changeControl()
        }
    }
    /**
     * Created while the activity is constructed on the main thread, so the hide runnable runs on
     * the main thread.
     */
    private val mHideControlHandler = Handler()

    private fun postDelayHideControl() {
        mHideControlHandler.postDelayed(mHideControlRunnable, 10000)
    }

    private fun resetPostDelayHideControl() {
        // Removing before posting keeps at most one pending hide. While mIsCommentDialogShow is
        // true no new hide is posted.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (mIsCommentDialogShow) {
            return
        }
        postDelayHideControl()
    }


    @SuppressLint("SimpleDateFormat")
    inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            if (intent != null && Intent.ACTION_BATTERY_CHANGED == intent.action) {
                val level = intent.getIntExtra("level", 0)
                val scale = intent.getIntExtra("scale", 100)
                // Integer math: level 45 of scale 50 shows 90%. Missing extras default to 0 of
                // 100, which shows 0%.
                tv_battery.text = "${level * 100 / scale}%"
                tv_time.text = NumberUtils.getNowTimeShortStr()
            }
        }
    }

    //注册电量广播
    private fun registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is sticky, so registering delivers the current level at once.
        // From Android O the receiver is registered as not exported.
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryReceiver = BatteryReceiver()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            registerReceiver(mBatteryReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            this.registerReceiver(mBatteryReceiver, intentFilter)
        }
    }
}
