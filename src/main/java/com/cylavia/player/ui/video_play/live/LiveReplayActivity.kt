/*
 * Plays back a recorded class, either streamed from the network after fetching a token or from
 * downloaded files, inside a LivePlayDocView with a PPT pane and a video pane. initData reads the
 * intent extras. It then either calls getLivePlayerYDKToken, whose success callback builds the
 * views and calls initRoom, or builds the views and calls initRoom directly for local play.
 * initRoom creates the playback room and player, binds them, and adds listeners that enforce the
 * free-trial and daily watch limits, fill the chat lists and pick the layout by mode. Comment
 * requests return through onGetUserCommentsSuccess or Fail, which open one reused dialog. onPause
 * submits progress and onDestroy reports trial watch time.
 */
package com.cylavia.player.ui.video_play.live

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.baijiayun.BJYPlayerSDK
import com.baijiayun.download.DownloadModel
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.playback.PBRoom
import com.baijiayun.playback.bean.models.imodels.IMessageModel
import com.baijiayun.playback.mocklive.LPLaunchListener
import com.baijiayun.playback.ppt.PPTView
import com.baijiayun.videoplayer.VideoPlayerFactory
import com.baijiayun.videoplayer.player.PlayerStatus
import com.baijiayun.videoplayer.widget.BJYPlayerView
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.cylavia.core.address.Address
import com.cylavia.core.app.Core
import com.cylavia.core.model.Model
import com.cylavia.core.net.LoaderNetCallBacks
import com.cylavia.core.utils.NewAPiUtils
import com.cylavia.core.utils.network.NetworkUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.thread.ThreadUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.model.CourseCommentBean
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.model.PlayTokenBean
import com.cylavia.player.model.VideoChatMessageBean
import com.cylavia.player.ui.video_play.VideoHandlerPresenter
import com.cylavia.player.ui.view.CustomVideoCommentDialog
import com.cylavia.player.ui.view.FrameLayoutFocus
import com.cylavia.player.ui.view.LivePlayDocView
import com.cylavia.player.utils.VideoCommentUtils
import io.reactivex.android.schedulers.AndroidSchedulers

/**
 * <p>
 * desc：直播回放
 */
class LiveReplayActivity : LiveBaseActivity(), LPLaunchListener {

    /**
     * Created in initData; setBookRemainTime uses it, so onDestroy depends on initData having run
     * first.
     */
    private lateinit var mLiveBasePresenter: LiveBasePresenter//网校直播presenter
    /**
     * Created in initData and used for reading, adding and recording comments and for replay
     * progress records.
     */
    private lateinit var mVideoHandlerPresenter: VideoHandlerPresenter//视频操作presenter

    /**
     * Compared with the chapter's watchTime in the playing-time listener, and reported by
     * refreshRemainTime on destroy when mIsBook is true.
     */
    private var mPlayTime: Int = 0//观看时长
    /**
     * Taken from the chapter's videourl. initRoom converts it with toLong, so an empty or
     * non-numeric value throws NumberFormatException on the network path.
     */
    private var mRoomId: String = "" //直播id
    private var mRecordId: String = ""

    private var mChatMessages: ArrayList<VideoChatMessageBean>? = null //聊天消息

    private var mChapterName: String = ""//章节名称
    private var mChapterDetails: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean? = null//章节信息
    /**
     * When true, the daily watchTime limit is enforced, commentAndExit closes without asking for a
     * comment, and onDestroy reports watch time.
     */
    private var mIsBook: Boolean = false//是否是试听
    private var mIsPlaying: Boolean = true//是否在播放
    /**
     * -1 means no list position was passed, and onPause then skips the refresh broadcast.
     */
    private var mIndex: Int = -1//记录当前在列表中的位置
    /**
     * Null when the chapter has no percent or its percent is exactly 0.0.
     */
    private var mHistoryPercent: Double? = null
    /**
     * When non-empty it is sent as the sessionId request parameter and selects the room
     * constructor that takes a session id.
     */
    private var mLiveId: String = "" //云课堂id
    /**
     * Draft comment text kept between dialog openings; onCommentChange updates it and a confirm
     * resets it to an empty string.
     */
    var mComment: String = ""
    /**
     * Draft rating, with -1 meaning none; a confirm resets it to -1, and an existing review fills
     * it with half its score.
     */
    var mRating: Int = -1

