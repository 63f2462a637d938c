/*
 * Plays one live-class chapter inside a room from the Baijiayun live SDK and wires its chat, media
 * and class events into the player's views. initData reads the chapter from the launch intent and
 * calls getPlaySign, which posts the sign fields to the server. On success, the returned token
 * goes to enterRoom, whose launch callback builds the slide view in onInitSuccess and then runs
 * subscribe. subscribe routes every room stream onto the main thread: chat lists, teacher
 * messages, published media, class start and end, and login conflicts. Leaving goes through a
 * fetch-comment, show-dialog, finish chain, and onDestroy disposes all subscriptions and quits the
 * room.
 */
package com.cylavia.player.ui.video_play.live

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.context.LPError
import com.baijiayun.livebase.models.LPSignEnterRoomModel
import com.baijiayun.livebase.models.LPUserModel
import com.baijiayun.livecore.LiveSDK
import com.baijiayun.livecore.context.LiveRoom
import com.baijiayun.livecore.listener.LPRoomStatusListener
import com.baijiayun.livecore.models.imodels.IMediaModel
import com.baijiayun.livecore.models.imodels.IMessageModel
import com.baijiayun.livecore.ppt.PPTView
import com.baijiayun.livecore.viewmodels.ChatVM
import com.baijiayun.livecore.wrapper.LPPlayer
import com.baijiayun.livecore.wrapper.impl.LPVideoView
import com.google.gson.Gson
import com.lzy.okgo.OkGo
import com.lzy.okgo.model.Response
import com.squareup.picasso.Picasso
import com.cylavia.core.adapter.TextChangeAdapter
import com.cylavia.core.address.Address
import com.cylavia.core.app.Core
import com.cylavia.core.net.NetCallBacks
import com.cylavia.core.utils.network.NetworkUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.model.CourseCommentBean
import com.cylavia.player.model.LivePlayDataBean
import com.cylavia.player.model.LivePlaySignBean
import com.cylavia.player.model.OnlineCourseDetailsBean
import com.cylavia.player.model.VideoChatMessageBean
import com.cylavia.player.ui.video_play.VideoHandlerPresenter
import com.cylavia.player.ui.view.CustomVideoCommentDialog
import com.cylavia.player.ui.view.FrameLayoutFocus
import com.cylavia.player.ui.view.LivePlayDocView
import com.cylavia.player.ui.view.LivePlayVideoView
import com.cylavia.player.utils.VideoCommentUtils

import cpm.nzh.common.views.dialog.BaseTipDialog

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import java.util.ArrayList
import java.util.HashMap

/**
 * Each live-room object (player, chat view model, slide view) is filled in only after the SDK
 * launch succeeds, so handlers that touch them before then use safe calls or are not yet wired.
 */
class LivePlayActivity : LiveBaseActivity() {

    /**
     * Title shown in the top bar; initData fills it with the intent extra and turns a missing
     * extra into the text "null" via toString.
     */
    private var mChapterName = ""
    /**
     * Chapter record from the launch intent; it supplies the room id, course and teacher ids and
     * the watch limit. It is lateinit, so back presses or comment calls before initData would
     * throw.
     */
    private lateinit var mChapterDetails: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean
    private lateinit var mLiveBasePresenter: LiveBasePresenter
    private lateinit var mVideoHandlerPresenter: VideoHandlerPresenter

    /**
     * Player taken from the room in subscribe; handleMediaPublish uses it to open or close audio
     * and video per media id.
     */
    private var lpPlayer: LPPlayer? = null
    private var liveRoom: LiveRoom? = null

    /**
     * 播放秒数
     */
    private var mPlayTime = 0

    /**
     * 直播间id
     */
    private var mRoomId = ""

    private var chatVM: ChatVM? = null


    private var mCommentDialog: CustomVideoCommentDialog? = null
    /**
     * Rating held between the comment dialog and the presenter; -1 means nothing chosen, and it is
     * reset to -1 after each submit.
     */
    private var mRating = -1
    private var mComment = ""

    /**
     * True when the chapter was opened as a book course; it skips the exit comment and makes
     * onDestroy report watch time.
     */
    private var mIsBook = false

    /**
     * Maps each bracketed expression token to its image URL; it is built once in subscribe and
     * handed to both chat views.
     */
    private var expressions: HashMap<String, String>? = null

    private lateinit var pptView: PPTView
    private var mixStreamVideoView: LPVideoView? = null

