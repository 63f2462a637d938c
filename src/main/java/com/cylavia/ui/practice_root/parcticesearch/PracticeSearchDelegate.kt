/*
 * Runs a question search screen with a saved search history. Typing text turns the right-hand
 * button from cancel into search. Tapping it moves the keyword to the front of the history list
 * and calls getData for page 1, which hands the trimmed text to PracticeSearchPresenter. The base
 * fragment receives the pages and fills SearchQuestionAdapter. The history list is read from
 * CacheUtils under "questionSearch" when the view is set up, and written back when the history is
 * cleared and in onDestroy. While the input is empty, the result list is hidden and the history
 * container is shown only if it has entries.
 */
package com.cylavia.ui.practice_root.parcticesearch

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomEmptyView
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.model.SearchHistoryBean
import com.cylavia.model.SearchQuestionBean
import com.cylavia.practice.R
import com.cylavia.ui.look_parse.LookParseDelegate
import com.cylavia.ui.practice_root.adapter.SearchHistoryAdapter
import com.cylavia.ui.practice_root.adapter.SearchQuestionAdapter
import com.cylavia.utils.TextAdapter

import java.io.Serializable

import me.yokeyword.fragmentation.ISupportFragment

/**
 * Results are paged by the base fragment as nullable ListBean items; the presenter reports back
 * through onGetDataSuccess and onGetFail.
 */
class PracticeSearchDelegate : SwipeBackPullToRefreshFragment<SearchQuestionBean.PageInfoBean.ListBean?, PracticeSearchPresenter>() {
    private var searchAdapter: SearchQuestionAdapter? = null
    override fun setContentView(): Any {
        return R.layout.delegate_practice_search
    }

    override fun setPresenter(): PracticeSearchPresenter {
        return PracticeSearchPresenter(this)
    }

    override fun setAdapter(): BaseQuickAdapter<SearchQuestionBean.PageInfoBean.ListBean?, BaseViewHolder>? {
        // The adapter is also kept in a typed field so getData can pass it the keyword and
        // onGetFail can set its empty view.
        searchAdapter = SearchQuestionAdapter()
        return searchAdapter as BaseQuickAdapter<SearchQuestionBean.PageInfoBean.ListBean?, BaseViewHolder>?
    }

