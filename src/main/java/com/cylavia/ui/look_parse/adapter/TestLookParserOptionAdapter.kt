/*
 * Renders the options of one small question on the answer review screen. Each row shows the option
 * letter and its rich-text content. The row is styled as correct, wrongly chosen or not chosen by
 * matching the option name against the correct-answer and user-answer strings given to the
 * constructor. Both strings are fixed for the adapter's life, so one adapter serves one question.
 */
package com.cylavia.ui.look_parse.adapter

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.cylavia.core.richtext.RichText
import com.cylavia.model.PaperMainBean
import com.cylavia.practice.R
import com.cylavia.utils.TestUtils

/**
 * 查看解析Adapter
 *
 */
class TestLookParserOptionAdapter constructor(
    correctAnswer: String?, userAnswer: String?
) : BaseQuickAdapter<PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean, BaseViewHolder>(
    R.layout.item_test_look_parser_option
) {
    /**
     * Holds the option names as one string, for example "AC", and is matched by substring.
     */
    private val correctAnswer // 正确答案
            : String?
    private val userAnswer // 用户答案
            : String?

    init {
        this.correctAnswer = correctAnswer
        this.userAnswer = userAnswer
    }

    override fun convert(
        holder: BaseViewHolder,
        data: PaperMainBean.BigQuestionMainListBean.QuestionMainListBean.SmallQuestionMainListBean.SmallQuestionOptionListBean
    ) {
        holder.itemView.findViewById<TextView>(R.id.tv_option)!!.text =
            data.smallOptionName
        val tvOptionContent = holder.itemView.findViewById<RichText>(R.id.tv_option_content)
        TestUtils.convertExamRichText(tvOptionContent, data.smallOptionContent)
        // The correct check runs first, so an option that is both correct and chosen shows as
        // correct. The match ignores case and treats null as empty, so a null answer never
        // matches. With correctAnswer "AC", option "c" matches here.
        if ((correctAnswer ?: "").contains(data.smallOptionName, true)) {
            // 正确答案
            holder.itemView.findViewById<TextView>(R.id.tv_option)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_correct)
            // The letter is cleared so that only the right icon shows on the correct-style
            // background.
            holder.itemView.findViewById<TextView>(R.id.tv_option)!!.text = ""
            (holder.itemView.findViewById<ImageView>(R.id.iv_icon)!!).setImageResource(
                R.mipmap.icon_right
            )
            val tvOption = (holder.itemView.findViewById<RichText>(R.id.tv_option_content))
            tvOption.setTextColor(context.resources.getColor(R.color.Green))
        } else if (userAnswer != null && userAnswer.contains(data.smallOptionName)) {
            // 错误选项
            holder.itemView.findViewById<TextView>(R.id.tv_option)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_error)
            // The user-answer check above is case-sensitive, unlike the correct-answer check: with
            // userAnswer "b", option "B" falls through to not chosen.
            holder.itemView.findViewById<TextView>(R.id.tv_option)!!.text = ""
            (holder.itemView.findViewById<ImageView>(R.id.iv_icon)!!).setImageResource(
                R.mipmap.icon_error
            )
            val tvOption = (holder.itemView.findViewById<RichText>(R.id.tv_option_content))
            tvOption.setTextColor(context.resources.getColor(R.color.RedLite))
        } else {
            // 未选
            holder.itemView.findViewById<TextView>(R.id.tv_option)
                .setBackgroundResource(R.drawable.shape_answer_sheet_item_undo)
            // Only this branch sets the letter's text colour and restores its text. A recycled row
            // that was styled as correct or wrong therefore gets its letter back here.
            holder.itemView.findViewById<TextView>(R.id.tv_option)
                .setTextColor(context.resources.getColor(R.color.TextLite))
            holder.itemView.findViewById<TextView>(R.id.tv_option)!!.text =
                data.smallOptionName
            (holder.itemView.findViewById<ImageView>(R.id.iv_icon)).setImageResource(R.color.Transparent)
            val tvOption = (holder.itemView.findViewById<RichText>(R.id.tv_option_content))
            tvOption.setTextColor(context.resources.getColor(R.color.TextNormal))
        }
    }
}