    companion object {
        const val KEY_CHAPTER_NAME: String = "KEY_CHAPTER_NAME"//章节名称
        const val KEY_COURSE_DETAILS: String = "KEY_COURSE_DETAILS"//课程详情
        const val KEY_CHAPTER_DETAILS: String = "KEY_CHAPTER_DETAILS"//章节详情
        const val KEY_CHAPTER_INDEX: String = "KEY_CHAPTER_INDEX"//章节位置
        const val KEY_LOCAL_PATH: String = "KEY_LOCAL_PATH"//文件路径
        const val KEY_LOCAL_SINGLE_PATH: String = "KEY_LOCAL_SINGLE_PATH"//文件路径
        const val KEY_LOCAL_MODE: String = "KEY_LOCAL_MODE"//本地播放模式
        const val KEY_IS_BOOK: String = "KEY_IS_BOOK"//是否是试听课

        /**
         * Opens an online replay of one chapter; isBook defaults to false, so the daily limit
         * applies only when a caller passes true.
         */
        fun startAction(
            context: Context?, chapterName: String,
            courseBean: OnlineCourseDetailsBean?,
            coursePointBean: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
            index: Int,
            isBook: Boolean = false
        ) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra(KEY_CHAPTER_NAME, chapterName)
            intent.putExtra(KEY_COURSE_DETAILS, courseBean)
            intent.putExtra(KEY_CHAPTER_DETAILS, coursePointBean)
            intent.putExtra(KEY_CHAPTER_INDEX, index)
            intent.putExtra(KEY_IS_BOOK, isBook)
            context?.startActivity(intent)
        }

