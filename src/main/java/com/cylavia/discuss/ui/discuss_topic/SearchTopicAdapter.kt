/*
 * Renders TopicBean rows into the item_hot_topic layout as a ranked list, with load-more support
 * from LoadMoreModule. mSearchKeyWord is the only state: setSearchKeyWords replaces it, and
 * convert reads it on each bind to decide whether the rank badge shows.
 */
package com.cylavia.discuss.ui.discuss_topic

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.discuss.R
import com.cylavia.discuss.model.TopicBean

class SearchTopicAdapter(private var mSearchKeyWord: String = "") : BaseQuickAdapter<TopicBean, BaseViewHolder>(R.layout.item_hot_topic), LoadMoreModule {

    /**
     * This only stores the keyword, so rows already on screen keep their badge until they are
     * bound again.
     */
    public fun setSearchKeyWords(keyWords: String){
        mSearchKeyWord = keyWords
    }

    override fun convert(holder: BaseViewHolder, item: TopicBean) {
        // An empty keyword means a plain ranked list; any keyword hides the badge with GONE, which
        // frees its space.
        if (TextUtils.isEmpty(mSearchKeyWord)) {
            holder.getView<TextView>(R.id.item_pai_ming).visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.item_pai_ming).visibility = View.GONE
        }
        // The badge is 1-based: positions 0 to 2 get their own backgrounds, and later rows share
        // one, so position 4 shows "5".
        when (holder.position) {
            0 -> {
                holder.setBackgroundResource(R.id.item_pai_ming, R.drawable.discuss_frist_bg)
                holder.setText(R.id.item_pai_ming, "1")
            }
            1 -> {
                holder.setBackgroundResource(R.id.item_pai_ming, R.drawable.discuss_second_bg)
                holder.setText(R.id.item_pai_ming, "2")
            }
            2 -> {
                holder.setBackgroundResource(R.id.item_pai_ming, R.drawable.discuss_thrid_bg)
                holder.setText(R.id.item_pai_ming, "3")
            }
            else -> {
                holder.setBackgroundResource(R.id.item_pai_ming, R.drawable.discuss_four_bg)
                holder.setText(R.id.item_pai_ming, (holder.position + 1).toString())
            }
        }
        holder.setText(R.id.tv_search_history, "#${item.topicTitle}#")
        holder.setText(R.id.tv_hot_num, "${item.topicHeat} 讨论")
    }


}
