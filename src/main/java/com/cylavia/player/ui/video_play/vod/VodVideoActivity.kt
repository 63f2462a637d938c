/*
 * Plays a course video with the BJY player from one of three sources: an online chapter by id, a
 * downloaded DownloadModel, or an analysis id. It wraps the player in full-screen controls,
 * gestures, progress reporting and a chapter review flow. onCreate runs initWindow, initView and
 * initData in turn; initData reads the intent, starts a one-second Timer, and either builds the
 * player at once for local files or first fetches a play token over OkGo and builds it in the
 * callback. A TimerTask on the timer thread posts to VideoHandler on the main thread, which tracks
 * mCurrentPosition, toggles the loading spinner and enforces the free-trial limit. Progress leaves
 * through the presenter and refresh broadcasts, and the back key may open CustomVideoCommentDialog
 * before finishing.
 */
package com.cylavia.player.ui.video_play.vod

import android.app.AlertDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.media.AudioManager
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.Settings
import android.text.TextUtils
import android.util.Log
import android.util.Size
import android.view.MotionEvent
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.baijiayun.constant.VideoDefinition
import com.baijiayun.download.DownloadModel
import com.baijiayun.videoplayer.IBJYVideoPlayer
import com.baijiayun.videoplayer.VideoPlayerFactory
import com.baijiayun.videoplayer.listeners.OnBufferingListener
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.coorchice.library.SuperTextView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.app.Core
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.LGUtil
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.network.NetworkUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.timer.CountDownTimer
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.model.CourseCommentBean
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.model.PlayTokenBean
import com.cylavia.player.ui.video_play.IVideoHandler
import com.cylavia.player.ui.video_play.VideoHandlerPresenter
import com.cylavia.player.ui.view.CustomVideoCommentDialog
import com.cylavia.player.ui.view.NoTouchSeekBar
import com.cylavia.player.utils.VideoCommentUtils
import java.io.Serializable
import java.lang.ref.WeakReference
import java.math.BigDecimal
import java.util.Date
import java.util.HashMap
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

/**
 * Implements IVideoHandler so VideoHandlerPresenter can hand back the results of review lookups
 * and submissions. The fields below are shared by click handlers, player listeners and
 * VideoHandler; the TimerTask body reads mIsPrepared and mMediaPlayer from the timer thread.
 */
class VodVideoActivity : AppCompatActivity(), IVideoHandler {

    /**
     * Intent extra keys written by the startAction overloads and read back in initData; each key's
     * value is its own name.
     */
    companion object {
        const val KEY_COURSE_DETAILS = "KEY_COURSE_DETAILS"
        const val KEY_CHAPTER_DETAILS = "KEY_CHAPTER_DETAILS"
        const val KEY_COURSE_NAME = "KEY_COURSE_NAME"
        const val KEY_CHAPTER_NAME = "KEY_CHAPTER_NAME"
        const val KEY_CHAPTER_INDEX = "KEY_CHAPTER_INDEX"
        const val KEY_LOCAL_PATH = "KEY_LOCAL_PATH"
        const val KEY_ANALYZE_PATH = "KEY_ANALYZE_PATH"


        /**
         * 在线
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            courseName: String,
            courseBean: OnlineCourseDetailsBean?,
            coursePointBean: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
            index: Int,
            localUrl: String = "",

            ) {
            // Beans travel as Serializable extras and come back through getSerializableExtra in
            // initData. localUrl is stored here as a String under KEY_LOCAL_PATH, but initData
            // reads that key as a DownloadModel only when isLocalPlay is set, and this overload
            // never sets it.
            val intent =
                Intent(context, VodVideoActivity::class.java).putExtra(KEY_COURSE_NAME, courseName)
                    .putExtra(KEY_CHAPTER_NAME, chapterName)
                    .putExtra(KEY_COURSE_DETAILS, courseBean as Serializable?)
                    .putExtra(KEY_CHAPTER_DETAILS, coursePointBean)
                    .putExtra(KEY_CHAPTER_INDEX, index)
                    .putExtra(KEY_LOCAL_PATH, localUrl)
            context?.startActivity(intent)
        }

        /**
         * 缓存
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            courseName: String,
            localUrl: DownloadModel,
            isLocalPlay: Boolean
        ) {
            // Puts the DownloadModel under KEY_LOCAL_PATH and always sets isLocalPlay to true, so
            // initData takes the local branch and builds the player without a token. No chapter
            // bean is passed, so the review and play-record calls find no chapter id.
            val intent =
                Intent(context, VodVideoActivity::class.java)
                    .putExtra(KEY_COURSE_NAME, courseName)
                    .putExtra(KEY_CHAPTER_NAME, chapterName)
                    .putExtra(KEY_LOCAL_PATH, localUrl)
                    .putExtra("isLocalPlay", true)

            context?.startActivity(intent)
        }

        /**
         *  资料分析
         */

        fun startAction(
            context: Context?,
            analyzeUrl: String
        )
        {

            // Passes only the analysis id; initData then uses it as the video id because there is
            // no chapter videourl, and hides the review button.
            val intent =
                Intent(context, VodVideoActivity::class.java)
                    .putExtra(KEY_ANALYZE_PATH, analyzeUrl)

            context?.startActivity(intent)
            val aa=HashMap<Int,Int>()
            aa.put(1,1);
        }
    }

    /**
     * Created in initData; the review and play-record requests made in this class go through it,
     * and its results return through the IVideoHandler overrides at the end of the class.
     */
    private lateinit var mVideoHandlerPresenter: VideoHandlerPresenter

