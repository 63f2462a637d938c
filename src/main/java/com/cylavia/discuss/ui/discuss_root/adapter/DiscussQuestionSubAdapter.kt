/*
 * Binds discussion posts into a paged list, filling each row's author header, forwarded-content
 * card, document link, group tag, photo grid, rich-text body, like, comment and share counts, and
 * delete control. Each call to convert rebuilds every varying part of a recycled row from one
 * DiscussQuestionListContentBean. User actions go out through two listener fields that the host
 * sets after construction; while a listener is null, its clicks are dropped. After the body text
 * is laid out, a one-shot layout callback calls refreshViewAllTip to decide whether the "view all"
 * overlay shows.
 */
package com.cylavia.discuss.ui.discuss_root.adapter

import android.text.TextUtils
import android.util.ArrayMap
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.lzy.imagepicker.bean.ImageItem
import com.lzy.imagepicker.ui.ImagePreviewDelActivity
import com.cylavia.core.constant.ConstValue
import com.cylavia.core.richtext.RichText
import com.cylavia.core.ui.CustomAddPicView
import com.cylavia.core.ui.CustomCircleImageView
import com.cylavia.core.utils.image.ImageUtils
import com.cylavia.core.utils.number.NumberUtils
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.discuss.R
import com.cylavia.discuss.model.DiscussQuestionListContentBean
import com.cylavia.discuss.utils.Check32UserUtils
import com.cylavia.discuss.utils.edit.WeiBoContentTextUtil
import com.cylavia.utils.TestUtils

/**
 * The constructor flags are fixed for the adapter's life, except the search keyword and
 * mIsFromGroup, which are vars; mIsOfficial forces every row to the fixed manager header.
 */
