/*
 * Lays out the document-centred live and replay player screen: an inflated layout holding the
 * document area, a small video window, two chat lists and the playback, speed, brightness, volume
 * and chat-input controls. The host pushes state in through property setters, and each setter
 * updates the matching widgets immediately. User actions are passed back out through three
 * listener interfaces. At construction the layout is inflated, the quick-input list is built and
 * the public chat list is shown. Setting mType then decides whether the live or the replay
 * controls are wired, and setOrientation resizes the view and its video/chat pane whenever full
 * screen is entered or left.
 */
package com.cylavia.player.ui.view

import android.content.Context
import android.text.Editable
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.coorchice.library.SuperTextView
import com.cylavia.core.adapter.TextChangeAdapter
import com.cylavia.core.app.Core
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.player.R
import com.cylavia.player.adapter.LiveHotWordAdapter
import com.cylavia.player.model.VideoChatMessageBean
import com.cylavia.player.ui.video_play.live.ChatMsgFragment

import java.math.BigDecimal
import java.util.ArrayList
import java.util.HashMap

/**
 * A FrameLayout that inflates view_live_play_doc into itself, so every findViewById call in this
 * class works only after initView has run in the init block.
 */
class LivePlayDocView @JvmOverloads constructor(
    private val mContext: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(mContext, attrs, defStyleAttr) {
    /**
     * Callbacks for control taps; the view toggles its own widget state first and then passes the
     * resulting state, so the Boolean arguments are the new state, not the old one.
     */
    interface OnBtnClickListener {
        fun onBackClick()                       // 顶部返回按钮点击回调
        fun onJumpToLastClick()                 // 延时跳转直播点击回调
        fun onVideoChangeClick(needVideoChange: Boolean)        // 视频切换回调
        fun onDocFullScreenClick(needDocFullScreen: Boolean)    // 讲义全屏回调
        fun onFullScreenClick(isNowFullScreen: Boolean)         // 全屏播放按钮回调
        fun onHotWordClick(isNowHotWordShow: Boolean)           // 快捷输入点击回调
        fun onCommentClick()                    // 点评显示按钮点击回调
        fun onPlayClick(isNowPause: Boolean)    // 播放 / 暂停点击回调
        fun onSpeedChangeClick(nowSpeed: Float)   // 速度切换按钮回调
    }

    /**
     * Receives the text of a quick-input item when the user picks it from the list built in
     * initHotWord.
     */
    interface OnHotWordChooseListener {
        fun onHotWordChoose(hotWord: String) // 快捷输入选择回调
    }

    /**
     * Reports the full-screen chat input: focus, trimmed text and whether the send button caused
     * the call.
     */
    interface OnChatInputChangeListener {
        fun onChatInputChange(hasFocus: Boolean, input: String, isSend: Boolean)
    }

    /**
     * Values accepted by mType; any other value is stored as TYPE_LIVE_PLAY.
     */
    companion object {
        const val TYPE_LIVE_PLAY = 0
        const val TYPE_LIVE_REPLAY = 1
    }

    /**
     * Toggled only by the video-change button while the video window is shown, and passed to
     * onVideoChangeClick.
     */
    private var mIsVideoChange = false
    /**
     * Toggled by the document full-screen button; setOrientation reads it again so re-entering
     * full screen keeps the video/chat pane collapsed.
     */
    private var mIsDocFullScreen = false

    // 聊天列表
    private var mAllChatFragment = ChatMsgFragment.newInstance(true)
    /**
     * Both chat fragments share fl_chat_container; changeChatContent adds them once and then only
     * hides or shows one of them.
     */
    private var mTeacherChatFragment = ChatMsgFragment.newInstance(true)

    /**
     * Order matters: initView must inflate the layout before initHotWord and changeChatContent
     * look up rv_hot_word and fl_chat_container. Properties declared below this block get their
     * initial values afterwards by direct field assignment, without their setters running.
     */
    init {
        initView()  // 初始化
        initHotWord()
        changeChatContent(false)
    }

    /**
     * Applied when mType is set to anything other than TYPE_LIVE_REPLAY: live has no play button,
     * seek bar or speed button, and the full-screen chat input is INVISIBLE, so it keeps its space
     * until setOrientation shows it.
     */
    private fun initLiveView() {
        findViewById<ImageView>(R.id.iv_play_btn).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_chat_input_container_full_screen).visibility = View.INVISIBLE
        findViewById<RelativeLayout>(R.id.rl_seek_bar_container).visibility = View.GONE
        // The quick-input button toggles the list container between GONE and VISIBLE; an INVISIBLE
        // container counts as shown and is set to GONE.
        findViewById<SuperTextView>(R.id.iv_hot_word).setOnClickListener {
            // 视频聊天快捷输入按钮显示隐藏
            if (findViewById<FrameLayout>(R.id.fl_hot_word_container).visibility == View.GONE) {
                findViewById<FrameLayout>(R.id.fl_hot_word_container).visibility = View.VISIBLE
            } else {
                findViewById<FrameLayout>(R.id.fl_hot_word_container).visibility = View.GONE
            }
            // Reports the visibility after the toggle, so true means the list is now shown.
            mOnBtnClickListener?.onHotWordClick(findViewById<FrameLayout>(R.id.fl_hot_word_container).visibility == View.VISIBLE)
        }
        findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE
    }

    /**
     * Applied for replay: the play button and seek bar are shown, and the five speed entries set
     * mSpeed and report it through onSpeedClick.
     */
    private fun initRecordView() {
        findViewById<ImageView>(R.id.iv_play_btn).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_chat_input_container_full_screen).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_seek_bar_container).visibility = View.VISIBLE
        // Only flips the speed panel's visibility through the mIsSpeedShow setter; nothing is
        // reported to the listener.
        findViewById<TextView>(R.id.tv_video_speed).setOnClickListener {
            mIsSpeedShow = !mIsSpeedShow
        }
        findViewById<TextView>(R.id.tv_speed_100).setOnClickListener {
            mSpeed = 1f
            onSpeedClick()
        }
        findViewById<TextView>(R.id.tv_speed_125).setOnClickListener {
            mSpeed = 1.25f
            onSpeedClick()
        }
        findViewById<TextView>(R.id.tv_speed_150).setOnClickListener {
            mSpeed = 1.5f
            onSpeedClick()
        }
        findViewById<TextView>(R.id.tv_speed_175).setOnClickListener {
            mSpeed = 1.75f
            onSpeedClick()
        }
        findViewById<TextView>(R.id.tv_speed_200).setOnClickListener {
            mSpeed = 2f
            onSpeedClick()
        }
    }

    /**
     * Called after mSpeed has been set, so resumeSpeedColor highlights the chosen entry before the
     * listener hears the new speed and the panel closes.
     */
    private fun onSpeedClick() {
        resumeSpeedColor()
        // 通知当前速度
        mOnBtnClickListener?.onSpeedChangeClick(mSpeed)
        mIsSpeedShow = false
    }


    /**
     * 隐藏亮度与音量调节进度
     */
    fun hideBrightnessOrVolumeProgress() {
        findViewById<TextView>(R.id.tv_video_control_progress).visibility = View.GONE
    }

    // 获取回调接口
    var mOnBtnClickListener: OnBtnClickListener? = null

    /**
     * Selected means full screen; the full-screen button's click listener flips the same flag.
     */
    fun setIsFullScreen(isFullScreen: Boolean) {
        findViewById<ImageView>(R.id.iv_full_screen).isSelected = isFullScreen
    }

    /**
     * The play button's selected state means paused, so a playing player sets it unselected; its
     * click listener reports isSelected as isNowPause.
     */
    fun setIsPlaying(isPlaying: Boolean) {
        findViewById<ImageView>(R.id.iv_play_btn).isSelected = !isPlaying
    }

    // 总时长
    var mDuration: Long? = null
        set(value) {
            // A null duration is ignored and leaves the old value in place, so mProgress keeps
            // working against the last known duration.
            value?.let {
                findViewById<TextView>(R.id.tv_video_duration).text = NumberUtils.millSecondsToStrBjy(it)
                field = value
            }
        }

    // 当前进度
    var mProgress: Long = 0L
        set(value) {
            // Does nothing until mDuration is set. Both bars scale by max * progress / duration in
            // Long arithmetic before toInt, e.g. max 1000, progress 30000 ms, duration 120000 ms
            // gives 250. It expects a positive duration.
            mDuration?.let {
                findViewById<TextView>(R.id.tv_play_duration).text =
                    NumberUtils.millSecondsToStrBjy(value)
                findViewById<NoTouchSeekBar>(R.id.skb_progress).progress =
                    (findViewById<NoTouchSeekBar>(R.id.skb_progress).max * value / it).toInt()
                findViewById<ProgressBar>(R.id.pb_progress_lite).progress =
                    (findViewById<ProgressBar>(R.id.pb_progress_lite).max * value / it).toInt()
            }
        }

    /**
     * 视频速度选择是否显示
     */
    var mIsSpeedShow: Boolean = false
        set(value) {
            // The speed panel is either VISIBLE or GONE; closing it from setOrientation or
            // onSpeedClick goes through this setter.
            if (value) {
                findViewById<LinearLayout>(R.id.fl_speed_container).visibility = View.VISIBLE
            } else {
                findViewById<LinearLayout>(R.id.fl_speed_container).visibility = View.GONE
            }
            field = value
        }

    // 播放速度
    var mSpeed: Float = 1f
        set(value) {
            // Only the five offered speeds are kept; 1x shows the plain label instead of "1.00X".
            when (value) {
                1f -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "倍速"
                    field = value
                }
                1.25f -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "1.25X"
                    field = value
                }
                1.5f -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "1.50X"
                    field = value
                }
                1.75f -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "1.75X"
                    field = value
                }
                2f -> {
                    findViewById<TextView>(R.id.tv_video_speed).text = "2.00X"
                    field = value
                }
                else -> {
                    // Any other value, e.g. 1.1f, is stored as 1f and shows the 1x label, so
                    // mSpeed is always one of the five listed speeds.
                    field = 1f
                    findViewById<TextView>(R.id.tv_video_speed).text = "倍速"
                }
            }
        }

    // 当前亮度，显示为最大亮度 255 的百分比
    var mBrightness: Int = 0
        set(value) {
            // Brightness is on a 0–255 scale and is shown as a rounded percentage in the shared
            // control label, which hideBrightnessOrVolumeProgress hides again.
            findViewById<TextView>(R.id.tv_video_control_progress).visibility = View.VISIBLE
            // Example: 128 / 255 * 100 = 50.196..., rounded half-up to "50%".
            findViewById<TextView>(R.id.tv_video_control_progress).text =
                BigDecimal(value.toDouble() / 255 * 100).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%"
            field = value
        }

    // 最大音量
    var mMaxVolume :Int = 0
    // 当前音量
    var mVolume: Int = 0
        set(value) {
            // 设置音量时，把音量进度显示显示到当前音量的百分比
            if (mMaxVolume != 0) {
                findViewById<TextView>(R.id.tv_video_control_progress).visibility = View.VISIBLE
                // Percentage of mMaxVolume rounded half-up, e.g. 7 of 15 gives 46.67 and shows
                // "47%". While mMaxVolume is 0 the value is stored but no label is shown, so
                // mMaxVolume must be set first.
                val percent = value.toDouble() / mMaxVolume.toDouble() * 100
                findViewById<TextView>(R.id.tv_video_control_progress).text =
                    BigDecimal(percent).setScale(0, BigDecimal.ROUND_HALF_UP).toString() + "%"
            }
            field = value
        }

    // 是否显示控制器
    var mIsControlShow: Boolean = false
        set(value) {
            // Opening the controls also refreshes the clock text once. The clock is not updated
            // while the controls stay open.
            if (value) { // 显示控制器
                // 显示控制器
                findViewById<RelativeLayout>(R.id.rl_doc_control_container).visibility =
                    View.VISIBLE
                // 隐藏精简进度
                findViewById<ProgressBar>(R.id.pb_progress_lite).visibility = View.GONE
                findViewById<TextView>(R.id.tv_time).text = NumberUtils.getNowTimeShortStr()
            } else { // 隐藏控制器
                // 隐藏控制器
                findViewById<RelativeLayout>(R.id.rl_doc_control_container).visibility = View.GONE
                // 如果是回放则需要显示精简进度
                if (mType == TYPE_LIVE_REPLAY) {
                    // The thin lite progress bar stands in for the hidden controls only in replay;
                    // live never shows it.
                    findViewById<ProgressBar>(R.id.pb_progress_lite).visibility = View.VISIBLE
                } else {
                    findViewById<ProgressBar>(R.id.pb_progress_lite).visibility = View.GONE
                }
            }

            field = value
        }

    // 讲义内容
    var mContentView: View? = null
        set(value) {
            // The previous document view is removed from the container before a new one is added,
            // so at most one content view sits in fl_doc_container through this setter.
            if (field != null) {
                findViewById<FrameLayout>(R.id.fl_doc_container).removeView(field)
            }
            // In play mode 2 every child of the new view's current parent is removed first,
            // because addView throws if the view still has a parent.
            if (value != null) {
                // 播放模式为 2 时先从原父布局中移除
                if (playMode == 2) {
                    (value.parent as ViewGroup).removeAllViews()
                }
                findViewById<FrameLayout>(R.id.fl_doc_container).addView(value)
            }
            field = value
        }

    // 视频内容
    var mVideoView: View? = null
        set(value) {
            // Passes the view, or null, on to the embedded LivePlayVideoView, which holds the
            // actual video content.
            value?.let {
                findViewById<LivePlayVideoView>(R.id.vv_live).mContentView = it
            } ?: let {
                findViewById<LivePlayVideoView>(R.id.vv_live).mContentView = null
            }
            field = value
        }

    // 顶部标题
    var mTopTitle: String = ""
        set(value) {
            // An empty title is ignored and neither the label nor the field changes.
            if (value.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_top_title).text = value
                field = value
            }
        }

    // 视音频切换是否可用
    var mVideoChangeable = true
    /**
     * Only stores the flag; it takes effect the next time setOrientation enters full screen.
     */
    fun setVideoChangeable(changeable: Boolean) {
        mVideoChangeable = changeable
    }

    // 播放模式
    var playMode = 0

    // 播放器类型
    var mType = TYPE_LIVE_PLAY
        set(value) {
            // The field is normalised to the two known types, and the matching init routine wires
            // that mode's controls. Setting it twice runs the routine again and replaces the click
            // listeners.
            field = if (value == TYPE_LIVE_REPLAY) {
                value
            } else {
                TYPE_LIVE_PLAY
            }
            if (value == TYPE_LIVE_REPLAY) {
                initRecordView()
            } else {
                initLiveView()
            }
        }
    // 是否显示跳转直播
    var mIsJumpToLastShow: Boolean = false
        set(value) {
            if (value) {
                findViewById<SuperTextView>(R.id.tv_jump_to_last).visibility = View.VISIBLE
            } else {
                findViewById<SuperTextView>(R.id.tv_jump_to_last).visibility = View.GONE
            }
            field = value
        }
    // 是否显示加载动画
    var mIsLoadingShow: Boolean = false
        set(value) {
            if (value) {
                findViewById<ProgressBar>(R.id.pb_loading).visibility = View.VISIBLE
            } else {
                findViewById<ProgressBar>(R.id.pb_loading).visibility = View.GONE
            }
            field = value
        }

    /**
     * 设置未开播提示
     */
    fun setNoLiveTip(isShow: Boolean, tip: String?) {
        // Hiding also clears the tip text, so the next show must pass the text again.
        if (isShow) {
            findViewById<TextView>(R.id.tv_no_live_tip).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_no_live_tip).text = tip
        } else {
            findViewById<TextView>(R.id.tv_no_live_tip).visibility = View.GONE
            findViewById<TextView>(R.id.tv_no_live_tip).text = ""
        }
    }

    /**
     * 视频是否展示
     */
    var mIsVideoShow: Boolean = true
        set(value) {
            findViewById<LivePlayVideoView>(R.id.vv_live).let {
                val layoutParams = it.layoutParams
                // A hidden video is shrunk to one pixel high instead of being removed, so the
                // LivePlayVideoView stays in the layout with its content attached.
                if (value) {
                    layoutParams.height = resources.getDimension(R.dimen.x185).toInt()
                } else {
                    layoutParams.height = 1
                }
                it.layoutParams = layoutParams
            }
            field = value
        }

    /**
     * 手势提示是否显示
     */
    var mShouldShowGestureTip: Boolean = true
        set(value) {
            // Showing the tip saves false under SHOW_GESTURE_TIP, so the stored preference records
            // that it has been shown once.
            if (value) {
                findViewById<FrameLayout>(R.id.fl_gesture_tip).visibility = View.VISIBLE
                SpUtils.save(SpType.SHOW_GESTURE_TIP, false)
            } else {
                findViewById<FrameLayout>(R.id.fl_gesture_tip).visibility = View.GONE
            }

            field = value
        }

    // 设置快捷输入回调
    var mOnHotWordChooseListener: OnHotWordChooseListener? = null
    private fun initHotWord() {
        // Fixed quick-input phrases, shown in this order.
        val hotWordData = listOf(
            "A", "B", "C", "D",
            "老师讲的慢一些", "老师我还有问题", "老师讲的太好了"
        )
        val mHotWordAdapter = LiveHotWordAdapter().apply {
            setList(hotWordData)
        }
        // Sends the tapped phrase, or an empty string if the adapter returns null, and then closes
        // the list.
        mHotWordAdapter.setOnItemClickListener { _, _, position ->
            mOnHotWordChooseListener?.onHotWordChoose(mHotWordAdapter.getItem(position) ?: "")
            findViewById<FrameLayout>(R.id.fl_hot_word_container).visibility = View.GONE
        }
        findViewById<RecyclerView>(R.id.rv_hot_word).adapter = mHotWordAdapter
    }

    // 横竖屏切换
    fun setOrientation(isLive: Boolean, isFullScreen: Boolean) {
        // This view's own layout params; they are null before the view is attached, in which case
        // only the child widgets are changed.
        val layoutParams = layoutParams
        if (isFullScreen) { // 全屏
            // 显示电池信息
            findViewById<ImageView>(R.id.iv_battery).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_battery).visibility = View.VISIBLE
            // 显示时间信息
            findViewById<ImageView>(R.id.iv_time).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_time).visibility = View.VISIBLE
            // Full-screen live shows the quick-input button and the chat input; full-screen replay
            // shows the speed button instead.
            if (isLive) {
                // 显示视频聊天快捷输入按钮
                findViewById<SuperTextView>(R.id.iv_hot_word).visibility = View.VISIBLE
                // 显示聊天输入框
                findViewById<LinearLayout>(R.id.ll_chat_input_container_full_screen).visibility = View.VISIBLE
                // 隐藏速度按钮
                findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE
            } else {
                findViewById<TextView>(R.id.tv_video_speed).visibility = View.VISIBLE
            }
            // 调整视频与聊天容器的布局参数
            val pipLayoutParams = findViewById<LinearLayout>(R.id.ll_video_and_chat_container).layoutParams
            // 如果讲义全屏则隐藏视频和聊天区域
            if (mIsDocFullScreen) {
                findViewById<ImageView>(R.id.iv_chat_divider).visibility = View.GONE
                pipLayoutParams.width = 1
                pipLayoutParams.height = 1
            } else {
                findViewById<ImageView>(R.id.iv_chat_divider).visibility = View.VISIBLE
                pipLayoutParams.width = resources.getDimension(R.dimen.x330).toInt()
                pipLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            findViewById<LinearLayout>(R.id.ll_video_and_chat_container).layoutParams = pipLayoutParams
            // 设置视频可切换逻辑
            if (layoutParams != null) {
                // In full screen this view fills its parent's height; outside full screen it gets
                // the fixed x422 height.
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            // The video-change and document full-screen buttons appear only when mVideoChangeable
            // is true. Play mode 3 also hides the video-change button.
            if (mVideoChangeable) {
                // 播放模式不为 3 时显示视音频切换按钮
                if (playMode != 3) {
                    findViewById<TextView>(R.id.tv_video_change).visibility = View.VISIBLE
                } else {
                    findViewById<TextView>(R.id.tv_video_change).visibility = View.GONE
                }
                // 显示讲义全屏按钮
                findViewById<ImageView>(R.id.tv_doc_full).visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.tv_video_change).visibility = View.GONE
                findViewById<ImageView>(R.id.tv_doc_full).visibility = View.GONE
            }
        } else { // 不是全屏
            // 隐藏电池信息
            findViewById<ImageView>(R.id.iv_battery).visibility = View.GONE
            findViewById<TextView>(R.id.tv_battery).visibility = View.GONE
            // 隐藏时间信息
            findViewById<ImageView>(R.id.iv_time).visibility = View.GONE
            findViewById<TextView>(R.id.tv_time).visibility = View.GONE
            // 隐藏视频聊天快捷输入按钮
            if (isLive) {
                // 隐藏视频聊天快捷输入按钮
                findViewById<SuperTextView>(R.id.iv_hot_word).visibility = View.GONE
                // 隐藏聊天输入框
                findViewById<LinearLayout>(R.id.ll_chat_input_container_full_screen).visibility = View.INVISIBLE
            } else {
                // Leaving full screen in replay closes the speed panel through its setter.
                mIsSpeedShow = false
            }
            // 隐藏倍速显示
            findViewById<TextView>(R.id.tv_video_speed).visibility = View.GONE
            // 隐藏视频聊天容器
            val pipLayoutParams = findViewById<LinearLayout>(R.id.ll_video_and_chat_container).layoutParams
            // Outside full screen the video/chat pane is collapsed to one pixel, matching the
            // collapsed state used for document full screen.
            pipLayoutParams.width = 1
            pipLayoutParams.height = 1
            findViewById<LinearLayout>(R.id.ll_video_and_chat_container).layoutParams = pipLayoutParams
            findViewById<ImageView>(R.id.iv_chat_divider).visibility = View.GONE
            // 隐藏视音频切换、讲义全屏按钮、快捷输入容器
            findViewById<TextView>(R.id.tv_video_change).visibility = View.GONE
            findViewById<ImageView>(R.id.tv_doc_full).visibility = View.GONE
            findViewById<FrameLayout>(R.id.fl_hot_word_container).visibility = View.GONE
            findViewById<TextView>(R.id.tv_video_change).visibility = View.GONE
            findViewById<ImageView>(R.id.tv_doc_full).visibility = View.GONE

            // 设置高度
            if (layoutParams != null) {
                layoutParams.height = resources.getDimension(R.dimen.x422).toInt()
            }
        }
        // Reapplying the params triggers a new layout pass with the height chosen above.
        if (layoutParams != null) {
            setLayoutParams(layoutParams)
        }
    }

    /**
     * Replaces the public chat list; the teacher list is set separately through setTeacherData.
     */
    fun setAllData(data: ArrayList<VideoChatMessageBean>) {
        mAllChatFragment.setData(data)
    }

    /**
     * The same expression map goes to both chat fragments, so each list renders expressions the
     * same way.
     */
    fun setExpressionsFrag(mExpressions: HashMap<String, String>){
        mAllChatFragment.setExpressionsFrag(mExpressions)
        mTeacherChatFragment.setExpressionsFrag(mExpressions)
    }


    fun setTeacherData(data: ArrayList<VideoChatMessageBean>) {
        mTeacherChatFragment.setData(data)
    }

    fun addAllData(data: VideoChatMessageBean) {
        mAllChatFragment.addData(data)
    }

    fun addTeacherData(data: VideoChatMessageBean) {
        mTeacherChatFragment.addData(data)
    }

    // 设置电量剩余
    fun setBattery(batteryPercent: Int) {
        findViewById<TextView>(R.id.tv_battery).text = "${batteryPercent}%"
    }


    /**
     * 把速度选择还原
     */
    private fun resumeSpeedColor() {
        findViewById<TextView>(R.id.tv_speed_100).setTextColor(Core.getColor(R.color.White))
        findViewById<TextView>(R.id.tv_speed_125).setTextColor(Core.getColor(R.color.White))
        findViewById<TextView>(R.id.tv_speed_150).setTextColor(Core.getColor(R.color.White))
        findViewById<TextView>(R.id.tv_speed_175).setTextColor(Core.getColor(R.color.White))
        findViewById<TextView>(R.id.tv_speed_200).setTextColor(Core.getColor(R.color.White))
        // Called after all five entries are reset to white, so exactly one entry is highlighted;
        // an unlisted speed highlights the 1x entry, matching the mSpeed setter's fallback.
        when (mSpeed) {
            1f -> {
                findViewById<TextView>(R.id.tv_speed_100).setTextColor(Core.getColor(R.color.ColorMain))
            }
            1.25f -> {
                findViewById<TextView>(R.id.tv_speed_125).setTextColor(Core.getColor(R.color.ColorMain))
            }
            1.5f -> {
                findViewById<TextView>(R.id.tv_speed_150).setTextColor(Core.getColor(R.color.ColorMain))
            }
            1.75f -> {
                findViewById<TextView>(R.id.tv_speed_175).setTextColor(Core.getColor(R.color.ColorMain))
            }
            2f -> {
                findViewById<TextView>(R.id.tv_speed_200).setTextColor(Core.getColor(R.color.ColorMain))
            }
            else -> {
                findViewById<TextView>(R.id.tv_speed_100).setTextColor(Core.getColor(R.color.ColorMain))
            }
        }
    }


    // 公屏/老师聊天
    private fun changeChatContent(isTeacher: Boolean) {
        val mContext = context
        // Fragments are managed only when the context is an AppCompatActivity; with any other
        // context no chat list is attached.
        if (mContext is AppCompatActivity) {
            val transaction = mContext.supportFragmentManager.beginTransaction()
            // The isAdded checks stop the same fragment from being added twice when this runs
            // again on every checkbox change.
            if (!mAllChatFragment.isAdded) {
                transaction.add(R.id.fl_chat_container, mAllChatFragment)
            }
            if (!mTeacherChatFragment.isAdded) {
                transaction.add(R.id.fl_chat_container, mTeacherChatFragment)
            }
            // Only one of the two chat lists is visible at a time; true selects the teacher list.
            if (isTeacher) {
                transaction.hide(mAllChatFragment).show(mTeacherChatFragment)
            } else {
                transaction.hide(mTeacherChatFragment).show(mAllChatFragment)
            }
            // commitAllowingStateLoss commits even after the activity has saved its state, at the
            // cost of the change possibly being lost if that state is restored.
            transaction.commitAllowingStateLoss()
        }

    }

    /**
     * 初始化视图及点击事件
     */
    private fun initView() {
        // Attaches the inflated layout directly under this FrameLayout; all later findViewById
        // calls depend on it.
        LayoutInflater.from(mContext).inflate(R.layout.view_live_play_doc, this, true)
        findViewById<ImageView>(R.id.iv_back).setOnClickListener {
            mOnBtnClickListener?.onBackClick()
        }
        findViewById<SuperTextView>(R.id.tv_jump_to_last).setOnClickListener {
            mOnBtnClickListener?.onJumpToLastClick()
        }
        // Flips the paused state locally first and then reports it, so the icon changes before the
        // listener reacts.
        findViewById<ImageView>(R.id.iv_play_btn).setOnClickListener {
            findViewById<ImageView>(R.id.iv_play_btn).isSelected = !(findViewById<ImageView>(R.id.iv_play_btn).isSelected)
            mOnBtnClickListener?.onPlayClick(findViewById<ImageView>(R.id.iv_play_btn).isSelected)
        }
        findViewById<TextView>(R.id.tv_video_comment).setOnClickListener {
            mOnBtnClickListener?.onCommentClick()
        }
        // While the video window is shown the tap toggles video/audio mode. While it is collapsed
        // the tap only restores the window and leaves mIsVideoChange as it was.
        findViewById<TextView>(R.id.tv_video_change).setOnClickListener {
            if (mIsVideoShow) {
                mIsVideoChange = !mIsVideoChange
                mOnBtnClickListener?.onVideoChangeClick(mIsVideoChange)
            } else {
                mIsVideoShow = true
            }

        }
        // Toggles document full screen, swaps the button icon and collapses or restores the
        // video/chat pane using the same sizes as setOrientation, then reports the new state.
        findViewById<ImageView>(R.id.tv_doc_full).setOnClickListener {
            mIsDocFullScreen = !mIsDocFullScreen
            if (mIsDocFullScreen) {
                findViewById<ImageView>(R.id.tv_doc_full).setImageResource(R.mipmap.doc_exit_full)
            } else {
                findViewById<ImageView>(R.id.tv_doc_full).setImageResource(R.mipmap.doc_full)
            }
            val pipLayoutParams = findViewById<LinearLayout>(R.id.ll_video_and_chat_container).layoutParams
            // 如果讲义全屏则隐藏视频和聊天区域
            if (mIsDocFullScreen) {
                findViewById<ImageView>(R.id.iv_chat_divider).visibility = View.GONE
                pipLayoutParams.width = 1
                pipLayoutParams.height = 1
            } else {
                findViewById<ImageView>(R.id.iv_chat_divider).visibility = View.VISIBLE
                pipLayoutParams.width = resources.getDimension(R.dimen.x330).toInt()
                pipLayoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            }
            findViewById<LinearLayout>(R.id.ll_video_and_chat_container).layoutParams = pipLayoutParams

            mOnBtnClickListener?.onDocFullScreenClick(mIsDocFullScreen)
        }
        findViewById<ImageView>(R.id.iv_full_screen).setOnClickListener {
            findViewById<ImageView>(R.id.iv_full_screen).isSelected = !(findViewById<ImageView>(R.id.iv_full_screen).isSelected)
            mOnBtnClickListener?.onFullScreenClick(findViewById<ImageView>(R.id.iv_full_screen).isSelected)
        }
        // 全屏讲义聊天
        findViewById<CheckBox>(R.id.cb_show_teacher_talk).setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                buttonView.setTextColor(Core.getColor(R.color.ColorMain))
            } else {
                buttonView.setTextColor(Core.getColor(R.color.GrayPlus))
            }
            // A checked box shows the teacher chat list and an unchecked one the public list.
            changeChatContent(isChecked)
        }
        // 设置小窗口关闭回调
        findViewById<LivePlayVideoView>(R.id.vv_live).mOnBtnClickListener = object : LivePlayVideoView.OnBtnClickListener {
            // Closing the small video window only collapses it through mIsVideoShow; tapping the
            // video-change button brings it back.
            override fun onCloseClick() {
                mIsVideoShow = false
            }
        }

        // Focus changes report the current trimmed input with isSend false.
        findViewById<EditText>(R.id.et_chat_input_full_screen).setOnFocusChangeListener { _, hasFocus ->
            mOnChatInputChangeListener?.onChatInputChange(
                hasFocus,
                findViewById<EditText>(R.id.et_chat_input_full_screen).text.toString().trim(),
                false
            )
        }

        findViewById<EditText>(R.id.et_chat_input_full_screen).addTextChangedListener (object : TextChangeAdapter() {
            // The send button is colored as enabled only when the trimmed input is not empty, e.g.
            // three spaces count as empty. Every edit also reports the input with isSend false.
            override fun afterTextChanged(s: Editable) {
                // 设置输入框, 以及文字的颜色变化
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_chat_input_full_screen).text.toString().trim())) {
                    findViewById<TextView>(R.id.tv_send_msg_full_screen).setTextColor(Core.getColor(R.color.TextLite))
                } else {
                    findViewById<TextView>(R.id.tv_send_msg_full_screen).setTextColor(Core.getColor(R.color.ColorMain))
                }
                mOnChatInputChangeListener?.onChatInputChange(findViewById<EditText>(R.id.et_chat_input_full_screen).hasFocus(), findViewById<EditText>(R.id.et_chat_input_full_screen).text.toString().trim(), false)
            }
        })

        findViewById<RecyclerView>(R.id.rv_hot_word).layoutManager = LinearLayoutManager(context)

        // Reports the trimmed text with isSend true and then clears the field. Clearing fires
        // afterTextChanged, so the listener then gets a second call with empty text and isSend
        // false.
        findViewById<TextView>(R.id.tv_send_msg_full_screen).setOnClickListener {
            mOnChatInputChangeListener?.onChatInputChange(
                findViewById<EditText>(R.id.et_chat_input_full_screen).hasFocus(),
                findViewById<EditText>(R.id.et_chat_input_full_screen).text.toString().trim(),
                true
            )
            // 清空输入
            findViewById<EditText>(R.id.et_chat_input_full_screen).setText("")
        }

        // 设置我已学会点击事件
        findViewById<SuperTextView>(R.id.tv_hide_gesture_tip).setOnClickListener{
            // Goes through the setter, which only hides the tip; the preference was already
            // written when the tip was shown.
            mShouldShowGestureTip = false
        }
        // 防止点击穿透, 导致一闪而过的体验
        findViewById<FrameLayout>(R.id.fl_gesture_tip).setOnClickListener{

        }
    }

    // 聊天输入框变化回调
    var mOnChatInputChangeListener: OnChatInputChangeListener? = null

}
