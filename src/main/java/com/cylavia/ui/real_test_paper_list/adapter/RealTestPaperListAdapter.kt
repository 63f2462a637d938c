/*
 * Renders one row per practice paper in a load-more list, showing how many people have practised
 * it, the paper name and a status badge. convert binds each row from its bean, consults CacheUtils
 * for a saved answer entry, and forwards card taps to the listener registered through
 * setOnDownLoadClickListener. Because rows are recycled, convert resets the badge's visibility and
 * the row's top margin on every bind so an earlier item's state does not leak into the next one.
 */
package com.cylavia.ui.real_test_paper_list.adapter

import android.text.SpannableString
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.utils.storage.CacheUtils
import com.cylavia.model.RealTestPaperBean
import com.cylavia.practice.R
import com.cylavia.utils.TestAnswerListUtils

class RealTestPaperListAdapter : BaseQuickAdapter<RealTestPaperBean.PageInfoBean.ListBean,BaseViewHolder>(R.layout.item_real_test_paper_list),LoadMoreModule {

    /**
     * Stays null until setOnDownLoadClickListener is called, and card taps made before then are
     * silently dropped by the safe call below.
     */
    private var mOnDownLoadClickListener: OnDownLoadClickListener? = null

    fun setOnDownLoadClickListener(listener: RealTestPaperListAdapter.OnDownLoadClickListener) {
        mOnDownLoadClickListener = listener
    }

    override fun convert(holder: BaseViewHolder, data: RealTestPaperBean.PageInfoBean.ListBean) {
        holder.itemView.findViewById<TextView>(R.id.tv_done_count).text = "${data.howManyPersonDone}人已练习"

        // The two leading spaces leave room for an icon, and for a paperMainType of "2" the image
        // span replaces the first space while the second keeps a gap before the name.
        val spannableString = SpannableString("  ${data.paperMainName}")
        if ("2" == data.paperMainType){
            val drawable = context.resources.getDrawable(R.mipmap.zhentimokao)
            // The icon is sized from the x80 and x40 dimensions, and without explicit bounds an
            // ImageSpan drawable would not be drawn at a usable size.
            drawable.setBounds(0,0,Core.getDimen(R.dimen.x80).toInt(),Core.getDimen(R.dimen.x40).toInt())
            val span = ImageSpan(drawable)
            spannableString.setSpan(span,0,1,1)
        }
        holder.itemView.findViewById<TextView>(R.id.tv_paper_name).text = spannableString
        // The finished styling (main-colour text and stroke on a light green fill) needs both
        // userIsDone equal to 3 and a non-zero answer record id, so a done flag without a record
        // falls through to the cache check.
        if (data.userIsDone == 3 && data.fkExamV2UserAnswerRecord != 0){
            holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).visibility = View.VISIBLE
            holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).text = "答题完成"
            holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).setTextColor(Core.getColor(R.color.ColorMain))
            holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).strokeColor = Core.getColor(R.color.ColorMain)
            holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).setSolid(Core.getColor(R.color.GreenLitePlus))
        }else{
            // A non-blank cached string under this paper's key turns the badge into a "continue"
            // marker in white on a main-colour fill, while a missing or blank entry hides it with
            // GONE so it takes no space.
            val asString: String? = CacheUtils.get().getAsString(TestAnswerListUtils.getCacheKey(data.id))
            if (asString.isNullOrBlank()){
                holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).visibility = View.GONE
            }else{
                holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).visibility = View.VISIBLE
                holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).text = "继续练习"
                holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).setTextColor(Core.getColor(R.color.White))
                holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).strokeColor = Core.getColor(R.color.ColorMain)
                holder.itemView.findViewById<SuperTextView>(R.id.tv_done_status).setSolid(Core.getColor(R.color.ColorMain))
            }
        }

        // Only the item callback is fired from the card, and it passes the bound bean rather than
        // a position.
        holder.itemView.findViewById<LinearLayout>(R.id.lin_card).setOnClickListener{
            mOnDownLoadClickListener?.setOnItemClickListener(data)
        }
        // This cast requires the row's parent to supply MarginLayoutParams, and the margin is
        // reassigned in both branches because recycled views keep their previous value.
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        if (holder.adapterPosition == 0){
            layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
        }else{
            layoutParams.topMargin = 0
        }
    }

    /**
     * Despite the parameter name, both callbacks receive the row's bean.
     */
    interface OnDownLoadClickListener {
        fun setOnDownLoadClickListener(position: RealTestPaperBean.PageInfoBean.ListBean)
        fun setOnItemClickListener(position: RealTestPaperBean.PageInfoBean.ListBean)
    }
}