    companion object {
        const val KEY_CHAPTER_NAME = "KEY_CHAPTER_NAME"
        const val KEY_CHAPTER_DETAILS = "KEY_CHAPTER_DETAILS"
        const val KEY_IS_BOOK = "KEY_IS_BOOK"

        /**
         * 开启子章节播放界面
         */
        fun startAction(
            context: Context?,
            chapterName: String,
            coursePointBean: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean, isBook: Boolean = false
        ) {
            val intent = Intent(context, LivePlayActivity::class.java)
            intent.putExtra(KEY_CHAPTER_NAME, chapterName)
            intent.putExtra(KEY_CHAPTER_DETAILS, coursePointBean)
            intent.putExtra(KEY_IS_BOOK, isBook)
            context?.startActivity(intent)
        }
    }

    override fun loginPlayer() {

    }

    /**
     * Wires the player view's buttons, chat input, hot words and the bottom chat bar. Most
     * handlers end with resetPostDelayHideControl so that using a control restarts the base
     * class's hide timer.
     */
    override fun initView() {
        findViewById<LivePlayDocView>(R.id.dv_live).mType = 0
        findViewById<LivePlayDocView>(R.id.dv_live)?.mOnBtnClickListener = object : LivePlayDocView.OnBtnClickListener {
            override fun onSpeedChangeClick(nowSpeed: Float) {

            }

            override fun onJumpToLastClick() {

            }

            override fun onDocFullScreenClick(needDocFullScreen: Boolean) {
                resetPostDelayHideControl()
            }

            override fun onBackClick() {
                // Uses the chapter id as an Int for the base class's back handling, so the id must
                // convert with toInt.
                onBackPressed(mChapterDetails.id.toInt())
                resetPostDelayHideControl()
            }





            override fun onHotWordClick(isNowHotWordShow: Boolean) {
                mIsHotWordShow = isNowHotWordShow
                resetPostDelayHideControl()
            }

            // Asks for the user's existing comment with needExit false; the result comes back
            // through onGetUserCommentsSuccess, which opens the dialog without closing the screen
            // afterwards.
            override fun onCommentClick() {
                mVideoHandlerPresenter.getUserComment(
                    SpUtils.readUserId(),
                    mChapterDetails.courseId,
                    mChapterDetails.id,
                    false
                )
            }


            override fun onVideoChangeClick(needVideoChange: Boolean) {
                mIsVideoChangeClick=true
                changeVideo()
                resetPostDelayHideControl()
            }

            override fun onPlayClick(isNowPause: Boolean) {

            }

            override fun onFullScreenClick(isNowFullScreen: Boolean) {
                // The gesture-tip flag is only raised when the stored SHOW_GESTURE_TIP preference
                // is true; it is never cleared here.
                if (SpUtils.readBoolean(SpType.SHOW_GESTURE_TIP)) {
                    findViewById<LivePlayDocView>(R.id.dv_live).mShouldShowGestureTip = true
                }
                requestPlayOrientation(isNowFullScreen)
                resetPostDelayHideControl()
            }
        }
        findViewById<LivePlayDocView>(R.id.dv_live).mOnChatInputChangeListener = object :
            LivePlayDocView.OnChatInputChangeListener {
            override fun onChatInputChange(hasFocus: Boolean, input: String, isSend: Boolean) {
                if (isSend && !TextUtils.isEmpty(input)) {
                    // chatVM is only assigned in subscribe(), after the room has launched, so
                    // sending before that point does nothing.
                    chatVM?.sendMessage(input)
                    hideInput()
                }
                // Focus is recorded on every change, even when nothing is sent, so the base class
                // sees the latest input state.
                mChatInputHasFocus = hasFocus
                resetPostDelayHideControl()
            }

        }
        findViewById<LivePlayDocView>(R.id.dv_live).mOnHotWordChooseListener = object :
            LivePlayDocView.OnHotWordChooseListener {
            override fun onHotWordChoose(hotWord: String) {
                chatVM?.sendMessage(hotWord)
                ToastUtils.showToast("热词已发送")
            }

        }
        setSoftKeyboardChangedListener(object : LiveBaseActivity.OnSoftKeyboardStateChangedListener {
            override fun onSoftKeyboardStateChanged(isKeyBoardShow: Boolean, keyboardHeight: Int) {
                mInputIsShow = isKeyBoardShow
                if (isKeyBoardShow) {
                    // Keeps the newest chat line visible once the keyboard takes up part of the
                    // screen.
                    getChatFragment().scrollToBottom()
                }
            }
        })
        findViewById<LinearLayout>(R.id.ll_chat_container).setVisibility(View.VISIBLE)

        findViewById<EditText>(R.id.et_chat_input).addTextChangedListener(object : TextChangeAdapter() {
            override fun afterTextChanged(s: Editable) {
                //点亮发送按钮
                if (findViewById<EditText>(R.id.et_chat_input).getText().toString().trim().length > 0) {
                    findViewById<TextView>(R.id.tv_send_msg).setTextColor(Core.getColor(R.color.ColorMain))
                } else {
                    findViewById<TextView>(R.id.tv_send_msg).setTextColor(Core.getColor(R.color.TextLite))
                }

            }
        })
        findViewById<TextView>(R.id.tv_send_msg).setOnClickListener {
            val chatMsg = findViewById<EditText>(R.id.et_chat_input).getText().toString().trim()
            // Empty or whitespace-only input is ignored: the field is not cleared and the keyboard
            // stays open.
            if (chatMsg.length > 0) {
                chatVM?.sendMessage(chatMsg)
                findViewById<EditText>(R.id.et_chat_input).setText("")
                hideInput()
            }
        }
        findViewById<ImageView>(R.id.img_luckydraw).setVisibility(View.GONE)
    }