    override fun setRecyclerView(): RecyclerView? {
        return contentView!!.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout? {
        return contentView!!.findViewById(R.id.srl_container)
    }

    /**
     * Returning false means no request is made when the screen opens; searches start only from
     * getData calls made by user actions.
     */
    override fun autoLoad(): Boolean {
        return false
    }

    /**
     * An input that is blank after trimming hides the results and sends no request. Otherwise the
     * results replace the history view, and page currentPage is requested for the trimmed text.
     * For example, "  abc " is searched as "abc". isRefresh is passed to the presenter as
     * needLoader.
     */
    public override fun getData(currentPage: Int, isRefresh: Boolean) {
        if (TextUtils.isEmpty(contentView!!.findViewById<EditText>(R.id.et_search_input).text.toString().trim())) {
            contentView!!.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
            return
        }
        if (isRefresh && TextUtils.isEmpty(contentView!!.findViewById<EditText>(R.id.et_search_input).text.toString().trim())) {
            ToastUtils.showToast("请输入文本内容")
            return
        }
        contentView!!.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.VISIBLE
        contentView!!.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE
        contentView!!.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
        if (searchAdapter != null) searchAdapter!!.setSearchKeyWords(contentView!!.findViewById<EditText>(R.id.et_search_input).text.toString().trim())
        presenter!!.searchQuestions(contentView!!.findViewById<EditText>(R.id.et_search_input).text.toString().trim(), currentPage, 203, isRefresh)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // EmojiFilter is applied to typed input; the history-click handler below does its own
        // check for history entries.
        contentView.findViewById<EditText>(R.id.et_search_input).filters = arrayOf<InputFilter>(EmojiFilter(requireContext()))
        contentView.findViewById<RecyclerView>(R.id.rv_search_history).layoutManager = LinearLayoutManager(context)
        // Pull-to-refresh starts disabled, so the listener in initSrv cannot fire until the layout
        // is enabled elsewhere.
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = false
        // This must run before the listeners below and before changeType, which use the lateinit
        // mHistoryAdapter; reaching it earlier would throw UninitializedPropertyAccessException.
        initHistoryAdapter()
        contentView.findViewById<SwipeRefreshLayout>(R.id.srl_container).isRefreshing = false
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).setOnBackClickListener { pop() }
        // setText("") also triggers the watcher's empty branch, which rebinds tv_cancel to pop().
        contentView.findViewById<ImageView>(R.id.iv_clear_input).setOnClickListener { v ->
            contentView.findViewById<EditText>(R.id.et_search_input).setText("")
            contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.GONE
            contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
            contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.VISIBLE
        }
        // The tv_cancel click listener is replaced on every text change, so the button either
        // searches or pops the fragment depending on the current text.
        contentView.findViewById<EditText>(R.id.et_search_input).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.length > 0) {
                    contentView.findViewById<TextView>(R.id.tv_cancel).text = "搜索"
                    contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.VISIBLE
                    // The keyword is removed from the history and inserted at index 0, so a
                    // repeated search moves it to the top and is not duplicated. For example, [a,
                    // b] plus a search for "b" gives [b, a].
                    contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { view ->
                        searchKey = contentView.findViewById<EditText>(R.id.et_search_input).text.toString().trim()
                        val data = mHistoryAdapter.allData
                        if (searchKey.isNotEmpty()) {
                            if (data.contains(searchKey)) data.remove(searchKey)
                            data.add(0, searchKey)
                        }
                        mHistoryAdapter.notifyDataSetChanged()
                        getData(1, true)
                    }
                } else {
                    contentView.findViewById<TextView>(R.id.tv_cancel).text = "取消"
                    contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.GONE
                    contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener { v -> pop() }
                    contentView.findViewById<RecyclerView>(R.id.rv_content).visibility = View.GONE
                    // The history container is shown only when there is at least one entry.
                    if (mHistoryAdapter.allData.isEmpty()) contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE else contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.VISIBLE
                }
            }
        })
        // Clearing is saved at once, so the emptied history is kept even if onDestroy is never
        // reached.
        contentView.findViewById<ImageView>(R.id.iv_clear_history).setOnClickListener { v ->
            val data = mHistoryAdapter.allData
            if (data != null && data.isNotEmpty()) {
                mHistoryAdapter.clearData()
                contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE
                putSearchHistory()
            }
        }
        // Loads the cached history and then empties the input; the empty text fires the watcher,
        // which sets up the cancel state.
        changeType()
    }

    override fun initSrv() {
        val swipeRefresh = contentView!!.findViewById<SwipeRefreshLayout>(R.id.srl_container)
        // When no keyword has been submitted, a refresh gesture disables the layout instead of
        // fetching.
        swipeRefresh?.setOnRefreshListener {
            if (TextUtils.isEmpty(searchKey)) contentView!!.findViewById<SwipeRefreshLayout>(R.id.srl_container).isEnabled = false else getData(1, true)
        }
    }

    /**
     * 存储历史搜索
     */
    private fun putSearchHistory() {
        // A new bean is filled from the adapter's current list and stored under the same key that
        // the searchHistory getter reads.
        val bean = SearchHistoryBean()
        bean.mHistory.addAll(mHistoryAdapter.allData)
        CacheUtils.get().put("questionSearch", bean as Serializable?)
    }
    /**
     * 获取历史搜索缓存
     */
    private val searchHistory: SearchHistoryBean?
        private get() = CacheUtils.get().getAsEntity("questionSearch", SearchHistoryBean::class.java)

    lateinit var mHistoryAdapter: SearchHistoryAdapter
    var searchKey = ""

    /**
     * 初始化搜索历史adapter
     */
    private fun initHistoryAdapter() {
        mHistoryAdapter = SearchHistoryAdapter(requireContext())
        // Tapping a history entry refills the input, puts the cursor at the end and searches page
        // 1, unless the entry contains emoji-like characters.
        mHistoryAdapter.setOnItemClickListener { position ->
            val searchKeyWord = mHistoryAdapter.getData(position)
            var isEmoji = false
            for (i in 0 until searchKeyWord.length) {
                // Each UTF-16 char is checked separately, so a character outside the BMP shows up
                // as SURROGATE halves and is rejected.
                val type = Character.getType(searchKeyWord[i].toInt())
                if (type == Character.SURROGATE.toInt() || type == Character.OTHER_SYMBOL.toInt()) {
                    //搜索为表情，退出
                    isEmoji = true
                    break
                }
            }
            if (isEmoji) {
                Toast.makeText(requireContext(), "不支持输入表情", Toast.LENGTH_SHORT).show()
            } else {
                searchKey = searchKeyWord
                // Setting non-empty text fires the watcher, which switches tv_cancel to its search
                // role.
                contentView!!.findViewById<EditText>(R.id.et_search_input).setText(searchKeyWord)
                contentView!!.findViewById<EditText>(R.id.et_search_input).setSelection(searchKeyWord.length)
                contentView!!.findViewById<RecyclerView>(R.id.rv_content).visibility = View.VISIBLE
                contentView!!.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE
                contentView!!.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.VISIBLE
                getData(1, true)
            }
        }
        val recyclerView = contentView!!.findViewById<RecyclerView>(R.id.rv_search_history)
        recyclerView.adapter = mHistoryAdapter
    }

    /**
     * Restores the cached history or clears the adapter, then resets searchKey and the input
     * field.
     */
    private fun changeType() {
        val searchHistory = searchHistory
        if (searchHistory != null && searchHistory.mHistory.size > 0) {
            mHistoryAdapter.setData(searchHistory.mHistory)
            contentView!!.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.VISIBLE
        } else {
            mHistoryAdapter.clearData()
            contentView!!.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE
        }
        searchKey = ""
        contentView!!.findViewById<EditText>(R.id.et_search_input).setText(searchKey)
    }

    /**
     * The presenter calls this from onFinish after every request, and it installs a fresh
     * CustomEmptyView as the result adapter's empty view.
     */
    fun onGetFail(needLoader: Boolean) {
        if (searchAdapter != null) {
            val emptyView = CustomEmptyView(context).emptyView
            searchAdapter!!.setEmptyView(emptyView)
        }
    }

    override fun onRvItemClick(adapter: BaseQuickAdapter<SearchQuestionBean.PageInfoBean.ListBean?, BaseViewHolder>, view: View, position: Int) {
        // The !! on the item means a null entry at the tapped position throws a
        // NullPointerException instead of opening LookParseDelegate.
        start(LookParseDelegate.newInstance(adapter.getItem(position)!!.id, true, "") as ISupportFragment)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Saving here keeps the history order changed by searches during this visit.
        putSearchHistory()
    }

    companion object {
        fun newInstance(): PracticeSearchDelegate {
            return PracticeSearchDelegate()
        }
    }
}