class DiscussQuestionSubAdapter(private val mIsDiscussUser: Boolean = false,
                                private val mIsOfficial: Boolean = false,//是否官方帖子
                                private val mDiscussUserId: Int = 0,
                                private var mSearchKeyWord: String = "",
                                private var mIsFromGroup: Boolean = false)
    : BaseQuickAdapter<DiscussQuestionListContentBean, BaseViewHolder>(R.layout.item_discuss_question_sub), LoadMoreModule, WeiBoContentTextUtil.OnChooseTextClickListener {

    /**
     * Computed once at construction: true only when the list belongs to a discussion user whose
     * mDiscussUserId passes is32User. It then marks every non-manager row with the blue badge,
     * whatever that row's author is.
     */
    private var mIsDiscussUserVip: Boolean = mIsDiscussUser && (Check32UserUtils.is32User(mDiscussUserId))
    /**
     * Receives all row clicks except blacklist; every call goes through ?. so an unset listener
     * means the tap does nothing.
     */
    var mOnDiscussInfoClickListener: OnDiscussUserInfoClickListener? = null

    /**
     * Only the more icon (tv_more_tip) reports here, passing the bound item without a position.
     */
    var mOnDiscussBlackListListener:OnDiscussUserBlackClickListener? = null

    private val mItemHeightMap = ArrayMap<Int, Int>()

    fun setSearchKeyWords(keyWords: String) {
        mSearchKeyWord = keyWords
    }

    /**
     * Runs for each bind, including rebinding a recycled holder, so every view whose state depends
     * on data is set on both branches to avoid stale state from the previous item.
     */
    override fun convert(holder: BaseViewHolder, data: DiscussQuestionListContentBean) {

        // Captured once at bind time; the click lambdas below report this value, not the position
        // at tap time.
        val adapterPosition = holder.adapterPosition

        val util = WeiBoContentTextUtil()
        holder.itemView.findViewById<ImageView>(R.id.tv_more_tip).setOnClickListener {
            mOnDiscussBlackListListener?.onBlacklistClick(data)
        }

        // Official lists skip the share, document, group and per-author logic and only draw the
        // manager header with the yellow badge.
        if (mIsOfficial) {
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setImageResource(R.mipmap.discuss_manager_head)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2, 2, 2, 2)
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_main_color_circle)
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = "云杉教师"
            if (data.istop == 0) {
                holder.itemView.findViewById<ImageView>(R.id.tv_top_tip).visibility = View.GONE
            } else {
                holder.itemView.findViewById<ImageView>(R.id.tv_top_tip).visibility = View.VISIBLE
            }
            holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).setImageResource(R.mipmap.yellow_v_tip)
        } else {


            // The forwarded card shows when either forwarded article text or an announcement name
            // is present, and hides only when both are empty.
            if (TextUtils.isEmpty(data.transpondDiscussArticleContent) && TextUtils.isEmpty(data.transpondAnmtName)) {
                holder.itemView.findViewById<LinearLayout>(R.id.lin_share).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.lin_share).visibility = View.VISIBLE
                // With no announcement name, the card shows forwarded post text, parsed for topic
                // links whose taps are sent to onTopicDetailClick.
                if (TextUtils.isEmpty(data.transpondAnmtName)) {
                    val util = WeiBoContentTextUtil()
                    holder.itemView.findViewById<TextView>(R.id.dialog_tv).setText(util.getWeiBoContent(data.transpondDiscussArticleContent, context, holder.itemView.findViewById<TextView>(R.id.dialog_tv)))
                    util.setOnUpdateClickListener(object : WeiBoContentTextUtil.OnChooseTextClickListener {
                        override fun onChooseTextClickClick(name: String) {
                            mOnDiscussInfoClickListener?.onTopicDetailClick(name)
                        }
                    })

                    holder.itemView.findViewById<LinearLayout>(R.id.lin_share).isClickable = true
                    if (data.transpondDiscussPhotoUrl.isNullOrBlank()) {

                        holder.itemView.findViewById<ImageView>(R.id.dialog_img).setImageResource(R.mipmap.de_share)
                    } else {

                        // Comma-separated URLs are capped at nine items, and only the first is
                        // drawn as the thumbnail; for example "a.jpg,b.jpg" loads a.jpg. Because
                        // the field is not blank, split always returns at least one element, so
                        // items[0] exists.
                        val selectedPhotos1 = data.transpondDiscussPhotoUrl.split(",")

                        val items = ArrayList<ImageItem>()

                        (if (selectedPhotos1.size > 9) selectedPhotos1.subList(0, 9) else selectedPhotos1)
                            .mapTo(items) {
                                ImageItem().apply {
                                    this.path = it
                                }
                            }

                        holder.itemView.findViewById<ImageView>(R.id.dialog_img).scaleType = ImageView.ScaleType.CENTER_CROP
                        Glide.with(context)
                            .load(items[0].path)
                            .dontAnimate()
                            .placeholder(R.mipmap.place_holder)
                            .error(R.mipmap.place_holder)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .into(holder.getView(R.id.dialog_img))
                    }

                } else {
                    // An announcement forward shows its name with a fixed icon and is made
                    // non-clickable.
                    holder.itemView.findViewById<TextView>(R.id.dialog_tv).setText(data.transpondAnmtName)
                    holder.itemView.findViewById<ImageView>(R.id.dialog_img).setImageResource(R.mipmap.img_public)
                    holder.itemView.findViewById<LinearLayout>(R.id.lin_share).isClickable = false
                }

                // setOnClickListener makes the view clickable again, so the next line must run
                // after it to keep announcement forwards non-clickable.
                holder.itemView.findViewById<LinearLayout>(R.id.lin_share).setOnClickListener { mOnDiscussInfoClickListener?.onDiscussShareContentClick(data, adapterPosition) }
                holder.itemView.findViewById<LinearLayout>(R.id.lin_share).isClickable = TextUtils.isEmpty(data.transpondAnmtName)
            }
            if (TextUtils.isEmpty(data.docFilesUrls)) {
                holder.itemView.findViewById<LinearLayout>(R.id.lin_pdf).visibility = View.GONE
            } else {
                // The document row appears only when the post has no photos; photos take priority
                // over the file link.
                if (data.discussPhotoUrl.isNullOrBlank()) {

                    holder.itemView.findViewById<LinearLayout>(R.id.lin_pdf).visibility = View.VISIBLE
                    // The label is the text after the last slash, e.g. "dir/report.pdf" becomes
                    // "report.pdf"; with no slash, lastIndexOf gives -1 and the whole string is
                    // used.
                    val i = data.docFilesUrls.lastIndexOf("/")
                    val s = data.docFilesUrls.substring(i + 1, data.docFilesUrls.length)
                    holder.setText(R.id.pdf_tv, s)

                    holder.itemView.findViewById<LinearLayout>(R.id.lin_pdf).setOnClickListener { mOnDiscussInfoClickListener?.onPdfContentClick(data.docFilesUrls) }
                } else {
                    holder.itemView.findViewById<LinearLayout>(R.id.lin_pdf).visibility = View.GONE
                }
            }

            // The group tag is hidden inside a group's own list (mIsFromGroup) as well as when the
            // tag name is empty.
            if (TextUtils.isEmpty(data.fkTeaRecruitDiscussTagName)||mIsFromGroup) {
                holder.itemView.findViewById<LinearLayout>(R.id.lin_group).visibility = View.GONE
            } else {
                holder.itemView.findViewById<LinearLayout>(R.id.lin_group).visibility = View.VISIBLE

                holder.itemView.findViewById<TextView>(R.id.group_tv).setText(data.fkTeaRecruitDiscussTagName)

            }
            // Listeners from the item this recycled row last showed are cleared here; they are set
            // again below only for named, non-manager authors.
            holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).apply { setOnClickListener(null); isClickable = false }
            holder.itemView.findViewById<TextView>(R.id.tv_real_name).apply { setOnClickListener(null); isClickable = false }
            // discussType 1 gets the same manager header as an official list, so those posts also
            // show the yellow badge.
            if (data.discussType == 1) {
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setImageResource(R.mipmap.discuss_manager_head)
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2, 2, 2, 2)
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_main_color_circle)
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = "云杉教师"
                if (data.istop == 0) {
                    holder.itemView.findViewById<ImageView>(R.id.tv_top_tip).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.tv_top_tip).visibility = View.VISIBLE
                }
                holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).visibility = View.VISIBLE
                holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).setImageResource(R.mipmap.yellow_v_tip)
            } else {
                // Ordinary authors get their avatar, a gray ring and a fallback name when the name
                // is blank.
                ImageUtils.loadHeadImage(context, data.avatar, holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head))
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setPadding(2, 2, 2, 2)
                holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setBackgroundResource(R.drawable.shape_gray_color_circle)
                holder.itemView.findViewById<TextView>(R.id.tv_real_name).text = if (data.discussUserName.isNullOrBlank()) "云杉学员" else data.discussUserName
                if (data.istop == 0) {
                    holder.itemView.findViewById<ImageView>(R.id.tv_top_tip).visibility = View.GONE
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.tv_top_tip).visibility = View.VISIBLE
                }
                // The blue badge shows if the adapter-wide flag is set or this post's own author
                // passes is32User.
                if (mIsDiscussUserVip || Check32UserUtils.is32User(data.discussUserId)) {
                    holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).visibility = View.VISIBLE
                    holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).setImageResource(R.mipmap.blue_v_tip)
                } else {
                    holder.itemView.findViewById<ImageView>(R.id.iv_question_sub_vip_tip).visibility = View.GONE
                }

                // Anonymous rows (blank name) leave the avatar and name inert, because the
                // listeners were cleared above.
                if (!data.discussUserName.isNullOrBlank()) {
                    holder.itemView.findViewById<CustomCircleImageView>(R.id.civ_head).setOnClickListener { mOnDiscussInfoClickListener?.onDiscussUserInfoClick(data, adapterPosition) }
                    holder.itemView.findViewById<TextView>(R.id.tv_real_name).setOnClickListener { mOnDiscussInfoClickListener?.onDiscussUserInfoClick(data, adapterPosition) }
                }
            }
        }
        //我发的帖子要一直显示删除
        if (data.discussUserId == SpUtils.readUserId() || mIsDiscussUser) {
            // Shown when the post's author id equals the stored current user id, or for every row
            // when the adapter is a discussion user's list.
            holder.itemView.findViewById<View>(R.id.view_delete).visibility = View.VISIBLE
            holder.itemView.findViewById<ImageView>(R.id.tv_top_delete).visibility = View.VISIBLE
        } else {
            holder.itemView.findViewById<View>(R.id.view_delete).visibility = View.GONE
            holder.itemView.findViewById<ImageView>(R.id.tv_top_delete).visibility = View.GONE
        }

        if (data.discussPhotoUrl.isNullOrBlank()) {
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.GONE
        } else {
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).visibility = View.VISIBLE
            // Each comma-separated URL becomes one grid cell; tapping a cell opens the preview at
            // that cell's index over the full list.
            val selectedPhotos1 = data.discussPhotoUrl.split(",")
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).setSelImageUrlsQuan(selectedPhotos1)
            holder.itemView.findViewById<CustomAddPicView>(R.id.apv_images).setOnImageClickListener { position, _, _, urls -> ImagePreviewDelActivity.startActionWithoutResultQuan(context, urls, position, false, true) }
        }

        // The !! throws if the body is null; a blank body shows a fixed placeholder text instead.
        var articleContent = data.discussArticleContent!!
        if (articleContent.isBlank()) {
            holder.itemView.findViewById<RichText>(R.id.tv_content).setText("作者偷懒没写内容~")
        } else {
            // Drops only a leading "<p>" (three characters), then turns empty paragraphs into bare
            // closing tags. For example "<p>hi</p><p><br/></p>" becomes "hi</p></p>" before
            // rich-text conversion.
            if (articleContent.startsWith("<p>")) {
                articleContent = articleContent.substring(3, articleContent.length)
            }
            articleContent = articleContent.replace("<p><br/></p>", "</p>")
            TestUtils.convertExamRichText(holder.itemView.findViewById<RichText>(R.id.tv_content), articleContent)
        }
        // 话题事件
        util.setOnUpdateClickListener(object : WeiBoContentTextUtil.OnChooseTextClickListener {
            override fun onChooseTextClickClick(name: String) {
                mOnDiscussInfoClickListener?.onTopicDetailClick(name)
            }
        })

        // Ellipsis on the body is only known after layout, so the check waits for the next global
        // layout and then removes itself, running once per bind rather than on every later layout
        // pass.
        holder.itemView.findViewById<RichText>(R.id.tv_content).viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                refreshViewAllTip(holder)
                holder.itemView.findViewById<RichText>(R.id.tv_content).viewTreeObserver.removeGlobalOnLayoutListener(this)
            }
        })

        // discussAddtime is converted to a long time and then formatted to display text by
        // NumberUtils.
        holder.itemView.findViewById<TextView>(R.id.tv_update_time).text = NumberUtils.getLongTimeStr(NumberUtils.getLongTime(data.discussAddtime))

        // A value of 0 means the current user has not liked the post; any other value shows the
        // checked icon.
        if (data.ifLikeByQA == 0) {
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_unchecked)
        } else {
            holder.itemView.findViewById<ImageView>(R.id.iv_fav).setImageResource(R.mipmap.discuss_fav_checked)
        }
        // Negative like and comment counts display as 0; the share count below is shown unclamped.
        holder.itemView.findViewById<TextView>(R.id.tv_fav_count).text = (if (data.discussLikeAmount < 0) 0 else data.discussLikeAmount).toString()
        // The count text and the icon for like, and likewise for share, report to the same
        // callback, so either is a tap target.
        holder.itemView.findViewById<TextView>(R.id.tv_fav_count).setOnClickListener { mOnDiscussInfoClickListener?.onDiscussFavClick(data, adapterPosition) }
        holder.itemView.findViewById<ImageView>(R.id.tv_top_delete).setOnClickListener { mOnDiscussInfoClickListener?.onDiscussDelClick(data, adapterPosition) }
        holder.itemView.findViewById<ImageView>(R.id.iv_fav).setOnClickListener { mOnDiscussInfoClickListener?.onDiscussFavClick(data, adapterPosition) }
        holder.itemView.findViewById<TextView>(R.id.tv_share_count).setOnClickListener { mOnDiscussInfoClickListener?.onDiscussShareClick(data, adapterPosition) }
        holder.itemView.findViewById<ImageView>(R.id.iv_share).setOnClickListener { mOnDiscussInfoClickListener?.onDiscussShareClick(data, adapterPosition) }

        holder.itemView.findViewById<TextView>(R.id.tv_comment_count).text = (if (data.commentNum < 0) 0 else data.commentNum).toString()
        holder.itemView.findViewById<TextView>(R.id.tv_share_count).text = data.discussShareAmount.toString()


        val layoutParams = holder.itemView.layoutParams
        (layoutParams as ViewGroup.MarginLayoutParams)
        // Top margins are set only for user and official lists: the first row gets the common
        // divider gap and every other row gets 0, which also resets margins a recycled row carried
        // from position 0.
        if (mIsDiscussUser || mIsOfficial) {
            if (adapterPosition == 0) {
                layoutParams.topMargin = ConstValue.COMMON_ITEM_DIVIDER
            } else {
                layoutParams.topMargin = 0
            }
        }
    }

    /**
     * Required by the implemented interface but does nothing; topic taps are routed through the
     * listeners attached to each WeiBoContentTextUtil instance instead.
     */
    override fun onChooseTextClickClick(name: String) {

    }


    /**
     * The host implements this to act on row taps; most methods receive the bound item and the
     * position captured when the row was bound.
     */
    interface OnDiscussUserInfoClickListener {
        fun onDiscussUserInfoClick(data: DiscussQuestionListContentBean, position: Int)
        fun onTopicDetailClick(name: String)

        fun onDiscussFavClick(data: DiscussQuestionListContentBean, position: Int)
        fun onDiscussShareContentClick(data: DiscussQuestionListContentBean, position: Int)
        fun onDiscussShareClick(data: DiscussQuestionListContentBean, position: Int)
        /**
         * Receives the raw docFilesUrls string, not the trimmed file name shown in the row.
         */
        fun onPdfContentClick(urlStr: String)
        fun onDiscussDelClick(data: DiscussQuestionListContentBean, position: Int)
    }

    /**
     * Separate from the main listener so that the blacklist action can be wired independently.
     */
    interface OnDiscussUserBlackClickListener {
        fun onBlacklistClick(data: DiscussQuestionListContentBean)
    }



    /**
     * Called from the one-shot layout callback; it does nothing if the body has not been laid out
     * yet (null layout).
     */
    private fun refreshViewAllTip(holder: BaseViewHolder) {
        val layout = holder.itemView.findViewById<RichText>(R.id.tv_content).layout ?: return

        // Ellipsis on the last visible line means the body was cut short. The overlay then shows,
        // and its background is sized to the "view all" text's current height.
        if (layout.getEllipsisCount(layout.lineCount - 1) > 0) {
            holder.itemView.findViewById<FrameLayout>(R.id.fl_view_all).visibility = View.VISIBLE
            val allViewHeight = holder.itemView.findViewById<TextView>(R.id.tv_view_all).height
            holder.itemView.findViewById<LinearLayout>(R.id.ll_view_all_bg).layoutParams.height = allViewHeight
        } else {
            // INVISIBLE rather than GONE keeps the overlay's space in the row.
            holder.itemView.findViewById<FrameLayout>(R.id.fl_view_all).visibility = View.INVISIBLE
        }
    }
}
