/*
 * Binds live-chat messages into rows. Each row starts with a role label for visitor, teacher or
 * assistant, or with the sender's name, and then shows either an image or colored text. convert
 * builds the prefixed string and picks the image layout for image messages. Otherwise it passes
 * the text to getMixText, which colors the prefix and replaces bracketed tokens with emoji images.
 * Those emoji bitmaps load asynchronously into drawables that are already placed in the text.
 */
package com.cylavia.player.adapter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.ClipboardManager
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.ImageSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.baijiayun.glide.request.target.SimpleTarget
import com.baijiayun.glide.request.transition.Transition
import com.baijiayun.livebase.context.LPConstants
import com.baijiayun.livebase.utils.URLImageParser
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.coorchice.library.SuperTextView
import com.cylavia.core.app.Core
import com.cylavia.core.utils.string.StringUtils
import com.cylavia.core.utils.toast.ToastUtils
import com.cylavia.player.R
import com.cylavia.player.model.VideoChatMessageBean
import com.cylavia.player.ui.view.ChatImageUtils

import java.util.HashMap
import java.util.regex.Matcher
import java.util.regex.Pattern

class LiveChatMessageAdapter(private val mIsDocView: Boolean) :
	BaseQuickAdapter<VideoChatMessageBean, BaseViewHolder>(R.layout.item_live_chat_message) {
	/**
	 * Maps a bracketed token such as [smile] to its emoji image URL. getMixText dereferences it
	 * with !! on any pattern match, so it must be set through setExpressionsAda first.
	 */
	var expressions: HashMap<String, String>? = null
	protected override fun convert(holder: BaseViewHolder, item: VideoChatMessageBean) {
		if (mIsDocView) {
			holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setPadding(0, 0, 0, 0)
			holder.itemView.findViewById<SuperTextView>(R.id.tv_content)
				.setSolid(Core.getColor(R.color.Transparent))
		}
		// Markup is stripped and whitespace trimmed first, so the image check, the emoji scan and
		// the copied text all see the same string.
		var messageStr: String = StringUtils.delChatRichMark(item.mMsg)
		messageStr = messageStr.trim().toString()
		var spanStr: SpannableString
		var spanStrImg: SpannableString
		// spanStr holds the prefix plus the message for the text row, while spanStrImg holds only
		// the prefix shown beside an image. These prefixes must match the span lengths in
		// getMixText: 6 characters for visitors and 3 for teachers and assistants.
		spanStrImg = if (item.mUserRole == LPConstants.LPUserType.Visitor.toString()) {
			spanStr = SpannableString("云帆教师君：$messageStr")
			SpannableString("云帆教师君：")
		} else if (item.mUserRole == LPConstants.LPUserType.Teacher.toString()) {
			spanStr = SpannableString("老师：$messageStr")
			SpannableString("老师：")
		} else if (item.mUserRole == LPConstants.LPUserType.Assistant.toString()) {
			spanStr = SpannableString("助教：$messageStr")
			SpannableString("助教：")
		} else {
			val userName: String? = item.mUserName
			val nickName = if (TextUtils.isEmpty(userName)) "游客：" else "$userName："
			spanStr = SpannableString(nickName + messageStr)
			SpannableString(nickName)
		}
		// Image messages hide the text bubble and show the prefix and the image. Text messages do
		// the reverse, and both branches set visibility because rows are recycled.
		if (ChatImageUtils.isImgChatMessage(messageStr)) {
			holder.itemView.findViewById<LinearLayout>(R.id.img_lin).setVisibility(View.VISIBLE)
			holder.itemView.findViewById<TextView>(R.id.tv_content1).setText(spanStrImg)
			holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setVisibility(View.GONE)
			if (ChatImageUtils.isGifImgUrl(ChatImageUtils.getImgUrlFromChatMessage(messageStr))) {
				Glide.with(context)
					.load(ChatImageUtils.getImgUrlFromChatMessage(messageStr))
					.into(holder.itemView.findViewById<ImageView>(R.id.pc_chat_img))
			} else {
				Glide.with(context)
					.load(ChatImageUtils.getImgUrlFromChatMessage(messageStr))
					.into(holder.itemView.findViewById<ImageView>(R.id.pc_chat_img))
			}
		} else {
			holder.itemView.findViewById<LinearLayout>(R.id.img_lin).setVisibility(View.GONE)
			holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setVisibility(View.VISIBLE)
			holder.itemView.findViewById<SuperTextView>(R.id.tv_content).setText(
				getMixText(
					spanStr.toString(),
					holder.itemView.findViewById(R.id.tv_content), item
				)
			)
			holder.itemView.findViewById<SuperTextView>(R.id.tv_content)
				.setOnClickListener { v: View? ->
					try {
						val cmb: ClipboardManager =
							context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
						cmb.setText(messageStr)
						ToastUtils.showToast("聊天内容已复制到剪切板")
					} catch (e: Exception) {
						e.printStackTrace()
					}
				}
		}

		//设置自定义item间距
		val layoutParams: ViewGroup.MarginLayoutParams =
			holder.itemView.getLayoutParams() as ViewGroup.MarginLayoutParams
		// Only the first row gets the extra top margin; every other row is reset to 0 because a
		// recycled holder may still carry it.
		if (holder.adapterPosition == 0) {
			layoutParams.topMargin = Core.getDimen(R.dimen.x15).toInt()
		} else {
			layoutParams.topMargin = 0
		}
	}

	fun setExpressionsAda(mExpressions: HashMap<String, String>) {
		expressions = mExpressions
	}

	/**
	 * Matches [ followed by one or more ASCII letters, digits or CJK ideographs and then ], so
	 * [abc] matches but [] and [a b] do not.
	 */
	val pattern: Pattern = Pattern.compile("\\[[a-zA-Z0-9\u4E00-\u9FA5]+]")

	/**
	 * 经过表情过滤后的消息
	 */
	fun getMixText(msgContent: String?, msgTv: TextView, data: VideoChatMessageBean): SpannableStringBuilder {
		val sb: SpannableStringBuilder = SpannableStringBuilder(msgContent)
		if (data.mUserRole == LPConstants.LPUserType.Visitor.toString()) {
			(Core.getColor(
				R.color.ColorMain
			)).let {
				ForegroundColorSpan(it).also { sb.setSpan(
					it,
					0,
					6,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				) }
			}
			msgTv.setTextColor(Core.getColor(R.color.ColorMain))
		} else if (data.mUserRole == LPConstants.LPUserType.Teacher.toString()) {

			(Core.getColor(
				R.color.Red
			)).let {
				ForegroundColorSpan(it).also { sb.setSpan(
					it,
					0,
					3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				) }
			}

			msgTv.setTextColor(Core.getColor(R.color.Red))
		} else if (data.mUserRole == LPConstants.LPUserType.Assistant.toString()) {

			(Core.getColor(
				R.color.BluePlus
			)).let {
				ForegroundColorSpan(it).also { sb.setSpan(
					it,
					0,
					3,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				) }
			}

			msgTv.setTextColor(Core.getColor(R.color.BluePlus))
		} else {
			val userName: String? = data.mUserName
			val nickName = if (TextUtils.isEmpty(userName)) "游客：" else "$userName："

			(Core.getColor(
				R.color.TextPlus
			)).let {
				// The prefix length depends on the name, so the span end is rebuilt the same way
				// convert built it; a four-character name plus the colon gives 5.
				ForegroundColorSpan(it).also { sb.setSpan(
					it,
					0,
					nickName.length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
				) }
			}
			msgTv.setTextColor(Core.getColor(R.color.TextPlus))
		}
		val m: Matcher = pattern.matcher(msgContent)
		while (m.find()) {
			val tempText: String = m.group()
			if (expressions!!.containsKey(tempText)) {
				val imgUrl: String = expressions!![tempText].toString()
				val drawable: URLImageParser.URLDrawable = URLImageParser.URLDrawable()
				com.baijiayun.glide.Glide.with(context)
					.asBitmap()
					.load(imgUrl)
					.into(object : SimpleTarget<Bitmap?>() {
						override fun onResourceReady(
							bitmap: Bitmap,
							transition: Transition<in Bitmap?>?
						) {
							// Scales each axis on its own to a square of the x34 dimension, so
							// aspect ratio is not kept. If that dimension is 34 px, a 68×17 bitmap
							// gets scales 0.5 and 2.0.
							val desireSize =
								Core.getResources().getDimension(R.dimen.x34)
									.toInt().toFloat()
							val ws = desireSize / bitmap.width
							val hs = desireSize / bitmap.height
							val matrix = Matrix()
							matrix.postScale(ws, hs)
							val finalBitmap = Bitmap.createBitmap(
								bitmap,
								0,
								0,
								bitmap.width,
								bitmap.height,
								matrix,
								false
							)
							drawable.bitmap = finalBitmap
							drawable.setBounds(
								0,
								5,
								finalBitmap.width,
								finalBitmap.height
							)
							// Reassigning the text makes the TextView draw again, so the span
							// shows the bitmap that arrived after the text was set.
							msgTv.text = msgTv.text
						}
					})
				// The span is attached at once with a still-empty drawable. The matcher runs over
				// msgContent, which is the same text as sb, so m.start() and m.end() line up with
				// sb.
				val span: ImageSpan =
					ImageSpan(drawable, ImageSpan.ALIGN_BASELINE)
				sb.setSpan(
					span,
					m.start(),
					m.end(),
					Spannable.SPAN_EXCLUSIVE_INCLUSIVE
				)
				sb.removeSpan(tempText)
			}
		}
		return sb
	}
}
