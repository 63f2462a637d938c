/*
 * Renders RecruitDiscussByQA rows into the item_hot_topic layout, with load-more support from
 * LoadMoreModule. convert sets only the rank badge: it shows or hides the badge from the stored
 * keyword, then styles it by row position.
 */
package com.cylavia.discuss.ui.discuss_topic

import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.discuss.R
import com.cylavia.discuss.model.RecruitDiscussByQA

class TopicDetailAdapter(private var mSearchKeyWord: String = "") : BaseQuickAdapter<RecruitDiscussByQA, BaseViewHolder>(R.layout.item_hot_topic), LoadMoreModule {

    /**
     * This only stores the keyword, so rows already on screen keep their badge until they are
     * bound again.
     */
    public fun setSearchKeyWords(keyWords: String) {
        mSearchKeyWord = keyWords
    }

    override fun convert(holder: BaseViewHolder, item: RecruitDiscussByQA) {
        // An empty keyword shows the badge, and any keyword removes it from the layout with GONE.
        if (TextUtils.isEmpty(mSearchKeyWord)) {
            holder.getView<TextView>(R.id.item_pai_ming).visibility = View.VISIBLE
        } else {
            holder.getView<TextView>(R.id.item_pai_ming).visibility = View.GONE
        }
        // The badge is 1-based: positions 0 to 2 get their own backgrounds, and later rows share
        // one, so position 7 shows "8".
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
    }


}
