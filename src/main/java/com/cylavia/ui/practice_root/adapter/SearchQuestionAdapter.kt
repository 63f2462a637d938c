/*
 * Lists search-result questions with load-more support. convert strips markup from each question
 * through NoHtml, deletes any remaining img tags, wraps each occurrence of the current keyword in
 * an orange font tag, prefixes a green type label and renders the result with Html.fromHtml. The
 * source line comes from the first entry of examV2SmallQuestionFromList. setSearchKeyWords only
 * changes the stored keyword, so rows show a new highlight only when they are bound again.
 */
package com.cylavia.ui.practice_root.adapter

import android.text.Html
import android.text.TextUtils
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tencent.mm.opensdk.utils.Log
import com.cylavia.core.richtext.RichText
import com.cylavia.core.utils.web.NoHtml
import com.cylavia.model.SearchQuestionBean
import com.cylavia.practice.R

import java.util.regex.Pattern

class SearchQuestionAdapter(private var mSearchKeyWord: String = "")
    : BaseQuickAdapter<SearchQuestionBean.PageInfoBean.ListBean, BaseViewHolder>(R.layout.item_search_question), LoadMoreModule {

    fun setSearchKeyWords(keyWords: String) {
        this.mSearchKeyWord = keyWords
    }

    override fun convert(holder: BaseViewHolder, item: SearchQuestionBean.PageInfoBean.ListBean) {
        //去除html标签
        val match = NoHtml.getNoHTMLString(
            item.smallMainQuestionContent,
            -1
        ) ?: return
        var html = match.trim()
        // The pattern matches each whole img tag case-insensitively, and every match is cut out of
        // the text so images do not render in the summary.
        if (!TextUtils.isEmpty(html) && html.indexOf("<img") != -1) {
            val pImage = Pattern.compile("<img[^>]*?src\\s*=\\s*(.*?)[^>]*?>", Pattern.CASE_INSENSITIVE)
            val mImage = pImage.matcher(html)
            while (mImage.find()) {
                val img = mImage.group()
                Log.e("fhxx", "html--->$img")
                html = html.replace(img, "")//替换掉
                Log.e("fhxx", "截取--->$html")
            }
        }

        //label颜色处理
        val labelStr = "<font color=\"#FF8A0D\">$mSearchKeyWord</font>"
        // The replacement is an exact, case-sensitive match on the keyword, and every occurrence
        // is wrapped.
        html = html.replace(mSearchKeyWord, labelStr)

        // The type label comes first, so the rendered line reads as the bracketed type followed by
        // the question text.
        val type = "<font color='#21C994'>${getQuestionTypeName(item.smallMainType)}</font>"
        val labels = type + html

        holder.itemView.findViewById<RichText>(R.id.question_content).text = Html.fromHtml(labels)

        holder.itemView.findViewById<TextView>(R.id.question_source).text = "来源： ${item.examV2SmallQuestionFromList[0].paperMainName}"
    }

    private fun getQuestionTypeName(type: String): String {
        var name = ""
        // Codes 0 to 4 map to the five question type labels; any other code yields an empty label,
        // so no prefix is shown.
        when (type) {
            "0" -> {
                name = "[主观题]"
            }
            "1" -> {
                name = "[单选题]"
            }
            "2" -> {
                name = "[多选题]"
            }
            "3" -> {
                name = "[判断题]"
            }
            "4" -> {
                name = "[不定项选择题]"
            }
        }
        return name
    }
}