        /**
         * This overload does not set the isLocalPlay flag, so initData does not read
         * KEY_LOCAL_PATH and the chapter is fetched online with a token.
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            courseBean: OnlineCourseDetailsBean?,
            coursePointBean: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean,
            localPath: String,
            index: Int
        ) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra(KEY_CHAPTER_NAME, chapterName)
            intent.putExtra(KEY_COURSE_DETAILS, courseBean)
            intent.putExtra(KEY_CHAPTER_DETAILS, coursePointBean)
            intent.putExtra(KEY_CHAPTER_INDEX, index)
            intent.putExtra(KEY_LOCAL_PATH, localPath)
            context?.startActivity(intent)
        }

        /**
         * Opens a downloaded replay with no chapter details, so mChapterDetails stays null.
         * localMode must be numeric text because initData parses it with toInt.
         */
        fun startAction(
            context: Context?, chapterName: String,
            localPath: DownloadModel,
            singlePath: DownloadModel,
            localMode: String
        ) {
            val intent = Intent(context, LiveReplayActivity::class.java)
            intent.putExtra(KEY_CHAPTER_NAME, chapterName)
            intent.putExtra(KEY_LOCAL_PATH, localPath)
            intent.putExtra(KEY_LOCAL_SINGLE_PATH, singlePath)
            intent.putExtra(KEY_LOCAL_MODE, localMode)
            // This flag makes initData read the DownloadModel extras and makes the playing-time
            // listener skip the chapter limits.
            intent.putExtra("isLocalPlay", true)
            context?.startActivity(intent)
        }
    }

    override fun onLaunchSteps(step: Int, total: Int) {

    }

    /**
     * Sets the doc view type and connects its buttons to the player. Every handler that changes
     * controls restarts the auto-hide delay.
     */
    override fun initView() {
        findViewById<LivePlayDocView>(R.id.dv_live).mType = 1

        findViewById<LivePlayDocView>(R.id.dv_live)?.mOnBtnClickListener = object : LivePlayDocView.OnBtnClickListener {
            override fun onHotWordClick(isNowHotWordShow: Boolean) {

            }

            override fun onDocFullScreenClick(needDocFullScreen: Boolean) {
                resetPostDelayHideControl()
            }

            override fun onBackClick() {
                onBackPressed(mChapterDetails?.id)
                resetPostDelayHideControl()
            }

            override fun onJumpToLastClick() {
                mHistoryPercent?.let {
                }
            }

            // mIsPlaying follows the last request sent here, so it matches the state the user last
            // asked for.
            override fun onPlayClick(isNowPause: Boolean) {
                if (isNowPause) {
                    bjyVideoPlayer?.pause()
                    mIsPlaying = false
                } else {
                    bjyVideoPlayer?.play()
                    mIsPlaying = true
                }
                resetPostDelayHideControl()
            }

            override fun onSpeedChangeClick(nowSpeed: Float) {
                bjyVideoPlayer?.setPlayRate(nowSpeed)
                resetPostDelayHideControl()
            }

            override fun onVideoChangeClick(needVideoChange: Boolean) {
                mIsVideoChangeClick = true
                changeVideo()
                resetPostDelayHideControl()
            }

            // The gesture tip is set to show only while the SHOW_GESTURE_TIP preference reads
            // true; it is set before the orientation changes.
            override fun onFullScreenClick(isNowFullScreen: Boolean) {
                if (SpUtils.readBoolean(SpType.SHOW_GESTURE_TIP)) {
                    findViewById<LivePlayDocView>(R.id.dv_live).mShouldShowGestureTip = true
                }
                requestPlayOrientation(isNowFullScreen)
                resetPostDelayHideControl()
            }

            // Asks for the user's existing review with needExit false. If the course id or chapter
            // id is null, it returns and nothing happens.
            override fun onCommentClick() {
                mVideoHandlerPresenter.getUserComment(
                    SpUtils.readUserId(),
                    mChapterDetails?.courseId ?: return,
                    mChapterDetails?.id ?: return, false
                )
            }
        }

        findViewById<LinearLayout>(R.id.ll_chat_container).visibility = View.GONE
    }

    /**
     * Order matters here: mode, isLocalPlay and downloadModel must be set before initRoom runs,
     * because initRoom reads all three.
     */
    override fun initData() {
        mIsLive = false

        mLiveBasePresenter = LiveBasePresenter(this)

        mVideoHandlerPresenter = VideoHandlerPresenter(this)

        // Falls back to an empty title when the extra is missing.
        mChapterName = intent.getStringExtra(KEY_CHAPTER_NAME)?.let {
            intent.getStringExtra(KEY_CHAPTER_NAME).toString()
        } ?: ""
        mIndex = intent.getIntExtra(KEY_CHAPTER_INDEX, -1)
        mIsBook = intent.getBooleanExtra(KEY_IS_BOOK, false)
        isLocalPlay = intent.getBooleanExtra("isLocalPlay", false)
        // Null for the downloaded-file overload, and the code below then falls back to empty ids
        // and to the local mode.
        mChapterDetails = intent.getSerializableExtra(KEY_CHAPTER_DETAILS) as OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean?
        mHistoryPercent = mChapterDetails?.percent?.let {
            if (it != 0.0) it else null
        }

        mTeacherId = mChapterDetails?.teacherId ?: 0
        mTeacherName = mChapterDetails?.teacherName ?: ""
        mRecordId = mChapterDetails?.recordId ?: ""
        mRoomId = mChapterDetails?.videourl ?: ""
        // A null or empty ccLiveId both give "", which initRoom takes to mean no session id.
        mLiveId = mChapterDetails?.ccLiveId?.let {
            if (it != "") {
                it
            } else {
                ""
            }
        } ?: ""//云课堂连接id
        // The chapter's liveMode wins. If the chapter or its liveMode is null, local play parses
        // KEY_LOCAL_MODE and online play uses 1. For example, a local mode of "2" gives 2, and
        // initRoom then makes the video the main content.
        mode = mChapterDetails?.let {
            it.liveMode
        } ?: if (isLocalPlay) {
            // A missing extra becomes the text "null" through toString, and toInt then throws
            // NumberFormatException.
            intent.getStringExtra(KEY_LOCAL_MODE).toString().toInt()
        } else 1

        if (isLocalPlay) {
            downloadModel = intent.getSerializableExtra(KEY_LOCAL_PATH) as DownloadModel?
            singleDownloadModel = intent.getSerializableExtra(KEY_LOCAL_SINGLE_PATH) as DownloadModel?
        }

        findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = mChapterName

        // Without a DownloadModel, the room needs a token first, so the views and room are built
        // in the token callback instead.
        if (downloadModel == null) {
            getLivePlayerYDKToken(mRoomId, mLiveId)
        } else {
            // Both views must exist before initRoom, which binds the player to mBJYPlayerView and
            // attaches the room to the PPT view.
            playBackPPTView = PPTView(this@LiveReplayActivity)
            mBJYPlayerView = BJYPlayerView(this@LiveReplayActivity)
            initRoom()
        }
    }

    /**
     * 获取云课堂直播token
     */
    fun getLivePlayerYDKToken(roomId: String, sessionId: String) {
        // sessionId is added only when non-empty, so the server receives just roomId when there is
        // no session id.
        val map = HashMap<String, String>()
        if (sessionId != "") {
            map.put("sessionId", sessionId)
        }

        OkGo.get<Model<PlayTokenBean>>(Address.TeacherAddress.URL_LIVE_PLAY_YDK_TOKEN)
            .params("roomId", roomId)
            .params(map)
            .tag(this)
            .execute(object : LoaderNetCallBacks<Model<PlayTokenBean>>(this@LiveReplayActivity, true) {
                override fun onResult(result: Model<PlayTokenBean>) {
                    // On failure only a toast is shown and no room or player is created.
                    if (!result.success) {
                        ToastUtils.showToast("获取token失败")
                    } else {
                        // entity is force-unwrapped, so a successful response with no entity
                        // throws NullPointerException here.
                        mToken = result.entity!!.data.token

                        playBackPPTView = PPTView(this@LiveReplayActivity)
                        mBJYPlayerView = BJYPlayerView(this@LiveReplayActivity)

                        initRoom()
                    }
                }

                override fun onError(response: Response<Model<PlayTokenBean>>?) {
                    // response is force-unwrapped, so a null response throws instead of showing a
                    // toast.
                    ToastUtils.showToast(response!!.message())
                }
            })
    }

    /**
     * Requires playBackPPTView and mBJYPlayerView to be created, and either downloadModel to be
     * set or mToken to hold a fetched token.
     */
    fun initRoom() {

        findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = true

        mLoginSucceed = true
        mIsPrepared = true

        // Picks the room source: downloaded files, then room id with session id, then room id
        // alone. Both online variants use mToken.
        mRoom = if (downloadModel != null) {
            BJYPlayerSDK.newPlaybackRoom(
                this@LiveReplayActivity,
                downloadModel,
                singleDownloadModel
            )
        } else {
            if (mLiveId != "")
                BJYPlayerSDK.newPlaybackRoom(
                    this@LiveReplayActivity,
                    mRoomId.toLong(),
                    mLiveId.toLong(),
                    mToken
                )
            else BJYPlayerSDK.newPlaybackRoom(this@LiveReplayActivity, mRoomId.toLong(), mToken)
        }
        // The player keeps audio in the background, stops at the end instead of looping, and
        // supports resuming from a breakpoint.
        bjyVideoPlayer = VideoPlayerFactory.Builder() //build player;
            .setContext(this@LiveReplayActivity)
            .setLifecycle(lifecycle)
            .setSupportBackgroundAudio(true)
            .setSupportLooping(false)
            .setSupportBreakPointPlay(true)
            .build()

        bjyVideoPlayer?.bindPlayerView(mBJYPlayerView)
        mBJYPlayerView.setRenderType(0)

        // The player must be bound before enterRoom. Passing this as the LPLaunchListener routes
        // the launch result to onLaunchSuccess.
        mRoom?.bindPlayer(bjyVideoPlayer)
        mRoom?.enterRoom(this)

        playBackPPTView.attachRoom(mRoom)
        // Tapping the PPT toggles the controls. The lanjie container intercepts touches while the
        // controls are shown and stops intercepting while they are hidden.
        playBackPPTView.setOnViewTapListener { view, v, v1 ->
            if (findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow) {
                findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = false
                findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
            } else {
                findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = true
                findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
            }
        }
        // Runs each time the playing time changes. The limit checks are skipped for local play,
        // where mChapterDetails is null and the !! calls would throw.
        bjyVideoPlayer?.addOnPlayingTimeChangeListener { duration, currentPosition ->
            findViewById<LivePlayDocView>(R.id.dv_live).mProgress = duration.toLong()
            findViewById<LivePlayDocView>(R.id.dv_live).mDuration = currentPosition.toLong()
            if (!isLocalPlay){
                // A free trial applies when freeMinute is above 0 and the chapter is not marked
                // isok. Playback is allowed while currentPosition is below freeMinute*60; for
                // example, freeMinute 5 gives a limit of 300.
                val isShowFree = mChapterDetails!!.freeMinute > 0 && !mChapterDetails!!.isok
                val canPlay = !isShowFree || bjyVideoPlayer!!.currentPosition < mChapterDetails!!.freeMinute * 60
                val watchTime = mChapterDetails!!.watchTime//每日可观看时长
                // The daily limit is checked first and applies only to mIsBook chapters.
                // Dismissing the dialog by either button finishes the activity, and "去购买" here
                // only closes the dialog.
                if (mPlayTime >= watchTime && mIsBook) {
                    bjyVideoPlayer?.pause()
                    AlertDialog.Builder(this@LiveReplayActivity)
                        .setTitle("提示")
                        .setMessage("您当日观看时长已用完，若需要继续观看，请购买课程或明日再看！")
                        .setNegativeButton("我知道了", { dialog, _ ->
                            dialog.dismiss()
                        })
                        .setPositiveButton("去购买") { dialog, _ -> }
                        .setOnDismissListener {
                            finish()
                        }
                        .create().also { it.show() }.run {
                            // AlertDialog buttons exist only after the dialog is shown, which is
                            // why the colours are set after show.
                            getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.ColorMain))
                            getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.RedLite))
                        }
                }
                else if (isShowFree && !canPlay) {
                    bjyVideoPlayer?.pause()
                    AlertDialog.Builder(this@LiveReplayActivity)
                        .setTitle("提示")
                        .setMessage("当前章节只能试看${mChapterDetails!!.freeMinute}分钟，如要继续观看，请先购买课程")
                        .setNegativeButton("我知道了", { dialog, _ ->
                            dialog.dismiss()
                        })
                        .setPositiveButton("去购买") { dialog, _ ->
                            //发送广播给教师端我的学习刷新
                            mChapterDetails?.courseId?.let { courseId ->
                                val intent = Intent()
                                // Sends a local broadcast carrying the course id before
                                // dismissing; the dismiss listener then finishes the activity.
                                intent.action = "INTENT_FILTER_ONLINE_COURSE_JOIN_STUDY"
                                intent.putExtra("KEY_ONLINE_COURSE_JOIN_STUDY_ID", courseId)
                                intent.setPackage("com.cylavia.teacher")
                                LocalBroadcastManager.getInstance(Core.getApplicationContext())
                                    .sendBroadcast(intent)
                            }
                            dialog.dismiss()
                        }
                        .setOnDismissListener {
                            finish()
                        }
                        .create().also { it.show() }.run {
                            getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Core.getColor(R.color.ColorMain))
                            getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Core.getColor(R.color.RedLite))
                        }
                }
            }
        }
        // STATE_STARTED syncs duration and progress and loads the emoji map; STATE_ERROR closes
        // the screen; completion marks the view as not playing.
        bjyVideoPlayer?.addOnPlayerStatusChangeListener { status ->
            if (status === PlayerStatus.STATE_STARTED) {
                startTimerTask()
                findViewById<LivePlayDocView>(R.id.dv_live).mDuration = bjyVideoPlayer!!.duration.toLong()
                findViewById<LivePlayDocView>(R.id.dv_live).mProgress = bjyVideoPlayer!!.currentPosition.toLong()
                // Throws if the chat view model or its expressions are null. Each key is wrapped
                // in brackets, so "smile" becomes "[smile]", to match the message text.
                val expressionsFrag = mRoom!!.chatVM!!.expressions!!
                val timeKeyValue: HashMap<String, String> = HashMap<String, String>()
                for (timeKeyValue_one in expressionsFrag.entries) {
                    timeKeyValue.put("[" + timeKeyValue_one.key + "]", timeKeyValue_one.value)
                }
                getChatFragment().setExpressionsFrag(timeKeyValue)
                findViewById<LivePlayDocView>(R.id.dv_live).setExpressionsFrag(timeKeyValue)

            } else if (status === PlayerStatus.STATE_ERROR) {
                ToastUtils.showToast("播放遇到问题，请退出重新进入")
                finish()
            } else if (status === PlayerStatus.STATE_PLAYBACK_COMPLETED) {
                mIsComplete = true
                findViewById<LivePlayDocView>(R.id.dv_live).setIsPlaying(false)
                mIsPlaying = false
            }
        }
