/*
 * Sets up a web page screen on the swipe-back web delegate. The overrides give the base delegate
 * its layout, its WebView and its URL. initView makes the title bar's back button call pop() and
 * moves the WebView below the status bar. loadUrl builds a chat address whose ref value depends on
 * the stored login state.
 */
package com.cylavia.login.ui.service

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.cylavia.core.delegate.SwipeBackWebBaseDelegate
import com.cylavia.core.ui.CustomPageTitleLayout
import com.cylavia.core.utils.dimen.DimenUtils
import com.cylavia.core.utils.storage.SpType
import com.cylavia.core.utils.storage.SpUtils
import com.cylavia.login.R

class ServiceDelegate : SwipeBackWebBaseDelegate() {
    companion object {
        fun newInstance(): ServiceDelegate {
            return ServiceDelegate()
        }
    }

    override fun setContentView(): Any {
        return R.layout.delegate_service
    }

    override fun initView(contentView: View, savedInstanceState: Bundle?) {
        contentView.findViewById<CustomPageTitleLayout>(R.id.tl_title).apply {
            setOnBackClickListener {
                pop()
            }
        }
        initWebViewLayout()
    }

    private fun initWebViewLayout() {
        // The LayoutParams object is changed in place. The new top margin equals the status bar
        // height, so the page starts below the bar instead of under it.
        val lp =
            getContentView().findViewById<WebView>(R.id.wv_content).layoutParams as ViewGroup.MarginLayoutParams
        lp.topMargin = DimenUtils.getStatusBarHeight()
    }

    /**
     * Only a logged-in user (userId != 0) with a non-blank stored phone gets "_" plus that phone
     * appended to ref=Android_32. For example, userId 0 gives plain ref=Android_32 whatever phone
     * is stored, and so does a logged-in user with a blank phone.
     */
    override fun loadUrl(): String {
        var baseurl = "https://live.easyliao.com/"
        val userId = SpUtils.readUserId()
        if (userId != 0) {
            val phone = SpUtils.readString(SpType.USER_PHONE)
            if (!phone.isNullOrBlank()) {
                baseurl += "live/chat.do?c=EASYLIAO_COMPANY_ID&g=EASYLIAO_GROUP_ID&config=EASYLIAO_CONFIG_ID&ref=Android_32_" + SpUtils.readString(
                    SpType.USER_PHONE
                )
            }else{
                baseurl += "live/chat.do?c=EASYLIAO_COMPANY_ID&g=EASYLIAO_GROUP_ID&config=EASYLIAO_CONFIG_ID&ref=Android_32"
            }
        }else{
            baseurl += "live/chat.do?c=EASYLIAO_COMPANY_ID&g=EASYLIAO_GROUP_ID&config=EASYLIAO_CONFIG_ID&ref=Android_32"
        }

        return baseurl
    }

    override fun setWeb(): WebView {
        return getContentView().findViewById(R.id.wv_content)
    }
}
