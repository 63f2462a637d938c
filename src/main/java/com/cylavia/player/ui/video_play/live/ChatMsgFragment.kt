/*
 * Shows a live chat list that can switch between all messages and teacher-only messages, keeping
 * both lists in memory and pointing one adapter at whichever is selected. New messages auto-scroll
 * only when the list was already at the bottom. A "scroll to last" button appears once scrolling
 * has paused 300 ms away from the bottom. The public data methods use the view and the adapter, so
 * they must only be called after onViewCreated. setExpressionsFrag must also be called before
 * setData.
 */
package com.cylavia.player.ui.video_play.live

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.player.R
import com.cylavia.player.adapter.LiveChatMessageAdapter
import com.cylavia.player.model.VideoChatMessageBean

class ChatMsgFragment : Fragment() {
    companion object {
        const val KEY_IS_IN_DOC_VIEW = "KEY_IS_IN_DOC_VIEW"
        /**
         * The doc-view flag travels in the arguments bundle, so it survives the fragment being
         * recreated.
         */
        fun newInstance(isInDocView: Boolean): ChatMsgFragment {
            val frag = ChatMsgFragment()
            val args = Bundle()
            args.putBoolean(KEY_IS_IN_DOC_VIEW, isInDocView)
            frag.arguments = args
            return frag
        }
    }