    /**
     * Runs the exit path. Book chapters and offline devices close at once. Otherwise it fetches
     * the user's comment with needExit true, and onGetUserCommentsSuccess either closes the
     * screen, if a comment exists, or shows the dialog, which closes the screen when dismissed.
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
            mChapterDetails.courseId,
            mChapterDetails.id,
            true
        )
    }

    override fun onBackPressed() {
        onBackPressed(mChapterDetails.id.toInt())
    }

    /**
     * 显示评论弹窗
     *
     * @param needExit 是否需要退出
     */
    private fun showCommentDialog(needExit: Boolean) {
        // The dialog is built anew on each call, so its dismiss listener uses this call's
        // needExit and it shows the current prefilled values.
        mCommentDialog = null
        if (mCommentDialog == null) {
            mCommentDialog = CustomVideoCommentDialog(this, mRating, mComment)
            mCommentDialog!!.mOnButtonClickListener = object : CustomVideoCommentDialog.OnButtonClickListener {
                override fun onConfirmClick(rating: Int, comment: String) {
                    // The values sent are the mRating and mComment fields that the change listener
                    // keeps current, not this callback's arguments. They are then reset to -1 and
                    // empty so later reads start over.
                    mVideoHandlerPresenter.addUserComment(
                        SpUtils.readUserId(),
                        mChapterDetails.courseId,
                        mChapterDetails.id,
                        mRating,
                        mComment,
                        mChapterDetails.courseName,
                        mChapterName,
                        mChapterDetails.teacherId
                    )
                    mRating = -1
                    mComment = ""

                }

            }
            mCommentDialog?.mOnCommentChangeListener = object : CustomVideoCommentDialog.OnCommentChangeListener {
                override fun onCommentChange(rating: Int, comment: String) {
                    // Keeps the fields in step with the dialog while the user edits, so a dismiss
                    // without confirming still leaves the last values for the next opening.
                    mRating = rating
                    mComment = comment
                }
            }
            // Dismissing by any route, including onAddUserCommentSuccess, clears the shown flag,
            // and with needExit it also finishes the activity.
            mCommentDialog?.setOnDismissListener {
                mIsCommentDialogShow = false
                resetPostDelayHideControl()
                if (needExit) {
                    finish()
                }
            }
        }
        mCommentDialog?.run {
            show()
        }
        mIsCommentDialogShow = true
    }


    /**
     * Presenters are built first because the book-info request below and every later comment call
     * need them. getPlaySign runs last, once mRoomId and the teacher fields are set.
     */
    override fun initData() {
        mLiveBasePresenter = LiveBasePresenter(this)
        mVideoHandlerPresenter = VideoHandlerPresenter(this)
        mChapterName = intent.getStringExtra(KEY_CHAPTER_NAME).toString()
        // The cast throws if the extra is missing or of another type; startAction always supplies
        // it.
        mChapterDetails =
            intent.getSerializableExtra(KEY_CHAPTER_DETAILS) as OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean

        findViewById<LivePlayDocView>(R.id.dv_live).mTopTitle = mChapterName
        mTeacherId = mChapterDetails.teacherId
        // A null teacher name is replaced by a fixed placeholder name so the chat views always
        // have a label.
        mTeacherName = if (mChapterDetails.teacherName == null) "金牌名师" else mChapterDetails.teacherName
        mode = mChapterDetails.liveMode
        // The chapter's videourl holds the live room id; enterRoom later parses it as a Long.
        mRoomId = mChapterDetails.videourl

        mIsBook = intent.getBooleanExtra(KEY_IS_BOOK, false)
        if (mIsBook) {
            mVideoHandlerPresenter.getOnlineCourseBookInfo(SpUtils.readUserId(), mChapterDetails)
        }
        mIsLive = true
        getPlaySign()


    }


