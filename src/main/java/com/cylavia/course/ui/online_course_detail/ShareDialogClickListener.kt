/*
 * Fills in the ShareAction handed over by the share dialog. QQ, WeChat and WeChat Moments all get
 * the same text and web media from the delegate. Starting the share is left to the dialog.
 */
package com.cylavia.course.ui.online_course_detail

import com.umeng.socialize.ShareAction
import com.cylavia.core.ui.CustomShareDialog

class ShareDialogClickListener(private val delegate: OnlineCourseDetailDelegate) : CustomShareDialog.OnShareClickListener {
	override fun onQQClick(shareAction: ShareAction) {
		shareAction.withText(delegate.mUMShareText)
				.withMedia(delegate.umWeb)
	}

	override fun onWeChatClick(shareAction: ShareAction) {
		shareAction.withText(delegate.mUMShareText)
				.withMedia(delegate.umWeb)
	}

	override fun onWeChatCircleClick(shareAction: ShareAction) {
		shareAction.withText(delegate.mUMShareText)
				.withMedia(delegate.umWeb)
	}
}