    /**
     * Created in initData, which runs after initView has read mIsInDocView, because the adapter
     * takes that flag in its constructor.
     */
    private lateinit var mChatMessageAdapter: LiveChatMessageAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_chat_container, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
    }

    private fun initData() {
        mChatMessageAdapter = LiveChatMessageAdapter(mIsInDocView)
        requireView().findViewById<RecyclerView>(R.id.rv_chat_history)
            .adapter = mChatMessageAdapter
    }

    private var mShouldShowScrollToLast = false

    private var mIsInDocView = false

    private fun initView() {
        mIsInDocView = arguments?.getBoolean(KEY_IS_IN_DOC_VIEW) ?: false
        // In doc view the teacher-only toggle container is hidden.
        if (mIsInDocView) {
            requireView().findViewById<FrameLayout>(R.id.fl_show_teacher_talk_container)
                .visibility = View.GONE
        } else {
            requireView().findViewById<FrameLayout>(R.id.fl_show_teacher_talk_container)
                .visibility = View.VISIBLE
        }
        requireView().findViewById<RecyclerView>(R.id.rv_chat_history).layoutManager =
            LinearLayoutManager(
                context
            )
        requireView().findViewById<SuperTextView>(R.id.tv_scroll_to_last).setOnClickListener {
            scrollToBottom()
        }
        requireView().findViewById<RecyclerView>(R.id.rv_chat_history)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // Each scroll event recomputes the flag and restarts the 300 ms delay, so the
                    // button's visibility is only updated after scrolling stops.
                    mShouldShowScrollToLast =
                        !isRvChatToBottom(requireView().findViewById(R.id.rv_chat_history))

                    requireView().findViewById<RecyclerView>(R.id.rv_chat_history)
                        .removeCallbacks(mShowScrollToLastRunnable)
                    requireView().findViewById<RecyclerView>(R.id.rv_chat_history).postDelayed(
                        mShowScrollToLastRunnable,
                        300
                    )
                }
            })
        // The mode is flipped from its own flag rather than taken from isChecked, so the two can
        // drift apart if the box is set from code.
        requireView().findViewById<CheckBox>(R.id.cb_show_teacher_talk)
            .setOnCheckedChangeListener { buttonView, isChecked ->
                mIsTeacherCheck = !mIsTeacherCheck
                if (mIsTeacherCheck) {
                    buttonView.setTextColor(Core.getColor(R.color.ColorMain))
                    mChatMessageAdapter.setNewInstance(mTeacherVideoChatList)
                } else {
                    buttonView.setTextColor(Core.getColor(R.color.GrayPlus))
                    mChatMessageAdapter.setNewInstance(mVideoChatList)
                }
            }
    }

    /**
     * The bottom check runs before the item is added, because after adding the list would no
     * longer be at the bottom.
     */
    private fun addChatData(data: VideoChatMessageBean) {
        val isRvChatToBottom =
            isRvChatToBottom(requireView().findViewById(R.id.rv_chat_history))
        mChatMessageAdapter.addData(data)
        if (isRvChatToBottom) {
            scrollToBottom()
        }
    }

    /**
     * 表情数据
     */
    var expressions: HashMap<String, String>? = null

    /**
     * 传入表情数据
     */
    fun setExpressionsFrag(mExpressions: HashMap<String, String>) {
        // setData dereferences this with !!, so it must be set before the first setData call.
        this.expressions = mExpressions
    }

    /**
     * At bottom when extent + offset >= range. For example, extent 800 and offset 1200 with range
     * 2000 counts as at bottom. A null view counts as not at bottom.
     */
    private fun isRvChatToBottom(rv: RecyclerView?): Boolean {
        return rv?.run {
            computeVerticalScrollExtent() + computeVerticalScrollOffset() >= computeVerticalScrollRange()
        }
            ?: run {
                false
            }
    }

    private val mVideoChatList = ArrayList<VideoChatMessageBean>()
    private val mTeacherVideoChatList = ArrayList<VideoChatMessageBean>()

    /**
     * Replaces the full message list. The adapter is only refreshed when the all-messages mode is
     * showing; otherwise the data waits until the toggle switches back.
     */
    fun setData(data: ArrayList<VideoChatMessageBean>) {
        mVideoChatList.clear()
        mVideoChatList.addAll(data)
        if (!mIsTeacherCheck) {
            val isChatHistoryEncounterBottom =
                isRvChatToBottom(requireView().findViewById(R.id.rv_chat_history))
            mChatMessageAdapter.setNewInstance(mVideoChatList)
            mChatMessageAdapter.setExpressionsAda(expressions!!)
            mChatMessageAdapter.notifyDataSetChanged()
            if (isChatHistoryEncounterBottom) {
                // Scrolling is posted so it runs after the new data has been laid out.
                requireView().findViewById<RecyclerView>(R.id.rv_chat_history).post {
                    scrollToBottom()
                }
            }
        }
    }

    fun addData(data: VideoChatMessageBean) {
        // The check is by reference. When the adapter holds mVideoChatList itself, the item is
        // left for addChatData to add through the adapter; otherwise it goes straight into the
        // list.
        if (mIsTeacherCheck || mChatMessageAdapter.data !== mVideoChatList) {
            mVideoChatList.add(data)
        }
        if (!mIsTeacherCheck) {
            addChatData(data)
        }
    }

    /**
     * Same as setData but for teacher messages, refreshed on screen only in teacher mode.
     */
    fun setTeacherData(data: ArrayList<VideoChatMessageBean>) {
        mTeacherVideoChatList.clear()
        mTeacherVideoChatList.addAll(data)
        if (mIsTeacherCheck) {
            val isChatHistoryEncounterBottom =
                isRvChatToBottom(requireView().findViewById(R.id.rv_chat_history))
            mChatMessageAdapter.setNewInstance(mTeacherVideoChatList)
            if (isChatHistoryEncounterBottom) {
                requireView().findViewById<RecyclerView>(R.id.rv_chat_history).post {
                    scrollToBottom()
                }
            }
        }
    }

    private var mIsTeacherCheck = false

    /**
     * Empties both lists and asks the adapter to redraw.
     */
    fun notifyDate() {
        mVideoChatList.clear()
        mTeacherVideoChatList.clear()
        mChatMessageAdapter.notifyDataSetChanged()
    }

    /**
     * In teacher mode the adapter holds mTeacherVideoChatList, so the item goes in through
     * addChatData. Otherwise it is only stored until the toggle switches to teacher mode.
     */
    fun addTeacherData(data: VideoChatMessageBean) {
        if (mIsTeacherCheck) {
            addChatData(data)
        } else {
            mTeacherVideoChatList.add(data)
        }
    }

    fun scrollToBottom() {
        // An empty list is skipped; otherwise the last index is itemCount - 1.
        if (mChatMessageAdapter.itemCount > 0) requireView().findViewById<RecyclerView>(R.id.rv_chat_history)
            .smoothScrollToPosition(mChatMessageAdapter.itemCount - 1)
    }

    private val mShowScrollToLastRunnable = Runnable {
        // This runs 300 ms after the last scroll, so it checks visibility first. INVISIBLE keeps
        // the button's layout space.
        if (isVisible) {
            if (mShouldShowScrollToLast) {
                requireView().findViewById<SuperTextView>(R.id.tv_scroll_to_last).visibility =
                    View.VISIBLE
            } else {
                requireView().findViewById<SuperTextView>(R.id.tv_scroll_to_last).visibility =
                    View.INVISIBLE
            }
        }
    }

}