    /**
     * Asks the server to sign the room entry. All sign fields go as one JSON string in the
     * packageParams query parameter. The request is tagged with delegate so it can be cancelled by
     * that tag. If success is false, a failure message is shown and the screen closes.
     */
    private fun getPlaySign() {
        val livePlaySignBean = LivePlaySignBean()
        livePlaySignBean.room_id = mRoomId
        livePlaySignBean.user_name = SpUtils.readString(SpType.USER_NICK_NAME)
        livePlaySignBean.user_role = LPConstants.LPUserType.Student.type.toString()
        livePlaySignBean.user_number = SpUtils.readUserId().toString()
        // An empty stored head image is sent as a single space instead of an empty string.
        if (!TextUtils.isEmpty(SpUtils.readString(SpType.USER_HEAD).toString())) {
            if(SpUtils.readString(SpType.USER_HEAD).toString()!=""){
                livePlaySignBean.user_avatar = SpUtils.readString(SpType.USER_HEAD).toString()
            } else livePlaySignBean.user_avatar=" "
        } else livePlaySignBean.user_avatar=" "
        val packageParams = Gson().toJson(livePlaySignBean)
        OkGo.get<LivePlayDataBean>(Address.TeacherAddress.URL_LIVE_PLAY_SIGN)
            .tag(delegate)
            .params("packageParams", packageParams)
            .execute(object : NetCallBacks<LivePlayDataBean>() {

                // Success stores the token and raises the base class's login and prepared flags
                // before entering the room. A false success flag closes the screen, while a
                // network error in onError only shows a toast and leaves the screen open.
                override fun onResult(result: LivePlayDataBean) {
                    if (result.success) {
                        bjyToken = result.entity
                        mLoginSucceed=true
                        mIsPrepared=true
                        enterRoom(bjyToken)
                    } else {
                        ToastUtils.showToast("失败了")
                        finish()
                    }
                }

                override fun onError(response: Response<LivePlayDataBean>?) {
                    super.onError(response)
                    ToastUtils.showToast("失败了")
                }
            })

    }




    /**
     * Room sign token from the sign response; enterRoom receives it as its argument.
     */
    var bjyToken: String = ""

    /**
     * Holds every room subscription made in subscribe so onDestroy can end them with one dispose
     * call.
     */
    private val compositeDisposable = CompositeDisposable()
    private var progressDialog: ProgressDialog? = null
    /**
     * The chat list stream is held in its own field and disposed on its own in onDestroy.
     */
    private var disposeOfNotifyDataChange: Disposable? = null


    /**
     * Cover image URL of the presenter's camera; it is overwritten by user updates and media
     * events, and is shown when video is off.
     */
    private var videoCloseBgUrl: String? = ""
    private var layoutParams:ViewGroup.LayoutParams ?=null


    /**
     * Builds a student user from stored preferences and enters the room with the signed token. The
     * room id must be a decimal number, or toLong throws before the SDK is called. The SDK reports
     * back through the listener: success leads to onInitSuccess, and a launch error shows its
     * message and code, then closes the screen.
     */
    private fun enterRoom(bjyToken: String) {
        val model = LPUserModel()
        model.userId = SpUtils.readUserId().toString()
        model.name = SpUtils.readString(SpType.USER_NICK_NAME)
        model.number = SpUtils.readUserId().toString()
        model.type = LPConstants.LPUserType.Student
        if (!TextUtils.isEmpty(SpUtils.readString(SpType.USER_HEAD).toString())) {
            if(SpUtils.readString(SpType.USER_HEAD).toString()!=""){
                model.avatar = SpUtils.readString(SpType.USER_HEAD).toString()
            } else model.avatar =" "
        } else model.avatar =" "
        val params =
            LPSignEnterRoomModel(mRoomId!!.toLong(), model, bjyToken)
        liveRoom = LiveSDK.enterRoom(
            applicationContext,
            params,
            object : LPRoomStatusListener {
                override fun onQuitRoom() {}

                override fun onLaunchSteps(step: Int, totalStep: Int) {
                    Log.i("init steps", "step:$step/$totalStep")
                }

                override fun onLaunchSuccess(room: LiveRoom) {
                    progressDialog?.dismiss()
                    onInitSuccess(room)
                }

                override fun onLaunchError(error: LPError) {
                    Log.e("error", error.code.toString() + " " + error.message)
                    Toast.makeText(
                        this@LivePlayActivity,
                        error.message + error.code,
                        Toast.LENGTH_SHORT
                    ).show()
                    finish()
                }

                // Only a living error whose message is exactly "login conflict" is handled; it
                // leaves the room before telling the user. Every other living error is ignored
                // here.
                override fun onLivingError(error: LPError?) {
                    if ("login conflict" == error!!.message) {
                        liveRoom?.quitRoom()
                        showLoginConflict()
                    }
                }
            })


    }

