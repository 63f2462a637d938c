/*
 * Runs a search screen with a history list above a three-page pager, where each page is a fragment
 * that takes a keyword. initView fills the history list from the cache and resets the input.
 * initFragments builds the pages and swaps the action button between a close label and a search
 * label as the input fills or empties. A search from the button or from a history tap writes
 * searchKeyWords, then passes it to the fragments with setSearchKeyWords, setSearchNull and
 * refresh. The history lives in the adapter and is written to the cache under one key when it is
 * cleared and in onDestroy.
 */
package com.cylavia.discuss.ui.discuss_search

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import com.coorchice.library.SuperTextView
import com.cylavia.core.delegate.SwipeBackIndicatorWithViewPagerBaseDelegate
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.SearchHistoryBean
import com.cylavia.discuss.utils.TextAdapter
import com.cylavia.login.utils.IntentUtils

import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * 搜索页面
 */
class DiscussSearchDelegate : SwipeBackIndicatorWithViewPagerBaseDelegate() {
    companion object {
        fun newInstance(): DiscussSearchDelegate {
            val discussSearchDelegate = DiscussSearchDelegate()
            return discussSearchDelegate
        }
    }
    /**
     * These three are assigned only in initFragments, yet the history click handler and the
     * empty-input branch call all of them, so initFragments must have run before either fires.
     */
    lateinit var discussOfficialFragment: DiscussOfficialSearchFragment
    lateinit var discussQuestionFragment: DiscussQuestionSearchFragment
    lateinit var examInformationSearchFragment: ExamInformationSearchFragment

    //1: 教招  2:考招
    var announcementType:Int = 0

    override fun setContentView(): Any {
        return R.layout.delegate_discuss_search
    }

    override fun setIndicatorContainer(): MagicIndicator {
        return contentView.findViewById(R.id.mi_search_type)
    }

    override fun setViewPager(): ViewPager {
        return contentView.findViewById(R.id.vp_search_type)
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        // Sizes the spacer view to the status bar height so the content below starts under it.
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height = DimenUtils.getStatusBarHeight()
        contentView.findViewById<RecyclerView>(R.id.rv_search_history)
            .layoutManager = LinearLayoutManager(context)
        initHistoryAdapter()
        // Clearing does nothing on an empty list; otherwise it empties the adapter, hides the
        // history block and saves the empty list at once rather than waiting for onDestroy.
        contentView.findViewById<ImageView>(R.id.iv_clear_history).setOnClickListener {
            val allData = mHistoryAdapter.allData
            if (allData != null && !allData.isEmpty()) {
                mHistoryAdapter.clearData()
                contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE
                putSearchHistory()
            }
        }
        // The close handler is bound here only if the layout's initial label equals the close
        // text; after that, the text listener in initFragments rebinds the button on every change.
        if (contentView.findViewById<SuperTextView>(R.id.tv_cancel).text.toString() == "取消") {
            contentView.findViewById<SuperTextView>(R.id.tv_cancel).setOnClickListener {
                pop()
                hideSoftInput()
            }
        }
        changeType()
    }

    private lateinit var mHistoryAdapter: SearchHistoryAdapter
    private fun initHistoryAdapter() {
        mHistoryAdapter = SearchHistoryAdapter(requireContext())
        // A history tap puts the word in the input with the cursor at its end, shows the pager and
        // makes all three fragments search it, not just the visible page.
        mHistoryAdapter.setOnItemClickListener {
            val searchKeyWord = mHistoryAdapter.getData(it)
            searchKeyWords = searchKeyWord
            contentView.findViewById<EditText>(R.id.et_search_input).setText(searchKeyWord)
            contentView.findViewById<EditText>(R.id.et_search_input).setSelection(searchKeyWord.length)
            contentView.findViewById<ViewPager>(R.id.vp_search_type).visibility = View.VISIBLE
            contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE
            discussOfficialFragment.setSearchNull(true)
            discussOfficialFragment.setSearchKeyWords(searchKeyWords)
            discussOfficialFragment.refresh()
            discussQuestionFragment.setSearchKeyWords(searchKeyWords)
            discussQuestionFragment.refresh()
            discussQuestionFragment.setSearchNull(true)
            examInformationSearchFragment.setSearchKeyWords(searchKeyWords)
            examInformationSearchFragment.refresh()
            examInformationSearchFragment.setSearchNull(true)
        }
        contentView.findViewById<RecyclerView>(R.id.rv_search_history).adapter = mHistoryAdapter
    }

    var searchKeyWords = ""
    //加载搜索历史并清空输入框
    private fun changeType() {
        //搜索历史，没有历史记录就不显示
        val searchHistotryBean = getSearchHistory()
        // A null cache entry and an empty list both leave the history block hidden and the adapter
        // empty.
        if (searchHistotryBean != null && searchHistotryBean.mHistory.size > 0) {
            mHistoryAdapter.setData(searchHistotryBean.mHistory)
            contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.VISIBLE
        } else {
            mHistoryAdapter.clearData()
            contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE
        }
        searchKeyWords = ""
        contentView.findViewById<EditText>(R.id.et_search_input).setText(searchKeyWords)
    }

