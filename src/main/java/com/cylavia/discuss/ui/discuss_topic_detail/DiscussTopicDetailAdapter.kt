/*
 * Binds each discussion reply into one list row and sends every user action to a single listener.
 * The adapter-wide VIP flag is worked out once at construction. `convert` then fills the row in a
 * fixed order: delete controls, author block, photo grid, tag and content. After that come the
 * like, share and comment counts, and finally the row height. Two one-shot view-tree listeners
 * work after layout. One decides whether the content was cut off and shows the "view all" overlay
 * through `refreshViewAllTip`. The other measures the finished row and stores its height in a map
 * keyed by adapter position, which later binds of that position reuse.
 */
package com.cylavia.discuss.ui.discuss_topic_detail

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.RecruitDiscussByQA
import com.cylavia.discuss.utils.Check32UserUtils
import com.cylavia.discuss.utils.edit.WeiBoContentTextUtil

/**
 * Every row inflates item_discuss_question_sub. The two constructor values describe the topic's
 * author and apply to every row, not to the reply being bound.
 */
class DiscussTopicDetailAdapter(private val mIsDiscussUser: Boolean = false, // 是否为原作者
                                private val mDiscussUserId: Int = 0 //       原作者id（判断3.2用户）
) : BaseQuickAdapter<RecruitDiscussByQA, BaseViewHolder>(R.layout.item_discuss_question_sub) {

    /**
     * Set once in init and never changed afterwards. It is true only when the adapter was built
     * for the topic author and that author's id passes `Check32UserUtils.is32User`. When true,
     * every student row shows the blue badge, whoever wrote the reply.
     */
    private var mIsDiscussUserVip = false
    /**
     * Every click handler calls this with a safe call, so while it is null, taps on avatar, name,
     * like, share or delete do nothing.
     */
    var mOnDiscussInfoClickListener: OnDiscussUserInfoClickListener? = null

    /**
     * Maps adapter position to measured row height in pixels. A stored value of 0 is treated the
     * same as a missing entry.
     */
    private val mItemHeightMap = ArrayMap<Int, Int>()

    init {
        this.mIsDiscussUserVip = mIsDiscussUser && Check32UserUtils.is32User(mDiscussUserId)
    }

    override fun convert(holder: BaseViewHolder, data: RecruitDiscussByQA) {

        // The position is read once per bind and captured by the click lambdas and the height
        // cache. A handler reports the position the row had when it was bound.
        val position: Int = holder.adapterPosition

        // The pre-draw listener below reads this flag to decide whether it must also wait for the
        // photo grid to get a height.
        var isShowImages = false //是否显示图片
        val weiBoContentTextUtil = WeiBoContentTextUtil()

        //先默认不显示置顶
        holder.itemView.findViewById<ImageView>(R.id.tv_top_tip).visibility = View.GONE

        // 作者、自己可以自主删除
        if (data.discussUserId == SpUtils.readUserId() || mIsDiscussUser) {
            // Delete controls appear when the reply's author id equals the stored user id, or when
            // the viewer is the topic author. Both branches set visibility because a recycled
            // holder keeps the state of its previous item.
            holder.itemView.findViewById<View>(R.id.view_delete).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.tv_top_delete).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.view_delete).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.tv_top_delete).visibility = View.GONE
        }

        // Old click listeners are cleared first, so a holder reused from a named student does not
        // keep opening that user's info. Listeners are set again only for students whose name is
        // not blank.
        holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).apply { setOnClickListener(null); isClickable = false }
        holder.itemView.findViewById<TextView>(R.id.tv_real_name).apply { setOnClickListener(null); isClickable = false }
        // `discussType` 1 gets a fixed avatar, fixed name and yellow badge. Any other value takes
        // the student path.
        if (data.discussType == 1) {//教师
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setImageResource(R.mipmap.discuss_manager_head)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2, 2, 2, 2)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_main_color_circle)
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = "星辰教师"
            holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).setImageResource(R.mipmap.yellow_v_tip)

        } else {//学生
            ImageUtils.loadHeadImage(
                context,
                data.avatar,
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head) as ImageView
            )

            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2, 2, 2, 2)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_gray_color_circle)
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text =
                if (data.discussUserName.isNullOrBlank()) "星辰学员" else data.discussUserName
            holder.itemView.findViewById<ImageView>(R.id.tv_top_tip).visibility = View.GONE
            // The blue badge shows if either the adapter-wide flag is set or this reply's own user
            // id passes the same check.
            if (mIsDiscussUserVip || Check32UserUtils.is32User(data.discussUserId)) {
                holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).setImageResource(R.mipmap.blue_v_tip)
            } else {
                holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).visibility = View.GONE
            }

            // Anonymous students, shown under the fallback name, get no clickable avatar or name.
            if (!data.discussUserName.isNullOrBlank()) {
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setOnClickListener {
                    mOnDiscussInfoClickListener?.onDiscussUserInfoClick(data, position)
                }
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).setOnClickListener {
                    mOnDiscussInfoClickListener?.onDiscussUserInfoClick(data, position)
                }
            }

        }

        // Photos arrive as one comma-separated string. For example, "a.jpg,b.jpg" becomes a
        // two-item list handed to the grid.
        if (data.discussPhotoUrl.isNullOrBlank()) {
            isShowImages = false
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
        } else {
            isShowImages = true
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.VISIBLE
            val urls: List<String> = data.discussPhotoUrl!!.split(",")
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImageUrlsQuan(urls)
            // The inner `position` is the index of the tapped photo and hides the row position
            // here. The preview opens at that photo.
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { position, _, _, images ->
                ImagePreviewDelActivity.startActionWithoutResultQuan(
                    context, images, position, false, true
                )
            }
        }

        // The tag label shows only when the tag name is neither null nor empty.
        if (!TextUtils.isEmpty(data.fkTeaRecruitDiscussTagName)) {
            holder.itemView.findViewById<TextView>(R.id.group_tv).visibility = View.VISIBLE
            holder.itemView.findViewById<TextView>(R.id.group_tv).text = data.fkTeaRecruitDiscussTagName
        } else {
            holder.itemView.findViewById<TextView>(R.id.group_tv).visibility = View.GONE
        }

        //正文内容
        holder.itemView.findViewById<TextView>(R.id.tv_content).text =
            if (data.discussArticleContent.isBlank()) "作者偷懒没写内容~"
            else weiBoContentTextUtil.getWeiBoContent(data.discussArticleContent, context, holder.itemView.findViewById<TextView>(R.id.tv_content))

        // A new listener is added on every bind, and each one removes itself after its first
        // layout pass. It exists because the ellipsis count can only be read once the TextView has
        // been laid out.
        holder.itemView.findViewById<TextView>(R.id.tv_content).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                refreshViewAllTip(holder)
                holder.itemView.findViewById<TextView>(R.id.tv_content).viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })

        //更新时间
        holder.itemView.findViewById<TextView>(R.id.tv_update_time).text =
            NumberUtils.getShortTimeWithHourAndMinuteTimeStr(NumberUtils.getLongTime(data.discussAddtime))

        // An `ifLikeByQA` of 0 means not liked. Any other value shows the checked icon.
        if (data.ifLikeByQA == 0) {
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_unchecked)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_checked)
        }
        // Both the count text and the heart icon forward to the same like callback.
        holder.itemView.findViewById<TextView>(R.id.tv_fav_count).text =
            if (data.discussLikeAmount == 0) "0" else data.discussLikeAmount.toString()
        holder.itemView.findViewById<TextView>(R.id.tv_fav_count).setOnClickListener {
            mOnDiscussInfoClickListener?.onDiscussFavClick(data, position)
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_fav).setOnClickListener {
            mOnDiscussInfoClickListener?.onDiscussFavClick(data, position)
        }

        //分享
        holder.itemView.findViewById<TextView>(R.id.tv_share_count).setOnClickListener {
            mOnDiscussInfoClickListener?.onDiscussShareClick(data, position)
        }
        holder.itemView.findViewById<ImageView>(R.id.iv_share).setOnClickListener {
            mOnDiscussInfoClickListener?.onDiscussShareClick(data, position)
        }
        //删除
        holder.itemView.findViewById<ImageView>(R.id.tv_top_delete).setOnClickListener {
            mOnDiscussInfoClickListener?.onDiscussDelClick(data, position)
        }

        // 跟帖
        holder.itemView.findViewById<TextView>(R.id.tv_comment_count).text = if (data.commentNum >= 0) data.commentNum.toString() else "0"
        // 分享次数
        holder.itemView.findViewById<TextView>(R.id.tv_share_count).text = data.discussShareAmount.toString()

        // 已测量过的条目直接使用缓存的高度，否则在绘制前测量并缓存
        val layoutParams = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // A cached, non-zero height fixes the row to that height without waiting for measurement.
        // The `?:` fallback only covers a null read. For example, position 3 first binds with
        // WRAP_CONTENT and is measured at 420. From then on, every bind at position 3 is set to
        // 420.
        if (mItemHeightMap.containsKey(position) && mItemHeightMap.get(position) != 0) {
            layoutParams.height = mItemHeightMap.get(position) ?: ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // On a cache miss the row wraps its content, and this listener waits until a real
            // measurement exists before caching it.
            holder.itemView.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
                override fun onPreDraw(): Boolean {
                    val height = holder.itemView.measuredHeight
                    // By operator precedence this reads as (showing images and grid height > 0) or
                    // (no images). Rows without photos are accepted at once. Rows with photos wait
                    // until the grid has been measured.
                    val isHasDrawImagesFinished = isShowImages && holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).measuredHeight > 0 || !isShowImages
                    // Until both conditions hold, the listener stays registered and runs again on
                    // each pre-draw.
                    if (height > 0 && isHasDrawImagesFinished) {
                        holder.itemView.viewTreeObserver.removeOnPreDrawListener(this)
                        mItemHeightMap[position] = holder.itemView.measuredHeight
                    }
                    // Returning true never cancels the frame, so the row draws even while it is
                    // still waiting.
                    return true
                }
            })
        }

    }

    /**
     * The overlay is shown or hidden by whether the content TextView's layout ends in an ellipsis.
     * If the TextView has no layout yet, nothing changes.
     */
    private fun refreshViewAllTip(holder: BaseViewHolder) {
        var layout = holder.itemView.findViewById<TextView>(R.id.tv_content).layout ?: return
        // Only the last laid-out line is checked, because that is where truncated text puts its
        // ellipsis.
        val ellipsisCount = layout.getEllipsisCount(layout.lineCount - 1)
        if (ellipsisCount > 0) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_view_all).visibility = View.VISIBLE
            // The overlay background is sized to the "view all" label's current height so the two
            // line up.
            holder.itemView.findViewById<LinearLayout>(R.id.ll_view_all_bg).layoutParams.height = holder.itemView.findViewById<TextView>(R.id.tv_view_all).height
        } else {
            // INVISIBLE rather than GONE keeps the overlay's space in the layout, so the row
            // height does not change between truncated and full text.
            holder.itemView.findViewById<FrameLayout>(R.id.fl_view_all).visibility = View.INVISIBLE
        }
    }

    /**
     * Each callback gets the bound item and the position captured at bind time. Removing an item
     * or updating counts is left to the implementer.
     */
    interface OnDiscussUserInfoClickListener {
        fun onDiscussUserInfoClick(data: RecruitDiscussByQA, position: Int)
        fun onDiscussFavClick(data: RecruitDiscussByQA, position: Int)
        fun onDiscussShareClick(data: RecruitDiscussByQA, position: Int)
        fun onDiscussDelClick(data: RecruitDiscussByQA, position: Int)
    }
}
