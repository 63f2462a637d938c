/*
 * Lets the user search topics and pick one, returning the choice to the previous fragment. With an
 * empty input, the hot-topic panel is shown and the right-hand button pops the screen. Typing
 * switches that button to a search action, which reveals the result panel and loads page one.
 * Every load reads the trimmed text straight from the input field, so the field, not searchKey,
 * decides the query. Tapping a result stores its TopicBean under CHOOSE_TOPIC_RESULT as an OK
 * fragment result, then pops.
 */
package com.cylavia.discuss.ui.discuss_topic

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.delegate.SwipeBackPullToRefreshFragment
import com.cylavia.core.ui.CustomEmptyView
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.TopicBean
import com.cylavia.discuss.utils.TextAdapter

import me.yokeyword.fragmentation.ISupportFragment

class DiscussTopicDelegate : SwipeBackPullToRefreshFragment<TopicBean, DiscussTopicPresenter>() {

    override var adapter: SearchTopicAdapter? = null
    private var searchKey: String = ""

    override fun setContentView(): Any {
        return R.layout.delegate_topic_search
    }

    override fun setPresenter(): DiscussTopicPresenter {
       return DiscussTopicPresenter(this)
    }

    override fun setAdapter(): BaseQuickAdapter<TopicBean, BaseViewHolder> {
        // A new SearchTopicAdapter built with an empty string is created each time the base class
        // asks for the adapter, replacing the field.
        adapter=SearchTopicAdapter("")
        return adapter as SearchTopicAdapter
    }

    override fun setRecyclerView(): RecyclerView{
        return  contentView.findViewById(R.id.rv_content)
    }

    override fun setSwipeRefreshView(): SwipeRefreshLayout {

        return contentView.findViewById(R.id.srl_container)
    }

    /**
     * The input is trimmed, so "  math " becomes "math". Blank input hides the clear icon and
     * still sends an empty topicTitle to the presenter.
     */
    override fun getData(currentPage: Int, isRefresh: Boolean) {
        if (TextUtils.isEmpty(contentView.findViewById<EditText>(R.id.et_search_input).text.toString().trim())){
            contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility=View.GONE

        }else{
            contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility=View.VISIBLE

        }
        contentView.findViewById<RecyclerView>(R.id.rv_content).visibility=View.VISIBLE
        adapter?.setSearchKeyWords(
            contentView.findViewById<EditText>(R.id.et_search_input).text.toString().trim()
        )
        presenter.searchQuestions(contentView.findViewById<EditText>(R.id.et_search_input).text.toString().trim(),currentPage,isRefresh)

    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {



        // Sizes the spacer to the status bar height so content starts below it.
        contentView.findViewById<View>(R.id.view_status_bar_space).layoutParams.height =
            DimenUtils.getStatusBarHeight()


        // Drops any topic input stored earlier under PRE_DISCUSS_TOPIC_INPUT.
        SpUtils.remove(SpType.PRE_DISCUSS_TOPIC_INPUT);
        arguments?.run {

             // Falls back to an empty string when the argument is absent.
             searchKey = getString(KEY_QUESTION_TYPE,"")

        }
        contentView.findViewById<ImageView>(R.id.iv_clear_input).setOnClickListener {
            contentView.findViewById<EditText>(R.id.et_search_input).setText("")
            contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.GONE
        }

        // The button starts out popping the screen only when the layout's initial label is "取消".
        if (contentView.findViewById<TextView>(R.id.tv_cancel).text.toString()=="取消"){
            contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                pop()
            }
        }

        // Each text change replaces the single click listener on tv_cancel, so the button's action
        // always matches the current text.
        contentView.findViewById<EditText>(R.id.et_search_input).addTextChangedListener(object : TextAdapter() {
            override fun afterTextChanged(s: Editable?) {
                if (s != null && s.isNotEmpty()) {
                    contentView.findViewById<TextView>(R.id.tv_cancel).text = "搜索"
                    contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.VISIBLE
                    contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        contentView.findViewById<LinearLayout>(R.id.lin_hot_topic).visibility= View.GONE
                        contentView.findViewById<LinearLayout>(R.id.lin_search_topic).visibility= View.VISIBLE
                        searchKey=contentView.findViewById<EditText>(R.id.et_search_input).text.toString().trim()
                        getData(1,true)
                    }
                } else {
                    // Emptying the field lands here, including through the clear icon's
                    // setText(""). It restores the hot panel, the "取消" label and the pop action,
                    // then reloads page 1 with an empty keyword.
                    contentView.findViewById<LinearLayout>(R.id.lin_hot_topic).visibility= View.VISIBLE
                    contentView.findViewById<LinearLayout>(R.id.lin_search_topic).visibility= View.GONE
                    contentView.findViewById<TextView>(R.id.tv_cancel).text = "取消"
                    contentView.findViewById<ImageView>(R.id.iv_clear_input).visibility = View.GONE
                    contentView.findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                        pop()
                    }
                    getData(1,true)

                }

            }
        })
    }

      /**
       * Called by the presenter after every request finishes, on success or failure. It installs a
       * fresh empty view, which the adapter displays when it has no items.
       */
      fun onGetFail(needLoader: Boolean) {
          adapter?.run {
              val emptyView = CustomEmptyView(this@DiscussTopicDelegate.context)
              setEmptyView(emptyView.getEmptyView());
          }
    }


    /**
     * The base class triggers the initial load, and getData reads whatever the input field holds
     * at that moment.
     */
    override fun autoLoad(): Boolean {
        return true
    }
    override fun onRvItemClick(
        adapter: BaseQuickAdapter<TopicBean, BaseViewHolder>,
        view: View,
        position: Int
    ) {
        // Takes the item from the adapter's data at the tapped position and serializes it into the
        // result bundle for the caller.
        val topicBean =
            adapter.data[position] as TopicBean;
        val bundle = Bundle()
        bundle.putSerializable(CHOOSE_TOPIC_RESULT, topicBean)
        setFragmentResult(ISupportFragment.RESULT_OK, bundle)
        pop()
    }

    companion object {
        /**
         * The keyword is stored under KEY_QUESTION_TYPE and read into searchKey in initView.
         */
        fun newInstance(keyWords:String): DiscussTopicDelegate {
            val delegate = DiscussTopicDelegate()
            val bundle = Bundle()
            bundle.putString(KEY_QUESTION_TYPE, keyWords)
            delegate.arguments = bundle
            return delegate
        }
        //设置传递和接收的Key

        const val KEY_QUESTION_TYPE = "KEY_QUESTION_TYPE"
        /**
         * The key under which the chosen TopicBean is returned in the fragment result.
         */
        const val CHOOSE_TOPIC_RESULT = "CHOOSE_TOPIC_RESULT"
    }
}