    /**
     * Captured when the activity object is built. mScreenHeight sets the swipe span for volume and
     * brightness, and half of it is the left/right split for those gestures.
     */
    private var mScreenHeight = DimenUtils.getScreenHeight()
    private var mScreenWidth = DimenUtils.getScreenWidth()
    /**
     * Last known play position. VideoHandler updates it each tick and the seek gesture overwrites
     * it; play records and refresh broadcasts read it.
     */
    private var mCurrentPosition: Long = 0 // 当前播放进度
    private var mPlayTime = 0 // 播放时长
    private var mMaxVolume = 0 // 最大音量
    private var mCurrentVolume = 0 // 当前音量
    private var mCurrentBrightness = 0 // 当前亮度
    private var mStartX = 0
    private var mStartY = 0
    private var mIndex = -1
    /**
     * mRating and mComment hold the review draft between dialog openings; -1 and empty mean there
     * is no draft.
     */
    var mRating = -1
    var mComment = ""

    private var mIsAudioMode = false // 是否是音频模式
    private var mIsPrepared = false // 是否准备完毕
    private var mIsFinish = false // 是否播放完毕
    private var mIsControlShow = false // 控制View是否显示
    private var mIsTimerTaskInit = false // 是否初始化定时任务
    /**
     * null means the current gesture has not yet picked an axis; true selects horizontal seeking
     * and false selects vertical volume or brightness.
     */
    private var mIsTouchVideo: Boolean? = null //  是否是Touch的Video，用以区分是调节进度还是亮度
    private var mIsTouch = false // 手势是否有效，第一次点击屏幕不算有效
    private var mIsOnResumeStart = false // 是否是从后台切换的前台
    private var mIsCommentDialogShow = false // 评论框是否显示

    private var mAudioManager: AudioManager? = null
    private var mVideoHandler: VideoHandler? = null
    /**
     * One timer per activity. initVideoParams schedules mVideoTimeTask on it once, and
     * destroyResource cancels it, after which it cannot take new tasks.
     */
    private var mVideoTimer = Timer()
    private var mVideoTimeTask: TimerTask? = null
    private var mHideControlHandler: Handler = Handler()
    /**
     * Posted 10 seconds after the controls appear. It hides them only if they are still shown,
     * because changeControl toggles rather than sets.
     */
    private var mHideControlRunnable: Runnable = Runnable {
        if (mIsControlShow) {
            changeControl()
        }
    }

    private var mBatteryReceiver: BatteryReceiver? = null
    private var mCountDownTimer: CountDownTimer? = null
    private var mCommentDialog: CustomVideoCommentDialog? = null // 评论Dialog
    private var mChapterDetails: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean? =
        null // 章节信息
    private var mCourseName = ""
    private var mChapterName = ""
    private var mVideoLocalUrl: DownloadModel? = null
    var isLocalPlay = false;
    private var mAnalyzeUrl = ""
    private var mHistoryPercent: Double? = null // 记录的播放进度百分比
    /**
     * -1 is the unset marker written on ACTION_DOWN; the first volume or brightness step of a
     * gesture converts the current level into a position along the swipe span.
     */
    private var mTouchScrollCurrentPosition = 0f // 滑动过程的position
    var mVideourl = ""
    private var mMediaPlayer: IBJYVideoPlayer? = null // 播放器

    private lateinit var playerView: BJYPlayerView //播放View
    private var playSurface: Surface? = null //播放视频的Surface
    /**
     * Reset in initData; onBackPressed measures the time on screen from it.
     */
    var mEnterTime: Long = Date().time
    private var bjyToken = "";
    /**
     * Preferred definition, passed both to the player builder and to the player after it is bound
     * to the view.
     */
    val definitionList: MutableList<VideoDefinition> = mutableListOf(VideoDefinition._720P)


