/*
 * Shows each announcement as a row with its name and its view count. The adapter starts with no
 * list. It holds a search keyword and a short-type flag that callers can read or change.
 */
package com.cylavia.teacher.notice

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.discuss.R
import com.cylavia.discuss.model.AnnouncementListBean

/**
 * @Description: 招生公告
 */
class InformationAdapter constructor(private var mSearchKeyWord: String = "") : BaseQuickAdapter<AnnouncementListBean, BaseViewHolder>(
    R.layout.recy_information_item,
    null
) , LoadMoreModule {

    /**
     * Stays true until setShortType is called.
     */
    private var shortType: Boolean = true

    /**
     * Replaces the keyword passed to the constructor, which defaults to an empty string.
     */
    fun setSearchKeyWords(keyWords: String) {
        mSearchKeyWord = keyWords
    }

    fun getShortType(): Boolean {
        return shortType
    }

    fun setShortType(shortType: Boolean) {
        this.shortType = shortType
    }

    override fun convert(holder: BaseViewHolder, data: AnnouncementListBean) {
        // Kotlin's toString on a null name yields the text "null".
        holder.setText(R.id.tv_item_notice_title, data.announcementName.toString())
        // The count is followed directly by 浏览, so 12 reads "12浏览".
        holder.setText(R.id.tv_item_read_num, "${data.announcementLookAmount}浏览")
    }

}