//保存聊天消息并展示---------------------------------------------------------------------------------------------------
        disposable = mRoom!!.chatVM.observableOfNotifyDataChange.observeOn(AndroidSchedulers.mainThread())
            .subscribe { it: List<IMessageModel>? ->
                if (it?.isNotEmpty() == true) {
                    val TempMessage: ArrayList<VideoChatMessageBean> = ArrayList()//用来保存和视频播放控制页的消息的tempMessage
                    val TempTeacherMessage: ArrayList<VideoChatMessageBean> = ArrayList()
                    TempMessage.clear()//清空一下tempMessage的数据以防万一
                    TempTeacherMessage.clear()
                    for (model in it) {
                        var tempMessage: VideoChatMessageBean = VideoChatMessageBean()

                        tempMessage.mMsg = model.content
                        tempMessage.mUserName = model.from.name
                        tempMessage.mUserRole = model.from.type.toString()//当前角色是什么权限
                        TempMessage.add(tempMessage)
                        // Teacher, assistant and visitor messages go into the teacher list as
                        // well, as the same object stored in the full list.
                        when (model.from.type) {
                            LPConstants.LPUserType.Teacher, LPConstants.LPUserType.Assistant, LPConstants.LPUserType.Visitor -> {
                                TempTeacherMessage.add(
                                    tempMessage
                                )
                            }
                            else -> {
                            }
                        }
                    }
                    getChatFragment().setData(TempMessage)//更新全部的聊天消息
                    getChatFragment().setTeacherData(TempTeacherMessage)//更新老师的聊天消息

                    /**
                     * 保存一份仅此于 LiveChatFragment 的全局聊天消息数据，用来给播放页上的消息
                     */
                    findViewById<LivePlayDocView>(R.id.dv_live).setAllData(TempMessage)//更新全部的聊天消息
                    findViewById<LivePlayDocView>(R.id.dv_live).setTeacherData(TempTeacherMessage)//更新老师的聊天消息
                } else {
                    getChatFragment().notifyDate()
                }
            }
        // Mode 2 shows the video as the main content with no separate video pane and sets playMode
        // to 3. Every other mode shows the PPT as main content and the video in the small pane.
        if (mode == 2) {
            findViewById<LivePlayDocView>(R.id.dv_live).mIsVideoShow = false
            findViewById<LivePlayDocView>(R.id.dv_live).mContentView = mBJYPlayerView
            findViewById<LivePlayDocView>(R.id.dv_live).playMode = 3
        } else {
            findViewById<LivePlayDocView>(R.id.dv_live).mContentView = playBackPPTView
            findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = mBJYPlayerView
        }
    }

    /**
     * Set from the intent in initData before the room is built; the limit checks and the
     * DownloadModel read depend on it.
     */
    var isLocalPlay = false

    private var mCommentDialog: CustomVideoCommentDialog? = null//评论dialog
    /**
     * Updated on every showCommentDialog call; it decides whether dismissing the dialog closes the
     * activity.
     */
    private var mCommentNeedExit: Boolean = false

    private fun showCommentDialog(needExit: Boolean) {
        // The dialog is built once and reused. The rating and comment passed to the constructor
        // come from the first call only; the dismiss listener reads needExit from the latest call.
        mCommentNeedExit = needExit
        if (mCommentDialog == null) {
            mCommentDialog = CustomVideoCommentDialog(this@LiveReplayActivity, mRating, mComment)
            mCommentDialog?.mOnButtonClickListener = object :
                CustomVideoCommentDialog.OnButtonClickListener {
                // Sends nothing if the course id, chapter id, course name or teacher id is null.
                // The draft is cleared only after the request is sent.
                override fun onConfirmClick(commentLevel: Int, commentContent: String) {
                    mVideoHandlerPresenter.addUserComment(
                        SpUtils.readUserId(),
                        mChapterDetails?.courseId ?: return,
                        mChapterDetails?.id ?: return,
                        commentLevel,
                        commentContent,
                        mChapterDetails?.courseName ?: return,
                        mChapterName,
                        mChapterDetails?.teacherId ?: return
                    )
                    mRating = -1
                    mComment = ""
                }
            }
            mCommentDialog?.mOnCommentChangeListener = object :
                CustomVideoCommentDialog.OnCommentChangeListener {
                override fun onCommentChange(commentLevel: Int, commentContent: String) {
                    mRating = commentLevel
                    mComment = commentContent
                }
            }
            // Dismissal covers cancel as well as confirm, so a comment flow started with needExit
            // true closes the screen either way.
            mCommentDialog?.setOnDismissListener {
                mIsCommentDialogShow = false
                resetPostDelayHideControl()
                if (mCommentNeedExit) {
                    finish()
                }
            }
        }
        mCommentDialog?.show()
        mIsCommentDialogShow = true
    }

    override fun loginPlayer() {}

    override fun onLaunchError(error: LPError) {}

    /**
     * Turns off teacher-and-assistant-only mode, so all chat messages reach the observable used in
     * initRoom.
     */
    override fun onLaunchSuccess(room: PBRoom) {
        mRoom!!.setMessageModeTAOnly(false)
    }

    override fun startPlay() {

    }

    /**
     * Trial chapters and offline devices exit at once. Otherwise the existing review is fetched
     * with needExit true and the response decides. If an id is null, it returns without finishing.
     */
    override fun commentAndExit() {
        if (mIsBook) {
            finish()
            return
        }

        if (NetworkUtils.isNetworkNotConnected()) {
            finish()
            return
        }

        mVideoHandlerPresenter.getUserComment(
            SpUtils.readUserId(),
            mChapterDetails?.courseId ?: return,
            mChapterDetails?.id ?: return, true
        )
    }

    override fun onBackPressed() {
        onBackPressed(mChapterDetails?.id)
    }

    /**
     * 跳转到上次播放的位置
     */
    fun jumpToLast() {
        ThreadUtils.runOnSubThreadDelay({
            val historyPercent = mHistoryPercent
            TextUtils.isEmpty(mLocalPatch)
            historyPercent?.let {
                it
            }
        }, 1000)
    }

    override fun onRestart() {
        super.onRestart()
    }

    /**
     * addPlayRecord runs first and may round mCurrentPosition up to the full duration, and
     * refreshRecordData then uses that value for the percent.
     */
    override fun onPause() {
        super.onPause()

        //退出时进度提交
        addPlayRecord()

        //只更新回放页数据
        if (mIndex != -1) {
            refreshRecordData()
        }
    }

    private fun refreshRecordData() {
        val duration = bjyVideoPlayer?.duration
        // A duration that is missing or at most 1 means nothing has loaded, so no broadcast is
        // sent.
        if (null == duration || duration <= 1) return
        val intent = Intent()
        intent.action = "refresh"
        intent.putExtra(KEY_CHAPTER_INDEX, mIndex)
        // Percent of the duration watched, for example position 150 of 600 gives 25.0.
        intent.putExtra("percent", mCurrentPosition * 100.0 / duration)
        NewAPiUtils.sendBroadcastHandler(baseContext, intent)
    }

    /**
     * 添加播放记录
     */
    private fun addPlayRecord() {
        val duration = bjyVideoPlayer?.duration
        // Nothing is recorded before the player has a duration, or when the position is at most 1.
        if (null == duration || duration <= 1 || mCurrentPosition <= 1) return
        // A position within 3 of the end counts as finished; for example, 598 of 600 is stored as
        // 600.
        mCurrentPosition =
            if (duration - mCurrentPosition < 3) duration.toLong() else mCurrentPosition

        // The record is sent only when both the course id and chapter id are present.
        mVideoHandlerPresenter.addReplayRecord(
            SpUtils.readUserId(),
            mChapterDetails?.courseId ?: return,
            mChapterDetails?.id ?: return, mCurrentPosition, duration.toLong()
        )
    }

    /**
     * Removes the pending hide-control callback and cancels the timers before super.onDestroy;
     * trial chapters report watch time first.
     */
    override fun onDestroy() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        mReplayTimer.cancel()
        mReplayTimerTask?.cancel()
        if (mIsBook) {
            refreshRemainTime()
        }
        super.onDestroy()
    }

    /**
     * 刷新剩余观看时间
     */
    private fun refreshRemainTime() {
        // Reports the smaller of mPlayTime and watchTime. With watchTime 600, a play time of 200
        // sends 200 and a play time of 700 sends 600. A missing chapter gives 0.
        val remainTime = mChapterDetails?.watchTime ?: 0

        if (mPlayTime >= remainTime) {
            setBookRemainTime(remainTime)
        } else {
            setBookRemainTime(mPlayTime)
        }
    }

    /**
     * 取消当前的计时任务
     */
    private fun startTimerTask() {
        mReplayTimerTask?.cancel()
    }

    private fun startTimerTaskLocal() {
        mReplayTimerTask?.cancel()
        mReplayTimer.schedule(mReplayTimerTask, 0, 1000)
    }

    /**
     * 设置网校书记课剩余观看时间
     */
    private fun setBookRemainTime(playTime: Int) {
        mLiveBasePresenter.setBookCourseRemainTime(
            SpUtils.readUserId(),
            mChapterDetails?.id ?: return,
            playTime
        )
    }

    /**
     * An existing non-empty review is recorded by id. With needExit true the activity closes
     * without a dialog; otherwise the draft is prefilled, though the reused dialog takes these
     * values only when it is first built.
     */
    override fun onGetUserCommentsSuccess(
        courseComments: CourseCommentBean.CourseAssessListBean?,
        needExit: Boolean
    ) {
        if (null != courseComments) {
            val commentContent = courseComments.content
            if (commentContent.isNotEmpty()) {
                VideoCommentUtils.addCommentRecord(courseComments.id)
                if (needExit) {
                    finish()
                    return
                } else {
                    mComment = commentContent
                    // The stored score is halved for the dialog's rating scale, so 8 becomes 4 and
                    // 9 also becomes 4.
                    mRating = (courseComments.ratingScore / 2).toInt()
                }
            }
        }
        showCommentDialog(needExit)
        resetPostDelayHideControl()
    }

    /**
     * When the user is leaving, a failure closes the screen silently; otherwise the message is
     * shown and the screen stays.
     */
    override fun onGetUserCommentsFail(msg: String, needExit: Boolean) {
        if (needExit) {
            finish()
        } else {
            ToastUtils.showToast(msg)
        }
    }

    /**
     * Dismissing the dialog triggers its dismiss listener, which finishes the activity when the
     * flow was started with needExit true.
     */
    override fun onAddUserCommentSuccess() {
        if (mIsCommentDialogShow) {
            mCommentDialog?.dismiss()
        }
    }

    override fun onAddUserCommentFail(msg: String) {
        ToastUtils.showToast(msg)
    }
}