    override fun initFragments(fragments: ArrayList<Fragment>, titles: ArrayList<String>) {
        val intentManageName = IntentUtils.getIntentManageName()
        // With an empty or null name, announcementType keeps its current value, 0 by default, and
        // that value is passed to the third page.
        if (!TextUtils.isEmpty(intentManageName)){
            // Joins the first and third characters, so the name needs at least three; for a name
            // "ABCD" the check compares "AC". Any other pair gives 2.
            if (intentManageName.substring(0,1) + intentManageName.substring(2,3) == "教招"){
                announcementType = 1
            }else{
                announcementType = 2
            }
        }

        discussOfficialFragment = DiscussOfficialSearchFragment()
        discussQuestionFragment = DiscussQuestionSearchFragment()
        examInformationSearchFragment = ExamInformationSearchFragment.newInstance(announcementType)
        // The fragments are added in the same order as their titles, so page i carries title i;
        // the search handler picks its fragment from this list by the current page index.
        fragments.add(discussQuestionFragment)
        fragments.add(discussOfficialFragment)
        fragments.add(examInformationSearchFragment)
        titles.add("圈子广场")
        titles.add("官方通告")
        titles.add("备考攻略")
        contentView.findViewById<EditText>(R.id.et_search_input).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(edittable: Editable?) {
                // Each change of text rebinds the button: non-empty text turns it into a search
                // trigger, and empty text turns it back into the close action.
                if (edittable != null && edittable.isNotEmpty()) {
                    contentView.findViewById<SuperTextView>(R.id.tv_cancel).text = "搜索"
                    contentView.findViewById<SuperTextView>(R.id.tv_cancel).setOnClickListener {
                        contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.GONE
                        contentView.findViewById<ViewPager>(R.id.vp_search_type).visibility = View.VISIBLE
                        searchKeyWords = contentView.findViewById<EditText>(R.id.et_search_input)
                            .text.toString().trim()
                        // Moves the keyword to the front without duplicates: with history [a, b,
                        // c], searching b gives [b, a, c]. The list is changed here and written to
                        // the cache later.
                        val historyBeans = mHistoryAdapter.allData
                        if (historyBeans.contains(searchKeyWords)) {
                            historyBeans.remove(searchKeyWords)
                        }
                        historyBeans.add(0, searchKeyWords)
                        mHistoryAdapter.notifyDataSetChanged()
                        // Unlike a history tap, only the fragment on the visible page is given the
                        // keyword and refreshed.
                        val fragment = getFragments()[getCurrentPageIndex()]
                        if (fragment is DiscussOfficialSearchFragment) {
                            fragment.setSearchKeyWords(searchKeyWords)
                            fragment.setSearchNull(true)
                            fragment.refresh()
                        } else if (fragment is DiscussQuestionSearchFragment) {
                            fragment.setSearchKeyWords(searchKeyWords)
                            fragment.setSearchNull(true)
                            fragment.refresh()
                        }else if (fragment is ExamInformationSearchFragment) {
                            fragment.setSearchKeyWords(searchKeyWords)
                            fragment.setSearchNull(true)
                            fragment.refresh()
                        }
                        hideSoftInput()
                    }
                } else {
                    contentView.findViewById<SuperTextView>(R.id.tv_cancel).text = "取消"
                    contentView.findViewById<SuperTextView>(R.id.tv_cancel).setOnClickListener {
                        pop()
                        hideSoftInput()
                    }
                    // Emptying the input marks every fragment with setSearchNull(false) and shows
                    // the history again, but leaves the pager visible if it was shown.
                    discussOfficialFragment.setSearchNull(false)
                    discussQuestionFragment.setSearchNull(false)
                    examInformationSearchFragment.setSearchNull(false)
                    contentView.findViewById<LinearLayout>(R.id.ll_search_history_container).visibility = View.VISIBLE
                }
            }
        })
    }

    //搜索记录存存字符串
    private fun putSearchHistory() {
        // Builds a fresh bean from the adapter's current list so the cached entry matches the
        // history on screen.
        val historyBeanList = SearchHistoryBean()
        historyBeanList.mHistory.addAll(mHistoryAdapter.allData)
        CacheUtils.get().put("discussSearch", historyBeanList)
    }

    private fun getSearchHistory(): SearchHistoryBean? {
        // Reads the same "discussSearch" key that putSearchHistory writes; the result may be null,
        // which changeType handles.
        return CacheUtils.get().getAsEntity("discussSearch", SearchHistoryBean::class.java)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Searches added with the search button reach the cache only here or when the clear button
        // saves; the adapter's list is written after the base cleanup.
        putSearchHistory()
    }
}