    /**
     * setContentView must come before initView and initData, since both look up views by id.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_vod_video)
        initWindow()
        initView()
        initData()
    }

    /**
     * 设置全屏
     */
    private fun initWindow() {
        // Keeps the screen on during playback and hides the status bar for full screen.
        this.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) // 屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN) // 隐藏系统栏
    }

    private fun initData() {
        mVideoHandlerPresenter = VideoHandlerPresenter(this)

        // 记录进入学习时间
        mEnterTime = Date().time
        // With no AudioManager, mMaxVolume and mCurrentVolume both stay 0.
        mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager?
        // 获取系统最大音量
        mMaxVolume = mAudioManager?.getStreamMaxVolume(AudioManager.STREAM_MUSIC) ?: 0
        // 获取当前音量
        mCurrentVolume = mAudioManager?.getStreamVolume(AudioManager.STREAM_MUSIC) ?: 0
        // 获取系统亮度
        mCurrentBrightness = getSystemBrightness()

        // The flag is read before KEY_LOCAL_PATH because that extra holds a String for online
        // launches and a DownloadModel for cached ones.
        isLocalPlay = intent.getBooleanExtra("isLocalPlay", false);
        // 获取Intent数据
        mCourseName = intent.getStringExtra(KEY_COURSE_NAME) ?: ""
        mChapterName = intent.getStringExtra(KEY_CHAPTER_NAME) ?: ""

        if (isLocalPlay)
            mVideoLocalUrl =
                intent.getSerializableExtra(KEY_LOCAL_PATH) as DownloadModel?
        mAnalyzeUrl = intent.getStringExtra(KEY_ANALYZE_PATH) ?: ""
        // Analysis launches have no chapter to review, so the review button is removed.
        if (mAnalyzeUrl.isNotBlank()) {
            findViewById<TextView>(R.id.tv_video_comment).visibility = View.GONE
        }

        mChapterDetails =
            intent.getSerializableExtra(KEY_CHAPTER_DETAILS) as OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean?
        mIndex = intent.getIntExtra(KEY_CHAPTER_INDEX, -1)
        // A chapter percent of 0.0 is stored as null; with no chapter bean the safe call also
        // yields null.
        mHistoryPercent =
            if (mChapterDetails?.percent != 0.0) mChapterDetails?.percent else null
        // toString on a null videourl, or on a null chapter, gives the literal text "null", which
        // is why the check below tests for that text as well as for empty.
        mVideourl = mChapterDetails?.videourl.toString()

        // The handler and task must exist before initVideoParams schedules the task;
        // Timer.schedule rejects a null task.
        initVideoHandler()
        // 初始化播放必须数据
        initVideoParams()
        // 播放视频
        if (mVideoLocalUrl != null) {
            initVideoPlayer()
            initPlayer()
        } else {
            // Falls back to the analysis id only when the chapter gives no video id. An analysis
            // launch has no chapter, so for it the fallback always applies.
            if (mVideourl.isEmpty() || mVideourl == "null") if (mAnalyzeUrl.length > 0) mVideourl =
                mAnalyzeUrl
            getVideoPlayYDKToken(mVideourl)
        }
        // Registered here and unregistered in onDestroy.
        registerBatteryReceiver()
    }

    /**
     * 获取视频播放获取的密钥
     */
    fun getVideoPlayYDKToken(videoIds: String) {

        // Requests a play token for the given id. Only a successful reply builds the player and
        // its listeners, so a failed request leaves mMediaPlayer null and the loading spinner from
        // initVideoParams showing. The replay path of the play button also calls this, which
        // builds a new player.
        OkGo.get<Model<PlayTokenBean>>(Address.TeacherAddress.URL_VOD_PLAY_YAK_TOKEN)
            .params("videoIds", videoIds)
            .tag(this@VodVideoActivity)
            .execute(object : LoaderNetCallBacks<Model<PlayTokenBean>>(
                this@VodVideoActivity,
                true
            ) {
                override fun onResult(model: Model<PlayTokenBean>) {
                    if (!model.success) {
                        ToastUtils.showToast("获取token失败")

                    } else {
                        // entity must be non-null whenever success is true, or the !! throws.
                        bjyToken = model.entity!!.data.token
                        initVideoPlayer()
                        initPlayer()
                    }
                }

                override fun onError(model: Response<Model<PlayTokenBean>>?) {
                    // The response must be non-null here, or the !! throws.
                    ToastUtils.showToast(model!!.message())
                }

            })
    }

    /**
     * 初始化播放器
     */
    private fun initVideoPlayer() {
        // Builds a new player on every call and ties it to this activity's lifecycle; a later call
        // replaces mMediaPlayer.
        mMediaPlayer = VideoPlayerFactory.Builder()
            .setContext(this)
            .setSupportLooping(false)
            .setSupportBackgroundAudio(true)
            .setSupportBreakPointPlay(true)
            .setPreferredDefinitions(definitionList)
            .setLifecycle(lifecycle)
            .build()

        playerView = findViewById(R.id.activity_new_video_fl)
        mMediaPlayer?.bindPlayerView(playerView)
        mMediaPlayer?.setPreferredDefinitions(definitionList)
        if (mVideoLocalUrl != null) {
            mMediaPlayer?.setupLocalVideoWithDownloadModel(mVideoLocalUrl)
        } else {
            // mVideourl must parse as a Long; text such as "null" makes toLong throw
            // NumberFormatException.
            mMediaPlayer?.setupOnlineVideoWithId(mVideourl.toLong(), bjyToken)
        }
    }

    /**
     * Must run after initVideoPlayer, since every line here dereferences mMediaPlayer with !!.
     */
    private fun initPlayer() {
        mMediaPlayer!!.setOnTokenInvalidListener { _, _ -> }

        mMediaPlayer!!.addOnPlayerErrorListener { e ->
            Log.e(
                "PlayerError",
                e.code.toString() + " " + e.message
            )
            ToastUtils.showToast("error: " + e.code + " " + e.message)
        }
        // PREPARED is the point where the controls become usable. mIsPrepared gates the speed,
        // play, gesture and timer logic, and changeControl shows the controls here because
        // mIsControlShow starts false.
        mMediaPlayer!!.addOnPlayerStatusChangeListener { status: PlayerStatus ->
            if (status == PlayerStatus.STATE_PREPARED) {
                findViewById<TextView>(R.id.tv_title).text = mChapterName
                mIsPrepared = true
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                changeControl()
                findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
            } else if (status == PlayerStatus.STATE_STARTED) {
                // On start, both bars take the duration as their max and the current position
                // scaled onto it.
                findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max =
                    mMediaPlayer?.duration!!
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).max =
                    mMediaPlayer?.duration!!
                findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress =
                    findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max * mMediaPlayer?.currentPosition!! / mMediaPlayer?.duration!!
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress =
                    findViewById<ProgressBar>(R.id.pb_video_progress_lite).max * mMediaPlayer?.currentPosition!! / mMediaPlayer?.duration!!
            } else if (status == PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                // Completion fills both bars, copies the total time into the elapsed label, shows
                // the paused icon and sets mIsFinish, so the next play tap takes the replay path.
                findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress =
                    findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress =
                    findViewById<ProgressBar>(R.id.pb_video_progress_lite).max
                findViewById<TextView>(R.id.tv_play_time).setText(findViewById<TextView>(R.id.tv_total_time).getText())
                findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                mIsFinish = true
            }
        }
        mMediaPlayer!!.addOnBufferUpdateListener { percent -> }
        mMediaPlayer!!.addOnBufferingListener(object : OnBufferingListener {
            override fun onBufferingStart() {
            }

            override fun onBufferingEnd() {
            }

        })

        // Both bars use the reported duration as max, so progress is currentTime scaled onto that
        // range.
        mMediaPlayer!!.addOnPlayingTimeChangeListener { currentTime, duration ->
            findViewById<TextView>(R.id.tv_play_time).text =
                NumberUtils.millSecondsToStrBjy(currentTime)
            findViewById<TextView>(R.id.tv_total_time).text =
                NumberUtils.millSecondsToStrBjy(duration)
            findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max = duration
            findViewById<ProgressBar>(R.id.pb_video_progress_lite).max = duration
            findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress =
                findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max * currentTime / duration

            findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress =
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).max * currentTime / duration
        }
    }

    /**
     * 初始化进度刷新Handler与定时任务
     */
    private fun initVideoHandler() {
        // The null checks make this idempotent, so the handler and task are each built once.
        if (mVideoHandler == null) mVideoHandler =
            VideoHandler(this)
        if (mVideoTimeTask == null) {
            mVideoTimeTask = object : TimerTask() {
                override fun run() {
                    // Runs on the timer thread. Before preparation or while paused nothing is
                    // posted, so VideoHandler ticks only during playback.
                    if (!mIsPrepared) {
                        return
                    }
                    val player = mMediaPlayer
                    if (player != null && player.isPlaying) {
                        mVideoHandler?.sendEmptyMessage(0)
                    }
                }
            }
        }
    }

    /**
     * 初始化视频播放必须参数
     */
    private fun initVideoParams() {
        // Shows the video surface and slim bar, clears mIsPrepared and shows the spinner until the
        // player reports PREPARED. The task is scheduled only on the first call, with no delay and
        // a 1000 ms period.
        findViewById<TextureView>(R.id.sv_video).visibility = View.VISIBLE
        findViewById<ProgressBar>(R.id.pb_video_progress_lite).visibility = View.VISIBLE
        if (!mIsTimerTaskInit) {
            mVideoTimer.schedule(mVideoTimeTask, 0, 1000)
            mIsTimerTaskInit = true
        }
        mIsPrepared = false
        findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.VISIBLE
    }

    /**
     * 通过宽高等比例修改视频布局
     * 当高度过小时，修改宽度并居中显示
     *
     * @param videoWidth  视频宽度
     * @param videoHeight 视频高度
     * @return 指定宽度与高度
     */
    private fun getLayoutWidthAndHeight(videoWidth: Int, videoHeight: Int): Size {
        // Fits the video to the screen height first and, if that makes it too wide, fits it to the
        // width instead. Example: a 1080 x 1920 screen and a 1920 x 1080 video give scale 1.78 and
        // a first width of 3413, over 1080, so the result is 1080 x 607.
        val scale = videoWidth.toFloat() / videoHeight // 当前比例
        val screenHeight = resources.displayMetrics.heightPixels
        val screenWidth = resources.displayMetrics.widthPixels
        LGUtil.v("screenWidth$screenWidth")
        LGUtil.v("screenHeight$screenHeight")
        LGUtil.v("videoscale$scale")
        var newLayoutHeight = screenHeight.toFloat()
        var newLayoutWidth = newLayoutHeight * scale
        if (newLayoutWidth > screenWidth) {
            newLayoutHeight = screenWidth / scale
            newLayoutWidth = screenWidth.toFloat()
        }

        LGUtil.v("newLayoutWidth$newLayoutWidth")
        LGUtil.v("newLayoutHeight$newLayoutHeight")
        return Size(newLayoutWidth.toInt(), newLayoutHeight.toInt())
    }

    /**
     * 获取系统亮度
     *
     * @return 屏幕亮度  0-255
     */
    private fun getSystemBrightness(): Int {
        // Reads the system brightness setting; any exception, such as a missing setting, returns
        // 0.
        var systemBrightness = 0
        systemBrightness = try {
            Settings.System.getInt(contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            e.printStackTrace()
            return 0
        }
        return systemBrightness
    }

    /**
     * 初始化控件点击事件
     */
    private fun initView() {
        // The gesture tip is shown only while the stored flag is true, and the flag is cleared on
        // first showing.
        if (SpUtils.readBoolean(SpType.SHOW_GESTURE_TIP)) {
            findViewById<FrameLayout>(R.id.fl_gesture_tip).visibility = View.VISIBLE
            SpUtils.save(SpType.SHOW_GESTURE_TIP, false)
        } else {
            findViewById<FrameLayout>(R.id.fl_gesture_tip).visibility = View.GONE
        }
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            // 返回按钮
            onBackPressed()
        }
        findViewById<TextView>(R.id.tv_video_speed).setOnClickListener {
            // 切换播放速度
            if (mMediaPlayer != null && mIsPrepared) {
                // The label text is the only speed state. Each tap moves to the next of five
                // labels and rates, wrapping from 2.00X back to rate 1; any other text leaves both
                // unchanged.
                when (findViewById<TextView>(R.id.tv_video_speed).text.toString()) {
                    "倍速" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text = "1.25X"
                        mMediaPlayer?.setPlayRate(1.25f)
                    }
                    "1.25X" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text = "1.50X"
                        mMediaPlayer?.setPlayRate(1.5f)
                    }
                    "1.50X" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text = "1.75X"
                        mMediaPlayer?.setPlayRate(1.75f)
                    }
                    "1.75X" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text = "2.00X"
                        mMediaPlayer?.setPlayRate(2f)
                    }
                    "2.00X" -> {
                        findViewById<TextView>(R.id.tv_video_speed).text = "倍速"
                        mMediaPlayer?.setPlayRate(1f)
                    }
                }
            }
            // Every tap restarts the auto-hide countdown, even before preparation.
            resetPostDelayHideControl()
        }
        findViewById<TextView>(R.id.tv_video_and_audio_change).setOnClickListener {
            // 切换音频模式
            val params = findViewById<TextureView>(R.id.sv_video).layoutParams
            // Audio mode shrinks the TextureView to 1 x 1 px instead of hiding it; -1 is
            // MATCH_PARENT, restoring full size in video mode.
            if (mIsAudioMode) {
                params.height = -1
                params.width = -1
                findViewById<ImageView>(R.id.iv_audio_tip).visibility = View.GONE
                findViewById<TextView>(R.id.tv_video_and_audio_change).text = "音频"
            } else {
                params.height = 1
                params.width = 1
                findViewById<ImageView>(R.id.iv_audio_tip).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_video_and_audio_change).text = "视频"
            }
            mIsAudioMode = !mIsAudioMode
        }
        findViewById<ImageView>(R.id.iv_play_btn).setOnClickListener {
            // 播放暂停按钮
            if (mIsPrepared) {
                mMediaPlayer?.let {
                    if (it.isPlaying) {

                        it.pause()
                        findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                    } else {
                        // After completion the button replays only for analysis launches, by
                        // fetching a new token when the analysis id is the video id. For other
                        // sources it only clears mIsFinish and the paused icon.
                        if (mIsFinish) {
                            mIsFinish = false
                            if (!TextUtils.isEmpty(mAnalyzeUrl)) {
                                if (mAnalyzeUrl == mVideourl) getVideoPlayYDKToken(mVideourl)
                            } else {
                                val mVideoLocalUrl = mVideoLocalUrl

                            }
                        } else {
                            it.play()
                        }
                        findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
                    }
                }
            }
            resetPostDelayHideControl()
        }
        // Without a chapter id nothing happens, and courseId must be set whenever the id is, or
        // the !! throws. needExit false keeps the screen open after the dialog closes.
        findViewById<TextView>(R.id.tv_video_comment).setOnClickListener {
            // 点击评论
            val userId = SpUtils.readUserId()
            val courseId = mChapterDetails?.courseId
            val chapterId = mChapterDetails?.id ?: return@setOnClickListener
            mVideoHandlerPresenter.getUserComment(
                userId,
                courseId!!,
                chapterId,
                false
            )
        }
        findViewById<SuperTextView>(R.id.tv_jump_to_last).setOnClickListener {


        }
        findViewById<SuperTextView>(R.id.tv_hide_gesture_tip).setOnClickListener {
            findViewById<FrameLayout>(R.id.fl_gesture_tip).visibility = View.GONE
        }
        // DOWN records the start point, MOVE picks an axis once the finger has moved more than 10
        // px and then seeks or adjusts volume or brightness, and UP applies a seek or, for a tap,
        // toggles the controls. The listener returns true on every path, so it consumes the whole
        // gesture; with no player it does nothing else.
        findViewById<FrameLayout>(R.id.fl_bottom_control_container).setOnTouchListener { v, event ->
            mMediaPlayer?.let {
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        mIsTouch = false
                        mIsTouchVideo = null
                        // Clears the axis, the tap flag and the scroll marker so each gesture
                        // starts fresh.
                        mTouchScrollCurrentPosition = -1f
                        mStartX = event.rawX.toInt()
                        mStartY = event.rawY.toInt()
                        resetPostDelayHideControl()
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val endX = event.rawX.toInt()
                        val endY = event.rawY.toInt()
                        val lengthX = endX - mStartX
                        val lengthY = endY - mStartY
                        // Displacement is measured from the DOWN point, not from the last MOVE, so
                        // every handler below receives the total drag.
                        mIsTouch = abs(lengthX) > 10 || abs(lengthY) > 10
                        if (mIsTouch && mIsPrepared) {
                            // 判断是调节进度还是音量、亮度
                            if (mIsTouchVideo == null) {
                                // The axis is fixed by the first move past the threshold; a drag
                                // that later turns keeps its first axis.
                                mIsTouchVideo = abs(lengthX) > abs(lengthY)
                            }
                            if (mIsTouchVideo != null) {
                                if (mIsTouchVideo!!) { // 移动进度
                                    // A drag across 75% of the display width spans the whole
                                    // duration. Example: duration 600000, width 1080 and a drag of
                                    // 81 px add 81 × 600000 / 810 = 60000 to the player position,
                                    // and the result is clamped to 0..duration.
                                    val duration = it.duration.toFloat()
                                    val width = windowManager.defaultDisplay.width.toFloat()
                                    var position =
                                        it.currentPosition.toFloat() + lengthX * duration / (width * 0.75f)
                                    if (position < 0) {
                                        position = 0f
                                    } else if (position > duration) {
                                        position = duration
                                    }
                                    // 记录Position
                                    mCurrentPosition = position.toLong()
                                    // 更新播放和底部进度条
                                    findViewById<TextView>(R.id.tv_play_time).text =
                                        NumberUtils.millSecondsToStrBjy(mCurrentPosition)
                                    findViewById<NoTouchSeekBar>(R.id.sb_video_progress).progress =
                                        (findViewById<NoTouchSeekBar>(R.id.sb_video_progress).max * mCurrentPosition / duration).toInt()
                                    findViewById<ProgressBar>(R.id.pb_video_progress_lite).progress =
                                        (findViewById<ProgressBar>(R.id.pb_video_progress_lite).max * mCurrentPosition / duration).toInt()
                                    // The preview pauses playback and shows the spinner and paused
                                    // icon; the real seek waits for ACTION_UP.
                                    findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                                        View.VISIBLE
                                    findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                                    if (it.isPlaying) {
                                        it.pause()
                                    }
                                    if (!mIsControlShow) {
                                        changeControl()
                                    }
                                    return@setOnTouchListener true
                                }
                            }
                            if (mIsTouchVideo != null && !mIsTouchVideo!!) {
                                // A start point left of half of mScreenHeight adjusts brightness
                                // and any other start adjusts volume. lengthY is negated so an
                                // upward drag raises the level.
                                if (mStartX < mScreenHeight / 2) { // 判断在左边还是右边
                                    // 亮度
                                    parseBrightScroll(-lengthY)
                                } else {
                                    // 音量
                                    parseAudioScroll(-lengthY)
                                }
                            }
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        findViewById<TextView>(R.id.tv_video_control_progress).visibility = View.GONE
                        // A tap that never passed the threshold only toggles the controls.
                        if (!mIsTouch) {
                            // 改变控制条的状态
                            changeControl()
                            return@setOnTouchListener true
                        }
                        if (mIsTouchVideo != null) {
                            if (mIsTouchVideo!!) {
                                // 继续播放之前的状态
                                if (!it.isPlaying && mIsPrepared) {
                                    // Seeks to the previewed position and resumes whenever the
                                    // player is not playing at release.
                                    it.seek(mCurrentPosition.toInt())
                                    it.play()
                                    findViewById<ImageView>(R.id.iv_play_btn).isSelected = false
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
     * 添加播放记录
     */
    private fun addPlayRecord() {
        // Sends the position and duration to the presenter only when both exceed 1 and a chapter
        // id exists. A position within 3 of the end is saved as the full duration. Example:
        // duration 100000 and position 99998 differ by 2, so 100000 is recorded.
        var mDu = mMediaPlayer?.duration
        if (mDu != null) {
            if (mDu > 1 && mCurrentPosition > 1) {
                if (mDu - mCurrentPosition < 3) {
                    mCurrentPosition = mDu.toLong()
                }
                if (mDu - mCurrentPosition < 3) {
                    mCurrentPosition = mDu.toLong()
                }

                val userId = SpUtils.readUserId()
                val courseId = mChapterDetails?.courseId
                // courseId must be non-null whenever the id is present, or the !! throws.
                val chapterId = mChapterDetails?.id ?: return
                mVideoHandlerPresenter.addReplayRecord(
                    userId,
                    courseId!!,
                    chapterId,
                    mCurrentPosition,
                    mDu.toLong()
                )
            }
        }


    }

    override fun onPause() {
        super.onPause()
        // Play records are saved only outside analysis mode, and the refresh broadcast goes out
        // only when the caller passed a chapter index.
        if (TextUtils.isEmpty(mAnalyzeUrl)) {
            addPlayRecord()
        }

        if (mIndex != -1) {
            refreshRecordData()
        }
    }

    /**
     * 回传播放记录到上级页面
     */
    private fun refreshRecordData() {
        // Reports progress as a percent only when the duration exceeds 1000. Example: position
        // 30000 of 120000 sends 25.0, with the chapter index under KEY_CHAPTER_INDEX.
        mMediaPlayer?.duration?.let {
            if (it > 1000) {
                Intent().apply {
                    action = "refresh"
                    putExtra(KEY_CHAPTER_INDEX, mIndex)
                    putExtra("percent", mCurrentPosition * 100.0 / it)
                }.let {
                    NewAPiUtils.sendBroadcastHandler(baseContext, it)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Marks a return to the foreground, once playback had been prepared.
        if (mIsPrepared) mIsOnResumeStart = true
    }

    override fun onDestroy() {
        // Sends a final refresh broadcast before the timers and handlers are torn down, with the
        // index under the "index" key and a position within 3 of the end snapped to the duration.
        val mDu = mMediaPlayer?.duration
        if (mIndex != -1 && mDu != null && mDu > 1) {
            if (mDu - mCurrentPosition < 3) mCurrentPosition = mDu.toLong()
            Intent().apply {
                action = "refresh"
                putExtra("index", mIndex)
                putExtra("percent", mCurrentPosition * 100.0 / mDu)
            }.let {
                NewAPiUtils.sendBroadcastHandler(baseContext, it)
            }
        }
        // Matches the registration made in initData.
        unregisterReceiver(mBatteryReceiver)
        destroyResource()
        mCountDownTimer?.cancel()
        super.onDestroy()
    }

    /**
     * 回收资源
     */
    private fun destroyResource() {
        // Removing queued callbacks and messages stops posts into the views after destruction;
        // cancelling the Timer ends its thread.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        mVideoTimeTask?.cancel()
        mVideoTimer.cancel()
        mVideoHandler?.removeCallbacksAndMessages(null)
    }

    /**
     * 改变顶部控制栏、底部控制栏、底部进度条的UI状态
     */
    private fun changeControl() {
        // Does nothing before preparation. Shown controls are hidden and the slim bar appears;
        // hidden controls are shown, the slim bar is hidden and the 10-second auto-hide is armed.
        if (mIsPrepared) {
            if (mIsControlShow) {
                // 此时为显示，转换为不显示状态
                findViewById<LinearLayout>(R.id.ll_top_control_container).visibility = View.GONE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility = View.GONE
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).visibility = View.VISIBLE
            } else {
                // 此时为不显示，转换为显示状态
                findViewById<LinearLayout>(R.id.ll_top_control_container).visibility = View.VISIBLE
                findViewById<LinearLayout>(R.id.ll_bottom_control_container).visibility =
                    View.VISIBLE
                findViewById<ProgressBar>(R.id.pb_video_progress_lite).visibility = View.GONE
                resetPostDelayHideControl()
            }
            mIsControlShow = !mIsControlShow
        }
    }

    /**
     * 滑动过程更改音量
     *
     * @param percent 距离
     */
    private fun parseAudioScroll(percent: Int) {
        // The start position is computed once per gesture from the current volume.
        if (mTouchScrollCurrentPosition < 0f) {
            // 初始化滑动位置
            mTouchScrollCurrentPosition = mCurrentVolume.toFloat() / mMaxVolume * (mScreenHeight * 0.75f)
        }

        // percent is the total drag since DOWN. It is added to the start position and mapped back
        // over 75% of mScreenHeight. Example: mScreenHeight 1920 gives a span of 1440; with max 15
        // and current 5 the start is 480, and an upward drag of 144 gives 624 / 1440 × 15 = 6.5,
        // truncated to 6 and shown as 40%.
        mCurrentVolume = (((mTouchScrollCurrentPosition + percent) / (mScreenHeight * 0.75f)) * mMaxVolume).toInt()
        if (mCurrentVolume < 0) {
            mCurrentVolume = 0
        } else if (mCurrentVolume > mMaxVolume) {
            mCurrentVolume = mMaxVolume
        }
        // Flag 0 changes the volume without showing the system volume panel.
        mAudioManager?.setStreamVolume(AudioManager.STREAM_MUSIC, mCurrentVolume, 0)
        findViewById<TextView>(R.id.tv_video_control_progress).visibility =
            View.VISIBLE
        val percentNew = mCurrentVolume.toDouble() / mMaxVolume * 100
        findViewById<TextView>(R.id.tv_video_control_progress).text =
            BigDecimal(percentNew).setScale(0, BigDecimal.ROUND_HALF_UP)
                .toString() + "%"
    }

    /**
     * 滑动过程改变亮度
     *
     * @param percent 距离
     */
    private fun parseBrightScroll(percent: Int) {
        if (mTouchScrollCurrentPosition < 0f) {
            // 初始化滑动位置
            mTouchScrollCurrentPosition =
                mCurrentBrightness / 255f * (mScreenHeight * 0.75f)
        }
        // Same mapping as for volume, over 0..255. Example: current 128 on a 1440 span starts at
        // 722.8; a downward drag of 200 gives 522.8 / 1440 × 255 = 92.6, truncated to 92 and shown
        // as 36%.
        mCurrentBrightness =
            ((mTouchScrollCurrentPosition + percent) / (mScreenHeight * 0.75f) * 255).toInt()
        if (mCurrentBrightness < 0) {
            mCurrentBrightness = 0
        } else if (mCurrentBrightness > 255) {
            mCurrentBrightness = 255
        }
        // Only this window's brightness changes; the system setting read at start stays as it is.
        changeBrightness(mCurrentBrightness)
        findViewById<TextView>(R.id.tv_video_control_progress).visibility =
            View.VISIBLE
        val percentNew = mCurrentBrightness / 255.0 * 100
        findViewById<TextView>(R.id.tv_video_control_progress).text =
            BigDecimal(percentNew).setScale(0, BigDecimal.ROUND_HALF_UP)
                .toString() + "%"
    }

    /**
     * 改变屏幕亮度
     *
     * @param value 0-255
     */
    private fun changeBrightness(value: Int) {
        val window = window
        val layoutParams = window.attributes
        // -1 hands brightness back to the system preference; other values map 0..255 onto 0..1, so
        // 128 gives about 0.50.
        if (value == -1) {
            layoutParams.screenBrightness = -1f
        } else {
            layoutParams.screenBrightness =
                if (value <= 0) 0f else value / 255f
        }
        window.attributes = layoutParams
    }

    /**
     * 自动隐藏底部控制栏时间 10S
     */
    private fun postDelayHideControl() {
        // 10 × 1000 ms, so the controls hide 10 seconds after the last reset.
        mHideControlHandler.postDelayed(mHideControlRunnable, 1000 * 10.toLong())
    }

    /**
     * 自动隐藏底部控制栏时间重置
     */
    private fun resetPostDelayHideControl() {
        // A pending hide is always cleared first. While the review dialog is up no new hide is
        // scheduled, and the dialog's dismiss listener restarts the countdown.
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (mIsCommentDialogShow) return
        postDelayHideControl()
    }

    /**
     * The review prompt needs a chapter id, no stored review record, at least 5 seconds since
     * initData and a connected network; otherwise the activity finishes at once. In the prompt
     * path the presenter's result decides: onGetUserCommentsSuccess finishes if a review already
     * exists, and otherwise shows the dialog, which finishes the activity when dismissed.
     */
    override fun onBackPressed() {
        val chapterId = mChapterDetails?.id ?: 0
        val now = Date()
        val nowTime: Long = now.time - mEnterTime
        // 判断时长若大于5秒，且网络正常则弹出评论框逻辑
        if (chapterId != 0 && !VideoCommentUtils.haveComment(chapterId) && nowTime >= 5 * 1000 && !NetworkUtils.isNetworkNotConnected()) {
            if (NetworkUtils.isNetworkNotConnected()) {
                finish()
            } else {
                val userId = SpUtils.readUserId()
                val courseId = mChapterDetails?.courseId
                val chapterId = mChapterDetails?.id ?: return
                mVideoHandlerPresenter.getUserComment(
                    userId,
                    courseId!!,
                    chapterId,
                    true
                )
            }
        } else {
            finish()
        }
    }

    /**
     * 显示评论Dialog
     */
    private fun showCommentDialog(needExit: Boolean) {
        // The dialog is built once and later calls reuse it. The dismiss listener is set on every
        // call, so the current needExit decides whether dismissal finishes the activity.
        if (mCommentDialog == null) {
            mCommentDialog = CustomVideoCommentDialog(this, mRating, mComment)
            mCommentDialog?.apply {
                this.mOnButtonClickListener = object :
                    CustomVideoCommentDialog.OnButtonClickListener {
                    // Submitting needs the chapter id, course name and teacher id, and returns
                    // without sending if any is missing. The draft is cleared as soon as the
                    // request is made, before its result arrives.
                    override fun onConfirmClick(rating: Int, comment: String) {
                        val userId = SpUtils.readUserId()
                        val courseId = mChapterDetails?.courseId
                        val chapterId = mChapterDetails?.id ?: return
                        val coursename = mChapterDetails?.courseName ?: return
                        val chaptername = mChapterName
                        val teaherid = mChapterDetails?.teacherId ?: return
                        mVideoHandlerPresenter.addUserComment(
                            userId,
                            courseId!!,
                            chapterId,
                            rating,
                            comment,
                            coursename,
                            chaptername,
                            teaherid
                        )
                        mRating = -1
                        mComment = ""
                    }
                }
                this.mOnCommentChangeListener = object :
                    CustomVideoCommentDialog.OnCommentChangeListener {
                    // Each edit is kept as the draft, so a reopened dialog and a later submission
                    // see the latest values.
                    override fun onCommentChange(rating: Int, comment: String) {
                        mRating = rating
                        mComment = comment
                    }
                }
            }

        }
        mCommentDialog?.setOnDismissListener {
            mIsCommentDialogShow = false
            resetPostDelayHideControl()
            if (needExit) {
                finish()
            }
        }
        // The flag is set after showing, so resetPostDelayHideControl stops arming the auto-hide
        // while the dialog is open.
        mCommentDialog?.show()
        mIsCommentDialogShow = true
    }

    private fun registerBatteryReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering delivers the current level
        // right away.
        val intentFilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        mBatteryReceiver = BatteryReceiver()
        registerReceiver(mBatteryReceiver, intentFilter)
    }

    /**
     * 播放进度Handler
     */
    class VideoHandler(activity: VodVideoActivity) : Handler() {
        /**
         * Holds the activity weakly so queued messages do not keep a destroyed activity alive;
         * once it is gone, messages are ignored.
         */
        private var mActivity: WeakReference<VodVideoActivity> = WeakReference(activity)
        /**
         * Each message is one timer tick during playback. A changed player position means playback
         * moved, so it is stored and the spinner hidden; an unchanged position while playing and
         * not finished is treated as a stall and shows the spinner.
         */
        override fun handleMessage(msg: Message) {
            mActivity.get()?.apply {
                mMediaPlayer?.let { player ->
                    if (player.currentPosition.toLong() != this.mCurrentPosition) {
                        // 视频正常播放
                        this.mCurrentPosition = player.currentPosition.toLong()
                        findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                    } else {
                        if (player.isPlaying && !mIsFinish) {
                            // 播放且没有结束视频时显示加载ProgressBar
                            findViewById<ProgressBar>(R.id.pb_video_loading).visibility =
                                View.VISIBLE
                        } else {
                            findViewById<ProgressBar>(R.id.pb_video_loading).visibility = View.GONE
                        }
                    }

                    val mDuration = player.duration

                    if (mDuration > 0) {
                        // Reaching the duration marks the video finished, clamps the stored
                        // position and shows the paused icon.
                        if (this.mCurrentPosition >= mDuration) {
                            mIsFinish = true
                            this.mCurrentPosition = mDuration.toLong()
                            findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                        }
                        // Counts ticks; the TimerTask posts one per second while the player is
                        // playing.
                        this.mPlayTime++
                        val chapterDetails = mChapterDetails
                        // 检查是否免费试看完
                        if (TextUtils.isEmpty(mAnalyzeUrl) && mVideoLocalUrl == null
                            && chapterDetails != null && chapterDetails.freeMinute > 0 && !chapterDetails.isok
                            && mCurrentPosition >= chapterDetails.freeMinute * 60 && player.isPlaying
                        ) {
                            // Applies only to online chapters with free minutes, isok false and a
                            // position of at least freeMinute × 60 while playing. Pausing first
                            // stops the TimerTask from posting, so later ticks do not repeat the
                            // dialog, and dismissing it by either button finishes the activity.
                            player.pause()
                            findViewById<ImageView>(R.id.iv_play_btn).isSelected = true
                            AlertDialog.Builder(this)
                                .setTitle("提示")
                                .setMessage("当前章节只能试看" + chapterDetails.freeMinute + "分钟，如要继续观看，请先购买课程")
                                .setNegativeButton("我知道了") { di, _ ->
                                    di.dismiss()
                                }
                                .setPositiveButton("去购买") { di, _ ->
                                    mChapterDetails?.courseId?.let {
                                        // Sends a local broadcast carrying the course id, limited
                                        // to the named package; the dismiss that follows finishes
                                        // this screen.
                                        val intent = Intent()
                                        intent.action = "INTENT_FILTER_ONLINE_COURSE_JOIN_STUDY"
                                        intent.putExtra("KEY_ONLINE_COURSE_JOIN_STUDY_ID", it)
                                        intent.setPackage("com.cylavia.teacher")
                                        LocalBroadcastManager.getInstance(Core.getApplicationContext())
                                            .sendBroadcast(intent)
                                    }
                                    di.dismiss()
                                }
                                .setOnDismissListener {
                                    finish()
                                }.create().apply {
                                    show()
                                    // The button colours are set after show because AlertDialog
                                    // creates its buttons only once shown.
                                    getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(
                                        Core.getColor(R.color.ColorMain)
                                    )
                                    getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(
                                        Core.getColor(R.color.RedLite)
                                    )
                                }
                        }
                    }
                }
            }
        }
    }

    override fun onGetUserCommentsSuccess(
        courseComments: CourseCommentBean.CourseAssessListBean?,
        needExit: Boolean
    ) {
        // A non-empty existing review is recorded by its id. With needExit the screen closes;
        // otherwise its text and half its score become the draft, so a ratingScore of 8 gives
        // rating 4. With no review the dialog opens with the current draft.
        if (courseComments != null && courseComments.content.length > 0) {
            //存储该章节以评论过的信息
            VideoCommentUtils.addCommentRecord(courseComments.id);
            if (needExit) {
                finish()
                return
            }
            //显示评论
            mComment = courseComments.content
            mRating = courseComments.ratingScore.toInt() / 2
        }
        showCommentDialog(needExit)
        resetPostDelayHideControl()
    }

    /**
     * On failure the back-key path still closes the screen, and the button path shows the message.
     */
    override fun onGetUserCommentsFail(msg: String, needExit: Boolean) {
        if (needExit) {
            finish()
        } else {
            ToastUtils.showToast(msg);
        }
    }

    /**
     * Dismissing runs the listener set in showCommentDialog, which finishes the activity when the
     * dialog was opened from the back key.
     */
    override fun onAddUserCommentSuccess() {
        if (mIsCommentDialogShow) {
            ToastUtils.showToast("评价成功")
            mCommentDialog?.dismiss()
        }
    }

    override fun onAddUserCommentFail(msg: String) {
        ToastUtils.showToast(msg);
    }

    /**
     * 广播接收者
     */
    inner class BatteryReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (it.action == Intent.ACTION_BATTERY_CHANGED) {
                    // Missing extras give 0 and 100. The level is scaled by the intent's scale
                    // with integer division, so level 45 of scale 100 shows 45%, and the clock
                    // text is refreshed on the same event.
                    val level = it.getIntExtra("level", 0)
                    val scale = it.getIntExtra("scale", 100)
                    findViewById<TextView>(R.id.tv_battery).text = "${(level * 100) / scale}%"
                    findViewById<TextView>(R.id.tv_time).text = NumberUtils.getNowTimeShortStr()
                }
            }
        }
    }


}
