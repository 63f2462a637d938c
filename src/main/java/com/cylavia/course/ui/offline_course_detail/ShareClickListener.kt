/*
 * Fills the share action for the WeChat, WeChat moments and QQ channels with the same text and web
 * media taken from the detail delegate, so all three channels share identical content.
 */
package com.cylavia.course.ui.offline_course_detail

import com.umeng.socialize.ShareAction
import com.cylavia.core.ui.CustomShareDialog

class ShareClickListener(private val delegate: OfflineCourseDetailDelegate) : CustomShareDialog.OnShareClickListener {
    override fun onWeChatClick(shareAction: ShareAction) {
        shareAction.withText(delegate.mUMShareText)
            .withMedia(delegate.getUMWeb())
    }

    override fun onWeChatCircleClick(shareAction: ShareAction) {
        shareAction.withText(delegate.mUMShareText)
            .withMedia(delegate.getUMWeb())
    }

    override fun onQQClick(shareAction: ShareAction) {
        shareAction.withText(delegate.mUMShareText)
            .withMedia(delegate.getUMWeb())
    }

}