    /**
     * Puts a slide view bound to the activity lifecycle and the room into the player as its main
     * content. It shows the controls, then starts subscribe, which reads the liveRoom field rather
     * than this parameter.
     */
    private fun onInitSuccess(liveRoom: LiveRoom) {
        pptView = PPTView(this).apply {
            addLifecycle(lifecycle)
            attachLiveRoom(liveRoom)
            hidePageView()
        }
        findViewById<LivePlayDocView>(R.id.dv_live).apply{
          mContentView = pptView
          mIsControlShow = true
        }
        // Each tap flips control visibility, and the focus frame intercepts touches only while the
        // controls are shown, so the two states stay paired.
        pptView.setOnViewTapListener  { _, _, _ ->
            findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow = !findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow
            if (findViewById<LivePlayDocView>(R.id.dv_live).mIsControlShow) {
                findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(true)
            } else {
                findViewById<FrameLayoutFocus>(R.id.lanjie).shouldInterceptTouchEvent(false)
            }
        }

        subscribe()
    }

    /**
     * Takes the player and chat view model from the room, then subscribes each room stream on the
     * main thread. Everything except the chat-list stream goes into compositeDisposable. The order
     * matters: chatVM must be set before the chat streams and the expression loop below
     * dereference it with !!.
     */
    private fun subscribe() {
        lpPlayer = liveRoom!!.player
        chatVM = liveRoom!!.chatVM
        compositeDisposable.add(
            liveRoom!!.observableOfClassStart
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    ToastUtils.showToast("上课了")
                    // Only a student dismisses the progress dialog when class starts; other roles
                    // just see the toast.
                    if (liveRoom!!.currentUser.type == LPConstants.LPUserType.Student) {
                        progressDialog?.dismiss()
                    }
                }
        )
        compositeDisposable.add(
            liveRoom!!.observableOfClassEnd
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {

                    // At class end, a student gets a cancelable notice dialog while any other role
                    // leaves at once.
                    if (liveRoom!!.currentUser.type == LPConstants.LPUserType.Student) {
                        showStopDialog()
                    } else {
                        finish()
                    }
                }
        )
        compositeDisposable.add(liveRoom!!.onlineUserVM.observableOfUserIn
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            })
        compositeDisposable.add(liveRoom!!.onlineUserVM.observableOfUserOut
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
            })

        compositeDisposable.add(liveRoom!!.observableOfLoginConflict
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { iLoginConflictModel ->

                iLoginConflictModel.conflictEndType.type

                showLoginConflict()
            })
        // Each notification carries the full message list, so both chat lists are rebuilt from
        // scratch and replace the old data, rather than being appended to.
        disposeOfNotifyDataChange = chatVM!!.observableOfNotifyDataChange
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { iMessageModels ->

                val list = ArrayList<VideoChatMessageBean>()
                val teachersList = ArrayList<VideoChatMessageBean>()
                if (iMessageModels != null) {
                    for (msg in iMessageModels) {
                        if (msg != null) {
                            val videoChatMessageBean =
                                getLiveChatMessage(msg)
                            list.add(videoChatMessageBean)
                            val userRole = videoChatMessageBean.mUserRole
                            // Role matching relies on the SDK user-type enum's toString giving
                            // these exact names. Teacher, Assistant and Visitor messages also go
                            // into the teacher-only list, and other roles appear only in the full
                            // list.
                            when (userRole) {

                                "Teacher" -> teachersList.add(videoChatMessageBean)
                                "Assistant"-> teachersList.add(videoChatMessageBean)
                                "Visitor"-> teachersList.add(videoChatMessageBean)
                            }
                        }
                    }
                }


                getChatFragment().setData(list)
                getChatFragment().setTeacherData(teachersList)
                findViewById<LivePlayDocView>(R.id.dv_live).setAllData(list)
                findViewById<LivePlayDocView>(R.id.dv_live).setTeacherData(teachersList)
            }
        // A single incoming message is appended to the chat fragment. It is also added to the
        // teacher lists when the sender is a Visitor, Teacher or Assistant, the same roles used
        // for the rebuilt lists.
        compositeDisposable.add(chatVM!!.observableOfReceiveMessage
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { iMessageModel ->

                val videoChatMessageBean = VideoChatMessageBean()
                videoChatMessageBean.mMsg =(iMessageModel?.content)
                videoChatMessageBean.mUserName =(iMessageModel!!.from.name)
                videoChatMessageBean.mUserRole =iMessageModel.from.type.toString()

                getChatFragment().addData(videoChatMessageBean)
                val role = iMessageModel.from.type
                if (role == LPConstants.LPUserType.Visitor
                    || role == LPConstants.LPUserType.Teacher
                    || role == LPConstants.LPUserType.Assistant
                ) {
                    getChatFragment().addTeacherData(videoChatMessageBean)
                    findViewById<LivePlayDocView>(R.id.dv_live).addTeacherData(videoChatMessageBean)
                }

            })
        compositeDisposable.add(liveRoom!!.speakQueueVM.observableOfMediaPublish
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mediaModel ->

                handleMediaPublish(mediaModel)
            })
        compositeDisposable.add(liveRoom!!.speakQueueVM.observableOfMediaControl
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { lpMediaControlEvent ->

                if (!lpMediaControlEvent.isVideoOn) {
                    liveRoom!!.recorder.isVideoAttached
                }
            })
        // Each user update replaces the cover URL with that user's camera cover and redraws the
        // closed-video image.
        compositeDisposable.add(liveRoom!!.onlineUserVM.observableOfUserUpdate
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {

                videoCloseBgUrl = it.cameraCover
                showVideoClose()
            })
        // Users already speaking when the room launches arrive here as a list and each goes
        // through the same path as a newly published media item; an empty list does nothing.
        compositeDisposable.add(liveRoom!!.speakQueueVM.observableOfActiveUsers
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { mediaModels ->

                if (mediaModels.size != 0) {
                    for (mediaModel in mediaModels) {
                        handleMediaPublish(mediaModel)
                    }
                }
            })
        // tell an early joiner that the class hasn't started; the class-start event follows
        if (!liveRoom!!.isClassStarted) {
            ToastUtils.showToast("直播尚未开始")
        }

        //表情

        expressions = HashMap()
        //初始化表情
        for (model in chatVM!!.expressions) {
            expressions?.put("[${model.name}]", model.url)
            expressions?.put("[${model.key}]", model.url)
            expressions?.put("[${model.nameEn}]", model.url)
        }
        getChatFragment().setExpressionsFrag(expressions!!)
        findViewById<LivePlayDocView>(R.id.dv_live).setExpressionsFrag(expressions!!)

    }

    /**
     * Routes one media item to the player. If a video view tagged with this media id already
     * exists under vv_live, that stream is closed first and then reopened as video or audio, or
     * left closed. Otherwise a new view is chosen: the user's camera-cover image when both tracks
     * are off, or a new surface view when video or audio is on.
     */
    private fun handleMediaPublish(mediaModel: IMediaModel) {
        val mediaView = getRemoteVideoView(mediaModel.mediaId)

        // The cover URL is taken from the user model whenever the sender is an LPUserModel, before
        // any branch runs.
        if (mediaModel.user is LPUserModel) {
            val userModel: LPUserModel = (mediaModel.user as LPUserModel?)!!
            videoCloseBgUrl =userModel.cameraCover
        }

        if (mediaView != null){
            lpPlayer!!.playAVClose(mediaModel.mediaId)
                if (mediaModel.isVideoOn) {
                    lpPlayer?.playVideo(mediaModel.mediaId, mediaView)
                } else {
                    if (mediaModel.isAudioOn) {
                        lpPlayer?.playAudio(mediaModel.mediaId)
                    } else {
                        lpPlayer?.playAVClose(mediaModel.mediaId)
                        getRemoteVideoView(mediaModel.mediaId)
                    }
                }
            }
        else{

            // With both tracks off, audio is still started for this media id while the cover image
            // stands in for the video.
            if (!mediaModel.isVideoOn && !mediaModel.isAudioOn) {
                val imgView=ImageView(this)

                videoCloseBgUrl =(mediaModel.user as LPUserModel).cameraCover
                Picasso.with(this).load(videoCloseBgUrl).into(imgView)
                findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = imgView
                lpPlayer?.playAudio(mediaModel.mediaId)
                // For every mode except 1, the picture replaces the main content and video display
                // is turned off; in mode 1 it only becomes the small video view.
                if(mode != 1) {
                        findViewById<LivePlayDocView>(R.id.dv_live).playMode = 2
                        findViewById<LivePlayDocView>(R.id.dv_live).mContentView = imgView
                        findViewById<LivePlayDocView>(R.id.dv_live).mIsVideoShow = false
                }
            } else {
                val remoteVideoView = createRemoteVideoView()
                // The media id is stored as the view's tag; getRemoteVideoView matches on this tag
                // later.
                remoteVideoView.tag = mediaModel.mediaId
                findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = remoteVideoView
                if(mode != 1) {
                    findViewById<LivePlayDocView>(R.id.dv_live).playMode = 2
                    findViewById<LivePlayDocView>(R.id.dv_live).mContentView = remoteVideoView
                    findViewById<LivePlayDocView>(R.id.dv_live).mIsVideoShow = false
                }
                if (mediaModel.isVideoOn) {
                    lpPlayer?.playVideo(mediaModel.mediaId, remoteVideoView)
                } else {
                    // When only audio is on, the cover image is swapped in for the new surface
                    // view if the user model is available; otherwise just audio is played.
                    if(mediaModel.user is LPUserModel){
                        val imgView=ImageView(this)

                        videoCloseBgUrl =(mediaModel.user as LPUserModel?)!!.cameraCover
                        Picasso.with(this).load(videoCloseBgUrl).into(imgView)
                        findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = imgView
                        lpPlayer?.playAudio(mediaModel.mediaId)
                        if(mode != 1){
                            findViewById<LivePlayDocView>(R.id.dv_live).playMode = 2
                            findViewById<LivePlayDocView>(R.id.dv_live).mContentView = imgView
                            findViewById<LivePlayDocView>(R.id.dv_live).mIsVideoShow = false
                        }
                    } else {
                        lpPlayer?.playAudio(mediaModel.mediaId)
                    }

                }

            }
        }
    }

    /**
     * Scans vv_live's children in order and returns the first LPVideoView whose tag equals the
     * media id. Other child types are skipped, and null is returned when none matches.
     */
    private fun getRemoteVideoView(mediaId: String): LPVideoView? {
        for (i in 0 until findViewById<LivePlayVideoView>(R.id.vv_live).childCount) {
            val videoView =
                findViewById<LivePlayVideoView>(R.id.vv_live).getChildAt(i)
            if (videoView is LPVideoView && mediaId == videoView.tag) {
                return videoView
            }
        }
        return null
    }

    /**
     * Surface-view rendering with Fill aspect ratio, so the stream fills the view.
     */
    private fun createRemoteVideoView(): LPVideoView {
        val videoView = LPVideoView(this)
        videoView.setViewType(LPConstants.LPVideoViewType.SURFACE_VIEW)
        videoView.setAspectRatio(LPConstants.LPAspectRatio.Fill)
        return videoView
    }

    /**
     * Loads the current cover URL into a new image view and makes it the video view. For any mode
     * except 1, it also becomes the main content with video display off, as in handleMediaPublish.
     */
    private fun showVideoClose() {
        val imgView=ImageView(this)
        Picasso.with(this).load(videoCloseBgUrl).into(imgView)
        if(mode != 1) {
            findViewById<LivePlayDocView>(R.id.dv_live).playMode = 2


            findViewById<LivePlayDocView>(R.id.dv_live).mContentView = imgView
            findViewById<LivePlayDocView>(R.id.dv_live).mIsVideoShow = false

        }
        findViewById<LivePlayDocView>(R.id.dv_live).mVideoView = imgView
    }


    /**
     * Cannot be cancelled by back or outside taps. The confirm button closes the screen, and only
     * cancel keeps it open with playback already stopped.
     */
    private fun showLoginConflict() {
        val dialog = BaseTipDialog(this, 1)
        dialog.setCancelable(false)
        dialog.show()
        dialog.setTitle("温馨提示")
        dialog.setGoTxt("知道了")
        dialog.setCon("系统检测到您的账号已在其他设备登录,此设备将停止播放")
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                finish()
                dialog.dismiss()
            }

            override fun cancel() {
                dialog.dismiss()
            }
        })
    }

    override fun startPlay() {

    }


    override fun onRestart() {
        super.onRestart()
        mIsOnRestart = false
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Pending hide-control callbacks are removed first so none runs on a destroyed view. Book
     * watch time is reported while mChapterDetails is still readable, then the streams are
     * disposed before the room is quit.
     */
    override fun onDestroy() {
        mHideControlHandler.removeCallbacks(mHideControlRunnable)
        if (mIsBook) {
            refreshRemainTime()
        }
        compositeDisposable.dispose()
        disposeOfNotifyDataChange?.dispose()
        liveRoom?.quitRoom()
        super.onDestroy()
    }


    /**
     * Copies content, sender name and the sender type's string form into a chat bean; the argument
     * must not be null.
     */
    private fun getLiveChatMessage(msg: IMessageModel?): VideoChatMessageBean {
        val videoChatMessageBean = VideoChatMessageBean()
        videoChatMessageBean.mMsg =(msg!!.content)
        videoChatMessageBean.mUserName =(msg.from.name)
        videoChatMessageBean.mUserRole =msg.from.type.toString()
        return videoChatMessageBean
    }


    /**
     * 更新剩余观看时间
     */
    private fun refreshRemainTime() {
        // Reports the smaller of the time played and the chapter's watch limit. With a limit of
        // 600 and 720 seconds played, 600 is sent; with 300 seconds played, 300 is sent.
        val watchTime = mChapterDetails.watchTime
        if (mPlayTime >= watchTime) {
            setBookRemainTime(watchTime)
        } else {
            setBookRemainTime(mPlayTime)
        }
    }



    private fun setBookRemainTime(playTime: Int) {
        mLiveBasePresenter
            .setBookCourseRemainTime(
                SpUtils.readUserId(),
                mChapterDetails.id,
                playTime
            )
    }

    /**
     * An existing non-empty comment is recorded by its id. On the exit path the screen then closes
     * without the dialog; otherwise its text and rating prefill the dialog. With no comment, the
     * dialog opens with whatever mRating and mComment already hold.
     */
    override fun onGetUserCommentsSuccess(courseComments: CourseCommentBean.CourseAssessListBean?, needExit: Boolean) {
        if (courseComments != null && courseComments.content.isNotEmpty()) {
            VideoCommentUtils.addCommentRecord(courseComments.id)
            if (needExit) {
                finish()
                return
            } else {
                mComment = courseComments.content
                // The stored score is halved with integer division, so a score of 8 becomes 4 and
                // 9 also becomes 4.
                mRating = courseComments.ratingScore.toInt() / 2
            }
        }
        showCommentDialog(needExit)
        resetPostDelayHideControl()
    }

    /**
     * On the exit path a failed lookup still closes the screen; otherwise the error is only shown.
     */
    override fun onGetUserCommentsFail(msg: String, needExit: Boolean) {
        if (needExit) {
            finish()
        } else {
            ToastUtils.showToast(msg)
        }
    }

    override fun onAddUserCommentSuccess() {
        // Dismissing fires the dialog's dismiss listener, which closes the screen when it was
        // opened on the exit path.
        if (mIsCommentDialogShow) {
            mCommentDialog?.dismiss()
        }
    }

    override fun onAddUserCommentFail(msg: String) {
        ToastUtils.showToast(msg)
    }



    override fun onGetOnlineCourseBookInfoSuccess(it: OnlineCourseDetailsBean.FKpointsBean.ChildKpointsBean) {

    }

    override fun onGetOnlineCourseBookInfoFail(msg: String) {
        ToastUtils.showToast(msg)
    }





    /**
     * Unlike the login-conflict dialog, this one can be cancelled, leaving the user on the ended
     * class screen.
     */
    private fun showStopDialog() {
        val dialog = BaseTipDialog(this, 1)
        dialog.setCancelable(true)
        dialog.show()
        dialog.setTitle("温馨提示")
        dialog.setGoTxt("知道了")
        dialog.setCon("直播已经结束")
        dialog.setOnBtnClickListener(object : BaseTipDialog.OnBtnClickListener {
            override fun go() {
                finish()
                dialog.dismiss()
            }

            override fun cancel() {
                dialog.dismiss()
            }
        })
    }

    private fun startTimerTask() {}


    }
